/*
 * Shows the detail screen for one hunter identified by the "spyid" extra. initData creates a
 * HunterPresenter and requests the detail; setDetailInfo then either shows a destroyed-account
 * empty view or builds two or three tab pages through initFragment, setTitle and initTabLayout, in
 * that order. AppBar offset callbacks switch between the transparent and the white top bar and
 * restyle the tab titles through setTabTextColor, based on the shared isExpand and
 * isCompleteUnExpand flags. The follow, report and chat clicks call the presenter, which answers
 * through the HunterContract.DetailView callbacks, and results from other activities are passed to
 * the current page's fragment.
 */
package cn.meldetro.app.elite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;
import cn.meldetro.app.elite.ctrl.HunterContract;
import cn.meldetro.app.elite.ctrl.HunterPresenter;
import cn.meldetro.app.elite.fragment.FragmentHunterDetail;
import cn.meldetro.app.elite.fragment.FragmentHunterDuty;
import cn.meldetro.app.elite.fragment.FragmentHunterEvaluation;
import cn.meldetro.app.newcompany.adapter.ViewPagerAdapter;
import cn.meldetro.app.nimchat.SessionHelper;
import cn.meldetro.app.nimchat.nimui.activity.ActivityChatComplain;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.hunter.RtEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtTagHunter;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.imageLoader.ImageLoaderHelper;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtHasComplain;
import cn.meldetro.ctrl.models.RtHunterJob;
import cn.meldetro.ctrl.view.CircleImageView;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页
 **/

public class ActivityNewHunterDetail extends MCBaseActivity implements HunterContract.DetailView, View.OnClickListener {
    private TabLayout mTabTitle;
    private ViewPager mViewpager;
    private LinearLayout mTabLayout;
    private RelativeLayout mTopView;
    private TextView mName, mPosition, mCompany, mStatusView;
    private TextView mOnLine;
    private ImageView mBackIV;
    private TextView mTitleTV;
    private LinearLayout mWhiteTopView;

    private EmptyView emptyView;
    private ImageView mGoBack, mAttention, mAttentionWhite, mReport, mReportWhite;
    private RelativeLayout mChat;
    private AppBarLayout appBarLayout;

    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Starts true, so initFragment picks the expanded-style follow icon if no offset callback has
     * fired yet. Afterwards only the AppBar listener changes it, at the 0.42 alpha threshold or on
     * a full expand or collapse.
     */
    private boolean isExpand = true;//AppBar是否是展开状态
    /**
     * True only when fully collapsed or after setAppBarExpand. setTabTextColor reads it to show
     * the cursor instead of the triangle under the selected tab.
     */
    public boolean isCompleteUnExpand = false; //判断AppBar是否完全是收缩状态
    /**
     * Holds an empty ModSpyInfo until setDetailInfo replaces it. setTopView reads its _focusstatus
     * on every AppBar state change, which can happen before the detail arrives.
     */
    public ModSpyInfo spyInfo = new ModSpyInfo();
    /**
     * Read from the intent in initData and sent with every presenter request. It is also used to
     * build the complaint session id.
     */
    public String spyid = "";
    private CircleImageView circleImageView;
    /**
     * Set in onClick before focusHunter and cleared in attentionHunter whatever the outcome, so
     * taps made while a request is pending are ignored.
     */
    private boolean isClickAttention = false;//是否可以点击关注按钮
    /**
     * Works the same way as isClickAttention: it is set before reportHunter is requested and
     * cleared when the reportHunter callback runs.
     */
    private boolean isClickReport = false;//是否可以点击举报按钮
    /**
     * Page to open once the tabs exist: 0 is basic info, 1 is jobs, and 2 is evaluations, which
     * exists only when evaluations are enabled.
     */
    private int pageType = 0;//跳转哪个page

    /**
     * Assigned in initData and may be replaced through setPresenter. All network actions on this
     * screen go through it.
     */
    public HunterContract.Presenter mPresenter;
    /**
     * Overlay view; a click on it closes the job filter in the duty fragment.
     */
    public View mMatte;


