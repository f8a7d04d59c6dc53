/*
 * Base for parsed API results; the constructor sets time to 0 so it starts non-null.
 */
package gao.weibo.models;

/**
 * 微博接口结果的基类，time 为本地保存时间
 */
public class ModWeiboBase {
	public Long time;

	public ModWeiboBase() {
		time = 0L;
	}
}
