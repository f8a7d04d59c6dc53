/*
 * Holds one user's profile and latest post as read from the user endpoints; every field, including
 * the nested Status, is set to an empty string, 0, false or a new Status, so a newly built
 * instance has no null fields.
 */
package gao.weibo.models;

/**
 * 微博用户信息 接口所返回结果的封装实体
 */
public class ModWeiboShows extends ModWeiboBase {
	public Long id;
	public String name;
	public String location;
	public String description;
	public String profile_image_url;
	public String avatar_large;
	public Integer followers_count;
	public Boolean verified;
	public Integer verified_type;
	public String verified_reason;
	public Status status;

	public ModWeiboShows() {
		id = 0L;
		name = "";
		location = "";
		description = "";
		profile_image_url = "";
		avatar_large = "";
		followers_count = 0;
		verified = false;
		verified_type = 0;
		verified_reason = "";
		status = new Status();
	}

	/**
	 * 用户的最近一条微博
	 */
	public static class Status {
		public String created_at;
		public String text;
		public String thumbnail_pic;
		public Integer reposts_count;
		public Integer comments_count;

		/**
		 * Same rule as the outer class: empty strings and zero counts, never null at construction.
		 */
		public Status() {
			created_at = "";
			text = "";
			thumbnail_pic = "";
			reposts_count = 0;
			comments_count = 0;
		}
	}
}
