/*
 * Handles clicks from the account-management dialog and from the confirmation dialogs it opens. A
 * non-negative index is a list pick; it is mapped through arr to a string resource id that selects
 * the action: log out after confirmation, edit the password, bind weibo, or ask to unbind. The
 * unbind confirmation reuses this listener, so its positive button arrives here as a negative
 * index and performs the unbind.
 */
package cn.meldetro.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityEditPwd;
import cn.meldetro.app.activity.ActivityWelcome;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;

import java.util.ArrayList;

public class ListenerAccountManageDialog implements DialogInterface.OnClickListener, DefineFace {
	
	private ActivityMain activity;
	/**
	 * String resource ids in the same order as the dialog's list entries.
	 */
	private ArrayList<Integer> arr;
	
	public ListenerAccountManageDialog(ActivityMain activity, ArrayList<Integer> arr) {
		super();
		this.activity = activity;
		this.arr = arr;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		// Dialog button constants are negative, which keeps them apart from list indices that
		// start at 0.
		if (which < 0){
			switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				activity.mcApp.weiboMain.unbindWeibo();
				break;
			default:
				break;
			}
		} else {
			// An index beyond arr is ignored.
			if (which < arr.size()){
				onItemClick(arr.get(which));
			}
		}
    }

	private void onItemClick(int stringId) {
		switch (stringId) {

		case R.string.log_out:
			// Each action sends an analytics event with its own numeric code before acting.
			GAUtil.sendEvent(activity.mcApp, 502, null, null, null);
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.mcApp.httpUtil.logout();
					activity.showActivity(ActivityWelcome.class);
					// Finishing after launching the welcome screen removes the main screen from
					// the back stack.
					activity.finish();
            }
			};
			new AlertDialog.Builder(activity).setTitle(R.string.log_out_confirm)
					.setMessage(R.string.log_out_soon)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(R.string.log_out, ocl)
					.setNegativeButton(R.string.cancel, null).show();
			break;

		case R.string.edit_password:
			GAUtil.sendEvent(activity.mcApp, 501, null, null, null);
			activity.showActivity(ActivityEditPwd.class);
			break;

		case R.string.bind_sina_weibo:
			GAUtil.sendEvent(activity.mcApp, 230, null, null, null);
			activity.mcApp.weiboMain.bindWeibo(activity, null);
			break;

		case R.string.unbind_sina_weibo:
			GAUtil.sendEvent(activity.mcApp, 231, null, null, null);
			new AlertDialog.Builder(activity)
					.setTitle(R.string.is_bind_sina_weibo)
					.setMessage(R.string.unbind_alert)
					.setPositiveButton(R.string.unbind, this)
					.setNegativeButton(R.string.cancel, null)
					.show();

		default:
			break;

		}
	}

}
