/*
 * Paged list of either job invites or collected jobs, chosen by the "page_type" extra. getInfo
 * shows the loading view and triggers the pull view's load-more; the onLoadMore callback then
 * requests the current page over HTTP, and doHttpBack handles the answer on the UI thread. page
 * counts the next page to fetch and grows only after a non-empty success, and totalPage tells the
 * pull view when nothing more is left. Invites load once in initData. Collections reload from page
 * 1 on every onResume, with needClearData making the first new page replace the old rows.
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

public class ActivityJobInviteCollect extends MCBaseActivity implements PullListener{

    private CommonTopView mTopView;
    private EmptyView mEV;
    private PullRecyclerView mJobRV;
    private AdapterInviteCollect mAdapter;

    //页面类型：邀请或收藏
    private int mPageType = PAGE_COLLECT;
    public static final int PAGE_INVITE = 101;
    public static final int PAGE_COLLECT = 102;
    /**
     * Set in onResume so the first successful, non-empty collect page clears the adapter before
     * adding rows; reset to false at that point.
     */
    private boolean needClearData = false;

    /**
     * page is the next page to request, starting at 1; totalPage comes from the last successful
     * response.
     */
    private int page=1,totalPage;

    private AlreadyReadUtil alreadyReadUtil;


    public static void goJobInviteCollectActivity(Activity activity,int pageType){
        Intent intent = new Intent();
        intent.putExtra("page_type", pageType);
        intent.setClass(activity, ActivityJobInviteCollect.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_invite_collect_layout);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        // Read before initTopView and initRV, which both branch on it.
        mPageType = getIntent().getIntExtra("page_type", PAGE_INVITE);
        mTopView = (CommonTopView) findViewById(R.id.invite_collect_title);
        mJobRV = (PullRecyclerView) findViewById(R.id.pull_rv);
        initTopView();
        initRV();
    }

    private void initTopView(){
        mTopView = (CommonTopView) findViewById(R.id.invite_collect_title);
        mEV = (EmptyView) findViewById(R.id.i_c_empty_view);
        mTopView.setGoBackVisible(true);
        // Only the invite page sets a title here.
        if(mPageType == PAGE_INVITE) {
            mTopView.setTitle(R.string.elite_invite_job);
        }
    }

    private void initRV(){
        mJobRV.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Only collect pages track read state; on invite pages alreadyReadUtil stays null when
        // given to the adapter.
        if(mPageType == PAGE_COLLECT){
            alreadyReadUtil = new AlreadyReadUtil(mcApp,"job_read_collect");
        }
        mAdapter = new AdapterInviteCollect(mPageType, alreadyReadUtil);
        mAdapter.setOnClick(new AdapterInviteCollect.onClick() {
            @Override
            public void onItemClick(String detailID) {
                ActivityJobDetail.gotoActivityJobDetail(ActivityJobInviteCollect.this, detailID, 0);
            }
        });
        // Load-more is on and pull-to-refresh off, so onRefresh stays empty and new data arrives
        // only through onLoadMore.
        mJobRV.setMoreRefreshView(new SimpleRefreshMoreView(this, mJobRV))
                .setUseLoadMore(true)
                .setUseRefresh(false)
                .setPullLayoutManager(manager)
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(mAdapter);
    }

    @Override
    public void initData() {
        if(mPageType == PAGE_INVITE){
            // Invites load once here; collects load in onResume instead, so each return to the
            // screen refreshes them.
            page = 1;
            getInfo();
        }
    }

    @Override
    public void onLoadMore() {
        // The pull view's load-more request reaches here and uses the current page value.
        getInfoFromHttp();
    }

    @Override
    public void onRefresh() {
        
    }

    @Override
    protected void onResume() {
        // Resets paging and marks the old rows for replacement before reloading from page 1.
        if(mPageType == PAGE_COLLECT){
            needClearData = true;
            page = 1;
            getInfo();
        }
        super.onResume();
    }

    private void getInfo(){
        mEV.setLoadingView();
        mJobRV.setVisibility(View.VISIBLE);
        mJobRV.onLoadMore();
    }

    private void getInfoFromHttp(){
        if(mPageType == PAGE_INVITE) {
            // Both requests share doHttpBack; requestCode and err are ignored.
            mcApp.httpUtil.getInvitesJob(page, new SameExecute.HttpBack<RtInviteCollect>() {
                @Override
                public void onHttpBack(RtInviteCollect rt, int requestCode, String err) {
                    doHttpBack(rt);
                }
            });
        }
        if(mPageType == PAGE_COLLECT){
            mcApp.httpUtil.getJobCollects(page, new SameExecute.HttpBack<RtInviteCollect>() {
                @Override
                public void onHttpBack(RtInviteCollect rt, int requestCode, String err) {
                    doHttpBack(rt);
                }
            });
        }
    }

    private void doHttpBack(final RtInviteCollect rt){
        // The HTTP callback may come off the main thread, so all adapter and view changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rt != null && rt.result == 0){
                    if (rt.list != null && rt.list.length > 0) {
                        // page advances only on a non-empty success. E.g. page 1 with totalpage 2
                        // makes page 2, 2 > 2 is false so more loading stays on; the next success
                        // makes page 3 > 2, and loading ends.
                        page ++;
                        totalPage = rt.totalpage;
                        ArrayList list = new ArrayList<>(Arrays.asList(rt.list));
                        if(needClearData){
                            mAdapter.clearData();
                            needClearData = false;
                        }
                        mAdapter.setRefreshData(list);
                        if(page > totalPage){
                            mJobRV.onCompleteLoadMoreAll();
                        }else {
                            mJobRV.onComplete(true);
                        }
                        showEmpty();
                    }else{
                        // An empty first page clears any old rows and shows the empty message; an
                        // empty later page just stops the current load.
                        if(page == 1){
                            mAdapter.clearData();
                            showEmpty();
                        }
                        mJobRV.onComplete(false);
                    }
                }else{
                    // A null result or a non-zero result code counts as a failure.
                    getDataFailed();
                }
            }
        });
    }

    private void showEmpty(){
        if(mPageType == PAGE_INVITE){
            // The empty message differs by page type; EmptyView decides visibility from the
            // adapter's current list.
            mEV.setVisibility(mJobRV, mAdapter.getJobsList(), R.string.no_job_invite, R.drawable.kong_pic, null, false);
        }
        if(mPageType == PAGE_COLLECT){
            mEV.setVisibility(mJobRV, mAdapter.getJobsList(), R.string.no_collect_case, R.drawable.kong_pic, null, false);
        }
    }

    private void getDataFailed(){
        // Only a first-page failure replaces the list with the offline view, whose retry calls
        // getInfo again; later failures just end the load-more.
        if(page == 1){
            mEV.setVisibility(mJobRV, null, R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    getInfo();
                }
            }, true);
        }
        mJobRV.onComplete(false);
    }

}
