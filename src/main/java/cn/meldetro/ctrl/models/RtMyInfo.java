/*
 * Holds the user's own cards from a response, and through static helpers keeps one card in the
 * "myinfo" SharedPreferences file. The two saveLocalPreferences overloads write either the first
 * Cards of a response or a ModCard. getCardFromLocal rebuilds a ModCard from the same keys, and
 * updateCardFromLocal falls back to a caller's card when nothing is stored.
 * getDataItemDetailFromLocal, getCertstatusFromLocal, clearTempPhoto and savePic each touch one
 * group of those keys. A separate "cardocrfail" file keeps one flag per cid, managed by
 * setCardOcrFail, getCardOcrFail and clearCardOcrFail.
 */
package cn.meldetro.ctrl.models;

import android.content.Context;
import android.content.SharedPreferences;

import cn.meldetro.framework.utils.DataItemDetail;

import java.io.Serializable;

/**
 * Description    :    38. 获取我的名片信息(s)
 */

public class RtMyInfo extends RtBase {

	private static final long serialVersionUID = 1L;

	public int result;

	/**
	 * Starts as an empty array; saveLocalPreferences(Context, RtMyInfo) and transformModCard read
	 * cards[0] with no length check, so callers must hold at least one card before calling them.
	 */
	public Cards[] cards = new Cards[0];

	/**
	 * A Long with no initial value, so it stays null when the response carries no time.
	 */
	public Long time;

	/**
	 * @param context
	 * @return 用户是否实名认证
	 */
	public static String getCertstatusFromLocal(Context context) {
		// Reads the "certstatus" key, which only the two saveLocalPreferences overloads write, and
		// returns an empty string when none has been saved.
		SharedPreferences preferences = context
				.getSharedPreferences("myinfo", Context.MODE_PRIVATE);
		return preferences.getString("certstatus", "");
	}

	/**
	 * @param context
	 * @return 本地密聊信息
	 */
	public static DataItemDetail getDataItemDetailFromLocal(Context context) {
		// Collects only the area and photo path keys plus uid and authstatus, with missing strings
		// read as "" and a missing uid as 0. uid and authstatus are written only by the RtMyInfo
		// overload of saveLocalPreferences, so after the ModCard overload alone they keep earlier
		// values or these defaults.
		DataItemDetail detail = new DataItemDetail();
		SharedPreferences preferences = context.getSharedPreferences("myinfo",
				Context.MODE_PRIVATE);
		detail.setStringValue("areacode", preferences.getString("areacode", ""));
		detail.setStringValue("areaname", preferences.getString("areaname", ""));
		detail.setIntValue("uid", preferences.getInt("uid", 0));
		detail.setStringValue("authstatus",
				preferences.getString("authstatus", ""));
		detail.setStringValue("ismycardpath_p",
				preferences.getString("ismycardpath_p", ""));
		detail.setStringValue("ismycardpath_b",
				preferences.getString("ismycardpath_b", ""));

		return detail;
	}

	/**
	 * 清除临时使用的照片信息（设置、删除照片退出时使用）
	 *
	 * @param context
	 */
	public static void clearTempPhoto(Context context) {
		// Overwrites the four keys with empty strings rather than removing them;
		// getDataItemDetailFromLocal reads "" either way. commit writes them before returning.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"myinfo", Context.MODE_PRIVATE).edit();
		editor.putString("ismycardpath_p", "");
		editor.putString("ismycardpath_b", "");
		editor.putString("areacode", "");
		editor.putString("areaname", "");
		editor.commit();
	}

