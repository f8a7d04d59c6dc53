/*
 * A row whose content slides left to reveal a right-side view, at most that view's width.
 * onInterceptTouchEvent takes the gesture from child views once horizontal travel passes the touch
 * slop. onTouchEvent then moves the content's translationX and on release snaps it fully open or
 * closed. A tap with no drag closes an open row, or calls onClick when the row is closed.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出右侧按钮的行：setContentView 为内容，setRightView 为右侧按钮；点按内容回调 onClick
 */
public class SwipeLayout extends FrameLayout {

	public interface setOnSlideListener {
		void onClick();
	}

	private View mContentView;
	private View mRightView;
	private setOnSlideListener mListener;
	private final int mTouchSlop;
	/**
	 * The drag offset is the finger's travel since down, added to the translation the content had
	 * at that moment.
	 */
	private float mDownX, mStartTranslation;
	private boolean mDragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSlideListener(setOnSlideListener listener) {
		mListener = listener;
	}

	public void setContentView(View view) {
		mContentView = view;
		// Added last so it draws on top of the right view.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRightView(View view) {
		mRightView = view;
		// Index 0 puts it beneath the content, pinned to the end edge, so it shows only when the
		// content slides aside.
		addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The start is recorded here too, because when a child takes the down event onTouchEvent
		// never sees it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mStartTranslation = mContentView == null ? 0 : mContentView.getTranslationX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		// Once true, the rest of the gesture goes to onTouchEvent instead of the child.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContentView == null) {
			return super.onTouchEvent(ev);
		}
		// With no right view the limit is 0, so the content cannot move.
		int max = mRightView == null ? 0 : mRightView.getWidth();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mStartTranslation = mContentView.getTranslationX();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					// Keeps a scrolling parent from taking over once a horizontal drag has begun.
					getParent().requestDisallowInterceptTouchEvent(true);
					// Clamped to -max..0; e.g. a 200 px right view, start 0 and a finger 250 px to
					// the left give -200.
					mContentView.setTranslationX(Math.max(-max, Math.min(0, mStartTranslation + ev.getX() - mDownX)));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					// Opens when dragged past half the width; with max 200, translation -120 opens
					// and -80 closes.
					boolean open = mContentView.getTranslationX() < -max / 2f;
					mContentView.animate().translationX(open ? -max : 0).setDuration(150).start();
				} else if (mContentView.getTranslationX() != 0) {
					mContentView.animate().translationX(0).setDuration(150).start();
				} else if (mListener != null) {
					mListener.onClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture always closes the row.
				mContentView.animate().translationX(0).setDuration(150).start();
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
