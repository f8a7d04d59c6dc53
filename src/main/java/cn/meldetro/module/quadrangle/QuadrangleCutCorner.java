/*
 * Gives the clickable children of a ViewGroup a background that shows the colour only while
 * pressed. Only the outer corners of the group are rounded. cutCorner takes the visible children.
 * In a horizontal LinearLayout, the first child keeps the left corners, the last keeps the right
 * corners, and middle children get square corners. Otherwise rows are split top to bottom in the
 * same way, and a non-clickable LinearLayout row passes its radii on to its own children from left
 * to right. A group with no visible children is hidden.
 */
package cn.meldetro.module.quadrangle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class QuadrangleCutCorner {

	private final static ColorDrawable draw_default = new ColorDrawable(Color.TRANSPARENT);
	private final static int[] state_pressed = new int[] { android.R.attr.state_pressed };
	private final static int[] state_default = new int[] {};

	private int color;
	private float[] radii;

	/**
	 * The radii array follows GradientDrawable.setCornerRadii: x,y pairs for top-left, top-right,
	 * bottom-right and bottom-left. width is used for every value.
	 */
	public QuadrangleCutCorner(int color, float width) {
		this.color = color;
		radii = new float[8];
		for (int i = 0; i < radii.length; i++) {
			radii[i] = width;
		}
	}

	public void cutCorner(ViewGroup root) {
		float[] rootradii = radii;
		ArrayList<View> list = getVisibleList(root);
		int l_size = list.size();
		if (l_size > 0) {
			// Visible children exist, so the root is shown again in case an earlier call hid it.
			root.setVisibility(View.VISIBLE);
			if (checkHorizontalLinearLayout(root)) {
				for (int i = 0; i < l_size; i++) {
					View view = list.get(i);
					float[] radiix = directFromLeft(rootradii, i, l_size);
					cutCornerSub2(view, radiix);
				}
			} else {
				for (int i = 0; i < l_size; i++) {
					View view = list.get(i);
					float[] radiix = directFromTop(rootradii, i, l_size);
					cutCornerSub1(view, radiix);
				}
			}
		} else {
			root.setVisibility(View.GONE);
		}
	}

	private void cutCornerSub1(View view, float[] radiix) {
		// In a divider-plus-content row, the content is the second child. The divider is hidden
		// when the top-left corner is rounded, which happens for the first row or a single row.
		if (checkHorizontalLine(view)) {// 对顶角线条，需要修正
			LinearLayout llayout = (LinearLayout) view;
			view = llayout.getChildAt(1);
			if (radiix[0] > 0) {
				llayout.getChildAt(0).setVisibility(View.GONE);
			} else {
				llayout.getChildAt(0).setVisibility(View.VISIBLE);
			}
		}

		if (checkClickable(view)) {
			view.setBackgroundDrawable(buildDrawable(radiix));
		} else {
			// A non-clickable row that is not a LinearLayout gets no background at all.
			if (view instanceof LinearLayout) {
				LinearLayout layout = (LinearLayout) view;
				ArrayList<View> list = getVisibleList(layout);
				int l_size = list.size();
				for (int i = 0; i < l_size; i++) {
					View t = list.get(i);
					// The row's children are always split from left to right, whatever the row's
					// orientation.
					float[] radiixx = directFromLeft(radiix, i, l_size);
					cutCornerSub2(t, radiixx);
				}
			}
		}

	}

	private void cutCornerSub2(View view, float[] radiixx) {
		if (checkClickable(view)) {
			view.setBackgroundDrawable(buildDrawable(radiixx));
		}
	}

	/**
	 * GONE and INVISIBLE children are excluded, so first and last positions count only the visible
	 * views.
	 */
	private ArrayList<View> getVisibleList(ViewGroup root) {
		ArrayList<View> list = new ArrayList<View>();
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = root.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				list.add(view);
			}
		}
		return list;
	}

	private Drawable buildDrawable(float[] radii) {
		Drawable draw_normal;
		if (radii != null) {
			GradientDrawable mDrawable = new GradientDrawable();
			mDrawable.setColor(color);

			mDrawable.setCornerRadii(radii);
			draw_normal = mDrawable;
		} else {
			draw_normal = new ColorDrawable(color);
		}

		// StateListDrawable uses the first state set that matches. The empty set matches every
		// state, so it must come after the pressed state, or the colour would never show.
		StateListDrawable stateList = new StateListDrawable();
		stateList.addState(state_pressed, draw_normal);
		stateList.addState(state_default, draw_default);

		return stateList;
	}

	private static boolean checkClickable(View view) {
		if (view != null && view.isClickable()) {
			return true;
		}
		return false;
	}

	/**
	 * Matches a non-clickable vertical LinearLayout with exactly two children whose first child is
	 * a TextView with a background and empty text.
	 */
	private static boolean checkHorizontalLine(View view) {
		if (view != null && !view.isClickable()) {
			if (view instanceof LinearLayout) {
				LinearLayout layout = (LinearLayout) view;
				if (layout.getOrientation() == LinearLayout.VERTICAL && layout.getChildCount() == 2) {
					View sub = layout.getChildAt(0);
					if (sub instanceof TextView && sub.getBackground() != null) {
						CharSequence text = ((TextView) sub).getText();
						if (text == null || text.length() == 0) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean checkHorizontalLinearLayout(ViewGroup root) {
		if (root instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout) root;
			if (layout.getOrientation() == LinearLayout.HORIZONTAL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For width 10 and three rows, the first row gets {10,10,10,10,0,0,0,0}, the middle row gets
	 * all zeros, and the last row gets {0,0,0,0,10,10,10,10}. A single row keeps all corners.
	 */
	private static float[] directFromTop(float[] radii, int index, int size) {
		if (size == 1) return radii;
		if (index == 0) return directUpDown(radii, false);
		if (index == size - 1) return directUpDown(radii, true);
		return new float[8];
	}

	private static float[] directFromLeft(float[] radii, int index, int size) {
		if (size == 1) return radii;
		if (index == 0) return directLeftRight(radii, false);
		if (index == size - 1) return directLeftRight(radii, true);
		return new float[8];
	}

	/**
	 * Indices 0 to 3 are the top corners. up=true zeroes the top corners; up=false zeroes the
	 * bottom ones. The input array is cloned, so the caller's radii stay intact.
	 */
	private static float[] directUpDown(float[] radii, boolean up) {
		if (radii == null) return null;
		float[] newr = radii.clone();
		for (int i = 0; i < newr.length; i++) {
			boolean topCorner = i < 4;
			if (topCorner == up) {
				newr[i] = 0;
			}
		}
		return newr;
	}

	private static float[] directLeftRight(float[] radii, boolean left) {
		if (radii == null) return null;
		float[] newr = radii.clone();
		for (int i = 0; i < newr.length; i++) {
			// The expression selects indices 0, 1, 6 and 7, the top-left and bottom-left pairs.
			// For example, i=6 gives 3-(int)2.5=1, which is less than 2.
			boolean leftCorner = 3 - (int) Math.abs(i - 3.5) < 2;
			if (leftCorner == left) {
				newr[i] = 0;
			}
		}
		return newr;
	}
}
