/*
 * Response carrying an account id, a token, a mobile and a mobile code, starting at 0 or empty
 * strings.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    修改或设置职并银行审核信息
 */

public class RtModifyUserInfo extends RtBase {

    private static final long serialVersionUID = 1L;
    public Integer accountid = 0; //职并通消息中心用户唯一ID
    public String jobtoken = ""; //职并通Token
    public String jobmobile = "";
    public String jobmobcode = "";

}
