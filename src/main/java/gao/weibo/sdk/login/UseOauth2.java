/*
 * Builds an OAuth 2.0 authorization URL from the app key, redirect URL and, when valid, the
 * current token, then shows it in a WeiboDialog that reports results to the listener. The
 * constructor only stores its arguments. startDialog does the work and first checks that the
 * Activity holds the INTERNET permission, showing an alert instead when it does not.
 */
package gao.weibo.sdk.login;

import android.app.Activity;
import android.content.pm.PackageManager;

import gao.weibo.framework.WeiboDialog;
import gao.weibo.framework.WeiboParameters;
import gao.weibo.interfaces.WeiboAuthListener;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.util.Utility;

public class UseOauth2 {

	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://open.weibo.cn/oauth2/authorize";

	public static final String KEY_TOKEN = "access_token";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String KEY_REFRESHTOKEN = "refresh_token";

	private Activity activity;
	private WeiboAuthListener listener;

	private String redirecturl;
	private String appKey;
	private Oauth2AccessToken accessToken;

	/**
	 * 使用OAuth2.0认证方式请求参数对象
	 * 
	 * @param appKey 申请应用时分配的appkey
	 * @param redirecturl 应用回调页，可在新浪微博开放平台上自定义该值，与OAuth2.0的redirect_uri匹配
	 * @param accessToken oauth2.0认证获得的token、uid、expiresTime
	 * @param activity 用于检查网络权限并显示认证对话框的Activity
	 * @param listener oauth2.0认证结果回调
	 */
	public UseOauth2(String appKey, String redirecturl, Oauth2AccessToken accessToken,
			Activity activity, WeiboAuthListener listener) {
		this.appKey = appKey;
		this.redirecturl = redirecturl;
		this.accessToken = accessToken;
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * 开始oauth2.0认证，弹出授权对话框；若当前token有效则一并传给授权页
	 */
	public void startDialog() {
		// Without INTERNET permission no dialog is opened and only the alert below is shown; the
		// listener is not called on that path.
		if (activity.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
			WeiboParameters params = new WeiboParameters();
			params.add("client_id", appKey);
			// A response_type of token asks the authorize page for an access token directly
			// instead of an authorization code.
			params.add("response_type", "token");
			params.add("redirect_uri", redirecturl);
			params.add("display", "mobile");
			// The existing token is added only when it is non-null and still valid, so an expired
			// token is simply left out of the URL.
			if (accessToken != null && accessToken.isSessionValid()) {
				params.add("access_token", accessToken.getToken());
			}
			String url = URL_OAUTH2_ACCESS_AUTHORIZE + "?"
					+ Utility.encodeUrl(params);

			// The dialog receives the same redirect URL that was sent as redirect_uri, together
			// with the listener for the outcome.
			new WeiboDialog(activity, url, listener, redirecturl).show();

		} else {
			Utility.showAlert(activity, "Error",
					"Application requires permission to access the Internet");
		}
	}
}
