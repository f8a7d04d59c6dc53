package cn.meldetro.ctrl.models;

/**
 * Description    :    获取验证码
 */

public class RtVerifyCode extends RtBase {
    
    /**
     * Defaults to an empty string.
     */
    public String verifycode = ""; //验证码
}
