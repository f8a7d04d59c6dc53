/*
 * Extends the app bar behavior so that a fling, which arrives as non-touch nested scrolling, is
 * halted once the bar already sits fully expanded or fully collapsed. The pre-scroll and scroll
 * callbacks both let the parent move the bar first, then check the resulting offset.
 */
package cn.meldetro.app.cardinfo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior(){
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        // The check uses the unconsumed distance, the part of the scroll left over after the
        // scrolling view has moved.
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }


    private void stopNestedScrollIfNeeded(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) { // fling happening
            final int currentOffset = getTopAndBottomOffset();
            // Offset 0 is fully expanded and minus the total scroll range is fully collapsed. A
            // negative dy pulls toward expanded and a positive dy toward collapsed, so with a
            // range of 300 a fling with dy 12 is stopped once the offset reaches -300.
            if ((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -child.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH); // if we are at one of the extremes then to prevent jumping stop scrolling
            }
        }
    }
}