	/**
	 * @Title: saveLocalPreferences
	 * @Description:保存个人信息到本地
	 * @param context
	 * @param rtCard
	 */
	public static void saveLocalPreferences(Context context, RtMyInfo rtCard) {
		// Copies every field of cards[0] over the stored card. Integer fields such as audit and
		// operation are unboxed by putInt, so a null one throws NullPointerException. The int
		// times are widened to long by putLong, and the float coordinates are stored unchanged.
		SharedPreferences.Editor editor = context.getSharedPreferences("myinfo",
				Context.MODE_PRIVATE).edit();
		editor.putInt("uid", rtCard.cards[0].uid);
		editor.putString("cid", rtCard.cards[0].cid);
		editor.putString("name", rtCard.cards[0].name);
		editor.putString("duty", rtCard.cards[0].duty);
		editor.putString("coname", rtCard.cards[0].coname);
		editor.putString("areacode", rtCard.cards[0].areacode);
		editor.putString("areaname", rtCard.cards[0].areaname);
		editor.putLong("updatetime", rtCard.cards[0].updatetime);
		editor.putLong("createtime", rtCard.cards[0].createtime);
		editor.putString("mobile1", rtCard.cards[0].mobile1);
		editor.putString("mobile2", rtCard.cards[0].mobile2);
		editor.putString("fax", rtCard.cards[0].fax);
		editor.putString("tel1", rtCard.cards[0].tel1);
		editor.putString("tel2", rtCard.cards[0].tel2);
		editor.putString("fax", rtCard.cards[0].fax);
		editor.putString("email1", rtCard.cards[0].email1);
		editor.putString("email2", rtCard.cards[0].email2);
		editor.putString("cowebs", rtCard.cards[0].cowebs);
		editor.putString("coaddr", rtCard.cards[0].coaddr);
		editor.putString("weixin", rtCard.cards[0].weixin);
		editor.putString("qq", rtCard.cards[0].qq);
		editor.putFloat("longitude", rtCard.cards[0].longitude);
		editor.putFloat("latitude", rtCard.cards[0].latitude);
		editor.putString("fields", rtCard.cards[0].fields);
		editor.putString("logopic", rtCard.cards[0].logopic);
		editor.putString("pic", rtCard.cards[0].pic);
		editor.putString("picb", rtCard.cards[0].picb);
		editor.putString("carddate", rtCard.cards[0].carddate);
		editor.putInt("audit", rtCard.cards[0].audit);
		editor.putString("authstatus", rtCard.cards[0].authstatus);
		editor.putInt("operation", rtCard.cards[0].operation);
		editor.putInt("picstatus", rtCard.cards[0].picstatus);
		editor.putInt("picbstatus", rtCard.cards[0].picbstatus);
		editor.putInt("rework", rtCard.cards[0].rework);
		editor.putString("picpos", rtCard.cards[0].picpos);
		editor.putString("picbpos", rtCard.cards[0].picbpos);
		editor.putInt("picangle", rtCard.cards[0].picangle);
		editor.putInt("piccutangle", rtCard.cards[0].piccutangle);
		editor.putInt("picbangle", rtCard.cards[0].picbangle);
		editor.putInt("picbcutangle", rtCard.cards[0].picbcutangle);
		editor.putInt("delpicb", rtCard.cards[0].delpicb);
		editor.putInt("delpic", rtCard.cards[0].delpic);
		editor.putString("certstatus", rtCard.cards[0].certstatus);

		// None of the puts above reach the preferences until this call; commit writes them
		// synchronously, so a read right after sees the new card.
		editor.commit();
	}

