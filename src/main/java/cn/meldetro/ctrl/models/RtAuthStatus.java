/*
 * Response adding an authentication status string to RtBase's common fields.
 */
package cn.meldetro.ctrl.models;

/**
 * 担保银行以及认证机构状态
 */
public class RtAuthStatus extends RtBase {
    private static final long serialVersionUID = 1L;

    /**
     * 认证信息
     */
    public String authstatus = "";
}
