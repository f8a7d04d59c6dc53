/*
 * Flow layout: visible children go left to right with tagSpace between them, and wrap to a new
 * row, with lineSpace between rows, when the next child would pass the available width. onMeasure
 * runs the wrapping against the spec width and onLayout against the final bounds with the same
 * test. Children must carry MarginLayoutParams, which the generate methods ensure.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局：子项从左到右排列，排不下时换行
 */
public class TagView extends ViewGroup {
    /**
     * Horizontal gap between tags in pixels, fixed at 10dp; lineSpace starts at the same value but
     * setLineSpace can change it.
     */
    private int tagSpace;
    private int lineSpace;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagSpace = dp(10);
        lineSpace = dp(10);
    }

    /** 行间距（dp） */
    public void setLineSpace(float lineSpaceDp) {
        // requestLayout reruns measure and layout so the new row gap takes effect.
        lineSpace = dp(lineSpaceDp);
        requestLayout();
    }

    private int dp(float value) {
        // The cast truncates, so 10dp at density 2.75 gives 27px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so all tags stay on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test puts a child wider than the row on its own row instead of leaving an
            // empty row before it.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + lineSpace;
                x = 0;
                lineHeight = 0;
            }
            // x carries a trailing tagSpace, which the width subtracts again. Example: limit 200,
            // gap 10, three 80px tags: x goes 90, then 180; the third fails 180+80 > 200 and
            // wraps, giving width 170.
            x += w + tagSpace;
            width = Math.max(width, x - tagSpace);
            lineHeight = Math.max(lineHeight, h);
        }
        // Adds the last row's height; with no visible children the content height stays 0.
        height += lineHeight;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping uses the laid-out width minus padding, with the same test as onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + lineSpace;
                x = 0;
                lineHeight = 0;
            }
            // Each child is offset inside its slot by its left and top margins.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w + tagSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only MarginLayoutParams pass, so the casts in measure and layout hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Existing margins are kept when the given params already are MarginLayoutParams;
        // otherwise only width and height carry over.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
