/*
 * Static helpers: query-string encoding for WeiboParameters and a one-call alert dialog.
 */
package gao.weibo.util;

import android.app.AlertDialog;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import gao.weibo.framework.WeiboParameters;

public class Utility {
	/**
	 * 参数编码为 key1=value1&key2=value2 的形式
	 */
	public static String encodeUrl(WeiboParameters params) {
		// Pairs are joined with & in insertion order, each key and value URL-encoded as UTF-8 with
		// a space becoming +; {q="a b", count="5"} gives q=a+b&count=5, and an empty map gives "".
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> one : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(one.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(one.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	public static void showAlert(Context context, String title, String text) {
		// Shown at once with no buttons; the Context must be able to host a window, such as an
		// Activity.
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).show();
	}
}
