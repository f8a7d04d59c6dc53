/*
 * Response with a job list, empty by default, and a total page count.
 */
package cn.meldetro.ctrl.models;

public class RtInviteCollect extends RtBase {

    public ModJob[] list = new ModJob[0];
    public int totalpage;
}
