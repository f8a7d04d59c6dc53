/*
 * Shows a paged list of the hunters the user follows, fetched page by page from the HTTP API into
 * a load-more recycler view, with an EmptyView on top for the loading, empty and error states.
 * Each resume resets to page 1 and sets needClearData, so the next successful response replaces
 * the stored hunterList instead of adding to it. Reaching the end of the list calls onLoadMore,
 * which requests currpage again. Responses go to showHunterList, showEmpty or LoadingFail. The
 * last two pick between a full-screen message and just ending the load-more spinner, based on
 * whether currpage is still 1.
 */
package cn.meldetro.app.elite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityCollectOrAttention;
import cn.meldetro.app.elite.adapter.AdapterAttentionHunter;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.hunter.RtFocusHunter;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentAttention extends BaseFragment implements PullListener {
    private ActivityCollectOrAttention mActivity;
    private PullRecyclerView recyclerView;
    private EmptyView emptyView;
    private RelativeLayout mTopView;

    private AdapterAttentionHunter mAdapter;
    /**
     * Holds every hunter loaded since the last reset, and is handed whole to the adapter after
     * each page.
     */
    private List<ModSpyInfo> hunterList = new ArrayList<>();
    /**
     * Next page to request; it only moves forward after a page of results has been added.
     */
    private int currpage = 1;
    private String spyidarr = "";
    /**
     * Set on resume so the first page that arrives drops the old rows, then cleared so later pages
     * append.
     */
    private boolean needClearData = false;
    private boolean isVisibleToUser;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is an ActivityCollectOrAttention, whose mcApp
        // is needed for every request.
        mActivity = (ActivityCollectOrAttention) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload from the first page each time the fragment resumes
        needClearData = true;
        currpage = 1;
        getInfo();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTopView = (RelativeLayout) mLayout.findViewById(R.id.top_view);

        mTopView.setVisibility(View.GONE);
        emptyView = (EmptyView) mLayout.findViewById(R.id.hunter_empty_view);
        recyclerView = (PullRecyclerView) mLayout.findViewById(R.id.pull_hunter);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);

        mAdapter = new AdapterAttentionHunter(mActivity, AdapterAttentionHunter.PAGE_HUNTER_ATTENTION);

        // Load-more is on and pull-down refresh is off, so onLoadMore is the only paging entry
        // point; a null animator turns off item change animations.
        recyclerView.setMoreRefreshView(new SimpleRefreshMoreView(mActivity, recyclerView))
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

    /**
     * Also used as the retry action from LoadingFail, so a retry shows the loading state before
     * asking again.
     */
    private void getInfo() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoadingView();
        getInfoFromHttp();
    }

    @Override
    public void onLoadMore() {
        getInfoFromHttp();
    }

    private void getInfoFromHttp() {
        mActivity.mcApp.httpApi.getFocusHunter(currpage, new BaseSubscriber<HttpResult<RtFocusHunter>>(mActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                LoadingFail();
            }

            @Override
            public void onNext(HttpResult<RtFocusHunter> rtFocusHunterHttpResult) {
                super.onNext(rtFocusHunterHttpResult);
                // Only status "1" counts as success. A null body or an empty spylist goes to
                // showEmpty, and any other status goes to LoadingFail.
                if (rtFocusHunterHttpResult != null && rtFocusHunterHttpResult.getStatus().equals("1")) {
                    if (rtFocusHunterHttpResult.getData() != null && rtFocusHunterHttpResult.getData().spylist.size() > 0) {
                        showHunterList(rtFocusHunterHttpResult.getData());
                    } else {
                        showEmpty();
                    }
                }else {
                    LoadingFail();
                }
            }
        });
    }

    /**
     * With totalpage 3, the third page raises currpage to 4, which is more than 3, so the recycler
     * is told all data is loaded and stops asking for more.
     */
    public void showHunterList(RtFocusHunter bean) {
        if (needClearData) {
            hunterList.clear();
            needClearData = false;
        }
        hunterList.addAll(bean.spylist);
        currpage++;
        if (currpage > bean.totalpage) {
            recyclerView.onCompleteLoadMoreAll();
        } else {
            recyclerView.onComplete(true);
        }
        mAdapter.setHunters(hunterList);
        // Gets the whole accumulated list together with the empty message and image used when no
        // hunters are followed.
        emptyView.setVisibility(recyclerView, hunterList, R.string.no_hunter_attention, R.drawable.kong_pic, null, false);
    }

    /**
     * On page 1 there is nothing to keep, so it shows a full failure view whose retry reruns
     * getInfo. On later pages it hides that view and ends load-more with false, so the rows
     * already shown stay.
     */
    public void LoadingFail() {
        if (currpage == 1) {
            emptyView.setVisibility(recyclerView, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    getInfo();
                }
            }, true);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.onComplete(false);
        }
    }

    /**
     * Follows the same page-1 rule as LoadingFail but shows the empty message without a retry.
     */
    public void showEmpty() {
        if (currpage == 1) {
            emptyView.setVisibility(recyclerView, null, R.string.no_hunter_attention, R.drawable.kong_pic, null, false);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.onComplete(false);
        }
    }

    /**
     * Left empty because pull-down refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_hunter_attention_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }
}
