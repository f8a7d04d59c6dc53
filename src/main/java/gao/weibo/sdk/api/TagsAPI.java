/*
 * Requests one page of a user's tags through WeiboAPI.request; uid, count and page go as decimal
 * strings in that order, followed by access_token.
 */
package gao.weibo.sdk.api;

import gao.weibo.framework.WeiboParameters;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.Oauth2AccessToken;

/**
 * 标签接口
 */
public class TagsAPI extends WeiboAPI {
	public TagsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 返回指定用户的标签列表
	 */
	public void tags(long uid, int count, int page, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("count", String.valueOf(count));
		params.add("page", String.valueOf(page));
		request("/tags.json", params, listener);
	}
}
