/*
 * Shows one company's detail page: a collapsible header with logo, name and a one-line summary,
 * above a tab strip bound to a ViewPager of fragments. initData either starts a lookup through the
 * presenter or, on the hunter path with a ModJob, builds the company from the job and shows only
 * the home page. Presenter callbacks of NewCompanyContract.View run on the UI thread, fill the
 * public state fields the fragments read, and forward results to the right fragment. Loading ends
 * in setViewpager, which picks the empty, failed or full seven-page layout. An app-bar offset
 * listener keeps isExpand current, and setTabTextColor uses it to restyle every custom tab view.
 */
package cn.meldetro.app.newcompany;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.contacts.ExchangePopupWindow;
import cn.meldetro.app.newcompany.adapter.ViewPagerAdapter;
import cn.meldetro.app.newcompany.fragemnt.AreaFragment;
import cn.meldetro.app.newcompany.fragemnt.CompanyIntroductionFragment;
import cn.meldetro.app.newcompany.fragemnt.DepartmentFragment;
import cn.meldetro.app.newcompany.fragemnt.DutyFragment;
import cn.meldetro.app.newcompany.fragemnt.LevelFragment;
import cn.meldetro.app.newcompany.fragemnt.RelationShipFragment;
import cn.meldetro.app.newcompany.fragemnt.TopFragment;
import cn.meldetro.app.newcompany.presenter.NewCompanyContract;
import cn.meldetro.app.newcompany.presenter.NewCompanyPresenter;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.ctrl.httpnew.model.company.ModCompanyInfo;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyDuty;
import cn.meldetro.ctrl.httpnew.model.company.RtDutySelect;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModCompanyStructure;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtCompanyDetail;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.models.RtRecommendedShip;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc:公司详情页面
 */
public class NewCompanyActivity extends MCBaseActivity implements NewCompanyContract.View, View.OnClickListener {

    private TextView mStatusView;//假装顶部view用的
    private View mWhiteTopView;//折叠时顶部view
    private ImageView mBackIV;//折叠时左上角返回
    private TextView mTitleTV;//折叠时标题文字
    private ViewPager mViewpager;//viewpager
    private LinearLayout mTabLayout;//tablayout布局
    private TabLayout mTabTitle;//tablayout
    private ImageView mGoBack;//头部返回箭头
    private TextView mCompanyName;//公司名字
    private ImageView mCompanyLoGo;//公司Logo
    private TextView mCompanyDetail;//底部详情信息
    private AppBarLayout appBarLayout;//父布局
    private EmptyView emptyView;

    private CompanyIntroductionFragment introductionFragment;//主页
    private DutyFragment dutyFragment;//职位
    private RelationShipFragment relationShipFragment;//公司人脉
    private DepartmentFragment departmentFragment;//部门
    private AreaFragment areaFragment;//地区
    private LevelFragment levelFragment;//职务级别
    private TopFragment topFragment;//来龙去脉
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Page-type codes. sendOneWord passes one to the presenter and it comes back in
     * andCompanyFriendSuccess to choose the fragment to update. LoadingFail compares PAGE_RELATION
     * with the current pager index, and index 2 is the company-contacts page in the seven-page
     * layout built by initFragment.
     */
    public static int PAGE_DEPARTMENT = 0;
    public static int PAGE_AREA = 1;
    public static int PAGE_RELATION = 2;

    /**
     * Pager pages in display order. Entry i must match titles entry i, because initTabLayout
     * labels tab i with titles.get(i).
     */
    private List<Fragment> fragments = new ArrayList<>();
    public NewCompanyContract.Presenter mPresenter;

    /**
     * Lookup keys sent to getDutySelectInfo. initData turns missing extras into "", and
     * getDictSuccess overwrites them with the values the server returns.
     */
    public String companyType = "";
    public String coname;
    /**
     * Replaced by getRelationInfo only when the server returns at least one number and the list is
     * not hidden. Otherwise it stays the empty array.
     */
    public String[] mobile = {};//公司-联系人属性
    private boolean isFromHunter;
    public RtDict dict;//职业选择的配置文件
    public boolean isShowShipEmpty = false;//判断是否显示人脉为空
    public boolean isLoadShipFail = false;//加载公司人脉失败
    public boolean needRefreshShip = false;//默认不需要刷新人脉列表

    public boolean isGetCompanyStructureFail = false;//加载公司页面组织失败
    /**
     * Set by getCompanyStructure before a request and cleared first thing in the
     * getCompanyStructureInfo callback, so a failed load can still be retried.
     */
    public boolean isLoadingCompanyStructure = false;//公司页面组织加载数据中，则不再响应点击加载
    /**
     * These start as empty arrays rather than null, so the tab badge code can read .length before
     * any structure data has arrived.
     */
    public ModCompanyStructure[] mCompanyStructureDivision = {};
    public ModCompanyStructure[] mCompanyStructureArea = {};
    public ModCompanyStructure[] mCompanyStructureLevel = {};
    /**
     * These stay null until a successful structure response copies rt.rank.from and rt.rank.to.
     */
    public String[][] modCompanyContextsFrom = null;
    public String[][] modCompanyContextsTo = null;
    public String division_count = "";
    public String area_count = "";

