/*
 * Debounces keyword input on the main looper with one reusable runnable.
 */
package cn.meldetro.app.main.batchcards.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 输入停顿delay毫秒后才把关键字交给监听者，期间的新输入取消上一次
 */
public class OptionSearch {

	public interface IFinishListener {
		void getKeyword(String keyword);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IFinishListener mListener;
	private String mKeyword;
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.getKeyword(mKeyword);
			}
		}
	};

	public void setListener(IFinishListener listener) {
		mListener = listener;
	}

	public void optionSearch(String keyword, int delay) {
		mKeyword = keyword;
		// Removing before reposting keeps at most one run pending. Calls with "a", "ab" and "abc"
		// inside the delay deliver only "abc", delay ms after the last call.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, delay);
	}
}
