package cn.meldetro.ctrl.models;

/**
 * Description    :    84. 异地登录检查
 */

public class RtOnline {
    /**
     * Does not extend RtBase, unlike the sibling result types.
     */
    public String loginremindstatus = ""; //  是否弹窗
}
