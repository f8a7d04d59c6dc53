/*
 * Response carrying a token and one push message. message starts as a new PushMsg with empty
 * strings and type 0, so its fields can be read before any are set.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    119. 获取消息推送内容(s)
 */

public class RtPush extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public String token = "";
	public PushMsg message = new PushMsg();
	
	public static class PushMsg implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String time = "";//推送时间
		public Integer type = 0;
		public String message = "";//推送的消息内容
		public String url = "";//跳转链接
	}
}
