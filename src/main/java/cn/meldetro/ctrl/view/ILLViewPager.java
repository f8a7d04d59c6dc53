/*
 * A ViewPager that catches IllegalArgumentException from its touch handling and reports the event
 * as unhandled instead of letting it propagate.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 忽略多点触控时ViewPager抛出的IllegalArgumentException（pointerIndex out of range）
 */
public class ILLViewPager extends ViewPager {
    public ILLViewPager(Context context) {
        super(context);
    }

    public ILLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on the exception drops only this event; later events go through the base
        // class again.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
