/*
 * ViewPager with two switches: scrollable gates touch handling and slipable gates scrolling. Both
 * default to true and are public fields, so they can be set directly as well as through the
 * setters.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {

    public boolean scrollable = true;
    public boolean slipable = true;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否响应触摸滑动
     * @param scrollable
     */
    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    /**
     * 设置是否可拖动
     * @param slipable
     */
    public void setSlipable(boolean slipable){
        this.slipable = slipable;
    }

    /**
     * When scrollable is false, this returns false, so the pager neither consumes nor intercepts
     * swipes and its children receive them. An IllegalArgumentException from the superclass is
     * printed, any other Throwable is dropped, and in both cases the event counts as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (this.scrollable)
                return super.onTouchEvent(event);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch(Throwable e) {

        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (this.scrollable)
                return super.onInterceptTouchEvent(event);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch(Throwable e) {

        }
        return false;
    }

    /**
     * With slipable false, every scrollTo call is ignored, including those the pager makes itself
     * while paging, so the scroll position stays put.
     */
    @Override
    public void scrollTo(int x, int y) {
        if(slipable)
            super.scrollTo(x,y);
    }
}
