package cn.meldetro.module.util;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs every registered task on a single thread, checked once a second, so a task's period is
 * rounded to whole ticks.
 */
public class TimerAssistantUtil extends TimerTask {

	private ScheduledExecutorService pool = Executors
			.newScheduledThreadPool(1);
	private List<OneTask> list = new ArrayList<OneTask>();

	/**
	 * A static lock, so it is shared by all instances.
	 */
	private static final int[] sync = new int[0];

	private static final int TIME_STEP = 1000; // 1 s
	private static final int TIME_SMALL = 333;

	public TimerAssistantUtil() {
		super();
		pool.scheduleAtFixedRate(this, TIME_STEP, TIME_STEP,
				TimeUnit.MILLISECONDS); // 每隔1 s 执行一次 the most min action :
										// 1 s
	}

	public void schedule(Runnable task, long delay) {
		schedule(task, delay, delay);
	}

	/**
	 * Schedule the task.
	 * 
	 * @param task
	 * @param delay
	 *            执行间隔，delay <= 0 时取消该任务
	 * @param first
	 *            第一次执行前的延迟
	 */
	public void schedule(Runnable task, long delay, long first) {

		if (task == null)
			return;

		if (delay > 0) {
			// last is set so the first run falls about first ms from now, since a run is due when
			// last + delay is reached.
			long set = System.currentTimeMillis();
			long last = set - delay + first;
			boolean have = false;
			synchronized (sync) {
				for (OneTask ot : list) {
					// Registering a task again replaces its timing rather than adding a second
					// entry.
					if (task.equals(ot.task)) {
						ot.delay = delay;
						ot.last = last;
						ot.since = set;
						have = true;
						break;
					}
				}

				if (!have)
					list.add(new OneTask(task, delay, last));
			}
		} else { // cancel
			synchronized (sync) {
				for (int i = 0; i < list.size(); ++i) {
					if (task.equals(list.get(i).task)) {
						list.remove(i);
						break;
					}
				}
			}
		}
	}

	private static class OneTask {
		Runnable task;
		long delay;
		long last;
		long since = System.currentTimeMillis(); // when last was set

		public OneTask(Runnable task, long delay, long last) {
			super();
			this.task = task;
			this.delay = delay;
			this.last = last;
		}
	}

	@Override
	public void run() {
		try {
			final long now = System.currentTimeMillis();
			// The 333 ms tolerance lets a task due just before the next tick run on this tick.
			final long big = now + TIME_SMALL;
			for (int i = 0; i < list.size(); ++i) {
				OneTask ot = null;
				synchronized (sync) {
					if (i < list.size()) {
						ot = list.get(i);
					}
				}

				if (ot != null) {
					// The time last was set lies in the future, e.g. after the clock moved back,
					// so the period restarts from now.
					if (ot.since > big) { // 异常数据：不触发 last 可能出错 重新从next周期开始
						ot.last = now;
						ot.since = now;
					} else if (big > ot.last + ot.delay) {
						// 到期：记下本次时间后执行
						ot.last = now;
						ot.since = now;
						// Tasks run outside the lock, so schedule can change the list meanwhile;
						// indices can shift and skip an entry once.
						ot.task.run();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
