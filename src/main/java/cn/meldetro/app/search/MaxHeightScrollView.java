/*
 * ScrollView whose height is capped by setListViewHeight. A cap of zero or less leaves measuring
 * unchanged.
 */
package cn.meldetro.app.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 高度不超过setListViewHeight所设值的ScrollView，内容更高时在该高度内滚动
 */
public class MaxHeightScrollView extends ScrollView {
	private int maxHeight = 0;

	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViewHeight(int height) {
		// The new cap only takes effect on the next measure, which requestLayout triggers.
		maxHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			int size = View.MeasureSpec.getSize(heightMeasureSpec);
			int mode = View.MeasureSpec.getMode(heightMeasureSpec);
			// A parent giving UNSPECIFIED has no size to compare, so the cap alone is used.
			// Otherwise the smaller value wins: with a parent size of 800 and a cap of 500 the
			// limit is 500, and with 300 it is 300.
			int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
			// The mode always becomes AT_MOST, even under an EXACTLY parent, so shorter content
			// can measure below the limit.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
