/*
 * Helpers for a card's timeline: text for days since last contact, lookup and edits of local
 * notes, and delete or remark update of items. deleteItem and updateItem create a one-shot
 * ToolItemDelete or ToolItemUpdate whose constructor starts the work. Type 6 items are changed
 * only locally. Other types go to the server through httpUtil, and the local copy in timelineMain
 * is changed only after a successful reply. The caller's ObjectBack then gets the outcome.
 */
package cn.meldetro.app.communicaterecord;

import android.app.Activity;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModTimeline;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.timeline.TimelineMain;
import cn.meldetro.module.interfaces.ObjectBack;

import gao.arraylist.ArrayListSort;

/**
 * 时间线工具
 */
public class TimelineUtility
{
	
	/**
	 * "I"表示我收的
	 * @param dir
	 */
	public static boolean isInput(String dir)
	{
		return "I".equals(dir);
	}
		
	public static String getLastTimeShow(Activity activity,long lasttime)
	{
		String str="";
		// A lasttime of 0 or less yields an empty string.
		if (lasttime>0) {
			// The current time is converted to seconds before being compared with lasttime.
			long dt = TimelineMain.dayDist(System.currentTimeMillis()/1000, lasttime);
			// A dt of 2 or more shows the count, e.g. dt 5 gives "5" followed by the
			// not-communicated text. 1 is yesterday, and anything below 1 is today.
			if (dt-2>=0) {
				str = dt+activity.getString(R.string.days_not_communicate);
			} else {
				if (dt==1) {
					str = activity.getString(R.string.days_communicate_yesterday);
				} else {
					str = activity.getString(R.string.days_communicate_today);
				}
			}
		}
		return str;
	}
	
	/**
	 * 在本地名片的本地笔记中找指定笔记
	 * @param card
	 * @param noteid
	 */
	public static ModNote searchNote(MCApplication mcApp,ModCard card ,String noteid)
	{
		ModNote rn = null;
		ArrayListSort<ModNote> notes = mcApp.localDB.uiGetNotesOfCard(card); 
		// Linear scan that returns the first note with a matching noteid, or null.
		for (ModNote note : notes) {
			if (note.noteid.equals(noteid)) {
				rn = note;
				break;
			}
		}
		return rn;
	} 
	
	public static void deleteNote(MCApplication mcApp,ModCard card ,String noteid)
	{
		ModNote note = searchNote(mcApp,card, noteid);
		if (note!=null) {
			mcApp.localDB.uiDeleteNote(note);
		}
	}
	
	public static void updateNote(MCApplication mcApp,ModCard card ,String noteid,String newremark)
	{
		ModNote note = searchNote(mcApp,card, noteid);
		if (note!=null) {
			// A null remark, or one equal to the current text, skips the database write.
			if (newremark!=null && !newremark.equals(note.note))
			{
				note.note = newremark;
				mcApp.localDB.uiUpdateNote(note);
			}
		}
	}
	
	/**
	 * 删除一个Timeline条目(会正式进行服务器通信）
	 * @param activity
	 * @param card
	 * @param itemtype
	 * @param itemid
	 * @param back
	 */
	public static void deleteItem(MCBaseActivity activity,ModCard card, int itemtype, String itemid, ObjectBack<Boolean> back)
	{
		// The object is not kept: its constructor issues the request and it stays alive as the
		// HTTP listener.
		new ToolItemDelete(activity, card, itemtype, itemid, back);
	}
	
	/**
	 * 修改Timeline条目的备注(会正式进行服务器同行）
	 * @param activity
	 * @param card
	 * @param itemtype
	 * @param itemid
	 * @param remark
	 * @param back
	 */
	public static void updateItem(MCBaseActivity activity,ModCard card, int itemtype, String itemid, String remark, ObjectBack<Boolean> back)
	{
		new ToolItemUpdate(activity, card, itemtype, itemid, remark, back);
	}
	
	/**--------------------------------------------------------以下是内部类----------------------------------------------------------------------*/
	
	private static class ToolItemDelete implements SameExecute.HttpBack<RtBase>
	{
		private MCBaseActivity activity;
		private ModCard card;
		private int type;
		private String uuid; //timelineid
		private ObjectBack<Boolean> back;

		public ToolItemDelete(MCBaseActivity activity, ModCard card, int type, String uuid, ObjectBack<Boolean> back)
		{
			this.activity = activity;
			this.card = card;
			this.type = type;
			this.uuid = uuid;
			this.back = back;
			// With a null card nothing happens and back is never called.
			if (card!=null) delete();
		}
		
