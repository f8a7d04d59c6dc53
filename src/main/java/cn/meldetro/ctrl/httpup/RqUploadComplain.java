package cn.meldetro.ctrl.httpup;

public class RqUploadComplain {
	public String pkey = "";//验证key
	public String psign = "";//签名
	public long ptime = 0;//时间戳

	/**
	 * Integer defaulting to 0, while touid is a string.
	 */
	public Integer uid = 0;//用户id
	public String touid = "";//投诉用户
	public String type = "";//投诉类型
	public String content = "";//投诉内容
}
