/*
 * A list of users; users starts as an empty array rather than null, and id as 0.
 */
package gao.weibo.models;

/**
 * 微博用户列表(关注、共同关注等) 接口所返回结果的封装实体
 */
public class ModWeiboFriends extends ModWeiboBase {
	public Long id;
	public ModWeiboShows[] users;

	public ModWeiboFriends() {
		id = 0L;
		users = new ModWeiboShows[0];
	}
}
