/*
 * Tracks one StatusBox per request id in a SparseArray so requests can be refused as repeats or
 * cancelled. get, getAlways and putNull take no lock of their own; SameExecute calls them inside
 * blocks synchronized on this manager, the lock that cancel and cancelAll hold.
 */
package cn.meldetro.ctrl.http;

import android.util.SparseArray;

public class StatusManager {

    public interface StatusFace {
		int STATUS_NORMAL = 0;
		int STATUS_CANCEL = 1;
	}

	// 请求状态
	public static class StatusBox {
		public int status;
	}

	// 存储请求状态
	private SparseArray<StatusBox> mArray;

	public StatusManager() {
		mArray = new SparseArray<StatusBox>();
	}

	public StatusBox get(int phpFileName) {
		// Returns null both for an id never stored and for a slot cleared by putNull or cancel.
		if (mArray.size() > 0 && mArray.indexOfKey(phpFileName) >= 0)
			return mArray.get(phpFileName);
		return null;
	}

	public StatusBox getAlways(int phpFileName) {
		StatusBox statusBox = mArray.get(phpFileName);
		if (statusBox == null) {
			statusBox = new StatusBox();
			mArray.put(phpFileName, statusBox);
		}
		return statusBox;
	}

	public void putNull(int phpFileName) {
		mArray.put(phpFileName, null);
	}

	public synchronized void cancel(int phpFileName) {
		StatusBox sb = mArray.get(phpFileName);
		// The box is marked before its slot is cleared, so a running request still sees the cancel
		// through its own reference.
		if (sb != null) {
			// 修改状态并移除
			sb.status = StatusFace.STATUS_CANCEL;
			mArray.put(phpFileName, null);
		}
	}

	public synchronized void cancelAll() {
		for (int ix = 0; ix < mArray.size(); ix++) {
			StatusBox status = mArray.valueAt(ix);
			if (status != null) {
				status.status = StatusFace.STATUS_CANCEL;
				mArray.setValueAt(ix, null);
			}
		}
	}
}
