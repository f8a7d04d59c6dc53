/*
 * Posts a small JSON body to the image address carried by an RtShare and decodes the reply as a
 * Bitmap. A missing share or address, a non-200 reply, and any I/O or JSON error all return null.
 * Once a connection has been opened, finally disconnects it on every exit.
 */
package cn.meldetro.app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.meldetro.ctrl.models.RtShare;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向分享信息给出的地址（getxcximgurl）提交场景值，取回小程序码图片；须在子线程调用，失败返回null
 */
public class GetQrcode {
	private Context context;

	public GetQrcode(Context context) {
		this.context = context;
	}

	public Bitmap requestPost(RtShare share) {
		if (share == null || TextUtils.isEmpty(share.getxcximgurl)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			JSONObject body = new JSONObject();
			// The body carries two fields taken from the share object: scene and key.
			body.put("scene", share.scene);
			body.put("key", share.getxcximgkey);
			conn = (HttpURLConnection) new URL(share.getxcximgurl).openConnection();
			conn.setRequestMethod("POST");
			// Connecting and reading each wait at most 15 seconds; after that an IOException ends
			// the request with null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream itself returns null when the bytes are not a decodable image, so a 200
			// reply can still give null.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
