/*
 * Helpers for a contact's timeline: a "last contacted" label built from a day distance, lookup,
 * removal and remark editing of notes in the local database by id, and server-backed deletion or
 * remark editing of timeline entries. deleteItem and updateItem each build a one-shot worker that,
 * when a card is given, sends its request at once behind a wait dialog, then on the HTTP callback
 * applies the change locally, shows a toast and reports the outcome through the ObjectBack. Type 6
 * (notes) never reaches the server and is handled only locally. Each other type fills one
 * single-element request array and leaves the rest null.
 */
package cn.meldetro.app.timeline;

import android.app.Activity;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModTimeline;
import cn.meldetro.ctrl.models.ModTimeline.ModDeleteCall;
import cn.meldetro.ctrl.models.ModTimeline.ModDeleteEmail;
import cn.meldetro.ctrl.models.ModTimeline.ModDeleteMeet;
import cn.meldetro.ctrl.models.ModTimeline.ModDeleteSms;
import cn.meldetro.ctrl.models.ModTimeline.ModUpdateCall;
import cn.meldetro.ctrl.models.ModTimeline.ModUpdateMeet;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.timeline.TimelineMain;
import cn.meldetro.module.interfaces.ObjectBack;

import gao.arraylist.ArrayListSort;

public class TimelineUtility
{
	/**
	 * True only for the exact string "I"; null or any other value gives false.
	 */
	public static boolean isInput(String direction)
	{
		return "I".equals(direction);
	}

	/** 获取最后一次联系显示，lasttime 不大于 0 时返回空串 */
	public static String getLastTimeShow(Activity activity, long lasttime)
	{
		String lastShow = "";
		if (lasttime > 0) {
			// Now is divided by 1000 to get seconds so it is on the same scale as lasttime before
			// dayDist turns the gap into days.
			long dt = TimelineMain.dayDist(System.currentTimeMillis() / 1000, lasttime);
			// Above 60 days the count is shown in whole months by integer division: dt = 61 gives
			// 61/30 = 2 months, and dt = 89 also gives 2. From 1 to 60 days the day count is
			// shown, and 0 or less reads as contacted today.
			if (dt > 60)
            {
                long yue = dt/30;
				lastShow = "超过"+yue+"个月没有联系了";
            }
			else if (dt > 0) {
				lastShow = dt + activity.getString(R.string.days_not_communicate);
			} else {
				lastShow = "今天刚刚联系";
			}
		}

		return lastShow;
	}


	/** 搜索笔记 */
	public static ModNote searchNote(MCApplication mcApp, ModCard card, String uuid)
	{
		// Linear scan over every note of the card. The first note whose noteid equals uuid is
		// returned, or null when none matches.
		ArrayListSort<ModNote> notes = mcApp.localDB.uiGetNotesOfCard(card);
		for (ModNote note : notes)
			if (note.noteid.equals(uuid))
				return note;
		return null;
	}

	/** 删除本地笔记 */
	public static void deleteNote(MCApplication mcApp, ModCard card, String uuid)
	{
		ModNote note = searchNote(mcApp, card, uuid);
		// A uuid with no matching note is silently ignored.
		if (note != null)
			mcApp.localDB.uiDeleteNote(note);
	}

	/** 更新本地笔记 */
	public static void updateNote(MCApplication mcApp, ModCard card, String uuid, String remark)
	{
		ModNote note = searchNote(mcApp, card, uuid);
		// The database is written only when a non-null remark actually differs from the stored
		// text, so an unchanged or null remark costs no update.
		if ((note != null) && (remark != null) && !remark.equals(note.note))
		{
			note.note = remark;
			mcApp.localDB.uiUpdateNote(note);
		}
	}

	/** 删除互动 */
	public static void deleteItem(MCBaseActivity activity, ModCard card, int type, String uuid, ObjectBack<Boolean> back)
	{
		// The worker does all its work from its constructor, so the new instance is not kept here.
		new ToolItemDelete(activity, card, type, uuid, back);
	}

