package cn.meldetro.ctrl.models;

/**
 * 查询企业认证的回复
 */
public class RtCheckCert extends RtBase {

    public int count = 0;

    /**
     * Defaults to 1, meaning no company is under review.
     */
    public int isok = 1;//0 有在认证中的企业信息  1 没有在认证中的企业信息

    public String info = "";//提示语
}
