/*
 * Builds the timeline for the activity's current card and pushes it into the activity's list
 * adapter. updateHttp loads from the network and updateLocal from local storage. Both merge the
 * timeline data with the card's notes into one prepared result, store it in readyData, and call
 * updateAdapter. updateAdapter filters that result by menuType and applies it on the UI thread.
 * setMenuType re-filters the stored result without reloading, and getNums exposes its per-type
 * counts to the filter menu.
 */
package cn.meldetro.app.timeline;

import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.RtTimeline;
import cn.meldetro.ctrl.timeline.ModTmliData;
import cn.meldetro.ctrl.timeline.ModTmliReady;
import cn.meldetro.ctrl.timeline.ModTmliShow;

import gao.arraylist.ArrayListSort;

public class ModuleDataCenter {

	private ActivityTimeline activity;

	private ModTmliReady readyData = null;
	/**
	 * Index of the filter chosen in the pop menu; 0 is the value ModulePopMenu.setAllMenu falls
	 * back to.
	 */
	private int menuType = 0;

	// ---------------------------------------------------------------- 构造函数

	public ModuleDataCenter(ActivityTimeline activity) {
		this.activity = activity;
	}

	// -------------------------------------------------------------------- 外部接口

	public void updateHttp(boolean showMum) {
		final ModCard card = activity.getCard();
		if (null != card) {
			HttpMumWait<RtTimeline, Object> back;
			back = new HttpMumWait<RtTimeline, Object>(activity,
					new HttpMumWait.HttpBackEx<RtTimeline, Object>() {
						@Override
						public Object beforeHttpBack(RtTimeline rt) {
							// The merge and the adapter update happen in beforeHttpBack, so
							// onHttpBack has nothing left to do; updateAdapter posts its UI work
							// with runOnUiThread in any case.
							ModTmliData data = activity.mcApp.timelineMain.getDataFromHttp(card, rt);
							ArrayListSort<ModNote> notes = activity.mcApp.localDB.uiGetNotesOfCard(card.cid);
							readyData = activity.mcApp.timelineMain.getReadyFromData(data, notes);
							// true also refreshes the header's last-update time once network data
							// is shown.
							updateAdapter(true);
							return null;
						}

						@Override
						public void onHttpBack(Object show, int code, String info) {
						}
					}
			);
			int httpId = activity.mcApp.httpUtil.requestTimelineGet(card.cid, back);
			// The wait dialog appears only on request; updateAdapter closes it through mumDismiss
			// once data is applied.
			if (showMum) back.show(httpId, "提示", "正在加载...");
		}

	}

	public void updateLocal() {
		final ModCard card = activity.getCard();
		if (null != card) {
			// The local load runs on a new thread, and updateAdapter hands the view changes back
			// to the UI thread.
			new Thread() {
				@Override
				public void run() {
					ModTmliData data = activity.mcApp.timelineMain.getDataFromLocal(card);
					ArrayListSort<ModNote> notes = activity.mcApp.localDB.uiGetNotesOfCard(card.cid);
					readyData = activity.mcApp.timelineMain.getReadyFromData(data, notes);
					updateAdapter(false);
				}
			}.start();
		}
	}

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		// Only a real change re-filters, so choosing the current type again does no work.
		if (this.menuType != menuType) {
			this.menuType = menuType;
			updateAdapter(false);
		}
	}

	public int[] getNums() {
		// Returns null until a load has finished, and ModulePopMenu then lists no entries.
		return readyData != null ? readyData.nums : null;
	}

	// ---------------------------------------------------------------------

	private void updateAdapter(final boolean isHttp) {
		// Nothing is shown until one of the two loads has filled readyData.
		if (null != readyData) {
			final ModTmliShow show = activity.mcApp.timelineMain.getShowFromType(readyData, menuType);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.mumDismiss();
					activity.adapter.setShow(show);
					activity.adapter.notifyDataSetChanged();
					if (isHttp) activity.modHeader.updateLastTime();
				}
			});
		}
	}

}
