/*
 * Reserves a gap after every item and paints a filled bar of the configured colour into that gap,
 * one bar per attached child. getItemOffsets and onDraw take the same orientation branch, because
 * each bar is drawn exactly where the offset left room for it.
 */
package cn.meldetro.app.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.framework.utils.AppUtil;

/**
 * 列表分割线：HORIZONTAL 在行与行之间画横线，VERTICAL 在列之间画竖线；两端留出的边距以dp计，负数按0计
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
	/**
	 * Shared by every bar that is drawn; the colour and fill style are set once in the
	 * constructor.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mOrientation;
	private int mDividerHeight;
	private int mMarginStart;
	private int mMarginEnd;

	public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, int marginStart, int marginEnd) {
		mOrientation = orientation;
		// The thickness stays in raw pixels and is clamped to at least 1, so 0 and -3 both give a
		// 1px bar.
		mDividerHeight = Math.max(dividerHeight, 1);
		// Only the margins go through dip2px. Zero or a negative value skips the conversion and
		// gives 0, so a marginStart of -5 becomes 0.
		mMarginStart = marginStart > 0 ? AppUtil.dip2px(context, marginStart) : 0;
		mMarginEnd = marginEnd > 0 ? AppUtil.dip2px(context, marginEnd) : 0;
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// HORIZONTAL pushes the next row down by the bar thickness; any other value adds the gap
		// on the right instead. The last item gets the gap too.
		if (mOrientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.HORIZONTAL) {
				// The bar starts below the child's bottom margin, so it fills the space that
				// getItemOffsets reserved and does not overlap the item.
				int top = child.getBottom() + params.bottomMargin;
				// The bar spans the parent's width minus its padding and minus the start and end
				// margins.
				c.drawRect(parent.getPaddingLeft() + mMarginStart, top,
						parent.getWidth() - parent.getPaddingRight() - mMarginEnd, top + mDividerHeight, mPaint);
			} else {
				// The same layout turned sideways: the bar sits to the right of the child's right
				// margin and spans the parent's height minus padding and margins.
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, parent.getPaddingTop() + mMarginStart,
						left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom() - mMarginEnd, mPaint);
			}
		}
	}
}
