package cn.meldetro.ctrl.httpup;

//(图片上传)
public class RqUploadPic {
	public String pkey = "";//验证key
	public String psign = "";//签名
	public long ptime = 0;//时间戳

	/**
	 * Starts as an empty array, never null.
	 */
	public SubFiles[] files = new SubFiles[0];//图片列表，可以循环上传多张图片

	public static class SubFiles{
		public String uuid = "";//名片uuid
		public long size = 0;//图片长度
		public String type = "";//名片分类:商务
		public String mode = "";//名片性质:纸质
		public Integer source = 1;//图片类型，1是母图，2是名片
		/**
		 * Text "x,y", e.g. "0,0".
		 */
		public String position = "";//裁切点，如"0,0"
	}
}
