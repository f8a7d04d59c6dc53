/*
 * Builds and maintains a card's timeline. getDataFromHttp turns a server response into TmLiItem
 * entries plus a first-meeting item, then caches them via RememberTimeline. The other entry points
 * start from getSafeTmliData, which falls back to a fresh object when nothing is cached. For
 * display, getReadyFromData merges notes, sorts, and counts items per menu; getShowFromType then
 * filters that result by menu and groups it into runs by year. Times are epoch seconds, and days
 * are counted with a five-hour shift by time2day.
 */
package cn.meldetro.ctrl.timeline;

import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.RtTimeline;
import cn.meldetro.ctrl.models.RtTimeline.TmLiCall;
import cn.meldetro.ctrl.models.RtTimeline.TmLiMeet;
import cn.meldetro.ctrl.models.RtTimeline.TmLiPosition;
import cn.meldetro.ctrl.timeline.ModTmliData.TmLiItem;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.util.GaoCompareUtil;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;
import java.util.Calendar;

public class TimelineMain {

	/**
	 * TIMEDATA_D is one day and TIMEDATA_K is five hours, both in seconds.
	 */
	private static final long TIMEDATA_D = 24L * 3600L;
	private static final long TIMEDATA_K = 5L * 3600L;
	private static final long TIMEDATA_M = 3;
	private static final long TIMEDATA_Z = 8;

	private MCApplication mcApp;
	private RememberTimeline rem;

	public TimelineMain(MCApplication app) { // 构造函数
		mcApp = app;
		rem = new RememberTimeline(mcApp);
	}

	/**
	 * When the response is missing or its result is not 0, the cached or fallback data is returned
	 * unchanged and nothing is written. On success the item list is replaced wholesale, not merged
	 * with the cached items.
	 */
	public ModTmliData getDataFromHttp(ModCard card, RtTimeline rtTimeline) {
		ModTmliData data = getSafeTmliData(card);
		if (card != null && rtTimeline != null) {
			if (rtTimeline.result.intValue() == 0) {
				ArrayList<TmLiItem> array = new ArrayList<TmLiItem>();
				for (TmLiMeet one : rtTimeline.meet) {
					array.add(item4Meet(one));
				}
				for (TmLiCall one : rtTimeline.call) {
					array.add(item4Call(one));
				}
				// 首次见面
				ModTmliData.TmLiItem fst = buildFirstMeet(mcApp, card.cid, card.createtime);
				// Only the first position entry supplies the first-meeting coordinates.
				if (rtTimeline.position != null && rtTimeline.position.length > 0) {
					TmLiPosition pos = rtTimeline.position[0];
					fst.longitude = pos.lnt;
					fst.latitude = pos.lat;
				}
				array.add(fst);
				data.first = fst;

				data.time = rtTimeline.time;
				data.items = array.toArray(new TmLiItem[array.size()]);
				rem.write(data);
			}
		}
		return data;
	}

	// 返回安全的时间轴的对象
	public ModTmliData getDataFromLocal(ModCard card) {
		return getSafeTmliData(card);
	}

	public ModTmliReady getReadyFromData(ModTmliData data, ArrayListSort<ModNote> notes) {
		if (data == null)
			throw new IllegalArgumentException("data parameters may not be null");
		if (notes == null)
			throw new IllegalArgumentException("notes parameters may not be null");

		// When there are no notes, addNotes sorts data.items in place and returns that same array.
		ModTmliData.TmLiItem[] array = addNotes(notes, data.items);
		ModTmliReady types = new ModTmliReady();
		types.items = array;
		// Every item is tested against every menu, so a call with a remark adds to both
		// nums[MENU_CAL] and nums[MENU_TXT], and nums[MENU_ALL] equals the item count.
		for (int type = 0; type < types.nums.length; type++) {
			for (ModTmliData.TmLiItem one : array) {
				if (isType(one, type)) {
					types.nums[type]++;
				}
			}
		}
		return types;
	}

	// 用于进行显示在Android页面
	public ModTmliShow getShowFromType(ModTmliReady ready, int type) {
		if (ready == null)
			throw new IllegalArgumentException("ready parameters may not be null");

		// A type that matches no item yields an empty array, which cutByYear turns into a
		// ModTmliShow with no groups.
		TmLiItem[] array = getTypeArray(ready.items, type);
		return cutByYear(array);
	}

	// 用来更新时间轴的事件项的内容
	public void updateRemark(ModCard card, int type, String uuid, String remark) {
		// Only call and meeting items are updated; other types are ignored. Only the first item
		// with a matching uuid changes, and data is written only when one matched.
		switch (type) {
		case ModTmliData.TmLiItem.TYPE_CAL:
		case ModTmliData.TmLiItem.TYPE_MET: {
			ModTmliData data = getSafeTmliData(card);
			ModTmliData.TmLiItem[] arr = data.items;
			for (int i = 0; i < arr.length; i++) {
				ModTmliData.TmLiItem one = arr[i];
				if (one.uuid.equals(uuid)) {
					one.remark = remark;
					rem.write(data);
					break;
				}
			}
		}
			break;
		}
	}

