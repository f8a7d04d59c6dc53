/*
 * Lays out children exactly as LinearLayoutManager does with its single-context constructor, which
 * gives a vertical list, except that an index error thrown during layout is only logged.
 */
package cn.meldetro.app.search;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据在布局过程中被改动时，RecyclerView会抛出下标越界；这里吞掉该异常，下一次布局时恢复
 */
public class NoCrashLayoutManager extends LinearLayoutManager {

	public NoCrashLayoutManager(Context context) {
		super(context);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			// Only IndexOutOfBoundsException is caught; any other exception from the parent layout
			// still reaches the caller.
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
