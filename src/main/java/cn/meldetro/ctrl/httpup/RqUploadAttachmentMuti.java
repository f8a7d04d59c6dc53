/*
 * Batch attachment upload request. Each SubFiles entry gives a byte size, an image source (default
 * 1), a crop point and an attachment id; files starts as an empty array.
 */
package cn.meldetro.ctrl.httpup;

public class RqUploadAttachmentMuti {
	public long ptime = 0;//时间戳
	public String pkey = "";//验证key
	public String psign = "";//签名
	public String cid = "";
	public String source = "";

	public SubFiles[] files = new SubFiles[0];

	public static class SubFiles{
		public long size = 0;//图片长度 
		public Integer source = 1;//图片类型，1是母图，2是名片
		public String position = "";//裁切点，如"0,0"
		public String atuuid = "";//附件id
	}
}
