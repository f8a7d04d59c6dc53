/*
 * Holds request parameters in first-insertion order; adding a key again replaces its value without
 * moving it.
 */
package gao.weibo.framework;

import java.util.LinkedHashMap;

/**
 * 请求参数，按加入顺序保存
 */
public class WeiboParameters extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public void add(String key, String value) {
		put(key, value);
	}
}
