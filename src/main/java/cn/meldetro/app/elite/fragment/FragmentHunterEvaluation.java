/*
 * Shows one tag's evaluations as a paged list inside ActivityNewHunterDetail and fetches them in
 * two steps through the activity's presenter. getInfo requests the tag list, showTagList stores
 * the tags and calls getDutyInfo, and showEvaluationDetail appends each returned page and advances
 * currpage. The isLoading flag is shared by tag clicks and load-more, so neither starts a second
 * page request while one is pending. A local "evaluate_hunter_success" broadcast reruns getInfo
 * from page one.
 */
package cn.meldetro.app.elite.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.elite.adapter.EvaluationItemAdapter;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.hunter.ModEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.ModTagHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtTagHunter;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentHunterEvaluation extends LazyLoadFragment implements PullListener {
    /**
     * Next page to request; starts at 1 and grows only after a non-empty page arrives.
     */
    private int currpage = 1;
    /**
     * Taken from the first page's response and compared with currpage to decide whether more pages
     * remain.
     */
    private int mTotalPage = 1;
    private List<ModTagHunter> tags = new ArrayList<>();
    private List<ModEvaluationHunter> evaluationHunterList = new ArrayList<>();
    private EvaluationItemAdapter itemAdapter;
    private ActivityNewHunterDetail mActivity;
    private PullRecyclerView pullRecyclerView;
    private boolean isVisibleToUser; //当前是否对用户可见
    private RefreshViewReceiver receiver;
    /**
     * Set true in getDutyInfo and cleared only at the end of showEvaluationDetail.
     */
    private boolean isLoading = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an ActivityNewHunterDetail, whose
        // presenter and spyid later requests rely on.
        mActivity = (ActivityNewHunterDetail) context;
    }


    @Override
    public int getLayoutID() {
        return R.layout.hunter_evaluation_fragment_layout;
    }

    @Override
    public void initView(Bundle save) {
        pullRecyclerView = (PullRecyclerView) mLayout.findViewById(R.id.hunter_duty_recycle_view);
        itemAdapter = new EvaluationItemAdapter(mActivity);
        LinearLayoutManager llmanager = new LinearLayoutManager(mActivity);
        // Load-more is on and pull-to-refresh is off, which is why onRefresh does nothing.
        pullRecyclerView.setMoreRefreshView(new SimpleRefreshMoreView(mActivity, pullRecyclerView))
                .setUseLoadMore(true)
                .setUseRefresh(false)
                .setPullLayoutManager(llmanager)
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(itemAdapter);

        itemAdapter.setOnTabClick(new EvaluationItemAdapter.onClick() {
            @Override
            public void onItemClick(ModTagHunter tag) {
                // Clicks on the selected tag, or during a pending request, are ignored;
                // itemAdapter.selectTag must already be non-null here.
                if (!itemAdapter.selectTag.tagid.equals(tag.tagid) && !isLoading) {
                    itemAdapter.selectTag = tag;
                    itemAdapter.clearData();
                    evaluationHunterList.clear();
                    currpage = 1;
                    itemAdapter.setEmptyView(1);
                    getDutyInfo();
                }
            }

            @Override
            public void getEvaluationClick(ModTagHunter tag) {
                itemAdapter.setEmptyView(1);
                getDutyInfo();
            }

            @Override
            public void getTagClick() {
                itemAdapter.setEmptyView(1);
                mActivity.mPresenter.getTagList(mActivity, mActivity.spyid);
            }
        });

        initBroadcastCardDetail();
    }

    private void initBroadcastCardDetail() {
        // Registers only once; onDestroy unregisters the receiver and sets it back to null.
        if (receiver == null) {
            receiver = new RefreshViewReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("evaluate_hunter_success");
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 点评更新成功后，刷新点评列表
     */
    private class RefreshViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("evaluate_hunter_success")) {
                    getInfo();
                }
            }
        }
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected void loadData() {
        getInfo();
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            getDutyInfo();
        }
    }

    @Override
    public void onRefresh() {

    }

    private void getInfo() {
        // Clears adapter, tags, list and page before asking for tags, so a broadcast-triggered
        // reload starts empty.
        itemAdapter.clearAllData();
        currpage = 1;
        tags.clear();
        evaluationHunterList.clear();
        itemAdapter.setEmptyView(1);
        mActivity.mPresenter.getTagList(mActivity, mActivity.spyid);
    }

    /**
     * 猎手点评
     */
    public void showTagList(HttpResult<RtTagHunter> result) {
        // Only status "1" counts as success; a null result or any other status stops loading.
        if (result == null || !result.getStatus().equals("1")) {
            pullRecyclerView.onLoadSuccess();
            itemAdapter.setEmptyView(4);
            return;
        }
        if (result.getData() != null && result.getData().taglist.size() > 0) {
            tags.clear();
            tags.addAll(result.getData().taglist);
            itemAdapter.setTags(tags);
            // getDutyInfo reads itemAdapter.selectTag, so setTags must leave a tag selected.
            getDutyInfo();

        } else {
            pullRecyclerView.onLoadSuccess();
            itemAdapter.setEmptyView(2);
        }
    }

    private void getDutyInfo() {
        isLoading = true;
        mActivity.mPresenter.getTagDetail(mActivity, mActivity.spyid, itemAdapter.selectTag.tagid, currpage);
    }

    public void showEvaluationDetail(HttpResult<RtEvaluationHunter> result) {
        // Runs for every reply, success or not, so the loading UI is always closed.
        pullRecyclerView.setNormalState();
        mActivity.closeLoadingProgress();
        if (result != null && result.getStatus().equals("1") && result.getData() != null) {
            if (result.getData().mgrlist.size() > 0) {
                evaluationHunterList.addAll(result.getData().mgrlist);
                // Example: totalpage 3. Page 1 sets mTotalPage to 3 and currpage to 2, and
                // load-more is reset. After page 3, currpage is 4, which is more than 3, so
                // load-more is marked complete.
                if (currpage == 1) {
                    pullRecyclerView.scrollToPosition(0);
                    mTotalPage = result.getData().totalpage;
                }
                currpage++;
                if (currpage > mTotalPage) {
                    pullRecyclerView.onCompleteLoadMoreAll();
                } else {
                    pullRecyclerView.onResetLoadMoreAll();
                }

                // Passes the whole accumulated list, not just the new page.
                itemAdapter.setRefreshData(evaluationHunterList, 0);
            } else {
                // An empty first page shows the empty state; an empty later page only ends the
                // load-more spinner.
                if (currpage == 1) {
                    pullRecyclerView.onLoadSuccess();
                    itemAdapter.setEmptyView(2);
                } else {
                    pullRecyclerView.onComplete(false);
                    itemAdapter.setEmptyView(0);
                }
            }
        } else {
            if (currpage == 1) {
                itemAdapter.setEmptyView(3);
                pullRecyclerView.onLoadSuccess();
            } else {
                itemAdapter.setEmptyView(0);
                pullRecyclerView.onComplete(false);
            }
        }
        // Reached on every branch, which unblocks tag clicks and load-more.
        isLoading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        receiver = null;
    }
}
