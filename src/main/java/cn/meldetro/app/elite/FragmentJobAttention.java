/*
 * Runs the job-attention screen. A ViewPager shows either one FragmentNewJobMarket page per
 * confirmed job intention or a single FragmentJobMarket page of hot jobs, with a filter panel for
 * area and company type and a recommend/newest toggle. Loading goes getInfo → getAttentionList →
 * initFragment: elite login data is fetched and stored only when the stored user lacks it, the
 * intention list is cached through JobAttentionUtil, and every branch ends in initFragment, which
 * rebuilds the pages and tabs from that cache. Selecting a page runs setDataDoSearch, which resets
 * the filters to that intention's area and asks the page to search. The fields mFilter,
 * mCurrentDict, mCurrentCityDict, mCurrentType and mCurrentTabType hold the shared filter state. A
 * local broadcast, and onResume after a failed load, run getAttentionList again.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.JobAttentionInfoAdapter;
import cn.meldetro.app.elite.adapter.JobSearchFilterAdapter;
import cn.meldetro.app.elite.adapter.JobSearchRegionPlaceAdapter;
import cn.meldetro.app.elite.ctrl.JobSearchContract;
import cn.meldetro.app.elite.ctrl.JobSearchPresenter;
import cn.meldetro.app.elite.model.FilterFace;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.app.elite.util.JobAttentionUtil;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.elite.util.ListenerUpdateNotice;
import cn.meldetro.app.jobattention.AddOrEditJobAttention;
import cn.meldetro.app.jobattention.ManagementJobAttention;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.main.widget.MarqueeText;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.RtEliteLoginInfo;
import cn.meldetro.ctrl.models.RtFilterData;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.sync.SyncNotice;
import cn.meldetro.ctrl.util.PermissionUtil;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CustomDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentJobAttention extends BaseFragment implements View.OnClickListener, FilterFace, JobSearchContract.JobAttentionView {

    /**
     * Host activity, stored by both onAttach overloads; the cast means the fragment only works
     * inside an MCBaseActivity, whose mcApp supplies the HTTP clients used below.
     */
    private MCBaseActivity activity;
    /**
     * Request code for ActivityJobSearch; its result is not handled here but is passed on to the
     * current page by onActivityResult.
     */
    private static final int GO_SEARCH_PAGE = 101;
    /**
     * Request code for every ActivityChoosePlace launch; onActivityResult reads the chosen place
     * only for this code.
     */
    private static final int GO_SELECT_PLACE_PAGE = 103;

    /**
     * Values of mCurrentStatus; initFragment sets CASE_ATTENTION as soon as one cached intention
     * has confirm "1", otherwise CASE_HOT.
     */
    private static final String CASE_ATTENTION = "1";//有已确认的工作期望
    private static final String CASE_HOT = "0";//无已确认的工作期望，显示热招职位
    /**
     * Values of mCurrentTabType, as returned by mFilterAdapter.getCaseType and passed to the
     * pages' doSearch; sureClickUpdateFilter maps each one to the type label.
     */
    private static final String CASE_TYPE_ALL = "ss";//企业+猎头
    private static final String CASE_TYPE_HUNTER = "1";//猎头
    private static final String CASE_TYPE_COMPANY = "2";//企业
    /**
     * Values of mCurrentType; they share strings with the status constants but are only compared
     * against mCurrentType.
     */
    private static final String CASE_NEWEST = "1";//最新
    private static final String CASE_RECOMMEND = "0";//推荐

    /**
     * Fade shown at the left of the tab strip whenever the selected tab is not the first one.
     */
    private LinearLayout mLeftLayout;
    private LinearLayout mBackUpNotice;
    private MarqueeText mBackUpNoticeTV;
    /**
     * Shown by initFragment when any cached intention is not yet confirmed.
     */
    private ImageView mPoint;
    private TextView mRecommend;
    private TextView mNewest;
    private ImageView mTypeIV;
    private ImageView mAreaIV;
    private ViewPager viewPager;
    private TabLayout mTabLayout;
    private TextView mAreaTV;
    private TextView mTypeTV;
    /**
     * Pager adapter; its mCurrentFragment is the page that doSearch, scrollToTop and
     * onActivityResult send their calls to.
     */
    private JobAttentionInfoAdapter detailInfoAdapter;
    private PercentRelativeLayout relativeLayout;
    //筛选框
    private int mFilter = 0;
    private View mFilterView;
    private RecyclerView mFilterRV;
    private TextView mFilterLeftButton;
    private TextView mFilterRightButton;
    private JobSearchFilterAdapter mFilterAdapter;
    private RecyclerView mFilterPlaceRV;
    private JobSearchRegionPlaceAdapter mRegionAdapter;
    /**
     * Shared holder of the downloaded region dictionary; hasGetRegionData tells whether a
     * sub-region list can be built without a request.
     */
    public JobPlaceUtil jobPlaceUtil;
    //筛选栏相关
    public ModDict mCurrentDict = new ModDict();//地点选择字典
    /**
     * The city that mCurrentDict returns to when "all city" is pressed or the hunter type is
     * applied; it changes only when a page is selected or a new city comes back from
     * ActivityChoosePlace.
     */
    public ModDict mCurrentCityDict = new ModDict();//不受筛选框改动的地点字典
    public int[] locationCodes = new int[]{5, 6};
    /**
     * Company type sent with each search, reset to CASE_TYPE_ALL whenever an attention page is
     * selected.
     */
    public String mCurrentTabType = CASE_TYPE_ALL;
    private String mCurrentType = CASE_RECOMMEND;
    /**
     * Starts as "0", the same string as CASE_HOT, until initFragment decides the mode;
     * setDataDoSearch acts only in attention mode.
     */
    private String mCurrentStatus = CASE_RECOMMEND;

    /**
     * Loading dialog, created on first use by showLoadingProgressDialog and reused after that.
     */
    public CustomDialog progress;
    public SyncNotice syncNotice;
    /**
     * Makes onStart run syncNotice only on its first call.
     */
    boolean firstSyncNotice = true;

    /**
     * Confirmed intentions in tab order, so its index is the pager position; doSearch and the
     * toggles read it with viewPager.getCurrentItem(), so it must stay aligned with fragments.
     */
    private List<ResumeCareerModel> attentionList = new ArrayList<>();

    /**
     * Set when the list fetch fails on first load or returns a non-"1" status; onResume then
     * fetches again.
     */
    private boolean needRefreshAttention = false;
    /**
     * True until initFragment first runs; onResume will not restart the notice marquee before
     * then.
     */
    private boolean isFirstLoad = true;
    /**
     * Sub-regions of the current city; when it is empty the place panel is not shown and
     * ActivityChoosePlace opens instead.
     */
    private List<ResumeOneDict> resumeOneDicts = new ArrayList<>();

    /**
     * Items of the type panel, filled by the presenter from filterData, which initData loads once.
     */
    private List<FilterItemModel> filterList = new ArrayList<>();
    private RtFilterData filterData;
    private JobSearchContract.Presenter mPresenter;
    private List<Fragment> fragments = new ArrayList<>();
    private HashMap<String,Integer> intentionIDS = new HashMap<>();
    /**
     * Intention id of the selected page, kept across rebuilds so initFragment can reselect the
     * same intention; if tabs A, B, C had B selected and A is removed, B is found at index 0 and
     * selected.
     */
    private String mCurrentID = "";
    public int currentIndex = 0;
    /**
     * clickGetDictInfo is set when the area button is tapped before region data exists, so that
     * the place panel opens once the data arrives.
     */
    private boolean clickGetDictInfo = false,hasData = false;
    /**
     * Stops getDictInfo from starting a second region request while one is running;
     * getRegionDictData clears it on every outcome.
     */
    boolean hasGetDictInfo = false;

    private RefreshViewReceiver receiver;
    protected PermissionUtil permissionUtil;

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static FragmentJobAttention newInstance() {
        return new FragmentJobAttention();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the host, so the field is set whichever of them the
        // framework calls.
        this.activity = (MCBaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MCBaseActivity) context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_job_attention_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressWarnings("all")
    @Override
    public void initView(Bundle savedInstanceState) {
        permissionUtil = new PermissionUtil();
        mBackUpNotice = mLayout.findViewById(R.id.main_right_uploadfail_ll);
        mBackUpNoticeTV = mLayout.findViewById(R.id.main_right_uploadfail_tv);
        mTabLayout = mLayout.findViewById(R.id.company_tablayout);
        mLeftLayout = mLayout.findViewById(R.id.sharp_gradient_left);
        FrameLayout mAttentionLayout = mLayout.findViewById(R.id.attention_layout);
        mPoint = mLayout.findViewById(R.id.attention_management_point);
        ImageView mSearch = mLayout.findViewById(R.id.search_job);
        mRecommend = mLayout.findViewById(R.id.recommend_tv);
        mNewest = mLayout.findViewById(R.id.newest_tv);
        LinearLayout mAreaLayout = mLayout.findViewById(R.id.area_select);
        mAreaTV = mLayout.findViewById(R.id.area_select_TV);
        mAreaIV = mLayout.findViewById(R.id.area_select_sanjiao);
        LinearLayout mTypeLayout = mLayout.findViewById(R.id.type_select);
        mTypeTV = mLayout.findViewById(R.id.type_select_TV);
        mTypeIV = mLayout.findViewById(R.id.type_select_sanjiao);
        viewPager = mLayout.findViewById(R.id.attention_viewpager);
        //筛选
        mFilterView = mLayout.findViewById(R.id.search_filter_layout);
        mFilterRV = mLayout.findViewById(R.id.search_filter_rv);
        mFilterPlaceRV = mLayout.findViewById(R.id.search_filter_place_rv);
        mFilterLeftButton = mLayout.findViewById(R.id.filter_left_button);
        mFilterRightButton = mLayout.findViewById(R.id.filter_sure_button);

        mFilterRightButton.setOnClickListener(this);
        mFilterLeftButton.setOnClickListener(this);
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        mAttentionLayout.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mRecommend.setOnClickListener(this);
        mNewest.setOnClickListener(this);
        mAreaLayout.setOnClickListener(this);
        mTypeLayout.setOnClickListener(this);
        mLayout.findViewById(R.id.search_filter_mate).setOnClickListener(this);
        mLayout.findViewById(R.id.statusBar_height).getLayoutParams().height = activity.getStatusBarHeight();

        HorizontalScrollView scrollView = mLayout.findViewById(R.id.main_right_uploadfail_sv);
        initData();
    }

    /**
     * Registers the "refresh_attention" receiver once; onDestroy unregisters it and clears the
     * field.
     */
    private void initBroadcast() {
        if (receiver == null) {
            receiver = new RefreshViewReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("refresh_attention");
            LocalBroadcastManager.getInstance(activity.mcApp).registerReceiver(receiver, filter);
        }
    }

    /**
     * The presenter is created before filterData is read from it, and both adapters exist before
     * getInfo, because initFragment and setDataDoSearch use them as soon as a response arrives.
     */
    public void initData() {
        initBroadcast();
        mTypeTV.setText("全部");
        mPresenter = new JobSearchPresenter(this);
        filterData = mPresenter.getJobFilterData(activity.mcApp);
        mFilterAdapter = new JobSearchFilterAdapter(activity);
        mFilterPlaceRV.setHasFixedSize(true);
        mFilterPlaceRV.setLayoutManager(new LinearLayoutManager(activity));
        mRegionAdapter = new JobSearchRegionPlaceAdapter();
        mFilterPlaceRV.setAdapter(mRegionAdapter);
        mRegionAdapter.setOnClick(new JobSearchRegionPlaceAdapter.onClick() {
            @Override
            public void onItemClick(ResumeOneDict regionDict) {
                if(UsefulApi.checkNetworkState(activity)){
                    mCurrentDict.code = regionDict.code;
                    mCurrentDict.value = regionDict.value;
                    mCurrentDict.evalue = regionDict.evalue;
                    String name = mCurrentDict.value;
                    // Long names are shortened to the first two and last two characters; a
                    // 7-character name "ABCDEFG" is shown as "AB...FG", while names of up to 5
                    // characters are shown whole.
                    if (name.length() > 5) {
                        name = name.substring(0, 2) + "..." + name.substring(name.length() - 2);
                    }
                    mAreaTV.setText(name);
                    // Applies any pending type choice as well, so the search below uses both the
                    // new area and the current type.
                    sureClickUpdateFilter();
                    doSearch();
                }
            }
        });
        mFilterRV.setHasFixedSize(true);
        mFilterRV.setLayoutManager(new LinearLayoutManager(activity));
        mFilterRV.setAdapter(mFilterAdapter);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        detailInfoAdapter = new JobAttentionInfoAdapter(getChildFragmentManager());
        if (activity != null && activity.mcApp != null) {
            syncNotice = new SyncNotice(activity.mcApp);
        }
        this.jobPlaceUtil = JobPlaceUtil.getInstance();
        getInfo();
        getDictInfo();
    }

    /**
     * Shows the loader, then loads the intention list; elite login info is fetched first only when
     * hasNoEliteLoginInfo reports it missing, and initFragment closes the loader on every path.
     */
    private void getInfo() {
        showLoadingProgressDialog("加载中...");
        if (hasNoEliteLoginInfo()) {
            activity.mcApp.httpUtil.getEliteInfo(new SameExecute.HttpBack<RtEliteLoginInfo>() {
                @Override
                public void onHttpBack(final RtEliteLoginInfo data, int state, final String message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // result 0 means success: the data is stored before the list request
                            // that follows.
                            if (data != null && data.result == 0) {
                                saveJYData(data);
                                getAttentionList();
                            } else {
                                // On failure the list is not requested, and the pages are built
                                // from whatever intention list is already cached.
                                initFragment();
                            }
                        }
                    });
                }
            }, 103);
        } else {
            getAttentionList();
        }
    }

    /**
     * Requests the intention list; both callbacks end in initFragment, which reads the cache
     * rather than the response.
     */
    private void getAttentionList() {
        activity.mcApp.httpApi.getCareerList(new BaseSubscriber<HttpResult<RtManagementCareer>>(activity, false, true) {
            @Override
            public void onError(Throwable e) {
                // Only a failure on the first load marks the list for another try in onResume;
                // later failures keep the current tabs.
                if (isFirstLoad) {
                    needRefreshAttention = true;
                }
                initFragment();
            }

            @Override
            public void onNext(HttpResult<RtManagementCareer> urlHttpResult) {
                super.onNext(urlHttpResult);
                // A usable response needs status "1" and non-null data; an empty intentionlist
                // saves nothing, so the previous cache stays as it is.
                if (urlHttpResult != null && urlHttpResult.getStatus().equals("1") && urlHttpResult.getData() != null) {
                    if (urlHttpResult.getData().intentionlist.size() > 0) {
                        JobAttentionUtil.saveAttentionHistory(activity.mcApp, urlHttpResult.getData().intentionlist, "job_attention");
                        // Stores the first current_info entry, which this code expects to be
                        // present whenever intentionlist is non-empty.
                        JobAttentionUtil.saveAttentionDetailHistory(activity.mcApp, urlHttpResult.getData().current_info.get(0), "job_attention_detail");
                    }
                    needRefreshAttention = false;
                } else {
                    needRefreshAttention = true;
                }
                initFragment();
            }
        }, "", "c");
    }

    /**
     * 判断历史意向职位是否确认，为已确认的意向职位各创建一个fragment，
     * 没有已确认的意向职位时显示热招职位，然后刷新ViewPager
     */
    private void initFragment() {
        // initFragment runs on every refresh, so it first resets the mode, lists and listeners;
        // without the clears, pages and listeners would pile up across refreshes.
        mCurrentStatus = CASE_HOT;
        mPoint.setVisibility(View.GONE);
        fragments.clear();
        intentionIDS.clear();
        attentionList.clear();
        viewPager.clearOnPageChangeListeners();
        closeLoadingProgress();
        mTabLayout.clearOnTabSelectedListeners();

        // Reads the cache instead of a response, so a failed fetch still shows the last saved
        // intentions.
        List<ResumeCareerModel> list = JobAttentionUtil.getAttentionHistory(activity.mcApp, "job_attention");
        isFirstLoad = false;
        mTabLayout.clearOnTabSelectedListeners();
        List<String> titles = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Only confirmed intentions become tabs; for a cache of [A confirmed, B
                // unconfirmed, C confirmed] the tabs are A and C and the point is shown.
                if (list.get(i).confirm.equals("1")) {
                    attentionList.add(list.get(i));
                    mCurrentStatus = CASE_ATTENTION;
                } else {
                    mPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        int currentItem = 0;
        // The newest toggle appears only in attention mode; setJobMarket hides it in hot mode.
        if (mCurrentStatus.equals(CASE_ATTENTION) && attentionList != null) {
            mNewest.setVisibility(View.VISIBLE);
            for (int i = 0; i < attentionList.size(); i++) {
                ResumeCareerModel model = attentionList.get(i);

                // Finds where the last selected intention now sits; if it is gone, currentItem
                // stays 0.
                if (mCurrentID.equals(model.intentionid)) {
                    currentItem = i;
                }

                // The tab title is expectfuncname when it is non-empty, otherwise expectfunc_str.
                if (!TextUtils.isEmpty(model.expectfuncname)) {
                    titles.add(model.expectfuncname);
                } else {
                    titles.add(model.expectfunc_str);
                }
                mTabLayout.addTab(mTabLayout.newTab());
                FragmentNewJobMarket fragment = FragmentNewJobMarket.newInstance(i);
                fragments.add(fragment);
            }
        } else {
            // With no confirmed intention the pager gets a single hot-jobs page.
            setJobMarket(titles);
        }
        detailInfoAdapter.setFragments(fragments);
        detailInfoAdapter.setTitles(titles);

        // The adapter is attached once; later rebuilds only notify it of the new lists.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(detailInfoAdapter);
        } else {
            detailInfoAdapter.notifyDataSetChanged();
        }
        // setDataDoSearch is called directly because the page listener is added only afterwards,
        // and setCurrentItem does not report a page that is already selected.
        viewPager.setCurrentItem(currentItem);
        setDataDoSearch(currentItem);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every later page change reruns the filter reset and search for the new
                // intention.
                setDataDoSearch(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Linked after the adapter is set so the tabs follow the adapter's pages; initTabLayout
        // must run after this to dress those tabs.
        mTabLayout.setupWithViewPager(viewPager);
        // Keeps every attention page alive; with a single page this passes 0, which ViewPager
        // raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        initTabLayout(titles);
    }

    /**
     * In attention mode, closes the panel and resets the filters to the intention at position (its
     * area, recommend order, type "all"), then asks that page to search; in hot mode it does
     * nothing.
     */
    private void setDataDoSearch(int position) {
        if (mCurrentStatus.equals(CASE_ATTENTION)) {
            mFilterAdapter.resetTypeData(false);
            setFilterView(0);
            currentIndex = position;
            ResumeCareerModel model = attentionList.get(position);
            mCurrentID = model.intentionid;
            mCurrentCityDict.value = model.expectarea_str;
            mCurrentCityDict.code = model.expectarea;

            showPlace(mCurrentCityDict);

            // A clone, so changes to mCurrentDict from the sub-region list do not alter the city
            // it resets to.
            mCurrentDict = (ModDict) mCurrentCityDict.clone();
            setCurrentType(true);
            mCurrentTabType = CASE_TYPE_ALL;
            mTypeTV.setText("全部");
            mFilterAdapter.setTypeCode();

            // The search is sent only when the adapter already reports an attention page as
            // current; the call then goes to the page at position.
            if (detailInfoAdapter.mCurrentFragment != null && detailInfoAdapter.mCurrentFragment instanceof FragmentNewJobMarket) {
                ((FragmentNewJobMarket) fragments.get(position)).doSearch(model, mCurrentType, mCurrentTabType, mCurrentDict.code);
            }
        }
    }

    /**
     * Builds the single hot-jobs tab and hides the newest toggle, which only the attention pages
     * use.
     */
    private void setJobMarket(List<String> titles) {
        titles.add("热招职位");
        mTabLayout.addTab(mTabLayout.newTab());
        fragments.add(FragmentJobMarket.newInstance());
        mNewest.setVisibility(View.GONE);
    }

    /**
     * A null argument or isFailed "0" hides the notice bar; otherwise the marquee is reset only
     * when the plain text differs from what is shown, so sending the same notice again does not
     * restart scrolling.
     */
    public void setBackUpStatus(String isFailed, String message) {
        if (isFailed == null || message == null) {
            mBackUpNotice.setVisibility(View.GONE);
            return;
        }

        if (isFailed.equals("0")) {
            mBackUpNotice.setVisibility(View.GONE);
        } else {
            String str = Html.fromHtml(message).toString();
            if (!str.equals(mBackUpNoticeTV.getText().toString())) {
                mBackUpNoticeTV.setText(Html.fromHtml(message));
                mBackUpNoticeTV.stop();
                // Scrolling restarts only when setMeasure returns true.
                if (mBackUpNoticeTV.setMeasure(false)) {
                    mBackUpNoticeTV.start(true);
                }
                mBackUpNotice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets mCurrentType and shows the selected toggle in white on the select drawable, the other
     * in dark text with no background.
     */
    private void setCurrentType(boolean isRecommend) {
        if (isRecommend) {
            mCurrentType = CASE_RECOMMEND;
            mNewest.setTextColor(activity.getResources().getColor(R.color.black_333333));
            mNewest.setBackground(null);
            mRecommend.setTextColor(activity.getResources().getColor(R.color.white));
            mRecommend.setBackground(activity.getResources().getDrawable(R.drawable.search_case_type_select));
        } else {
            mCurrentType = CASE_NEWEST;
            mNewest.setTextColor(activity.getResources().getColor(R.color.white));
            mNewest.setBackground(activity.getResources().getDrawable(R.drawable.search_case_type_select));
            mRecommend.setTextColor(activity.getResources().getColor(R.color.black_333333));
            mRecommend.setBackground(null);
        }
    }

    /**
     * Gives each tab a custom title view: the selected one bold at size 21, the others normal at
     * 16; titles whose TextUtil.getTextSize exceeds 14 are cut with TextUtil.subString(title, 12)
     * plus "...". The listener added below keeps this styling as the selection changes.
     */
    private void initTabLayout(List<String> titles) {
        if (isAdded()) {
            for (int i = 0; i < detailInfoAdapter.getCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(R.layout.attention_tab_title_layout);
                    TextView view = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                    String title = titles.get(i);
                    if (TextUtil.getTextSize(title) > 14) {
                        title = TextUtil.subString(title, 12) + "...";
                    }
                    view.setText(title);
                    if (i == viewPager.getCurrentItem()) {
                        view.setSelected(true);
                        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        view.setTextColor(getResources().getColor(R.color.black_333333));
                        view.setTextSize(21);
                    } else {
                        view.setSelected(false);
                        view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        view.setTextColor(getResources().getColor(R.color.black_333333));
                        view.setTextSize(16);
                    }
                }
                // Depends only on the current item, so each pass of the loop gives the same
                // result.
                if (viewPager.getCurrentItem() != 0) {
                    mLeftLayout.setVisibility(View.VISIBLE);
                } else {
                    mLeftLayout.setVisibility(View.GONE);
                }
            }
        }
        // Selecting a tab also moves the pager, whose page listener then runs setDataDoSearch for
        // that position.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    TextView view = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                    view.setSelected(true);
                    view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    view.setTextColor(getResources().getColor(R.color.black_333333));
                    view.setTextSize(21);
                    view.invalidate();
                    viewPager.setCurrentItem(tab.getPosition());
                    if (tab.getPosition() != 0) {
                        mLeftLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLeftLayout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    TextView view = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                    view.setSelected(false);
                    view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    view.setTextColor(getResources().getColor(R.color.black_333333));
                    view.setTextSize(16);
                    view.invalidate();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Sends the request to the current page, whether it is the hot-jobs page or an attention page.
     */
    public void scrollToTop() {
        if (detailInfoAdapter.mCurrentFragment != null) {
            if (detailInfoAdapter.mCurrentFragment instanceof FragmentJobMarket) {
                ((FragmentJobMarket) detailInfoAdapter.mCurrentFragment).scrollToTop();
            } else {
                ((FragmentNewJobMarket) detailInfoAdapter.mCurrentFragment).scrollToTop();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // In the place panel "all city" restores the whole city, clears the sub-region choice
            // and searches; in the type panel it resets the type choices.
            case R.id.filter_left_button:
                //仅适用于地点选择
                if (mFilter == 4) {
                    showPlace(mCurrentDict = (ModDict) mCurrentCityDict.clone());
                    mRegionAdapter.clearSelectData();
                    sureClickUpdateFilter();
                    doSearch();
                } else {
                    mFilterAdapter.resetFilter(mFilter);
                }
                break;
            case R.id.filter_sure_button:
                // In the place panel the confirm button opens ActivityChoosePlace to pick another
                // city and closes the panel; in the type panel it applies the chosen type and
                // searches.
                if (mFilter == 4) {
                    ActivityChoosePlace.gotoActivityChoosePlace(activity, mCurrentCityDict, mCurrentStatus, GO_SELECT_PLACE_PAGE);
                    mFilterAdapter.resetTypeData(false);
                    setFilterView(0);
                } else {
                    sureClickUpdateFilter();
                    // The hunter type always searches the whole city, so any sub-region choice is
                    // dropped.
                    if (mCurrentTabType.equals(CASE_TYPE_HUNTER)) {
                        showPlace(mCurrentDict = (ModDict) mCurrentCityDict.clone());
                    }
                    doSearch();
                }
                break;
            case R.id.attention_layout:
                List<ResumeCareerModel> list = JobAttentionUtil.getAttentionHistory(activity.mcApp, "job_attention");
                // Opens intention management when any intention is cached, and the add-intention
                // screen when none is.
                if (list != null && list.size() > 0) {
                    ManagementJobAttention.gotoManagementJobAttention(activity);
                } else {
                    AddOrEditJobAttention.gotoAddJobAttention(activity, true);
                }
                break;
            case R.id.search_job:
                // Opens search with a scene transition; the result is passed to the current page
                // by onActivityResult.
                Intent intent = new Intent(activity, ActivityJobSearch.class);
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                startActivityForResult(intent, GO_SEARCH_PAGE, options.toBundle());
                break;
            case R.id.recommend_tv:
                // Acts only when the order actually changes and the network is up; it closes any
                // panel and searches the current intention again.
                if (!mCurrentType.equals(CASE_RECOMMEND) && UsefulApi.checkNetworkState(activity)) {
                    mFilterAdapter.resetTypeData(false);
                    setFilterView(0);
                    setCurrentType(true);
                    if (detailInfoAdapter.mCurrentFragment != null && detailInfoAdapter.mCurrentFragment instanceof FragmentNewJobMarket) {
                        ((FragmentNewJobMarket) detailInfoAdapter.mCurrentFragment).doSearch(attentionList.get(viewPager.getCurrentItem()), mCurrentType, mCurrentTabType, mCurrentDict.code);
                    }
                }
                break;
            case R.id.newest_tv:
                // Same as the recommend case, with the newest order.
                if (!mCurrentType.equals(CASE_NEWEST) && UsefulApi.checkNetworkState(activity)) {
                    mFilterAdapter.resetTypeData(false);
                    setFilterView(0);
                    setCurrentType(false);
                    if (detailInfoAdapter.mCurrentFragment != null && detailInfoAdapter.mCurrentFragment instanceof FragmentNewJobMarket) {
                        ((FragmentNewJobMarket) detailInfoAdapter.mCurrentFragment).doSearch(attentionList.get(viewPager.getCurrentItem()), mCurrentType, mCurrentTabType, mCurrentDict.code);
                    }
                }
                break;
            case R.id.area_select:
                mFilterAdapter.resetTypeData(false);
                // Tapping area while the place panel is open closes it; with the hunter type it
                // goes straight to ActivityChoosePlace; otherwise it opens the sub-region list,
                // first downloading region data if none is held.
                if (mFilter != 4) {
                    if (!mCurrentTabType.equals(CASE_TYPE_HUNTER)) {
                        if (jobPlaceUtil.hasGetRegionData()) {
                            clickPlaceTV();
                        } else {
                            // Recorded before the request so getRegionDictData opens the place
                            // panel once the data arrives.
                            clickGetDictInfo = true;
                            if (UsefulApi.checkNetworkState(activity)) {
                                getDictInfo();
                            }
                        }
                    } else {
                        setFilterView(0);
                        ActivityChoosePlace.gotoActivityChoosePlace(activity, mCurrentCityDict, mCurrentStatus, GO_SELECT_PLACE_PAGE);
                    }
                } else {
                    setFilterView(0);
                }
                break;
            case R.id.type_select:
                // Toggles the type panel: closes it when it is open, opens it otherwise.
                if (mFilter == 5) {
                    mFilterAdapter.resetTypeData(false);
                    setFilterView(0);
                } else {
                    setFilterView(5);
                }
                break;
            case R.id.search_filter_mate:
                // Tapping search_filter_mate closes any open panel; the closing paths call
                // resetTypeData(false), while sureClickUpdateFilter applies a choice with
                // resetTypeData(true).
                mFilterAdapter.resetTypeData(false);
                setFilterView(0);
                break;
        }
    }

    /**
     * Takes the type from the adapter into mCurrentTabType and updates the type label; a value
     * outside the three constants leaves the label as it was.
     */
    private void sureClickUpdateFilter() {
        mFilterAdapter.resetTypeData(true);
        mCurrentTabType = mFilterAdapter.getCaseType();
        switch (mCurrentTabType) {
            case CASE_TYPE_COMPANY:
                mTypeTV.setText("企业");
                break;
            case CASE_TYPE_HUNTER:
                mTypeTV.setText("猎头");
                break;
            case CASE_TYPE_ALL:
                mTypeTV.setText("全部");
                break;
        }
    }

    /**
     * Returns at once while hasGetDictInfo is set; with region data already held, it only rebuilds
     * the sub-region list for the current city, and the flag then stays set.
     */
    private void getDictInfo() {
        if (hasGetDictInfo) return;
        hasGetDictInfo = true;
        if (!jobPlaceUtil.hasGetRegionData()) {
            // The loader is shown only when a tap on the area button started the request.
            if (clickGetDictInfo) {
                activity.showLoadingProgress("加载中...", false);
            }
            getRegionDictData();
        } else {
            resumeOneDicts.clear();
            resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentCityDict.code));
        }
    }

    /**
     * Downloads the "area" dictionary; success stores it, clears the guard, rebuilds the
     * sub-regions and opens the panel if a tap is waiting; an error or no network clears both
     * flags and the loader.
     */
    public void getRegionDictData() {
        if (UsefulApi.isNetAvailable(activity.mcApp)) {
            activity.mcApp.httpApi.getDict(new BaseSubscriber<HttpResult<RtDict>>(activity, false, false) {
                @Override
                public void onNext(HttpResult<RtDict> urlHttpResult) {
                    activity.closeLoadingProgress();
                    jobPlaceUtil.makeReginDictData(urlHttpResult);
                    hasGetDictInfo = false;
                    resumeOneDicts.clear();
                    resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentCityDict.code));
                    if (clickGetDictInfo) {
                        clickGetDictInfo = false;
                        clickPlaceTV();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    clickGetDictInfo = false;
                    hasGetDictInfo = false;
                    activity.closeLoadingProgress();
                }
            }, "area", "");
        } else {
            clickGetDictInfo = false;
            hasGetDictInfo = false;
            activity.closeLoadingProgress();
        }
    }

    /**
     * Opens the place panel when the current city has sub-regions, otherwise closes panels and
     * goes to ActivityChoosePlace.
     */
    private void clickPlaceTV() {
        if (resumeOneDicts.size() > 0) {
            setFilterView(4);
        } else {
            mFilterAdapter.resetTypeData(false);
            setFilterView(0);
            ActivityChoosePlace.gotoActivityChoosePlace(activity, mCurrentCityDict, mCurrentStatus, GO_SELECT_PLACE_PAGE);
        }
    }

    private void showFilter() {
        mFilterRV.setVisibility(View.VISIBLE);
        mFilterPlaceRV.setVisibility(View.GONE);
        mFilterView.setVisibility(View.VISIBLE);
    }

    /**
     * The only setter of mFilter, so the panel views always follow it.
     */
    private void setFilterView(int type) {
        mFilter = type;
        showFilterView();
    }

    /**
     * 0 hides the panel; any other value hides the keyboard first. 4 shows the sub-region list
     * labelled "all city"/"choose city", or opens ActivityChoosePlace when there are no
     * sub-regions; 5 has the presenter rebuild filterList and shows the type list.
     */
    private void showFilterView() {
        if (mFilter == 0) {
            mFilterView.setVisibility(View.GONE);
        } else {
            Api.hideSoftInputFromWindow(activity);
            if (mFilter == 4) {
                //有可选的区域
                if (resumeOneDicts.size() > 0) {
                    mFilterRV.setVisibility(View.GONE);
                    mFilterPlaceRV.setVisibility(View.VISIBLE);
                    mFilterView.setVisibility(View.VISIBLE);
                    mFilterLeftButton.setVisibility(View.VISIBLE);
                    mFilterLeftButton.setText(getResources().getText(R.string.all_city));
                    mFilterRightButton.setText(getResources().getText(R.string.choose_city));
                    showFilterData();
                } else {
                    ActivityChoosePlace.gotoActivityChoosePlace(activity, mCurrentCityDict, mCurrentStatus, GO_SELECT_PLACE_PAGE);
                }
            }
            if (mFilter == 5) {
                mFilterLeftButton.setVisibility(View.VISIBLE);
                mFilterLeftButton.setText(getResources().getText(R.string.job_search_filter_reset));
                mFilterRightButton.setText(getResources().getText(R.string.common_text_sure));
                mPresenter.makeAttentionFilterData(activity.mcApp, mFilter, filterData, filterList);
                showFilter();
            }
        }
    }

    /**
     * Does nothing without network; otherwise closes the panel and sends the search to the current
     * page: the hot page gets the type and full area, an attention page gets the current
     * intention, order, type and area code.
     */
    private void doSearch() {
        if (UsefulApi.checkNetworkState(activity)) {
            setFilterView(0);
            if (detailInfoAdapter.mCurrentFragment != null) {
                if (detailInfoAdapter.mCurrentFragment instanceof FragmentJobMarket) {
                    ((FragmentJobMarket) detailInfoAdapter.mCurrentFragment).doSearch(mCurrentTabType, mCurrentDict);
                } else {
                    ((FragmentNewJobMarket) detailInfoAdapter.mCurrentFragment).doSearch(attentionList.get(viewPager.getCurrentItem()), mCurrentType, mCurrentTabType, mCurrentDict.code);
                }
            }
        }
    }

    /**
     * True when any stored elite field is missing or the stored resume URL contains a fixed
     * prefix, which sends getInfo to fetch the login info again.
     */
    private boolean hasNoEliteLoginInfo() {
        return XmlHolder.getUser().managerid == 0 || TextUtils.isEmpty(XmlHolder.getUser().jytoken) || TextUtils.isEmpty(XmlHolder.getUser().myresumeurl) || XmlHolder.getUser().myresumeurl.contains("https://api.service.example/");
    }

    /**
     * Copies the fetched elite fields into the stored user and saves it to preferences, so the
     * hasNoEliteLoginInfo check passes on later loads.
     */
    private void saveJYData(RtEliteLoginInfo data) {
        XmlHolder.getUser().managerid = data.managerid;
        XmlHolder.getUser().jytoken = data.jytoken;
        XmlHolder.getUser().myresumeurl = data.myresumeurl;
        XmlHolder.getUser().sysrecommend = data.sysrecommend;
        PreferencesManager.putEx(activity.mcApp, XmlHolder.getUser());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_SELECT_PLACE_PAGE && data != null) {
            ModDict modDict = (ModDict) data.getSerializableExtra("select_place_intent");
            if (modDict == null) {
                return;
            }
            if (activity == null || activity.mcApp == null) {
                return;
            }
            //地点
            if (resultCode == ActivityChoosePlace.RESULT_SELECT && mCurrentDict != null && !mCurrentDict.code.equals(modDict.code)) {
                mCurrentCityDict = (ModDict) modDict.clone();
                mCurrentDict = modDict;
                showPlace(modDict);
                mRegionAdapter.clearSelectData();
                mFilterPlaceRV.scrollToPosition(0);
                doSearch();
            }
        }
        if (detailInfoAdapter != null && detailInfoAdapter.mCurrentFragment != null) {
            detailInfoAdapter.mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The parameter hides the field of the same name; the label is shortened as in the sub-region
     * click, and resumeOneDicts is reloaded for the given code.
     */
    public void showPlace(ModDict mCurrentDict) {
        String name = mCurrentDict.value;
        if (name.length() > 5) {
            name = name.substring(0, 2) + "..." + name.substring(name.length() - 2);
        }
        mAreaTV.setText(name);
        resumeOneDicts.clear();
        resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
    }

    /**
     * Cancels the dialog only while it is showing and the host is not finishing.
     */
    public void closeLoadingProgress() {
        if (activity != null && !activity.isFinishing()) {
            if (progress != null && progress.isShowing()) {
                progress.cancel();
            }
        }
    }

    /**
     * Skipped while the host is finishing; the dialog is created on first use and its message set
     * after show.
     */
    public void showLoadingProgressDialog(String text) {
        if (!activity.isFinishing()) {
            if (progress == null) {
                progress = new CustomDialog(activity, R.style.CustomDialog);
            }
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            progress.setmMessage(text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity.isFinishing()) {
            return;
        }
        activity.mcApp.httpUtil.registerUpdateEventForNotice(new ListenerUpdateNotice(this));
        if (firstSyncNotice) {
            firstSyncNotice = false;
            syncNotice.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (XmlHolder.getOther().serversHasNotice && !isFirstLoad) {
            if (mBackUpNoticeTV.getIsScroll()) {
                if (!XmlHolder.getOther().serverstype.equals("0")) {
                    mBackUpNoticeTV.start(false);
                }
            }
        }
        PreferencesManager.putEx(activity.mcApp, XmlHolder.getOther());
        if (needRefreshAttention) {
            getAttentionList();
        }
    }

    @Override
    public void showFilterData() {
        if (mFilter == 4) {
            mRegionAdapter.setRefreshData(resumeOneDicts, mCurrentDict);
        } else {
            mFilterAdapter.setRefreshData(filterList);
        }
    }

    @Override
    public void setPresenter(JobSearchContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /*关闭动画*/
    @Override
    public void onPause() {
        mBackUpNoticeTV.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        activity.mcApp.httpUtil.unRegisterUpdateEventForNotice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity.mcApp).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * On "refresh_attention" reloads the intention list, which rebuilds the tabs through
     * initFragment.
     */
    private class RefreshViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("refresh_attention")) {
                getAttentionList();
            }
        }
    }

}
