/*
 * Response to a resume upload, carrying the returned user details.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    32. 上传简历(新版本)(s)
 */

public class RtResumeSync extends RtBase {

    public ModPersonal user = new ModPersonal();//用户信息
}