		@Override
		public void onHttpBack(RtBase rt, int code, String info) {
			// A null reply or a non-zero result both count as failure, so the local item is kept.
			boolean ok = (rt!=null && rt.result==0);
			onDeleteBack(ok);
		}
		
		private void delete()
		{
			if (type==6)
			{
				// Type 6 skips the server and reports success at once, which then removes the
				// local note.
				onDeleteBack(true);
			}
			else
			{
				long time = System.currentTimeMillis()/1000;
				ModTimeline.ModDeleteMeet[] mdeletes = null;
				// crDelMeet builds an entry only for type 4; any other type sends null.
				mdeletes = crDelMeet(time);
		 		// show is never called on this listener, so no dialog opens; it only moves the
		 		// reply to the UI thread.
		 		HttpMumWait<RtBase, Object> listener = new HttpMumWait<RtBase, Object>(activity, this);
				activity.mcApp.httpUtil.requestTimelineDelete(mdeletes, listener);
			}
		}
		
		private void onDeleteBack(boolean sucess)
		{
			if (sucess)
			{
				if (type==6)
				{
					deleteNote(activity.mcApp,card, uuid);
				}
				else
				{
					activity.mcApp.timelineMain.deleteItem(card, type, uuid);
				}
			}
			// back receives the outcome on both success and failure.
			if (back!=null) back.onObjectBack(sucess);
		}
		
		private ModTimeline.ModDeleteMeet[] crDelMeet(long time)
		{
			ModTimeline.ModDeleteMeet[] mdelete = null;
			if (type==4) {
				ModTimeline.ModDeleteMeet meet = new ModTimeline.ModDeleteMeet();
				meet.metuuid = uuid;
				meet.time = time;
				mdelete = new ModTimeline.ModDeleteMeet[]{meet};
			}
			return mdelete;
		}

	}
	
	private static class ToolItemUpdate implements SameExecute.HttpBack<RtBase>
	{
		private MCBaseActivity activity;
		private ModCard card;
		private int type;
		private String uuid; //timelineid
		private String remark;
		private ObjectBack<Boolean> back;

		public ToolItemUpdate(MCBaseActivity activity, ModCard card, int type, String uuid, String remark, ObjectBack<Boolean> back)
		{
			this.activity = activity;
			this.card = card;
			this.type = type;
			this.uuid = uuid;
			this.remark = remark;
			this.back = back;
			// With a null card nothing happens and back is never called.
			if (card!=null) update();
		}
		
		@Override
		public void onHttpBack(RtBase rt, int code, String info) {
			// Failure leaves the local remark unchanged.
			boolean ok = (rt!=null && rt.result==0);
			onUpdateBack(ok);
		}
		
		private void update()
		{
			if (type==6) //本地笔记是另一套方案
			{
				onUpdateBack(true);
			}
			else
			{
				long time = System.currentTimeMillis()/1000;
				ModTimeline.ModUpdateMeet[] mupdates = null;
				// Only type 4 produces an entry carrying uuid, time and the new remark; other
				// types send null.
				mupdates = crUpdateMeet(time);
		 		// No dialog is shown for this listener; it only moves the reply to the UI thread
		 		// before onUpdateBack.
		 		HttpMumWait<RtBase, Object> listener = new HttpMumWait<RtBase, Object>(activity, this);
				activity.mcApp.httpUtil.requestTimelineUpdate(mupdates, listener);
			}
		}
		
		private void onUpdateBack(boolean sucess)
		{
			if (sucess)
			{
				if (type==6) //本地笔记是另一套方案
				{
					updateNote(activity.mcApp,card, uuid,remark);
				}
				else
				{
					activity.mcApp.timelineMain.updateRemark(card, type, uuid, remark);
				}
			}
			// back receives the outcome whether or not the update succeeded.
			if (back!=null) back.onObjectBack(sucess);
		}
		
		private ModTimeline.ModUpdateMeet[] crUpdateMeet(long time)
		{
			ModTimeline.ModUpdateMeet[] mupdate = null;
			if (type==4) {
				ModTimeline.ModUpdateMeet meet = new ModTimeline.ModUpdateMeet();
				meet.metuuid = uuid;
				meet.time = time;
				meet.remark = remark;
				mupdate = new ModTimeline.ModUpdateMeet[]{meet};
			}
			return mupdate;
		}

	}
}