	/** 修改备注 */
	public static void updateItem(MCBaseActivity activity, ModCard card, int type, String uuid, String remark, ObjectBack<Boolean> back)
	{
		new ToolItemUpdate(activity, card, type, uuid, remark, back);
	}


	/** 更新备注 */
	private static class ToolItemUpdate implements SameExecute.HttpBack<RtBase>
	{
		private MCBaseActivity activity;
		private ModCard card;
		private int type;
		private String uuid;
		private String remark;
		private ObjectBack<Boolean> back;

		/**
		 * With a null card nothing runs: no request, no toast, and back is never called.
		 */
		public ToolItemUpdate(MCBaseActivity activity, ModCard card, int type, String uuid, String remark, ObjectBack<Boolean> back)
		{
			this.activity = activity;
			this.card = card;
			this.type = type;
			this.uuid = uuid;
			this.remark = remark;
			this.back = back;

			if (card != null) update();
		}

		@Override
		public void onHttpBack(RtBase rt, int httpID, String url)
		{
			// Success needs a non-null response with result 0. A null response counts as failure.
			onUpdateBack(rt != null && rt.result == 0);
		}

		private void update()
		{
			// 笔记
			if (type == 6)
			{
				// Notes are only stored locally, so success is reported at once and onUpdateBack
				// edits the local note.
				onUpdateBack(true);	// timeline的更新没有笔记
				return;
			}

			long time = System.currentTimeMillis() / 1000;
			// At most one of these arrays is non-null: calls for type 0, meets for type 4. Any
			// other type sends both as null.
			ModUpdateCall[] calls = crUpdateCall(time);
			ModUpdateMeet[] meets = crUpdateMeet(time);

			HttpMumWait<RtBase, Object> listener = new HttpMumWait<RtBase, Object>(activity, this);
			int httpID = activity.mcApp.httpUtil.requestTimelineUpdate(calls, meets, listener);
			// The wait dialog is tied to the id the request returned. The listener wraps this
			// object, so onHttpBack runs when the request ends.
			listener.show(httpID, "提示", "正在提交...");
		}

		private void onUpdateBack(boolean sucess)
		{
			if (sucess)
			{
				// Local data changes only after confirmed success, so a failed submit leaves the
				// timeline and notes as they were.
				if (type == 6) updateNote(activity.mcApp, card, uuid, remark);
				else activity.mcApp.timelineMain.updateRemark(card, type, uuid, remark);
				activity.showLongToast("提交成功！");
			}
			else
				activity.showLongToast("提交失败！");

			// back is optional. When given, it gets the same success flag that chose the toast.
			if (back != null)
				back.onObjectBack(sucess);
		}

		/**
		 * For a call (type 0), builds a one-element array carrying the uuid, the current time in
		 * seconds and the new remark. Otherwise returns null.
		 */
		private ModUpdateCall[] crUpdateCall(long time)
		{
			// 电话
			ModTimeline.ModUpdateCall[] calls = null;
			if (type == 0)
			{
				ModUpdateCall tmp = new ModTimeline.ModUpdateCall();
				tmp.calluuid = uuid;
				tmp.time = time;
				tmp.remark = remark;
				calls = new ModUpdateCall[]{ tmp };
			}

			return calls;
		}

		/**
		 * For a meeting (type 4), builds a one-element array with the same fields as the call
		 * case. Otherwise returns null.
		 */
		private ModUpdateMeet[] crUpdateMeet(long time)
		{
			// 会面
			ModUpdateMeet[] meets = null;
			if (type == 4)
			{
				ModUpdateMeet tmp = new ModUpdateMeet();
				tmp.metuuid = uuid;
				tmp.time = time;
				tmp.remark = remark;
				meets = new ModUpdateMeet[]{ tmp };
			}

			return meets;
		}
	}


