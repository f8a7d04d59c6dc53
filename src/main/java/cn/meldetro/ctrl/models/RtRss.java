package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    RSS文章列表
 */

public class RtRss extends RtBase {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty, so a reply with no articles still iterates safely.
	 */
	public Rss[] rss = new Rss[0];
	
	public static class Rss implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String title = "";//String title	文章标题
		public String link = "";//String link	文章链接
		public String description = "";//String description	文章描述
		/**
		 * Kept as the raw string the reply sends; it is not parsed here.
		 */
		public String pubDate = "";//String pubDate	文章发布时间
		public String source = "";//String source	文章来源
		public String author = "";//String author	文章作者
	}
}
