/*
 * Delivers status changes to a listener on a background thread, in order. setStatus queues a
 * status and starts a worker thread if none is running. The worker calls onChange with the head of
 * the queue, then pops it into current, until the queue is empty. Queuing a status that is already
 * pending drops it and every status after it, then appends it again. getStatu reports the last
 * delivered status; getStatuDes reports the status being delivered or next due.
 */
package cn.meldetro.module.multitools;

public class MultiStatusManager implements Runnable {

	private ChangeListener listener;

	private int[] array;
	private int arraySize;
	private int current;
	private boolean isRun;

	public MultiStatusManager(ChangeListener listener, int arraysize) {
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		this.listener = listener;
		array = new int[arraysize];
		arraySize = 0;
		current = 0;
		isRun = false;
	}

	/**
	 * Starts a worker only when none is running; the check is made under the same lock the worker
	 * holds when it stops.
	 */
	public synchronized void setStatus(int statu) {
		syncPush(statu);
		if (isRun == false) {
			isRun = true;
			new Thread(this).start();
		}
	}

	public int getStatu() {
		return current;
	}

	/**
	 * Returns the head of the pending queue if there is one, otherwise the last delivered status.
	 */
	public int getStatuDes() {
		if (arraySize > 0) {
			return array[0];
		} else {
			return current;
		}
	}

	/**
	 * If the status is already queued, arraySize is cut back to its index. With [3,5,7] pending,
	 * pushing 5 leaves [3,5]. The queue holds at most arraysize pending values; a further new
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	private synchronized void syncPush(int statu) {
		for (int i = 0; i < arraySize; i++) {
			if (array[i] == statu) {
				arraySize = i;
				break;
			}
		}
		array[arraySize++] = statu;
	}

	/**
	 * Removes the head and shifts the rest left. With an empty queue it returns current unchanged.
	 */
	private synchronized int syncPop() {
		int result = current;
		if (arraySize > 0) {
			result = array[0];
			System.arraycopy(array, 1, array, 0, --arraySize);
		}
		return result;
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				if (arraySize == 0) {
					isRun = false;
					return;
				}
			}
			// onChange runs outside the lock, so setStatus is not blocked during the callback.
			// current changes only after onChange returns, so getStatu still reports the previous
			// status while the callback runs.
			listener.onChange(array[0]);
			current = syncPop();
		}
	}

	public interface ChangeListener {
		void onChange(int statu);
	}
}
