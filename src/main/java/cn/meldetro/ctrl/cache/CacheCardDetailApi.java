package cn.meldetro.ctrl.cache;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

public class CacheCardDetailApi {

	public static boolean isWrongLatLon(Double lat, Double lon) {
		// Treats lat 0 with lon 0 or 100 as an unset position; both arguments must be non-null,
		// since unboxing a null throws NullPointerException.
		return lat.doubleValue() == 0.0 && (lon.doubleValue() == 0.0 || lon.doubleValue() == 100.0);
	}
	
	/**
	 * The sign is the MD5 of the user's user_id followed by the cid. A null card gives a null cid
	 * and an empty sign.
	 */
	public static String sub_getUrl(MCApplication app, ModCard card) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(XmlHolder.getUser().user_id + card.cid);
		}
		return app.httpUtil.requestGetImageUrl(card != null?card.cid : null, sign);
	}
	
	/**
	 * The share variants sign with the type number followed by the cid, e.g. type 2 and cid "abc"
	 * hash "2abc", so no user is needed.
	 */
	public static String sub_getShareUrl(MCApplication app, ModCard card, int type) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(String.valueOf(type) + card.cid);
		}
		return app.httpUtil.requestGetImageUrl(card != null?card.cid : null, sign);
	}
	
	/**
	 * Same sign as sub_getShareUrl, but it asks httpUtil for the back image URL.
	 */
	public static String sub_getShareUrlBack(MCApplication app, ModCard card, int type) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(String.valueOf(type) + card.cid);
		}
		return app.httpUtil.requestGetImageUrlBack(card != null?card.cid : null, sign);
	}
	
	public static String sub_getShareQUrl(MCApplication app, ModCard card, int type) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(String.valueOf(type) + card.cid);
		}
		return app.httpUtil.requestGetQImageUrl(card != null?card.cid : null, sign);
	}
	
	public static String sub_getShareCutUrlBack(MCApplication app, ModCard card, int type) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(String.valueOf(type) + card.cid);
		}
		return app.httpUtil.requestGetCutImageUrlBack(card != null?card.cid : null, sign);
	}
	
	/**
	 * The signing rule matches sub_getUrl; only the httpUtil request differs.
	 */
	public static String sub_getQUrl(MCApplication app, ModCard card) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(XmlHolder.getUser().user_id + card.cid);
		}
		return app.httpUtil.requestGetQImageUrl(card != null?card.cid : null, sign);
	}
	
	public static String sub_getUrlBack(MCApplication app, ModCard card) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(XmlHolder.getUser().user_id + card.cid);
		}
		return app.httpUtil.requestGetImageUrlBack(card != null?card.cid : null, sign);
	}
	
	public static String sub_getCutUrlBack(MCApplication app, ModCard card) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(XmlHolder.getUser().user_id + card.cid);
		}
		return app.httpUtil.requestGetCutImageUrlBack(card != null?card.cid : null, sign);
	}
}
