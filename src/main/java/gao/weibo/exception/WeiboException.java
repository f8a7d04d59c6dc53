/*
 * Checked exception that carries only a message text.
 */
package gao.weibo.exception;

/**
 * 微博接口返回的错误
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
