/*
 * Shows a paged list of jobs for the hunter held by the hosting ActivityNewHunterDetail, with a
 * drop-down panel that filters by city, function type and salary. All requests go through the
 * activity's presenter. setDict stores the option dictionary, and setDutyInfo appends each page of
 * jobs and advances currpage. The three selection lists (workarea, funtype, salary) are shared
 * state: getCode turns them into the request's filter codes, and showDutySelectView turns them
 * into the header titles. The FILTER_* flags record which header tab's panel is open. onAttach
 * must run before initView, because every view set up there reads mActivity.
 */
package cn.meldetro.app.elite.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.elite.adapter.HunterDutyAdapter;
import cn.meldetro.app.elite.ctrl.HunterContract;
import cn.meldetro.app.elite.view.SimpleRefreshMoreView;
import cn.meldetro.app.newcompany.adapter.DutySelectAdapter;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.RtHunterJob;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.PullRecyclerView;
import cn.meldetro.module.util.AnimationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHunterDuty extends LazyLoadFragment implements PullListener,View.OnClickListener {

    private boolean isVisibleToUser;

    /**
     * Set by a cast in onAttach, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    private ActivityNewHunterDetail mActivity;

    private PercentRelativeLayout mSelectLayout;

    private EmptyView emptyView;

    private RecyclerView recyclerView;

    private LinearLayout mBottomLayout;

    private TextView mResent,mSure;

    private View mLine,mMatte;

    private LinearLayout mTitleSelect, mPlaceLayout,mIndustryLayout,mSalaryLayout;

    private TextView mPlaceTV, mIndustryTV, mSalaryTV;

    private ImageView mPlaceIV, mIndustryIV, mSalaryIV;

    private PullRecyclerView pullRecyclerView;

    private HunterDutyAdapter mAdapter;

    private DutySelectAdapter adapter;

    public RtDict dict;

    /**
     * One-based number of the next page to request; it is reset to 1 when a new filter is
     * confirmed.
     */
    private int currpage = 1;

    /**
     * Worked out from totalcount only when page 1 arrives, with a fixed page size of 10.
     */
    private int mTotalPage = 1;

    private boolean isLoading = false;

    /**
     * Jobs from every page loaded so far; the whole list is handed to the adapter after each page.
     */
    private List<ModJob> modJobs = new ArrayList<>();

    /**
     * Confirmed selections per category; empty means no filter, and getCode then sends an empty
     * string.
     */
    private List<ResumeOneDict> workarea = new ArrayList<>();

    private List<ResumeOneDict> funtype = new ArrayList<>();

    private List<ResumeOneDict> salary = new ArrayList<>();

    /**
     * Which tab's panel is open; each tab's click handler passes exactly one of the three as true,
     * and closing clears all of them.
     */
    public boolean FILTER_PLACE = false;

    public boolean FILTER_INDUSTRY = false;

    public boolean FILTER_SALARY = false;

    /**
     * Stays true until some page returns at least one job; together with empty selections it
     * decides whether the header row is hidden.
     */
    private boolean isLoadingAllEmpty = true;

    private boolean isFirst = true;

    /**
     * Whether a non-null dictionary has arrived; without one, opening a panel fetches it first.
     */
    private boolean hasDict = false;

    /**
     * Records a panel-open request made before the dictionary arrived, so setDict can replay it.
     */
    private boolean needShowPop = false;

    /**
     * Key into modelMap and the empty-text switch: "workarea", "functype" or "salarystr".
     */
    private String selectType = "";

    /**
     * Holds only the non-empty option lists from the dictionary, keyed like selectType.
     */
    private Map<String, List<ResumeOneDict>> modelMap = new HashMap<>();

    private final static int GO_DETAIL_PAGE = 1001;

    @Override
    public int getLayoutID() {
        return R.layout.hunter_duty_fragment_layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ActivityNewHunterDetail) context;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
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
        pullRecyclerView = (PullRecyclerView) mLayout.findViewById(R.id.hunter_duty_recycle_view);
        // Sets the default titles before any selection exists, so the header never shows blank
        // tabs.
        showDutySelectView();
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mAdapter = new HunterDutyAdapter(mActivity);
        // onItemClick opens the detail screen with all job ids and the tapped position, expecting
        // a result under GO_DETAIL_PAGE; getDutyClick re-requests the current page with the
        // current filter codes.
        mAdapter.setOnSlideClick(new HunterDutyAdapter.onSlideClick() {
            @Override
            public void onItemClick(List<String> jobids,int position) {
                ActivityJobDetail.gotoActivityJobDetail(mActivity,(ArrayList<String>) jobids,position,false,GO_DETAIL_PAGE);
            }

            @Override
            public void getDutyClick() {
                    mActivity.mPresenter.getHunterJobList(mActivity, mActivity.spyInfo.spyid, currpage, getCode(workarea), getCode(funtype), getCode(salary));
            }
        });
        // Only load-more is enabled, so onRefresh is never needed; onLoadMore is the paging hook.
        pullRecyclerView.setMoreRefreshView(new SimpleRefreshMoreView(mActivity, pullRecyclerView)).setUseLoadMore(true)
                .setUseRefresh(false).setPullLayoutManager(manager).setPullListener(this).setPullItemAnimator(null).build(mAdapter);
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
        // Options in the filter panel are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new DutySelectAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // Each tab sets selectType first so showSelectWindow picks the right list. If the
        // activity's isCompleteUnExpand is false, it calls setAppBarExpand and waits 200 ms before
        // toggling; otherwise it toggles at once. Passing !FILTER_PLACE means tapping the open tab
        // closes it, and tapping it while closed opens it.
        mPlaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType = "workarea";
                if (!mActivity.isCompleteUnExpand) {
                    mActivity.setAppBarExpand();
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSelectView(!FILTER_PLACE, true, false, false);
                        }
                    }, 200);

                } else {
                    closeSelectView(!FILTER_PLACE, true, false, false);
                }
            }
        });
        mIndustryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType = "functype";
                if (!mActivity.isCompleteUnExpand) {
                    mActivity.setAppBarExpand();
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSelectView(!FILTER_INDUSTRY, false, true, false);
                        }
                    }, 200);

                } else {
                    closeSelectView(!FILTER_INDUSTRY, false, true, false);
                }
            }
        });
        mSalaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectType = "salarystr";
                if (!mActivity.isCompleteUnExpand) {
                    mActivity.setAppBarExpand();
                    mActivity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeSelectView(!FILTER_SALARY, false, false, true);
                        }
                    }, 200);

                } else {
                    closeSelectView(!FILTER_SALARY, false, false, true);
                }
            }
        });
    }

    /**
     * Highlights the arrow and title of whichever tab is open; tabs whose flag is false are left
     * as they are.
     */
    private void setFilterView() {
        if (FILTER_PLACE) {
            setSelectTitle(FILTER_PLACE, mPlaceIV, mPlaceTV);
        }
        if (FILTER_SALARY) {
            setSelectTitle(FILTER_SALARY, mSalaryIV, mSalaryTV);
        }
        if (FILTER_INDUSTRY) {
            setSelectTitle(FILTER_INDUSTRY, mIndustryIV, mIndustryTV);
        }
    }

    /**
     * Resets only the first flag found set, in the order place, salary, industry, which works
     * because at most one tab is open after a click.
     */
    private void setOtherArrowClose() {
        if (FILTER_PLACE) {
            setSelectTitle(false, mPlaceIV, mPlaceTV);
        } else if (FILTER_SALARY) {
            setSelectTitle(false, mSalaryIV, mSalaryTV);
        } else if (FILTER_INDUSTRY) {
            setSelectTitle(false, mIndustryIV, mIndustryTV);
        }
    }

    /**
     * Passes both arrow drawables and both text colours to AnimationUtil, which chooses between
     * them by isUp.
     */
    private void setSelectTitle(boolean isUp, ImageView mArrowIV, TextView mArrowTV) {
        AnimationUtil.setArrowAnimation(isUp, mArrowIV, mArrowTV, R.drawable.jiantou_screen_darkblue, R.drawable.jiantou_screen_black, getResources().getColor(R.color.color_2d7eff), getResources().getColor(R.color.black_333333), mActivity.mcApp);
    }

    /**
     * Joins the entries' display values with commas, e.g. values A and B give "A,B"; if
     * TextUtil.getTextSize exceeds 10, the string is cut with subString to 10 and "..." is
     * appended. There is no null check, so callers only pass non-empty lists.
     */
    private String getText(List<ResumeOneDict> datas) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < datas.size(); i++) {
            sb.append(datas.get(i).value);
            if (i != datas.size() - 1) {
                sb.append(",");
            }
        }
        if (TextUtil.getTextSize(sb.toString()) > 10) {
            return TextUtil.subString(sb.toString(), 10) + "...";
        }
        return sb.toString();
    }

    /**
     * Joins the entries' codes with commas for the request, e.g. codes 010 and 020 give "010,020";
     * a null or empty list yields "", meaning no filter.
     */
    private String getCode(List<ResumeOneDict> datas) {
            if (datas == null || datas.size() <= 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < datas.size(); i++) {
                sb.append(datas.get(i).code);
                if (i != datas.size() - 1) {
                    sb.append(",");
                }
            }
            return sb.toString();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        getDutyInfo();
    }

    /**
     * Marks a request as in flight and asks for currpage with the current filter codes;
     * setDutyInfo clears the flag.
     */
    private void getDutyInfo() {
        isLoading = true;
        mActivity.mPresenter.getHunterJobList(mActivity, mActivity.spyInfo.spyid, currpage, getCode(workarea), getCode(funtype), getCode(salary));
    }

    /**
     * Closes the loading dialog first in both branches. On a non-null dictionary it rebuilds
     * modelMap, then calls closeSelectView with needShowPop and the current flags: a panel that
     * was requested earlier is opened, and otherwise the panel is closed and all flags are
     * cleared.
     */
    public void setDict(RtDict dict) {
        this.dict = dict;
        mActivity.closeLoadingProgress();
        if (this.dict != null){
            hasDict = true;
            setData(this.dict);
            closeSelectView(needShowPop,FILTER_PLACE,FILTER_INDUSTRY,FILTER_SALARY);
        }else {
            hasDict = false;
        }
    }

    /**
     * Counts as success only when status is "1" and data is non-null. On page 1 the page count is
     * rounded up by 10s: totalcount 25 gives 25/10+1 = 3, and totalcount 30 gives 3. Once currpage
     * passes mTotalPage, load-more is marked complete.
     */
    public void setDutyInfo(HttpResult<RtHunterJob> result) {
        pullRecyclerView.setNormalState();
        mActivity.closeLoadingProgress();
        isLoading = false;
        if (result != null && result.getStatus().equals("1") && result.getData() != null) {
            if (result.getData().caselist.size() > 0) {
                isLoadingAllEmpty = false;
                modJobs.addAll(result.getData().caselist);
                // Scrolling to the top only on page 1 keeps later pages from jumping the list.
                if (currpage == 1) {
                    pullRecyclerView.scrollToPosition(0);
                    if (result.getData().totalcount % 10 > 0) {
                        mTotalPage = result.getData().totalcount / 10 + 1;
                    } else {
                        mTotalPage = result.getData().totalcount / 10;
                    }
                }
                currpage++;
                if (currpage > mTotalPage) {
                    pullRecyclerView.onCompleteLoadMoreAll();
                } else {
                    pullRecyclerView.onResetLoadMoreAll();
                }
                mTitleSelect.setVisibility(View.VISIBLE);
                mAdapter.setRefreshData(modJobs, 0);
            } else {
                // An empty first page shows empty view 3 and hides the header only if nothing has
                // ever loaded and no filter is set, so a user with an active filter can still
                // change it.
                if (currpage == 1) {
                    pullRecyclerView.onLoadSuccess();
                    if (isLoadingAllEmpty && workarea.size() <= 0 && salary.size() <= 0 && funtype.size() <= 0) {
                        mTitleSelect.setVisibility(View.GONE);
                    } else {
                        mTitleSelect.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setEmptyView(3);
                } else {
                    pullRecyclerView.onComplete(false);
                    mTitleSelect.setVisibility(View.VISIBLE);
                    mAdapter.setEmptyView(0);
                }
            }
        } else {
            // A failed first page shows empty view 4; a failed later page keeps the header and
            // only ends the load-more state.
            if (currpage == 1) {
                if (isLoadingAllEmpty && workarea.size() <= 0 && salary.size() <= 0 && funtype.size() <= 0) {
                    mTitleSelect.setVisibility(View.GONE);
                } else {
                    mTitleSelect.setVisibility(View.VISIBLE);
                }
                mAdapter.setEmptyView(4);
                pullRecyclerView.onLoadSuccess();
            } else {
                mTitleSelect.setVisibility(View.VISIBLE);
                mAdapter.setEmptyView(0);
                pullRecyclerView.onComplete(false);
            }
        }
    }

    /**
     * Hides the header and shows empty view 1 until results arrive, then requests the dictionary
     * and the first page in parallel; whichever arrives first is handled on its own.
     */
    @Override
    protected void loadData() {
        mTitleSelect.setVisibility(View.GONE);
        mAdapter.setEmptyView(1);
        mActivity.mPresenter.getHunterSelect(mActivity, mActivity.spyid);
        mActivity.mPresenter.getHunterJobList(mActivity, mActivity.spyInfo.spyid, currpage, getCode(workarea), getCode(funtype), getCode(salary));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The matte closes the panel and discards pending choices. Confirm must call getSelectDict
     * before closeSelectView, because closing passes the same lists to cancelSelectDict. It then
     * clears the jobs, resets to page 1 and reloads. Reset only calls resentSelectDict, which
     * leaves the panel open and the lists unchanged until confirm.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_filter_mate:
                closeSelectView(false,false,false,false);
                break;
            case R.id.filter_sure_button:
                adapter.getSelectDict(workarea, funtype, salary);
                closeSelectView(false,false,false,false);
                modJobs.clear();
                mAdapter.clearData();
                currpage = 1;
                mActivity.showLoadingProgressDialog("加载中");
                onLoadMore();
                break;
            case R.id.filter_left_button:
                adapter.resentSelectDict();
                break;
        }
    }

    /**
     * Returns early until initView has created the option adapter and the activity is attached.
     * The parameter salary shadows the field, so this.salary is used for the list when cancelling.
     */
    public void closeSelectView(boolean needShow, boolean place, boolean industry, boolean salary) {
        if (adapter == null || mActivity == null) {
            return;
        }
        // Opening needs the dictionary. Without it, the request is remembered in needShowPop, a
        // loading dialog is shown and the dictionary is fetched again, and setDict reopens the
        // panel later.
        if (needShow){
            if (hasDict){
                // The previously open tab is reset before the flags are overwritten, otherwise its
                // arrow would stay highlighted.
                setOtherArrowClose();
                mActivity.mMatte.setVisibility(View.VISIBLE);
                needShowPop = false;
                FILTER_PLACE = place;
                FILTER_INDUSTRY = industry;
                FILTER_SALARY = salary;
                showSelectWindow();
                showDutySelectView();
                setFilterView();
            }else {
                mActivity.mMatte.setVisibility(View.GONE);
                needShowPop = true;
                mActivity.showLoadingProgressDialog("加载中");
                mActivity.mPresenter.getHunterSelect(mActivity, mActivity.spyid);
            }
        }else {
            setOtherArrowClose();
            mActivity.mMatte.setVisibility(View.GONE);
            adapter.cancelSelectDict(workarea, funtype, this.salary);
            mSelectLayout.setVisibility(View.GONE);
            FILTER_INDUSTRY = false;
            FILTER_PLACE = false;
            FILTER_SALARY = false;
            showDutySelectView();
            setFilterView();
        }
    }


    /**
     * Each tab shows its joined selection, or a fixed label when nothing is selected in that
     * category.
     */
    private void showDutySelectView() {
        if (workarea != null && workarea.size() > 0) {
            mPlaceTV.setText(getText(workarea));
        } else {
            mPlaceTV.setText("城市");
        }
        if (salary != null && salary.size() > 0) {
            mSalaryTV.setText(getText(salary));
        } else {
            mSalaryTV.setText("年薪");
        }
        if (funtype != null && funtype.size() > 0) {
            mIndustryTV.setText(getText(funtype));
        } else {
            mIndustryTV.setText("职能");
        }
    }

    /**
     * Empty or null categories are left out of the map, so showSelectWindow shows the empty text
     * for them instead of an empty grid.
     */
    public void setData(RtDict d) {
        if (d == null) {
            return;
        }
        modelMap.clear();
        if (d.salarystr != null && d.salarystr.size() > 0) {
            modelMap.put("salarystr", d.salarystr);
        }
        if (d.workarea != null && d.workarea.size() > 0) {
            modelMap.put("workarea", d.workarea);
        }
        if (d.functype != null && d.functype.size() > 0) {
            modelMap.put("functype", d.functype);
        }
    }

    /**
     * The panel is made visible before choosing content; a null dictionary, a missing key or a
     * null list all fall back to setEmptyView.
     */
    public void showSelectWindow() {
        mSelectLayout.setVisibility(View.VISIBLE);
        if (dict != null) {
            if (modelMap.containsKey(selectType)) {
                List<ResumeOneDict> data = modelMap.get(selectType);
                if (data == null) {
                    //暂无数据
                    setEmptyView();
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.setRefreshData(modelMap.get(selectType), selectType);
                }
            } else {
                //暂无数据
                setEmptyView();
            }
        } else {
            //暂无数据
            setEmptyView();
        }
    }

    /**
     * Picks the empty message by selectType; any other value leaves the previous text in place.
     */
    private void setEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        switch (selectType) {
            case "salarystr":
                emptyView.setEmptyText(mActivity.getResources().getString(R.string.no_salary_select));
                break;
            case "workarea":
                emptyView.setEmptyText(mActivity.getResources().getString(R.string.no_area_select));
                break;
            case "functype":
                emptyView.setEmptyText(mActivity.getResources().getString(R.string.no_fun_select));
                break;
        }
    }

    /**
     * Job ids sent back by the detail screen are marked as selected in the adapter, followed by
     * one full refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_DETAIL_PAGE && resultCode == ActivityJobDetail.ELITE_LIST_RESULT && data != null) {
            List<String> ids = data.getStringArrayListExtra("ids");
            if (ids != null && ids.size() > 0){
                for (String jobid : ids) {
                    mAdapter.setSelect(jobid);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }
}
