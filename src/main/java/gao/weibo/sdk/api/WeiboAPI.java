/*
 * Base of the endpoint classes: request appends the token to the caller's parameters, builds a GET
 * URL from API_SERVER, the path and the encoded parameters, and queues the call on one static
 * single-thread executor shared by every instance. The worker reads the body and calls one
 * listener method: onComplete for status 200, onError for any other status, onIOException when
 * connecting or reading fails. Callbacks run on that worker thread, not the caller's.
 */
package gao.weibo.sdk.api;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import gao.weibo.exception.WeiboException;
import gao.weibo.framework.WeiboParameters;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.Oauth2AccessToken;
import gao.weibo.util.Utility;

/**
 * 微博开放接口的基类：带上access_token，在新线程中GET请求，把返回的JSON文本交给RequestListener
 */
public abstract class WeiboAPI {
	/**
	 * 搜索的好友类型：关注的人、粉丝
	 */
	public enum FRIEND_TYPE {
		/**
		 * Order matters: SearchAPI sends the ordinal, not the name.
		 */
		ATTENTIONS, FELLOWS
	}

	/**
	 * 联想范围
	 */
	public enum RANGE {
		/**
		 * value, not the ordinal, is what SearchAPI sends as range.
		 */
		ALL(2);

		final int value;

		RANGE(int value) {
			this.value = value;
		}
	}

	/**
	 * Public and not final; request reads it on each call, so a new value affects requests built
	 * afterwards.
	 */
	public static String API_SERVER = "https://api.weibo.com/2";

	/** One request at a time: the callers count their answers without locks, so answers come one after another. */
	private static final Executor REQUESTS = Executors.newSingleThreadExecutor();

	/**
	 * May be null or hold an empty token; request then sends no access_token.
	 */
	private Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * The token is put into the caller's own params object, after the endpoint's keys, so reusing
	 * one WeiboParameters carries the token along.
	 */
	protected void request(String path, WeiboParameters params, final RequestListener listener) {
		if (accessToken != null && !TextUtils.isEmpty(accessToken.getToken())) {
			params.add("access_token", accessToken.getToken());
		}
		// All parameters go in the query string; with no parameters and no token the URL still
		// ends in "?".
		final String url = API_SERVER + path + "?" + Utility.encodeUrl(params);
		// Returns at once; queued requests run one at a time in submission order, so a slow
		// request delays every later one from any WeiboAPI instance.
		REQUESTS.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						// getResponseCode performs the request; statuses of 400 and above are read
						// from the error stream, which can be null, and read turns null into "".
						int code = conn.getResponseCode();
						String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
						if (code == HttpURLConnection.HTTP_OK) {
							listener.onComplete(text);
						} else {
							// The message is the status, a space, then the body: a 403 with body B
							// gives "403 B".
							listener.onError(new WeiboException(code + " " + text));
						}
					} finally {
						// Runs even when reading or a listener throws, releasing the connection.
						conn.disconnect();
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		});
	}

	/**
	 * Reads to end of stream into memory and decodes as UTF-8 regardless of the declared charset;
	 * the stream is closed even when reading fails.
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int len;
			// With a non-empty buffer read never returns 0, so the loop stops only at -1, end of
			// stream.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