	/**
	 * @Description:保存个人名片到本地，地区与名片照片路径取自item
	 */
	public static void saveLocalPreferences(Context context, ModCard card, DataItemDetail item) {
		// Writes a ModCard over the stored card. Unlike the RtMyInfo overload it writes neither
		// uid nor authstatus, so both keep their stored values. Area and photo paths come only
		// from item.
		SharedPreferences.Editor editor = context.getSharedPreferences("myinfo",
				Context.MODE_PRIVATE).edit();
		editor.putString("cid", card.cid);
		editor.putString("name", card.name);
		editor.putString("duty", card.duty);
		editor.putString("coname", card.coname);
		editor.putLong("updatetime", card.updatetime);
		editor.putLong("createtime", card.createtime);
		editor.putString("mobile1", card.mobile1);
		editor.putString("mobile2", card.mobile2);
		editor.putString("tel1", card.tel1);
		editor.putString("tel2", card.tel2);
		editor.putString("fax", card.fax);
		editor.putString("email1", card.email1);
		editor.putString("email2", card.email2);
		editor.putString("cowebs", card.cowebs);
		editor.putString("coaddr", card.coaddr);
		editor.putString("weixin", card.weixin);
		editor.putString("qq", card.qq);
		// floatValue narrows the Double. A null coordinate throws NullPointerException, and for
		// example 116.397128 comes back from getCardFromLocal as roughly 116.39713, since a float
		// keeps about seven significant digits.
		editor.putFloat("longitude", card.longitude.floatValue());
		editor.putFloat("latitude", card.latitude.floatValue());
		editor.putString("fields", card.fields);
		editor.putString("logopic", card.logopic);
		editor.putString("pic", card.pic);
		editor.putString("picb", card.picb);
		editor.putString("carddate", card.carddate);
		editor.putInt("audit", card.audit);
		editor.putInt("operation", card.operation);
		editor.putInt("picstatus", card.picstatus);
		editor.putInt("picbstatus", card.picbstatus);
		editor.putInt("rework", card.rework);
		editor.putString("picpos", card.picpos);
		editor.putString("picbpos", card.picbpos);
		editor.putInt("picangle", card.picangle);
		editor.putInt("piccutangle", card.piccutangle);
		editor.putInt("picbangle", card.picbangle);
		editor.putInt("picbcutangle", card.picbcutangle);
		editor.putInt("delpicb", card.delpicb);
		editor.putInt("delpic", card.delpic);
		editor.putString("certstatus", card.certstatus);
		// When item is null, the area code, area name and both photo paths keep their previously
		// stored values rather than being cleared.
		if (item != null) {
			editor.putString("areacode", item.getString("areacode"));
			editor.putString("areaname", item.getString("areaname"));
			editor.putString("ismycardpath_p", item.getString("ismycardpath_p"));
			editor.putString("ismycardpath_b", item.getString("ismycardpath_b"));
		}
		editor.commit();
	}

	/**
	 * @return 本地保存的个人名片，未保存过（cid为空）时为null
	 */
	public static ModCard getCardFromLocal(Context context) {
		// An empty or missing cid counts as no saved card and gives null. Otherwise each missing
		// key falls back to "" or 0. uid, authstatus, areacode and areaname are not read into the
		// card.
		SharedPreferences p = context.getSharedPreferences("myinfo", Context.MODE_PRIVATE);
		if (p.getString("cid", "").length() == 0) {
			return null;
		}
		ModCard card = new ModCard();
		card.cid = p.getString("cid", "");
		card.name = p.getString("name", "");
		card.duty = p.getString("duty", "");
		card.coname = p.getString("coname", "");
		card.updatetime = p.getLong("updatetime", 0);
		card.createtime = p.getLong("createtime", 0);
		card.mobile1 = p.getString("mobile1", "");
		card.mobile2 = p.getString("mobile2", "");
		card.tel1 = p.getString("tel1", "");
		card.tel2 = p.getString("tel2", "");
		card.fax = p.getString("fax", "");
		card.email1 = p.getString("email1", "");
		card.email2 = p.getString("email2", "");
		card.cowebs = p.getString("cowebs", "");
		card.coaddr = p.getString("coaddr", "");
		card.weixin = p.getString("weixin", "");
		card.qq = p.getString("qq", "");
		// The stored float is widened back to double, so a save and load round trip returns the
		// float-rounded coordinate, not the original double.
		card.longitude = (double) p.getFloat("longitude", 0);
		card.latitude = (double) p.getFloat("latitude", 0);
		card.fields = p.getString("fields", "");
		card.logopic = p.getString("logopic", "");
		card.pic = p.getString("pic", "");
		card.picb = p.getString("picb", "");
		card.carddate = p.getString("carddate", "");
		card.audit = p.getInt("audit", 0);
		card.operation = p.getInt("operation", 0);
		card.picstatus = p.getInt("picstatus", 0);
		card.picbstatus = p.getInt("picbstatus", 0);
		card.rework = p.getInt("rework", 0);
		card.picpos = p.getString("picpos", "");
		card.picbpos = p.getString("picbpos", "");
		card.picangle = p.getInt("picangle", 0);
		card.piccutangle = p.getInt("piccutangle", 0);
		card.picbangle = p.getInt("picbangle", 0);
		card.picbcutangle = p.getInt("picbcutangle", 0);
		card.delpicb = p.getInt("delpicb", 0);
		card.delpic = p.getInt("delpic", 0);
		card.certstatus = p.getString("certstatus", "");
		return card;
	}

