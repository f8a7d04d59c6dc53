/*
 * Repeats a Runnable on the creating thread's Handler every delayMillis until stopped, re-posting
 * itself after each run.
 */
package cn.meldetro.app.communicaterecord;

import android.os.Handler;

/**
 * 利用Handler实现的定时器，
 * start()后传入的Runnable.run()会在创建本对象的线程上被反复触发，每次间隔delayMillis（第一次也有此延时），直到stop()。
 */
public class HandlerTimer implements Runnable /*内部的handler需要使用到本Runnable对象*/{
	private Handler handler;
	private Runnable run;
	private boolean go;//标记定时是否进行
	private long delayMillis;
	public HandlerTimer(Runnable run, long delayMillis){
		this.run = run;
		this.delayMillis = delayMillis;
		handler = new Handler();
	}

	@Override
	public void run() {
		// go is checked again after run.run(), so a stop() made inside the task prevents the next
		// post.
		if (go) run.run();
		if (go) handler.postDelayed(this, delayMillis);//调用本类的接口启动自己的下一次定时
	}
	
	public void start(){//开始
		// A second start() does not queue a second chain.
		if (go) return;
		go = true;
		handler.postDelayed(this, delayMillis);
	}
	
	public void stop(){//停止
		go = false;
		handler.removeCallbacks(this);
	}
	
}