    public static final int GO_DETAIL_PAGE = 1001;

    // 猎头详情页面入口（跳转到猎头详情页面）
    public static void gotoActivityHunterDetail(Activity activity, String spyId, int pageType, int requestCode) {
        // Both extras are read back in initData. Because the activity is started for result, the
        // caller gets requestCode back when this screen finishes.
        Intent intent = new Intent();
        intent.setClass(activity, ActivityNewHunterDetail.class);
        intent.putExtra("spyid", spyId);
        intent.putExtra("pageType", pageType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hunter_detail_new_layout);
    }

    @Override
    public void initViews() {
        // Every clickable view gets this activity as its listener, and onClick dispatches by view
        // id. setAppBarChange runs last because it needs appBarLayout to be looked up first.
        mTopView = (RelativeLayout) findViewById(R.id.top_layout);
        mWhiteTopView = (LinearLayout) findViewById(R.id.top_white_layout);
        mStatusView = (TextView) findViewById(R.id.info_simple_view);
        mBackIV = (ImageView) findViewById(R.id.top_white_back);
        mTitleTV = (TextView) findViewById(R.id.top_white_title);
        mViewpager = (ViewPager) findViewById(R.id.hunter_viewpager);
        mAttention = (ImageView) findViewById(R.id.hunter_attention_img);
        mReport = (ImageView) findViewById(R.id.hunter_report_img);
        mReportWhite = (ImageView) findViewById(R.id.hunter_report_white_img);
        mAttentionWhite = (ImageView) findViewById(R.id.hunter_attention_white_img);
        mTabTitle = (TabLayout) findViewById(R.id.hunter_tablayout);
        mTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        mGoBack = (ImageView) findViewById(R.id.top_back);
        mName = (TextView) findViewById(R.id.hunter_name);
        mPosition = (TextView) findViewById(R.id.hunter_duty_tv);
        mOnLine = (TextView) findViewById(R.id.hunter_online_tv);
        mCompany = (TextView) findViewById(R.id.hunter_company);
        circleImageView = (CircleImageView) findViewById(R.id.hunter_head_image_iv);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        emptyView = (EmptyView) findViewById(R.id.hunter_loading_view);
        mChat = (RelativeLayout) findViewById(R.id.chat_with_hunter);
        mMatte = findViewById(R.id.filter_mate);
        //  设置tablayout下边的indicator隐藏
        mTabTitle.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        mBackIV.setOnClickListener(this);
        mGoBack.setOnClickListener(this);
        mAttention.setOnClickListener(this);
        mReport.setOnClickListener(this);
        mAttentionWhite.setOnClickListener(this);
        mReportWhite.setOnClickListener(this);
        mChat.setOnClickListener(this);
        mMatte.setOnClickListener(this);
        setAppBarChange();
    }

