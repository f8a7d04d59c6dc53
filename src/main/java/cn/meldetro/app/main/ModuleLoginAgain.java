/*
 * Gets a new login when the stored user token is null or empty: onStart shows a progress dialog
 * and calls requestLoginAgain with this object as callback. The reply is handled on the UI thread,
 * where a null reply or a non-zero result shows a retry dialog. Weibo users (status 1) also get a
 * binding button, and others get a log-out button. Cancelling a retry dialog asks whether to exit,
 * and declining or cancelling that returns to onStart. onStop dismisses whichever alert was shown
 * last.
 */
package cn.meldetro.app.main;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityLogin;
import cn.meldetro.app.activity.ActivityWelcome;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtOther;

/**
 * 再次登陆
 */
public class ModuleLoginAgain implements SameExecute.HttpBack<RtOther>, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	
	private ActivityMain activity;
	
	/**
	 * Kept across retries, so onStart shows the existing dialog again instead of creating a new
	 * one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the most recently shown alert; each new alert overwrites it, so onStop dismisses only
	 * the latest.
	 */
	private AlertDialog alertDialog;
	
	public ModuleLoginAgain(ActivityMain activity) {
		this.activity = activity;
		progressDialog = null;
		alertDialog = null;
	}
	
	@Override
	public void onHttpBack(final RtOther rt, int code, String info) {
		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise, so the dialogs below are always built there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onBack(rt);
			}
		});
	}
	
	void onBack(RtOther rt) {
		if (progressDialog != null)
			progressDialog.dismiss();
		if (rt == null) {
			alertDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.application_update_fail)
					.setMessage(R.string.please_retry)
					.setPositiveButton(R.string.retry, this)
					.setOnCancelListener(this).show();
			return;
		}
		// Result 0 shows nothing more; the progress dialog was already dismissed above.
		if (rt.result == 0) {// 获取成功
		} else {
			if (XmlHolder.getUser().user_status == 1) {// 微薄登录
				alertDialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.application_update_fail)
						.setMessage(R.string.please_retry)
						.setPositiveButton(R.string.retry, this)
						.setNeutralButton(R.string.binding, this)
						.setOnCancelListener(this).show();
			} else {
				alertDialog = new AlertDialog.Builder(activity)
						.setTitle(R.string.application_update_fail)
						.setMessage(R.string.please_retry)
						.setPositiveButton(R.string.retry, this)
						.setNegativeButton(R.string.log_out, this)
						.setOnCancelListener(this).show();
			}
		}
	}
	
	/**
	 * Handles the exit confirmation: positive finishes the activity, while negative or cancel
	 * calls onStart again.
	 */
	private class ExitListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			onStart();
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				activity.finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				onStart();
				break;
			}
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		ExitListener listener = new ExitListener();
		alertDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.exit_app)
				.setMessage(R.string.exit_app_confirm)
				.setPositiveButton(R.string.ok, listener)
				.setNegativeButton(R.string.cancel, listener)
				.setOnCancelListener(listener)
				.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive retries. Neutral exists only on the Weibo dialog and opens login. Negative
		// exists only on the other dialog and logs out, opens the welcome screen and finishes.
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			onStart();
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			activity.showActivity(ActivityLogin.class);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			activity.mcApp.httpUtil.logout();
			activity.showActivity(ActivityWelcome.class);
			activity.finish();
			break;
		}
	}
	
	public void onStart() {
		// Does nothing when a token is present, so calls made after a token has been stored send
		// no request.
		if (XmlHolder.getUser().user_token == null ||
				XmlHolder.getUser().user_token.length() == 0) {
			if (progressDialog != null)
				progressDialog.show();
			else
				progressDialog = activity.showProgressDialog(R.string.please_wait, R.string.application_updating, true, true, null);
			activity.mcApp.httpUtil.requestLoginAgain(this);
		}
	}
	
	public void onStop() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
}
