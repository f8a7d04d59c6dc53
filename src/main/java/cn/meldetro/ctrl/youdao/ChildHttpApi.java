/*
 * Runs the three OAuth 1.0 steps against the note server, then creates notes signed with the
 * access token. oauthStep1 fetches a request token, the user authorizes it at the address from
 * oauthStep2(token), oauthStep2 with the redirected address stores the verifier, and oauthStep3
 * swaps both for the access token that noteCreate uses. The BaseToken passed in is the shared
 * state: each step writes its fields and saves it with PreferencesManager.putEx before calling
 * back. Every request goes through post, which blocks, so the network steps run inside
 * ThreadOrMain.runThread and call back from there.
 */
package cn.meldetro.ctrl.youdao;

import android.net.Uri;
import android.util.Base64;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OAuth 1.0 (HMAC-SHA1) with the note server and note creation. Each step saves the token and
 * reports its number through YoudaoBack, -1 when it failed; the note reports 4 or 5.
 */
public class ChildHttpApi {
	/**
	 * Gets 1 or 3 after a token step, -1 when it failed, 4 when a note was created and 5 when not.
	 */
	public interface YoudaoBack {
		void onYoudaoBack(int rt);
	}

	private static final String HEAD = "https://note.youdao.example/";
	private static final String CONSUMER_KEY = "YOUR_YOUDAO_KEY";
	private static final String CONSUMER_SECRET = "YOUR_YOUDAO_SECRET";

	/** 第1步：取request token */
	public static void oauthStep1(final MCApplication context, final BaseToken token, final YoudaoBack back) {
		ThreadOrMain.runThread(new Runnable() {
			@Override
			public void run() {
				Uri rt = post("oauth/request_token", new TreeMap<String, String>(), "");
				// On failure both request-token fields become empty and are still saved, so an
				// older request token is cleared.
				token.oauth_token1 = rt == null ? "" : nonNull(rt.getQueryParameter("oauth_token"));
				token.oauth_token_secret1 = rt == null ? "" : nonNull(rt.getQueryParameter("oauth_token_secret"));
				PreferencesManager.putEx(context, token);
				back.onYoudaoBack(token.oauth_token1.length() > 0 ? 1 : -1);
			}
		});
	}

	/** 第2步：用户登录授权的网页地址 */
	public static String oauthStep2(BaseToken token) {
		return HEAD + "oauth/authorize?oauth_token=" + token.oauth_token1;
	}

	/** 第2步：授权后网页地址里的verifier */
	public static boolean oauthStep2(MCApplication context, BaseToken token, String verifierUrl) {
		// A missing verifier comes back as null and becomes empty; the token is saved anyway and
		// false is returned.
		token.oauth_verifier = nonNull(Uri.parse(verifierUrl).getQueryParameter("oauth_verifier"));
		PreferencesManager.putEx(context, token);
		return token.oauth_verifier.length() > 0;
	}

	/** 第3步：用request token和verifier换access token */
	public static void oauthStep3(final MCApplication context, final BaseToken token, final YoudaoBack back) {
		ThreadOrMain.runThread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("oauth_token", token.oauth_token1);
				params.put("oauth_verifier", token.oauth_verifier);
				// Signed with the request token secret from step 1, so step 1 and the verifier
				// must both be done first.
				Uri rt = post("oauth/access_token", params, token.oauth_token_secret1);
				token.oauth_token3 = rt == null ? "" : nonNull(rt.getQueryParameter("oauth_token"));
				token.oauth_token_secret3 = rt == null ? "" : nonNull(rt.getQueryParameter("oauth_token_secret"));
				PreferencesManager.putEx(context, token);
				back.onYoudaoBack(token.oauth_token3.length() > 0 ? 3 : -1);
			}
		});
	}

	/** 新建笔记，atsc依次为作者、标题、来源、内容 */
	public static void noteCreate(final MCApplication context, final BaseToken token, final String[] atsc, final YoudaoBack back) {
		ThreadOrMain.runThread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, String> params = new TreeMap<String, String>();
				// atsc needs at least four entries; a shorter array throws inside the Runnable and
				// back is never called.
				params.put("oauth_token", token.oauth_token3);
				params.put("author", atsc[0]);
				params.put("title", atsc[1]);
				params.put("source", atsc[2]);
				params.put("content", atsc[3]);
				// Success means only that a reply came back with a 2xx status; the body is not
				// read, and the token is not saved here.
				back.onYoudaoBack(post("yws/open/note/create.json", params, token.oauth_token_secret3) != null ? 4 : 5);
			}
		});
	}

	/**
	 * Signed form post; the reply body read as a query string, or null when the request failed.
	 */
	private static Uri post(String path, TreeMap<String, String> params, String tokenSecret) {
		String url = HEAD + path;
		// These oauth entries, and later the signature, go into the caller's map itself.
		params.put("oauth_consumer_key", CONSUMER_KEY);
		params.put("oauth_nonce", UUID.randomUUID().toString());
		params.put("oauth_signature_method", "HMAC-SHA1");
		params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("oauth_version", "1.0");
		try {
			StringBuilder base = new StringBuilder();
			// TreeMap iterates its keys in sorted order, which gives the sorted parameter list the
			// signature base string requires.
			for (Map.Entry<String, String> one : params.entrySet()) {
				base.append(base.length() > 0 ? "&" : "").append(encode(one.getKey())).append('=').append(encode(one.getValue()));
			}
			Mac mac = Mac.getInstance("HmacSHA1");
			// The signing key is the encoded consumer secret, "&", then the encoded token secret;
			// a null tokenSecret throws here, so post returns null.
			mac.init(new SecretKeySpec((encode(CONSUMER_SECRET) + "&" + encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
			byte[] sign = mac.doFinal(("POST&" + encode(url) + "&" + encode(base.toString())).getBytes("UTF-8"));
			// Added only after signing so the signature is not part of its own base string; it is
			// then sent with the other fields.
			params.put("oauth_signature", Base64.encodeToString(sign, Base64.NO_WRAP));

			FormBody.Builder body = new FormBody.Builder();
			for (Map.Entry<String, String> one : params.entrySet()) {
				body.add(one.getKey(), one.getValue());
			}
			Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
			String text = response.body().string();
			// Prefixing "?" lets Uri read a reply such as oauth_token=abc&oauth_token_secret=def
			// as a query, so getQueryParameter("oauth_token") gives abc.
			return response.isSuccessful() ? Uri.parse("?" + text) : null;
		} catch (Exception e) {
			LogUtil.print(e);
			return null;
		}
	}

	private static String encode(String s) throws Exception {
		// Turns URLEncoder's form encoding into the percent-encoding OAuth expects: "a b*~"
		// becomes a+b*%7E and then a%20b%2A~. A literal plus was already %2B, so only spaces
		// change.
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
