/*
 * Builds and shows, on construction, a dialog saying the user must register. Registering opens the
 * backup screen; the cancel button and backing out both return control to the calling app using
 * the stored open-in data.
 */
package cn.meldetro.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.ActivityBackUpRightNow;
import cn.meldetro.app.open.OpenInData;
import cn.meldetro.app.open.OpenUtility;

public class OpenRegisterAlertDlg implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener{
	
	private MCBaseActivity activity;
	
	public OpenRegisterAlertDlg(MCBaseActivity activity) {
		this.activity = activity;
		// String.format puts the app name into the you_need_register pattern.
		String message = String.format(activity.getString(R.string.you_need_register), activity.getString(R.string.party_option_appname));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.need_register)
				.setMessage(message)
				.setPositiveButton(R.string.register_now, this)
				.setNegativeButton(R.string.cancel, this)
				.setOnCancelListener(this)
				.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			activity.showActivity(ActivityBackUpRightNow.class);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			backToOtherApp();
			break;
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		backToOtherApp();
	}
	
	/**
	 * Reads the stored open-in data before clearing it, so the saved value reaches OpenUtility
	 * while the store is left empty for later use.
	 */
	private void backToOtherApp() {
		OpenInData inData = activity.mcApp.remember.getOpenInData();
		activity.mcApp.remember.setOpenInData(null);
		OpenUtility.backToOtherApp(activity, inData);
	}
}
