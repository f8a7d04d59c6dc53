package cn.meldetro.ctrl.httpup;

public class RqUploadMyinfoMICreate {
	public String pkey = "";//验证key
	public String psign = "";//签名
	public long ptime = 0;//时间戳
	public String token = "";//用户token
	public String action = "";//添加类型

	public Integer uid = 0;//用户EID
	/**
	 * 0 is the default when no type is chosen.
	 */
	public Integer cardtype = 0;//用户征件类型
	public String areacode = "";//用户区域码
	public String areaname = "";//用户区域
	public String cid = "";//名片ID
	public String name = "";//用户姓名
	public String duty = "";//用户职位
	public String coname = "";//用户公司
	public String mobile1 = "";//用户手机
	public String mobile2 = "";//用户手机2
	public String tel1 = "";//用户电话
	public String tel2 = "";//用户电话2
	public String fax = "";//用户传真
	public String email1 = "";//用户邮箱
	/**
	 * Defaults to 0,0 when no location is known.
	 */
	public Double longitude = 0d,//经度
			latitude = 0d;
	public String weixin = "";//微信号
	public String qq = "";//qq号
	public String coaddr = "";//公司地址
	public String cowebs = "";//公司网址
	public String picfrom = "";//母图来源
	public Integer picb = 0;//是否有背图
	/**
	 * Flag for the front image; picb above is the back-image flag.
	 */
	public Integer pic = 0;//是否有母图
	public Integer picsource = 0;//图像来源
	public Integer picbsource = 0;//图像来源
	/**
	 * Left empty unless this card is merged into another.
	 */
	public String mergecid = "";//合并名片id
}
