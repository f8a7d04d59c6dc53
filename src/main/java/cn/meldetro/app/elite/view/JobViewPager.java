/*
 * Makes the pager exactly as tall as the height recorded for the current page, keyed by page index
 * in a SparseIntArray. Pages with no entry, or with a negative one, keep the parent's measure
 * spec.
 */
package cn.meldetro.app.elite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height is the one recorded for the current page with addHeight.
 */
public class JobViewPager extends ViewPager {
    private final SparseIntArray heights = new SparseIntArray();

    public JobViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeight(int page, int height) {
        heights.put(page, height);
    }

    public void resetHeight(int page) {
        // Requests a layout only for a page that has an entry, so onMeasure can apply it again;
        // the stored entry is kept.
        if (heights.indexOfKey(page) >= 0) requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heights.get(getCurrentItem(), -1);
        if (height >= 0) heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