	/** 删除互动 */
	private static class ToolItemDelete implements SameExecute.HttpBack<RtBase>
	{
		private MCBaseActivity activity;
		private ModCard card;
		private int type;
		private String uuid;
		private ObjectBack<Boolean> back;

		/**
		 * Mirrors ToolItemUpdate but removes the entry. A null card again means nothing happens
		 * and back is never called.
		 */
		public ToolItemDelete(MCBaseActivity activity, ModCard card, int type, String uuid, ObjectBack<Boolean> back)
		{
			this.activity = activity;
			this.card = card;
			this.type = type;
			this.uuid = uuid;
			this.back = back;

			if (card != null) delete();
		}

		@Override
		public void onHttpBack(RtBase rt, int httpID, String url)
		{
			// Same success rule as updating: a non-null response with result 0.
			onDeleteBack(rt != null && rt.result == 0);
		}

		private void delete()
		{
			// 笔记
			if (type == 6)
			{
				// Notes are deleted only from the local database, with no server request.
				onDeleteBack(true);	// timeline的删除没有笔记
				return;
			}

			long time = System.currentTimeMillis() / 1000;
			// Each builder returns a one-element array only for its own type: 0 call, 2 SMS, 3
			// email, 4 meeting. The other three stay null in the request.
			ModDeleteCall[] calls = crDelCall(time);
			ModDeleteSms[] smses = crDelSms(time);
			ModDeleteEmail[] emails = crDelEmail(time);
			ModDeleteMeet[] meets = crDelMeet(time);

			HttpMumWait<RtBase, Object> listener = new HttpMumWait<RtBase, Object>(activity, this);
			int httpID = activity.mcApp.httpUtil.requestTimelineDelete(calls, smses, emails, meets, listener);
			listener.show(httpID, "提示", "正在提交...");
		}

		private void onDeleteBack(boolean sucess)
		{
			if (sucess)
			{
				// The entry leaves local storage only after success, through deleteNote for notes
				// or timelineMain otherwise.
				if (type == 6) deleteNote(activity.mcApp, card, uuid);
				else activity.mcApp.timelineMain.deleteItem(card, type, uuid);

				activity.showLongToast("删除成功！");
			}
			else
				activity.showLongToast("删除失败！");

			if (back != null)
				back.onObjectBack(sucess);
		}

		private ModDeleteCall[] crDelCall(long time)
		{
			// 电话
			ModTimeline.ModDeleteCall[] calls = null;
            if (type == 0)
			{
				ModDeleteCall tmp = new ModTimeline.ModDeleteCall();
				tmp.calluuid = uuid;
				tmp.time = time;
				calls = new ModDeleteCall[]{ tmp };
			}

			return calls;
		}

		private ModDeleteSms[] crDelSms(long time)
		{
			// 短信
			ModDeleteSms[] smses = null;
			if (type == 2)
			{
				ModDeleteSms tmp = new ModDeleteSms();
				tmp.msguuid = uuid;
				tmp.time = time;
				smses = new ModDeleteSms[]{ tmp };
			}

			return smses;
		}

		private ModDeleteEmail[] crDelEmail(long time)
		{
			// 邮件
			ModDeleteEmail[] emails = null;
			if (type == 3)
			{
				ModDeleteEmail tmp = new ModDeleteEmail();
				tmp.emauuuid = uuid;
				tmp.time = time;
				emails = new ModDeleteEmail[]{ tmp };
			}

			return emails;
		}

		private ModDeleteMeet[] crDelMeet(long time)
		{
			// 会面
			ModDeleteMeet[] meets = null;
			if (type == 4)
			{
				ModDeleteMeet tmp = new ModDeleteMeet();
				tmp.metuuid = uuid;
				tmp.time = time;
				meets = new ModDeleteMeet[]{ tmp };
			}

			return meets;
		}
	}

}
