/*
 * Drives the screen for searching headhunters: a history view of saved search tags, a result list
 * filled page by page, and a dropdown filter bar with place, industry and more panels. Typed text
 * goes to a debounced association dropdown, and IME search, a tag tap, a suggestion tap or a
 * filter confirm all lead into doSearch. doSearch resets the paging state and triggers load-more
 * on the pull list, which calls getInfoFromHttp and then the presenter. The presenter answers
 * through showSearchResult or showSearchEmpty, and an answer is kept only when its random tag
 * matches the latest request. Place data comes from a cached dictionary or an HTTP fetch, and a
 * one-shot AMap fix sets the location choice.
 */
package cn.meldetro.app.elite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.companyassociate.CompanyAssociateAdapter;
import cn.meldetro.app.companyassociate.CompanyAssociateTool;
import cn.meldetro.app.elite.adapter.AdapterHunter;
import cn.meldetro.app.elite.adapter.HunterSearchFilterAdapter;
import cn.meldetro.app.elite.adapter.HunterSearchPlaceLeftAdapter;
import cn.meldetro.app.elite.adapter.HunterSearchPlaceRightAdapter;
import cn.meldetro.app.elite.ctrl.JobSearchContract;
import cn.meldetro.app.elite.ctrl.JobSearchPresenter;
import cn.meldetro.app.elite.model.FilterItemModel;
import cn.meldetro.app.elite.model.HunterSearchFace;
import cn.meldetro.app.elite.util.JobPlaceUtil;
import cn.meldetro.app.elite.util.JobSearchHistoryUtil;
import cn.meldetro.app.elite.view.HunterSearchPopWindow;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.resume.presenter.LocationInterface;
import cn.meldetro.app.resume.presenter.LocationPresenter;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.models.ModDict;
import cn.meldetro.ctrl.models.RtEliteDict;
import cn.meldetro.ctrl.models.RtFilterData;
import cn.meldetro.ctrl.models.RtSpyInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.MoveUtil;
import cn.meldetro.ctrl.util.RandomUntil;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.AnimationUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observer;

