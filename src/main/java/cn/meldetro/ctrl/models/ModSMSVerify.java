/*
 * Result of SMS verification: RtBase plus the user id, account flags and token.
 */
package cn.meldetro.ctrl.models;

public class ModSMSVerify extends RtBase {

    private static final long serialVersionUID = 1L;
    /**
     * uid and token start null, while haspwd starts at 0.
     */
    public Integer uid;
    /**
     * 易信开发者账号
     */
    public String neteaseid = "";
    /**
     * 当前登录账号在此会议中是否被授权 0-未被授权、1-已授权
     */
    public String ismeetauth = "";
    /**
     * 是否有设置密码
     */
    public Integer haspwd = 0;
    /**
     * apptocken
     */
    public String token;
}
