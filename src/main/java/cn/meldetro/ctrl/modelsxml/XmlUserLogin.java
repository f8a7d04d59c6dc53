/*
 * Public-field record of the logged-in account: device brand and model, backend ids and tokens,
 * binding data, password hash, sync times, location, share state and recruiter data. Every field
 * except brand, verno and model has an initializer, so those three are the only ones null after
 * construction.
 */
package cn.meldetro.ctrl.modelsxml;

public class XmlUserLogin {

	public String  brand;                // 品牌
	public Integer verno;               // 版本号
	public String  model;                // 型号
	public Integer canbind    = 0;

	public  Integer   accountid  = 0;         // 后台id
	public  String    jobtoken   = "";
	public  String    jobmobile  = "";       // 工作名片绑定手机号
	public  String    jobmobcode = "";
	// 国家
	public  String    nation = "";
	// 邮箱
	public  String    email = "";
	// 账号相关
	public  String    type      = "2";
	public  String    bindtoken = "";
	// token过期时间
	public  long    tokenTime   = 0L;
	public  long    time   = 0L;

	public  Integer user_id      = 0;
	public  String  user_account = "";
	public  String  user_account_show = "";   // 登录框里显示的账号
	public  String  user_token   = "";
	public  String  user_password = "";     // 密码的MD5
	public  Integer haspwd       = 0;       // 是否设置过密码
	public  boolean boundSuccess = false;   // 会议帐号已激活
	public  Integer user_status  = 0;
	/**
	 * Sync and message times are boxed Longs set to 0. Unboxing them throws only if something
	 * later assigns null.
	 */
	public  Long      get_time_sync    = 0l;
	public  Long      get_time_message = 0l;
	public  String  user_code    = "";
	/**
	 * The coordinates are boxed Doubles starting at 0.0, and assigning null would make any later
	 * unboxing throw.
	 */
	public  Double  longitude    = 0.0d;
	public  Double  latitude     = 0.0d;

	public  String  code         = "";
	public  String  value        = "";
	
	public  String  hunter_code  = "";
	public  String  hunter_value = "";
	/**
	 * Defaults to the literal text "0d", which is a string and not a number.
	 */
	public  String  city         = "0d";
	// 分享
	public  Integer sharestatus  = 1;
	public  String  sharetime    = "";

	// 易信登陆状态
	public  Integer yx_login_status = 1;
	public Long notice_repeat_card_time = 0L;  //重复名片延长消息通知时间
	public boolean repeat = false;
	public int appversion = 0;
	public int redpoint = 0;
	public Long changepwdtime = 0L;   //上次修改密码的时间
	public boolean recommendstatus = true; //是否开启推荐人脉的模块
    public Integer sysrecommend = 1;
    public Integer managerid = 0;
    public String jytoken="";
    public String myresumeurl="";
    public Integer has_resume=0;
}
