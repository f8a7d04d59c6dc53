/*
 * Presents headers, then the wrapped adapter's items, then footers as one list. Positions are
 * shifted by the header count both when items are bound and when the wrapped adapter reports
 * changes, and header and footer views are never rebound. With a null adapter only the headers and
 * footers appear.
 */
package cn.meldetro.app.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 在原适配器前后加上头部和尾部View，原适配器的数据变化转发给本适配器
 */
public class RecyclerWrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Header i gets type -1000 - i and footer j gets -2000 - j. With two headers, three items and
	 * one footer, positions 0 and 1 are -1000 and -1001 and position 5 is -2000. Inner types must
	 * stay above -1000, and there must be fewer than 1000 headers.
	 */
	private static final int TYPE_HEADER = -1000;
	private static final int TYPE_FOOTER = -2000;

	private ArrayList<View> mHeaderViews;
	private ArrayList<View> mFootViews;
	private RecyclerView.Adapter mAdapter;

	public RecyclerWrapAdapter(ArrayList<View> headerViews, ArrayList<View> footViews, RecyclerView.Adapter adapter) {
		mHeaderViews = headerViews;
		mFootViews = footViews;
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
				}
			});
		}
	}

	private int getInnerCount() {
		return mAdapter == null ? 0 : mAdapter.getItemCount();
	}

	@Override
	public int getItemCount() {
		return mHeaderViews.size() + getInnerCount() + mFootViews.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < mHeaderViews.size()) {
			return TYPE_HEADER - position;
		}
		int inner = position - mHeaderViews.size();
		if (inner < getInnerCount()) {
			return mAdapter.getItemViewType(inner);
		}
		return TYPE_FOOTER - (inner - getInnerCount());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Footer types are tested first because they are also at or below TYPE_HEADER.
		if (viewType <= TYPE_FOOTER) {
			return new FixedHolder(mFootViews.get(TYPE_FOOTER - viewType));
		}
		if (viewType <= TYPE_HEADER) {
			return new FixedHolder(mHeaderViews.get(TYPE_HEADER - viewType));
		}
		return mAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int inner = position - mHeaderViews.size();
		if (inner >= 0 && inner < getInnerCount()) {
			mAdapter.onBindViewHolder(holder, inner);
		}
	}

	private static class FixedHolder extends RecyclerView.ViewHolder {
		FixedHolder(View view) {
			super(view);
		}
	}
}
