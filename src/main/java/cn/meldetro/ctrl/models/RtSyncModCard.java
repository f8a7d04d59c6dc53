/*
 * Incremental card sync response: a result code, the updated ModCard array (empty by default) and
 * a time.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    113. 增量(粘贴)同步修改名片(s)
 */

public class RtSyncModCard extends RtBase {
    private static final long serialVersionUID = 1L;

    public int result;
    public ModCard[] cards = new ModCard[0];
    public Long time;
}
