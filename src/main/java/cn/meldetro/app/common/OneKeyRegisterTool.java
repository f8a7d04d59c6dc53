/*
 * Handles the register button in one of two ways, chosen once from PartyApi.isGold when the tool
 * is created. Gold users get one-key registration: a progress dialog shows while oneKeyRegister
 * sends an SMS, and the result is posted back to the calling thread. Other users go straight to
 * ActivityRegister. A failed result opens ActivityRegister with a toast. A number already
 * registered brings up a dialog that leads to ActivityLogin. Any other result opens
 * ActivityRegister with isQuickReg set.
 */
package cn.meldetro.app.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.activity.ActivityLogin;
import cn.meldetro.app.register.ActivityRegister;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.RtOther;
import cn.meldetro.ctrl.party.PartyApi;

public class OneKeyRegisterTool implements View.OnClickListener, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener, DefineFace {

	private MCBaseActivity mContext;
	private ProgressDialog progressDialog;
	private boolean isGold;

	public OneKeyRegisterTool(MCBaseActivity context) {
		mContext = context;

		// The dialog is created and cancelled right away, so later calls only need show(). The
		// cancel happens before the cancel listener is attached, so building the tool does not
		// close oneKeyRegister.
		progressDialog = ProgressDialog.show(mContext, "注册中...", "自动注册大概30秒。\n运营商可能会收取普通短信费用。", true, true);
		progressDialog.cancel();
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, whether the user does it or onBack does, closes the
				// one-key registration.
				mContext.mcApp.oneKeyRegister.close();
			}
		});
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		isGold = PartyApi.isGold(context);
	}

	@Override
	public void onClick(View v) {
		if (isGold) {
			GAUtil.sendEvent(mContext.mcApp, 105, null, null, null);
			onOneKeyRegister();
		} else {
			GAUtil.sendEvent(mContext.mcApp, 101, null, null, null);
			onRegister();
		}
	}


	/**
	 * Every result first cancels the progress dialog, which also triggers the listener that closes
	 * oneKeyRegister.
	 */
	private void onBack(RtOther rt) {
		progressDialog.cancel();
		// A null result and any non-zero result code are both treated as failure.
		if (rt == null || rt.result != 0) {
			mContext.showActivity(ActivityRegister.class);
			Toast.makeText(mContext, "一键注册失败", Toast.LENGTH_SHORT).show();
		} else {
			if (rt.status == 1) { // 该手机号码已注册
				new AlertDialog.Builder(mContext)
						.setTitle("重复注册")
						.setMessage(String.format("该手机号码%s已注册过。", rt.telno))
						.setPositiveButton("登录", this)
						.setOnCancelListener(this)
						.show();

			} else {
				Intent intent = new Intent(mContext, ActivityRegister.class);
				intent.putExtra("isQuickReg", true);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * The "登录" button and cancelling the duplicate-number dialog do the same thing: they open
	 * ActivityLogin unless the current activity already is one.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) { // alert dialog click
		if (!(mContext instanceof ActivityLogin)) {
			Intent intent = new Intent(mContext, ActivityLogin.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) { // alert dialog cancel
		if (!(mContext instanceof ActivityLogin)) {
			Intent intent = new Intent(mContext, ActivityLogin.class);
			mContext.startActivity(intent);
		}
	}

	private void onOneKeyRegister() {
		// Without network it returns silently, with no dialog and no message.
		if (!UsefulApi.isNetAvailable(mContext)) return;

		progressDialog.show();
		final Handler handler = new Handler();
		mContext.mcApp.oneKeyRegister.sendSMS(mContext.mcApp, new SameExecute.HttpBack<RtOther>() {
			@Override
			public void onHttpBack(final RtOther rt, int resultCode, String resultInfo) {
				// onBack is posted through a handler built on the thread that ran
				// onOneKeyRegister, so the dialog and activity calls happen on that thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onBack(rt);
					}
				});
			}
		});
	}

	private void onRegister() {
		mContext.showActivity(ActivityRegister.class);
	}

}
