/*
 * Tracks a fixed number of boolean switches and tells the listener when a change leaves all of
 * them off (false) or all of them on (true). Mixed states produce no call. Only set notifies;
 * setAll changes every switch silently.
 */
package cn.meldetro.module.multitools;

public class MultiOnOff {

	private boolean[] array;
	private OnOffListener listener;

	public MultiOnOff(OnOffListener listener) {
		this(listener, 2);
	}

	/**
	 * num is the number of switches and must be at least 1. All switches start off, and a code
	 * passed to get or set must lie in 0..num-1.
	 */
	public MultiOnOff(OnOffListener listener, int num) {
		if (num < 1) {
			throw new IllegalArgumentException("num must bigger then 1!");
		}
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		this.listener = listener;
		array = new boolean[num];
	}

	public boolean get(int code) {
		return array[code];
	}

	public void set(int code, boolean isOn) {
		// Setting a switch to its current value returns without notifying, so repeated sets do not
		// fire the listener again.
		if (array[code] != isOn) {
			array[code] = isOn;
			go();
		}
	}

	public void setAll(boolean isOn) {
		for (int i = 0; i < array.length; i++) {
			array[i] = isOn;
		}
	}

	/**
	 * Counts the switches that are on. With 3 switches, counts of 0 and 3 notify, while 1 or 2 do
	 * not.
	 */
	private void go() {
		int onnum = 0;
		for (boolean b : array) {
			if (b) onnum++;
		}
		if (onnum == 0) {
			listener.onOnOff(false);
		} else if (onnum == array.length) {
			listener.onOnOff(true);
		}
	}

	public interface OnOffListener {
		void onOnOff(boolean isOn);
	}
}
