/*
 * Holds shared callback types and helpers for the Weibo layer. ApiBack receives SDK request
 * outcomes, decodes a response into cls with the JSON decoder, and routes success, IO failure and
 * API error into one onApiBack. ApiBackEx forwards that to a WeiboApiBack, and the two Ui classes
 * repost calls through ThreadOrMain.runMain on the application handler. The static helpers choose
 * an avatar, show toasts, format times, turn seconds into day numbers with a fixed offset, and
 * test a list for an id.
 */
package cn.meldetro.ctrl.weibo;

import android.widget.Toast;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.UsefulUtility;

import gao.json.DecodeExtra;
import gao.json.FieldEx;
import gao.json.JsonUtil;
import gao.json.decode.MyJson;
import gao.json.decode.MyJsonInfo;
import gao.json.decode.NoEndException;
import gao.json.decode.NoJsonException;
import gao.json.decode.ValueBase;
import gao.json.decode.ValueMap;
import gao.weibo.exception.WeiboException;
import gao.weibo.interfaces.RequestListener;
import gao.weibo.models.ModWeiboBase;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeiboUtil {
	public enum WeiboBindState {UNBIND, BINDED, OVERDUE}
	
	/* 微博接口回调 */
	public static interface WeiboApiBack<T> {
		public void onApiBack(T o, Exception e);
	}
	
	/* 微博接口回调，isEnd 表示是否为最终结果 */
	public static interface WeiboBack<T> {
		public void onApiBack(T o, Exception e, boolean isEnd);
	}
	
	/* 解析接口返回的 JSON 并回调 */
	static abstract class ApiBack<T> implements WeiboApiBack<T>, RequestListener, DecodeExtra {
		static final String TAG = "ApiBack";
		Class<T> cls;
		
		public ApiBack(Class<T> cls) {
			super();
			this.cls = cls;
		}

		@Override
		public void onIOException(IOException e) {
			LogUtil.print(TAG, e.toString());
			onApiBack(null, e);
		}

		@Override
		public void onError(WeiboException e) {
			LogUtil.print(TAG, e.toString());
			onApiBack(null, e);
		}

		@Override
		public void onComplete(String response) {
			Object o = null;
			
			// A null or empty response, or a parse exception, leaves o null, so onApiBack still
			// fires once with (null, null).
			if (response != null && response.length() > 0) {
				try {
					MyJson mj = new MyJson();
					mj.readbuf(response);
					List<MyJsonInfo> deepness = new ArrayList<MyJsonInfo>();
					ValueBase vb = null;
					// Reads with getOne until deepness holds exactly one entry, then decodes the
					// last value read.
					while (deepness.size() != 1) {
						vb = mj.getOne(deepness);
					}
					
					if (vb != null) {
						o = JsonUtil.decode(cls, vb, this);
					}
				} catch (NoEndException e) {
					LogUtil.print(TAG, e.toString());
				} catch (NoJsonException e) {
					LogUtil.print(TAG, e.toString());
				}
			}
			onApiBack((T) o, null);
		}

		@Override
		public ValueBase getExtra(Class<?> cls, FieldEx f, ValueMap vm) {
			// Tag.tagName has no fixed key, so the value under the first key that starts with a
			// digit is used; every other field gets null here.
			if (ModWeiboTags.Tag.class.equals(cls) && "tagName".equals(f.field.getName())) {
				for (String key : vm.getMap().keySet()) {
					char c = key.charAt(0);
					if (c >= '0' && c <= '9') {
						return vm.get(key);
					}
				}
			}
			
			return null;
		}
	}
	
	static class ApiBackEx<T> extends ApiBack<T> {
		private WeiboApiBack<T> back;
		
		public ApiBackEx(Class<T> cls, WeiboApiBack<T> back) {
			super(cls);
			this.back = back;
		}

		@Override
		public void onApiBack(T o, Exception e) {
			// A null back drops the result.
			if (back != null) {
				back.onApiBack(o, e);
			}
		}
	}

	/* 在主线程回调 */
	public static class WeiboApiBackUi<T> implements WeiboApiBack<T> {
		private MCApplication mcApp;
		private WeiboApiBack<T> back;
		
		public WeiboApiBackUi(MCApplication mcApp, WeiboApiBack<T> back) {
			super();
			this.mcApp = mcApp;
			this.back = back;
		}

		@Override
		public void onApiBack(final T o, final Exception e) {
			// o and e are captured as finals, so the Runnable passed to runMain delivers them
			// unchanged.
			ThreadOrMain.runMain(mcApp.handler, new Runnable() {
				@Override
				public void run() {
					back.onApiBack(o, e);
				}
			});
		}
	}
	
	/* 在主线程回调 */
	public static class WeiboBackUi<T> implements WeiboBack<T> {
		private MCApplication mcApp;
		private WeiboBack<T> back;
		
		public WeiboBackUi(MCApplication mcApp, WeiboBack<T> back) {
			super();
			this.mcApp = mcApp;
			this.back = back;
		}

		@Override
		public void onApiBack(final T o, final Exception e, final boolean isEnd) {
			ThreadOrMain.runMain(mcApp.handler, new Runnable() {
				@Override
				public void run() {
					back.onApiBack(o, e, isEnd);
				}
			});
		}
	}
	
	private static final long TIMEDATA_D = 86400;
	private static final long TIMEDATA_M = 3;
	private static final long TIMEDATA_Z = 8;
	private static final long TIMEDATA_K = 18000;
	/**
	 * The English locale lets day and month names parse whatever the device locale is.
	 */
	private static SimpleDateFormat time_sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);

	/** 获取头像地址，已配对微博时优先用微博头像 */
	public static String getLogoUrl(MCApplication mcApp, ModCard card){
		ModPairWeibo pair = mcApp.weiboMain.getPairFirst(card.cid);
		return getLogoUrl(pair, card);
	}
	
	/** 获取头像地址，已配对微博时优先用微博头像 */
	public static String getLogoUrl(ModPairWeibo pair, ModCard card){
		String logo = card.logopic;
		// The pair's avatar is used only when flg is 1 and avatar is non-empty; otherwise
		// card.logopic is returned.
		if (pair != null && pair.flg == 1 && !FormatUtil.isEmpty(pair.avatar)) {
			logo = pair.avatar;
		}
		return logo;
	}
	
	static void SafeToast(final MCApplication mcApp, final Object e){
		ThreadOrMain.runMain(mcApp.handler, new Runnable() {
			@Override
			public void run() {
				// Toasts must be created on the main thread, hence runMain; any object is shown
				// through toString.
				Toast.makeText(mcApp, e.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public static String prettyTimeFormat(String create_at){
		String rt = "";
		try {
			// Parses with the shared time_sdf, then formats the Date through getPrettyTime.
			rt = UsefulUtility.getPrettyTime().format(time_sdf.parse(create_at));
		} catch (ParseException e) {
			// 无法解析时返回空串
		}
		return rt;
	}
	
	/**
	 * 算两个时间相减之后的天数
	 */
	public static long dayDist(long t1, long t2){
		return time2day(t1) - time2day(t2);
	}
	
	/**
	 * obj保存的时间与time是同一天时为true；obj为null时为false
	 */
	public static boolean isInOneDay(long time, ModWeiboBase obj){
		// Times are in seconds, since time2day divides by 86400; the same day means equal day
		// numbers after the offset.
		return obj != null && obj.time != null && dayDist(time, obj.time) == 0;
	}
	
	public static long time2day(long time){
		// Gives a day number with an 18000-second offset: 68399 gives 86399/86400 = 0 and 68400
		// gives 86400/86400 = 1, so days roll over at 68400 past each multiple of 86400.
		return (TIMEDATA_K + time) / TIMEDATA_D;
	}
	
	public static long day2time(long day){
		// Inverse of time2day: day2time(1) = 86400 - 18000 = 68400, the first second that time2day
		// maps to day 1.
		return TIMEDATA_D * day - TIMEDATA_K;
	}
	
	/**
	 * 判断list中是否已经有了show，true：没有；show或其id为空时返回false
	 */
	public static boolean hasNoSame(List<ModWeiboShows> list, ModWeiboShows show) {
		// A null show or a null id returns false, so callers that add only on true never add such
		// items; ids are compared with equals.
		if (show != null && show.id != null) {
			for (ModWeiboShows one : list) {
				if (show.id.equals(one.id)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
