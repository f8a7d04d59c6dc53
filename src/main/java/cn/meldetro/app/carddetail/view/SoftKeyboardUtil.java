/*
 * Detects when the soft keyboard is shown or hidden. On every global layout it compares the
 * window's visible frame with the root view height and reports only changes of state.
 */
package cn.meldetro.app.carddetail.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 通过窗口可见高度的变化判断软键盘的弹出和收起
 */
public class SoftKeyboardUtil {

	public interface OnSoftKeyboardChangeListener {
		void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
	}

	/**
	 * 可见区域比根视图矮出屏幕高度的五分之一以上视为键盘弹出；只在状态改变时回调
	 */
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean lastVisible = false;

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				decorView.getWindowVisibleDisplayFrame(rect);
				int height = decorView.getRootView().getHeight();
				int keyboardHeight = height - rect.bottom;
				// E.g. a root 2000 px tall with the visible bottom at 1200 gives 800, more than
				// 400, so the keyboard counts as shown. A 100 px navigation bar stays below the
				// threshold.
				boolean visible = keyboardHeight > height / 5;
				if (visible != lastVisible) {
					lastVisible = visible;
					// lastVisible starts false, so the first report comes when the keyboard first
					// appears; on hide the height passed is 0.
					listener.onSoftKeyBoardChange(visible ? keyboardHeight : 0, visible);
				}
			}
		});
	}
}
