/*
 * Wraps a location lookup with a 30-second timeout and a network check, reporting the outcome to
 * the given callback. It reports real coordinates when SearchingLocation answers, or 0,0 when
 * there is no network or the timer fires. The handler is created through ThreadOrMain.runMain with
 * the app handler, so start and stop do nothing until that runnable has run. The pending delayed
 * message is the timer, and whether it is pending is what getState reports.
 */
package cn.meldetro.app.communicaterecord;

import android.os.Handler;
import android.os.Message;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;

public class SearchingLocationEx implements SearchingLocation.LocationBack {
	private static final int FAIL_WHAT = 200;
	private static final int FAIL_DELAY = 30000;

	private MCApplication mcApp;
	private SearchingLocation.LocationBack back;
	private SearchingLocation location = null;

	public SearchingLocationEx(MCApplication mcApp, SearchingLocation.LocationBack back) {
		this.mcApp = mcApp;
		this.back = back;
		ThreadOrMain.runMain(mcApp.handler, new Runnable() {
			@Override
			public void run() {
				handler = new MyHandler();
			}
		});
	}

	public void start() {
		if (handler != null) {
			if (UsefulApi.isNetAvailable(mcApp)) {
				// A pending timeout means a lookup is already running, so only the timer is
				// restarted instead of opening a second SearchingLocation.
				if (handler.hasMessages(FAIL_WHAT)) {
					handler.removeMessages(FAIL_WHAT);
				} else {
					location = new SearchingLocation(mcApp, this);
					location.enableMyLocation();
				}
				handler.sendEmptyMessageDelayed(FAIL_WHAT, FAIL_DELAY);
			} else {
				stop();
				if (back != null) {
					back.onLocationBack(0, 0);
				}
			}
		}
	}

	public void stop() {
		if (handler != null) {
			handler.removeMessages(FAIL_WHAT);
			if (location != null) {
				location.disableMyLocation();
				location.close();
				location = null;
			}
		}
	}

	public boolean getState() {
		// Needs the handler to exist already; true only while a timeout is pending.
		return handler.hasMessages(FAIL_WHAT);
	}

	private MyHandler handler;

	private class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Timeout path: the lookup is torn down and 0,0 is reported as the failure value.
			stop();
			if (back != null) {
				back.onLocationBack(0, 0);
			}
		}
	}

	@Override
	public void onLocationBack(double la, double lo) {
		// Stopping first cancels the timer, so a late timeout cannot report 0,0 after a real fix.
		stop();
		if (back != null) {
			back.onLocationBack(la, lo);
		}
	}

}
