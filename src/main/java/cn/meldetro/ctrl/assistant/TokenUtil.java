/*
 * Keeps the job token current: each time the app comes to the foreground, checkToken requests a
 * new token if the logged-in user has none dated from today's midnight on. A successful reply with
 * a non-empty token stores the token and its time in the user preferences, while an empty token is
 * ignored. A nonzero result clears the singleton, removes the foreground handler, runs the shared
 * logout and opens the login screen with a token error message. A missing reply changes nothing,
 * so the next foreground event tries again.
 */
package cn.meldetro.ctrl.assistant;

import android.content.Intent;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.RtToken;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.LogoutUtil;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.Calendar;
import java.util.Date;

public class TokenUtil {
	private static TokenUtil instance;

	public static TokenUtil register(MCApplication context) {
		if (instance == null) {
			instance = new TokenUtil(context);
		}
		return instance;
	}

	private MCApplication m_context;

	public TokenUtil(MCApplication context) {
		m_context = context;
		m_context.eventAssistant.register("ASSISTANT_HOME", DefineFace.ASSISTANT_HOME_FOCUS, runnable);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			checkToken();
		}
	};

	public void checkToken() {
		if (XmlHolder.getUser().accountid > 0 && XmlHolder.getUser().user_id > 0) {
			long tokenTime = XmlHolder.getUser().tokenTime;
			// todayTime is in epoch seconds, so tokenTime is compared in seconds: a token stamped
			// yesterday at 23:00 lies below today's midnight and is refreshed, one stamped today
			// at 00:05 is kept until the next day.
			if (tokenTime == 0 || tokenTime < todayTime()) {
				requestToken();
			}
		}
	}

	/** 刷新jobtoken */
	private void requestToken() {
		m_context.httpUtil.requestToken("refreshtoken", new SameExecute.HttpBack<RtToken>() {
			@Override
			public void onHttpBack(RtToken request, int httpStatus, String message) {
				if (null != request) {
					if (request.result == 0) {
						if (!TextUtils.isEmpty(request.jobtoken)) {
							XmlHolder.getUser().jobtoken = request.jobtoken;
							XmlHolder.getUser().tokenTime = request.time;
							PreferencesManager.putEx(m_context, XmlHolder.getUser());
						}
					} else {
						// Resetting instance first lets a later register after re-login build a
						// fresh object.
						instance = null;
						m_context.eventAssistant.unregister(runnable);
						LogoutUtil.getInstance().logout(m_context);
						Intent intent = new Intent();
						intent.setClass(m_context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("logout", m_context.getString(R.string.logout_account_token_error));
						m_context.startActivity(intent);
					}
				}
			}
		});
	}

	private Long todayTime() {
		Calendar cal = Calendar.getInstance();
		// Sets the time of day to 00:00:00 in the default time zone; the millisecond field is left
		// as it was, but the division by 1000 drops it, giving midnight in epoch seconds.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Date date = cal.getTime();
		return date.getTime() / 1000;
	}
}
