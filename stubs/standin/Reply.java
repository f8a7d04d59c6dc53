// Stand-in server for the app's own backend (not the vendor's code): an answer, in the form that
// the caller reads it.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
	final int status;
	final String type;
	final byte[] body;

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	/** The app's own protocol: JSON, gzipped and encoded as ChildApi.decrype reads it. */
	public static Reply encoded(Object json) {
		return new Reply(200, "text/plain", Codec.pack(JSON.toJSONString(json)));
	}

	/** Plain JSON, as the newer calls (Retrofit, Jackson) read it. */
	public static Reply json(Object json) {
		return new Reply(200, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String type, byte[] body) {
		return new Reply(200, type, body);
	}

	public static Reply html(String text) {
		return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply status(int status) {
		return new Reply(status, "text/plain", new byte[0]);
	}

	/** The base of every answer of the app's protocol: result 0 is success, with the server time. */
	public static JSONObject ok() {
		return new JSONObject(true).fluentPut("result", 0).fluentPut("time", System.currentTimeMillis() / 1000);
	}

	/** A refusal that the caller shows: result 1 with the error code and the text to show. */
	public static JSONObject refused(String errcode, String errinfo) {
		return new JSONObject(true).fluentPut("result", 1).fluentPut("errcode", errcode).fluentPut("errinfo", errinfo)
				.fluentPut("time", System.currentTimeMillis() / 1000);
	}
}
