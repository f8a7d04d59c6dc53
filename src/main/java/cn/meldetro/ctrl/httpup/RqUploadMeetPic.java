package cn.meldetro.ctrl.httpup;

//(图片上传)
public class RqUploadMeetPic {
	public String pkey = "";//验证key
	public String psign = "";//签名
	public String meetid = "";//会议id
	public String enrollid = "";//签到id
	public String enrollname = "";//签到name
	public long ptime = 0;///时间戳

	/**
	 * Unlike the other upload requests, files has no default and is null until set.
	 */
	public SubFiles[] files;//图片列表，可以循环上传多张图片

	public static class SubFiles{
		public long size = 0;//图片长度
		public Integer source = 1;//图片类型，1是母图，2是名片
		/**
		 * Text "x,y", e.g. "0,0".
		 */
		public String position = "";//裁切点，如"0,0"
	}
}
