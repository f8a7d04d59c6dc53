/*
 * Vertical ScrollView that takes a touch away from its children only when the gesture is clearly
 * vertical. Its own ModuleAbs, with y as the main axis, classifies the drag once per gesture, so
 * sideways drags stay with the children. An IllegalArgumentException from the base touch handling
 * is printed and absorbed, and scroll changes are forwarded to an optional listener.
 */
package cn.meldetro.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewEx extends ScrollView
{
    private ModuleAbs modAbs;
    private ModuleAbs.SlopStatus slopStatus = ModuleAbs.SlopStatus.UNKNOW; // touch slop
    private int mTouchSlop;

    public ScrollViewEx(Context context)
    {
        super(context);
        init(context, true);
    }

    public ScrollViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, true);
    }

    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, true);
    }

    protected void init(Context context, boolean isVertical)
    {
        // common, or individual settings
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // individual settings
        modAbs = new ModuleAbs(isVertical, mTouchSlop);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean x = false;
        try
        {
            // Only the DOWN case uses this result: if the base class already claims the DOWN, the
            // gesture counts as MOVE at once. On MOVE it is ignored and the slop test decides.
            x = super.onInterceptTouchEvent(event);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        int iX = (int) event.getX(), iY = (int) event.getY();

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            slopStatus = ModuleAbs.SlopStatus.UNKNOW;

            int iX2 = getScrollX(), iY2 = getScrollY();
            modAbs.touchSlopDown(iX, iY, iX2, iY2);

            if (x) slopStatus = ModuleAbs.SlopStatus.MOVE;

            break;
        case MotionEvent.ACTION_MOVE:
            // Decided once per gesture: vertical travel beyond the slop and beyond the horizontal
            // travel gives MOVE, while horizontal travel beyond the slop gives STOP and leaves the
            // touch with the children.
            if (slopStatus == ModuleAbs.SlopStatus.UNKNOW)
            {
                slopStatus = modAbs.touchSlopMove(iX, iY);
            }
            break;
        }

        return (slopStatus == ModuleAbs.SlopStatus.MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Once this view handles the touch itself, the status stays MOVE.
        slopStatus = ModuleAbs.SlopStatus.MOVE;
        try
        {
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public interface ScrollViewListener
    {
        void onScrollChanged(ScrollViewEx scrollView, int x, int y, int oldX, int oldY);
    }

    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);
        // Runs after the base class has applied the new offset.
        if (scrollViewListener != null)
        {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
