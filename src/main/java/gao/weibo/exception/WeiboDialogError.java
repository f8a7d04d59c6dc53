/*
 * Exception whose message joins the description, the error code in parentheses and the failing
 * address.
 */
package gao.weibo.exception;

/**
 * 授权对话框加载网页时的错误
 */
public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message, int errorCode, String failingUrl) {
		super(message + " (" + errorCode + ") " + failingUrl);
	}
}
