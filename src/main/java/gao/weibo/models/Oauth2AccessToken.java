/*
 * Holds an access token with its absolute expiry in epoch milliseconds, a refresh token and the
 * user id; isSessionValid compares that expiry with the current clock.
 */
package gao.weibo.models;

import android.text.TextUtils;

/**
 * oauth2.0认证获得的token、过期时间(毫秒)和微博用户id
 */
public class Oauth2AccessToken {
	private String token;
	private String refreshToken = "";
	/**
	 * Absolute epoch milliseconds, not a duration; 0 always makes isSessionValid false.
	 */
	private long expiresTime = 0;
	private long wid = 0;

	/**
	 * @param expiresIn 有效期(秒)，无法解析时token视为已过期
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			// expiresIn is relative seconds: "3600" at time T gives T + 3,600,000 ms; a null or
			// non-numeric value throws NumberFormatException and leaves 0, so the token counts as
			// expired.
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public boolean isSessionValid() {
		// False for a null or empty token, and false once the clock reaches expiresTime.
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public long getWid() {
		return wid;
	}

	public void setWid(long wid) {
		this.wid = wid;
	}

	/**
	 * Returns the same wid value as getWid.
	 */
	public long getUid() {
		return wid;
	}
}
