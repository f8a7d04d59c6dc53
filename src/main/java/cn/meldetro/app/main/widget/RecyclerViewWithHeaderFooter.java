/*
 * Wraps a swipe-menu list so one header view and one footer view can be attached, and an
 * empty-state view follows the data. setAdapter either installs the caller's adapter directly or
 * wraps it in a RecyclerWrapAdapter built from the header and footer lists. It also moves a single
 * data observer onto whichever adapter is current. Observer events and explicit refreshes all end
 * in checkIfEmpty, which compares the item count with the number of header and footer views.
 */
package cn.meldetro.app.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.adapter.RecyclerWrapAdapter;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class RecyclerViewWithHeaderFooter extends SwipeMenuRecyclerView {

    /**
     * Holds at most one view, because addHeaderView clears it before adding; it is passed to the
     * wrapper adapter on each setAdapter call.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();

    private ArrayList<View> mFootViews = new ArrayList<>();

    private View emptyView;

    /**
     * The adapter actually shown: the caller's own when there are no headers or footers, otherwise
     * the wrapper around it; the observer is registered on this one.
     */
    private RecyclerView.Adapter mAdapter;

    private MCBaseActivity context;

    public RecyclerViewWithHeaderFooter(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an MCBaseActivity, so this view
        // cannot be created from a plain Context.
        this.context = (MCBaseActivity)context;
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (MCBaseActivity)context;
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = (MCBaseActivity)context;
    }

    /**
     * Replaces any earlier header rather than adding another. When an adapter is already set,
     * it is passed through setAdapter again so the wrapper reaches the view at once.
     */
    public void addHeaderView(View header) {
        mHeaderViews.clear();
        mHeaderViews.add(header);
        if (mAdapter != null) {
            // Once a wrapper is in place it is not rebuilt here; only a bare adapter is rewrapped
            // to pick up the header.
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
                setAdapter(mAdapter);
            }
        }
    }

    public void addFooterView(View view) {
        // Like addHeaderView, keeps a single footer by clearing the list first.
        mFootViews.clear();
        mFootViews.add(view);
        if (mAdapter != null) {
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
                setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the adapter on screen stops a replaced adapter from still driving
        // checkIfEmpty.
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        if (mHeaderViews.isEmpty() && mFootViews.isEmpty()) {
            super.setAdapter(adapter);
            mAdapter = adapter;
        } else {
            mAdapter = new RecyclerWrapAdapter(mHeaderViews, mFootViews, adapter);
            super.setAdapter(mAdapter);
        }
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(observer);
        }
        // Needed because the observer is registered only after the new adapter is installed, so no
        // event has reached it yet.
        checkIfEmpty();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            checkIfEmpty();
        }
    }

    public void checkIfEmpty() {
        if (emptyView != null
                && getAdapter() != null) {
            // Empty means only header and footer rows remain: with one header, no footer and a
            // count of 1, 1 == 1 + 0 shows the empty view, while a count of 3 hides it. For an
            // unwrapped adapter both lists are empty, so the test is count == 0.
            final boolean emptyViewVisible =
                    getAdapter().getItemCount() == mHeaderViews.size() + mFootViews.size();
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
        }

    }

    /**
     * Only count-changing events are handled; range-changed and moved events keep the count as it
     * is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * If no adapter is set yet, visibility is left alone until setAdapter or a data change runs
     * checkIfEmpty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    //自定义主界面名片列表空时的显示
    public void setMainEmptyView(View emptyView, Button addCardBtn, LinearLayout topCude){
        this.emptyView = emptyView;
        if (emptyView != null
                && getAdapter() != null) {
            final boolean emptyViewVisible =
                    getAdapter().getItemCount() == mHeaderViews.size() + mFootViews.size();
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            //根据用户角色设定显示内容、布局
            String strUserType = XmlHolder.getUser().type;
            // Type "2" hides the add-card button and shows the top block; any other type hides the
            // top block and leaves the button as it is. Both views must be non-null whenever
            // emptyView and an adapter are set.
            if("2".equals(strUserType)){
                addCardBtn.setVisibility(GONE);
                topCude.setVisibility(VISIBLE);
            } else {
                topCude.setVisibility(GONE);
            }
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public boolean hasSomeMenuOpen(){
        return isSomeMenuOpen();
    }

    public boolean hasSomeMenuOpenNotMe(SwipeMenuLayout menuLayout){
        return isSomeMenuOpenNotMe(menuLayout);
    }

    public void closeAllMenu(){
        super.closeAllMenu();
    }

}
