/*
 * Supplies the single "delete communication records" entry of the timeline activity's menu.
 * Selecting it asks for confirmation in an alert dialog, and confirming sends a delete request for
 * the current card through HttpMumWait. HttpMumWait passes the reply to beforeHttpBack and then to
 * onHttpBack. On a zero result, beforeHttpBack removes the card's timeline data locally, and
 * onHttpBack reloads the list from local storage and reports the outcome in a toast.
 */
package cn.meldetro.app.timeline;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.menuhelper.MenuItemInterface;

import java.util.ArrayList;

public class ModuleMenuDelete implements MenuItemInterface,
		DialogInterface.OnClickListener, HttpMumWait.HttpBackEx<RtBase, RtBase> {

	private ActivityTimeline activity;

	public ModuleMenuDelete(ActivityTimeline activity) {
		this.activity = activity;
	}

	// --------------------------------------------------- 实现接口：MenuItemInterface

	@Override
	public int getIcon() { return 0; }

	@Override
	public int getName() { return R.string.delete_communication_about_he; }

	@Override
	public boolean isShow() { return true; }

	@Override
	public void onSelected() {
		String msg;
		ModCard card = activity.getCard();
		// The warning names the card; without a card the dialog shows an empty message.
		if (card != null) msg = String.format(activity.getString(R.string.can_not_retrieve_operation), card.name);
		else msg = "";
		new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.delete_communication_about_he)
				.setMessage(msg)
				.setPositiveButton(R.string.delete_record, this)
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	// -------------------------------------------------------- 实现接口：OnClickListener

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ModCard card = activity.getCard();
		// Without a card no request is sent.
		if (null == card) return;

		HttpMumWait<RtBase, RtBase> wait;
		wait = new HttpMumWait<RtBase, RtBase>(activity, this);

		int httpId = activity.mcApp.httpUtil.requestTimelineDelete2(card.cid, wait);
		wait.show(httpId, "提示", "正在提交...");
	}

	// ----------------------------------------------- 实现接口：HttpBackEx<RtBase, RtBase>

	@Override
	public RtBase beforeHttpBack(RtBase rt) {
		// Only result 0 counts as success; a null reply means the request itself failed.
		if (null != rt && rt.result == 0) {
			activity.mcApp.timelineMain.deleteOneCard(activity.getCard());
		}
		return rt;
	}

	@Override
	public void onHttpBack(RtBase rt, int code, String info) {
		if (null == rt) activity.showLongToast("通讯失败");
		else if (rt.result != 0) activity.showLongToast(rt.errinfo);
		else {
			// The list is reloaded from local storage so it reflects the deletion done in
			// beforeHttpBack.
			activity.dataCenter.updateLocal();
			activity.showLongToast("删除成功");
		}
	}

	// ---------------------------------------------------------------- 静态方法

	public static ArrayList<MenuItemInterface> buildMenuList(ActivityTimeline activity) {
		ArrayList<MenuItemInterface> rt = new ArrayList<MenuItemInterface>();
		rt.add(new ModuleMenuDelete(activity));
		return rt;
	}

}
