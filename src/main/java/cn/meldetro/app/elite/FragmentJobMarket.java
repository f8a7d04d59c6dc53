/*
 * Shows a paged list of job postings, headed by an advert banner, inside a parent
 * FragmentJobAttention, and picks the search place from a one-shot device location. initView leads
 * to initData, which registers a local broadcast receiver, builds the list and the AMap location
 * client, then asks for a location. The location result or its failure sets mCurrentDict, pushes
 * it to the parent through showPlace, and starts a page load. Each page load goes onLoadMore →
 * getInfoFromHttp → getSearchResult, fetching elite login data first when it is missing.
 * Pull-to-refresh uses doRefresh instead, which re-reads the privacy setting before reloading page
 * one. When sysrecommend is not PERSONAL_OPEN, loads clear the list and show the
 * personal-recommendation state rather than searching.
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
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.simple.ActivityPrivacy;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.RtPersonalPrivacy;
import cn.meldetro.ctrl.httpnew.model.elite.Advert;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtEliteLoginInfo;
import cn.meldetro.ctrl.models.RtEliteSearch;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.view.CustomDialog;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.AnimationUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observer;

/**
 * Acts as the list's PullListener for load-more, and as the AdvertUiPresent that receives advert
 * data from AdListImpl.
 */
public class FragmentJobMarket extends BaseFragment implements PullListener, AdvertUiPresent {

    /**
     * Request code for the job detail screen; onActivityResult matches it to apply the ids that
     * screen returns.
     */
    private final static int GO_DETAIL_PAGE = 102;
    private JobPlaceUtil jobPlaceUtil;

    private PullRecyclerView mPullRV;
    private SmartRefreshLayout smartRefreshLayout;

    private PermissionUtil permissionUtil;
    private JobMarketAdapter mAdapter;
    private AnimationUtil animationUtil;

    /**
     * Holds the clone() of mCurrentDict taken on each showPlace call, set even when there is no
     * parent fragment.
     */
    public ModDict mLocationDict = new ModDict();
    private LinearLayout refreshToast; // 刷新成功的提示
    /**
     * Always starts with the single blank header entry from mInitData, then any fetched adverts,
     * so a size above 1 means at least one real advert is present; that test gates starting and
     * restarting the banner.
     */
    private List<Advert> mAdvertData = new ArrayList<>();
    /**
     * Holds one blank Advert that the adapter shows as its header slot.
     */
    private List<Advert> mInitData = new ArrayList<>();

    /**
     * mPageNum is the next page to request, where 1 means nothing is loaded yet; it grows after
     * each non-empty page. mTotalPage keeps 10 until a search response sets it.
     */
    private int mPageNum = 1, mTotalPage = 10;
    /**
     * Read only by changeTab, to choose between the first-load success and failure states when
     * cached jobs are shown again.
     */
    private boolean mLoadState = true;
    /**
     * Collects every job loaded across pages, so changeTab can give the adapter the whole list
     * again without a request.
     */
    private ArrayList<ModJob> jobs = new ArrayList<>();
    /**
     * Set only by the footer's refresh action, which also opens the loading dialog;
     * refreshCloseLoadingProgress closes the dialog only while this is set, then clears it, so
     * ordinary page loads leave other dialogs alone.
     */
    private boolean isRefresh = false;


    public static FragmentJobMarket newInstance() {
        return new FragmentJobMarket();
    }


