/*
 * Lays out visible children in one row where each child after the first overlaps the previous one
 * by a quarter of its own width. onMeasure and onLayout apply the same step rule, so the measured
 * width matches the laid-out extent, and the height is the tallest child plus padding.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 横向排列、后一个压住前一个四分之一的头像组
 */
public class OverlapCircleView extends ViewGroup {
    public OverlapCircleView(Context context) {
        super(context);
    }

    public OverlapCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The first visible child adds its full width, each later one three quarters of its
            // own. Example: three 40px children give 40+30+30 = 100px before padding.
            width = width == 0 ? child.getMeasuredWidth() : width + step(child);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (!first) {
                // x sits at the previous child's right edge; adding step minus width moves it
                // back, e.g. 30-40 = -10 for a 40px child, which creates the overlap.
                x += step(child) - child.getMeasuredWidth();
            }
            first = false;
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private int step(View child) {
        // Integer arithmetic truncates, so a 41px child steps 41*3/4 = 30px.
        return child.getMeasuredWidth() * 3 / 4;
    }
}
