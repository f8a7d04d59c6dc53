/*
 * Card detail response in which data is an array of titled CardDetail sections, each holding Item
 * entries, plus a lasttime stamp. The toString overrides print nested arrays through
 * Arrays.toString, so logging a response shows every section and every item.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;
import java.util.Arrays;

public class RtCardDetails extends RtBase {

	private static final long serialVersionUID = -8750655163671417068L;

	public CardDetail[] data = new CardDetail[]{};
	
	public Long lasttime = 0L;

	@Override
	public String toString() {
		return "RtCardDetail [data=" + Arrays.toString(data) + "]";
	}


	/**
	 * 名片描述
	 * 
	 */
	public static class Item implements Serializable{

		private static final long serialVersionUID = 5217115672786761831L;

		public String title;
		
		public String link;
		
		public String description;
		
		public String logo;
		/**
		 * 查看更多功能
		 */
		public String more;
		
		@Override
		public String toString() {
			// A field left null prints as the text "null" rather than failing.
			return "Item [title=" + title + ", link=" + link + ", description=" + description + ", logo=" + logo
					+ ", more=" + more +"]";
		}
	}
	
	/**
	 * 名片详情
	 * 
	 */
	public static class CardDetail implements Serializable {

		private static final long serialVersionUID = 3018223070116690562L;

		public String title;
		
		public Item[] items = new Item[]{};

		@Override
		public String toString() {
			return "CardDetail [title=" + title + ", items=" + Arrays.toString(items) + "]";
		}
		
	}
	
}
