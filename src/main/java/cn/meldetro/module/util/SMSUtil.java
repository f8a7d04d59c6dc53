/*
 * Sends a text message through the default SmsManager and reports whether sending succeeded
 * through one callback. Each call registers its own receiver on the application context under a
 * fresh action name. It wraps that action in a PendingIntent and attaches it to the last message
 * part only. When the platform broadcasts the send result, the receiver unregisters itself and
 * passes true for RESULT_OK and false for any other code.
 */
package cn.meldetro.module.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 发送短信，发送结果回调到主线程
 */
public class SMSUtil {
	private static final String ACTION_SENT = "cn.meldetro.sms.SENT";

	public interface SMSBack {
		void onSMSBack(boolean sucess);
	}

	public static void send(Context context, String mobile, String content, final SMSBack back) {
		final Context app = context.getApplicationContext();
		// The nanoTime suffix makes the action unique per call, so two sends in flight each
		// receive only their own result.
		String action = ACTION_SENT + System.nanoTime();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				app.unregisterReceiver(this);
				back.onSMSBack(getResultCode() == Activity.RESULT_OK);
			}
		}, new IntentFilter(action));
		PendingIntent sent = PendingIntent.getBroadcast(app, 0,
				new Intent(action).setPackage(app.getPackageName()), PendingIntent.FLAG_ONE_SHOT);
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(content);
		// 长短信只在最后一段发送后回调一次
		ArrayList<PendingIntent> sents = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			sents.add(i == parts.size() - 1 ? sent : null);
		}
		// No delivery intents are passed, so the callback reflects sending only, not whether the
		// recipient received the message.
		sms.sendMultipartTextMessage(mobile, null, parts, sents, null);
	}
}
