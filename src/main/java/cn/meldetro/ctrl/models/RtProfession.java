/*
 * Response holding a two-level dictionary. Each Data is a category with its code and a list of
 * Item, and each Item is an industry name and code. All arrays and strings start empty rather than
 * null.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    137. 获取职业选项列表(s)
 */

public class RtProfession extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public Data[] dict = new Data[0];
	
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String category = "";//	String		大类名称
		public String categorycode = "";//	String		大类代码
		public Item[] items = new Item[0];//	Array		大类内容
	}
	
	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String industryname = "";//	String		行业名称
		public String industrycode = "";//	String		行业代码
	}
}
