/*
 * Wraps a SearchingLocation lookup with a 30-second timeout. The first location found is passed to
 * back and the lookup stops. (0, 0) is reported instead when the network is unavailable or the
 * delayed FAIL_WHAT timeout message fires. That message lives on a Handler created on the main
 * thread, and getState reports whether it is still pending. start and stop do nothing until the
 * handler exists.
 */
package cn.meldetro.app.timeline;

import cn.meldetro.app.communicaterecord.SearchingLocation;
import android.os.Handler;
import android.os.Message;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;

public class SearchingLocationEx implements SearchingLocation.LocationBack {

	private static final int FAIL_WHAT = 200;
	private static final int FAIL_DELAY = 30 * 1000;

	private MCApplication mcApp;
	private MyHandler handler;
	private SearchingLocation.LocationBack back;
	private SearchingLocation location = null;

	// ---------------------------------------------- 构造函数

	public SearchingLocationEx(MCApplication mcApp, SearchingLocation.LocationBack back) {
		this.mcApp = mcApp;
		this.back = back;
		// The Handler is created through ThreadOrMain on the main thread, so it uses the main
		// looper and handleMessage runs there.
		ThreadOrMain.runMain(mcApp.handler, new Runnable() {
			@Override
			public void run() {
				handler = new MyHandler();
			}
		});
	}

	// ---------------------------------------------------------------- 外部接口

	public void start() {
		if (null != handler) {
			if (UsefulApi.isNetAvailable(mcApp)) {
				// A pending timeout means a lookup is already running, so the old timeout is only
				// removed and the 30-second window restarts without a second lookup.
				if (handler.hasMessages(FAIL_WHAT)) {
					handler.removeMessages(FAIL_WHAT);
				}
				else {
					location = new SearchingLocation(mcApp, this);
					location.enableMyLocation();
				}
				handler.sendEmptyMessageDelayed(FAIL_WHAT, FAIL_DELAY);
			}
			else {
				// Without a network, any running lookup is cleaned up and (0, 0) is reported at
				// once.
				stop();
				if (null != back) back.onLocationBack(0, 0);
			}
		}
	}

	public void stop() {
		if (null != handler) {
			handler.removeMessages(FAIL_WHAT);
			if (null != location) {
				location.disableMyLocation();
				location.close();
				location = null;
			}
		}
	}

	public boolean getState() { return (null != handler && handler.hasMessages(FAIL_WHAT)); }

	// ----------------------------------------------------	实现接口：SearchingLocation.LocationBack

	@Override
	public void onLocationBack(double geoLongitude, double geoLatitude) {
		// The lookup and the timeout are cleared before the result is passed on.
		stop();
		if (null != back) back.onLocationBack(geoLongitude, geoLatitude);
	}

	// ----------------------------------------------- 类：MyHandler

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A timeout ends the lookup and reports (0, 0) in place of a location.
			stop();
			if (null != back) back.onLocationBack(0, 0);
		}

	}

}
