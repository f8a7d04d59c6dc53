/*
 * Holds one authentication record as the result page receives it from the server; until replaced,
 * it has empty-string defaults, status AUTH_ING and type AUTH_TYPE_EMAIL.
 */
package cn.meldetro.app.simple.auth;

public class AuthModel implements AuthFace{

    public String id = "";

    public String name = "";
    public String email = "";
    public String companyname = "";
    public String duty = "";

    public String type = AUTH_TYPE_EMAIL;//认证类型

    public String certstatusnew = AUTH_ING;

    public long createtime = 0;

    public long updatetime = 0;

    public String pic1 = "01";//照片地址

    public String pic2 = "01";
    public String remark = "";

}
