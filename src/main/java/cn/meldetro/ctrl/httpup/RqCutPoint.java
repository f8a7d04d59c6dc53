package cn.meldetro.ctrl.httpup;

public class RqCutPoint{
	/**
	 * pkey, psign and ptime form the signing trio shared by the upload requests.
	 */
	public String pkey = "";//验证key
	public String psign = "";//签名
	public long ptime = 0;//时间戳

	public String uuid = "";//图片uuid
	public String pictype = "";//图片规格(S,M,L)
	/**
	 * Position is the text "x,y", e.g. "0,0".
	 */
	public String position = "";//图片裁切位置 0,0
	public String aid = "";//附件id(附件才传)
}