	/**
	 * @return 本地保存的个人名片；未保存过时仍为传入的card
	 */
	public static ModCard updateCardFromLocal(Context context, ModCard card) {
		// A stored card replaces the given one entirely and no fields are merged; the given card
		// comes back only when getCardFromLocal yields null.
		ModCard local = getCardFromLocal(context);
		return local != null ? local : card;
	}

	/**
	 * @Title: setCardOcrFail
	 * @Description:标记名片识别失败
	 */
	public static void setCardOcrFail(Context context, String cid) {
		// Flags live in their own file, keyed by cid with the value 1; flagging the same cid again
		// just rewrites 1.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"cardocrfail", Context.MODE_PRIVATE).edit();
		editor.putInt(cid, 1);
		editor.commit();
	}

	/**
	 * @Title: getCardOcrFail
	 * @Description:获取失败标志
	 * @param context
	 * @param cid
	 * @return
	 */
	public static int getCardOcrFail(Context context, String cid) {
		SharedPreferences preferences = context.getSharedPreferences(
				"cardocrfail", Context.MODE_PRIVATE);
		// Returns 1 once setCardOcrFail has run for this cid, and 0 for a cid never flagged or
		// after clearCardOcrFail.
		return preferences.getInt(cid, 0);
	}

	/**
	 * @Title: clearCardOcrFail
	 * @Description: 清除失败标记
	 * @param context
	 */
	public static void clearCardOcrFail(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"cardocrfail", Context.MODE_PRIVATE).edit();
		// clear drops the flags for every cid at once; these helpers remove no single cid.
		editor.clear();
		editor.commit();
	}

	/**
	 * @param context
	 * @param card
	 * @Description: 保存名片照片信息
	 */
	public static void savePic(Context context, ModCard card) {
		SharedPreferences.Editor editor = context.getSharedPreferences("myinfo",
				Context.MODE_PRIVATE).edit();
		editor.putString("pic", card.pic);
		editor.putString("picb", card.picb);
		editor.putInt("delpicb", card.delpicb);
		editor.putInt("delpic", card.delpic);
		// Only the two photo names and their delete flags change. apply updates the in-memory
		// values at once but writes to disk in the background, unlike the commit used by the other
		// writers.
		editor.apply();
	}

	/**
	 * 把返回的第一张名片转成ModCard
	 */
	public static ModCard transformModCard(RtMyInfo rt) {
		// Builds a ModCard from cards[0], so the array must not be empty. uid, areacode, areaname,
		// updatetime, authstatus and operation are not copied and keep whatever a new ModCard
		// starts with.
		ModCard card = new ModCard();
		Cards one = rt.cards[0];
		card.cid = one.cid;
		card.name = one.name;
		card.duty = one.duty;
		card.coname = one.coname;
		// The cast widens the int to long without changing its value.
		card.createtime = (long) one.createtime;
		card.mobile1 = one.mobile1;
		card.mobile2 = one.mobile2;
		card.tel1 = one.tel1;
		card.tel2 = one.tel2;
		card.fax = one.fax;
		card.email1 = one.email1;
		card.email2 = one.email2;
		card.cowebs = one.cowebs;
		card.coaddr = one.coaddr;
		card.weixin = one.weixin;
		card.qq = one.qq;
		// Widening keeps the float's rounded value; the double gains no precision back.
		card.longitude = (double) one.longitude;
		card.latitude = (double) one.latitude;
		card.fields = one.fields;
		card.audit = one.audit;
		card.logopic = one.logopic;
		card.pic = one.pic;
		card.picb = one.picb;
		card.carddate = one.carddate;
		card.picstatus = one.picstatus;
		card.picbstatus = one.picbstatus;
		card.rework = one.rework;
		card.picpos = one.picpos;
		card.picbpos = one.picbpos;
		card.picangle = one.picangle;
		card.piccutangle = one.piccutangle;
		card.picbangle = one.picbangle;
		card.picbcutangle = one.picbcutangle;
		card.delpicb = one.delpicb;
		card.delpic = one.delpic;
		card.certstatus = one.certstatus;
		return card;
	}

	/**
	 * One card entry of the response. Its times are int and its coordinates float, while ModCard
	 * takes long times and Double coordinates, which is why the helpers above cast between them.
	 */
	public static class Cards implements Serializable {
		private static final long serialVersionUID = 1L;

		public Integer uid = 0;// 38 用户uid
		public String cid = "";// Long 38 社区名片ID
		public String name = "";// 38 姓名
		public String duty = "";// 38 职位
		public String coname = "";// 38 公司名称
		public String areacode = "";// 38 地区代码
		public String areaname = "";// 38 地区名

		public int updatetime = 0;// 38 名片更新时间
		public int createtime = 0;// 38 名片创建时间

		public String mobile1 = "";// 38 手机1
		public String mobile2 = "";// 38 手机2

		public String tel1 = "";// 38 电话1
		public String tel2 = "";// 38 电话2
		public String fax = "";// 38 传真

		public String email1 = "";// 38 邮箱1
		public String email2 = "";// 38 邮箱2

		public String cowebs = "";// 38 公司网址
		public String coaddr = "";// 38 公司地址
		public String weixin = "";// 38 微信
		public String qq = "";// 38 QQ

		/**
		 * Primitive floats start at 0.0, so a missing coordinate cannot be told apart from a real
		 * 0.
		 */
		public float longitude;// Float 38 经度
		public float latitude;// Float 38 纬度
		public String fields = "";// 38 行业
		public Integer audit = 0;// 38 审核状态，0未审核，1已审核
		public String logopic = "";// 38 Logo图片名称
		public String pic = "";// 38 名片图片1
		public String picb = "";// 38 名片图片2
		public String carddate = "";
		public String authstatus = "";// 38 身份认证状态：audit_auth 审核中，
										// normal已认证，quality不合格，reject驳回
		public Integer operation = 2;// 38 有关名片正面照片的操作 1-删除 2-修改[默认]
		public Integer picstatus = 0;// 38 图片编辑状态，0-无改动
		public Integer picbstatus = 0;// 38 图片编辑状态，0-无改动
		public Integer rework = 0;// 38 是否需要重做不合格名片，1-重做不合格名片，0-非重做不合格名片
		public String picpos = "";// 38 图片坐标
		public String picbpos = "";// 38 图片坐标
		public Integer picangle = 0;// 38 名片图片1角度
		public Integer piccutangle = 0;// 38 名片图片1裁剪角度
		public Integer picbangle = 0;// 38 名片图片2角度
		public Integer picbcutangle = 0;// 38 名片图片2裁剪角度
		public Integer delpicb = 0;// 38 删除名片图片2的标记，删除时设置为1
		public Integer delpic = 0;// 38 删除名片图片1的标记，删除时设置为1
		public String certstatus = "";// 38 实名认证状态

	}
}
