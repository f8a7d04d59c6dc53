/*
 * Filters a tag list by name inside MergeLabelActivity and shows the matches with their check
 * states. The host context must be a MergeLabelActivity: the constructor looks up its cancel and
 * OK buttons, and the list updates read its mAdapter. initData must supply the tags, and
 * refresh(list, ms) must create the adapter before memberNameLike, getModifiedList or getMap is
 * called. Row clicks compare the adapter's mMap with mCheckState to swap Cancel for OK.
 */
package cn.meldetro.app.label.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.adapter.SearchLabelMergeAdapter;
import cn.meldetro.app.label.presenter.ItemClickListener;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchLabelMergeWindow implements ItemClickListener {

    Context mContext;
    private SwipeMenuRecyclerView searchListView;
    private EmptyView mEmptyView;
    private TextView mCancel;
    private TextView mOK;
    private SearchLabelMergeAdapter mSearchLabelMergeAdapter;
    private List<ModTag> mAllTags;
    private List<ModTag> mSearchResult;
    private HashMap<String, Integer> mCheckState;

    public SearchLabelMergeWindow(Context context, SwipeMenuRecyclerView listView,
                                  EmptyView view, HashMap<String, Integer> map) {
        mContext = context;
        searchListView = listView;
        mEmptyView = view;
        mCancel = (TextView) ((MergeLabelActivity) mContext).findViewById(R.id.search_cancel);
        mOK = (TextView) ((MergeLabelActivity) mContext).findViewById(R.id.search_ok);
        // This map is passed to the adapter as the initial check state, and onItemClick compares
        // against it.
        mCheckState = map;
        initViews();
    }

    /**
     * 模糊搜索
     *
     * @param keyword 关键字
     * @return 结果
     */
    public List<ModTag> memberNameLike(String keyword) {
        // Case-insensitive substring match over mAllTags, e.g. "ab" keeps "Lab". The keyword is
        // passed to the adapter first, so the adapter must already exist.
        List<ModTag> ret = new ArrayList<>();
        mSearchLabelMergeAdapter.setKeyword(keyword);
        for (ModTag tag : mAllTags) {
            if (tag.tagname.toLowerCase().contains(keyword.toLowerCase())) {
                ret.add(tag);
            }
        }
        return ret;
    }

    /**
     * 更新展示列表
     *
     * @param list 更新列表
     */
    public void refresh(List<ModTag> list, List<ModTag> ms) {
        // The first call takes the given list as mSearchResult itself; later calls copy items into
        // that same object, which the adapter built on the first call still holds.
        List<ModTag> data = list;
        if (data == null) {
            data = new ArrayList<>();
        }
        if (mSearchResult == null) {
            mSearchResult = data;
        } else {
            mSearchResult.clear();
            for (ModTag tag : data) {
                mSearchResult.add(tag);
            }
        }
        // A null list leaves the views as they are. When nothing matches, the list is hidden and
        // the no-result view appears only if the activity's main adapter has items.
        if (list != null)
            if (mSearchResult.size() == 0) {
                searchListView.setVisibility(View.GONE);
                if (((MergeLabelActivity) mContext).mAdapter.getItemCount() > 0) {
                    mEmptyView.setVisibility(searchListView, null, R.string.no_search_result, R.drawable.kong_pic, null, false);
                }
            } else {
                mEmptyView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }
        // Built once over the shared mSearchResult and check map; later calls only change that
        // list in place.
        if (mSearchLabelMergeAdapter == null) {

            mSearchLabelMergeAdapter = new SearchLabelMergeAdapter(mContext, mSearchResult, mCheckState);
            mSearchLabelMergeAdapter.setOnItemClickListener(this);
            searchListView.setAdapter(mSearchLabelMergeAdapter);
        }
    }

    /**
     * Same list update and visibility rules as refresh(list, ms), but it never creates or touches
     * the adapter.
     */
    public void setEmptyView(List<ModTag> list) {
        List<ModTag> data = list;
        if (data == null) {
            data = new ArrayList<>();
        }
        if (mSearchResult == null) {
            mSearchResult = data;
        } else {
            mSearchResult.clear();
            for (ModTag tag : data) {
                mSearchResult.add(tag);
            }
        }
        if (list != null)
            if (mSearchResult.size() == 0) {
                searchListView.setVisibility(View.GONE);
                if (((MergeLabelActivity) mContext).mAdapter.getItemCount() > 0) {
                    mEmptyView.setVisibility(searchListView, null, R.string.no_search_result, R.drawable.kong_pic, null, false);
                }
            } else {
                mEmptyView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }
    }

    public void refresh(List<ModTag> list) {
        if (mSearchLabelMergeAdapter != null) {
            // The contents of mSearchResult are replaced in place and the adapter is pointed at it
            // again, since a search task may have handed the adapter another list.
            List<ModTag> data = list == null ? new ArrayList<ModTag>() : new ArrayList<>(list);
            // data is a copy made above, so clearing here is harmless even when list is
            // mSearchResult itself.
            mSearchResult.clear();
            mSearchResult.addAll(data);
            mSearchLabelMergeAdapter.setSearch(mSearchResult);
            mSearchLabelMergeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化View
     */
    public void initViews() {

        searchListView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        searchListView.setLayoutManager(layoutManager);

    }

    /**
     * 初始化数据
     *
     * @param data 所有数据
     */
    public void initData(List<ModTag> data) {

        // Keeps the caller's list by reference.
        mAllTags = data;
    }

    /**
     * false until refresh(list, ms) has created the adapter.
     */
    public boolean peekDiff() {
        if (mSearchLabelMergeAdapter != null) {
            return mSearchLabelMergeAdapter.peekDiff();
        }
        return false;
    }


    public SearchLabelMergeAdapter getAdapter() {
        return mSearchLabelMergeAdapter;
    }

    /**
     * This and getMap require the adapter to exist already.
     */
    public List<ModTag> getModifiedList() {
        return mSearchLabelMergeAdapter.getModifiedList();
    }

    public HashMap<String, Integer> getMap() {
        return mSearchLabelMergeAdapter.getMap();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Compares the two maps as a whole: OK shows as soon as any check state differs from the
        // initial map, and Cancel returns when they match again.
        if (!mSearchLabelMergeAdapter.mMap.equals(mSearchLabelMergeAdapter.mCheckState)) {
            mCancel.setVisibility(View.GONE);
            mOK.setVisibility(View.VISIBLE);
        } else {
            mOK.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
        }
    }
}