/*搜索找猎头*/
public class ActivityHunterSearch extends MCBaseActivity implements PullListener, View.OnClickListener, HunterSearchFace, JobSearchContract.HunterView {
    /**
     * These codes name the filter panel that is open; mFilter holds one of them, and FILTER_NONE
     * means the dropdown is hidden.
     */
    private static final int FILTER_NONE = 0;
    private static final int FILTER_PLACE = 1;
    private static final int FILTER_INDUSTRY = 2;
    private static final int FILTER_MORE = 3;
    private TextView mLocationTV;
    private TextView mSearchPosHunterTV;
    private AutoCompleteTextView mSearchEt;
    private ImageView mClearIV;
    private TextView mPlaceTV, mMoreTV, mIndustryTV;
    private EmptyView mSearchEV;
    private PullRecyclerView mSearchResultRV;
    private HunterSearchFilterAdapter mFilterAdapter;
    private View mFilterView, mHistoryView, mResultView, mSplitLine, mPlaceView, mFilterRvView, mLocationView;
    private ImageView mPlaceIV, mIndustryIV, mMoreIV;
    private TagView mHistoryTV;
    private RecyclerView mFilterRV, mFilterPlaceLeftRV, mFilterPlaceRightRV;
    private LinearLayoutManager mLeftManager;
    private LocationInterface presenter;
    private RtFilterData filterData;
    private HunterSearchPlaceLeftAdapter hunterSearchPlaceLeftAdapter;
    private HunterSearchPlaceRightAdapter hunterSearchPlaceRightAdapter;
    private HunterSearchPopWindow workTypeWheelPopWindow;
    private JobPlaceUtil jobPlaceUtil;
    /**
     * Starts as the default dict with code "SS" and value "全国". It is replaced when a location
     * lookup returns a named place, and the location chip and doPlaceSearch both read it.
     */
    private ModDict mLocationDict;
    /**
     * "0" sends the typed key as casename, enables association lookups and caps input at
     * maxLength. Any other code sends the key as seachinfo and caps it at maxHunterLength.
     */
    private String searchType = "0";
    /**
     * Passed to permissionUtil.checkPermission before a location fix is requested.
     */
    public int[] locationCodes = {5, 6};
    private AdapterHunter mSearchAdapter;
    private JobSearchContract.Presenter mPresenter;
    /**
     * The request page counter restarts here on each new search. HISTORY_PAGE and RESULT_PAGE are
     * a separate value space that only picks which view is shown.
     */
    private final int FIRST_PAGE = 1;
    private int page = FIRST_PAGE;
    private static final int HISTORY_PAGE = 101;
    private static final int RESULT_PAGE = 102;
    /**
     * mTotalPage is taken from the first result page only, and it decides when load-more reports
     * that everything is loaded.
     */
    private int mCurrentPage = HISTORY_PAGE, mTotalPage;
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Loaded from the "hunter_search_sp" store in initData and rendered as clickable tags by
     * initResultAllTagList.
     */
    private List<String> mSearchTagList = new ArrayList<>();//搜索界面的历史标签
    private String seachinfo = "", casename = "";
    DisplayMetrics dm;
    Runnable runnable;
    Handler handler = new Handler();
    /**
     * Set just before the code fills the search box itself. While it is true, afterTextChanged
     * skips truncation and does not post an association lookup, and afterTextChanged clears it
     * again at its end.
     */
    private boolean isThinkSearch = false;//是否是点击联想项搜索
    /**
     * The limits are compared against TextUtil.getTextSize of the trimmed text, not against the
     * raw length.
     */
    private final int maxLength = 50, maxHunterLength = 100;
    private List<RtSpyInfo> hunterList = new ArrayList<>();//猎头实体列表
    private List<FilterItemModel> filterList = new ArrayList<>();//猎头或职位的筛选项列表
    /**
     * Each request gets a fresh value from RandomUntil.getNum(10000). Result callbacks whose
     * random differs are dropped, so late replies to superseded searches never touch the list.
     */
    private int search_random = 0;
    /**
     * Set when the place tab is tapped before the dictionary has loaded, so that dictBack opens
     * the place panel once the data arrives.
     */
    private boolean needShowPop = false;
    private CompanyAssociateTool companyAssociateTool;
    private CompanyAssociateAdapter companyAdapter;
    /**
     * These are paging tokens sent back with each request. doSearch clears them, and
     * showSearchResult stores the server's srchpage/result and switches searchtype to
     * "searchcache" for later pages.
     */
    private String srchpage = "", searchtype = "", result = "", isempty = "";
    /**
     * Once true, getDictData returns at once, so the dictionary is fetched at most once per
     * activity.
     */
    private boolean getPlaceSuccess = false;
    /**
     * placeLeft holds the left column labels. placeRight holds one dict list per left index, and
     * placeRight.get(i) fills the right grid when left item i is chosen.
     */
    private List<String> placeLeft = new ArrayList<>();
    private List<List<ModDict>> placeRight = new ArrayList<>();
    /**
     * The place currently applied to the search. Its code goes to getWholeNationCode in each
     * request, and its value marks the selected right-grid cell and the chip highlight.
     */
    private ModDict mCurrentDict = new ModDict();
    /**
     * Filled by presenter.getLocation. Its first entry is used as the left-column index that holds
     * mCurrentDict.
     */
    private List<Integer> checkLetter = new ArrayList<>();
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hunter_search_layout);
    }

    @Override
    public void initViews() {
        workTypeWheelPopWindow = new HunterSearchPopWindow(ActivityHunterSearch.this);
        // On confirm, the search type label, code and hint change and the association list is
        // cleared.
        workTypeWheelPopWindow.setOnSureClickListener(new HunterSearchPopWindow.SureClickListener() {
            @Override
            public void onSureClick(ResumeOneDict oneDict) {
                if (oneDict != null) {
                    mSearchPosHunterTV.setText(oneDict.value);
                    searchType = oneDict.code;
                    companyAdapter.clearData();
                    if (searchType.equals("0")) {
                        mSearchEt.setHint(getString(R.string.input_hunter_duty));
                    } else {
                        mSearchEt.setHint(getString(R.string.input_hunter_name));
                    }

                    // Writing the trimmed text back fires afterTextChanged. That re-applies the
                    // length cap for the newly chosen type and restarts association when the type
                    // is "0".
                    mSearchEt.setText(mSearchEt.getText().toString().trim());
                    mSearchEt.setSelection(mSearchEt.getText().toString().trim().length());//设置光标的位置
                }
            }
        });

        mLocationTV = (TextView) findViewById(R.id.location_tv);
        mLocationView = findViewById(R.id.location_head);
        mSearchPosHunterTV = (TextView) findViewById(R.id.search_pos_hunter);
        mSearchPosHunterTV.setOnClickListener(this);
        mClearIV = (ImageView) findViewById(R.id.job_search_clear);
        mSearchEt = (AutoCompleteTextView) findViewById(R.id.job_search_auto_tv);
        mSearchEt.setOnClickListener(this);
        mClearIV.setOnClickListener(this);
        mPlaceTV = (TextView) findViewById(R.id.place_title);
        mPlaceIV = (ImageView) findViewById(R.id.place_arrow);
        mIndustryTV = (TextView) findViewById(R.id.industry_title);
        mIndustryIV = (ImageView) findViewById(R.id.industry_arrow);
        mMoreTV = (TextView) findViewById(R.id.more_title);
        mMoreIV = (ImageView) findViewById(R.id.more_arrow);
        mSearchResultRV = (PullRecyclerView) findViewById(R.id.job_search_pull_rv);
        mFilterView = findViewById(R.id.search_filter_layout);
        mFilterRV = (RecyclerView) findViewById(R.id.search_filter_rv);
        mHistoryView = findViewById(R.id.job_search_history_rl);
        mResultView = findViewById(R.id.job_search_result_ll);
        mSplitLine = findViewById(R.id.split_line);
        mHistoryTV = (TagView) findViewById(R.id.job_history_tag_view);
        mSearchEV = (EmptyView) findViewById(R.id.search_empty_view);
        mFilterPlaceLeftRV = (RecyclerView) findViewById(R.id.hunter_search_place_left_rv);
        mFilterPlaceRightRV = (RecyclerView) findViewById(R.id.hunter_search_place_right_rv);
        mPlaceView = findViewById(R.id.hunter_search_place);
        mFilterRvView = findViewById(R.id.hunter_search_filter_rv_view);

        findViewById(R.id.job_search_cancel).setOnClickListener(this);
        findViewById(R.id.job_search_history_clear).setOnClickListener(this);
        findViewById(R.id.place_layout).setOnClickListener(this);
        findViewById(R.id.industry_layout).setOnClickListener(this);
        findViewById(R.id.more_layout).setOnClickListener(this);
        findViewById(R.id.filter_sure_button).setOnClickListener(this);
        findViewById(R.id.filter_left_button).setOnClickListener(this);
        findViewById(R.id.search_filter_mate).setOnClickListener(this);
        mLocationTV.setOnClickListener(this);
        initAutoSearch();

        // The listener returns false, so the IME still runs its default handling after doSearch.
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Order matters here. History must load before showPage, initRV creates the adapters that
        // initPlaceData's refreshPlaceView uses, and initPlaceData reads mPresenter, which
        // setPresenter assigns once the JobSearchPresenter exists.
        jobPlaceUtil = JobPlaceUtil.getInstance();
        // Every history tag is added with these params, which give it wrap-content width and a
        // 28dp height.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(ActivityHunterSearch.this, 28));
        mSearchTagList.addAll(JobSearchHistoryUtil.getSearchHistory(mcApp, "hunter_search_sp"));
        showPage();
        initResultAllTagList();
        initRV();
        new JobSearchPresenter(this);
        presenter = new LocationPresenter();
        initPlaceData();
    }

    private void initPlaceData() {
        mLocationDict = new ModDict();
        mLocationDict.code = "SS";
        mLocationDict.value = "全国";
        mLocationTV.setText(mLocationDict.value);
        // Reads the filter data from the presenter. showFilterView later passes it to
        // makeHunterFilterData when the industry or more panel opens.
        filterData = mPresenter.getJobFilterData(mcApp);
        // mCurrentDict is passed in to be filled, and its value then becomes the place tab title.
        jobPlaceUtil.makeHunterCurrentData(mcApp, mCurrentDict);
        setPlaceTV(mCurrentDict.value);
        // Starts the location request before the place lists are built. The fix arrives
        // asynchronously and may later replace mLocationDict.
        initLocation();
        getPlaceData();
        refreshPlaceView();
    }

    private void setPlaceTVText() {
        // With a stored hunter_code, the user's current place is kept. Otherwise the current place
        // becomes a copy of the located dict, and the right grid selection follows it.
        if (!TextUtils.isEmpty(XmlHolder.getUser().hunter_code) && !TextUtils.isEmpty(XmlHolder.getUser().hunter_code)) {
            setPlaceTV(mCurrentDict.value);
        } else {
            mCurrentDict = (ModDict) (mLocationDict.clone());
            setPlaceTV(mCurrentDict.value);
            hunterSearchPlaceRightAdapter.setSelectData(mCurrentDict.value);//设置中间选中项
        }
    }

    private void setPlaceTV(String mTitle) {
        // Titles longer than four characters are cut to three plus "...". For example "ABCDEF"
        // becomes "ABC...", while a four-character title is shown whole.
        if (mTitle.length() > 4) {
            mTitle = mTitle.substring(0, 3) + "...";
        }
        mPlaceTV.setText(mTitle);
    }

    private void refreshPlaceView() {
        // Does nothing until either place list has content, which happens after getPlaceData or
        // dictBack builds it.
        if (placeLeft.size() > 0 || placeRight.size() > 0) {
            if (!TextUtils.isEmpty(mCurrentDict.value)) {
                // Skipped when the current value is empty, so checkLetter keeps its earlier
                // content. With no entry, position stays 0.
                presenter.getLocation(placeRight, mCurrentDict, checkLetter);
            }
            int position = 0;
            // Left index 0 is the only one that shows the location chip header above the grid.
            if (checkLetter.size() > 0) {
                position = checkLetter.get(0);
                if (position == 0) {
                    mLocationView.setVisibility(View.VISIBLE);
                } else {
                    mLocationView.setVisibility(View.GONE);
                }
            } else {
                mLocationView.setVisibility(View.VISIBLE);
            }
            setLocationSelect();
            hunterSearchPlaceLeftAdapter.setData(placeLeft, checkLetter);
            // Guards placeRight.get, because position comes from checkLetter and may exceed the
            // lists that were built.
            if (position < placeRight.size()) {
                hunterSearchPlaceRightAdapter.setData(placeRight.get(position), mCurrentDict.value);
                MoveUtil.MoveToPosition(mLeftManager, position);
            }
        }
    }

    private void getPlaceData() {
        // An empty province dict means the shared util has no data yet, so it is fetched over
        // HTTP. Otherwise both place lists are built at once from the cached city and hot-city
        // dicts.
        if (jobPlaceUtil.getmProvinceDict().size() == 0) {
            getDictData();
        } else {
            jobPlaceUtil.makeHunterPlaceData(placeLeft, placeRight, jobPlaceUtil.getmAllCityDict(), jobPlaceUtil.getmHotCityDict());
        }
    }

    /*定位*/
    private void location() {
        // Without the permission no fix is requested, and the chip just shows the current
        // mLocationDict value.
        if (permissionUtil.checkPermission(mcApp, locationCodes)) {
            mLocationClient.startLocation();
        } else {
            getInfoLocationFail();
        }
    }

    private void setLocationSelect() {
        // Values are compared rather than codes, so the chip is highlighted whenever the applied
        // place has the same name as the located one.
        if (mLocationDict.value.equals(mCurrentDict.value)) {
            mLocationTV.setBackground(getResources().getDrawable(R.drawable.job_search_tab_blue_bg));
            mLocationTV.setTextColor(getResources().getColor(R.color.color_2d7eff));
        } else {
            mLocationTV.setBackground(getResources().getDrawable(R.drawable.job_search_gray_tag_bg));
            mLocationTV.setTextColor(getResources().getColor(R.color.grey_666666));
        }
    }

    private void initResultAllTagList() {
        // Rebuilds the tags from scratch. Without removeAllViews, tags from a previous build would
        // be duplicated.
        mHistoryTV.removeAllViews();
        if (mSearchTagList.size() > 0) {
            for (int i = 0; i < mSearchTagList.size(); ++i) {
                final String tag = mSearchTagList.get(i);
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.job_search_tag_item, null, false);
                textView.setText(tag);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting this first keeps the programmatic setText from being truncated
                        // or from opening the suggestion dropdown before doSearch runs.
                        isThinkSearch = true;
                        mSearchEt.setText(tag);//搜索框
                        doSearch();
                    }
                });
                mHistoryTV.addView(textView, lp);
            }
        }
    }

    private void initRV() {
        // mLeftManager is the layout manager of the result list. MoveUtil.MoveToPosition also uses
        // it with the left-column index in the place code.
        mSearchResultRV.setHasFixedSize(true);
        mLeftManager = new LinearLayoutManager(this);
        mSearchAdapter = new AdapterHunter(this, AdapterHunter.PAGE_HUNTER_SEARCH);

        // Only load-more is enabled, and every search page, including the first, is requested
        // through the load-more callback.
        mSearchResultRV.setMoreRefreshView(new SimpleRefreshMoreView(this, mSearchResultRV))
                .setUseLoadMore(true).setUseRefresh(false)
                .setPullLayoutManager(mLeftManager).setPullListener(this)
                .setPullItemAnimator(null).build(mSearchAdapter);

        mFilterRV.setHasFixedSize(true);
        mFilterRV.setLayoutManager(new LinearLayoutManager(this));
        mFilterAdapter = new HunterSearchFilterAdapter(this);
        mFilterRV.setAdapter(mFilterAdapter);
        // Each callback here is empty. Filter selections are read back from the adapter
        // (getIndustry, getYear, getSize, getKeyMap) when a search is built.
        mFilterAdapter.setOnClick(new HunterSearchFilterAdapter.onClick() {
            @Override
            public void onTagItemClick(RtFilterData.Data data, Map<String, RtFilterData.Data> map) {

            }

            @Override
            public void onMoreTagItemClick(boolean startTime) {

            }

            @Override
            public void onDeleteAll() {

            }
        });

        //搜地点左侧
        hunterSearchPlaceLeftAdapter = new HunterSearchPlaceLeftAdapter();
        mFilterPlaceLeftRV.setHasFixedSize(true);
        mFilterPlaceLeftRV.setLayoutManager(new LinearLayoutManager(this));
        mFilterPlaceLeftRV.setAdapter(hunterSearchPlaceLeftAdapter);
        // A left item click shows its right-hand list from the top and shows the location chip
        // only for index 0. The applied place does not change until a right item is picked.
        hunterSearchPlaceLeftAdapter.setOnClick(new HunterSearchPlaceLeftAdapter.onClick() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    mLocationView.setVisibility(View.VISIBLE);
                } else {
                    mLocationView.setVisibility(View.GONE);
                }
                setLocationSelect();
                mFilterPlaceRightRV.scrollToPosition(0);
                hunterSearchPlaceRightAdapter.setData(placeRight.get(index), mCurrentDict.value);
            }
        });

        //搜地点右侧
        hunterSearchPlaceRightAdapter = new HunterSearchPlaceRightAdapter();
        mFilterPlaceRightRV.setHasFixedSize(true);
        mFilterPlaceRightRV.setLayoutManager(new GridLayoutManager(this, 2));
        mFilterPlaceRightRV.setAdapter(hunterSearchPlaceRightAdapter);
        // Picking a city commits the pending filter choices first and then applies the place and
        // searches.
        hunterSearchPlaceRightAdapter.setOnClick(new HunterSearchPlaceRightAdapter.onClick() {
            @Override
            public void onItemClick(ModDict dict) {
                sureClickUpdateFilter();
                doPlaceSearch(dict);
            }
        });
    }

    private void doPlaceSearch(ModDict dict) {
        // Takes a clone, so later changes to the adapter's dict do not change the applied place.
        mCurrentDict = (ModDict) dict.clone();
        // The chosen place is written to the user record and persisted. setPlaceTVText then keeps
        // it over a later location fix.
        XmlHolder.getUser().hunter_code = dict.code;
        XmlHolder.getUser().hunter_value = dict.value;
        PreferencesManager.putEx(mcApp, XmlHolder.getUser());
        setPlaceTV(dict.value);
        doSearch();
    }

    private void initAutoSearch() {
        companyAssociateTool = new CompanyAssociateTool(this);
        companyAdapter = new CompanyAssociateAdapter(mcApp, R.layout.note_association_listitem, 18, 18);
        dm = getResources().getDisplayMetrics();
        mSearchEt.setAdapter(companyAdapter);
        // When the dropdown closes, the adapter is refreshed with the current text and an empty
        // list.
        mSearchEt.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // An empty list is passed, so the suggestions from the last lookup are dropped.
                List<String> items = new ArrayList<String>();
                companyAdapter.refreshData(mSearchEt.getText().toString().trim(), items);
            }
        });
        // A suggestion tap fills the box with the item's text, puts the cursor at the end and
        // searches right away. isThinkSearch stops that fill from starting another association
        // lookup.
        mSearchEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isThinkSearch = true;
                String text = mSearchEt.getAdapter().getItem(position).toString();
                mSearchEt.setText(text);
                mSearchEt.setSelection(text.length());//设置光标的位置
                doSearch();
            }
        });
        // The dropdown spans the full screen width and has a transparent background.
        mSearchEt.setDropDownWidth(dm.widthPixels);
        mSearchEt.setDropDownBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        mSearchEt.addTextChangedListener(new CommonTextWatcher() {

            String text = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Keeps the latest trimmed text, which the delayed association runnable sends.
                text = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over the limit, the text is cut with TextUtil.subString and set back. That
                // setText fires this watcher again, and the shortened text then passes the check.
                if (!searchType.equals("0")) {
                    if (s.length() > 0 && (!isThinkSearch) && (TextUtil.getTextSize(mSearchEt.getText().toString().trim()) > maxHunterLength)) {
                        text = TextUtil.subString(mSearchEt.getText().toString().trim(), maxHunterLength);
                        mSearchEt.setText(text);
                        mSearchEt.setSelection(text.length());//设置新的光标所在位置
                    }
                } else {
                    if (s.length() > 0 && (!isThinkSearch) && (TextUtil.getTextSize(mSearchEt.getText().toString().trim()) > maxLength)) {
                        text = TextUtil.subString(mSearchEt.getText().toString().trim(), maxLength);
                        mSearchEt.setText(text);
                        mSearchEt.setSelection(text.length());//设置新的光标所在位置
                    }
                }
                // Debounce: each edit cancels the pending lookup and posts a new one 500 ms later,
                // so only a pause in typing sends an association request.
                if (searchType.equals("0")) {
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    /**如果执行这一步，说明需要联想，那么在联想项的时候就不要搜索了**/
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (companyAssociateTool != null) {
                                companyAssociateTool.getJobSearchAssociate(text, companyAdapter);
                            }
                        }
                    };
                    // For programmatic fills the runnable is built but never posted. The lookup
                    // for the previous text has already been removed, so no stale suggestions
                    // appear.
                    if (!isThinkSearch) {
                        handler.postDelayed(runnable, 500);//搜索的延时
                    }
                }

                // The clear icon follows the untrimmed text, so a box holding only spaces still
                // shows it.
                if (s.toString().length() > 0) {
                    mClearIV.setVisibility(View.VISIBLE);
                } else {
                    mClearIV.setVisibility(View.GONE);
                }
                mSearchEt.setSelection(mSearchEt.getText().toString().trim().length());//设置光标的位置
                // The flag covers only the edit that follows the assignment, so typing after a tag
                // or suggestion fill behaves normally again.
                isThinkSearch = false;
            }
        });
    }

    /**
     * 显示筛选item的title内容，如 “地点”或者“地点·2”
     *
     * @param selectSize 选中项的个数
     */
    private void showFilterTitleText(int selectSize, TextView textView, String title) {
        // For example, a selectSize of 2 with title "擅长行业" shows "擅长行业·2", and 0 shows just the
        // title.
        if (selectSize > 0) {
            textView.setText(title + "·" + selectSize);
        } else {
            textView.setText(title);
        }
    }

    /**
     * 显示搜索结果页面
     */
    private void showResultPage() {
        mCurrentPage = RESULT_PAGE;
        showPage();
    }

    private void showPage() {
        // The history view is shown only when tags exist, and the results area is hidden while on
        // this page.
        if (mCurrentPage == HISTORY_PAGE) {
            mSplitLine.setVisibility(View.VISIBLE);
            if (mSearchTagList.size() > 0) {
                mHistoryView.setVisibility(View.VISIBLE);
            } else {
                mHistoryView.setVisibility(View.GONE);
            }
            mResultView.setVisibility(View.GONE);
        } else {
            mSplitLine.setVisibility(View.GONE);
            mHistoryView.setVisibility(View.GONE);
            mResultView.setVisibility(View.VISIBLE);
            showFilterView();
        }
    }

    private void doSearch() {
        // Without a network, nothing changes: no page switch, history save or request.
        if (UsefulApi.checkNetworkState(this)) {
            showResultPage();
            // Clears the list, the paging tokens and the total before the new first page, so
            // results from the last query are never appended to.
            hunterList.clear();
            mSearchAdapter.clearData();
            searchtype = "";
            srchpage = "";
            result = "";
            isempty = "";
            mTotalPage = 0;
            // The trimmed key is saved before the request, and the stored history is updated on
            // every search.
            JobSearchHistoryUtil.saveSearchHistory(mcApp, getSearchKey(), "hunter_search_sp");//保存搜索历史
            Api.hideSoftInputFromWindow(ActivityHunterSearch.this);//关闭键盘
            mSearchEt.clearFocus();
            // Closes any open filter panel and resets its arrow before results load.
            setFilterView(FILTER_NONE);
            page = FIRST_PAGE;
            getInfo();
        }
    }

    private void getInfo() {
        // Hides an empty view left by a previous search before the new request starts.
        mSearchEV.setVisibility(View.GONE);
        mSearchResultRV.setVisibility(View.VISIBLE);
        // Starts the request through the pull view's load-more path. Because this activity is its
        // PullListener, that path reaches onLoadMore and then getInfoFromHttp.
        mSearchResultRV.onLoadMore();
    }

    private String getSearchKey() {
        return mSearchEt.getText().toString().trim();
    }

    /**
     * Holds the filter code of the open panel. setOtherArrowClose reads it before it changes.
     */
    private int mFilter = FILTER_NONE;

    private void setFilterView(int filter) {
        // Must run before mFilter changes, because it picks the arrow to close from the old value.
        setOtherArrowClose();
        mFilter = filter;
        showFilterView();
    }

    /**
     * The place panel and the filter list share one container. For industry and more,
     * makeHunterFilterData refills filterList for the chosen panel, and showFilterData then hands
     * that list to the adapter.
     */
    private void showFilterView() {
        if (mFilter == FILTER_NONE) {
            mFilterView.setVisibility(View.GONE);
        } else {
            mFilterView.setVisibility(View.VISIBLE);
            Api.hideSoftInputFromWindow(this);
            if (mFilter == FILTER_PLACE) {
                setArrowAnimation(true, mPlaceIV, mPlaceTV);
                mPlaceView.setVisibility(View.VISIBLE);
                mFilterRvView.setVisibility(View.GONE);
            }
            if (mFilter == FILTER_INDUSTRY) {
                setArrowAnimation(true, mIndustryIV, mIndustryTV);
                mPlaceView.setVisibility(View.GONE);
                mFilterRvView.setVisibility(View.VISIBLE);
                mPresenter.makeHunterFilterData(mcApp, mFilter, filterData, filterList);
            }
            if (mFilter == FILTER_MORE) {
                setArrowAnimation(true, mMoreIV, mMoreTV);
                mPlaceView.setVisibility(View.GONE);
                mFilterRvView.setVisibility(View.VISIBLE);
                mPresenter.makeHunterFilterData(mcApp, mFilter, filterData, filterList);
            }
        }
    }

    private void setOtherArrowClose() {
        // With no panel open there is no arrow to reset.
        if (mFilter == FILTER_NONE) {
            return;
        }
        if (mFilter == FILTER_PLACE) {
            setArrowAnimation(false, mPlaceIV, mPlaceTV);
        }
        if (mFilter == FILTER_INDUSTRY) {
            setArrowAnimation(false, mIndustryIV, mIndustryTV);
        }
        if (mFilter == FILTER_MORE) {
            setArrowAnimation(false, mMoreIV, mMoreTV);
        }
    }

    private void setArrowAnimation(boolean openClose, ImageView imageView, TextView textView) {
        AnimationUtil.setArrowAnimation(openClose, imageView, textView,
                R.drawable.jiantou_screen_darkblue, R.drawable.jiantou_screen_black,
                getResources().getColor(R.color.color_2d7eff), getResources().getColor(R.color.black_333333),
                mcApp);
    }

    private void getInfoFromHttp() {
        // The new tag makes callbacks for any earlier request fail the random check in
        // showSearchResult and showSearchEmpty.
        search_random = RandomUntil.getNum(10000);
        // The same key goes into exactly one of casename or seachinfo, depending on searchType,
        // and the other is sent empty.
        if (searchType.equals("0")) {
            casename = getSearchKey();
            seachinfo = "";
        } else {
            casename = "";
            seachinfo = getSearchKey();
        }
        // Builds each page request from the current key, place, adapter filters and paging tokens.
        // Later pages therefore use the same filters unless doSearch resets them.
        mPresenter.doHunterSearch(this, page, srchpage, searchtype, result, seachinfo, casename, jobPlaceUtil.getWholeNationCode(mCurrentDict.code), mFilterAdapter.getIndustry(), mFilterAdapter.getYear(), mFilterAdapter.getSize(), search_random);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Each load-more event, including the first one from getInfo, requests the page in the page
     * field.
     */
    @Override
    public void onLoadMore() {
        getInfoFromHttp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.job_search_clear:
                mSearchEt.setText("");
                break;
            case R.id.job_search_cancel:
                finish();
                break;
            // Tapping the search box discards uncommitted filter edits and closes the dropdown.
            case R.id.job_search_auto_tv:
                mFilterAdapter.resetData(false);
                setFilterView(FILTER_NONE);
                break;
            case R.id.place_layout:
                setLocationSelect();
                // With no dictionary yet, it fetches and shows progress. needShowPop lets dictBack
                // toggle the panel afterwards.
                if (jobPlaceUtil.getmProvinceDict().size() == 0) {
                    needShowPop = true;
                    showLoadingProgress("加载中...", false);
                    getDictData();
                } else {
                    // Tapping the open panel's tab closes it and discards unconfirmed changes,
                    // while a different tab switches to the place panel.
                    if (mFilter == FILTER_PLACE) {
                        mFilterAdapter.resetData(false);
                        setFilterView(FILTER_NONE);
                    } else {
                        setFilterView(FILTER_PLACE);
                    }
                    // Re-locates the current place in the lists, then marks its left letter,
                    // scrolls the left column to it and shows its right list with the selection.
                    if (!TextUtils.isEmpty(mCurrentDict.value)) {
                        presenter.getLocation(placeRight, mCurrentDict, checkLetter);
                        hunterSearchPlaceLeftAdapter.updateCheck(checkLetter);
                        if (checkLetter.size() > 0) {
                            int position = checkLetter.get(0);
                            if (position == 0) {
                                mLocationView.setVisibility(View.VISIBLE);
                            } else {
                                mLocationView.setVisibility(View.GONE);
                            }
                            hunterSearchPlaceRightAdapter.setData(placeRight.get(position), mCurrentDict.value);
                            MoveUtil.MoveToPosition(mLeftManager, position);
                        }
                    }
                }
                break;
            case R.id.industry_layout:
                if (mFilter == FILTER_INDUSTRY) {
                    mFilterAdapter.resetData(false);
                    setFilterView(FILTER_NONE);
                } else {
                    setFilterView(FILTER_INDUSTRY);
                }
                break;
            case R.id.more_layout:
                if (mFilter == FILTER_MORE) {
                    mFilterAdapter.resetData(false);
                    setFilterView(FILTER_NONE);
                } else {
                    setFilterView(FILTER_MORE);
                }
                break;
            // Confirming commits the pending filters to the titles and starts a fresh search from
            // page one.
            case R.id.filter_sure_button:
                sureClickUpdateFilter();
                doSearch();
                break;
            case R.id.filter_left_button:
                // Resets only the selections of the panel that is open.
                mFilterAdapter.resetFilter(mFilter);
                break;
            case R.id.search_filter_mate:
                mFilterAdapter.resetData(false);
                setFilterView(FILTER_NONE);
                break;
            case R.id.search_pos_hunter://选择搜索类型
                Api.hideSoftInputFromWindow(ActivityHunterSearch.this);//关闭键盘
                workTypeWheelPopWindow.resumeShowWindow(mSearchPosHunterTV.getText().toString());
                break;
            // Tapping the location chip applies mLocationDict as the place, persists it and
            // searches.
            case R.id.location_tv:
                sureClickUpdateFilter();
                doPlaceSearch(mLocationDict);
                // Runs after doPlaceSearch has set mCurrentDict, so the grid marks the located
                // place.
                hunterSearchPlaceRightAdapter.setSelectData(mCurrentDict.value);//设置中间选中项
                break;
            // Removes the stored history as well as the in-memory list and views. showPage then
            // hides the history view because the list is empty.
            case R.id.job_search_history_clear:
                JobSearchHistoryUtil.deleteHistory(mcApp, "hunter_search_sp");
                mSearchTagList.clear();
                mHistoryTV.removeAllViews();
                showPage();
                break;
            default:
                break;
        }
    }

    private void getDictData() {
        // After one successful load, later calls return without calling dictBack.
        if (getPlaceSuccess) {
            return;
        }
        mcApp.httpUtil.getEliteDict(new SameExecute.HttpBack<RtEliteDict>() {
            @Override
            public void onHttpBack(RtEliteDict result, int backCode, String backMsg) {
                // A null result, a non-zero result code or a missing area list counts as failure.
                // Success stores the dictionary in the shared util before the place lists are
                // rebuilt.
                if (result == null || result.result != 0 || result.area == null) {
                    dictBack(false);
                } else {
                    getPlaceSuccess = true;
                    jobPlaceUtil.makeDickData(result);
                    dictBack(true);
                }
            }
        });
    }

    private void dictBack(final boolean success) {
        // The HTTP callback may arrive off the main thread, so every view change is moved onto the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                if (success) {
                    // Builds the place lists from the newly stored dict and then refreshes both
                    // columns.
                    jobPlaceUtil.makeHunterPlaceData(placeLeft, placeRight, jobPlaceUtil.getmAllCityDict(), jobPlaceUtil.getmHotCityDict());
                    refreshPlaceView();
                    // Applies the same open/close toggle as a direct place tab tap, delayed until
                    // the data is ready.
                    if (needShowPop) {
                        if (mFilter == FILTER_PLACE) {
                            mFilterAdapter.resetData(false);
                            setFilterView(FILTER_NONE);
                        } else {
                            setFilterView(FILTER_PLACE);
                        }
                    }
                    // Cleared on success, so a later background refresh does not open the panel
                    // again.
                    needShowPop = false;
                } else {
                    showShortToast(getResources().getString(R.string.common_error));
                }
            }
        });
    }

    private void sureClickUpdateFilter() {
        // Commits the adapter's pending selections, after which the more and industry tab titles
        // show what is applied.
        mFilterAdapter.resetData(true);
        if (mFilterAdapter.needShowSelect()) {
            mMoreTV.setText("已筛选");
        } else {
            mMoreTV.setText("猎头经验");
        }
        // The industry tab shows how many industries are selected, taken from the adapter's key
        // map for FILTER_INDUSTRY.
        showFilterTitleText(mFilterAdapter.getKeyMap(FILTER_INDUSTRY).size(), mIndustryTV, "擅长行业");
    }

    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        //设置定位参数
        mLocationOption.setOnceLocation(true);//设置单次定位
        // The option was set to a single fix, so the listener is expected to get one result per
        // startLocation.
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 means the fix succeeded. A null location or any other code
                // leaves mLocationDict as it is and just shows its value.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析AMapLocation获取相应内容。
                        Double lon = aMapLocation.getLongitude();
                        Double lat = aMapLocation.getLatitude();
                        // Turns the coordinates into a place dict through JobPlaceUtil. An error
                        // or a null dict falls back to showing the current location value.
                        jobPlaceUtil.getDictFromLngLat(lon, lat, new Observer<ModDict>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                getInfoLocationFail();
                            }

                            @Override
                            public void onNext(ModDict dict) {
                                if (dict != null) {
                                    // A dict with an empty value falls back to the default "SS"
                                    // entry rather than showing a blank chip.
                                    if (TextUtils.isEmpty(dict.value)) {
                                        mLocationDict = new ModDict();
                                        mLocationDict.code = "SS";
                                        mLocationDict.value = "全国";
                                    } else {
                                        mLocationDict = (ModDict) (dict.clone());
                                    }
                                    // The Observer may run off the UI thread, so the chip text,
                                    // highlight and place title are updated on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLocationTV.setText(mLocationDict.value);
                                            setLocationSelect();
                                            // Whether the located place replaces the applied one
                                            // depends on a saved hunter_code.
                                            setPlaceTVText();//设置外面的位置显示名称
                                        }
                                    });
                                } else {
                                    getInfoLocationFail();
                                }
                            }
                        });
                    } else {
                        //定位失败
                        getInfoLocationFail();
                    }
                } else {
                    getInfoLocationFail();
                }

            }
        };

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        location();//发起定位
    }

    private void getInfoLocationFail() {
        // Called from location callbacks and from location(), so the update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLocationTV.setText(mLocationDict.value);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client and nulls the field so it is not used after destroy.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    public void setPresenter(JobSearchContract.Presenter presenter) {
        // Assigned from the presenter. initPlaceData and every search call read mPresenter.
        mPresenter = presenter;
    }

    @Override
    public void showFilterData() {
        // Pushes the filterList filled by makeHunterFilterData into the filter adapter.
        mFilterAdapter.setRefreshData(filterList);
    }

    @Override
    public void showSearchResult(List<RtSpyInfo> hunters, int totalPage, String mIsempty, String mSrchPage, String mResult, int random) {
        // Replies tagged with an older random are ignored, so a slow earlier search cannot mix its
        // rows into a newer one.
        if (search_random == random) {
            hunterList.addAll(hunters);
            srchpage = mSrchPage;
            result = mResult;
            // Only the first page scrolls to the top and sets the total page count and isempty. A
            // null isempty is stored as an empty string.
            if (page == FIRST_PAGE) {
                mSearchResultRV.scrollToPosition(0);
                mTotalPage = totalPage;
                if (mIsempty == null) {
                    isempty = "";
                } else {
                    isempty = mIsempty;
                }
            }

            // Example: with totalPage 3, page goes from 1 to 2 and 2 to 3 while more remain, and
            // after the third reply it goes to 4, which is greater than 3, so load-more reports
            // all loaded.
            page++;
            searchtype = "searchcache";
            if (page > mTotalPage) {
                mSearchResultRV.onCompleteLoadMoreAll();
            } else {
                mSearchResultRV.onComplete(true);
            }
            // Only this page's hunters are passed in, along with the search type, key and isempty.
            // hunterList keeps the running total that showSearchEmpty checks.
            mSearchAdapter.setHunters(hunters, searchType, getSearchKey(), isempty);
        }
    }

    @Override
    public void showSearchEmpty(int random) {
        if (search_random == random) {
            // The empty state is decided from the result list view and the accumulated hunterList,
            // and load-more is then marked complete with no more data.
            mSearchEV.setVisibility(mSearchResultRV, hunterList, R.string.no_search_hunter, R.drawable.kong_pic, null);
            mSearchResultRV.onComplete(false);
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early if the result adapter was never built, such as a result arriving before
        // initRV.
        if (mSearchAdapter == null) return;
        // Handles only request code 114 with ActivityJobDetail.ELITE_LIST_RESULT. Each returned id
        // is marked selected, followed by a single notify.
        if (requestCode == 114 && resultCode == ActivityJobDetail.ELITE_LIST_RESULT) {
            if (data != null) {
                List<String> showEliotIds = data.getStringArrayListExtra("ids");
                if (showEliotIds != null && showEliotIds.size() > 0) {
                    // Every id is marked before notifyDataSetChanged, so the list redraws once
                    // rather than once per id.
                    for (String spyId : showEliotIds) {
                        mSearchAdapter.setSelect(spyId);
                    }
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
