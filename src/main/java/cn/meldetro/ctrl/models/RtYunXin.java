package cn.meldetro.ctrl.models;

/**
 * Description    :    获取云信ID
 */

public class RtYunXin extends RtBase {

    /**
     * Defaults to an empty string.
     */
    public String yunxinid = ""; // 云信ID
}