	// 删除时间轴里的事件项
	public void deleteItem(ModCard card, int type, String uuid) {
		switch (type) {
			case ModTmliData.TmLiItem.TYPE_CAL:
			case ModTmliData.TmLiItem.TYPE_SMS:
			case ModTmliData.TmLiItem.TYPE_EML:
			case ModTmliData.TmLiItem.TYPE_MET: {
				ModTmliData data = getSafeTmliData(card);
				ModTmliData.TmLiItem[] arr = data.items;
				for (int i = 0; i < arr.length; i++) {
					ModTmliData.TmLiItem one = arr[i];
					if (one.uuid.equals(uuid)) {
						// Removing index 1 from four items copies arr[0], then arr[2..3] into
						// dst[1..2].
						ModTmliData.TmLiItem[] dst = new ModTmliData.TmLiItem[arr.length - 1];
						System.arraycopy(arr, 0, dst, 0, i);
						System.arraycopy(arr, i + 1, dst, i, dst.length - i);
						data.items = dst;
						rem.write(data);
						break;
					}
				}
			}
				break;
		}
	}

	// 清空名片的时间轴事件项
	public void deleteOneCard(ModCard card) {
		if (card != null) {
			ModTmliData data = getSafeTmliData(card);
			// The emptied list is persisted, but getSafeTmliData presents the first-meeting item
			// as the sole entry on later reads.
			data.items = new ModTmliData.TmLiItem[0];
			rem.write(data);
		}
	}

	// 更新时间轴的最后时间
	public void setLastTime(ModCard card, long lastTm) {
		if (card != null) {
			ModTmliData data = getSafeTmliData(card);
			if (lastTm != data.lastTm) {
				data.lastTm = Long.valueOf(lastTm);
				rem.write(data);
			}
		}
	}

	/**
	 * With a null card this returns 0, since the fresh object is not read from storage.
	 */
	public long getLastTime(ModCard card) {
		ModTmliData data = getSafeTmliData(card);
		return data.lastTm;
	}

	// 返回安全的时间轴的对象
	private ModTmliData getSafeTmliData(ModCard card) {
		ModTmliData safe;
		if (card == null) {
			safe = new ModTmliData();
		} else {
			safe = rem.read(card.cid);
			if (safe == null) {
				safe = new ModTmliData();
				safe.cid = card.cid;
				safe.first = buildFirstMeet(mcApp, card.cid, card.createtime); // 第一次在某某见到
			}
			if (safe.items == null || safe.items.length == 0) {
				safe.items = new ModTmliData.TmLiItem[] { safe.first };
			}
		}
		return safe;
	}

	// 对数据进行按年份分类的函数
	private static ModTmliShow cutByYear(ModTmliData.TmLiItem[] array) {
		ModTmliShow show = null;
		if (array != null) {
			ArrayList<ModTmliData.TmLiItem[]> data = new ArrayList<ModTmliData.TmLiItem[]>();
			ArrayList<String> year = new ArrayList<String>();

			ArrayList<ModTmliData.TmLiItem> one = new ArrayList<ModTmliData.TmLiItem>();
			int oneTitle = 0;
			for (ModTmliData.TmLiItem item : array) {
				int currentTitle = getYear(item.time);
				if (oneTitle != currentTitle) {
					if (one.size() > 0) {
						data.add(one.toArray(new ModTmliData.TmLiItem[one.size()]));
						year.add(String.valueOf(oneTitle));
					}
					one.clear();
					oneTitle = currentTitle;
				}
				one.add(item);
			}
			if (one.size() > 0) {
				data.add(one.toArray(new ModTmliData.TmLiItem[one.size()]));
				year.add(String.valueOf(oneTitle));
			}
			show = new ModTmliShow();
			show.items = array;
			show.data = data.toArray(new ModTmliData.TmLiItem[data.size()][]);
			show.year = year.toArray(new String[year.size()]);
		}
		return show;
	}

	public static long dayDist(long t1, long t2) {
		return time2day(t1) - time2day(t2);
	}

	// 先加5个小时，再按天取整
	public static long time2day(long time) {
		return (TIMEDATA_K + time) / TIMEDATA_D;
	}

	/**
	 * Inverse of time2day for a day's first second: day2time(1) is 68400.
	 */
	public static long day2time(long day) {
		return TIMEDATA_D * day - TIMEDATA_K;
	}

