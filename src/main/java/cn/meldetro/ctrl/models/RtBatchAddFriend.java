/*
 * Batch friend-add response that lists the failed entries in an array starting empty.
 */
package cn.meldetro.ctrl.models;

public class RtBatchAddFriend extends RtBase {

    public ModBatchAddFriend[] faillist = new ModBatchAddFriend[0];
}
