/*
 * Static helpers that put a card's map, logo and pictures into ImageViews, and build the signed
 * image URLs for a card. Each loader here calls Floor3ImageView in the same order: initImageView
 * sets the URL and placeholder, then style, type or local file are set, and gettingImageView comes
 * last to start the load. The map helpers first test the coordinates with isWrongLatLon. The map
 * picture's callback returns to the main thread through ThreadOrMain and the application handler.
 */
package cn.meldetro.ctrl.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UploadPictureApi;
import cn.meldetro.ctrl.cache2.Floor2Bitmap;
import cn.meldetro.ctrl.cache2.Floor3ImageView;
import cn.meldetro.ctrl.cache2.LogoMemory;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.http.HttpDefaultFace;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.map.AddressAnalysis;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.weibo.WeiboUtil;
import cn.meldetro.framework.utils.AppUtil;

public class CacheCardDetailApi {

	/**
	 * Treats a pair as unusable when the first value is 0.0 and the second is 0.0 or 100.0: (0.0,
	 * 100.0) and (0.0, 0.0) match, (0.0, 5.0) does not. Both values are unboxed, so a null Double
	 * throws NullPointerException.
	 */
	public static boolean isWrongLatLon(Double lat, Double lon) {
		return lat.doubleValue() == 0.0 && (lon.doubleValue() == 0.0 || lon.doubleValue() == 100.0);
	}
	
	/**
	 * 名片没有坐标时先解析地址（自己的名片只广播坐标，别人的名片保存），有坐标时直接回调
	 */
	public static void setMap(ModCard card, MCBaseActivity activity, boolean ismyinfo, Runnable back) {
		// With unusable coordinates, AddressAnalysis resolves and stores the address and is handed
		// back to call. Otherwise back runs at once on the calling thread.
		if (isWrongLatLon(card.longitude, card.latitude)) {
			AddressAnalysis.analysisAndSave(activity.mcApp, card, back, ismyinfo);
		} else {
			back.run();
		}
	}

	/**
	 * 按坐标加载地图图片到iv，图片到达后在主线程回调；没有坐标时返回false且不加载
	 */
	public static boolean setMap(Double lon, Double lat, ImageView iv, int width, int height, final Runnable back) {
		if (isWrongLatLon(lon, lat)) {
			return false;
		}
		// For example, lon 116.4, lat 39.9 at 300 x 200 gives HEAD_GET +
		// "?map=1&lon=116.4&lat=39.9&w=300&h=200". The placeholder resource is 0.
		Floor3ImageView.initImageView(iv, HttpDefaultFace.HEAD_GET + "?map=1&lon=" + lon + "&lat=" + lat
				+ "&w=" + width + "&h=" + height, 0);
		Floor3ImageView.initImageViewStyle(iv, width, height, 0);
		// The callback shows the loaded view first and only then schedules back, so back sees the
		// map already displayed.
		Floor3ImageView.gettingImageView(iv, new Floor3ImageView.BackImageView() {
			@Override
			public void onBackImageView(ImageView view) {
				Floor3ImageView.showImageView(view);
				if (back != null) {
					// The handler comes from the application object reached through the view's
					// context. runMain runs back directly on the main thread and posts it from any
					// other thread.
					ThreadOrMain.runMain(((MCApplication) view.getContext().getApplicationContext()).handler, back);
				}
			}
		});
		return false;
	}

	public static void recycleImageView(ImageView iv) {
		Floor3ImageView.recycleImageView(iv);
	}

	public static void gettingImageView(ImageView iv, Floor3ImageView.BackImageView back) {
		Floor3ImageView.gettingImageView(iv, back);
	}

	/**
	 * Square logo of size (dip when isDip) from url, rid shown until it arrives; cutCorner rounds
	 * the corners by 1 dip, as LogoSync does.
	 */
	public static void setLogo(ImageView iv, String url, int rid, float size, boolean isDip, boolean cutCorner, Floor3ImageView.ImageType type) {
		// With isDip the size goes through dip2px. Without it the float is truncated, so 40.7
		// becomes 40 px. Width and height are equal, which gives a square.
		int px = isDip ? AppUtil.dip2px(iv.getResources(), size) : (int) size;
		Floor3ImageView.initImageView(iv, url, rid);
		Floor3ImageView.initImageViewStyle(iv, px, px, cutCorner ? AppUtil.dip2px(iv.getResources(), 1) : 0);
		Floor3ImageView.initImageViewType(iv, type);
		Floor3ImageView.gettingImageView(iv, null);
	}

	/**
	 * Picture from url at width x height with the given corner (dip when isDip); 0 keeps the
	 * picture's own size.
	 */
	public static void setBitmap(ImageView iv, String url, int rid, int width, int height, int corner, boolean isDip) {
		Floor3ImageView.initImageView(iv, url, rid);
		if (isDip) {
			width = AppUtil.dip2px(iv.getResources(), width);
			height = AppUtil.dip2px(iv.getResources(), height);
			corner = AppUtil.dip2px(iv.getResources(), corner);
		}
		Floor3ImageView.initImageViewStyle(iv, width, height, corner);
		Floor3ImageView.gettingImageView(iv, null);
	}

	/**
	 * The card's front picture: the photo taken on the phone while its file exists, else the
	 * server's.
	 */
	public static void setBitmap(MCApplication app, ModCard card, ImageView iv, int rid) {
		Floor3ImageView.initImageView(iv, sub_getUrl(app, card), rid);
		// Only a pic value longer than four characters adds a local file path from
		// UploadPictureApi.getPathFromCard. The server URL set above stays as well.
		if (card.pic.length() > 4) {
			Floor3ImageView.initImageViewFile(iv, UploadPictureApi.getPathFromCard(app, card), null);
		}
		Floor3ImageView.gettingImageView(iv, null);
	}

	/**
	 * The card's logo when it is already on the phone, else null.
	 */
	public static Bitmap getLogo(MCApplication app, ModCard card) {
		return Floor2Bitmap.bytes2Bitmap(LogoMemory.getBytes(app, WeiboUtil.getLogoUrl(app, card)), null);
	}

	/**
	 * The sign is the MD5 of the current user's id joined with the card id. For a null card the
	 * sign stays "" and a null cid is passed on.
	 */
	public static String sub_getUrl(MCApplication app, ModCard card) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(XmlHolder.getUser().user_id + card.cid);
		}
		return app.httpUtil.requestGetImageUrl(card != null?card.cid : null, sign);
	}
	
	/**
	 * The share variants sign with the type instead of the user id: type 2 with cid "abc" hashes
	 * "2abc". Only the httpUtil request method differs between them.
	 */
	public static String sub_getShareUrl(MCApplication app, ModCard card, int type) {
		String sign = "";
		if(card != null) {
			sign = MD5.encode(String.valueOf(type) + card.cid);
		}
		return app.httpUtil.requestGetImageUrl(card != null?card.cid : null, sign);
	}
	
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