	// 生成首次见面的事件项，附带当天保存的其他名片
	private static TmLiItem buildFirstMeet(MCApplication mcApp, String cid, long createTime) {
		ArrayListSort<ModCard> cards = mcApp.localDB.uiGetCards(1, null);

		ModCard card = new ModCard();
		// createtime becomes the last second of createTime's day. The loop then walks cards from
		// the index q_indexBy returns, collecting up to five other cards created that same day and
		// stopping at the first card from another day.
		card.createtime = day2time(time2day(createTime) + 1) - 1;
		int i = cards.q_indexBy(card);
		i = GaoCompareUtil.safeIndex(i);
		StringBuilder sb = new StringBuilder();
		int need = 5;
		while (i < cards.size() && need > 0) {
			card = cards.get(i++);
			if (0 == dayDist(createTime, card.createtime)) {
				if (!card.cid.equals(cid)) {
					// Each name gets a leading comma, and substring(1) below drops the first one.
					sb.append(',');
					sb.append(card.name);
					need--;
				}
			} else break;
		}

		TmLiItem item = new TmLiItem();
		item.type = ModTmliData.TmLiItem.TYPE_FST;
		item.time = createTime;
		String appname = mcApp.getString(R.string.party_option_appname);
		if (sb.length() > 0) {
			item.remark = String.format("第一次在%s见到。当天还见到了%s。", appname, sb.substring(1));
		} else {
			item.remark = String.format("第一次在%s见到。", appname);
		}
		return item;
	}

	// 按类型筛选事件项
	private static TmLiItem[] getTypeArray(TmLiItem[] src, int type) {
		// Returns null for a null source; when every item matches, the working array is returned
		// without copying.
		TmLiItem[] dst = null;
		if (src != null) {
			TmLiItem[] arr = new TmLiItem[src.length];
			int pos = 0;
			for (TmLiItem one : src) {
				if (isType(one, type)) {
					arr[pos++] = one;
				}
			}
			if (pos == arr.length) {
				dst = arr;
			} else {
				dst = new TmLiItem[pos];
				System.arraycopy(arr, 0, dst, 0, dst.length);
			}
		}
		return dst;
	}

	// 合并笔记并排序
	private static TmLiItem[] addNotes(ArrayListSort<ModNote> notes, TmLiItem[] items) {
		// With notes, items and converted notes go into a new array that is then sorted. Without
		// notes, the given array itself is sorted and returned. Null items give null.
		TmLiItem[] retValue = null;
		if (items != null) {
			if (notes != null && !notes.isEmpty()) {
				retValue = new TmLiItem[items.length + notes.size()];
				System.arraycopy(items, 0, retValue, 0, items.length);
				int pos = items.length;
				for (ModNote one : notes) {
					retValue[pos++] = item4Note(one);
				}
				GaoCompareUtil.sort(retValue);
			} else {
				GaoCompareUtil.sort(items);
				retValue = items;
			}
		}
		return retValue;
	}

	// 判断事件项是否属于某个菜单类别
	private static boolean isType(ModTmliData.TmLiItem one, int type) {
		// MENU_TXT covers call, note and email items whose remark is non-empty; first-meeting
		// items match only MENU_ALL.
		boolean ret = false;
		switch (type) {
			case ModTmliReady.MENU_ALL:
				ret = true;
				break;
			case ModTmliReady.MENU_CAL:
				ret = one.type == ModTmliData.TmLiItem.TYPE_CAL;
				break;
			case ModTmliReady.MENU_SMS:
				ret = one.type == ModTmliData.TmLiItem.TYPE_SMS;
				break;
			case ModTmliReady.MENU_EML:
				ret = one.type == ModTmliData.TmLiItem.TYPE_EML;
				break;
			case ModTmliReady.MENU_MET:
				ret = one.type == ModTmliData.TmLiItem.TYPE_MET;
				break;
			case ModTmliReady.MENU_TXT:
				switch (one.type) {
					case ModTmliData.TmLiItem.TYPE_CAL:
					case ModTmliData.TmLiItem.TYPE_TXT:
					case ModTmliData.TmLiItem.TYPE_EML:
						ret = !FormatUtil.isEmpty(one.remark);
						break;
				}
				break;
		}
		return ret;
	}

	private static int getYear(long time) {
		Calendar string = Calendar.getInstance();
		// time is in seconds, so it is scaled to milliseconds; the year follows the default time
		// zone.
		string.setTimeInMillis(time * 1000);
		return string.get(Calendar.YEAR);
	}

	private static TmLiItem item4Meet(TmLiMeet in) {
		TmLiItem item = new TmLiItem();
		item.type = ModTmliData.TmLiItem.TYPE_MET;
		item.uuid = in.meetuuid;
		item.time = in.meetdt;
		item.remark = in.content;

		item.address = in.address;
		item.mdt = in.mdt;
		// Coordinates are kept only when an address is present; otherwise they stay 0.
		if (!TextUtils.isEmpty(in.address)) {
			item.longitude = in.longitude;
			item.latitude = in.latitude;
		}
		return item;
	}

	private static TmLiItem item4Call(TmLiCall in) {
		TmLiItem item = new TmLiItem();
		item.type = ModTmliData.TmLiItem.TYPE_CAL;
		item.uuid = in.calluuid;
		// Call items are timed by mdt.
		item.time = in.mdt;
		item.duration = in.duration;
		item.direction = in.direction;
		item.remark = in.remark;
		return item;
	}

	private static TmLiItem item4Note(ModNote in) {
		TmLiItem item = new TmLiItem();
		item.type = ModTmliData.TmLiItem.TYPE_TXT;
		item.uuid = in.noteid;
		item.time = in.updatetime;
		item.remark = in.note;
		return item;
	}
}
