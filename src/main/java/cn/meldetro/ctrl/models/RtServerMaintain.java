package cn.meldetro.ctrl.models;

/**
 * Description    :    125. 服务器维护(s)
 */

public class RtServerMaintain extends RtBase {
	/**
	 * These values are strings, so compare them to type with equals, not ==.
	 */
	public static final String NO_ANY_NOTICE = "0";//	如果type为0，不进行任何操作
	public static final String SERVER_SOON_SAFE = "1";//	服务器维护提醒
	public static final String SERVER_NOW_SAFE = "2";//	进入服务器维护状态
	public static final String SPREAD = "99";//	推送客户端到webview界面
	
	/**
	 * No default, so it is null when absent; calling NO_ANY_NOTICE.equals(type) is null-safe.
	 */
	public String type;//	0-无通知  1-服务器维护提醒  2-进入服务器维护状态  99-推送客户端到webview界面
	public String message = "";//	String	公告内容
}
