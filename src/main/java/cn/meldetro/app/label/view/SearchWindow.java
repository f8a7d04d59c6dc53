/*
 * Searches member cards by name for an AddMemberActivity host, which must also be the
 * ItemClickListener. initData supplies all cards and setDefaultList the default cards.
 * memberNameLike filters by a case-insensitive name substring, and refresh(list) publishes the
 * result into mSearchResult. refresh(list) builds the adapter once, with the activity's
 * mImportedMembers as blacklist, so it must run before memberNameLike or getModifiedList.
 */
package cn.meldetro.app.label.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.adapter.SearchMemberAdapter;
import cn.meldetro.app.label.presenter.ItemClickListener;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchWindow {

    private List<ModCard> mSearchResult;
    private SwipeMenuRecyclerView searchListView;
    private List<ModCard> mAllCards;
    private List<ModCard> mDefaultCards;
    private SearchMemberAdapter mSearchAdapter;
    Context mContext;
    private EmptyView mEmptyView;

    public SearchWindow(Context context, SwipeMenuRecyclerView listView, EmptyView view) {
        mContext = context;
        searchListView = listView;
        mEmptyView = view;
        initViews();
    }

    /**
     * Only stored here; it reaches the adapter on the next refresh call.
     */
    public void setDefaultList(List<ModCard> list) {
        mDefaultCards = list;
    }

    /**
     * 模糊搜索
     *
     * @param keyword 关键字
     * @return 结果
     */
    public List<ModCard> memberNameLike(String keyword) {
        // Case-insensitive substring match on card names, e.g. "ea" keeps "Team A". It needs
        // initData and an existing adapter.
        List<ModCard> ret = new ArrayList<>();
        mSearchAdapter.setKeyword(keyword);
        for (ModCard card : mAllCards) {
            if (card.name.toLowerCase().contains(keyword.toLowerCase())) {
                ret.add(card);
            }
        }
        return ret;
    }

    /**
     * 更新展示列表
     *
     * @param list 更新列表
     */
    public void refresh(List<ModCard> list) {
        // The first call takes the list itself as mSearchResult; later calls copy items into that
        // object, so the adapter always holds the same list.
        List<ModCard> data = list;
        if (data == null) {
            data = new ArrayList<>();
        }
        if (mSearchResult == null) {
            mSearchResult = data;
        } else {
            mSearchResult.clear();
            mSearchResult.addAll(data);
        }
        // A null list leaves the views unchanged. When nothing matches, the no-result view appears
        // only if the activity's adapter has cards.
        if (list != null)
            if (mSearchResult.size() == 0) {
                searchListView.setVisibility(View.GONE);
                if (((AddMemberActivity) mContext).mAdapter.getCards().size() > 0) {
                    mEmptyView.setVisibility(searchListView, null, R.string.no_search_result, R.drawable.kong_pic, null, false);
                }
            } else {
                mEmptyView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            }

        // The adapter is created only on the first call; later calls redraw it.
        if (mSearchAdapter == null) {

            mSearchAdapter = new SearchMemberAdapter(mContext, mSearchResult);
            mSearchAdapter.setBlacklist(((AddMemberActivity) mContext).mImportedMembers);
            mSearchAdapter.setOnItemClickListener((ItemClickListener) mContext);
            searchListView.setAdapter(mSearchAdapter);
        } else {

            mSearchAdapter.notifyDataSetChanged();
        }
        // The default cards are re-sent after every refresh, including the one that created the
        // adapter.
        mSearchAdapter.setDefaultList(mDefaultCards);
    }

    /**
     * Re-sends the default cards and redraws; before the adapter exists it does nothing.
     */
    public void refresh() {
        if (mSearchAdapter != null) {
            mSearchAdapter.setDefaultList(mDefaultCards);
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化View
     */
    public void initViews() {

        searchListView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        searchListView.setLayoutManager(layoutManager);
        // The divider's only non-zero argument is 0.33dp converted to pixels.
        searchListView.addItemDecoration(new RecyclerViewDivider(mContext,
                0, AppUtil.dip2px(mContext.getResources(), 0.33),
                0, 0, 0));

    }

    /**
     * 初始化数据
     *
     * @param data 所有数据
     */
    public void initData(List<ModCard> data) {

        // Keeps the caller's list by reference.
        mAllCards = data;
    }

    /**
     * false until refresh(list) has created the adapter.
     */
    public boolean peekDiff() {
        if (mSearchAdapter != null) {
            return mSearchAdapter.peekDiff();
        }
        return false;
    }

    public List<String> getModifiedList() {
        return mSearchAdapter.getModifiedList();
    }

    public void search(String s) {
    }


}
