/*
 * Attachment upload request: key, signature and timestamp, plus a files array that defaults to
 * empty rather than null.
 */
package cn.meldetro.ctrl.httpup;

public class RqUploadAttachment{
	public String pkey = "";//验证key
	public String psign = "";//签名
	public long ptime = 0;//时间戳

	public SubFiles[] files = new SubFiles[0];

	public static class SubFiles{
		public Integer source = 1;//图片类型，1是母图，2是名片
		public String attach_uuid = "";//附件id>=3为附件
		public String card_uuid = "";//名片id
	}
}
