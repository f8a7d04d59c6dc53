/*
 * Hunter login response with a resume url and a token. Its two flags default to 1, and managerid
 * stays null until set.
 */
package cn.meldetro.ctrl.models;

/***
 * @desc: 获取猎手登陆信息
 */
public class RtEliteLoginInfo extends RtBase {

    public String myresumeurl = "";
    /**
     * 百纳JYTOKEN
     **/
    public String jytoken;
    public Integer recommendcase = 1;
    public Integer sysrecommend = 1;
    public Integer managerid;

}
