/*
 * Response to a login or sync that returns a result code, cards and a time. Unlike RtMyInfo.Cards,
 * the nested Cards keeps nearly every field as a String, including times, coordinates, statuses
 * and audit, so readers must parse them. Only the four angle fields are Integer and opentime is a
 * long.
 */
package cn.meldetro.ctrl.models;

import java.io.Serializable;

/**
 * Description    :    36. 通行证、密聊、招聘登录（包括匿名登录）以及同步权限列表(s)
 */

public class RtPassCard extends RtBase {
	private static final long serialVersionUID = 1L;
	
	public int result;
	/**
	 * Starts as an empty array, so a response without cards gives length 0 rather than null.
	 */
	public Cards[] cards = new Cards[0];
	/**
	 * A Long with no initial value, so it stays null unless the response sets it.
	 */
	public Long time;
	
	public static class Cards implements Serializable {
		private static final long serialVersionUID = 1L;
		
        public String name = "";
        public String duty = "";
        public String coname = "";
        public String createtime = "";
        public String updatetime = "";
        public String mobile1 = "";
        public String mobile2 = "";
        public String tel1 = "";
        public String tel2 = "";
        public String fax = "";
        public String email1 = "";
        public String email2 = "";
        public String weixin = "";
        public String qq = "";
        public String cowebs = "";
        public String coaddr = "";
        public String longitude = "";
        public String latitude = "";
        public String fields = "";
        public String logopic = "";
        public String pic = "";
        public String picb = "";
        public String picstatus = "";
        public String picbstatus = "";
        public String carddate = "";
        public String cid = "";
        public String operation = "";
        public String audit = "";
        public String cokeys = "";
        public String edit = "";
        public Integer picangle = 0;// 36 名片图片1角度
        public Integer piccutangle = 0;// 36 名片图片1裁剪角度
        public Integer picbangle = 0;// 36 名片图片2角度
        public Integer picbcutangle = 0;// 36 名片图片2裁剪角度
        public long opentime = 0;    //打开名片时的当前时间
	}
}
