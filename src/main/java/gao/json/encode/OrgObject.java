/*
 * Collects string keys mapped to values and writes them as JSON text, compact through toString or
 * indented through toString(int, int). put refuses null keys and non-finite Double or Float
 * values, and treats a null value as removal. valueToString picks a form by type. Numbers lose
 * trailing fractional zeros. Booleans and nested OrgObject or OrgArray use their own toString.
 * Everything else becomes a quoted, escaped string.
 */
package gao.json.encode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unordered key/value pairs rendered as JSON object text, the object counterpart of OrgArray.
 */
public class OrgObject {
	/**
	 * LinkedHashMap keeps insertion order, so output follows put order, and re-putting an existing
	 * key keeps its position.
	 */
	private final Map<String, Object> map = new LinkedHashMap<String, Object>();

	/**
	 * 放入或替换一个键值；值为null时移除该键
	 * @throws OrgException 键为null或值不是有效的JSON数字
	 */
	public OrgObject put(String key, Object value) throws OrgException {
		if (key == null) {
			throw new OrgException("Null key.");
		}
		if (value == null) {
			map.remove(key);
		} else {
			testValidity(value);
			map.put(key, value);
		}
		return this;
	}

	/**
	 * 检查值是否可以写入JSON：非有限的数字无效
	 */
	public static void testValidity(Object o) throws OrgException {
		if ((o instanceof Double && (((Double) o).isInfinite() || ((Double) o).isNaN()))
				|| (o instanceof Float && (((Float) o).isInfinite() || ((Float) o).isNaN()))) {
			throw new OrgException("JSON does not allow non-finite numbers.");
		}
	}

	/**
	 * 数字的JSON写法：小数去掉末尾的0与小数点
	 */
	private static String numberToString(Number n) throws OrgException {
		testValidity(n);
		String s = n.toString();
		// Only plain decimals are trimmed: 1.500 becomes 1.5 and 2.0 becomes 2, while 10 and
		// 1.0E10 stay as they are.
		if (s.indexOf('.') > 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			while (s.endsWith("0")) {
				s = s.substring(0, s.length() - 1);
			}
			if (s.endsWith(".")) {
				s = s.substring(0, s.length() - 1);
			}
		}
		return s;
	}

	/**
	 * 给字符串加上双引号，并转义其中的特殊字符
	 */
	private static String quote(String string) {
		if (string == null || string.length() == 0) {
			return "\"\"";
		}
		StringBuilder sb = new StringBuilder(string.length() + 4);
		sb.append('"');
		char last = 0;
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '\\':
			case '"':
				sb.append('\\').append(c);
				break;
			case '/':
				// A slash is escaped only right after a less-than sign, so </ becomes <\/.
				if (last == '<') {
					sb.append('\\');
				}
				sb.append(c);
				break;
			case '\b': sb.append("\\b"); break;
			case '\t': sb.append("\\t"); break;
			case '\n': sb.append("\\n"); break;
			case '\f': sb.append("\\f"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
					String hex = Integer.toHexString(c);
					sb.append("\\u").append("0000", 0, 4 - hex.length()).append(hex);
				} else {
					sb.append(c);
				}
			}
			last = c;
		}
		return sb.append('"').toString();
	}

	/**
	 * 值的紧凑JSON写法
	 */
	public static String valueToString(Object value) throws OrgException {
		if (value == null) {
			return "null";
		}
		if (value instanceof Number) {
			return numberToString((Number) value);
		}
		if (value instanceof Boolean || value instanceof OrgObject || value instanceof OrgArray) {
			return value.toString();
		}
		return quote(value.toString());
	}

	/**
	 * 值的缩进JSON写法，indent为值所在的列
	 */
	static String valueToString(Object value, int indentFactor, int indent) throws OrgException {
		if (value instanceof OrgObject) {
			return ((OrgObject) value).toString(indentFactor, indent);
		}
		if (value instanceof OrgArray) {
			return ((OrgArray) value).toString(indentFactor, indent);
		}
		return valueToString(value);
	}

	@Override
	public String toString() {
		try {
			StringBuilder sb = new StringBuilder("{");
			for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> e = it.next();
				sb.append(quote(e.getKey())).append(':').append(valueToString(e.getValue()));
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			return sb.append('}').toString();
		} catch (Exception e) {
			// Any failure while writing returns null instead of throwing.
			return null;
		}
	}

	/**
	 * 以缩进格式输出：每个键值各占一行，按缩进系数缩进，indent为左括号所在的列
	 */
	String toString(int indentFactor, int indent) throws OrgException {
		if (map.isEmpty()) {
			return "{}";
		}
		// Entries sit one factor deeper than the brace. With indent 0 and factor 2, a single pair
		// prints as {, then a line of two spaces followed by "a": 1, then }.
		int newindent = indent + indentFactor;
		StringBuilder sb = new StringBuilder("{\n");
		for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = it.next();
			for (int j = 0; j < newindent; j++) {
				sb.append(' ');
			}
			sb.append(quote(e.getKey())).append(": ").append(valueToString(e.getValue(), indentFactor, newindent));
			sb.append(it.hasNext() ? ",\n" : "\n");
		}
		for (int j = 0; j < indent; j++) {
			sb.append(' ');
		}
		return sb.append('}').toString();
	}
}
