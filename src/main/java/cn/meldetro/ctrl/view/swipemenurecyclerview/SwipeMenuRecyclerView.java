/*
 * Keeps at most one row menu open by remembering the last SwipeMenuLayout given to
 * setmOldSwipedView and closing the previous one when another arrives. A touch-down outside the
 * open row closes it and takes the gesture. closeAll walks the attached children and then the
 * remembered view, and isSomeMenuOpenNotMe lets a row ask whether any other row is open.
 */
package cn.meldetro.ctrl.view.swipemenurecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项为SwipeMenuLayout的RecyclerView：同时只开一个菜单，点到别处先关闭已打开的菜单
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    /**
     * Close animation length passed to smoothCloseMenu; immediatelycloseMenu passes 0 instead.
     */
    private static final int DURATION = 200;
    private SwipeMenuLayout mOldSwipedView;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 记下当前打开菜单的项（position为其位置），先关闭之前打开的另一项 */
    public void setmOldSwipedView(SwipeMenuLayout view, int position) {
        // Registering the same view again leaves it open; only a different previous view that is
        // still open gets closed.
        if (mOldSwipedView != null && mOldSwipedView != view && mOldSwipedView.isMenuOpen()) {
            mOldSwipedView.smoothCloseMenu(DURATION);
        }
        mOldSwipedView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && mOldSwipedView != null && mOldSwipedView.isMenuOpen()) {
            // findChildViewUnder returns the direct child under the point, so the comparison only
            // matches when the SwipeMenuLayout is the row's root view.
            View touched = findChildViewUnder(e.getX(), e.getY());
            if (touched != mOldSwipedView) {
                mOldSwipedView.smoothCloseMenu(DURATION);
                // Returning true takes the rest of the gesture from the children, so the tap that
                // closes a menu does not also click another row.
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /** 平滑关闭所有打开的菜单 */
    public void closeMenu() {
        closeAll(DURATION);
    }

    /** 立即关闭所有打开的菜单 */
    public void immediatelycloseMenu() {
        closeAll(0);
    }

    public void closeAllMenu() {
        closeAll(DURATION);
    }

    private void closeAll(int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                ((SwipeMenuLayout) child).smoothCloseMenu(duration);
            }
        }
        // Checked after the loop so that a remembered view that is no longer an attached child is
        // closed as well.
        if (mOldSwipedView != null && mOldSwipedView.isMenuOpen()) {
            mOldSwipedView.smoothCloseMenu(duration);
        }
    }

    public boolean isSomeMenuOpen() {
        // No child equals null, so every open row counts.
        return isSomeMenuOpenNotMe(null);
    }

    public boolean isSomeMenuOpenNotMe(SwipeMenuLayout me) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != me && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                return true;
            }
        }
        return false;
    }
}
