/*
 * Authorizes through the installed Weibo client: bindService starts its SSO activity for a result,
 * and the host activity must forward its onActivityResult to authorizeCallBack, which maps the
 * returned intent onto the listener. When the client activity cannot be resolved, only onSsoFail
 * is called and nothing is started.
 */
package gao.weibo.sdk.login;

import android.app.Activity;
import android.content.Intent;

import gao.weibo.exception.WeiboException;
import gao.weibo.interfaces.WeiboAuthListener;

/**
 * 通过已安装的微博客户端授权(SSO)；没有客户端时回调onSsoFail，由调用方改用UseOauth2
 */
public class UseSso {
	/**
	 * Tags the started request so authorizeCallBack can tell its result from other results the
	 * activity receives.
	 */
	private static final int REQUEST_CODE = 32973;
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final String WEIBO_SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

	private String appKey;
	private String redirectUrl;
	private Activity activity;
	private WeiboAuthListener listener;

	public UseSso(String appKey, String redirectUrl, Activity activity, WeiboAuthListener listener) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.activity = activity;
		this.listener = listener;
	}

	public void bindService() {
		Intent it = new Intent();
		// An explicit component; resolveActivity below returns null when that package or activity
		// is not installed.
		it.setClassName(WEIBO_PACKAGE, WEIBO_SSO_ACTIVITY);
		it.putExtra("appKey", appKey);
		it.putExtra("redirectUri", redirectUrl);
		if (activity.getPackageManager().resolveActivity(it, 0) == null) {
			listener.onSsoFail(activity);
		} else {
			activity.startActivityForResult(it, REQUEST_CODE);
		}
	}

	/**
	 * 由Activity.onActivityResult转来，只处理本类发出的请求
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored; no listener method is called.
		if (requestCode == REQUEST_CODE) {
			// Any result code other than RESULT_OK, or missing data, is reported as onCancel.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String error = data.getStringExtra("error");
				if (error == null) {
					listener.onComplete(data.getExtras());
				} else if ("access_denied".equals(error)) {
					listener.onCancel();
				} else {
					listener.onWeiboException(new WeiboException(error));
				}
			} else {
				listener.onCancel();
			}
		}
	}
}
