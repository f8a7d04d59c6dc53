/*
 * Shows a lazily loaded, paged list of job application records for one page type inside
 * ActivityApplyRecord. loadData starts the first fetch when the adapter is empty and nothing has
 * loaded yet. getInfo shows a loading view and asks the pull view to load more, and its registered
 * listener runs getInfoFromHttp. Responses are handled on the UI thread: each non-empty page
 * advances the page counter and fills the adapter, while an empty or failed first page changes the
 * empty view. Clicks report unread records to the server and the host activity.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.adapter.AdapterApplyRecord;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtApplyRecord;
import cn.meldetro.ctrl.models.RtJobNotReadSum;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentApplyRecord extends LazyLoadFragment implements PullListener {

    private PullRecyclerView mPullRV;
    private AdapterApplyRecord mAdapter;
    private ActivityApplyRecord activity;
    /**
     * Holds the next page to request, starting at 1; it only grows after a non-empty page arrives.
     */
    private int page = 1;
    private int totalPage;
    private EmptyView mApplyEV;
    /**
     * Set as soon as a request starts, so loadData will not fetch again; only clearData resets it.
     */
    private boolean hasLoad = false;

    /**
     * Stays null when there are no arguments, and is passed as-is to getJobApplyList.
     */
    private Integer pageType;

    /**
     * The type goes into the arguments so initView can read it back; it must not be null, because
     * putInt unboxes it.
     */
    public static FragmentApplyRecord newInstance(Integer type) {
        FragmentApplyRecord fr = new FragmentApplyRecord();
        Bundle args = new Bundle();
        args.putInt("pageType", type);
        fr.setArguments(args);
        return fr;
    }

    /**
     * Needs initView to have run first, since mAdapter is created in initRV.
     */
    public void setRead(String id) {
        mAdapter.setReads(id);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Throws ClassCastException under any other host, which later calls rely on for mcApp and
        // setAllRecordRead.
        activity = (ActivityApplyRecord) act;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        if(getArguments() != null) {
            pageType = getArguments().getInt("pageType");
        }
        mPullRV = mLayout.findViewById(R.id.pull_rv);
        mApplyEV = mLayout.findViewById(R.id.apply_empty_view);
        initRV();
    }

    private void initRV() {
        mPullRV.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity);

        mAdapter = new AdapterApplyRecord();
        mAdapter.setOnClick(new AdapterApplyRecord.onClick() {
            @Override
            public void onItemClick(String id, String isRead, String applyId) {
                ActivityJobDetail.gotoActivityJobDetail(activity, id, 0);
                setAlreadyRead(isRead, applyId);
            }

            @Override
            public void onFeedbackClick(String isRead, String applyId) {
                setAlreadyRead(isRead, applyId);
                // Besides the server call, the host activity is told which record was read.
                activity.setAllRecordRead(applyId);
            }
        });

        // Refresh is disabled and load-more is enabled, with this fragment as the listener, so
        // paging runs through onLoadMore.
        mPullRV.setMoreRefreshView(new SimpleRefreshMoreView(activity, mPullRV)).setUseLoadMore(true).setUseRefresh(false).setPullLayoutManager(manager).setPullListener(this).setPullItemAnimator(null).build(mAdapter);
    }

    private void setAlreadyRead(String isRead, String applyId) {
        // Only records flagged "1" are reported, and the reply is ignored.
        if(isRead.equals("1")) {
            activity.mcApp.httpUtil.seeApplyRecord(applyId, new SameExecute.HttpBack<RtJobNotReadSum>() {
                @Override
                public void onHttpBack(RtJobNotReadSum rt, int result, String error) {

                }
            });
        }
    }


    private void getInfo() {
        mApplyEV.setLoadingView();
        mPullRV.setVisibility(View.VISIBLE);
        mPullRV.onLoadMore();
    }

    private void getInfoFromHttp() {
        hasLoad = true;
        activity.mcApp.httpUtil.getJobApplyList(pageType, page, new SameExecute.HttpBack<RtApplyRecord>() {
            @Override
            public void onHttpBack(final RtApplyRecord rt, int result, String error) {
                // The HTTP callback may arrive off the main thread, so all view and adapter
                // changes are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rt != null && rt.result == 0) {
                            if(rt.caselist != null && rt.caselist.length > 0) {
                                page++;
                                totalPage = rt.pagenum;
                                ArrayList list = new ArrayList<>(Arrays.asList(rt.caselist));
                                mAdapter.setRefreshData(list);
                                // Example: pagenum 3 gives page 2 after the first load, so more
                                // can load; after the third load page is 4, which is greater than
                                // 3, so load-more is closed.
                                if(page > totalPage) {
                                    mPullRV.onCompleteLoadMoreAll();
                                } else {
                                    mPullRV.onComplete(true);
                                }
                                showEmpty();
                            } else {
                                // An empty reply on a later page keeps the items already shown and
                                // just ends this load.
                                if(page == 1) {
                                    mAdapter.clearData();
                                    showEmpty();
                                }
                                mPullRV.onComplete(false);
                            }
                        } else {
                            getDataFailed();
                        }
                    }
                });

            }
        });
    }

    private void showEmpty() {
        mApplyEV.setVisibility(mPullRV, mAdapter.getJobsList(), R.string.no_apply_record, R.drawable.kong_pic, null, false);
    }

    private void getDataFailed() {
        // Only a failed first page shows the offline view, whose retry runs getInfo again; later
        // failures just end the load.
        if(page == 1) {
            mApplyEV.setVisibility(mPullRV, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    getInfo();
                }
            }, true);
        }
        mPullRV.onComplete(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        getInfoFromHttp();
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    public void clearData() {
        if(mAdapter != null) {
            // Clearing hasLoad lets the next loadData fetch again, and loadData resets page to 1
            // itself.
            hasLoad = false;
            mAdapter.clearData();
        }
    }

    @Override
    protected void loadData() {
        // Both checks are needed: an empty list alone would refetch while the first request is
        // still in flight.
        if(mAdapter.getJobsList().size() == 0 && !hasLoad) {
            page = 1;
            getInfo();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.apply_record_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
