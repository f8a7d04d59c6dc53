/*
 * Holds the activity it was built with and finishes it on every broadcast it receives, whatever
 * the intent holds.
 */
package cn.meldetro.app.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到登记的广播后关闭所属界面
 */
public class FinishReceiver extends BroadcastReceiver {
	private Activity activity;

	public FinishReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
