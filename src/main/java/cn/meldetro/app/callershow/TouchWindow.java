/*
 * Keeps one process-wide instance behind package-level static methods that CallerShow calls. Each
 * static method does nothing or returns null until setView is given a non-null view, which creates
 * the instance. The instance holds a single set of window layout params whose x/y serve as both
 * the saved position and the drag position. It tracks whether the view is attached, so repeated
 * show or hide calls are not applied twice. Dragging works by the instance's own touch listener
 * rewriting those params.
 */
package cn.meldetro.app.callershow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Process-wide overlay holding at most one view, added to the window manager as an overlay window
 * (a system alert window before Android 8) that can be dragged.
 */
public class TouchWindow implements View.OnTouchListener {
	private static TouchWindow instance = null;
	private View view = null;
	/**
	 * Non-null only while the view is attached to the window manager; view is what will be shown,
	 * show is what is currently shown.
	 */
	private View show = null;
	private WindowManager manager = null;
	private WindowManager.LayoutParams params = null;
	private int downX = 0;
	private int downY = 0;

	static void setView(View view) {
		if (null != view && null == instance) {
			instance = new TouchWindow(view.getContext());
		}
		if (null != instance) {
			instance.sub_setView(view);
		}
	}

	static View getView() {
		return null != instance ? instance.sub_getView() : null;
	}

	static void setLeftTop(Point leftTop) {
		if (null != instance) {
			instance.sub_setLeftTop(leftTop);
		}
	}

	static Point getLeftTop() {
		return null != instance ? instance.sub_getLeftTop() : null;
	}

	static void show() {
		if (null != instance) {
			instance.sub_show();
		}
	}

	static void hide() {
		if (null != instance) {
			instance.sub_hide();
		}
	}

	private TouchWindow(Context context) {
		manager = (WindowManager) context.getSystemService("window");
		params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		// The window is not focusable and not touch-modal, so it takes no key focus and touches
		// outside it pass to the windows behind.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Top-left gravity makes params.x/y offsets from the screen's top-left corner.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
	}

	private void sub_setView(View view) {
		this.view = view;
		if (null != view) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (null != lp) {
				params.width = lp.width;
				params.height = lp.height;
			}
		}
	}

	private View sub_getView() {
		return view;
	}

	/**
	 * Only the params change; an attached window is not laid out again, so a new position takes
	 * effect on the next sub_show.
	 */
	private void sub_setLeftTop(Point leftTop) {
		if (null != leftTop) {
			params.x = leftTop.x;
			params.y = leftTop.y;
		}
	}

	private Point sub_getLeftTop() {
		return new Point(params.x, params.y);
	}

	private void sub_show() {
		if (null != view && null == show) {
			show = view;
			manager.addView(show, params);
			show.setOnTouchListener(this);
		}
	}

	private void sub_hide() {
		if (null != show) {
			manager.removeView(show);
			show = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Stores the finger's offset inside the window. For example, a window at (100,200)
			// touched at raw (150,260) gives an offset of (50,60).
			downX = (int)event.getRawX()-params.x;
			downY = (int)event.getRawY()-params.y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The window moves so that offset is kept: with the offset above, a raw position of
			// (170,300) puts the window at (120,240).
			params.x = (int)event.getRawX()-downX;
			params.y = (int)event.getRawY()-downY;
			if(null != view && null != show){
				manager.updateViewLayout(show, params);
			}
			break;
		}
		// Returning false leaves the event unconsumed for the view's own handling.
		return false;
	}
}
