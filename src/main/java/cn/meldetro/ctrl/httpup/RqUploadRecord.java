package cn.meldetro.ctrl.httpup;

//创建记录
public class RqUploadRecord extends RpBase {

    public String pkey = "";//验证key
    public String psign = "";//签名
    public long ptime = 0;//时间戳

    /**
     * Server-side card id; 0 means not set.
     */
    public Integer recordcardid = 0;//名片在服务器中的id
    public String coname = "";//公司名称
    public String duty = "";//职位
    public String starttime = "";//开始时间
    /**
     * May be left empty.
     */
    public String endtime = "";//结束时间 可以不传
    /**
     * 1 means a phone number, 2 means WeChat; 0 is the unset default.
     */
    public Integer source = 0;//来源 1手机号 2 微信
}
