/*
 * Logs the user out when the account's mobile details change on the server. A single instance,
 * created through register, requests account info each time the app comes to the foreground,
 * provided a user and an account are set. If the reply's jobmobile or jobmobcode differs from the
 * stored user, or the reply has a nonzero result, logout clears the instance, removes the
 * foreground handler, runs the shared logout and opens the login screen in a new task with a
 * message. A missing reply changes nothing.
 */
package cn.meldetro.ctrl.assistant;

import android.content.Intent;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.RtAccount;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.LogoutUtil;

import java.io.Serializable;

public class SwitchUtil implements DefineFace, Serializable {
	private static final long serialVersionUID = 1L;
	private static SwitchUtil instance;

	/**
	 * Returns the existing instance, creating it on the first call; after logout resets instance,
	 * the next call builds and registers a new one.
	 */
	public static SwitchUtil register(MCApplication context) {
		if (instance == null) {
			instance = new SwitchUtil(context);
		}
		return instance;
	}

	private MCApplication m_context;

	public SwitchUtil(MCApplication context) {
		m_context = context;
		m_context.eventAssistant.register("ASSISTANT_HOME", ASSISTANT_HOME_FOCUS, runnable);
	}

	/**
	 * Field initializers run before the constructor body, so runnable is already set when the
	 * constructor registers it; logout unregisters this same object.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			requestAccountInfo();
		}
	};

	public synchronized void requestAccountInfo() {
		if (XmlHolder.getUser().accountid > 0 && XmlHolder.getUser().user_id > 0) {
			m_context.httpUtil.requestAccount("getuserinfo", new SameExecute.HttpBack<RtAccount>() {
				@Override
				public void onHttpBack(RtAccount request, int httpStatus, String message) {
					if (null != request) {
						if (request.result == 0) {
							String mobile = request.jobmobile;
							String mobcode = request.jobmobcode;
							// A change in either field is enough to log the user out.
							if (!mobile.equals(XmlHolder.getUser().jobmobile) || !mobcode.equals(XmlHolder.getUser().jobmobcode)) {
								logout(R.string.logout_account_change_eixt);
							}
						} else {
							logout(R.string.logout_account_change_eixt);
						}
					}
				}
			});

		}
	}

	private void logout(int msgid) {
		// Clearing the singleton lets a later register build a fresh instance.
		instance = null;
		m_context.eventAssistant.unregister(runnable);
		LogoutUtil.getInstance().logout(m_context);
		Intent intent = new Intent();
		// NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
		// the existing back stack so logged-in screens cannot be returned to.
		intent.setClass(m_context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("logout", m_context.getString(msgid));
		m_context.startActivity(intent);
	}

}
