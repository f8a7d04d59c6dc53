/*
 * Holds users returned by an @-user suggestion search, each with id, nickname and remark
 * defaulting to zero or empty strings.
 */
package gao.weibo.models;

/**
 * 微博 联想搜索@用户 接口所返回结果的封装实体
 *
 */
public class ModWeiboSearchAtUsers extends ModWeiboBase {
	public WeiboShowAtUser[] users;

	public ModWeiboSearchAtUsers() {
		users = new WeiboShowAtUser[0];
	}

	public static class WeiboShowAtUser {
		public Long uid;
		public String nickname;
		public String remark;

		public WeiboShowAtUser() {
			uid = 0L;
			nickname = "";
			remark = "";
		}
	}
}
