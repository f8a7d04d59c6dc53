/*
 * Shows the user's collected job invitations as a paged load-more list, using the callback-style
 * httpUtil. getInfo does not call the request itself; it starts the recycler view's load-more, and
 * the listener's onLoadMore then runs getInfoFromHttp with the current page. onResume resets to
 * page 1 and marks the list for clearing, while the lazy loadData hook reuses whatever page is
 * set. Each callback result is moved onto the UI thread before the adapter and views are touched.
 * Tapping an item opens the job detail for its invite link id.
 */
package cn.meldetro.app.elite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityCollectOrAttention;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.elite.adapter.AdapterInviteCollect;
import cn.meldetro.app.elite.util.AlreadyReadUtil;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtInviteCollect;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentCollect extends LazyLoadFragment implements PullListener {

    private ActivityCollectOrAttention mActivity;
    private CommonTopView mTopView;
    private PullRecyclerView mJobRV;
    private EmptyView mEV;

    private AdapterInviteCollect mAdapter;
    /**
     * page is the next page to request; totalPage comes from the last successful response.
     */
    private int page = 1, totalPage;
    /**
     * Set on resume so the first successful page clears the adapter before its rows are added.
     */
    private boolean needClearData=false;
    private AlreadyReadUtil alreadyReadUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an ActivityCollectOrAttention host, whose mcApp supplies httpUtil and
        // AlreadyReadUtil's argument.
        mActivity = (ActivityCollectOrAttention) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        needClearData = true;
        page = 1;
        getInfo();
    }

    private void getInfo() {
        mEV.setLoadingView();
        mJobRV.setVisibility(View.VISIBLE);
        mJobRV.onLoadMore();
    }

    @Override
    public void initView(Bundle bundle) {
        mTopView = (CommonTopView) mLayout.findViewById(R.id.invite_collect_title);
        mJobRV = (PullRecyclerView) mLayout.findViewById(R.id.pull_rv);
        mEV = (EmptyView) mLayout.findViewById(R.id.i_c_empty_view);
        mTopView.setVisibility(View.GONE);
        initRV();
    }

    private void initRV() {
        mJobRV.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        // Read state is stored under the "job_read_collect" key and shared with the adapter.
        alreadyReadUtil = new AlreadyReadUtil(mActivity.mcApp, "job_read_collect");
        mAdapter = new AdapterInviteCollect(102, alreadyReadUtil);
        mAdapter.setOnClick(new AdapterInviteCollect.onClick() {
            @Override
            public void onItemClick(String inviteLinkId) {
                ActivityJobDetail.gotoActivityJobDetail(mActivity, inviteLinkId, 0);
            }
        });
        // Refresh is off, so paging only happens through onLoadMore.
        mJobRV.setMoreRefreshView(new SimpleRefreshMoreView(mActivity, mJobRV))
                .setUseLoadMore(true)
                .setUseRefresh(false)//是否使用下拉刷新
                .setPullLayoutManager(mLayoutManager)
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadData() {
        mEV.setLoadingView();
        getInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void getInfoFromHttp() {
        mActivity.mcApp.httpUtil.getJobCollects(page, new  SameExecute.HttpBack<RtInviteCollect>(){
                    @Override
                    public void onHttpBack(RtInviteCollect v, int code, String text) {
                        doHttpBack(v);

                    }
                });
    }

    /**
     * Result 0 with a non-empty list is success. page is raised, the adapter is cleared first if
     * needClearData is set, and the rows are appended. With totalpage 2, the second page makes
     * page 3, which is more than 2, so load-more is closed for good.
     */
    private void doHttpBack(final RtInviteCollect rt) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null response or any nonzero result goes to getDataFailed.
                if (rt != null && rt.result == 0) {
                    if (rt.list != null && rt.list.length > 0) {
                        page++;
                        totalPage = rt.totalpage;
                        // Wraps the array in a new ArrayList so the adapter gets a list it can
                        // hold.
                        ArrayList orderJobList = new ArrayList<>(Arrays.asList(rt.list));
                        if (needClearData) {
                            mAdapter.clearData();
                            needClearData = false;
                        }
                        mAdapter.setRefreshData(orderJobList);
                        if (page > totalPage) {
                            mJobRV.onCompleteLoadMoreAll();
                        } else {
                            mJobRV.onComplete(true);
                        }
                        showEmpty();
                    } else {
                        // An empty first page clears old rows so the empty view reflects no
                        // collections. On any page, load-more ends with false.
                        if (page == 1) {
                            mAdapter.clearData();
                            showEmpty();
                        }
                        mJobRV.onComplete(false);
                    }
                } else {
                    getDataFailed();
                }
            }
        });

    }

    @Override
    public void onLoadMore() {
        getInfoFromHttp();
    }

    @Override
    public void onRefresh() {

    }

    private void showEmpty() {
        // Uses the adapter's current list, so it reflects the rows actually displayed after
        // clearing or appending.
        mEV.setVisibility(mJobRV, mAdapter.getJobsList(), R.string.no_collect_case, R.drawable.kong_pic, null, false);
    }

    /**
     * The full failure view with retry only appears on page 1. Load-more is always ended with
     * false so the spinner stops on every page.
     */
    private void getDataFailed() {
        if (page == 1) {
            mEV.setVisibility(mJobRV, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    getInfo();
                }
            }, true);
        }
        mJobRV.onComplete(false);
    }

    @Override
    public int getLayoutID() {
        return R.layout.job_invite_collect_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

}
