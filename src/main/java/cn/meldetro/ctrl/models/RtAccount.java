/*
 * Account details response. It adds the work mobile and its area code, the email, the
 * password-change time and the email verification state to RtBase's common fields.
 */
package cn.meldetro.ctrl.models;

public class RtAccount extends RtBase {

    private static final long serialVersionUID = 1L;

    /**
     * 工作手机号码
     */
    public String jobmobile = "";

    /**
     * 工作手机号所在地的区号
     */
    public String jobmobcode = "";

    /**
     * 邮箱
     */
    public String email = "";

    /**
     * 修改密码时间
     */
    public String changepwdtime = "";

    /**
     * "email" =邮箱没有认证; "emailchecking"=邮箱认证中 ; "emailchecked" = 邮箱认证通过
     */
    public String emailstatus = "";

}
