/*
 * Adds to the load-on-scroll list a footer view whose state follows the loading lifecycle. build
 * wraps the adapter so the footer is the last row. The inherited onLoadMore, onLoadingStarted and
 * onComplete switch the footer to loading, normal or fail, while the page calls the outcome
 * methods for all loaded, first-page fail, empty and so on. loadAll stops scroll-triggered loads
 * through allLoaded, and firstStateShown keeps a first-page status from being overwritten when
 * onComplete runs afterwards.
 */
package cn.meldetro.ctrl.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 带"加载更多"底部视图的RecyclerView：build时给列表加上AbRefreshMoreView作为最后一项，并按加载结果切换它的状态
 */
public class PullRecyclerView extends RecyclerViewWithLoad {
    private AbRefreshMoreView moreView;
    /**
     * Set by the two all-loaded methods; cleared by setNormalState and by onLoadMore called while
     * no load is running.
     */
    private boolean loadAll;
    /**
     * Set after a first-page fail, empty or personal-setting state so a later onComplete leaves
     * that footer alone; cleared when a new load starts or on first-page success.
     */
    private boolean firstStateShown;

    public PullRecyclerView(Context context) {
        super(context);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRecyclerView setMoreRefreshView(AbRefreshMoreView view) {
        this.moreView = view;
        return this;
    }

    @Override
    public void build(Adapter adapter) {
        // Without a footer view the adapter is used as is, so setMoreRefreshView must come before
        // build for the footer to appear.
        setAdapter(moreView == null ? adapter : new FooterAdapter(adapter, moreView.getView()));
    }

    /** 是否正在加载 */
    public boolean isRefresh() {
        return loading;
    }

    /** 页面直接要求的加载（新的搜索、刷新）从头开始；滑到底部的加载在全部加载后停止 */
    @Override
    public void onLoadMore() {
        // The scroll listener stops calling this once loadAll is set, so this reset takes effect
        // for direct calls made while idle, which start loading again.
        if (!loading) {
            loadAll = false;
        }
        super.onLoadMore();
    }

    @Override
    protected boolean allLoaded() {
        return loadAll;
    }

    @Override
    protected void onLoadingStarted() {
        // A new load clears any first-page state so the next onComplete can update the footer.
        firstStateShown = false;
        if (moreView != null) {
            moreView.onLoadingMore();
        }
    }

    @Override
    public void onComplete(boolean success) {
        // The base clears loading first. The footer turns normal or fail only if neither a
        // first-page state nor all-loaded is showing, so onCompleteLoadMoreAll followed by
        // onComplete(true) keeps the all-loaded footer.
        super.onComplete(success);
        if (moreView != null && !firstStateShown && !loadAll) {
            if (success) {
                moreView.onNormalState();
            } else {
                moreView.onResultFail();
            }
        }
    }

    public void onLoadSuccess() {
        // Clears loading without touching loadAll, so the next scroll to the bottom can fetch
        // another page.
        loading = false;
        if (moreView != null) {
            moreView.onResultSuccess();
        }
    }

    /**
     * Full reset: loading, all-loaded and first-page flags cleared, footer back to normal.
     */
    public void setNormalState() {
        loading = false;
        loadAll = false;
        firstStateShown = false;
        if (moreView != null) {
            moreView.onNormalState();
        }
    }

    public void onResetLoadMoreAll() {
        setNormalState();
    }

    public void onCompleteLoadMoreAll() {
        loading = false;
        loadAll = true;
        if (moreView != null) {
            moreView.onLoadingAll();
        }
    }

    public void onMainCompleteLoadMoreAll() {
        loading = false;
        loadAll = true;
        if (moreView != null) {
            moreView.onMainLoadingAll();
        }
    }

    /**
     * loading is left as it is; onComplete or another outcome method ends the load.
     */
    public void onFirstLoadMoreSuccess() {
        firstStateShown = false;
        if (moreView != null) {
            moreView.onFirstLoadingSuccess();
        }
    }

    public void onFirstLoadMoreFail() {
        // Setting firstStateShown makes a following onComplete keep this footer.
        loading = false;
        firstStateShown = true;
        if (moreView != null) {
            moreView.onFirstLoadingFail();
        }
    }

    public void onFirstLoadMoreEmpty() {
        loading = false;
        firstStateShown = true;
        if (moreView != null) {
            moreView.onFirstLoadingEmpty();
        }
    }

    public void onPersonalRecommed() {
        loading = false;
        firstStateShown = true;
        if (moreView != null) {
            moreView.onPersonalSettingOff();
        }
    }

    /** 在原列表后加一项底部视图，原列表的变化照样通知 */
    private static class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * Reserved view type for the footer row; an inner adapter returning this value would have
         * its rows treated as footers.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
        private final Adapter inner;
        private final View footer;

        FooterAdapter(Adapter inner, View footer) {
            this.inner = inner;
            this.footer = footer;
            // Inner changes are forwarded at the same positions, which match because the footer
            // comes after every inner row; moves are forwarded as a full refresh.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty inner adapter shows only the footer at
            // position 0.
            return inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // A view can have only one parent, so the footer is detached from any earlier
                // parent before being reused as a new holder's item view.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                // The footer spans the list width and wraps its content height.
                footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer position is not bound; its content changes through the footer's state
            // methods instead.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
