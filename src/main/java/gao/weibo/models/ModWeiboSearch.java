/*
 * Holds users returned by a Weibo uid search, each with id, screen name and follower count
 * defaulting to zero or empty.
 */
package gao.weibo.models;

/**
 * 微博uid查询 接口所返回结果的封装实体
 *
 */
public class ModWeiboSearch extends ModWeiboBase {
	public WeiboShowSimple[] users;

	public ModWeiboSearch() {
		users = new WeiboShowSimple[0];
	}

	public static class WeiboShowSimple {
		public Long uid;
		public String screen_name;
		public Integer followers_count;

		public WeiboShowSimple() {
			uid = 0L;
			screen_name = "";
			followers_count = 0;
		}
	}
}
