/*
 * Callback that receives a single-sign-on result: the uid, the access token and an auth listener.
 */
package cn.meldetro.ctrl.weibo;

import gao.weibo.interfaces.WeiboAuthListener;

public interface ResultSso {
	public void onUseSso(String uid, String accessToken,
			WeiboAuthListener listener);

}