    /**
     * Both onAttach overloads cast the host to MCBaseActivity, so hosting this fragment in any
     * other activity type throws ClassCastException.
     */
    private MCBaseActivity activity;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MCBaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MCBaseActivity) context;
    }

    @Override
    public void initView(Bundle bundle) {
        // Reads views from mLayout, so it relies on the base class having inflated getLayoutID()
        // before this call.
        permissionUtil = new PermissionUtil();
        refreshToast = mLayout.findViewById(R.id.refresh_toast);
        mPullRV = mLayout.findViewById(R.id.pull_rv);
        smartRefreshLayout = mLayout.findViewById(R.id.job_market_srl);
        initData();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_job_market_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private RefreshViewReceiver receiver;
    private AdvertPresent present;
    /**
     * The order matters: initRV must run before location(), because the location-failure path
     * calls mPullRV and getInfo. initLocation must also run first, or mLocationClient stays null
     * and location() starts nothing.
     */
    private void initData() {
        initBroadcast();
        present = new AdListImpl(activity, this);
        animationUtil = new AnimationUtil();
        jobPlaceUtil = JobPlaceUtil.getInstance();
        initRV();
        initLocation();
        LogUtil.print("yang", "location() do initData");
        location();
    }

    /**
     * The null check means the receiver is registered only once; onDestroy unregisters it and sets
     * it back to null.
     */
    private void initBroadcast() {
        // 刷新视图监听
        if (receiver == null) {
            receiver = new RefreshViewReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("personal_privacy");
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
            manager.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * The adapter starts with only the blank header entry; refreshAdvert later replaces its advert
     * data, and search results are added through setRefreshData.
     */
    private void initRV() {
        mPullRV.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity);

        Advert initInfoAdvert = new Advert();
        mInitData.add(initInfoAdvert);
        mAdapter = new JobMarketAdapter(activity, mInitData, true);
        // Opens the detail screen with GO_DETAIL_PAGE, so the ids it selects come back through
        // onActivityResult.
        mAdapter.setOnSlideClick(new JobMarketAdapter.onSlideClick() {
            @Override
            public void onItemClick(List<String> jobs, int position) {
                ActivityJobDetail.gotoActivityJobDetail(activity, (ArrayList<String>) jobs, position, false, GO_DETAIL_PAGE);
            }
        });
        mAdapter.setOnHeadClick(new JobMarketAdapter.onHeadClick() {
            @Override
            public void onHunterClick() {
                ActivityHunter.gotoActivityHunterDetail(activity, 0);
            }

            @Override
            public void onApplyClick() {
                FragmentJobMarket.this.activity.showActivity(ApplyJobActivity.class);
            }
        });
        SimpleRefreshMoreView view = new SimpleRefreshMoreView(activity, mPullRV);
        // The footer's refresh retries the normal load path and shows a blocking dialog; isRefresh
        // tells getSearchResult to close that dialog when the load ends.
        view.setRefreshListener(new SimpleRefreshMoreView.Refresh() {
            @Override
            public void refresh() {
                isRefresh = true;
                showLoadingProgressDialog("加载中...");
                getInfo();
            }

            @Override
            public void personalSetting() {
                activity.showActivity(ActivityPrivacy.class);
            }
        });

        // Pull-down on the outer SmartRefreshLayout goes through doRefresh, which always reloads
        // page one, unlike the footer's load-more path.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                doRefresh();
            }
        });

        // The list's built-in refresh is turned off, so the PullListener onRefresh callback below
        // does nothing; load-more stays on and reports to this fragment.
        mPullRV.setMoreRefreshView(view)
                .setUseLoadMore(true)
                .setUseRefresh(false)
                .setPullLayoutManager(manager)
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(mAdapter);

        // Waits until adverts have arrived, that is mAdvertData has more than the header entry. It
        // then removes itself before calling startBanner, so the banner starts once and not on
        // every later layout pass.
        mPullRV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public synchronized void onGlobalLayout() {
                if (mAdapter != null && mAdvertData.size() > 1) {
                    mPullRV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAdapter.startBanner();
                }
            }
        });

    }

    public void scrollToTop() {
        if (mPullRV != null)
            mPullRV.scrollToPosition(0);
    }

    /**
     * Shows the refresh-success toast with AnimationUtil; it is called on page-one successes only.
     */
    private void showSuccessView() {
        refreshToast.setVisibility(View.VISIBLE);
        animationUtil.showAnimation(refreshToast);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes XmlHolder.getOther() to preferences on every resume.
        PreferencesManager.putEx(activity.mcApp, XmlHolder.getOther());
    }

    /**
     * Left empty because setUseRefresh(false) disables the list's own refresh; pull-down is
     * handled by smartRefreshLayout.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Posts to the UI thread because it is reached from HTTP and location callbacks; it makes the
     * list visible and asks the list to start a load-more.
     */
    private void getInfo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPullRV.setVisibility(View.VISIBLE);
                mPullRV.onLoadMore();
            }
        });
    }

    /**
     * 加载更多的实现方法
     */
    @Override
    public void onLoadMore() {
        // needGetJYLocation is set when a location fix could not be turned into a place locally.
        // The flag is cleared before the async lookup, so a second load-more does not repeat it.
        // An error or a null dict falls back to the place code "SS". Every outcome continues to
        // getInfoFromHttp.
        if (needGetJYLocation) {
            needGetJYLocation = false;
            Observer<ModDict> observer = new Observer<ModDict>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    mCurrentDict.code = "SS";
                    mCurrentDict.value = "全国";
                    showPlace();
                    getInfoFromHttp();
                }

                @Override
                public void onNext(ModDict d) {
                    if (d != null) {
                        mCurrentDict.code = d.code;
                        mCurrentDict.value = d.value;
                        showPlace();
                    } else {
                        mCurrentDict.code = "SS";
                        mCurrentDict.value = "全国";
                        showPlace();
                    }
                    getInfoFromHttp();
                }
            };
            jobPlaceUtil.getDictFromLngLat(lng, lat, observer);
        } else {
            getInfoFromHttp();
        }
    }

    /**
     * Returns true when the elite login data is missing or incomplete: no
     * managerid, an empty token, an empty resume URL, or a URL on that host. True means
     * getEliteInfo must be fetched before searching.
     */
    private boolean lacksEliteLoginInfo() {
        if (XmlHolder.getUser().managerid == 0 ||
                TextUtils.isEmpty(XmlHolder.getUser().jytoken) ||
                TextUtils.isEmpty(XmlHolder.getUser().myresumeurl) ||
                XmlHolder.getUser().myresumeurl.contains("https://api.jobs.example/")) {
            return true;
        }
        return false;
    }

    /**
     * Copies the four login fields into the in-memory user before requestAdvert, which needs the
     * new jytoken, then persists the user.
     */
    private void saveJYData(RtEliteLoginInfo rt) {
        XmlHolder.getUser().managerid = rt.managerid;
        XmlHolder.getUser().jytoken = rt.jytoken;
        XmlHolder.getUser().myresumeurl = rt.myresumeurl;
        XmlHolder.getUser().sysrecommend = rt.sysrecommend;
        requestAdvert();
        PreferencesManager.putEx(activity.mcApp, XmlHolder.getUser());
    }

    /**
     * With login data already present, it searches when a place code is set. If no code is set and
     * no fix has arrived yet, it starts location(), whose callback reloads through refreshData.
     * Otherwise it searches with the empty code. Adverts are requested on that branch too. Without
     * login data, it fetches it first (request id 103), then either locates or searches; a failed
     * fetch closes the dialog and marks the load failed.
     */
    private void getInfoFromHttp() {
        if (lacksEliteLoginInfo()) {
            activity.mcApp.httpUtil.getEliteInfo(new SameExecute.HttpBack<RtEliteLoginInfo>() {
                @Override
                public void onHttpBack(final RtEliteLoginInfo rt, int what, String error) {
                    // A non-null reply with result 0 counts as success; this check is used for
                    // every HTTP reply in this class.
                    if (rt != null && rt.result == 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveJYData(rt);
                                if (!locationSuccess) {
                                    LogUtil.print("yang", "location() do getInfoFromHttp hasEliteLoginInfo()");
                                    location();
                                } else
                                    getSearchResult();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingProgress();
                                getDataFailed();
                            }
                        });
                    }
                }
            }, 103);
        } else {
            if (!TextUtils.isEmpty(mCurrentDict.code))
                getSearchResult();
            else if (!locationSuccess) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.print("yang", "location() do getInfoFromHttp");
                        location();
                    }
                });
            } else {
                getSearchResult();
            }
            requestAdvert();
        }
    }


    private void setList(List<ModJob> listParmasJob) {
        jobs.addAll(listParmasJob);
    }

    private void clearList() {
        mAdapter.clearData();
        jobs.clear();
    }

    /**
     * Does nothing if the tab is unchanged. If nothing is loaded on page one, it starts a fresh
     * load unless a refresh is running. Otherwise it shows the cached jobs and restores the
     * footer: for example, with mTotalPage 3 and pages 1–3 loaded, mPageNum is 4 > 3, so the list
     * is marked fully loaded.
     */
    private void changeTab(int tabTypeId) {
        if (mCurrentTabType != tabTypeId) {
            mCurrentTabType = tabTypeId;
            if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_CLOSE)) {
                getPersonalRecommed();
            } else {
                if ((mPageNum == 1 && jobs.size() == 0)) {
                    if (mPullRV.isRefresh())
                        return;
                    mPullRV.setNormalState();
                    mAdapter.clearData();
                    getInfo();
                } else {
                    if (mPageNum > mTotalPage) {
                        mPullRV.onMainCompleteLoadMoreAll();
                    } else {
                        mPullRV.onResetLoadMoreAll();
                    }
                    mAdapter.setRefreshData(jobs, true);
                    if (mLoadState) {
                        mPullRV.onFirstLoadMoreSuccess();
                    } else {
                        mPullRV.onFirstLoadMoreFail();
                    }
                }
            }
        }
    }

    private void setTotalPage(int totalpage) {
        this.mTotalPage = totalpage;
    }

    private void refreshData(boolean refresh) {
        mAdapter.setRefreshData(jobs, refresh);
    }

    // 搜索职位列表
    public void getSearchResult() {
        // Captures the tab at call time, so the empty-state call in the async reply uses the tab
        // that was searched.
        final int type = mCurrentTabType;
        if (UsefulApi.isNetAvailable(activity)) {
            if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_OPEN)) {
                // Sends the fixed id from getHttpId, the place code mapped by getWholeNationCode,
                // the tab, the next page number and the caseId returned by the previous page.
                activity.mcApp.httpUtil.getEliteSearch(getHttpId(), 1, "", jobPlaceUtil.getWholeNationCode(mCurrentDict.code), "", "", "", "", "", "", mCurrentTabType, mPageNum, caseId, new SameExecute.HttpBack<RtEliteSearch>() {
                        @Override
                    public void onHttpBack(final RtEliteSearch rt, int i2, String res) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshCloseLoadingProgress();
                                if (rt != null && rt.result == 0) {
                                    if (mPageNum == 1) {
                                        showSuccessView();
                                    }
                                    if (rt.caselist != null && rt.caselist.length > 0) {
                                        setCaseId(rt.caseid);
                                        if (mPageNum == 1) {
                                            mPullRV.onFirstLoadMoreSuccess();
                                        }
                                        // The page counter moves forward only when the reply has
                                        // items, so an empty or failed page is requested again
                                        // next time.
                                        mPageNum++;
                                        setTotalPage(rt.totalpage);
                                        ArrayList<ModJob> listParmasJob = new ArrayList<ModJob>(Arrays.asList(rt.caselist));
                                        setList(listParmasJob);
                                        mAdapter.setRefreshData(listParmasJob, false);
                                        // The cap applies only to this end-of-list test;
                                        // mTotalPage was already set to the server value. For
                                        // example, with totalpage 35, loading page 20 makes
                                        // mPageNum 21 > 20, so the list reports that everything is
                                        // loaded.
                                        if (rt.totalpage > maxPageSize)
                                            rt.totalpage = maxPageSize;
                                        if (mPageNum > rt.totalpage) {
                                            mPullRV.onMainCompleteLoadMoreAll();
                                        } else {
                                            mPullRV.onComplete(true);
                                        }
                                    } else {
                                        // An empty first page shows the empty state and drops any
                                        // old jobs; an empty later page just ends the load-more.
                                        if (mPageNum == 1) {
                                            showSearchEmpty(type);
                                            clearList();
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
            } else {
                // When personal recommendation is not open, no search is sent; paging is reset and
                // the personal-recommendation state is shown.
                refreshCloseLoadingProgress();
                getPersonalRecommed();
            }
        } else {
            refreshCloseLoadingProgress();
            getDataFailed();
        }
    }

    private void refreshCloseLoadingProgress() {
        if (isRefresh) {
            isRefresh = false;
            closeLoadingProgress();
        }
    }

    /**
     * Only a first-page failure changes the list's first-load state and stops the pull-down
     * animation; a later page just ends its load-more as failed.
     */
    private void getDataFailed() {
        if (mPageNum == 1) {
            mAdapter.notifyDataSetChanged();
            mPullRV.onFirstLoadMoreFail();
            smartRefreshLayout.finishRefresh(false);
        }
        mPullRV.onComplete(false);
    }

    /**
     * Resets caseId, the page and both lists, so the next search starts again from page one.
     */
    private void getPersonalRecommed() {
        caseId = null;
        mPageNum = 1;
        clearList();
        mPullRV.onPersonalRecommed();
    }

    public void showSearchEmpty(int type) {
        mPullRV.onFirstLoadMoreEmpty();
        mPullRV.onComplete(false);

    }

    /**
     * Maps only the exact lowercase "ss" to an empty string; doSearch then reads "ss" as tab 0,
     * for example, and "3" as tab 3. Any other value must parse as an int.
     */
    private String paramEmpty(String param) {
        if (param.equals("ss"))
            param = "";
        return param;
    }

    /**
     * Acts only when the tab or the place code changes. It stores city.clone(), resets paging and
     * caseId, clears the adapter, then either loads or shows the personal-recommendation state,
     * depending on sysrecommend.
     */
    public void doSearch(String typeId, ModDict city) {
        final int curTabType =
                TextUtils.isEmpty(paramEmpty(typeId)) ? 0 : Integer.parseInt(paramEmpty(typeId));
        if (curTabType != mCurrentTabType || !mCurrentDict.code.equals(city.code)) {
            // 保存所有条件的值
            mCurrentTabType = curTabType;
            mCurrentDict = (ModDict) city.clone();
            // 清空当前数据
            mAdapter.clearData();
            // 重置分页信息
            mPageNum = 1;
            caseId = null;
            // 请求数据
            mPullRV.setNormalState();
            if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_CLOSE)) {
                getPersonalRecommed();
            } else {
                getInfo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GO_DETAIL_PAGE:
                if (mAdapter == null)
                    return;
                // Marks each returned id as selected, then calls notifyDataSetChanged once instead
                // of once per id.
                if (resultCode == ActivityJobDetail.ELITE_LIST_RESULT && data != null) {
                    List<String> explainIds = data.getStringArrayListExtra("ids");
                    if (explainIds != null && explainIds.size() > 0) {
                        for (String str : explainIds) {
                            mAdapter.setSelect(str);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Runs when the "personal_privacy" broadcast arrives: an open setting reloads from page one,
     * while any other value switches to the personal-recommendation state.
     */
    private void refreshPrivacyCommend() {
        if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_OPEN)) {
            refreshData();
        } else {
            getPersonalRecommed();
        }
    }

    /**
     * locationSuccess becomes true on the first good fix, and later callbacks skip the
     * fix-handling block. needGetJYLocation asks the next onLoadMore to resolve lng and lat
     * remotely.
     */
    private boolean locationSuccess = false, needGetJYLocation = false;

    /**
     * Boxed and null until the first good fix; onLoadMore passes them to getDictFromLngLat only
     * when needGetJYLocation is set.
     */
    private Double lat, lng;

    private void location() {
        LogUtil.print("yang", "location() do");
        // Without the permissions in locationCodes, it goes straight to the fallback place and
        // loads. With them but a null client, which happens after a fix or onDestroy, nothing
        // starts.
        if (permissionUtil.checkPermission(activity.mcApp, locationCodes)) {
            if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
        } else {
            getInfoLocationFail();
        }
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        // A one-shot fix, so the listener is expected to fire once per startLocation.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // 获取位置信息
                        if (!locationSuccess) {
                            locationSuccess = true;
                            lng = aMapLocation.getLongitude();
                            lat = aMapLocation.getLatitude();
                            // Without a parent fragment, it returns before stopping the client or
                            // loading, with locationSuccess already true.
                            if (getParentFragment() == null)
                                return;
                            // Maps the fix to a place through the parent's JobPlaceUtil; a null
                            // result leaves the place for the remote lookup in onLoadMore.
                            ModDict mDict = ((FragmentJobAttention) getParentFragment()).jobPlaceUtil.getLocationCode(aMapLocation);
                            if (mLocationClient != null) {
                                mLocationClient.stopLocation();
                                mLocationClient.onDestroy();
                            }
                            // Setting the client to null makes later location() calls do nothing
                            // and stops onDestroy from destroying it twice.
                            mLocationClient = null;
                            if (mDict != null) {
                                needGetJYLocation = false;
                                mCurrentDict = (ModDict) mDict.clone();
                                showPlace();
                            } else {
                                needGetJYLocation = true;
                            }
                            // Restarts paging from page one, so the first load uses the new place.
                            refreshData();
                        }
                    } else {
                        getInfoLocationFail();
                    }
                } else {
                    getInfoLocationFail();
                }
            }
        };
        mLocationClient.setLocationListener(mAMapLocationListener);
    }
    private ModDict mCurrentDict = new ModDict();
    /**
     * Ends any pending load as failed, switches to the fallback place code "SS", publishes it to
     * the parent, then loads with it.
     */
    private void getInfoLocationFail() {
        mPullRV.onComplete(false);
        mCurrentDict.code = "SS";
        mCurrentDict.value = "全国";
        showPlace();
        getInfo();
    }

    /**
     * The parent's mCurrentDict gets this same object, so later direct edits to mCurrentDict's
     * code and value are visible there until the field is reassigned. mCurrentCityDict gets a
     * separate clone.
     */
    private void showPlace() {
        mLocationDict = (ModDict) mCurrentDict.clone();
        if (getParentFragment() == null)
            return;
        ((FragmentJobAttention) getParentFragment()).mCurrentDict = mCurrentDict;
        ((FragmentJobAttention) getParentFragment()).mCurrentCityDict = (ModDict) mCurrentDict.clone();
        ((FragmentJobAttention) getParentFragment()).showPlace(mCurrentDict);
    }

    /**
     * Clears caseId, the page and both lists before loading, so the next request is page one with
     * no caseId.
     */
    private void refreshData() {
        caseId = null;
        mPageNum = 1;
        clearList();
        getInfo();
    }

    /**
     * Same login check as getInfoFromHttp, but it goes to the page-one refresh path, and a failed
     * login fetch stops the pull-down animation.
     */
    private void doRefresh() {
        if (lacksEliteLoginInfo()) {
            activity.mcApp.httpUtil.getEliteInfo(new SameExecute.HttpBack<RtEliteLoginInfo>() {
                @Override
                public void onHttpBack(final RtEliteLoginInfo rt, int what, String error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rt != null && rt.result == 0) {
                                saveJYData(rt);
                                getRefreshSearchResult();
                            } else {
                                mPullRV.onComplete(false);
                                smartRefreshLayout.finishRefresh(false);
                            }
                        }
                    });
                }
            }, 103);
        } else {
            getRefreshSearchResult();
            requestAdvert();
        }
    }

    private void getRefreshSearchResult() {
        // Re-reads the privacy setting from the server before searching. A status of "1" with data
        // updates and persists sysrecommend; an error or any other reply continues with the stored
        // value.
        activity.mcApp.httpApi.getPersonalPrivacy(new BaseSubscriber<HttpResult<RtPersonalPrivacy>>(activity, false, false) {
            @Override
            public void onError(Throwable e) {
                getRefreshSearchResultHttp();
            }

            @Override
            public void onNext(HttpResult<RtPersonalPrivacy> rtPersonalPrivacyHttpResult) {
                super.onNext(rtPersonalPrivacyHttpResult);
                if (rtPersonalPrivacyHttpResult != null && rtPersonalPrivacyHttpResult.getStatus().equals("1")) {
                    if (rtPersonalPrivacyHttpResult.getData() != null) {
                        XmlHolder.getUser().sysrecommend = rtPersonalPrivacyHttpResult.getData().sysrecommend;
                        PreferencesManager.putEx(activity, XmlHolder.getUser());
                    }
                }
                getRefreshSearchResultHttp();
            }
        }, XmlHolder.getUser().managerid);
    }

    private void getRefreshSearchResultHttp() {
        LogUtil.print("FragmentJobMarket", "do getRefreshSearchResultHttp()");
        if (XmlHolder.getUser().sysrecommend.equals(ActivityPrivacy.PERSONAL_OPEN)) {
            if (TextUtils.isEmpty(mCurrentDict.code)) {
                mCurrentDict.code = "SS";
                mCurrentDict.value = "全国";
                showPlace();
            }
            // Always asks for page 1 with a null caseId, using its own request id 126, so it
            // ignores the current paging state.
            activity.mcApp.httpUtil.getEliteSearch(126, 1, "", jobPlaceUtil.getWholeNationCode(mCurrentDict.code), "", "", "", "", "", "", mCurrentTabType, 1, null, new SameExecute.HttpBack<RtEliteSearch>() {
                @Override
                public void onHttpBack(final RtEliteSearch rt, int i2, String res) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rt != null && rt.result == 0) {
                                showSuccessView();
                                if (rt.caselist != null && rt.caselist.length > 0) {
                                    setCaseId(rt.caseid);
                                    mPullRV.onComplete(true);
                                    smartRefreshLayout.finishRefresh(true);
                                    // Leaves mPageNum at 2 because page one is now consumed. If
                                    // totalpage is 1, then 2 > 1 marks the list fully loaded.
                                    // maxPageSize is not applied on this path.
                                    mPageNum = 1;
                                    mPageNum++;
                                    clearList();
                                    if (mPageNum == 1) {
                                        mPullRV.onFirstLoadMoreSuccess();
                                    }
                                    if (mPageNum > rt.totalpage) {
                                        mPullRV.onMainCompleteLoadMoreAll();
                                    }
                                    setTotalPage(rt.totalpage);
                                    ArrayList<ModJob> listParmasJob = new ArrayList<ModJob>(Arrays.asList(rt.caselist));
                                    setList(listParmasJob);
                                    // The old items were cleared above, so jobs now holds only the
                                    // fresh first page when it goes to the adapter.
                                    refreshData(false);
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
                                smartRefreshLayout.finishRefresh(false);
                            }
                        }
                    });
                }
            });
        } else {
            // When personal recommendation is not open, it finishes the pull-down as a success
            // after 200 ms, then switches to the personal-recommendation state.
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

    /**
     * Created on first use by showLoadingProgressDialog and reused after that;
     * closeLoadingProgress cancels it only if it is showing.
     */
    public CustomDialog progress;

    public void closeLoadingProgress() {
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    /**
     * Does nothing while the activity is finishing. The first call creates the dialog, and later
     * calls reuse it with the same settings and the new message.
     */
    public void showLoadingProgressDialog(String msg) {
        if (activity.isFinishing())
            return;
        if (progress == null) {
            progress = new CustomDialog(activity, R.style.CustomDialog);
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            progress.setmMessage(msg);
        } else {
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            progress.setmMessage(msg);
        }
    }

    @Override
    public void refreshAdvert(List<Advert> mData) {
        if (mAdapter != null) {
            mAdvertData.clear();
            mAdvertData.addAll(mInitData);
            if (mData != null && mData.size() > 0)
                mAdvertData.addAll(mData);
            mAdapter.refresh(mAdvertData);
        }
    }

    /**
     * Asks for adverts only when the user has a non-zero accountid and a jytoken; the presenter
     * replies through refreshAdvert.
     */
    private void requestAdvert() {
        if (XmlHolder.getUser().accountid != 0 && !TextUtils.isEmpty(XmlHolder.getUser().jytoken)) {
            present.getAdvert(XmlHolder.getUser().accountid, XmlHolder.getUser().jytoken);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the banner only when adverts are loaded, pairing with the stopBanner call in
        // onStop.
        if (mAdapter != null && mAdvertData.size() > 1) {
            mAdapter.restartBanner();
        }
        if (activity.isFinishing()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null)
            mAdapter.stopBanner();
        // Unregisters the notice update event on every stop.
        activity.mcApp.httpUtil.unRegisterUpdateEventForNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null)
            mAdapter.stopBanner();
        // Unregisters the receiver added in initBroadcast and destroys the location client if it
        // is still held.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        receiver = null;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Fixed request id for paged searches; the refresh search passes 126 directly.
     */
    private int getHttpId() {
        return 129;
    }

    /**
     * Upper limit for the end-of-list test in getSearchResult.
     */
    private int maxPageSize = 20; //精英荟职位列表最大请求页数
    /**
     * The case ids returned by the last successful page, sent with the next page request; every
     * paging reset sets it back to null.
     */
    private String[] caseId = null;

    private void setCaseId(String[] caseid) {
        caseId = caseid;
    }

    /**
     * Permission codes handed to PermissionUtil.checkPermission before a location is requested.
     */
    public int[] locationCodes = new int[]{5, 6};

    /**
     * Sent as the tab parameter on every search; set by doSearch and changeTab.
     */
    public int mCurrentTabType = 0;
    private class RefreshViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("personal_privacy")) {
                refreshPrivacyCommend();
            }
        }
    }

    /**
     * Set to null after the first good fix or in onDestroy, after which location() starts nothing.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
}
