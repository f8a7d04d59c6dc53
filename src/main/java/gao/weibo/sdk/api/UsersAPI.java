/*
 * Two overloads query the same user endpoint, one by numeric uid and one by screen_name; each
 * sends only that one key plus the token added by WeiboAPI.request.
 */
package gao.weibo.sdk.api;

import gao.weibo.framework.WeiboParameters;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.Oauth2AccessToken;

/**
 * 用户接口
 */
public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 根据用户ID获取用户信息
	 */
	public void show(long uid, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		request("/users/show.json", params, listener);
	}

	/**
	 * 根据用户昵称获取用户信息
	 */
	public void show(String screen_name, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		// Passed through Utility.encodeUrl, so spaces and non-ASCII characters in the name are
		// percent-encoded.
		params.add("screen_name", screen_name);
		request("/users/show.json", params, listener);
	}
}
