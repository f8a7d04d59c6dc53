/*
 * Holds one card's cached timeline: the merged event items, the first-meeting item, the fetch time
 * and a last-time marker, keyed by cid when persisted.
 */
package cn.meldetro.ctrl.timeline;

import java.io.Serializable;

public class ModTmliData {

	/**
	 * One timeline event; which fields carry meaning depends on type, e.g. duration and direction
	 * for calls, address and coordinates for meetings.
	 */
	public static class TmLiItem implements Comparable<TmLiItem>, Serializable {

		public static final int TYPE_CAL = 0;
		public static final int TYPE_SMS = 2;
		public static final int TYPE_EML = 3;
		public static final int TYPE_MET = 4;
		public static final int TYPE_FST = 5;
		public static final int TYPE_TXT = 6;

		public String uuid = "";
		public Integer type = 0;
		public Long time = 0L;

		public String email = "";
		public String mobile = "";

		public Integer duration = 0;
		public String direction = "";
		public String remark = "";

		public String title = "";
		public String address = "";
		public Double longitude = 0D;
		public Double latitude = 0D;
		public long mdt = 0L;

		public TmLiSMS[] arr = new TmLiSMS[0];

		/**
		 * Orders newer items first: with time 200 against 100, another.time - time is -100, giving
		 * -1. Equal times fall back to ascending type, then to uuid. A null argument yields 1.
		 */
		@Override
		public int compareTo(TmLiItem another) {
			int compare = 1;
			if (another != null) {
				if (!time.equals(another.time)) {
					compare = another.time - time > 0 ? 1 : -1;
				} else {
					if (!type.equals(another.type)) {
						compare = type - another.type;
					} else {
						compare = uuid.compareTo(another.uuid);
					}
				}
			}
			return compare;
		}

		/**
		 * For any item other than TYPE_SMS, this returns a TmLiSMS holding only its default empty
		 * values.
		 */
		public TmLiSMS toSms() {
			TmLiSMS sms = new TmLiSMS();
			if (type == TYPE_SMS) {
				sms.uuid = uuid;
				sms.type = type;
				sms.time = time;
				sms.mobile = mobile;
				sms.direction = direction;
				sms.remark = remark;
			}
			return sms;
		}
	}

	public static class TmLiSMS {
		public String uuid = "";
		public Integer type = 0;
		public Long time = 0L;

		public String mobile = "";
		public String direction = "";
		public String remark = "";
	}

	public Long time = 0L;
	public String cid = "";

	public TmLiItem[] items = new TmLiItem[0];
	public TmLiItem first = new TmLiItem();

	/**
	 * Changed only through TimelineMain.setLastTime, which writes it only when the value differs.
	 */
	public Long lastTm = 0L;
}
