/*
 * Callback contract that hands back the parsed response, a state code from the constants below,
 * and a message.
 */
package cn.meldetro.ctrl.httpup;

public interface HttpBack<T extends RpBase> {
	public static int CODE_SUCCESS = 0;//成功
	public static int CODE_FAIL_RESULT = 1;//result类错误
	public static int CODE_FAIL_DECODE = 2;//解析类错误
	public static int CODE_FAIL_NULL = 3;//空指针
	public static int CODE_FAIL_TIMEOUT = 4;//服务器连接超时
	public static int CODE_FAIL_NETWORK = 5;//无网络
	public static int CODE_FAIL_REPEAT = 6;//请求次数超限
	public static int CODE_FAIL_UNKNOW = 9;//服务器异常
	public static int CODE_USER_CANCLE = 20;//用户取消请求
	/**
	 * A state of CODE_SUCCESS (0) marks success; T must be an RpBase subtype.
	 */
	void onHttpBack(T pojo, int state, String msg);
}
