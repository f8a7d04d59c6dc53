/*
 * Writes the four token fields to a private preferences file, removes them all, or rebuilds a
 * token from them.
 */
package gao.weibo.framework;

import android.content.Context;
import android.content.SharedPreferences;

import gao.weibo.models.Oauth2AccessToken;

/**
 * 把微博的Oauth2AccessToken保存在SharedPreferences中
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expires_time", token.getExpiresTime());
		editor.putLong("wid", token.getWid());
		// commit writes synchronously, so the token is on disk when this returns.
		editor.commit();
	}

	public static void clear(Context context) {
		// Empties the whole file, removing all four keys at once.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 从未保存时返回空token(isSessionValid为false)，不返回null
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Each field falls back to an empty string or 0 when absent.
		Oauth2AccessToken token = new Oauth2AccessToken(pref.getString("token", ""), null);
		token.setRefreshToken(pref.getString("refresh_token", ""));
		token.setExpiresTime(pref.getLong("expires_time", 0));
		token.setWid(pref.getLong("wid", 0));
		return token;
	}
}
