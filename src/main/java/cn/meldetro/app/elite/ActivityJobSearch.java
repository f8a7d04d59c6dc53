/*
 * Runs the job search screen: a search box with debounced company suggestions, tags for saved
 * history and suggested queries, a paged result list, four filter panels (place, salary, industry,
 * more) and three case-type tabs. Every new query goes through doSearch, which resets paging and
 * calls getInfo. getInfo copies the query into searchModel and starts the pull list's load-more,
 * and getInfoFromHttp sends the request through the presenter with a fresh random token. The
 * presenter answers through showSearchResult, showSearchEmpty or setCompanyDetail, and any answer
 * whose token differs from search_random is dropped, so only the latest request fills the list.
 * mCurrentDict holds the selected place: initData fills it from a stored choice or from a one-shot
 * AMap location, and the place picker, region panel and history entries replace it, while
 * closePage saves searchModel to the local history database.
 */
package cn.meldetro.app.elite;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.app.elite.adapter.JobSearchAdapter;
import cn.meldetro.app.elite.adapter.JobSearchFilterAdapter;
import cn.meldetro.app.elite.adapter.JobSearchRegionPlaceAdapter;
import cn.meldetro.app.elite.ctrl.JobSearchContract;
import cn.meldetro.app.elite.ctrl.JobSearchPresenter;
import cn.meldetro.app.elite.model.FilterFace;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.app.elite.model.HistorySearchModel;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.elite.util.JobSearchHistoryUtil;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtEliteSearch;
import cn.meldetro.ctrl.models.RtFilterData;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.RandomUntil;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.AnimationUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * @description: 职位的搜索页面
 */
public class ActivityJobSearch extends MCBaseActivity implements PullListener, View.OnClickListener, JobSearchContract.View, FilterFace {
    private AutoCompleteTextView mSearchEt;
    /**
     * Passed with every search request; doSearch resets it to null before each new query.
     */
    private String[] caseId = null;
    /**
     * 搜索结果
     */
    private EmptyView mSearchEV;
    /**
     * 历史搜索的容器
     */
    private RelativeLayout historyLayout;
    private LinearLayout mHistoryTV;
    /**
     * 猜你想搜的容器
     */
    private TagView mFindTv;
    private LinearLayout mFindLayout;
    /**
     * Raw history strings read from JobSearchHistoryUtil; used only to seed the database history
     * when that is empty.
     */
    private List<String> mSearchTagList = new ArrayList<>();
    /**
     * History entries shown as tags; loaded from mcApp.localDB in initResultAllTagList.
     */
    private List<HistorySearchModel> historySearchModelList = new ArrayList<>();
    /**
     * Suggested queries delivered by showThinkView and drawn by initFindAllTagList.
     */
    private List<String> mFindTagList = new ArrayList<>();
    /**
     * Sub-regions of the current place shown in the place panel; when this list is empty, the
     * place tab opens ActivityChoosePlace instead of the in-page panel.
     */
    private List<ResumeOneDict> resumeOneDicts = new ArrayList<>();
    private PullRecyclerView mSearchResultRV;
    private JobSearchAdapter mSearchAdapter;
    private TextView mPlaceTV;
    private ImageView mPlaceIV;
    private TextView mSalaryTV;
    private ImageView mSalaryIV;
    private TextView mIndustryTV;
    private ImageView mIndustryIV;
    private TextView mMoreTV;
    private ImageView mMoreIV;
    private RecyclerView mFilterRV;
    private RecyclerView mFilterPlaceRV;
    private JobSearchFilterAdapter mFilterAdapter;
    private JobSearchRegionPlaceAdapter mRegionAdapter;
    private View mFilterView;
    private View mHistoryView;
    private View mResultView;
    private ImageView mClearIV;
    DisplayMetrics dm;
    private TextView mCompanyTV;
    private TextView mHunterTV;
    private TextView mAllTV;
    private RelativeLayout mAllLayout;
    private RelativeLayout mHunterLayout;
    private RelativeLayout mCompanyLayout;
    private ImageView mAllCursor;
    private ImageView mHunterCursor;
    private ImageView mCompanyCursor;
    /**
     * 全国-待定
     */
    private TextView mFilterLeftButton;
    /**
     * 完成
     */
    private TextView mFilterRightButton;
    private int mFilter = 0;//0为收起，1为薪资，2为行业，3为更多条件，4为地点
    //历史搜索页
    private static final int HISTORY_PAGE = 101;
    //结果页
    private static final int RESULT_PAGE = 102;
    //跳转到详情页
    private static final int GO_DETAIL_PAGE = 1001;
    private static final int GO_PLACE_PAGE = 1002;
    /**
     * Starts on the history view; showResultPage switches to RESULT_PAGE, and nothing in this
     * class switches back.
     */
    private int mCurrentPage = HISTORY_PAGE;
    /**
     * Case type sent with each search and used to style the tabs: "ss" for the all_layout tab, "1"
     * for hunter_layout and "2" for company_layout.
     */
    String caseType = "ss";
    /**
     * Filter options obtained from the presenter in initData and passed back to it each time a
     * salary, industry or more panel opens.
     */
    private RtFilterData filterData;
    /**
     * The selected place; its code is sent with every search and picks the sub-regions shown in
     * the place panel.
     */
    private ModDict mCurrentDict = new ModDict();
    //点击搜索时的搜索值
    private HistorySearchModel searchModel = new HistorySearchModel();
    /**
     * Set when a request is sent and cleared by the reply callbacks; clickCaseType ignores tab
     * taps while it is true.
     */
    private boolean isLoading = false;

    /**
     * Permission codes checked in location() before the location client starts.
     */
    public int[] locationCodes = {5, 6};

    /**
     * Guard so getDictInfo starts at most one region request at a time; the request callbacks
     * clear it again.
     */
    boolean hasGetDictInfo = false;
    /**
     * Set when the user taps the place tab before region data exists, so that a successful reply
     * closes the progress dialog and opens the place panel.
     */
    private boolean clickGetDictInfo = false;

