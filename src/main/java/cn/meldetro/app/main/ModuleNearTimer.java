/*
 * Every 2500 ms, tells the activity's contact adapter its data changed, driven by HandlerTimer.
 * start stops the timer first and restarts it only when passed true.
 */
package cn.meldetro.app.main;

import cn.meldetro.app.timeline.HandlerTimer;

public class ModuleNearTimer implements Runnable {
	
	ActivityMain activity;
	HandlerTimer timer;
	
	public ModuleNearTimer(ActivityMain activity) {
		this.activity = activity;
		timer = new HandlerTimer(this, 2500L);
	}
	
	public void start(boolean isStart) {
		timer.stop();
		if (isStart)
			timer.start();
	}
	
	@Override
	public void run() {
		activity.getContactAdapter().notifyDataSetChanged();
	}
}
