/*
 * Response carrying an array of meetings whose field names follow the response payload, such as
 * meetid and meettitle. Every string field in a Meeting starts empty.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * 返回值 结果
 */
public class RtMeeting extends RtBase {

	/**
	 * Starts as an empty array, not null.
	 */
	public Meeting[] data = new Meeting[0];

	public static class Meeting implements Serializable {
		private static final long serialVersionUID = 1L;
		public String meetid = "";
		public String meettitle = "";
		public String meetaddress = "";
		public String meetshowstarttime = "";
		public String meetshowendtime = "";
		public String meetcreatedt = "";
		public String enrollcount = "";
		public String qrcodecount = "";
		public String meetbackgroundurl = "";
		public String meetbackgroundurlId = "";
		public String meetdate = "";
		/**
		 * 02为关闭报名
		 */
		public String status = "";
		public String meetshowenrollinfo = "";
		public String meetshowenroll = "";
		public String meetspon = "";
		public String meetsponintro = "";
		public String meetcreateid = "";
		public String meetlogourl = "";
		public String meetlogo = "";
		public String meetlogoId = "";
		public String meetinfo = "";
	}
}