    public ModCompanyInfo companyInfo;
    private List<String> titles = new ArrayList<>();

    /**
     * Chooses the palette in setTabTextColor: light text on the dark translucent tab bar when
     * true, dark text on white when false.
     */
    private boolean isExpand = true;//判断是否是展开状态
    /**
     * Set true when the header is fully collapsed, and by setAppBarExpand just before it collapses
     * the header programmatically.
     */
    public boolean isCompleteUnExpand = false;//判断是否是完全折叠状态，默认不是

    public String companyDetailId = "";
    public String companyId = "";
    /**
     * Together these choose the layout in setViewpager. getDictSuccess sets noCompanyID, the
     * structure callback sets noCompanyDetail (true when mgr_count is empty or "0"), and
     * getRelationInfo sets noCompanyMobile when no numbers are available.
     */
    public boolean noCompanyID = false;//默认有coid  加载公司的基本信息
    public boolean noCompanyDetail = false;//默认有人脉  加载人脉信息
    public boolean noCompanyMobile = false;//默认有联系人手机号  加载手机来龙去脉的信息

    @Override
    protected ViewModel initViewModel() {
        // No ViewModel is used. State lives in this activity's fields and flows through the
        // presenter.
        return null;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * Three launch overloads put extras that initData reads back. This one carries a serializable
     * ModJob. With isHunterDetail true the page is built from the job alone. With false, the job's
     * coid replaces any id and a network lookup starts.
     */
    public static void gotoNewCompanyActivity(Activity activity, ModJob job, String coname, boolean isHunterDetail) {

        Intent intent = new Intent();
        intent.putExtra("modJob", job);
        intent.putExtra("coname", coname);
        intent.putExtra("isHunterDetail", isHunterDetail);
        intent.setClass(activity, NewCompanyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Without a job, only isHunterDetail false leads to a lookup by name. With true, initData
     * returns before any page or click listener is set up.
     */
    public static void gotoNewCompanyActivity(Activity activity, String coname, boolean isHunterDetail) {

        Intent intent = new Intent();
        intent.putExtra("coname", coname);
        intent.putExtra("isHunterDetail", isHunterDetail);
        intent.setClass(activity, NewCompanyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A known coid and type are passed straight to getDutySelectInfo as lookup keys.
     */
    public static void gotoNewCompanyActivity(Activity activity, String coname, String type, String coid, boolean isHunterDetail) {

        Intent intent = new Intent();
        intent.putExtra("coname", coname);
        intent.putExtra("type", type);
        intent.putExtra("coid", coid);
        intent.putExtra("isHunterDetail", isHunterDetail);
        intent.setClass(activity, NewCompanyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The body is empty and super is not called, so neither the activity nor its fragment manager
     * saves any state into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is inflated here. Views are bound in initViews and data is loaded in
        // initData.
        setContentView(R.layout.activity_new_company);
    }

    @Override
    public void initViews() {
        //初始化view
        mStatusView = findViewById(R.id.info_simple_view);
        mWhiteTopView = findViewById(R.id.top_white_layout);
        mBackIV = findViewById(R.id.top_white_back);
        mTitleTV = findViewById(R.id.top_white_title);
        mViewpager = findViewById(R.id.company_viewpager);
        mTabLayout = findViewById(R.id.tab_layout);
        mTabTitle = findViewById(R.id.company_tablayout);
        mGoBack = findViewById(R.id.top_back);
        mCompanyName = findViewById(R.id.company_name);
        mCompanyLoGo = findViewById(R.id.company_img);
        mCompanyDetail = findViewById(R.id.company_detail);
        appBarLayout = findViewById(R.id.app_bar_layout);
        emptyView = findViewById(R.id.company_loading_view);

        // A colour of 0 is fully transparent, which hides TabLayout's own indicator. The
        // company_cursor view inside each custom tab shows the selection instead.
        mTabTitle.setSelectedTabIndicatorColor(0);

        if (appBarLayout != null) {
            //设置折叠头部折叠动画
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                }

                @Override
                public void onTransparentChanged(State state, float percentage, SWIPE swipe) {


                    // In IDLE (between the end states), a 0.42 threshold switches the look.
                    // Swiping down at 0.6 restores the dark tab bar at alpha 0.6. Swiping up at
                    // 0.3 turns it white at alpha 0.7. Values past the threshold in each direction
                    // change only the white overlay's alpha.
                    if (state == State.IDLE) {
                        if (swipe == SWIPE.DOWN) {//向下滑动
                            isCompleteUnExpand = false;
                            // The threshold test only updates styling when it passes. If it fails,
                            // isExpand keeps its last value, so the tab palette does not flicker
                            // around the midpoint.
                            if (percentage >= 0.42) {
                                isExpand = true;
                                mWhiteTopView.setVisibility(View.GONE);//白色染过的遮罩页面
                                mGoBack.setVisibility(View.VISIBLE);
                                mTabLayout.setBackgroundColor(getResources().getColor(R.color.color_8c171b24));
                                mTabLayout.setAlpha(percentage);
                                setTabTitleColor();
                            }
                        } else {//向上滑动
                            isCompleteUnExpand = false;
                            if (percentage <= 0.42) {
                                isExpand = false;
                                mWhiteTopView.setVisibility(View.VISIBLE);
                                mGoBack.setVisibility(View.GONE);
                                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                mTabLayout.setAlpha(1.0f - percentage);
                                setTabTitleColor();
                            }
                        }
                        // This runs for every IDLE event in either direction, so the white top
                        // overlay fades in step with the offset. For example, at percentage 0.25
                        // its alpha is 0.75.
                        mWhiteTopView.setAlpha(1.0f - percentage);//顶部白色遮罩的透明度
                    } else if (state == State.EXPANDED) {
                        isExpand = true;
                        isCompleteUnExpand = false;
                        mWhiteTopView.setVisibility(View.GONE);
                        mGoBack.setVisibility(View.VISIBLE);
                        mTabLayout.setBackgroundColor(getResources().getColor(R.color.color_8c171b24));
                        setTabTitleColor();
                    } else {//完全折叠
                        isExpand = false;
                        isCompleteUnExpand = true;
                        mWhiteTopView.setAlpha(1.0f);
                        mWhiteTopView.setVisibility(View.VISIBLE);
                        mGoBack.setVisibility(View.GONE);
                        mTabLayout.setAlpha(1.0f);
                        mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        setTabTitleColor();
                    }
                }
            });
            //设置折叠后的最小高度
            View contentView = appBarLayout.findViewById(R.id.app_bar_content_layout);
            contentView.setMinimumHeight(AppUtil.dip2px(this, 72.0f));
        }

    }

    @Override
    public void initData() {

        // These read the extras put by gotoNewCompanyActivity. coid and type become "" when
        // missing, because they are passed on to the presenter as lookup keys.
        isFromHunter = getIntent().getBooleanExtra("isHunterDetail", false);
        coname = getIntent().getStringExtra("coname");
        companyId = getIntent().getStringExtra("coid");
        companyType = getIntent().getStringExtra("type");

        if (companyId == null)
            companyId = "";
        if (companyType == null)
            companyType = "";

        // This is null when the caller used an overload without a job.
        ModJob modJob = (ModJob) getIntent().getSerializableExtra("modJob");

        // All seven fragments are created up front, even on the single-page hunter path. The
        // presenter callbacks call methods on them directly, so they must not be null once a
        // callback can arrive.
        introductionFragment = new CompanyIntroductionFragment();
        dutyFragment = new DutyFragment();
        relationShipFragment = new RelationShipFragment();
        departmentFragment = new DepartmentFragment();
        areaFragment = new AreaFragment();
        levelFragment = new LevelFragment();
        topFragment = new TopFragment();

        // Created after the fragments so callbacks always find them. setPresenter can later
        // replace this instance.
        mPresenter = new NewCompanyPresenter(this);
        // On the normal path, a job's coid overrides the coid extra, and getCompanyInfo starts the
        // chain that ends in setViewpager. On the hunter path, the job itself supplies companyInfo
        // and the page is shown at once.
        if (!isFromHunter) {
            if (modJob != null) {
                companyId = modJob.coid;
            }
            getCompanyInfo();
        } else {
            if (modJob == null) {
                return;
            } else {
                jobChangeToCompany(modJob);
                emptyView.setVisibility(View.GONE);
                setCenterViewPager();
            }
        }

        // Both back controls share onClick. They are registered only when initData does not return
        // early.
        mGoBack.setOnClickListener(this);
        mBackIV.setOnClickListener(this);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Each page change calls closeSelectView on the duty fragment with every flag false,
            // so whatever it has open is closed whenever the user leaves or switches pages.
            @Override
            public void onPageSelected(int i) {
                if (dutyFragment != null) {
                    dutyFragment.closeSelectView(false, false, false, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Copies the job's company fields into a fresh ModCompanyInfo. cotype and cosize stay unset,
     * so setCompanyDetail shows only the industry in the summary line.
     */
    private void jobChangeToCompany(ModJob modJob) {
        companyInfo = new ModCompanyInfo();
        companyInfo.coinfo = modJob.companyintro;
        companyInfo.coaddr = modJob.address;
        companyInfo.cologo = modJob.companylogo;
        companyInfo.coname = modJob.companyname;
        companyInfo.coindustry = modJob.companyinfo;
        companyInfo.colon = modJob.lon;
        companyInfo.colat = modJob.lat;
    }

    /**
     * Reverse mapping for fragments that need a ModJob. It requires companyInfo to be set by
     * getDictSuccess or jobChangeToCompany, and writes coindustry into industry.
     */
    public ModJob companyChangeToJob() {
        ModJob modJob = new ModJob();
        modJob.companyintro = companyInfo.coinfo;
        modJob.address = companyInfo.coaddr;
        modJob.companylogo = companyInfo.cologo;
        modJob.companyname = companyInfo.coname;
        modJob.industry = companyInfo.coindustry;
        modJob.lon = companyInfo.colon;
        modJob.lat = companyInfo.colat;

        return modJob;
    }

    /**
     * Fills the header and the collapsed title from companyInfo, then hides the loading view.
     */
    private void setCompanyDetail() {

        mTabLayout.setVisibility(View.VISIBLE);
        mCompanyLoGo.setVisibility(View.VISIBLE);

        mCompanyName.setText(companyInfo.coname);

        String smallLogoUrl = companyInfo.cologo;
        ImageLoaderHelper.getInstance().loadImage(mcApp, smallLogoUrl, mCompanyLoGo, R.drawable.nologo_icon);


        // Optional parts are appended with " | ". For example, industry "IT", type "Private" and
        // an empty size give "IT | Private".
        String simpleInfo = companyInfo.coindustry;
        if (!TextUtils.isEmpty(companyInfo.cotype)) {
            simpleInfo = simpleInfo + " | " + companyInfo.cotype;
        }
        if (!TextUtils.isEmpty(companyInfo.cosize)) {
            simpleInfo = simpleInfo + " | " + companyInfo.cosize;
        }
        mCompanyDetail.setText(simpleInfo);
        mTitleTV.setText(companyInfo.coname);

        emptyView.setVisibility(View.GONE);

    }

    /**
     * Without a coid, both the relation and structure loads must have succeeded. Even then the
     * page shows the empty picture when neither managers nor contact numbers exist. If either load
     * failed, a retry page appears.
     */
    private void setViewpager() {

        if (noCompanyID) {
            if (!isLoadShipFail && !isGetCompanyStructureFail) {
                if (noCompanyDetail && noCompanyMobile) {
                    emptyView.setEmptyViewShow(R.string.no_company_detail, R.drawable.kong_pic, null, false);
                } else {
                    setCompanyDetail();
                    initFragment();
                    // With seven pages this gives a limit of 6, so every fragment stays alive and
                    // keeps its loaded data while the user swipes.
                    mViewpager.setOffscreenPageLimit(fragments.size() - 1);
                    mViewpager.setCurrentItem(0, false);
                }
            } else {
                emptyView.setLoadingFailed(new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        // The retry repeats the structure request if that load failed, and
                        // otherwise the relation-mobile request. It shows the loading view first
                        // in both cases.
                        if (isGetCompanyStructureFail) {
                            emptyView.setLoadingView();
                            mPresenter.getCompanyStructureInfo(mcApp, coname, false, true);
                        } else {
                            emptyView.setLoadingView();
                            mPresenter.getRelationMobile(mcApp, coname);
                        }
                    }
                });
            }
        } else {
            setCompanyDetail();
            initFragment();
            mViewpager.setOffscreenPageLimit(fragments.size() - 1);
            mViewpager.setCurrentItem(0, false);
        }

    }

    /**
     * Single-page layout for the hunter path. It has one tab and the home fragment, and it does
     * not call setupWithViewPager, so the tab listener from initTabLayout drives the pager. A
     * limit of 0 is treated by ViewPager as its minimum of 1.
     */
    private void setCenterViewPager() {
        setCompanyDetail();
        mTabTitle.addTab(mTabTitle.newTab());
        fragments.add(introductionFragment);
        titles.add("主页");
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPagerAdapter.setTitles(titles);
        mViewpager.setAdapter(viewPagerAdapter);
        initTabLayout();
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        mViewpager.setCurrentItem(0, false);
    }

    /**
     * The order here must match the fragment order in initFragment. setupWithViewPager ties tab
     * selection to the pager and takes tab texts from the adapter's titles.
     */
    private void setTitle() {
        titles.clear();
        titles.add("主页");
        titles.add("职位");
        titles.add("公司人脉");
        titles.add("部门");
        titles.add("地区");
        titles.add("职务级别");
        titles.add("来龙去脉");
        viewPagerAdapter.setTitles(titles);
        mTabTitle.setupWithViewPager(mViewpager);
    }

    private void initFragment() {
        // Clearing earlier listeners stops a rebuilt pager from stacking a second copy of the
        // listener that initTabLayout adds.
        mTabTitle.clearOnTabSelectedListeners();
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        fragments.add(introductionFragment);
        fragments.add(dutyFragment);
        fragments.add(relationShipFragment);
        fragments.add(departmentFragment);
        fragments.add(areaFragment);
        fragments.add(levelFragment);
        fragments.add(topFragment);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(viewPagerAdapter);
        setTitle();

        initTabLayout();
    }

    /**
     * Gives each tab the custom layout, sets its title, shows a count badge for the department and
     * area tabs, and marks the current page as selected. It runs after the adapter is set, so
     * getCount matches the tabs.
     */
    private void initTabLayout() {
        for (int i = 0; i < viewPagerAdapter.getCount(); ++i) {
            TabLayout.Tab mTab = mTabTitle.getTabAt(i);
            if (mTab != null) {
                mTab.setCustomView(R.layout.company_tab_title_layout);
                TextView mTitleTV = mTab.getCustomView().findViewById(R.id.tab_text_view);
                ImageView mLineView = mTab.getCustomView().findViewById(R.id.company_cursor);
                TextView mTitleNumTV = mTab.getCustomView().findViewById(R.id.tab_text_view_num);

                mTitleTV.setText(titles.get(i));

                // Badges show array lengths, not division_count or area_count. For example, 3
                // divisions show "3", and 0 hides the badge.
                switch (titles.get(i)) {
                    case "部门":
                        if (mCompanyStructureDivision.length > 0) {
                            mTitleNumTV.setVisibility(View.VISIBLE);
                            mTitleNumTV.setText("" + mCompanyStructureDivision.length);
                        } else {
                            mTitleNumTV.setVisibility(View.GONE);
                        }
                        break;
                    case "地区":
                        if (mCompanyStructureArea.length > 0) {
                            mTitleNumTV.setVisibility(View.VISIBLE);
                            mTitleNumTV.setText("" + mCompanyStructureArea.length);
                        } else {
                            mTitleNumTV.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        mTitleNumTV.setVisibility(View.GONE);
                        break;
                }

                if (i == mViewpager.getCurrentItem()) {
                    mTitleTV.setSelected(true);
                    mTitleNumTV.setSelected(true);
                    mLineView.setVisibility(View.VISIBLE);
                } else {
                    mTitleTV.setSelected(false);
                    mTitleNumTV.setSelected(false);
                    mLineView.setVisibility(View.GONE);
                }
                setTabTextColor(mTitleTV, mTitleNumTV);
            }
        }
        // Moves the cursor and selected state between custom views and scrolls the pager to the
        // chosen tab. The single-page layout needs this because it has no setupWithViewPager
        // binding.
        mTabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab != null) {
                    TextView mTitleTV = tab.getCustomView().findViewById(R.id.tab_text_view);
                    TextView mTitleNumTV = tab.getCustomView().findViewById(R.id.tab_text_view_num);
                    ImageView mLineView = tab.getCustomView().findViewById(R.id.company_cursor);

                    mLineView.setVisibility(View.VISIBLE);
                    mTitleTV.setSelected(true);
                    mTitleNumTV.setSelected(true);
                    mTitleTV.invalidate();
                    mTitleNumTV.invalidate();
                    mViewpager.setCurrentItem(tab.getPosition());
                    setTabTextColor(mTitleTV, mTitleNumTV);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView mTitleTV = tab.getCustomView().findViewById(R.id.tab_text_view);
                TextView mTitleNumTV = tab.getCustomView().findViewById(R.id.tab_text_view_num);
                ImageView mLineView = tab.getCustomView().findViewById(R.id.company_cursor);

                mLineView.setVisibility(View.GONE);
                mTitleTV.setSelected(false);
                mTitleNumTV.setSelected(false);
                mTitleTV.invalidate();
                mTitleNumTV.invalidate();
                setTabTextColor(mTitleTV, mTitleNumTV);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Refreshes only the badges, with the same rules as initTabLayout. It is called after a
     * structure reload with needRefresh set.
     */
    private void updateTitle() {
        for (int i = 0; i < viewPagerAdapter.getCount(); ++i) {
            TabLayout.Tab mTab = mTabTitle.getTabAt(i);
            if (mTab != null) {
                TextView mTitleNumTV = mTab.getCustomView().findViewById(R.id.tab_text_view_num);

                switch (titles.get(i)) {
                    case "部门":
                        if (mCompanyStructureDivision.length > 0) {
                            mTitleNumTV.setVisibility(View.VISIBLE);
                            mTitleNumTV.setText("" + mCompanyStructureDivision.length);
                        } else {
                            mTitleNumTV.setVisibility(View.GONE);
                        }
                        break;
                    case "地区":
                        if (mCompanyStructureArea.length > 0) {
                            mTitleNumTV.setVisibility(View.VISIBLE);
                            mTitleNumTV.setText("" + mCompanyStructureArea.length);
                        } else {
                            mTitleNumTV.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        mTitleNumTV.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    //重新设置
    private void setTabTitleColor() {
        // This can be reached from the app-bar listener before any pager exists, hence the null
        // check on the adapter.
        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); ++i) {
                TabLayout.Tab mTab = mTabTitle.getTabAt(i);
                if (mTab != null) {
                    TextView mTitleTV = mTab.getCustomView().findViewById(R.id.tab_text_view);
                    TextView mTitleNumTV = mTab.getCustomView().findViewById(R.id.tab_text_view_num);
                    setTabTextColor(mTitleTV, mTitleNumTV);
                }
            }
        }
    }


    /**
     * Applies one of four styles from isExpand and the title's selected state. Selected titles are
     * bold 16 with 11 for the number. Unselected titles are normal 14 with a bold 10 number.
     * Colours are white tints when expanded and greys when collapsed.
     */
    private void setTabTextColor(TextView mTitleTV, TextView mTitleNumTV) {

        if (isExpand) {//展开
            if (mTitleTV.isSelected()) {
                mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleNumTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleTV.setTextColor(getResources().getColor(R.color.white));
                mTitleTV.setTextSize(16);
                mTitleNumTV.setTextColor(getResources().getColor(R.color.color_b2ffffff));
                mTitleNumTV.setTextSize(11);
            } else {
                mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTitleNumTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleTV.setTextColor(getResources().getColor(R.color.color_57ffffff));
                mTitleTV.setTextSize(14);
                mTitleNumTV.setTextColor(getResources().getColor(R.color.color_33ffffff));
                mTitleNumTV.setTextSize(10);
            }
        } else {
            if (mTitleTV.isSelected()) {
                mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleNumTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleTV.setTextColor(getResources().getColor(R.color.black_333333));
                mTitleTV.setTextSize(16);
                mTitleNumTV.setTextSize(11);
                mTitleNumTV.setTextColor(getResources().getColor(R.color.black_333333));
            } else {
                mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTitleNumTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTitleTV.setTextColor(getResources().getColor(R.color.grey_666666));
                mTitleTV.setTextSize(14);
                mTitleNumTV.setTextSize(10);
                mTitleNumTV.setTextColor(getResources().getColor(R.color.grey_999999));
            }
        }
    }

    /**
     * This collapses the header, because setExpanded is passed false. The flag is set first so
     * code that checks isCompleteUnExpand sees the collapsed state immediately.
     */
    public void setAppBarExpand() {
        if (appBarLayout != null) {
            //标记为完全折叠后再收起头部
            isCompleteUnExpand = true;
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Creates a main-looper Handler on first use and returns the same one after that.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }
        return handler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
            case R.id.top_white_back:
                // The duty fragment's selection view is closed only on the normal path, because
                // the hunter path never shows that page.
                if (!isFromHunter) {
                    if (dutyFragment != null) {
                        dutyFragment.closeSelectView(false, false, false, false);
                    }
                }
                finish();
                break;
        }
    }

//====================================================P层==========================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Before a pager is built there is no page to receive the result, so it is dropped.
        if (fragments == null || fragments.size() == 0 || viewPagerAdapter == null) {
            return;
        }

        Fragment fragment = getOccupantFragment();
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the adapter's item for the visible position, so activity results go to whichever
     * page the user is on.
     */
    private Fragment getOccupantFragment() {
        int position = mViewpager.getCurrentItem();
        return viewPagerAdapter.getItem(position);
    }

    //发送人脉成功
    @Override
    public void andCompanyFriendSuccess(final RtCardRelation rt, final ModRecommendedFriend detail, int index, String exchangeWordText, final int pageType) {

        // Success needs result 0 and at least one returned relation. It then increments and saves
        // the stored friend-add counter, caches the relation, and passes the updated detail to the
        // fragment chosen by pageType.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                if (rt != null) {
                    if (rt.result.intValue() == 0 && rt.friends != null && rt.friends.length > 0) {
                        XmlHolder.getOther().addFriendNum++;
                        PreferencesManager.putEx(mcApp, XmlHolder.getOther());

                        showShortToast(R.string.send_success);

                        ModCardRelation modCardRelation = rt.friends[0];
                        mcApp.localDB.safePutOne_without_sync(modCardRelation);
                        if (detail != null) {
                            detail.mobile = modCardRelation.tomobile;
                            // A userid that is empty or not above zero, such as "0", stores the
                            // detail itself. A positive one, such as "123", stores it converted to
                            // ModPersonal.
                            if (TextUtils.isEmpty(detail.userid) || !(Double.parseDouble(detail.userid) > 0)) {
                                mcApp.localDB.safePutOne_without_sync(detail);
                            } else {
                                ModPersonal colleague = ModPersonal.setModRecommendedFriend(detail);
                                mcApp.localDB.safePutOne_without_sync(colleague);
                            }
                            detail._relationstatus = modCardRelation.status;
                            // Department and area pages also get issend, mapped from the relation
                            // status by sendStatus. The contacts page gets only _relationstatus.
                            if (pageType == PAGE_DEPARTMENT) {
                                detail.issend = sendStatus(modCardRelation.status);
                                departmentFragment.andCompanyFriendSuccess(detail);
                            } else if (pageType == PAGE_AREA) {
                                detail.issend = sendStatus(modCardRelation.status);
                                areaFragment.andCompanyFriendSuccess(detail);
                            } else {
                                relationShipFragment.andCompanyFriendSuccess(detail);
                            }
                        }
                    } else if (rt.result.intValue() == 1 && !TextUtils.isEmpty(rt.errinfo)) {

                        if (rt.errcode.equals("105")) {
                            showErrorDialog(getResources().getString(R.string.has_been_handed_out));
                        } else if (rt.errcode.equals("106")) {
                            showErrorDialog(getResources().getString(R.string.has_been_exchanged));
                        } else {
                            showErrorDialog(rt.errinfo);
                        }
                    } else {
                        showErrorDialog(getResources().getString(R.string.send_fail));
                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.send_fail));
                }
            }
        });
    }

    /**
     * Maps the relation status to the send flag used by the lists: "01" gives "1", "05" gives "5",
     * and anything else gives "0".
     */
    private String sendStatus(String status) {
        switch (status) {
            //已发送
            case "01":
                return "1";
            //双向
            case "05":
                return "5";
            default:
                return "0";

        }
    }

    @Override
    public void LoadingFail(int code) {
        // The code argument is not used. Only the contacts page shows an inline failure state, and
        // every other page gets a toast.
        if (mViewpager.getCurrentItem() == PAGE_RELATION) {
            relationShipFragment.LoadingFail();
        } else {
            showShortToast("加载失败，请重试");
        }
    }

    @Override
    public void sendFailed(final String content) {
        // The progress dialog is always closed. "01" asks the user to check the number, "02" opens
        // the login screen, and other content shows nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                if (!TextUtils.isEmpty(content)) {
                    if (content.equals("01")) {
                        showErrorDialog("请核实对方手机号");
                    } else if (content.equals("02")) {
                        Intent intent = new Intent(NewCompanyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void getMyInfoSuccess(RtInfoRecord rt) {
        relationShipFragment.getMyInfoSuccess(rt);
    }

    @Override
    public void setPresenter(NewCompanyContract.Presenter p) {
        // Replaces the presenter created in initData.
        mPresenter = p;
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    //获取公司联系人
    @Override
    public void getRelationInfo(final RtRecommendedShip rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, an empty number list or hidestatus 1 marks contacts as empty and
                // sets noCompanyMobile. The server's num is written to the stored friend-add
                // counter in both cases.
                if (rt != null && rt.result.intValue() == 0) {
                    isLoadShipFail = false;
                    if ((rt.mobile.length) == 0 || rt.hidestatus.intValue() == 1) {
                        isShowShipEmpty = true;
                        noCompanyMobile = true;
                    } else {
                        mobile = rt.mobile;
                        isShowShipEmpty = false;
                    }
                    XmlHolder.getOther().addFriendNum = rt.num;
                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());

                } else {
                    isLoadShipFail = true;
                }

                // A fragment that set needRefreshShip gets a refresh of its own view, and the flag
                // is cleared. Otherwise this response completes the initial load and builds the
                // pager.
                if (needRefreshShip) {
                    needRefreshShip = false;
                    relationShipFragment.refreshView();
                } else {
                    setViewpager();
                }
            }
        });
    }

    //获取具体信息
    @Override
    public void getRelationDetailInfo(RtRecommendedFriend rt) {
        if (rt != null) {
            // Success needs result 0 and a non-empty list. Arrays.asList gives a fixed-size list
            // backed by rt.list.
            if (rt.result.intValue() == 0 && rt.list.length > 0) {
                List<ModRecommendedFriend> modRecommendedFriends = Arrays.asList(rt.list);
                relationShipFragment.showCompanyRelationShipInfo(modRecommendedFriends);
            } else {
                relationShipFragment.LoadingFail();
            }
        } else {
            relationShipFragment.LoadingFail();
        }
    }


    //获取公司左侧的架构信息
    @Override
    public void getCompanyStructureInfo(final RtCompanyStructure rt, final boolean needRefresh) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading guard is cleared before the result is checked, so
                // getCompanyStructure can retry after a failure.
                isLoadingCompanyStructure = false;
                if (rt != null && rt.result.intValue() == 0 && rt.rank != null) {
                    // noCompanyDetail is true when mgr_count is empty or "0". For example, "5"
                    // makes it false.
                    noCompanyDetail = !(!TextUtils.isEmpty(rt.rank.mgr_count) && !rt.rank.mgr_count.equals("0"));
                    companyDetailId = rt.rank.coid;

                    isGetCompanyStructureFail = false;
                    mCompanyStructureArea = rt.rank.area;
                    mCompanyStructureLevel = rt.rank.poslevel;
                    mCompanyStructureDivision = rt.rank.division;
                    modCompanyContextsFrom = rt.rank.from;
                    modCompanyContextsTo = rt.rank.to;
                    division_count = rt.rank.division_count;
                    area_count = rt.rank.area_count;

                } else {
                    // On failure the previous arrays are kept, and only the flag that setViewpager
                    // and the fragments check is raised.
                    isGetCompanyStructureFail = true;
                }

                // Pushes the new data, or the failure flag, into the four structure pages and
                // refreshes the badges. Without it, the data is only stored for later reads.
                if (needRefresh) {
                    departmentFragment.setData(isGetCompanyStructureFail);
                    areaFragment.setData(isGetCompanyStructureFail);
                    levelFragment.setData(isGetCompanyStructureFail);
                    topFragment.setData(isGetCompanyStructureFail);
                    updateTitle();
                }
            }
        });
    }

    //获取地区的子列表
    @Override
    public void getCompanyStructureAreaDetail(final String parentID, final RtCompanyDetail rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                // A successful response with no rows calls setChildEmpty, so the area page can
                // tell an empty branch apart from a failed load, which only shows a toast.
                if (rt != null && rt.result.intValue() == 0) {
                    if (rt.jylist != null && rt.jylist.length > 0) {
                        areaFragment.setChildList(parentID, Arrays.asList(rt.jylist));
                    } else {
                        areaFragment.setChildEmpty(parentID);
                    }
                } else {
                    showShortToast("加载失败，请重试");
                }
            }
        });
    }

    //获取公司架构的子列表
    @Override
    public void getCompanyStructureDepartmentDetail(final String divid, final RtCompanyDetail rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                // Same handling as the area detail, routed to the department page by divid.
                if (rt != null && rt.result.intValue() == 0) {
                    if (rt.jylist != null && rt.jylist.length > 0) {
                        departmentFragment.setChildList(divid, Arrays.asList(rt.jylist));
                    } else {
                        departmentFragment.setChildEmpty(divid);
                    }
                } else {
                    showShortToast(getResources().getString(R.string.fail_load));
                }
            }
        });
    }

    @Override
    public void getDictSuccess(final String type, RtDutySelect rt) {
        // Type "1" carries the company lookup result, and any other type shows a retry page that
        // repeats getCompanyInfo. Without a coid, companyInfo holds only the name and noCompanyID
        // is set. The privacy setting is then requested by name on both branches.
        if (type.equals("1")) {
            if (rt == null || rt.coinfo == null || TextUtils.isEmpty(rt.coinfo.coid)) {
                companyInfo = new ModCompanyInfo();
                companyInfo.coname = coname;
                noCompanyID = true;
                mPresenter.getPrivacySetting(mcApp, coname);
            } else {
                companyInfo = rt.coinfo;
                noCompanyID = false;
                companyId = companyInfo.coid;
                companyType = rt.type;
                mPresenter.getPrivacySetting(mcApp, coname);
                dict = rt.dict;
            }
        } else {
            emptyView.setLoadingFailed(new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    getCompanyInfo();
                }
            });
        }
    }

    @Override
    public void getCompanyDuty(RtCompanyDuty rt) {
        if (dutyFragment != null) {
            dutyFragment.setDutyInfo(rt);
        }
    }

    /**
     * Shows the loading view and asks for company info by name, id and type. The answer arrives in
     * getDictSuccess. It also serves as that callback's retry action.
     */
    private void getCompanyInfo() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoadingView();
        mPresenter.getDutySelectInfo(this, coname, companyId, companyType);
    }

    public void getCompanyStructure() {
        // Ignores calls while a request is in flight, so repeated taps send only one request.
        if (!isLoadingCompanyStructure) {
            isLoadingCompanyStructure = true;
            mPresenter.getCompanyStructureInfo(mcApp, coname, true, false);
        }
    }

    /**
     * Registers a confirm handler on a new ExchangePopupWindow. Confirming shows a progress dialog
     * and sends the entered text. pageType comes back in andCompanyFriendSuccess to route the
     * update.
     */
    public void sendOneWord(final ModRecommendedFriend detail, final int pageType) {
        ExchangePopupWindow exchangePopupWindow = new ExchangePopupWindow(this);
        exchangePopupWindow.setSureClick(new ExchangePopupWindow.SureClick() {
            @Override
            public void sureOnClick(String content) {
                showLoadingProgressDialog("发送中");
                mPresenter.sendCompanyFriend(mcApp, detail, pageType, content);
            }
        });
    }

    public void showErrorDialog(String errorStr) {
        if (isFinishing()) {
            /*
             * 此activity正在结束时不再显示错误对话框
             */
            return;
        }
        // The dialog is chosen by comparing the text with string resources. A missing-profile
        // message offers cancel or a jump to profile editing. A missing-mobile message gives a
        // single button to editing. Any other message gets a plain OK dialog with no listener.
        final String noPersonalInfo = getResources().getString(R.string.no_personal_info);
        if (errorStr.equals(noPersonalInfo)) {
            showDialog(null,
                    errorStr,
                    R.string.common_text_cancel,
                    R.string.go_to_edit_personal_info,
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            EditMyCenterActivity.goMyCenterActivity(NewCompanyActivity.this, 1010);
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (errorStr.equals(getResources().getString(R.string.improve_personal_mobile))) {
            showDialog(null, errorStr, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    EditMyCenterActivity.goMyCenterActivity(NewCompanyActivity.this, 0);
                }
            });
        } else {
            showDialog(null, errorStr, R.string.common_text_ok, null);
        }
    }
}
