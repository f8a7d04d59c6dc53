/*
 * Shows a company's job list as a paged, load-more list and lets the user narrow it by city,
 * function type and salary through a pop-up filter panel. Requests go through the host
 * NewCompanyActivity's presenter with the codes of the confirmed filters and the current page. The
 * presenter's answer comes back into setDutyInfo, which appends the page, advances currpage and
 * picks the empty state and filter bar visibility. The static FILTER flags record which filter
 * panel is open, and closeSelectView opens, switches or closes a panel. Confirming a filter
 * restarts paging at page one and marks any answer still due as stale so it is dropped.
 */
package cn.meldetro.app.newcompany.fragemnt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.app.newcompany.adapter.DutyAdapter;
import cn.meldetro.app.newcompany.adapter.DutySelectAdapter;
import cn.meldetro.app.newcompany.presenter.NewCompanyContract;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyDuty;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.module.util.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 公司职位
 */


public class DutyFragment extends LazyLoadFragment implements PullListener,View.OnClickListener{


    private LinearLayout   mBottomLayout;

    /**
     * Which filter panel is open. The title listeners set exactly one of these when opening a
     * panel and closeSelectView clears all three on close. Being static, the flags are shared by
     * every instance of this fragment.
     */
    public static boolean FILTER_PLACE = false;

    public static boolean FILTER_INDUSTRY = false;
    public static boolean FILTER_SALARY = false;

    /**
     * Next page to request, counted from 1. It is reset to 1 when a filter is confirmed and
     * advanced by setDutyInfo after each non-empty page.
     */
    private int currpage = 1;
    /**
     * Page count derived from the total in the first page's answer; once currpage passes it,
     * load-more is switched off.
     */
    private int mTotalPage = 1;
    /**
     * True while a request from getDutyInfo or the adapter retry is outstanding; onLoadMore checks
     * it so the same page is not requested twice.
     */
    private boolean isLoading = false;
    // Responses still due for requests made before the last filter change; they are dropped.
    private int mStaleResponses = 0;
    private TextView mResent;
    private TextView mSure;

    private TextView mPlaceTV;
    private ImageView mPlaceIV;
    private TextView mIndustryTV;
    private ImageView mIndustryIV;
    private TextView mSalaryTV;
    private ImageView mSalaryIV;
    private LinearLayout mPlaceLayout;
    private LinearLayout mIndustryLayout;
    private LinearLayout mSalaryLayout;
    private PercentRelativeLayout mSelectLayout;
    private View mMatte;
    private RecyclerView recyclerView;
    private List<ModJob> modJobs = new ArrayList<>();
    private DutyAdapter mAdapter;
    /**
     * Request code for the job detail screen; onActivityResult uses it to pick up the ids returned
     * from there.
     */
    private static final int GO_DETAIL_PAGE = 1001;
    /**
     * Host activity, set in onAttach; supplies the presenter, company id and type, the filter
     * dictionary, the handler and the loading dialog.
     */
    private NewCompanyActivity mActivity;
    private DutySelectAdapter adapter;
    /**
     * Confirmed picks for each category. On confirm they are passed to DutySelectAdapter's
     * getSelectDict, then shown in the titles by getText and sent to the server as comma-joined
     * codes by getCode.
     */
    private List<ResumeOneDict> workarea =    new ArrayList<>();//城市
    private List<ResumeOneDict> funtype =     new ArrayList<>();//职能
    private List<ResumeOneDict> salary =      new ArrayList<>();//薪资
    /**
     * Key of the panel being opened: workarea, functype or salarystr. It must match the keys
     * setData puts into modelMap and the cases in setEmptyView.
     */
    private String              selectType;
    private EmptyView emptyView;
    /**
     * Filled by setData with only the non-empty dictionary lists, so a missing key means that
     * category has nothing to choose from.
     */
    private Map<String,List<ResumeOneDict>> modelMap = new HashMap<>();//筛选的数据
    private PullRecyclerView pullRecyclerView;
    private LinearLayout mTitleSelect;
    private View  mLine;
    /**
     * Last value passed to setUserVisibleHint; load-more requests are only sent while this is
     * true.
     */
    private boolean isVisibleToUser;

    @Override
    public int getLayoutID() {
        return R.layout.company_duty_fragment_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment works only inside NewCompanyActivity; any other host fails
        // here with a ClassCastException.
        mActivity = (NewCompanyActivity) context;
    }

