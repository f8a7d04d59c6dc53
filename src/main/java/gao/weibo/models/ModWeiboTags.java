/*
 * Holds a user's id and weighted tags; the constructors set zero, empty strings and an empty
 * array, so a freshly built object has no null fields.
 */
package gao.weibo.models;

/**
 * 查询用户的用户标签 接口所返回结果的封装实体
 *
 */
public class ModWeiboTags extends ModWeiboBase {
	/**
	 * 用户ID
	 */
	public Long id;
	/**
	 * 用户的用户标签，带权重
	 */
	public Tag[] tags;

	public ModWeiboTags() {
		id = 0L;
		tags = new Tag[0];
	}

	/**
	 * 用户的用户标签，带权重
	 *
	 */
	public static class Tag {
		/**
		 * 权重值
		 */
		public String weight;
		/**
		 * 标签名称
		 */
		public String tagName;

		public Tag() {
			weight = "";
			tagName = "";
		}
	}
}
