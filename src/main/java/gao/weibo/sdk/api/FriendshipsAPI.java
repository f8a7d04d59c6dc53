/*
 * Builds the parameters for three relationship queries and passes them to WeiboAPI.request, which
 * adds the token and runs the GET on the shared worker thread; results arrive only through the
 * listener.
 */
package gao.weibo.sdk.api;

import gao.weibo.framework.WeiboParameters;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.Oauth2AccessToken;

/**
 * 关系接口
 */
public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 获取用户的关注列表
	 */
	public void friends(long uid, int count, int cursor, boolean trim_status, RequestListener listener) {
		// This query pages by cursor, the other two by page; trim_status true is sent as "1",
		// false as "0". Example: uid 5, count 50, cursor 0, true gives
		// uid=5&count=50&cursor=0&trim_status=1, then access_token.
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("count", String.valueOf(count));
		params.add("cursor", String.valueOf(cursor));
		params.add("trim_status", trim_status ? "1" : "0");
		request("/friendships/friends.json", params, listener);
	}

	/**
	 * 获取两个用户之间的共同关注人列表
	 */
	public void inCommon(long uid, long suid, int count, int page, boolean trim_status, RequestListener listener) {
		// suid is the second user; keys are sent in the order added: uid, suid, count, page,
		// trim_status.
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("suid", String.valueOf(suid));
		params.add("count", String.valueOf(count));
		params.add("page", String.valueOf(page));
		params.add("trim_status", trim_status ? "1" : "0");
		request("/friendships/friends/in_common.json", params, listener);
	}

	/**
	 * 获取当前用户关注的人中关注了指定用户的人
	 */
	public void chainFollowers(long uid, int count, int page, RequestListener listener) {
		// No trim_status is sent here; only uid, count and page, then the token.
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("count", String.valueOf(count));
		params.add("page", String.valueOf(page));
		request("/friendships/friends_chain/followers.json", params, listener);
	}
}
