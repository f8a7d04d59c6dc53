// Stand-in server for the app's own backend (not the vendor's code): one request as the app sent
// it, with its form, query and the JSON that the app encodes in the form field p.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Call {
	public final String method;
	public final String scheme;
	public final String host;
	/** The path without its leading slash, e.g. "user/jobs.php". */
	public final String path;
	public final Map<String, String> query = new LinkedHashMap<>();
	public final Map<String, String> form = new LinkedHashMap<>();
	public final Map<String, String> headers = new LinkedHashMap<>();
	public final byte[] body;
	/** The decoded p field of the app's own protocol; empty when the request has none. */
	public final JSONObject json;

	Call(String method, String scheme, String host, String target, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.scheme = scheme;
		this.host = host;
		this.headers.putAll(headers);
		this.body = body;
		String pathAndQuery = target;
		int q = pathAndQuery.indexOf('?');
		if (q >= 0) {
			parseForm(pathAndQuery.substring(q + 1), query);
			pathAndQuery = pathAndQuery.substring(0, q);
		}
		this.path = pathAndQuery.replaceAll("^/+", "");
		String type = header("content-type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), form);
		}
		JSONObject decoded = null;
		String p = form.containsKey("p") ? form.get("p") : query.get("p");
		if (p != null) {
			String text = Codec.unpack(p);
			try {
				decoded = text.startsWith("{") ? JSON.parseObject(text) : null;
			} catch (RuntimeException e) {
				decoded = null;
			}
		}
		this.json = decoded != null ? decoded : new JSONObject();
	}

	private static void parseForm(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				return; // not a form: the uploads send their raw bytes under this type
			}
		}
	}

	public String header(String name) {
		for (Map.Entry<String, String> e : headers.entrySet())
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		return null;
	}

	/** The request's action: "action" in the app's JSON, or the "act" field of the newer calls. */
	public String action() {
		String a = json.getString("action");
		if (a == null)
			a = form.get("act");
		if (a == null)
			a = query.get("act");
		return a;
	}

	/** A value by name from the JSON, then the form, then the query; null when absent. */
	public String str(String name) {
		Object v = json.get(name);
		if (v != null)
			return v instanceof String ? (String) v : JSON.toJSONString(v);
		if (form.containsKey(name))
			return form.get(name);
		return query.get(name);
	}

	public String str(String name, String otherwise) {
		String v = str(name);
		return v == null ? otherwise : v;
	}

	public int integer(String name, int otherwise) {
		String v = str(name);
		try {
			return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	@Override
	public String toString() {
		return method + " " + scheme + "://" + host + "/" + path + (action() != null ? " action=" + action() : "");
	}
}