    @Override
    public void initData() {
        // The presenter must exist before the request below. The loading view stays visible and
        // the pager hidden until setDetailInfo or LoadingFail replaces them.
        mPresenter = new HunterPresenter(this);
        spyid = getIntent().getStringExtra("spyid");
        // Falls back to 0, the basic-info page, when the caller passed no page.
        pageType = getIntent().getIntExtra("pageType", 0);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoadingView();
        mViewpager.setVisibility(View.GONE);
        //获取猎头详情页面信息
        mPresenter.getDetailInfo(this, spyid);
        mTabTitle.clearOnTabSelectedListeners();
        // The status-bar spacer is sized to the status bar height, and the transparent top bar is
        // pushed down by the same height with an 18dp right margin. This keeps the bar's buttons
        // out from under the system status bar.
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) mStatusView.getLayoutParams();
        par.width = LinearLayout.LayoutParams.MATCH_PARENT;
        par.height = getStatusBarHeight();
        mStatusView.setLayoutParams(par);
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) mTopView.getLayoutParams();
        paramsTitle.setMargins(0, getStatusBarHeight(), AppUtil.dip2px(this, 18), 0);
        mTopView.setLayoutParams(paramsTitle);
    }

    /**
     * Runs on the UI thread from setDetailInfo after a successful load. The fragments and adapter
     * must exist before setTitle attaches the TabLayout, and initTabLayout must run after that, so
     * the tabs it customises already exist.
     */
    private void initFragment() {
        mViewpager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        mAttention.setVisibility(View.VISIBLE);
        mReport.setVisibility(View.VISIBLE);
        mChat.setVisibility(View.VISIBLE);
        mTitleTV.setText(spyInfo.cname);
        mName.setVisibility(View.VISIBLE);

        //设置猎头logo
        setLogoImage();

        // "01" means the user follows this hunter. If not, only the icon variant matching the
        // current AppBar state is set; setTopView refreshes it later.
        if (spyInfo._focusstatus.equals("01")) {
            mAttention.setImageDrawable(getResources().getDrawable(R.drawable.yiguanzhu_icon));
        } else {
            if (isExpand) {
                mAttention.setImageDrawable(getResources().getDrawable(R.drawable.guanzhuw_icon));
            } else {
                mAttentionWhite.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu_icon));
            }
        }

        mName.setText(spyInfo.cname);
        // An authstatus of "3" puts the certification badge to the right of the name. setBounds is
        // required because setCompoundDrawables draws a drawable only within the bounds it is
        // given.
        if (spyInfo.authstatus.equals("3")) {
            Drawable drawable = getResources().getDrawable(R.drawable.lietou_renzheng_label);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mName.setCompoundDrawables(null, null, drawable, null);
        } else {
            mName.setCompoundDrawables(null, null, null, null);
        }
        mCompany.setText(spyInfo.company);
        mPosition.setText(spyInfo.position);
        // The online text is wrapped in full-width parentheses. When it is empty the view keeps
        // the text it already had.
        if (!TextUtils.isEmpty(spyInfo.online)) {
            mOnLine.setText("（" + spyInfo.online + "）");
        }
        dutyFragment = new FragmentHunterDuty();
        detailFragment = new FragmentHunterDetail();
        // setTitle later calls setupWithViewPager, which rebuilds the tabs from the adapter, so
        // the final tab count follows the fragments list.
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        mTabTitle.addTab(mTabTitle.newTab());
        fragments.clear();
        fragments.add(detailFragment);
        fragments.add(dutyFragment);
        // The third page exists only when _userevaluatestatus is "1". setTitle uses the same test,
        // so titles and pages stay matched by index.
        if (spyInfo._userevaluatestatus.equals("1")) {
            evaluationFragment = new FragmentHunterEvaluation();
            fragments.add(evaluationFragment);
        }
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(viewPagerAdapter);
        setTitle();
        initTabLayout();
        // ViewPager clamps an index outside the page range. For example, pageType 2 with only two
        // pages opens page 1.
        mViewpager.setCurrentItem(pageType);
        // A limit of size minus one keeps every page alive. With 3 pages the limit is 2, so the
        // jobs and evaluation fragments stay created and can receive presenter callbacks.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page closes any open filter dropdown in the jobs page.
                if (dutyFragment != null) {
                    dutyFragment.closeSelectView(false, false, false, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The titles must reach the adapter before setupWithViewPager, which labels the tabs from the
     * adapter. initTabLayout then places the same strings into the custom tab views.
     */
    private void setTitle() {
        titles.clear();
        titles.add("基本信息");
        titles.add("在招职位");
        if (spyInfo._userevaluatestatus.equals("1")) {
            titles.add("用户评价");
        }
        viewPagerAdapter.setTitles(titles);
        mTabTitle.setupWithViewPager(mViewpager);
    }

    /**
     * Collapses the AppBar. isCompleteUnExpand is set before the animation so the tab styling
     * treats the bar as fully collapsed.
     */
    public void setAppBarExpand() {
        if (appBarLayout != null) {
            isCompleteUnExpand = true;
            appBarLayout.setExpanded(false);
        }
    }

    private FragmentHunterDuty dutyFragment;
    private FragmentHunterEvaluation evaluationFragment;
    private FragmentHunterDetail detailFragment;

    public final Handler getHandler() {
        // The handler is created lazily on the main looper and cached in the inherited handler
        // field, so every caller shares one instance.
        if (handler == null) {
            handler = new Handler(this.getMainLooper());
        }
        return handler;
    }

    @Override
    public void setPresenter(HunterContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void setDetailInfo(final ModSpyInfo modSpyInfo) {
        // The presenter may call back from a background thread, so the work is posted to the UI
        // thread. An isdestory value of "1" shows the destroyed-account view and builds no tabs,
        // leaving the pager hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spyInfo = modSpyInfo;
                if (spyInfo.isdestory.equals("1")) {
                    emptyView.setEmptyViewShow(R.string.hunter_destroy, R.drawable.kong_pic, null, false);
                } else {
                    initFragment();
                }
            }
        });
    }

    @Override
    public void showHunterJobList(HttpResult<RtHunterJob> rtHunterJobHttpResult) {
        // Runs on the calling thread. It needs dutyFragment, which initFragment creates, so it
        // must come after the detail has loaded.
        dutyFragment.setDutyInfo(rtHunterJobHttpResult);
    }

    @Override
    public void LoadingFail() {
        // The retry callback shows the loading view again and repeats the same detail request,
        // which ends in setDetailInfo or back here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyView.setEmptyViewShow(R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        emptyView.setLoadingView();
                        mPresenter.getDetailInfo(ActivityNewHunterDetail.this, spyid);
                    }
                }, true);
            }
        });
    }

    @Override
    public void gotoChat() {
        // If the hunter has no chat id yet and the network is up, the presenter registers one and
        // yunxinRegisterSuccess opens the chat. Otherwise the chat opens at once. Without a
        // network nothing more happens here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                if (TextUtils.isEmpty(spyInfo.yunxinid)) {
                    if (UsefulApi.checkNetworkState(ActivityNewHunterDetail.this)) {
                        showLoadingProgressDialog("加载中");
                        mPresenter.registerYunXin(mcApp, spyInfo);
                    }
                } else {
                    SessionHelper.startHunterP2PSession(ActivityNewHunterDetail.this, spyInfo.yunxinid);
                }
            }
        });
    }

    @Override
    public void yunxinRegisterSuccess(final String yunxinid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                spyInfo.yunxinid = yunxinid;
                SessionHelper.startHunterP2PSession(ActivityNewHunterDetail.this, spyInfo.yunxinid);
            }
        });
    }

    @Override
    public void showErrDialog(final String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                showErrorDialog(err);
            }
        });
    }

    @Override
    public void reportHunter(final RtHasComplain complain) {
        // The flag is cleared first so the button works again. The user counts as having already
        // reported only when the response is non-null, result is 0 and status is 1. In every other
        // case, including a null response, the complaint screen opens with a session id built from
        // spyid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isClickReport = false;//发出结果请求后才能再次点击
                boolean hasComplained = complain != null && complain.result == 0 && complain.status.equals(1);
                if (hasComplained) {
                    showDialog("", "您已经举报过Ta了", "确定", null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionId",
                            NimHelpUtil.transitionHunterYxId(spyid));
                    showActivity(ActivityChatComplain.class, bundle);
                }
            }
        });
    }

    @Override
    public void attentionHunter(final boolean result, final String msg) {
        if (result) {
            if (spyInfo._focusstatus.equals("01")) {
                spyInfo._focusstatus = "06";
                mAttentionWhite.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu_icon));
                mAttention.setImageDrawable(getResources().getDrawable(R.drawable.guanzhuw_icon));
                showShortToast("已取消关注");
            } else {
                spyInfo._focusstatus = "01";
                mAttention.setImageDrawable(getResources().getDrawable(R.drawable.yiguanzhu_icon));
                mAttentionWhite.setImageDrawable(getResources().getDrawable(R.drawable.yiguanzhu_icon));
                showShortToast("关注成功");
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showShortToast(msg);
            }
        }
        isClickAttention = false;//关注事件返回结果后才可再次点击
    }

    @Override
    public void showTagList(HttpResult<RtTagHunter> detail) {
        if (evaluationFragment != null) {
            evaluationFragment.showTagList(detail);
        }
    }

    @Override
    public void showEvaluation(HttpResult<RtEvaluationHunter> detail) {
        if (evaluationFragment != null) {
            evaluationFragment.showEvaluationDetail(detail);
        }
    }

    @Override
    public void setDict(RtDict rtDict) {
        dutyFragment.setDict(rtDict);
    }

    /**
     * 显示服务器返回的错误信息
     */
    public void showErrorDialog(final String errorMsg) {
        if (isFinishing()) {
            return;
        }
        if (errorMsg.equals("个人中心姓名或公司为空，请完善后再沟通")) {
            showDialog(null, errorMsg, R.string.common_text_cancel, R.string.go_to_edit_personal_info
                    , new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            EditMyCenterActivity.goMyCenterActivity(ActivityNewHunterDetail.this, 1010);
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (errorMsg.equals("请先创建一份简历再发消息")) {
            showDialog(null, errorMsg, R.string.common_text_cancel, R.string.go_to_create_personal_info
                    , new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            showActivity(CreateResumeActivity.class);
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else {
            showDialog(null, errorMsg, R.string.ok, null);
        }
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                showShortToast(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // After the switch, the duty fragment's filter is closed on every click, including back.
        switch (v.getId()) {
            case R.id.top_back:
            case R.id.top_white_back: {
                this.finish();
            }
            break;
            case R.id.hunter_attention_img:
            case R.id.hunter_attention_white_img: {
                // The request sends the opposite of the current state: "06" (unfollow) when the
                // status is "01", otherwise "01". The local status changes only when
                // attentionHunter reports success.
                if (!isClickAttention && UsefulApi.checkNetworkState(this)) {
                    isClickAttention = true;//在收到请求结果之前，将不能再次点击
                    String examine;//01：关注;06：取消关注
                    if (spyInfo._focusstatus.equals("01")) {
                        examine = "06";
                    } else {
                        examine = "01";
                    }
                    mPresenter.focusHunter(this, spyid, examine);
                }
            }
            break;
            case R.id.hunter_report_img:
            case R.id.hunter_report_white_img: {
                // 点击了举报
                if (!isClickReport && UsefulApi.checkNetworkState(this)) {
                    isClickReport = true;
                    mPresenter.reportHunter(this, spyid);
                }
            }
            break;
            case R.id.chat_with_hunter: {
                // When the chat SDK is not logged in, login is requested first and handleGoChat
                // runs on the UI thread only after it succeeds. The break skips the direct call
                // below.
                if (NIMClient.getStatus() != StatusCode.LOGINED) {
                    mcApp.nimHttpUtil.nimYxLoginStatus(this, new NimHttpUtil.HelperRequestCallback() {
                        @Override
                        public void onSuccess(int status) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleGoChat();
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityNewHunterDetail.this, R.string.nim_message_exception,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onException(Throwable exception) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityNewHunterDetail.this, R.string.nim_message_exception,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    break;
                }
                handleGoChat();
            }
            break;
            case R.id.filter_mate: {
                // 点击蒙版关闭筛选
                dutyFragment.closeSelectView(false, false, false, false);
                break;
            }
        }
        if (dutyFragment != null) {
            dutyFragment.closeSelectView(false, false, false, false);
        }
    }

    public void handleGoChat() {
        // Chat needs two things in turn: profile info, then a resume. With both it goes straight
        // to gotoChat. Without a resume, a loading dialog is shown while the presenter fetches the
        // resume list. Without profile info, the dialog leading to the personal center is shown.
        if (InfoUtil.hasInfo(mcApp)) {
            if (spyInfo._hasresume.equals("1")) {
                gotoChat();
            } else {
                showLoadingProgressDialog("加载中");
                mPresenter.getResumeList(mcApp);
            }
        } else {
            showErrorDialog("个人中心姓名或公司为空，请完善后再沟通");
        }
    }

    // 不保存页面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 设置AppBar滚动隐藏显示的监听回调
     */
    private void setAppBarChange() {
        // During a drag (IDLE) the 0.42 alpha threshold decides the style. Swiping down at alpha
        // 0.6 gives the expanded style with tab alpha 0.6. Swiping up at alpha 0.3 gives the white
        // top bar and tab alpha 0.7. Swiping down at 0.3 changes nothing. The fully expanded and
        // fully collapsed states always pass alpha 0.
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {

                }

                @Override
                public void onTransparentChanged(State currentState, float alpha, SWIPE currentSwipe) {
                    if (currentState == State.IDLE) { //中间状态
                        // 向下滑动的时候alpha由小到大
                        if (currentSwipe == AppBarStateChangeListener.SWIPE.DOWN) {
                            isCompleteUnExpand = false;
                            if (alpha >= 0.42) {
                                isExpand = true;
                                setTopView(false, alpha);
                                mTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                                mTabLayout.setAlpha(alpha);
                                setTabTitleColor();
                            }
                        } else {
                            isCompleteUnExpand = false;
                            if (alpha <= 0.42) {
                                isExpand = false;
                                setTopView(true, alpha);
                                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                mTabLayout.setAlpha(1 - alpha);
                                setTabTitleColor();
                            }
                        }
                    } else if (currentState == State.EXPANDED) { //全展开状态
                        isExpand = true;
                        isCompleteUnExpand = false;
                        setTopView(false, 0f);
                        mTabLayout.setAlpha(1f);
                        mTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        setTabTitleColor();
                    } else { //全折叠状态
                        isExpand = false;
                        isCompleteUnExpand = true;
                        setTopView(true, 0f);
                        mTabLayout.setAlpha(1f);
                        mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        setTabTitleColor();
                    }
                }
            });
            // Gives the app bar content a 64dp minimum height, converted from dp for this screen's
            // density.
            appBarLayout.findViewById(R.id.app_bar_content_layout).setMinimumHeight(AppUtil.dip2px(this, 64));
        }
    }

    // 设置顶部布局的显示
    // flag 是否是折叠状态
    private void setTopView(boolean flag, float alpha) {
        // When collapsed, the white bar is faded in with alpha 1 - alpha; for example alpha 0.3
        // gives 0.7, and the full-state calls with 0 give full opacity.
        if (flag) {
            mWhiteTopView.setAlpha(1 - alpha);
            mWhiteTopView.setVisibility(View.VISIBLE);
            mTopView.setVisibility(View.GONE);
        } else {
            mWhiteTopView.setVisibility(View.GONE);
            mTopView.setVisibility(View.VISIBLE);
        }
        //根据用户关注状态设置不同的关注按钮
        if (spyInfo._focusstatus.equals("01")) {
            mAttention.setImageDrawable(getResources().getDrawable(R.drawable.yiguanzhu_icon));
            mAttentionWhite.setImageDrawable(getResources().getDrawable(R.drawable.yiguanzhu_icon));
        } else {
            if (isExpand) {
                mAttention.setImageDrawable(getResources().getDrawable(R.drawable.guanzhuw_icon));
            } else {
                mAttentionWhite.setImageDrawable(getResources().getDrawable(R.drawable.guanzhu_icon));
            }
        }
    }

    /**
     * 设置tab选项卡标题的颜色及粗细
     */
    private void setTabTitleColor() {
        // Depends on the custom tab views set by initTabLayout. The adapter null check skips
        // restyling when AppBar events arrive before the detail has loaded.
        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                TabLayout.Tab tab = mTabTitle.getTabAt(i);
                if (tab != null) {
                    setTabTextColor((TextView) tab.getCustomView().findViewById(R.id.tab_text_view),
                            (ImageView) tab.getCustomView().findViewById(R.id.company_cursor_sanjiao),
                            (ImageView) tab.getCustomView().findViewById(R.id.company_cursor));
                }
            }
        }
    }

    // 设置tab字体颜色
    private void setTabTextColor(TextView tv, ImageView sanjiao, ImageView guangbiao) {
        // Four cases. A selected tab is bold at 16sp, an unselected one normal at 14sp. When
        // expanded, text is white and the selected tab shows the triangle. When collapsed, text is
        // dark, and the selected tab shows the cursor only when fully collapsed and the triangle
        // otherwise.
        if (isExpand) {
            if (tv.isSelected()) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setTextSize(16);
                guangbiao.setVisibility(View.GONE);
                sanjiao.setVisibility(View.VISIBLE);
            } else {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv.setTextColor(getResources().getColor(R.color.color_57ffffff));
                tv.setTextSize(14);
                guangbiao.setVisibility(View.GONE);
                sanjiao.setVisibility(View.GONE);
            }
        } else {
            if (tv.isSelected()) {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv.setTextColor(getResources().getColor(R.color.black_333333));
                tv.setTextSize(16);
                if (isCompleteUnExpand) {
                    guangbiao.setVisibility(View.VISIBLE);
                    sanjiao.setVisibility(View.GONE);
                } else {
                    guangbiao.setVisibility(View.GONE);
                    sanjiao.setVisibility(View.VISIBLE);
                }
            } else {
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv.setTextColor(getResources().getColor(R.color.grey_666666));
                tv.setTextSize(14);
                guangbiao.setVisibility(View.GONE);
                sanjiao.setVisibility(View.GONE);
            }
        }
    }

    private void initTabLayout() {
        // Each tab gets the custom layout, its title from titles at the same index, and a selected
        // state matching the pager's current item, so the first styling is correct before any
        // event.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabTitle.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.hunter_tab_title_layout);
                final TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                final View sanjiao = tab.getCustomView().findViewById(R.id.company_cursor_sanjiao);
                final View guangbiao = tab.getCustomView().findViewById(R.id.company_cursor);
                tv.setText(titles.get(i));
                if (i == mViewpager.getCurrentItem()) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
                setTabTextColor(tv, (ImageView) sanjiao, (ImageView) guangbiao);
            }
        }

        mTabTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                    ImageView sanjiao = (ImageView) tab.getCustomView().findViewById(R.id.company_cursor_sanjiao);
                    ImageView guangbiao = (ImageView) tab.getCustomView().findViewById(R.id.company_cursor);
                    tv.setSelected(true);
                    tv.invalidate();
                    // Moves the pager so that a tab tap and a swipe both end on the same page
                    // before the tab is restyled.
                    mViewpager.setCurrentItem(tab.getPosition());
                    setTabTextColor(tv, sanjiao, guangbiao);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_text_view);
                ImageView sanjiao = (ImageView) tab.getCustomView().findViewById(R.id.company_cursor_sanjiao);
                ImageView guangbiao = (ImageView) tab.getCustomView().findViewById(R.id.company_cursor);
                tv.setSelected(false);
                tv.invalidate();
                setTabTextColor(tv, sanjiao, guangbiao);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setLogoImage() {
        // The border color depends on whether a head image path exists. The name and the numeric
        // sizing arguments are passed through to ImageLoaderHelper.
        if (spyInfo != null) {
            circleImageView.setVisibility(View.VISIBLE);
            int color = !TextUtils.isEmpty(spyInfo.fullheadpath) ?
                    getResources().getColor(R.color.black_eeefef) :
                    getResources().getColor(R.color.blue_01a9f0);
            ImageLoaderHelper.getInstance().loadCircleImageWithBorder(this, spyInfo.fullheadpath,
                    circleImageView, 1, color, spyInfo.cname, 20);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only after the tabs exist. Before the detail loads, the empty list
        // blocks forwarding.
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null && fragments.size() != 0 && viewPagerAdapter != null) {
            Fragment fragment = getOccupantFragment();
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 根据ViewPager当前页，获取相对应的Fragment对象。
     */
    private Fragment getOccupantFragment() {
        // Uses ViewPagerAdapter.getItem to get the fragment for the current position.
        int position = mViewpager.getCurrentItem();
        return viewPagerAdapter.getItem(position);
    }

}
