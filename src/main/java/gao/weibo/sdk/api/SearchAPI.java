/*
 * Sends the at-user suggestion query through WeiboAPI.request.
 */
package gao.weibo.sdk.api;

import gao.weibo.framework.WeiboParameters;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.Oauth2AccessToken;

/**
 * 搜索接口
 */
public class SearchAPI extends WeiboAPI {
	public SearchAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 联想搜索@用户
	 */
	public void atUsers(String q, int count, FRIEND_TYPE type, RANGE range, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("q", q);
		params.add("count", String.valueOf(count));
		// The enum position is sent: ATTENTIONS gives "0", FELLOWS "1", so reordering FRIEND_TYPE
		// changes what the server receives; range sends RANGE.value, "2" for ALL.
		params.add("type", String.valueOf(type.ordinal()));
		params.add("range", String.valueOf(range.value));
		request("/search/suggestions/at_users.json", params, listener);
	}
}