    private CompanyAssociateTool companyAssociateTool;
    private CompanyAssociateAdapter companyAdapter;

    /**
     * handler and runnable debounce the suggestion lookups: each edit cancels the pending runnable
     * and posts a new one.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Set just before code fills in the text (a picked suggestion, a history entry or a suggested
     * tag), so the watcher skips truncation and the suggestion lookup for that change;
     * afterTextChanged clears it.
     */
    private boolean isThinkSearch = false;
    /**
     * Limit passed to TextUtil.getTextSize and TextUtil.subString when typed text is checked.
     */
    private final int maxLength = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before any content is set, so these calls stay
        // ahead of super.onCreate and setContentView; the Fade pair animates the entry and the
        // finishAfterTransition exit in closePage.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setEnterTransition(new Fade());
        getWindow().setExitTransition(new Fade());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_search_layout);
    }

    @Override
    public void initViews() {
        // Looks up every view and sends their clicks to onClick; initData and the other methods
        // use these fields, so this has to run before them.
        mSearchEt = (AutoCompleteTextView) findViewById(R.id.job_search_auto_tv);
        historyLayout = (RelativeLayout) findViewById(R.id.history_layout);
        mHistoryTV = (LinearLayout) findViewById(R.id.job_history_tag_view);
        mFindTv = (TagView) findViewById(R.id.job_find_tag_view);
        mFindLayout = (LinearLayout) findViewById(R.id.history_find_layout);
        mPlaceTV = (TextView) findViewById(R.id.place_title);
        mPlaceIV = (ImageView) findViewById(R.id.place_arrow);
        mSalaryTV = (TextView) findViewById(R.id.salary_title);
        mSalaryIV = (ImageView) findViewById(R.id.salary_arrow);
        mIndustryTV = (TextView) findViewById(R.id.industry_title);
        mIndustryIV = (ImageView) findViewById(R.id.industry_arrow);
        mMoreTV = (TextView) findViewById(R.id.more_title);
        mMoreIV = (ImageView) findViewById(R.id.more_arrow);
        mSearchResultRV = (PullRecyclerView) findViewById(R.id.job_search_pull_rv);
        mFilterView = findViewById(R.id.search_filter_layout);
        mFilterRV = (RecyclerView) findViewById(R.id.search_filter_rv);
        mFilterPlaceRV = (RecyclerView) findViewById(R.id.search_filter_place_rv);
        mHistoryView = findViewById(R.id.job_search_history_rl);
        mResultView = findViewById(R.id.job_search_result_ll);
        mSearchEV = (EmptyView) findViewById(R.id.search_empty_view);
        mClearIV = (ImageView) findViewById(R.id.job_search_clear);
        mAllTV = (TextView) findViewById(R.id.all_tv);
        mHunterTV = (TextView) findViewById(R.id.hunter_tv);
        mCompanyTV = (TextView) findViewById(R.id.company_tv);
        mAllLayout = (RelativeLayout) findViewById(R.id.all_layout);
        mHunterLayout = (RelativeLayout) findViewById(R.id.hunter_layout);
        mCompanyLayout = (RelativeLayout) findViewById(R.id.company_layout);
        mAllCursor = (ImageView) findViewById(R.id.all_cursor);
        mHunterCursor = (ImageView) findViewById(R.id.hunter_cursor);
        mCompanyCursor = (ImageView) findViewById(R.id.company_cursor);
        mFilterLeftButton = (TextView) findViewById(R.id.filter_left_button);
        mFilterRightButton = (TextView) findViewById(R.id.filter_sure_button);

        mSearchEt.setOnClickListener(this);
        findViewById(R.id.job_search_cancel).setOnClickListener(this);
        findViewById(R.id.job_search_history_clear).setOnClickListener(this);
        findViewById(R.id.place_layout).setOnClickListener(this);
        findViewById(R.id.salary_layout).setOnClickListener(this);
        findViewById(R.id.industry_layout).setOnClickListener(this);
        findViewById(R.id.more_layout).setOnClickListener(this);
        mFilterRightButton.setOnClickListener(this);
        mFilterLeftButton.setOnClickListener(this);
        findViewById(R.id.search_filter_mate).setOnClickListener(this);
        mClearIV.setOnClickListener(this);
        mAllLayout.setOnClickListener(this);
        mHunterLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action starts a search; returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Uses a stored place when makeCurrentData reports one; otherwise it starts a one-shot
        // location, whose listener fills mCurrentDict later.
        jobPlaceUtil = JobPlaceUtil.getInstance();
        hasData = jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
        if (hasData) {
            showPlaceTV(mCurrentDict.value);
        } else {
            initLocation();
            location();
        }

        getDictInfo();
        // mPresenter is assigned only in setPresenter, and initResultAllTagList and the
        // getJobFilterData call below use it, so the presenter is created before them.
        new JobSearchPresenter(this);
        // Layout params reused for every history tag (full width) and every suggested tag (28dp
        // high).
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 28));
        // History tags are loaded before showPage so that its visibility checks see the loaded
        // list.
        initResultAllTagList();
        initAutoSearch();
        showPage();
        initRV();
        filterData = mPresenter.getJobFilterData(mcApp);

    }

    /**
     * Loads the sub-regions for the place panel. With region data already cached it copies the
     * sub-regions of mCurrentDict.code right away; otherwise it requests them, showing a progress
     * dialog only when a tap started the load. After the cached branch runs, hasGetDictInfo stays
     * true and later calls return at once.
     */
    private void getDictInfo() {
        if (hasGetDictInfo) return;
        hasGetDictInfo = true;
        if (!jobPlaceUtil.hasGetRegionData()) {
            if (clickGetDictInfo) {
                showLoadingProgress("加载中...", false);
            }
            getRegionDictData();
        } else {
            resumeOneDicts.clear();
            resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
        }
    }

    public void getRegionDictData() {
        // Requests the "area" dictionary. On success the data goes to jobPlaceUtil, the guard is
        // cleared and the region list is rebuilt; if a tap started the load, the place panel opens
        // now.
        mcApp.httpApi.getDict(new BaseSubscriber<HttpResult<RtDict>>(this, false, false) {
            @Override
            public void onNext(HttpResult<RtDict> result) {
                jobPlaceUtil.makeReginDictData(result);
                hasGetDictInfo = false;
                resumeOneDicts.clear();
                resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
                if (clickGetDictInfo) {
                    clickGetDictInfo = false;
                    closeLoadingProgress();
                    clickPlaceTV();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Clearing both flags lets the next tap on the place tab retry the request.
                super.onError(e);
                clickGetDictInfo = false;
                hasGetDictInfo = false;
                closeLoadingProgress();
            }
        }, "area", "");
    }


    /**
     * Opens the in-page region panel when sub-regions exist; otherwise it closes any panel without
     * applying it and opens the full place picker, which returns its choice through
     * onActivityResult.
     */
    private void clickPlaceTV() {
        if (resumeOneDicts.size() > 0) {
            setFilterView(4);
        } else {
            mFilterAdapter.resetData(false);
            setFilterView(0);
            showActivity(ActivityChoosePlace.class, GO_PLACE_PAGE);
        }
    }


    private void showResultPage() {
        mCurrentPage = RESULT_PAGE;
        showPage();
    }

    /**
     * Shows either the history view, with each of its two blocks visible only when it has entries,
     * or the result view together with the panel chosen by mFilter.
     */
    private void showPage() {
        if (mCurrentPage == HISTORY_PAGE) {
            if (historySearchModelList.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
            if (mFindTagList.size() > 0) {
                mFindLayout.setVisibility(View.VISIBLE);
            } else {
                mFindLayout.setVisibility(View.GONE);
            }
            mResultView.setVisibility(View.GONE);
        } else {
            mHistoryView.setVisibility(View.GONE);
            mResultView.setVisibility(View.VISIBLE);
            showFilterView();
        }
    }

    /**
     * Opens the panel chosen by mFilter and hides the keyboard. Mode 4 shows the region list, but
     * with no sub-regions it opens ActivityChoosePlace and leaves the panel hidden. Modes 1 to 3
     * highlight their tab, hand the mode and the shared filterList to the presenter and show the
     * option list. Mode 0 only hides the panel.
     */
    private void showFilterView() {
        if (mFilter == 0) {
            mFilterView.setVisibility(View.GONE);
        } else {
            Api.hideSoftInputFromWindow(this);
            if (mFilter == 4) {
                if (resumeOneDicts.size() > 0) {
                    mFilterRV.setVisibility(View.GONE);
                    mFilterPlaceRV.setVisibility(View.VISIBLE);
                    mFilterView.setVisibility(View.VISIBLE);
                    setArrowAnimation(true, mPlaceIV, mPlaceTV);
                    // In place mode the left button reverts to the user's default place and the
                    // right button opens the full picker; the matching cases are in onClick.
                    mFilterLeftButton.setVisibility(View.VISIBLE);
                    mFilterLeftButton.setText(getResources().getText(R.string.all_city));
                    mFilterRightButton.setText(getResources().getText(R.string.choose_city));
                    showFilterData();
                } else {
                    showActivity(ActivityChoosePlace.class, GO_PLACE_PAGE);
                }
            }
            if (mFilter == 1) {
                setArrowAnimation(true, mSalaryIV, mSalaryTV);
                mFilterLeftButton.setVisibility(View.VISIBLE);
                mFilterLeftButton.setText(getResources().getText(R.string.job_search_filter_reset));
                mFilterRightButton.setText(getResources().getText(R.string.common_text_sure));
                mPresenter.makeFilterData(mcApp, mFilter, filterData, filterList);
                showFilter();

            }
            if (mFilter == 2) {
                setArrowAnimation(true, mIndustryIV, mIndustryTV);
                mFilterLeftButton.setVisibility(View.VISIBLE);
                mFilterLeftButton.setText(getResources().getText(R.string.job_search_filter_reset));
                mFilterRightButton.setText(getResources().getText(R.string.common_text_sure));
                mPresenter.makeFilterData(mcApp, mFilter, filterData, filterList);
                showFilter();
            }
            if (mFilter == 3) {
                setArrowAnimation(true, mMoreIV, mMoreTV);
                mFilterLeftButton.setVisibility(View.VISIBLE);
                mFilterLeftButton.setText(getResources().getText(R.string.job_search_filter_reset));
                mFilterRightButton.setText(getResources().getText(R.string.common_text_sure));
                mPresenter.makeFilterData(mcApp, mFilter, filterData, filterList);
                showFilter();
            }
        }
    }

    private void showFilter() {
        mFilterRV.setVisibility(View.VISIBLE);
        mFilterPlaceRV.setVisibility(View.GONE);
        mFilterView.setVisibility(View.VISIBLE);
    }

    /**
     * Trimmed text of the search box; read both for the history record and for each request.
     */
    private String getSearchKey() {
        return mSearchEt.getText().toString().trim();
    }


    private void initRV() {
        // Pages load only through load-more; pull-to-refresh is off, so onRefresh does nothing.
        mSearchResultRV.setHasFixedSize(true);
        LinearLayoutManager layoutyManager = new LinearLayoutManager(this);
        mSearchAdapter = new JobSearchAdapter();
        mSearchAdapter.setOnSlideClick(new JobSearchAdapter.onSlideClick() {
            @Override
            public void onItemClick(List<String> list, int position) {
                // Tapping a result opens the detail page with the adapter's id list and the tapped
                // position; ids it sends back are marked selected in onActivityResult.
                ActivityJobDetail.gotoActivityJobDetail(ActivityJobSearch.this, (ArrayList<String>) list, position, false, GO_DETAIL_PAGE);
            }
        });
        mSearchResultRV.setMoreRefreshView(new SimpleRefreshMoreView(this, mSearchResultRV))
                .setUseLoadMore(true)
                .setUseRefresh(false)
                .setPullLayoutManager(layoutyManager)
                .setPullListener(this)
                .setPullItemAnimator(null)
                .build(mSearchAdapter);

        mFilterPlaceRV.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        mFilterPlaceRV.setLayoutManager(layoutManager2);
        mRegionAdapter = new JobSearchRegionPlaceAdapter();
        mFilterPlaceRV.setAdapter(mRegionAdapter);
        mRegionAdapter.setOnClick(new JobSearchRegionPlaceAdapter.onClick() {
            @Override
            public void onItemClick(ResumeOneDict dict) {
                // Choosing a sub-region. The network check comes first, so nothing changes while
                // offline. The choice is copied field by field into mCurrentDict and cloned into
                // searchModel.duty, so later edits to mCurrentDict leave the saved value alone;
                // then the filter titles are refreshed and a new search runs.
                if (UsefulApi.checkNetworkState(ActivityJobSearch.this)) {
                    showPlaceTV(dict.value);
                    setFilterView(0);
                    mCurrentDict.code = dict.code;
                    mCurrentDict.value = dict.value;
                    mCurrentDict.evalue = dict.evalue;
                    searchModel.duty = (ModDict) mCurrentDict.clone();
                    sureClickUpdateFilter();
                    doSearch();
                }
            }
        });

        mFilterRV.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mFilterRV.setLayoutManager(layoutManager);
        mFilterAdapter = new JobSearchFilterAdapter(this);
        mFilterRV.setAdapter(mFilterAdapter);
        mFilterAdapter.setOnClick(new JobSearchFilterAdapter.onClick() {
            @Override
            public void onMoreTagItemClick(boolean isSelect) {
            }

            @Override
            public void onTagItemClick(RtFilterData.Data item, Map<String, RtFilterData.Data> selectMaps) {
            }

            @Override
            public void onDeleteAll() {
            }
        });
    }

    /**
     * Shortens long place names for the tab, and value must not be null. A name longer than three
     * characters keeps its first two characters plus "...", so a five-character name shows as two
     * characters and "...", while a three-character name is shown whole.
     */
    private void showPlaceTV(String value) {
        if (value.length() > 3) {
            value = value.substring(0, 2) + "...";
        }
        mPlaceTV.setText(value);
    }

    /**
     * Adds a count when some options are picked: size 2 with name "年薪" gives "年薪·2", and size 0
     * leaves the bare name.
     */
    private void showFilterTitleText(int size, TextView tv, String name) {
        if (size > 0) {
            tv.setText(name + "·" + size);
        } else {
            tv.setText(name);
        }
    }

    /**
     * Connects the search box to company-name suggestions: the adapter fills the dropdown, picking
     * an item searches for it, and the text watcher below debounces the lookups.
     */
    private void initAutoSearch() {
        companyAssociateTool = new CompanyAssociateTool(this);
        companyAdapter = new CompanyAssociateAdapter(mcApp, R.layout.note_association_listitem, 18, 18);

        dm = getResources().getDisplayMetrics();

        mSearchEt.setAdapter(companyAdapter);
        mSearchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the text change as made by code, so the watcher neither cuts the picked
                // item nor starts another lookup for it.
                isThinkSearch = true;
                String item = mSearchEt.getAdapter().getItem(position).toString();
                mSearchEt.setText(item);
                mSearchEt.setSelection(item.length());
                doSearch();
            }
        });

        mSearchEt.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {

            @Override
            public void onDismiss() {
                // When the dropdown closes, the adapter gets an empty list for the current text,
                // which clears the old suggestions.
                ArrayList<String> thinkData = new ArrayList<>();
                companyAdapter.refreshData(mSearchEt.getText().toString().trim(), thinkData);
            }
        });

        // The dropdown spans the full screen width on a transparent background.
        mSearchEt.setDropDownWidth(dm.widthPixels);
        mSearchEt.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mSearchEt.addTextChangedListener(new CommonTextWatcher() {
            // Latest trimmed text, kept by onTextChanged and read by the delayed lookup when it
            // finally runs.
            String text = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.text = s.toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text over maxLength is cut to maxLength and written back. That setText
                // runs this watcher again for the shorter text, which then passes the check.
                if (s.length() > 0 && !isThinkSearch && TextUtil.getTextSize(mSearchEt.getText().toString().trim()) > maxLength) {
                    this.text = TextUtil.subString(mSearchEt.getText().toString().trim(), maxLength);
                    mSearchEt.setText(text);
                    mSearchEt.setSelection(text.length());
                }
                // Debounce: the pending lookup is cancelled and a new one is posted 500 ms later,
                // so a lookup runs only after typing pauses, and empty text never triggers one.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (companyAssociateTool != null && !TextUtils.isEmpty(text)) {
                            companyAssociateTool.getJobSearchAssociate(text, companyAdapter);
                        }
                    }
                };
                // Text set by code skips the lookup, and the flag is reset at the end so that the
                // next user edit is handled normally.
                if (!isThinkSearch) {
                    handler.postDelayed(runnable, 500);
                }

                if (s.toString().length() > 0) {
                    mClearIV.setVisibility(View.VISIBLE);
                } else {
                    mClearIV.setVisibility(View.GONE);
                }
                // Keeps the cursor at the end of the trimmed text.
                mSearchEt.setSelection(mSearchEt.getText().toString().trim().length());
                isThinkSearch = false;
            }
        });
    }

    /**
     * Click handler for the whole screen. Tapping the tab of the open panel closes it and tapping
     * another tab opens that panel; closing drops unconfirmed adapter choices through
     * resetData(false).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the search box or the overlay closes any open panel without applying it.
            case R.id.job_search_auto_tv:
            case R.id.search_filter_mate:
                mFilterAdapter.resetData(false);
                setFilterView(0);
                break;
            case R.id.place_layout:
                // With case type "1" the place tab always opens the full picker; with other types
                // it toggles the region panel, loading region data first when none is cached.
                if (caseType.equals("1")) {
                    showActivity(ActivityChoosePlace.class, GO_PLACE_PAGE);
                    mFilterAdapter.resetData(false);
                    setFilterView(0);
                } else {
                    if (mFilter == 4) {
                        mFilterAdapter.resetData(false);
                        setFilterView(0);
                    } else {
                        if (jobPlaceUtil.hasGetRegionData()) {
                            clickPlaceTV();
                        } else {
                            clickGetDictInfo = true;
                            // Offline, the tap still leaves clickGetDictInfo set, so a later
                            // successful region load also opens the panel.
                            if (UsefulApi.checkNetworkState(ActivityJobSearch.this))
                                getDictInfo();
                        }
                    }
                }
                break;
            case R.id.salary_layout:
                if (mFilter == 1) {
                    mFilterAdapter.resetData(false);
                    setFilterView(0);
                } else {
                    setFilterView(1);
                }
                break;
            case R.id.industry_layout:
                if (mFilter == 2) {
                    mFilterAdapter.resetData(false);
                    setFilterView(0);
                } else {
                    setFilterView(2);
                }
                break;
            case R.id.more_layout:
                if (mFilter == 3) {
                    mFilterAdapter.resetData(false);
                    setFilterView(0);
                } else {
                    setFilterView(3);
                }
                break;
            case R.id.filter_sure_button:
                // In place mode the right button opens the full picker; in the other modes it
                // applies the panel and searches again.
                if (mFilter == 4) {
                    showActivity(ActivityChoosePlace.class, GO_PLACE_PAGE);
                    mFilterAdapter.resetData(false);
                    setFilterView(0);
                } else {
                    sureClickUpdateFilter();
                    doSearch();
                }

                break;
            case R.id.filter_left_button:
                // In place mode the left button restores the user's default place from XmlHolder,
                // clears the saved sub-region and searches; in the other modes it resets only the
                // open panel's choices.
                if (mFilter == 4) {
                    mCurrentDict.code = XmlHolder.getUser().code;
                    mCurrentDict.value = XmlHolder.getUser().value;
                    mCurrentDict.evalue = "";
                    searchModel.duty.code = "";
                    searchModel.duty.value = "";
                    showPlaceTV(mCurrentDict.value);
                    mRegionAdapter.clearSelectData();
                    sureClickUpdateFilter();
                    doSearch();
                } else {
                    mFilterAdapter.resetFilter(mFilter);
                }

                break;
            case R.id.job_search_cancel:
                closePage();
                break;
            case R.id.job_search_clear:
                mSearchEt.setText("");
                break;
            case R.id.job_search_history_clear:
                // Clears history in both stores, the JobSearchHistoryUtil key and the local
                // database, so initResultAllTagList has nothing left to re-seed, then hides the
                // history block.
                JobSearchHistoryUtil.deleteHistory(mcApp, "job_search_sp");
                historySearchModelList.clear();
                mSearchTagList.clear();
                mcApp.localDB.clearJobSearchHistory();
                mHistoryTV.removeAllViews();
                historyLayout.setVisibility(View.GONE);
                mResultView.setVisibility(View.GONE);
                break;
            // Case-type tabs; clickCaseType ignores a tap on the tab already selected.
            case R.id.all_layout:
                clickCaseType("ss");
                break;
            case R.id.hunter_layout:
                clickCaseType("1");
                break;
            case R.id.company_layout:
                clickCaseType("2");
                break;
            default:
                break;
        }
    }

    /**
     * Commits the filter adapter's pending choices and then updates the tab titles: the more tab
     * reads "已筛选" when needShowSelect reports a choice, and the salary and industry titles show
     * the counts from key maps 1 and 2.
     */
    private void sureClickUpdateFilter() {
        mFilterAdapter.resetData(true);
        if (mFilterAdapter.needShowSelect()) {
            mMoreTV.setText("已筛选");
        } else {
            mMoreTV.setText("更多");
        }
        showFilterTitleText(mFilterAdapter.getKeyMap(1).size(), mSalaryTV, "年薪");
        showFilterTitleText(mFilterAdapter.getKeyMap(2).size(), mIndustryTV, "行业");
    }

    /**
     * Changes the case type only when online, different from the current one, and no request is
     * pending. It styles the tabs first, then runs setCaseType, then searches.
     */
    private void clickCaseType(String caseTypes) {
        if (UsefulApi.checkNetworkState(ActivityJobSearch.this)) {
            if (!caseTypes.equals(caseType)) {
                if (!isLoading) {
                    mFilterAdapter.resetData(false);
                    setCaseTypeBg(caseTypes);
                    setCaseType(caseTypes);
                    doSearch();
                }
            }
        }
    }

    /**
     * For "ss", "1" or "2" exactly one tab is styled as selected; any other value leaves the
     * styles unchanged.
     */
    private void setCaseTypeBg(String caseType) {
        if (caseType.equals("ss")) {
            setCaseSelect(true, mAllTV, mAllCursor);
            setCaseSelect(false, mHunterTV, mHunterCursor);
            setCaseSelect(false, mCompanyTV, mCompanyCursor);
        }
        if (caseType.equals("1")) {
            setCaseSelect(false, mAllTV, mAllCursor);
            setCaseSelect(true, mHunterTV, mHunterCursor);
            setCaseSelect(false, mCompanyTV, mCompanyCursor);
        }
        if (caseType.equals("2")) {
            setCaseSelect(false, mAllTV, mAllCursor);
            setCaseSelect(false, mHunterTV, mHunterCursor);
            setCaseSelect(true, mCompanyTV, mCompanyCursor);
        }
    }

    /**
     * A selected tab uses 16sp bold text with its cursor shown; the others use 14sp normal text
     * with it hidden. The text color is the same in both states.
     */
    private void setCaseSelect(boolean isSelect, TextView textView, ImageView icon) {
        if (isSelect) {
            textView.setTextSize(16);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.black_333333));
            icon.setVisibility(View.VISIBLE);
        } else {
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.black_333333));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            icon.setVisibility(View.GONE);
        }
    }


    private void setFilterView(int type) {
        // setOtherArrowClose reads mFilter, so it runs before the new mode is stored in order to
        // close the previous tab's arrow; showFilterView then opens the new one.
        setOtherArrowClose();
        mFilter = type;
        showFilterView();
    }


    /**
     * Option rows for the salary, industry and more panels; passed to the presenter in
     * showFilterView and shown by showFilterData.
     */
    private List<FilterItemModel> filterList = new ArrayList<>();


    /**
     * Starts a new query from page one and does nothing while offline. It shows the result view,
     * empties the list, hides the keyboard, closes panels and resets page and caseId, then getInfo
     * starts the first load.
     */
    private void doSearch() {
        if (UsefulApi.checkNetworkState(ActivityJobSearch.this)) {
            showResultPage();
            mSearchAdapter.clearData();
            Api.hideSoftInputFromWindow(this);
            mSearchEt.clearFocus();
            setFilterView(0);
            page = FIRST_PAGE;
            caseId = null;
            getInfo();
        }
    }

    @Override
    public void showCompanyLogo(ModCompanyInfo info) {
        // The logo arrives separately and is stored on the adapter; a null info is ignored.
        if (info != null) {
            mSearchAdapter.setCompanyLogo(info.cologo);
        }
    }

    /**
     * Restores the arrow and title style of the tab for the current mode; mode 0 has no open tab
     * to close.
     */
    private void setOtherArrowClose() {
        if (mFilter == 0) {
            return;
        }
        if (mFilter == 4) {
            setArrowAnimation(false, mPlaceIV, mPlaceTV);
        }
        if (mFilter == 1) {
            setArrowAnimation(false, mSalaryIV, mSalaryTV);
        }
        if (mFilter == 2) {
            setArrowAnimation(false, mIndustryIV, mIndustryTV);
        }
        if (mFilter == 3) {
            setArrowAnimation(false, mMoreIV, mMoreTV);
        }
    }

    /**
     * Shared arrow styling: an open tab gets the dark-blue arrow and color_2d7eff text, a closed
     * one the black arrow and black_333333 text.
     */
    private void setArrowAnimation(boolean isOpen, ImageView iconView, TextView textView) {
        AnimationUtil.setArrowAnimation(isOpen, iconView, textView, R.drawable.jiantou_screen_darkblue,
                R.drawable.jiantou_screen_black, getResources().getColor(R.color.color_2d7eff),
                getResources().getColor(R.color.black_333333), mcApp);
    }

    private void closePage() {
        // Saves the last query to history only when it had text. A missing city is filled from the
        // user's default place or, if that is empty, with "SS" and "全国". Then the page finishes
        // with its exit transition.
        if (!TextUtils.isEmpty(searchModel.searchText)) {
            if (TextUtils.isEmpty(searchModel.city.code)) {
                if (!TextUtils.isEmpty(XmlHolder.getUser().code) && !TextUtils.isEmpty(XmlHolder.getUser().value)) {
                    searchModel.city.code = XmlHolder.getUser().code;
                    searchModel.city.value = XmlHolder.getUser().value;
                } else {
                    searchModel.city.code = "SS";
                    searchModel.city.value = "全国";
                }
            }
            mcApp.localDB.saveJobHistorySearch(searchModel);
        }
        finishAfterTransition();
    }

    private ViewGroup.MarginLayoutParams lp;
    private ViewGroup.MarginLayoutParams findLp;

    /**
     * Rebuilds the suggested-query tags from mFindTagList. Each tag, when tapped while online,
     * fills the box and searches, with isThinkSearch set so that the watcher does not look it up.
     */
    private void initFindAllTagList() {
        mFindTv.removeAllViews();
        if (mFindTagList.size() > 0) {
            mFindLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mFindTagList.size(); i++) {
                final String tag = mFindTagList.get(i);
                TextView tv = (TextView) LayoutInflater.from(ActivityJobSearch.this).inflate(R.layout.job_search_tag_item, null, false);
                tv.setText(tag);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UsefulApi.checkNetworkState(ActivityJobSearch.this)) {
                            isThinkSearch = true;
                            mSearchEt.setText(tag);
                            doSearch();
                        }
                    }
                });
                mFindTv.addView(tv, findLp);
            }
        } else {
            mFindLayout.setVisibility(View.GONE);
        }
    }


    private void initResultAllTagList() {

        // Loads history from the local database. If it is empty, up to three strings from
        // JobSearchHistoryUtil are turned into models and saved to the database, so five stored
        // strings yield three entries. Each entry becomes a tag showing its tag text, or its
        // search text when tag is empty; tapping it replays that search.
        historySearchModelList = mcApp.localDB.getJobSearchHistoryList();

        if (historySearchModelList.size() == 0) {
            mSearchTagList.addAll(JobSearchHistoryUtil.getSearchHistory(mcApp, "job_search_sp"));
            if (mSearchTagList.size() > 0) {
                int size = Math.min(mSearchTagList.size(), 3);
                for (int i = 0; i < size; i++) {
                    HistorySearchModel searchModel = new HistorySearchModel();
                    searchModel.searchText = mSearchTagList.get(i);
                    historySearchModelList.add(searchModel);
                    mcApp.localDB.saveJobHistorySearch(searchModel);
                }
            }
        }

        mHistoryTV.removeAllViews();
        if (historySearchModelList.size() > 0) {
            for (int i = 0; i < historySearchModelList.size(); i++) {
                final HistorySearchModel searchModel = historySearchModelList.get(i);
                TextView tv = (TextView) LayoutInflater.from(ActivityJobSearch.this).inflate(R.layout.job_search_new_tag_item, null, false);
                if (!TextUtils.isEmpty(searchModel.tag)) {
                    tv.setText(searchModel.tag);
                } else {
                    tv.setText(searchModel.searchText);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doHistorySearch(searchModel);
                    }
                });
                mHistoryTV.addView(tv, lp);
            }
        }

        if (historySearchModelList.size() > 0) {
            // Suggested queries are requested for the first history entry's text and come back
            // through showThinkView.
            mPresenter.getJobThinkSearchAssociate(this, historySearchModelList.get(0).searchText);
        }
    }

    /**
     * Replays a saved search with its place and filters, only when online. When a city was saved,
     * it also overwrites the user's default place in XmlHolder.
     */
    private void doHistorySearch(HistorySearchModel model) {
        if (UsefulApi.checkNetworkState(ActivityJobSearch.this)) {
            isThinkSearch = true;
            mSearchEt.setText(model.searchText);
            if (!TextUtils.isEmpty(model.city.value)) {//有地点
                XmlHolder.getUser().code = model.city.code;
                XmlHolder.getUser().value = model.city.value;
                // With a saved dutyID the sub-region becomes the current place while the region
                // list comes from its city; without one the city itself becomes current. In both
                // cases mCurrentDict now refers to the model's own object.
                if (!TextUtils.isEmpty(model.dutyID)) {//地点跟随职位时
                    mCurrentDict = model.duty;
                    resumeOneDicts.clear();
                    resumeOneDicts.addAll(jobPlaceUtil.getRegionList(model.city.code));
                } else {//地点不跟随职位时
                    mCurrentDict = model.city;
                    resumeOneDicts.clear();
                    resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
                }
                searchModel.city = (ModDict) model.city.clone();
                searchModel.duty = (ModDict) model.duty.clone();

            } else {//没保存地点，以当前地点搜索
                // No saved place, so the current place is re-derived by makeCurrentData and
                // recorded as the search's city.
                jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
                searchModel.city = (ModDict) mCurrentDict.clone();
                resumeOneDicts.clear();
                resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
            }

            showPlaceTV(mCurrentDict.value);
            // Salary and industry choices are restored before sureClickUpdateFilter commits them
            // and doSearch reads them; setResult marks RESULT_OK for the caller.
            mFilterAdapter.initSearchKeyMap(model.casesalary, model.industry);
            sureClickUpdateFilter();
            doSearch();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onLoadMore() {
        // Pull-list callback for the next page; page already holds the number of the page to
        // fetch.
        getInfoFromHttp();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void showFilterData() {
        // Shows the region list in place mode and the shared filterList otherwise.
        if (mFilter == 4) {
            mRegionAdapter.setRefreshData(resumeOneDicts, mCurrentDict);
        } else {
            mFilterAdapter.setRefreshData(filterList);
        }
    }

    @Override
    public void showSearchResult(final List<ModJob> resultList, final int totalPage, final int random) {
        // Handles one page of results. Stale replies, whose token differs from search_random, are
        // dropped but still clear isLoading. page rises before the check, so with totalPage 2 the
        // first reply makes page 2 and keeps load-more on, and the second makes page 3, which
        // marks all pages loaded.
        isLoading = false;
        if (search_random == random) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    page++;
                    mSearchAdapter.setRefreshDataByType(resultList, caseType);
                    if (page > totalPage) {
                        mSearchResultRV.onCompleteLoadMoreAll();
                    } else {
                        mSearchResultRV.onComplete(true);
                    }
                }
            });
        }
    }

    @Override
    public void showSearchEmpty(final int random) {
        // For the current token only, shows the empty view based on the adapter's job list and
        // ends the load with no further pages.
        isLoading = false;
        if (search_random == random) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSearchEV.setVisibility(mSearchResultRV, mSearchAdapter.getJobsList(), R.string.no_search_job,
                            R.drawable.kong_pic, null);
                    mSearchResultRV.onComplete(false);
                }
            });
        }

    }

    /**
     * @description: 公司查询成功后的回调
     */
    @Override
    public void setCompanyDetail(ModCompanyInfo info, RtEliteSearch rt, final int random) {
        // When the reply names a company, the adapter gets it as a header and the presenter is
        // asked for its duty info. The company's jobs are shown if any; otherwise the load ends as
        // a success with only the company shown, not the empty view. Without a company the jobs or
        // the empty view are shown, and rt.result 0 is the only result taken as success.
        if (info != null && !TextUtils.isEmpty(info.coname)) {
            mSearchAdapter.setCompany(info);
            mPresenter.getDutySelectInfo(this, info.coname, info.coid, info.type);
            if (rt != null && rt.result == 0) {
                if (rt.caselist != null && rt.caselist.length > 0) {
                    List<ModJob> resultList = new ArrayList<>(Arrays.asList(rt.caselist));
                    showSearchResult(resultList, rt.totalpage, random);
                } else {
                    isLoading = false;
                    mSearchResultRV.onLoadSuccess();
                    mSearchAdapter.setRefreshCompany();
                }
            } else {
                isLoading = false;
                mSearchResultRV.onLoadSuccess();
                mSearchAdapter.setRefreshCompany();
            }
        } else if (rt != null && rt.result == 0) {
            if (rt.caselist != null && rt.caselist.length > 0) {
                List<ModJob> resultList = new ArrayList<>(Arrays.asList(rt.caselist));
                showSearchResult(resultList, rt.totalpage, random);
            } else {
                showSearchEmpty(random);
            }
        } else {
            showSearchEmpty(random);
        }
    }

    @Override
    public void showThinkView(final List<String> mObject) {
        // Replaces the suggested queries on the main thread and reruns showPage, so that their
        // block appears or hides to match.
        ActivityJobSearch.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFindTagList.clear();
                mFindTagList.addAll(mObject);
                initFindAllTagList();
                showPage();
            }
        });
    }

    private void getInfo() {
        // Copies the query text, salary and industry into searchModel for the history record,
        // hides the empty view and asks the pull list to load; the request itself is sent from
        // getInfoFromHttp.
        searchModel.searchText = getSearchKey();
        searchModel.casesalary = mFilterAdapter.getSalaryList();
        searchModel.industry = mFilterAdapter.getIndustryList();
        mSearchEV.setVisibility(View.GONE);
        mSearchResultRV.setVisibility(View.VISIBLE);
        mSearchResultRV.onLoadMore();
    }

    private boolean hasData = false;

    private void getInfoFromHttp() {
        // Sends one page request. A new token from RandomUntil.getNum(10000) replaces
        // search_random, so replies to earlier requests are ignored. The place code goes through
        // getWholeNationCode, and every filter value is read from the adapter at send time.
        isLoading = true;
        search_random = RandomUntil.getNum(10000);
        mPresenter.doSearch(this, 0, getSearchKey(),
                jobPlaceUtil.getWholeNationCode(mCurrentDict.code), mFilterAdapter.getSalary(), mFilterAdapter.getIndustry(),
                mFilterAdapter.getDegree(), mFilterAdapter.getSize(), mFilterAdapter.getType(),
                mFilterAdapter.getYear(), getCase(), page, caseId, search_random, caseType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client if it still exists, that is, when no fix has arrived yet.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Stores the case type. For "1" the place is re-derived by makeCurrentData, the saved
     * sub-region is cleared, and the region list and label are rebuilt.
     */
    private void setCaseType(String caseType) {
        this.caseType = caseType;
        if (caseType.equals("1")) {
            jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
            searchModel.duty.value = "";
            searchModel.duty.code = "";
            resumeOneDicts.clear();
            resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
            showPlaceTV(mCurrentDict.value);
        }
    }

    private String getCase() {
        return caseType;
    }

    /**
     * Pages count from 1; page holds the next page to request.
     */
    private final int FIRST_PAGE = 1;
    private int page = FIRST_PAGE;
    /**
     * Token of the latest request, compared in each reply callback.
     */
    private int search_random = 0;

    @Override
    public void setPresenter(JobSearchContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private JobSearchContract.Presenter mPresenter;

    public AMapLocationClient mLocationClient = null;
    private JobPlaceUtil jobPlaceUtil;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Makes sure only the first successful location fix is used.
     */
    private boolean locationSuccess = false;
    private boolean hasLocationSuccess = false;
    private boolean needGetJYLocation = false;

    private void location() {
        // Starts the one-shot location when the permission check passes; otherwise it falls back
        // at once to makeCurrentData.
        if (permissionUtil.checkPermission(mcApp, locationCodes)) {
            mLocationClient.startLocation();
        } else {
            jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
            showPlaceTV(mCurrentDict.value);
        }
    }

    /**
     * Builds a one-shot AMap location client. On a fix it keeps the coordinates, stops and
     * releases the client, and maps the place with getLocationCode; a mapped place other than "全国"
     * is saved and used, and otherwise the place is looked up from the coordinates. A null
     * location or a non-zero error code falls back to makeCurrentData.
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() != 0) {
                        jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
                        showPlaceTV(mCurrentDict.value);
                    } else {
                        if (!locationSuccess) {
                            needGetJYLocation = true;
                            locationSuccess = true;
                            lng = aMapLocation.getLongitude();
                            lat = aMapLocation.getLatitude();
                            mCurrentDict = jobPlaceUtil.getLocationCode(aMapLocation);
                            if (mLocationClient != null) {
                                mLocationClient.stopLocation();
                                mLocationClient.onDestroy();
                            }
                            mLocationClient = null;
                            // A null mapping or one of "全国" sends the coordinates to
                            // loadingJYLocation instead of being saved.
                            if (mCurrentDict != null && !mCurrentDict.value.equals("全国")) {
                                jobPlaceUtil.saveSelectDict(mcApp, mCurrentDict);
                                resumeOneDicts.clear();
                                resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
                                showPlaceTV(mCurrentDict.value);
                            } else {
                                loadingJYLocation();
                            }
                        }
                    }
                } else {
                    jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
                    showPlaceTV(mCurrentDict.value);
                }
            }
        };
        mLocationClient.setLocationListener(mAMapLocationListener);
    }

    /**
     * Coordinates of the first fix, read by loadingJYLocation.
     */
    private Double lng, lat;

    /**
     * Looks up the place for lng and lat. A result is copied into mCurrentDict in place, saved,
     * and used to rebuild the region list and label, while a null result or an error falls back to
     * makeCurrentData.
     */
    private void loadingJYLocation() {
        jobPlaceUtil.getDictFromLngLat(lng, lat, new Observer<ModDict>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
                showPlaceTV(mCurrentDict.value);
            }

            @Override
            public void onNext(ModDict dict) {
                if (dict != null) {
                    mCurrentDict.code = dict.code;
                    mCurrentDict.value = dict.value;
                    jobPlaceUtil.saveSelectDict(mcApp, mCurrentDict);
                    resumeOneDicts.clear();
                    resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
                    showPlaceTV(mCurrentDict.value);
                } else {
                    jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
                    showPlaceTV(mCurrentDict.value);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through closePage so that the query is saved, and returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return false;
    }


    @Override
    protected ViewModel initViewModel() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // From the detail page, ids returned under "ids" are marked selected and the list is
        // redrawn. From the place picker, a selection whose code differs from the current place is
        // saved and cloned into searchModel.city with the sub-region cleared, and mCurrentDict is
        // rebuilt by makeCurrentData rather than copied from dict; then the region list and its
        // selection are reset and a new search runs.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_DETAIL_PAGE) {
            if (resultCode == ActivityJobDetail.ELITE_LIST_RESULT.intValue() && data != null) {
                List<String> ids = data.getStringArrayListExtra("ids");
                if (ids != null && ids.size() > 0) {
                    for (String id : ids) {
                        mSearchAdapter.setSelect(id);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }
        // Both picker checks need non-null data and a non-null place, and a selection with the
        // current code changes nothing.
        if (requestCode == GO_PLACE_PAGE && data != null) {
            ModDict dict = (ModDict) data.getSerializableExtra("select_place_intent");
            if (dict == null) return;
            if (resultCode == ActivityChoosePlace.RESULT_SELECT) {
                if (mCurrentDict != null && !mCurrentDict.code.equals(dict.code)) {
                    searchModel.city = (ModDict) dict.clone();
                    searchModel.duty.value = "";
                    searchModel.duty.code = "";
                    jobPlaceUtil.saveSelectDict(mcApp, dict);
                    setResult(RESULT_OK);
                    jobPlaceUtil.makeCurrentData(mcApp, mCurrentDict);
                    showPlaceTV(mCurrentDict.value);
                    resumeOneDicts.clear();
                    resumeOneDicts.addAll(jobPlaceUtil.getRegionList(mCurrentDict.code));
                    mRegionAdapter.clearSelectData();
                    mFilterPlaceRV.scrollToPosition(0);
                    doSearch();
                }
            }
        }

    }
}
