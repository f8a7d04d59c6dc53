/*
 * Adds tap detection to a WheelPicker. Touch coordinates from down and move events are kept in
 * fields. On release, a gesture that stayed inside a small box goes to a registered WheelClick
 * listener instead of to the wheel. Every other event, and any release that is not a tap or has no
 * listener, goes to the superclass's touch handling.
 */
package cn.meldetro.app.resume.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.itheima.wheelpicker.WheelPicker;

public class ClickWheelPicker extends WheelPicker {
    private int mDownX = 0;
    private int mDownY = 0;
    private int mTempX = 0;
    private int mTempY = 0;

    /**
     * This pixel bound is exclusive: a tap needs both axis offsets below 8, so an offset of
     * exactly 8 counts as a drag.
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 8;//触发点击事件时允许的最大手指抖动范围

    private boolean isClick = false;

    public ClickWheelPicker(Context context) {
        super(context);
    }

    public ClickWheelPicker(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("yang","ontouche");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                Log.d("yang", " mDownX : " + mDownX + " mDownY : " + mDownY + " mTempX : " + mTempX + " mTempY : " + mTempY);
                break;
            case MotionEvent.ACTION_UP:
                // The down point is compared with the last move point, not the release point, so
                // with no move events the offset is 0. For example, down at (100,200) and last
                // move at (105,203) give offsets 5 and 3, which counts as a click.
                if (Math.abs(mTempX - mDownX) < MAX_DISTANCE_FOR_CLICK && Math.abs(mTempY - mDownY) < MAX_DISTANCE_FOR_CLICK) {
                    // 触发点击事件
                    if (wheelClick != null) {
                        wheelClick.onWheelClick();
                        // Returning here consumes the ACTION_UP of a tap, so the superclass never
                        // sees it.
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface WheelClick {
        void onWheelClick();
    }

    private WheelClick wheelClick;

    public void setOnWheelClick(WheelClick wheelClick) {
        this.wheelClick = wheelClick;
    }
}
