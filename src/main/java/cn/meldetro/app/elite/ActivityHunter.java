/*
 * Lists hunters page by page, with load-more on and pull-to-refresh off. initData creates a
 * HunterPresenter, and getInfo then asks mPresenter for a page. That relies on the presenter
 * having been handed in through setPresenter. Results come back through showHunterList, showEmpty
 * or LoadingFail, which all end in showHunterList. currpage and spyidarr carry paging state
 * between requests: each successful page advances currpage, and the spyidarr from a response is
 * sent with the next request.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.AdapterAttentionHunter;
import cn.meldetro.app.elite.adapter.AdapterHunter;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.elite.ctrl.HunterContract;
import cn.meldetro.app.elite.ctrl.HunterPresenter;
import cn.meldetro.ctrl.models.RtHunter;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.module.widget.CommonTopView;

/**
 * 猎头列表：分页加载，上拉加载下一页；第一页失败时显示重试。
 */
public class ActivityHunter extends MCBaseActivity implements PullListener, HunterContract.View {
    private PullRecyclerView mHunterRV;
    private EmptyView mEmptyView;
    private AdapterHunter mAdapter;
    /**
     * The 1-based page to request next. It is advanced only after a page succeeds.
     */
    private int currpage = 1;
    /**
     * Empty for the first request. Afterwards it holds the last non-null value the server
     * returned.
     */
    private String spyidarr = "";
    private HunterContract.Presenter mPresenter;

    public static void gotoActivityHunterDetail(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ActivityHunter.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hunter);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.hunter_list_title);
        topView.setTitle(R.string.hunter_list_title);
        topView.setGoBackVisible(true);
        mEmptyView = (EmptyView) findViewById(R.id.hunter_list_empty_view);
        mHunterRV = (PullRecyclerView) findViewById(R.id.hunter_list_rv);
        mAdapter = new AdapterHunter(this, AdapterAttentionHunter.PAGE_HUNTER_LIST);
        mHunterRV.setMoreRefreshView(new SimpleRefreshMoreView(this, mHunterRV))
                .setUseLoadMore(true)
                .setUseRefresh(false)
                .setPullLayoutManager(new LinearLayoutManager(this))
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(mAdapter);
    }

    @Override
    public void initData() {
        // The created object is not stored here; mPresenter is set only through setPresenter.
        new HunterPresenter(this);
        getInfo();
    }

    private void getInfo() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoadingView();
        getInfoFromHttp();
    }

    private void getInfoFromHttp() {
        mPresenter.getHunterList(this, spyidarr, currpage);
    }

    @Override
    public void setPresenter(HunterContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showEmpty() {
        // An empty response object goes down the success path, so the page count still advances
        // and the empty hint appears if the adapter holds nothing.
        showHunterList(new RtHunter());
    }

    @Override
    public void LoadingFail() {
        // In showHunterList, null means the request failed.
        showHunterList(null);
    }

    @Override
    public void showHunterList(RtHunter rt) {
        if (rt == null) {
            // A failure on the first page replaces the list with a retry view. A failure on a
            // later page only ends the load-more state, so items already loaded stay.
            if (currpage == 1) {
                mEmptyView.setVisibility(mHunterRV, null, R.string.fail_load, R.drawable.offline_icon, this::getInfo, true);
            } else {
                mHunterRV.onComplete(false);
            }
            return;
        }
        if (rt.spyidarr != null) spyidarr = rt.spyidarr;
        mAdapter.setHunters(rt.spycaselist, "0", "", "");
        // E.g. after page 3 of a totalpage of 3 succeeds, currpage becomes 4 and load-more is
        // marked finished.
        currpage++;
        if (currpage > rt.totalpage) {
            mHunterRV.onCompleteLoadMoreAll();
        } else {
            mHunterRV.onComplete(true);
        }
        // Whether the empty hint shows depends on the adapter's total item count, not on this
        // page's list.
        if (mAdapter.getItemCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
            mHunterRV.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(mHunterRV, null, R.string.hunter_list_empty, R.drawable.kong_pic, null, false);
        }
    }

    @Override
    public void onLoadMore() {
        getInfoFromHttp();
    }

    /**
     * Left empty because refresh is disabled in initViews.
     */
    @Override
    public void onRefresh() {
    }
}
