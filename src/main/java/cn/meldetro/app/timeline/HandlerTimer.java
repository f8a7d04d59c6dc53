/*
 * Runs a Runnable repeatedly, delayMillis apart, between start and stop, on the thread whose
 * Looper the Handler was created on.
 */
package cn.meldetro.app.timeline;

import android.os.Handler;

public class HandlerTimer implements Runnable {

	private boolean go;
	private Handler handler;
	private Runnable run;
	private long delayMillis;

	public HandlerTimer(Runnable run, long delayMillis) {
		this.run = run;
		this.delayMillis = delayMillis;
		handler = new Handler();
	}

	public void run() {
		if (go) {
			run.run();
		}
		// go is checked again here, so a stop made inside run.run keeps the next round from being
		// posted.
		if (go) {
			handler.postDelayed(this, delayMillis);
		}
	}

	// 启动定时器
	public void start() {
		if (!go) {
			go = true;
			handler.postDelayed(this, delayMillis);
		}
	}

	// 取消定时器
	public void stop() {
		go = false;
		handler.removeCallbacks(this);
	}

}
