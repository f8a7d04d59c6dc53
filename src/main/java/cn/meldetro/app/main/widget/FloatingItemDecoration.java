/*
 * Draws group headers and dividers for a vertical RecyclerView from a map of adapter position to
 * title. getItemOffsets reserves a gap above each item, onDraw fills that gap with a title band or
 * an inset divider, and onDrawOver paints a sticky title for the group that owns the first visible
 * child. All three read the same mKeys map and mTitleHeight, so a change made through the setters
 * shows on the next layout and draw pass. The reserved gaps only change once the list lays out
 * again.
 */
package cn.meldetro.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * 竖向列表的分组标题与分割线：keys 为各组首项的位置和标题，组首项上方画标题，
 * 其余项之间画分割线；列表顶部悬浮当前组的标题，下一组标题到达时把它顶上去
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint mDividerPaint = new Paint();
	private final Paint mTitleBgPaint = new Paint();
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mDividerHeight;
	private final int mPaddingLeft;
	private final int mPaddingRight;
	private int mTitleHeight;
	private Map<Integer, String> mKeys = new HashMap<Integer, String>();

	public FloatingItemDecoration(Context context, int dividerColor, float dividerWidth, float dividerHeight, int paddingLeft, int paddingRight) {
		mDividerPaint.setColor(dividerColor);
		// Clamped to at least one pixel, so a fractional height still leaves a visible gap; for
		// example 0.5f casts to 0 and becomes 1.
		mDividerHeight = Math.max(1, (int) dividerHeight);
		mPaddingLeft = paddingLeft;
		mPaddingRight = paddingRight;
		// 29 dp converted to pixels; at density 3.0 this gives 87.
		mTitleHeight = (int) (29 * context.getResources().getDisplayMetrics().density);
		mTitleBgPaint.setColor(Color.rgb(0xf5, 0xf5, 0xf5));
		mTextPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		// 13 sp, so the title text follows the user's font-scale setting.
		mTextPaint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setmTitleHeight(int titleHeight) {
		mTitleHeight = titleHeight;
	}

	/**
	 * Stores the caller's map by reference and reads it on every layout and draw, so it must not
	 * be null and its keys must be adapter positions.
	 */
	public void setKeys(Map<Integer, String> keys) {
		mKeys = keys;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Title height above the first item of each group and divider height above every other
		// item; onDraw paints into exactly this gap.
		outRect.set(0, mKeys.containsKey(position) ? mTitleHeight : mDividerHeight, 0, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (mKeys.containsKey(position)) {
				drawTitle(c, left, right, child.getTop() - mTitleHeight, mKeys.get(position));
			} else {
				// Inset by the left and right padding values and drawn in the gap just above the
				// child.
				c.drawRect(left + mPaddingLeft, child.getTop() - mDividerHeight, right - mPaddingRight, child.getTop(), mDividerPaint);
			}
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (parent.getChildCount() == 0 || mKeys.isEmpty()) {
			return;
		}
		int first = parent.getChildAdapterPosition(parent.getChildAt(0));
		String title = null;
		// Walks back from the first visible position to the nearest group start, so the sticky
		// title belongs to the group of the top row. The loop stops after position 0, and if no
		// key is found along the way nothing is drawn.
		for (int p = first; p >= 0 && title == null; p--) {
			title = mKeys.get(p);
		}
		if (title == null) {
			return;
		}
		int top = parent.getPaddingTop();
		View next = parent.getChildCount() > 1 ? parent.getChildAt(1) : null;
		if (next != null && mKeys.containsKey(parent.getChildAdapterPosition(next))) {
			// When the second visible child starts a new group, the sticky title is pushed up so
			// its bottom meets the top of the incoming title. For example, with a title height of
			// 87 and next.getTop() at 150, top = min(0, 150 - 174) = -24, so the sticky title
			// covers -24..63 and the new title covers 63..150.
			top = Math.min(top, next.getTop() - mTitleHeight * 2);
		}
		drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), top, title);
	}

	private void drawTitle(Canvas c, int left, int right, int top, String title) {
		c.drawRect(left, top, right, top + mTitleHeight, mTitleBgPaint);
		// Centres the text vertically, because ascent is negative. With a height of 87, ascent -30
		// and descent 8, the baseline sits at top + (87 - 8 + 30) / 2 = top + 54.5.
		float baseline = top + (mTitleHeight - mTextPaint.descent() - mTextPaint.ascent()) / 2;
		c.drawText(title, left + mPaddingLeft, baseline, mTextPaint);
	}
}
