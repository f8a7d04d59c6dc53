/*
 * Calls PullListener.onLoadMore when a downward scroll shows the last adapter row under a
 * LinearLayoutManager. onLoadMore sets loading, runs the onLoadingStarted hook and then calls the
 * listener; onComplete or closeLoadMore clear loading, and until then further triggers are
 * ignored. Subclasses override allLoaded and onLoadingStarted to add a stop condition and
 * feedback.
 */
package cn.meldetro.ctrl.view.pull;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到底部时回调PullListener.onLoadMore的RecyclerView；加载中或已关闭时不再回调
 */
public class RecyclerViewWithLoad extends RecyclerView {
    protected PullListener pullListener;
    protected boolean useLoadMore = true;
    protected boolean useRefresh;
    protected boolean loading;
    protected boolean loadMoreClosed;

    public RecyclerViewWithLoad(Context context) {
        this(context, null);
    }

    public RecyclerViewWithLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is positive only when content moves toward the end, so upward scrolls and
                // layout passes reporting dy 0 do not load.
                if (dy > 0 && isAtBottom() && !allLoaded()) {
                    onLoadMore();
                }
            }
        });
    }

    private boolean isAtBottom() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        // Example: 20 items with last visible index 19 counts as bottom; layout managers not
        // derived from LinearLayoutManager never count as at the bottom.
        return manager instanceof LinearLayoutManager && adapter != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    public RecyclerViewWithLoad setUseRefresh(boolean useRefresh) {
        this.useRefresh = useRefresh;
        return this;
    }

    public RecyclerViewWithLoad setUseLoadMore(boolean useLoadMore) {
        this.useLoadMore = useLoadMore;
        return this;
    }

    public RecyclerViewWithLoad setPullLayoutManager(LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
        return this;
    }

    public RecyclerViewWithLoad setPullListener(PullListener listener) {
        this.pullListener = listener;
        return this;
    }

    public RecyclerViewWithLoad setPullItemAnimator(ItemAnimator animator) {
        setItemAnimator(animator);
        return this;
    }

    public void setLoadMoreListener(PullListener listener) {
        this.pullListener = listener;
    }

    public void build(Adapter adapter) {
        setAdapter(adapter);
    }

    /** 触发加载更多（加载中、已关闭或未启用时不触发） */
    public void onLoadMore() {
        if (!useLoadMore || loading || loadMoreClosed || pullListener == null) {
            return;
        }
        // loading is set before the listener runs, so a listener that finishes synchronously with
        // onComplete leaves it false.
        loading = true;
        onLoadingStarted();
        pullListener.onLoadMore();
    }

    protected void onLoadingStarted() {
    }

    /** 已全部加载时，滑到底部不再加载更多 */
    protected boolean allLoaded() {
        return false;
    }

    /** 本次加载结束 */
    public void onComplete(boolean success) {
        loading = false;
    }

    /** 加载结束；close为true时不再自动加载更多 */
    public void closeLoadMore(boolean close) {
        loading = false;
        // Passing false reopens automatic loading after an earlier close.
        loadMoreClosed = close;
    }
}
