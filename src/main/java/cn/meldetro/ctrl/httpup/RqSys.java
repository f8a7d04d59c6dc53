package cn.meldetro.ctrl.httpup;

//系统级参数2.0
public class RqSys {
	public long time = 0;//时间戳
	/**
	 * Defaults to 8 when the caller does not set it.
	 */
	public int zone = 8;//时区
	public String os = "";//操作系统名
	public String osno = "";//操作系统版本号
	public String model = "";//手机型号
	public String brand = "";//手机品牌
	public String channel = "";//下载渠道
	public String ver = "";//软件版本名
	public String verno = "";//软件版本号
	public String network = "";//移动网络
	public String mid = "";//设备id
	
	/**
	 * uid is a string here, while several upload requests use an Integer uid.
	 */
	public String uid = "";//user_id
	public String token = "";//token
}
