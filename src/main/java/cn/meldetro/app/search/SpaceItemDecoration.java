/*
 * Adds a fixed left gap, in pixels, between neighbouring items, so the first item stays flush with
 * the start of the list.
 */
package cn.meldetro.app.search;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表中除第一项外，每项左边留出space像素的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Position 0 and an unbound view (NO_POSITION, -1) both fail this test, so neither gets a
		// gap; the other sides stay 0.
		if (parent.getChildAdapterPosition(view) > 0) {
			outRect.left = space;
		}
	}
}
