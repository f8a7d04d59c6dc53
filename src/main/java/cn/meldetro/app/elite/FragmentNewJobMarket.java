/*
 * Shows a paged list of job search results in a pull-to-load recycler view, with an advert banner
 * at the head of the list only when the fragment's "index" argument is 0. doSearch stores the
 * filters, resets paging and either starts a load through getInfo or, when the user's sysrecommend
 * setting is closed, clears the list and shows the personal-recommend state. onLoadMore runs
 * getSearchResult, which requests the next page, appends it to the adapter and advances mPageNum,
 * caseId and the load-more state. Pull-down refresh first syncs the privacy setting from the
 * server and then reloads page one. A local "personal_privacy" broadcast triggers the same choice
 * between reloading and showing the personal-recommend state. The isLoading flag is shared across
 * these paths so that only one paged request runs at a time.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.JobMarketAdapter;
import cn.meldetro.app.elite.present.AdListImpl;
import cn.meldetro.app.elite.present.AdvertPresent;
import cn.meldetro.app.elite.present.AdvertUiPresent;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.resume.util.SalaryUtil;
import cn.meldetro.app.simple.ActivityPrivacy;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.RtAttentionSearch;
import cn.meldetro.ctrl.httpnew.model.RtPersonalPrivacy;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CustomDialog;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.util.AnimationUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewJobMarket extends BaseFragment implements PullListener, AdvertUiPresent {

    /**
     * Host activity, set in both onAttach overloads; the cast means the host must be an
     * MCBaseActivity or attaching throws ClassCastException.
     */
    private MCBaseActivity activity;

    private PullRecyclerView mPullRV;

    /**
     * Current search selection; doSearch compares it by reference, so a different object with
     * equal contents still counts as a new search.
     */
    public ResumeCareerModel resumeCareerModel = new ResumeCareerModel();

    private JobMarketAdapter mAdapter;

    /**
     * Salary ordering value from the last doSearch, sent as the ordering parameter of the
     * attention search.
     */
    private String isOrderByTime = "";

    /**
     * Hunter option already converted by change, so it holds "0", "1" or "2" after the first
     * search.
     */
    private String isjobhunter = "";

    public CustomDialog progress;

    private String filterarea = "";
    /**
     * Next page to request, starting at 1; it advances only after a successful non-empty page and
     * is reset to 1 by new searches and refreshes.
     */
    private int mPageNum = 1;
    /**
     * Total page count as received from the server, stored before the maxPageSize cap is applied.
     */
    private int mTotalPage = 10;
    /**
     * Recommendation case list from the last successful response, sent back with the next page
     * request; null starts a fresh sequence.
     */
    private String caseId = null;

    /**
     * Every job loaded since the last clear; the refresh path hands this whole list to the
     * adapter.
     */
    private ArrayList<ModJob> modJobs = new ArrayList<>();
    private int maxPageSize = 15; // 最大显示15页

    private RefreshViewReceiver receiver;

    private AnimationUtil animationUtil;

    private SmartRefreshLayout smartRefreshLayout;

    private LinearLayout refreshToast;

    private AdvertPresent present;

    private List<Advert> mAdvertData = new ArrayList<>();  //这里展示的数据，实际数据中必须加一条无意义的空数据，防止Banner数据发生改变要重置状态
    private List<Advert> mInitData = new ArrayList<>();  //此条数据必须加，否则Banner回出现Layout异常，预留控件空间

    /**
     * Copied from the "index" argument in initView; position 0 turns the banner on.
     */
    private int mFragmentPos = 0; //判断是否是第一页

    private boolean isShowBanner = true; // 只有第一页才显示

    private SalaryUtil salaryUtil;

    /**
     * Guards against overlapping paged requests; set when the attention search is sent and cleared
     * on success or through getDataFailed.
     */
    public boolean isLoading = false;

    /**
     * True only while the refresh button's progress dialog is showing, so
     * refreshCloseLoadingProgress closes that dialog once and no other.
     */
    private boolean isRefresh = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MCBaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MCBaseActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The index must be read before initData, because initData derives isShowBanner from it
        // before the adapter is built.
        refreshToast = mLayout.findViewById(R.id.refresh_toast);
        mPullRV = (PullRecyclerView) mLayout.findViewById(R.id.pull_rv);
        if (getArguments() != null){
            mFragmentPos = getArguments().getInt("index");
        }
        smartRefreshLayout = mLayout.findViewById(R.id.job_market_srl);
        initData();
    }


    private void initData() {

        animationUtil = new AnimationUtil();

        initBroadcast();

        salaryUtil = new SalaryUtil();

        // The presenter gets this fragment as its UI callback, so fetched adverts arrive in
        // refreshAdvert.
        present = new AdListImpl(activity, this);
        isShowBanner = mFragmentPos == 0;
        initRV();
    }

    /**
     * 接收刷新隐私设置广播
     */
    private void initBroadcast(){
        if (receiver == null){
            receiver = new RefreshViewReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("personal_privacy");
            LocalBroadcastManager.getInstance(activity.mcApp).registerReceiver(receiver, intentFilter);

        }
    }


    public void initRV(){
        mPullRV.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // The single empty placeholder advert is what the adapter starts with, before any real
        // adverts arrive.
        mInitData.add(new Advert());

        mAdapter = new JobMarketAdapter(activity, mInitData, isShowBanner);
        mAdapter.setOnSlideClick(new JobMarketAdapter.onSlideClick() {
            @Override
            public void onItemClick(List<String> selectId, int pos) {
                ActivityJobDetail.gotoActivityJobDetail(activity, (ArrayList<String>) selectId, pos, false, GO_DETAIL_PAGE);
            }
        });

        mAdapter.setOnHeadClick(new JobMarketAdapter.onHeadClick() {
            @Override
            public void onHunterClick() {
                ActivityHunter.gotoActivityHunterDetail(activity, 0);
            }

            @Override
            public void onApplyClick() {
                activity.showActivity(ApplyJobActivity.class);
            }
        });

        SimpleRefreshMoreView refreshMoreView = new SimpleRefreshMoreView(activity.mcApp, mPullRV);
        refreshMoreView.setRefreshListener(new SimpleRefreshMoreView.Refresh() {
            @Override
            public void refresh() {
                // Marks the load as refresh-button driven so the dialog shown next is closed when
                // the search finishes or fails.
                isRefresh = true;
                showLoadingProgressDialog("加载中...");
                getInfo();
            }

            @Override
            public void personalSetting() {
                activity.showActivity(ActivityPrivacy.class);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });

        // Load-more is handled by the pull recycler view, with its own refresh turned off;
        // pull-down refresh comes from smartRefreshLayout instead.
        mPullRV.setMoreRefreshView(refreshMoreView)
                .setUseLoadMore(true)
                .setUseRefresh(false)
                .setPullLayoutManager(layoutManager)
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(mAdapter);

        // Starting the banner waits until a layout pass happens and real adverts are present.
        if (isShowBanner) {
            mPullRV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public synchronized void onGlobalLayout() {
                    // A size above 1 means at least one real advert besides the placeholder; the
                    // listener removes itself only then, so earlier layouts keep it waiting.
                    if (mAdapter != null && mAdvertData.size() > 1) {
                        mPullRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);  //防止多次回调layout
                        mAdapter.startBanner();
                    }
                }
            });
        }
    }

    /**
     * 执行搜索方法
     *
     * @param selectModel
     * @param careerModelSalary
     * @param jobhunter
     * @param filterarea
     */
    public void doSearch(ResumeCareerModel selectModel, String careerModelSalary, String jobhunter, String filterarea) {
        // Before initView has run there is no list to search into, so the call is ignored.
        if (mPullRV == null){
            return;
        }
        scrollToTop();
        String phunter = change(jobhunter);

        // Identical filters return early so repeated searches with the same selection model, salary
        // order, area and hunter option do not reset paging or refetch; the scroll to top above still happens.
        if (resumeCareerModel == selectModel && isOrderByTime.equals(careerModelSalary) && this.filterarea.equals(filterarea) && isjobhunter.equals(phunter)) return;
        isOrderByTime = careerModelSalary;
        this.filterarea = filterarea;
        isjobhunter = phunter;
        resumeCareerModel = selectModel;
        // Salary data is derived from the new selection before paging is reset.
        salaryUtil.getCareerModelSalary(selectModel);
        // A changed filter starts over: adapter emptied, load-more state reset, page 1 and no case
        // list.
        mAdapter.clearData();
        mPullRV.onResetLoadMoreAll();
        mPageNum = 1;
        caseId = null;
        // With personal recommendation closed, no search is sent; the list is cleared and the
        // personal-recommend state is shown.
        if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_CLOSE)) {
            getPersonalRecommed();
        } else {
            getInfo();
        }
    }

    /**
     * 猎头选项转换
     *
     * @param jobhunter
     * @return
     */
    private String change(String jobhunter) {
        // Maps the hunter option to a request value: "ss" gives "0", "1" stays "1", and any other
        // string, including "", gives "2".
        String result = "1";
        if (jobhunter.equals("ss")) {
            result = "0";
        } else if (!jobhunter.equals("1")) {
            result = "2";
        }
        return result;
    }

    /**
     * 滑动到顶部
     */
    public void scrollToTop(){
        if (mPullRV != null){
            mPullRV.scrollToPosition(0);
        }
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_job_market_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onLoadMore() {
        // A load-more callback that arrives while a request is in flight is dropped.
        if (!isLoading){
            getInfoFromHttp();
        }
    }

    @Override
    public void onRefresh() {

    }

    public void getInfo() {
        // Posted to the UI thread because it changes view visibility and load-more state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPullRV.setVisibility(View.VISIBLE);
                mPullRV.onLoadMore();
            }
        });

    }

    /**
     * 加载数据
     */
    private void getInfoFromHttp() {
        // The advert list is re-requested alongside each page only when the banner is shown.
        getSearchResult();
        if (isShowBanner) {
            requestAdvert();
        }
    }

    private static final int GO_DETAIL_PAGE = 102;

    /**
     * 清空List
     */
    private void clearList() {
        mAdapter.clearData();
        modJobs.clear();
    }

    /**
     * 获取搜索结果
     */
    private void getSearchResult() {
        // A second load while one is running only closes the refresh dialog, if any, and leaves
        // the running request alone.
        if (isLoading){
            refreshCloseLoadingProgress();
            return;
        }
        if (UsefulApi.isNetAvailable(activity.mcApp)) {
            // Only the open privacy setting fetches results; any other value falls through to the
            // personal-recommend state.
            if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_OPEN)) {
                // 定制 + 不屏蔽 + 个性化
                isLoading = true;
                // Sends the current filters together with caseId and mPageNum, so the request
                // depends on the paging state left by the previous response.
                activity.mcApp.httpApi.getJobByAttention(new BaseSubscriber<HttpResult<RtAttentionSearch>>(activity, false, false) {
                    @Override
                    public void onError(Throwable e) {
                        refreshCloseLoadingProgress();
                        getDataFailed();
                    }

                    @Override
                    public void onNext(HttpResult<RtAttentionSearch> rtAttentionSearchHttpResult) {
                        super.onNext(rtAttentionSearchHttpResult);
                        refreshCloseLoadingProgress();
                        isLoading = false;
                        // A status of "1" is treated as success; any other status or a null result
                        // goes to getDataFailed.
                        if (rtAttentionSearchHttpResult != null && rtAttentionSearchHttpResult.getStatus().equals("1")) {
                            if (mPageNum == 1){
                                showSuccessView();
                            }

                            if (rtAttentionSearchHttpResult.getData() != null && rtAttentionSearchHttpResult.getData().list != null && rtAttentionSearchHttpResult.getData().list.size() > 0) {
                                //数据
                                caseId = rtAttentionSearchHttpResult.getData().recommendcaselist;
                                // The first-load success state is set only for page 1, before
                                // mPageNum is advanced.
                                if (mPageNum == 1) {
                                    mPullRV.onFirstLoadMoreSuccess();
                                }
                                mPageNum++;
                                mTotalPage = rtAttentionSearchHttpResult.getData().totalpage;
                                List<ModJob> list = rtAttentionSearchHttpResult.getData().list;
                                modJobs.addAll(list);
                                mAdapter.setRefreshData(list, false);

                                // The server page count is capped at maxPageSize before the end
                                // check, so with totalpage 20 the list stops after page 15:
                                // loading page 15 makes mPageNum 16, which exceeds 15.
                                if (rtAttentionSearchHttpResult.getData().totalpage > maxPageSize) {
                                    rtAttentionSearchHttpResult.getData().totalpage = maxPageSize;
                                }
                                if (mPageNum > rtAttentionSearchHttpResult.getData().totalpage) {
                                    mPullRV.onMainCompleteLoadMoreAll();
                                } else {
                                    mPullRV.onComplete(true);
                                }
                            } else {
                                //数据为空
                                if (mPageNum == 1) {
                                    showSearchEmpty();
                                    clearList();
                                }
                                mPullRV.onComplete(false);
                            }
                        } else {
                            //失败
                            getDataFailed();
                        }
                    }
                }, resumeCareerModel, filterarea, isOrderByTime, "", "2", isjobhunter, caseId, mPageNum);

            } else {
                //定制 + 屏蔽 到 个性化搜索 的切换,此时列表可能有数据
                refreshCloseLoadingProgress();
                // Switching from closed to open personal search can leave rows from before, which
                // getPersonalRecommed clears.
                getPersonalRecommed();
            }
        } else {
            //提示加载失败
            refreshCloseLoadingProgress();
            getDataFailed();
        }
    }

    /**
     * 刷新的时候取消Loading（刷新按钮的Loading）
     */
    private void refreshCloseLoadingProgress(){
        // Closes the dialog only for refresh-button loads, and clears the flag so later loads
        // leave the dialog untouched.
        if (isRefresh){
            isRefresh = false;
            closeLoadingProgress();
        }
    }

    /**
     * 数据加载失败
     */
    private void getDataFailed(){

        isLoading = false;
        // The first-load failure state applies only when nothing has loaded yet; later page
        // failures just end that load. The pull-to-refresh indicator is always closed.
        if (mPageNum == 1){
            // The adapter is redrawn before the first-load failure state is shown, so the failure
            // view appears with whatever rows the adapter still holds.
            mAdapter.notifyDataSetChanged();
            mPullRV.onFirstLoadMoreFail();
        }
        smartRefreshLayout.finishRefresh(false);
        mPullRV.onComplete(false);
    }

    /**
     * 查询个性化搜索结果
     */
    private void getPersonalRecommed() {
        // Resets paging and the loading flag so a later switch back to open personal search starts
        // from page 1.
        isLoading = false;
        mPageNum = 1;
        clearList();
        mPullRV.onPersonalRecommed();
    }

    /**
     * 数据为空显示
     */
    public void showSearchEmpty() {
        // Switches the list to its empty state and ends the current load.
        mPullRV.onFirstLoadMoreEmpty();
        mPullRV.onComplete(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_DETAIL_PAGE){
            if (mAdapter == null){
                return;
            }

            // The detail page returns the ids it marked; each is set as selected in the adapter,
            // followed by one full redraw.
            if (resultCode == ActivityJobDetail.ELITE_LIST_RESULT && data != null) {
                List<String> ids = data.getStringArrayListExtra("ids");
                if (ids != null && ids.size() > 0) {
                    for (String s : ids) {
                        mAdapter.setSelect(s);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 刷新个性化推荐
     */
    private void refreshPrivacyCommend() {
        // On a privacy broadcast the list is reloaded from page 1 when personal search is open,
        // and cleared otherwise.
        if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_OPEN)) {
            refreshData();
        } else {
            getPersonalRecommed();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Resets caseId and paging, then empties the list before starting a new load.
        caseId = null;
        mPageNum = 1;
        clearList();
        getInfo();
    }

    /**
     * A pull-down refresh while a paged request is running does not start a refresh request.
     */
    private void doRefresh(){
        if (!isLoading) {
            getRefreshSearchResult();
            if (isShowBanner) {
                requestAdvert();
            }
        }
    }

    /**
     * 同步隐私设置后获取刷新数据
     */
    private void getRefreshSearchResult() {
        // On error the refresh still runs with the locally stored privacy setting.
        activity.mcApp.httpApi.getPersonalPrivacy(new BaseSubscriber<HttpResult<RtPersonalPrivacy>>(activity, false, false) {
            @Override
            public void onError(Throwable e) {
                getRefreshSearchResultHttp();
            }

            @Override
            public void onNext(HttpResult<RtPersonalPrivacy> httpResult) {
                super.onNext(httpResult);
                if (httpResult != null && httpResult.getStatus().equals("1") && httpResult.getData() != null) {
                    // A successful sync overwrites and persists the local sysrecommend value,
                    // which the next step reads to choose the request.
                    XmlHolder.getUser().sysrecommend = httpResult.getData().sysrecommend;
                    PreferencesManager.putEx(activity, XmlHolder.getUser());
                }
                getRefreshSearchResultHttp();
            }
        }, XmlHolder.getUser().managerid);
    }

    /**
     * 获取刷新数据
     */
    private void getRefreshSearchResultHttp() {
        if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_OPEN)) {
            // Refresh always asks for page 1 with no case list, whatever the current paging state.
            activity.mcApp.httpApi.getJobByAttention(new BaseSubscriber<HttpResult<RtAttentionSearch>>(activity, false, false) {
                @Override
                public void onError(Throwable e) {
                    getDataFailed();
                }

                @Override
                public void onNext(HttpResult<RtAttentionSearch> attentionSearchHttpResult) {
                    super.onNext(attentionSearchHttpResult);
                    if (attentionSearchHttpResult != null && attentionSearchHttpResult.getStatus().equals("1")) {
                        showSuccessView();
                        if (attentionSearchHttpResult.getData() != null && attentionSearchHttpResult.getData().list != null
                                && attentionSearchHttpResult.getData().list.size() > 0) {
                            caseId = attentionSearchHttpResult.getData().recommendcaselist;

                            mPullRV.onComplete(true);
                            smartRefreshLayout.finishRefresh(true);

                            // After these lines mPageNum is 2 and the list is emptied and then
                            // refilled with this page only, so the next load-more requests page 2.
                            mPageNum = 1;
                            mPageNum++;
                            clearList();
                            if (mPageNum == 1) {
                                mPullRV.onFirstLoadMoreSuccess();
                            }
                            // Unlike the paged path, totalpage is not capped here; a result with
                            // one page or fewer marks loading as finished.
                            if (mPageNum > attentionSearchHttpResult.getData().totalpage) {
                                mPullRV.onMainCompleteLoadMoreAll();
                            }

                            mTotalPage = attentionSearchHttpResult.getData().totalpage;
                            List<ModJob> list = attentionSearchHttpResult.getData().list;
                            modJobs.addAll(list);
                            mAdapter.setRefreshData(modJobs, false);
                        } else {
                            mPullRV.onComplete(true);
                            smartRefreshLayout.finishRefresh(true);
                            if (mPageNum == 1) {
                                mPullRV.onFirstLoadMoreEmpty();
                                clearList();
                            }
                        }
                    } else {
                        getDataFailed();
                    }
                }
            }, resumeCareerModel, filterarea, isOrderByTime, "", "2", isjobhunter, null, 1);
        } else {
            // The refresh indicator is finished after 200 ms before the personal-recommend state
            // is shown.
            mPullRV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRV.onComplete(true);
                    smartRefreshLayout.finishRefresh(true);
                    getPersonalRecommed();
                }
            }, 200);
        }
    }

    private void showSuccessView() {
        // Shows the refresh toast view and runs its show animation.
        refreshToast.setVisibility(View.VISIBLE);
        animationUtil.showAnimation(refreshToast);
    }

    public void closeLoadingProgress() {
        // Cancels the dialog only when it exists and is showing, so calling this with no dialog
        // does nothing.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    public void showLoadingProgressDialog(String title) {
        // No dialog is shown once the activity is finishing; otherwise one dialog is created
        // lazily and reused.
        if (activity.isFinishing()) {
            return;
        }
        if (progress == null) {
            progress = new CustomDialog(activity, R.style.CustomDialog);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            progress.setmMessage(title);
        } else {
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            progress.setmMessage(title);
        }
    }

    /**
     * Stores the position as "index"; initView reads it back, and 0 enables the banner.
     */
    public static FragmentNewJobMarket newInstance(int index){
        FragmentNewJobMarket mFragment = new FragmentNewJobMarket();
        Bundle mBundle = new Bundle();
        mBundle.putInt("index", index);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void refreshAdvert(List<Advert> alist) {
        // The placeholder stays first, so with three adverts from the server the adapter gets four
        // entries; an empty or null list leaves only the placeholder.
        if (null != mAdapter && isShowBanner){
            mAdvertData.clear();
            mAdvertData.addAll(mInitData);
            if (alist != null && alist.size() > 0){
                mAdvertData.addAll(alist);
            }
            mAdapter.refresh(mAdvertData);
        }
    }


    /**
     * 请求广告接口
     */
    private void requestAdvert() {
        // Adverts are requested only for a logged-in account with a nonempty token and only when
        // the banner is shown.
        if (XmlHolder.getUser().accountid != 0 && !TextUtils.isEmpty(XmlHolder.getUser().jytoken) && isShowBanner) {
            present.getAdvert(XmlHolder.getUser().accountid, XmlHolder.getUser().jytoken);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner restarts only when real adverts are present beyond the placeholder.
        if (null != mAdapter && mAdvertData.size() > 1) {
            mAdapter.restartBanner();
        }

        if (activity.isFinishing()){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner is stopped while the fragment is not visible and restarted in onStart.
        if (null != mAdapter) {
            mAdapter.stopBanner();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mAdapter) {
            mAdapter.stopBanner();
        }
        // Matches the registration in initBroadcast.
        LocalBroadcastManager.getInstance(activity.mcApp).unregisterReceiver(receiver);
        receiver = null;
    }


    private class RefreshViewReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores intents without an action; only "personal_privacy" triggers a reload.
            if (intent.getAction() == null){
                return;
            }
            if (intent.getAction().equals("personal_privacy")){
                refreshPrivacyCommend();
            }
        }
    }
}