    @Override
    public void initView(Bundle bundle) {
        mTitleSelect = (LinearLayout) mLayout.findViewById(R.id.title_select_duty_layout);
        mLine = mLayout.findViewById(R.id.split_line);
        mPlaceTV = (TextView) mLayout.findViewById(R.id.place_title);
        mPlaceIV = (ImageView) mLayout.findViewById(R.id.place_arrow);
        mIndustryTV = (TextView) mLayout.findViewById(R.id.industry_title);
        mIndustryIV = (ImageView) mLayout.findViewById(R.id.industry_arrow);
        mSalaryTV = (TextView) mLayout.findViewById(R.id.more_title);
        mSalaryIV = (ImageView) mLayout.findViewById(R.id.more_arrow);
        mPlaceLayout = (LinearLayout) mLayout.findViewById(R.id.place_layout);
        mIndustryLayout = (LinearLayout) mLayout.findViewById(R.id.industry_layout);
        mSalaryLayout = (LinearLayout) mLayout.findViewById(R.id.more_layout);
        pullRecyclerView = (PullRecyclerView) mLayout.findViewById(R.id.company_duty_recycle_view);
        // Writes the three filter titles and registers their click listeners, so the title views
        // must be found first.
        showDutySelectView();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mAdapter = new DutyAdapter(mActivity);
        mAdapter.setOnSlideClick(new DutyAdapter.onSlideClick() {
            @Override
            public void onItemClick(final List<String> modJobs, int keyWorld) {
                // The adapter hands over the list of job ids and the tapped index. The detail
                // screen is started for a result so onActivityResult can mark the jobs chosen
                // there.
                ActivityJobDetail.gotoActivityJobDetail(mActivity,(ArrayList) modJobs,keyWorld,false,GO_DETAIL_PAGE);
            }

            @Override
            public void getDutyClick() {
                // Uses the same currpage and page size of 10 as getDutyInfo, so a retry from the
                // adapter requests the page that is still pending. It counts as a pending load,
                // so a filter confirmed meanwhile drops its answer.
                isLoading = true;
                mActivity.mPresenter.getDutyDetail(mActivity,(mActivity).companyId, mActivity.companyType,getCode(workarea),getCode(funtype),getCode(salary),currpage,10);
            }
        });
        // Only load-more is used and pull-to-refresh is off, which is why onRefresh is empty. The
        // fragment is the pull listener, so reaching the list's end calls onLoadMore.
        pullRecyclerView.setMoreRefreshView(new SimpleRefreshMoreView(mActivity,pullRecyclerView)).setUseLoadMore(true)
                .setUseRefresh(false).setPullLayoutManager(manager).setPullListener(this)
                .setPullItemAnimator(null).build(mAdapter);
        mSelectLayout = (PercentRelativeLayout) mLayout.findViewById(R.id.search_filter_layout);
        mMatte = mLayout.findViewById(R.id.search_filter_mate);
        recyclerView = (RecyclerView) mLayout.findViewById(R.id.search_filter_rv);
        emptyView = (EmptyView) mLayout.findViewById(R.id.select_type_empty);
        mBottomLayout = (LinearLayout) mLayout.findViewById(R.id.select_type_sure_layout);
        mResent = (TextView) mLayout.findViewById(R.id.filter_left_button);
        mSure = (TextView) mLayout.findViewById(R.id.filter_sure_button);

        mResent.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mMatte.setOnClickListener(this);

        // Filter options are laid out in a two-column grid.
        RecyclerView.LayoutManager filterRv = new GridLayoutManager(mActivity,2);
        recyclerView.setLayoutManager(filterRv);
        adapter = new DutySelectAdapter(mActivity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens or closes the filter panel. With isOpen true it stores the open panel in the static
     * flags and fills the panel. With false it calls the adapter's cancelSelectDict with the three
     * lists, hides the panel and clears all flags. Either way the previously open arrow is reset
     * first, then the titles and the open panel's arrow are redrawn. Example: with the city panel
     * open, tapping function type calls this with isOpen true, so the city arrow resets and
     * function type becomes the open panel.
     */
    public void closeSelectView(boolean isOpen,boolean FILTER_PLACE,boolean FILTER_INDUSTRY,boolean FILTER_SALARY){
        // Returns early if called before initView created the filter adapter or before the
        // activity is attached.
        if(adapter  == null || mActivity == null){
            return ;
        }
        setOtherArrowClose();
        if(isOpen) {
            DutyFragment.FILTER_PLACE = FILTER_PLACE;
            DutyFragment.FILTER_INDUSTRY = FILTER_INDUSTRY;
            DutyFragment.FILTER_SALARY = FILTER_SALARY;
            showSelectWindow();
        }else {
            adapter.cancelSelectDict(workarea,funtype,salary);
            mSelectLayout.setVisibility(View.GONE);
            DutyFragment.FILTER_INDUSTRY = false;
            DutyFragment.FILTER_PLACE = false;
            DutyFragment.FILTER_SALARY = false;
        }
        // Re-registers the title listeners and writes the confirmed picks, or the category name,
        // into each title.
        showDutySelectView();
        setFilterView();
    }


    /**
     * Highlights the arrow and label of the panel that is now open; when all flags are false
     * nothing is highlighted.
     */
    private void setFilterView() {
        if(FILTER_PLACE){
            setSelectTitle(FILTER_PLACE,mPlaceIV,mPlaceTV);
        }
        if(FILTER_SALARY){
            setSelectTitle(FILTER_SALARY,mSalaryIV,mSalaryTV);
        }
        if(FILTER_INDUSTRY){
            setSelectTitle(FILTER_INDUSTRY,mIndustryIV,mIndustryTV);
        }
    }

    /**
     * Resets the arrow of the panel open before this change. The else-if chain resets only the
     * first set flag in the order city, salary, function type, which covers the case of one open
     * panel.
     */
    private void setOtherArrowClose(){
        if(FILTER_PLACE){
            setSelectTitle(false,mPlaceIV,mPlaceTV);
        }else if(FILTER_SALARY){
            setSelectTitle(false,mSalaryIV,mSalaryTV);
        }else if(FILTER_INDUSTRY){
            setSelectTitle(false,mIndustryIV,mIndustryTV);
        }
    }

    private void showDutySelectView() {
        if(workarea != null && workarea.size() > 0){
            mPlaceTV.setText(getText(workarea));
        }else {
            mPlaceTV.setText("城市");
        }

        if(salary != null && salary.size() > 0){
            mSalaryTV.setText(getText(salary));
        }else {
            mSalaryTV.setText("薪资");
        }

        if(funtype != null && funtype.size() > 0){
            mIndustryTV.setText(getText(funtype));
        }else {
            mIndustryTV.setText("职能");
        }
        // Each listener sets selectType before toggling, so showSelectWindow and setEmptyView read
        // the right category. The negated flag makes a tap on the open category close it and a tap
        // on another category open that one.
        mPlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType = "workarea";
                // When the activity's isCompleteUnExpand is false, setAppBarExpand is called first
                // and the toggle runs 200 ms later on the activity's handler; otherwise it runs at
                // once.
                if(!mActivity.isCompleteUnExpand) {
                    mActivity.setAppBarExpand();
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSelectView(!DutyFragment.FILTER_PLACE,true,false,false);
                        }
                    },200);
                }else {
                    closeSelectView(!DutyFragment.FILTER_PLACE, true, false, false);
                }
            }
        });
        mIndustryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType = "functype";
                if(!mActivity.isCompleteUnExpand) {
                    mActivity.setAppBarExpand();
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSelectView(!DutyFragment.FILTER_INDUSTRY, false, true, false);
                        }
                    },200);
                }else {
                    closeSelectView(!DutyFragment.FILTER_INDUSTRY, false, true, false);
                }
            }
        });
        mSalaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType = "salarystr";
                if(!mActivity.isCompleteUnExpand) {
                    mActivity.setAppBarExpand();
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSelectView(!DutyFragment.FILTER_SALARY,false, false, true);
                        }
                    },200);
                }else {
                    closeSelectView(!DutyFragment.FILTER_SALARY,false, false, true);
                }
            }
        });
    }

    /**
     * Passes both arrow drawables and both label colors to AnimationUtil, which animates the arrow
     * and tints the label according to show.
     */
    private void setSelectTitle(boolean show, ImageView arrow, TextView labelTV) {
        AnimationUtil.setArrowAnimation(show,arrow,labelTV,R.drawable.jiantou_screen_darkblue,R.drawable.jiantou_screen_black,
                getResources().getColor(R.color.color_2d7eff),
                getResources().getColor(R.color.black_333333),mActivity.mcApp);
    }

    /**
     * Joins the items' display values with commas for a title. If TextUtil.getTextSize of the
     * result is over 10, it is cut with TextUtil.subString to 10 and given an ellipsis.
     */
    private String getText(List<ResumeOneDict> modelList){
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<modelList.size();i++){
            ResumeOneDict resumeOneDict = modelList.get(i);
            builder.append(resumeOneDict.value);
            if(i != modelList.size() - 1){
                builder.append(",");
            }
        }
        int len = TextUtil.getTextSize(builder.toString());
        if(len > 10){
            return TextUtil.subString(builder.toString(),10)+"...";
        }
        return builder.toString();
    }

    /**
     * Joins the items' codes with commas for the request; two items with codes A and B give "A,B".
     * A null or empty list gives an empty string, which is what each category sends before any
     * pick is confirmed.
     */
    private String getCode(List<ResumeOneDict> modelList){
        if(modelList == null || modelList.size() <=0){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(int i=0;i<modelList.size();i++){
            ResumeOneDict resumeOneDict = modelList.get(i);
            builder.append(resumeOneDict.code);
            if(i != modelList.size() - 1){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * First load, run by LazyLoadFragment. Without company info or with an empty coid no request
     * is made and empty view 3 is shown. Otherwise the dictionary is copied into modelMap and page
     * currpage is requested; the filter bar stays hidden until setDutyInfo sees the answer.
     */
    @Override
    protected void loadData() {
        if(mActivity.companyInfo == null || TextUtils.isEmpty(mActivity.companyInfo.coid)){
            mTitleSelect.setVisibility(View.GONE);
            mAdapter.setEmptyView(3);
            return;
        }
        setData(mActivity.dict);
        mTitleSelect.setVisibility(View.GONE);
        mAdapter.setEmptyView(1);
        mActivity.mPresenter.getDutyDetail(mActivity,mActivity.companyId,
                mActivity.companyType,
                getCode(workarea),getCode(funtype),getCode(salary),currpage,10);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Set to false on the first non-empty page and never set back. With no filters chosen it keeps
     * the filter bar hidden for a company whose first load was empty.
     */
    private boolean isLoadingAllEmpty = true; //前提是空城市，空职能，空薪资

    /**
     * Called by the pull view at the list's end and by the confirm button. Skipped while a request
     * is out or the fragment is not visible.
     */
    @Override
    public void onLoadMore() {
        if(!isLoading && isVisibleToUser) {
            getDutyInfo();
        }
    }

    @Override
    public void onRefresh() {}

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    /**
     * Requests page currpage with 10 jobs per page and the current filter codes; the answer
     * arrives in setDutyInfo. isLoading is set before the call so a second onLoadMore cannot send
     * the same page.
     */
    private void getDutyInfo(){
        isLoading = true;
        mActivity.mPresenter.getDutyDetail(mActivity,mActivity.companyId,
                mActivity.companyType,
                getCode(workarea),getCode(funtype),getCode(salary),currpage,10);
    }


    /**
     * Handles the presenter's answer for the last requested page. It first drops one answer per
     * confirm made while a request was out, so a page for old filters never enters the new list.
     * It then ends the loading state and either appends a non-empty page or chooses an empty view.
     */
    public void setDutyInfo(RtCompanyDuty caseListDuty) {
        if(mStaleResponses > 0){
            mStaleResponses--;
            return;
        }
        pullRecyclerView.setNormalState();
        mActivity.closeLoadingProgress();
        isLoading =false;
        // Page one replaces the list; later pages append to it.
        if(currpage ==1){
            modJobs.clear();
        }
        if (caseListDuty != null) {
            if (caseListDuty.caselist.size() > 0) {
                isLoadingAllEmpty = false;
                modJobs.addAll(caseListDuty.caselist);
                if (currpage == 1) {
                    pullRecyclerView.scrollToPosition(0);
                    // The page count is the total divided by 10, rounded up: a total of 25 gives 2
                    // plus 1, so 3 pages; a total of 30 gives exactly 3.
                    if (caseListDuty.total % 10 > 0) {
                        mTotalPage = caseListDuty.total / 10 + 1;
                    } else {
                        mTotalPage = caseListDuty.total / 10;
                    }
                }
                // After page 3 of 3, currpage becomes 4, which is above mTotalPage, so load-more
                // is marked finished; otherwise it is re-armed for the next page.
                currpage++;
                if(currpage>mTotalPage){
                    pullRecyclerView.onCompleteLoadMoreAll();
                }else {
                    pullRecyclerView.onResetLoadMoreAll();
                }
                mTitleSelect.setVisibility(View.VISIBLE);
                mAdapter.setRefreshData(modJobs,0);
            } else {
                // An empty first page means no matching jobs. The filter bar stays visible if an
                // earlier load had jobs or any filter is chosen, so the filter can still be
                // changed. An empty later page only stops the footer and keeps the loaded jobs.
                if(currpage==1) {
                    pullRecyclerView.onLoadSuccess();
                    if(!isLoadingAllEmpty || ((workarea.size()>0 || salary.size()>0 || funtype.size()>0))) {
                        mTitleSelect.setVisibility(View.VISIBLE);
                    }else {
                        mTitleSelect.setVisibility(View.GONE);
                    }
                    mAdapter.setEmptyView(3);
                }else {
                    pullRecyclerView.onComplete(false);
                    mTitleSelect.setVisibility(View.VISIBLE);
                    mAdapter.setEmptyView(0);
                }
            }
        } else {
            // A null answer takes the same split as an empty page, but page one shows empty view 4
            // instead of 3.
            if(currpage==1) {
                if(!isLoadingAllEmpty || ((workarea.size()>0 || salary.size()>0 || funtype.size()>0))) {
                    mTitleSelect.setVisibility(View.VISIBLE);
                }else {
                    mTitleSelect.setVisibility(View.GONE);
                }
                mAdapter.setEmptyView(4);
                pullRecyclerView.onLoadSuccess();
            }else {
                mTitleSelect.setVisibility(View.VISIBLE);
                mAdapter.setEmptyView(0);
                pullRecyclerView.onComplete(false);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.filter_left_button:
                // Reset works only inside the panel's adapter; nothing is committed or requested
                // until confirm.
                adapter.resentSelectDict();
                break;
            case R.id.filter_sure_button:
                // Confirm hands the three lists to getSelectDict, closes the panel, empties the
                // list and restarts at page one. If a request is out, its answer is counted as
                // stale and isLoading is cleared so onLoadMore is not blocked and page one is
                // requested at once.
                adapter.getSelectDict(workarea,funtype,salary);
                closeSelectView(false,false,false,false);
                modJobs.clear();
                mAdapter.clearData();
                currpage = 1;
                if(isLoading){
                    mStaleResponses++;
                    isLoading = false;
                }
                mActivity.showLoadingProgressDialog("加载中");
                onLoadMore();
                break;
            // A tap on the matte passes the lists to cancelSelectDict and closes the panel without
            // reloading.
            case R.id.search_filter_mate:
                adapter.cancelSelectDict(workarea,funtype,salary);
                closeSelectView(false,false,false,false);
                break;
        }
    }

    /**
     * Rebuilds modelMap from the activity's dictionary, keyed by the same strings the title
     * listeners put into selectType. A null dict leaves the previous map in place; null or empty
     * category lists are left out.
     */
    public void setData(RtDict dict){
        if(dict == null){
            return;
        }
        modelMap.clear();
        if(dict.salarystr != null && dict.salarystr.size() > 0) {
            List<ResumeOneDict> companyRegistModel = dict.salarystr;
            modelMap.put("salarystr", companyRegistModel);
        }
        if(dict.workarea != null && dict.workarea.size() > 0) {
            List<ResumeOneDict> companyRegistModel = dict.workarea;
            modelMap.put("workarea", companyRegistModel);
        }
        if(dict.functype != null && dict.functype.size() > 0) {
            List<ResumeOneDict> companyRegistModel = dict.functype;
            modelMap.put("functype", companyRegistModel);
        }
    }

    /**
     * Shows the options for selectType with the reset and confirm bar when modelMap has them,
     * otherwise the empty view. A null dictionary on the activity also gives the empty view, even
     * if modelMap still holds older data.
     */
    public void showSelectWindow(){
        mSelectLayout.setVisibility(View.VISIBLE);
        if(mActivity.dict == null){
            setEmptyView();
        }else{
            if(modelMap.containsKey(selectType)) {
                List<ResumeOneDict> companyRegistModels = modelMap.get(selectType);
                if(companyRegistModels == null){
                    setEmptyView();
                }else{
                    recyclerView.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setRefreshData(modelMap.get(selectType), selectType);
                }
            }else{
                setEmptyView();
            }
        }
    }

    /**
     * Hides the options and buttons and shows a text naming the category that has no options. A
     * selectType outside the three cases leaves the previous text.
     */
    private void setEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        switch (selectType){
            case "salarystr":
                emptyView.setEmptyText(mActivity.getResources().getString(R.string.no_salary_select));break;
            case "workarea":
                emptyView.setEmptyText(mActivity.getResources().getString(R.string.no_area_select));break;
            case "functype":
                emptyView.setEmptyText(mActivity.getResources().getString(R.string.no_fun_select));break;
        }
    }

    /**
     * Back from the job detail screen with ELITE_LIST_RESULT, each id in the ids extra is marked
     * in the list adapter, and the list is redrawn once after all are marked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GO_DETAIL_PAGE && resultCode == ActivityJobDetail.ELITE_LIST_RESULT){
            if(data == null){
                return;
            }
            List<String> selectList = data.getStringArrayListExtra("ids");
            if(selectList != null && selectList.size() > 0){
                for (String str : selectList){
                    mAdapter.setSelect(str);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
