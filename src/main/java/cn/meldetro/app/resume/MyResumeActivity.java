/*
 * Shows the user's resumes as swipeable pages, one fragment per resume, under a title bar with a
 * small page indicator. initData starts the first load through getResumeInfo, which fetches the
 * list in the language chosen by getEng. The first successful load builds the pager through
 * initPage; later refreshes update the adapter and ask the fragments it holds to reload their
 * detail. Refreshes come from onRefresh, from results of the edit and settings screens, and from
 * three local broadcasts, and the loading flag lets only one request run at a time. An empty list
 * sends the user to CreateResumeActivity and closes this screen.
 */
package cn.meldetro.app.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.FixedPagerAdapter;
import cn.meldetro.app.resume.adapter.MyFixedPagerAdapter;
import cn.meldetro.app.resume.fragment.MyResumeFragment;
import cn.meldetro.app.resume.model.ResumeListType;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.ScrollableViewPager;
import cn.meldetro.ctrl.enums.ResumeLanguageEnum;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeList;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.logutil.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyResumeActivity extends MCBaseActivity implements ResumeListType {
    /**
     * Request code for the edit screen; a RESULT_OK from it marks the current resume as handled
     * and reloads the list.
     */
    public static final int GOTO_EDIT = 101;
    /**
     * Request code for the settings screen, whose result codes DELETE_RESUME, ADD_RESUME and
     * RESULT_OK each take a different refresh path in onActivityResult.
     */
    public static final int GOTO_SETTING = 102;
    private ScrollableViewPager viewPager;
    private View mTopLayout;
    private View mTopBgView;
    private ImageView mBackView;
    private RefreshViewReceiver receiver;
    private TextView mTitleTV;
    private ImageView mTitleIV1;
    private ImageView mTitleIV2;
    private ImageView mTitleIV3;
    private View mTitleRightView;
    private EmptyView emptyView;
    private List<ResumeListHeadModel> resumeList = new ArrayList<>();
    private MyFixedPagerAdapter tabPagerAdapter;
    /**
     * Index of the selected page, kept up to date by onPageSelected; it sets the starting page
     * when the pager is built and picks the resume id marked before a refresh.
     */
    private int currentPos = 0;
    /**
     * Set once initPage has built the adapter; after that a refresh updates the existing adapter
     * instead of creating a new one.
     */
    private boolean pageHasInit = false;
    /**
     * Set in onDestroy so that a response arriving after the screen is gone returns early without
     * touching views.
     */
    private boolean isFinish = false;
    /**
     * While set, getEng requests the language in languageEnum instead of the current setting; a
     * failed load clears it.
     */
    private volatile boolean changeLanguage = false;
    private ResumeLanguageEnum languageEnum = ResumeLanguageEnum.Ch;
    /**
     * True while a list request is in flight; getResumeInfo ignores calls made during that time.
     */
    private boolean loading = false;
    /**
     * Set when settings report a deletion; the next refreshed list jumps back to page 0 and clears
     * it.
     */
    private boolean deleteResume = false;
    /**
     * Set when settings report a new resume; the next refreshed list jumps to the page with the
     * highest numeric resumeid and clears it.
     */
    private boolean addResume = false;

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
        // Applied before setContentView, so it precedes inflating the layout; destroyLanguage
        // releases it when the screen ends.
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.my_resume_activity_layout);
        setSysBarImmersion();
        initTopHeight();

        // Static flag kept in ResumeCommonUtil; destroyLanguage sets it back to false.
        ResumeCommonUtil.isInResumeModule = true;

    }

    protected void onDestroy() {
        isFinish = true;
        // The receiver is nulled after unregistering so that initBroadcast's null check would
        // register a fresh one.
        LocalBroadcastManager.getInstance(mcApp).unregisterReceiver(receiver);
        receiver = null;
        destroyLanguage();
        super.onDestroy();
    }

    // 释放语言设置
    private void destroyLanguage() {
        ResumeCommonUtil.isInResumeModule = true;

        ResumeCommonUtil.isInResumeModule = false;
        ResumeLanguageUtil.getInstance().destory(this);
    }

    /**
     * 初始化广播
     */
    private void initBroadcast() {
        // The null check keeps repeated calls from registering a second receiver; onDestroy
        // unregisters it.
        if (receiver == null) {
            receiver = new RefreshViewReceiver();
            IntentFilter filter = new IntentFilter();
            // Each of these three actions makes RefreshViewReceiver mark the current resume as
            // handled and reload the list.
            filter.addAction("refresh_attention");
            filter.addAction("refresh_attention_detail");
            filter.addAction("update_open_setting_status");
            LocalBroadcastManager.getInstance(mcApp).registerReceiver(receiver, filter);
        }
    }

    /**
     * Moves the title bar down by the status bar height and sizes the header background to that
     * height plus 44 dp, so the background covers both bars.
     */
    private void initTopHeight() {
        int statusBarHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        mTopLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mTopBgView.getLayoutParams();
        params1.height = statusBarHeight + AppUtil.dip2px(this, 44);
        mTopBgView.setLayoutParams(params1);
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.resume_viewpager);
        mTopLayout = findViewById(R.id.resume_head_title_view);
        mTopBgView = findViewById(R.id.resume_head_bg);
        mTitleRightView = findViewById(R.id.title_right_view);
        mTitleIV1 = findViewById(R.id.title_iv1);
        mTitleIV2 = findViewById(R.id.title_iv2);
        mTitleIV3 = findViewById(R.id.title_iv3);
        mTitleTV = findViewById(R.id.resume_title_tv);
        emptyView = findViewById(R.id.empty);
        mBackView = findViewById(R.id.back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setTitleShow(boolean rs) {
        // INVISIBLE rather than GONE keeps the title's space in the layout.
        mTitleTV.setVisibility(rs ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initData() {
        getResumeInfo(false);
        initBroadcast();
    }

    public void onRefresh() {
        // Paging is disabled for the duration of the refresh; both onNext and onError turn it back
        // on.
        viewPager.setScanScroll(false);
        getResumeInfo(true);
    }

    public String getEng() {
        // While a language change is pending, the chosen languageEnum is sent; otherwise the
        // current status string from ResumeLanguageUtil is sent.
        return getChangeLanguage() ? ResumeLanguageUtil.getInstance().getLanguageStatusString(getChangeLanguageEnum())
                : ResumeLanguageUtil.getInstance().getLanguageStatusString();
    }

    public boolean getLoading() {
        return loading;
    }

    private void getResumeInfo(boolean isRefresh) {
        if (loading)
            return;
        loading = true;
        // A first load hides the pager behind the loading view; a refresh keeps the current pages
        // on screen.
        if (!isRefresh) {
            emptyView.setLoadingView();
            viewPager.setVisibility(View.GONE);
        }
        // getEng is evaluated once, when the request is made, so later language changes do not
        // affect a request already sent.
        mcApp.httpApi.getResumeList(new BaseSubscriber<HttpResult<RtResumeList>>(this, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The destroyed screen's views are not touched, and loading is left as it is.
                if (isFinish) {
                    return;
                }
                loading = false;
                loadFail();
                if (viewPager != null) {
                    viewPager.setScanScroll(true);
                }
                stopRefresh(isRefresh, false);
                // A failed load during a language change clears the handled-resume marker with an
                // empty id, and the pending change is dropped.
                if (getChangeLanguage()) {
                    ResumeCommonUtil.setHandledResume("", false);
                }
                setChangeLanguage(false);
            }

            @Override
            public void onNext(HttpResult<RtResumeList> stringHttpResult) {
                if (isFinish) {
                    return;
                }
                loading = false;
                viewPager.setScanScroll(true);
                // A status other than "1", or missing data, counts as a failure: the failed view
                // with retry is shown and any refreshing fragments are told the refresh did not
                // succeed.
                if (stringHttpResult == null || !stringHttpResult.getStatus().equals("1")) {
                    loadFail();
                    stopRefresh(isRefresh, false);
                    return;
                }
                if (stringHttpResult.getData() == null) {
                    loadFail();
                    stopRefresh(isRefresh, false);
                    return;
                }
                // A non-empty list replaces the contents of resumeList in place rather than
                // assigning a new list object.
                if (stringHttpResult.getData().resumeList != null
                        && stringHttpResult.getData().resumeList.size() > 0) {
                    resumeList.clear();
                    resumeList.addAll(stringHttpResult.getData().resumeList);
                    // Only a refresh after the pager exists takes the update path; the first load,
                    // or a retry before any pager was built, goes to initPage.
                    if (isRefresh && pageHasInit) {
                        tabPagerAdapter.notifyDataSetChanged();
                        if (deleteResume) {
                            viewPager.setCurrentItem(0, false);
                            deleteResume = false;
                        }
                        if (addResume) {
                            // The newest resume is taken to be the one with the highest numeric
                            // id: ids "7", "12", "9" sort to 7, 9, 12, so orderPos is 12 and
                            // created becomes the index of "12" in resumeList, here 1.
                            int[] order = new int[resumeList.size()];
                            for (int i = 0; i < resumeList.size(); i++) {
                                order[i] = Integer.parseInt(resumeList.get(i).resumeid);
                            }
                            Arrays.sort(order);
                            int orderPos = order[order.length - 1];
                            int created = 0;
                            for (int i = 0; i < resumeList.size(); i++) {
                                if (String.valueOf(orderPos).equals(resumeList.get(i).resumeid)) {
                                    created = i;
                                }
                            }
                            viewPager.setCurrentItem(created, false);
                            addResume = false;
                        }
                        setTitleImageSum(resumeList.size());
                        // Each fragment is matched to the fresh list by its resumeid; a fragment
                        // whose resume no longer appears gets no reload.
                        for (FixedPagerAdapter.ItemObject obj : tabPagerAdapter.getItemObject()) {
                            if (obj != null) {
                                MyResumeFragment resumeFragment = (MyResumeFragment) obj.fragment;
                                ResumeListHeadModel model = getModelUsedId(((ResumeListHeadModel) obj.t).resumeid);
                                if (model != null) {
                                    resumeFragment.getResumeDetail(model, isRefresh);
                                }
                            }
                        }
                    } else {
                        initPage();
                    }
                } else {
                    // 此处无简历数据，跳新建简历的界面
                    XmlHolder.getUser().has_resume = 2;
                    // Before leaving for the create screen, the language state is released and the
                    // user record, with has_resume set to 2, is saved through PreferencesManager.
                    destroyLanguage();
                    PreferencesManager.putEx(mcApp, XmlHolder.getUser());
                    showActivity(CreateResumeActivity.class);
                    finish();
                }
            }
        }, getEng());
    }

    /**
     * Linear search by resumeid; returns null when the id is not in the latest list.
     */
    private ResumeListHeadModel getModelUsedId(String resumeId) {
        for (ResumeListHeadModel model : resumeList) {
            if (model.resumeid.equals(resumeId)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Runs only for a refresh once an adapter exists, telling each fragment the refresh ended;
     * every caller in this class passes false for rs.
     */
    private void stopRefresh(boolean isRefresh, boolean rs) {
        if (tabPagerAdapter != null && isRefresh) {
            for (FixedPagerAdapter.ItemObject obj : tabPagerAdapter.getItemObject()) {
                if (obj != null) {
                    MyResumeFragment resumeFragment = (MyResumeFragment) obj.fragment;
                    resumeFragment.onRefreshFinish(rs);
                }
            }
        }
    }

    private void loadFail() {
        LogUtil.print("activity do loadFail");
        if (emptyView != null) {
            // Retry goes through onRefresh, that is getResumeInfo(true), so the failed view is not
            // replaced by the loading view; if the pager was never built, a successful retry still
            // builds it through initPage.
            emptyView.setLoadingFailed(new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    onRefresh();
                }
            });
        }
    }

    /**
     * getResumeInfo hides the pager on a first load and never shows it again, so the pager stays
     * hidden until this method is called.
     */
    public void loadSuccess(String rsname) {
        setTitle(rsname);
        emptyView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    public int getResumeListSize() {
        return resumeList.size();
    }

    private void initPage() {
        // The flag is set before the pager is built, so any later refresh takes the update path.
        pageHasInit = true;
        if (resumeList != null) {
            setTitleImageSum(resumeList.size());
            initViewPager();
        }
    }

    public boolean getChangeLanguage() {
        return changeLanguage;
    }

    public void setChangeLanguage(boolean status) {
        changeLanguage = status;
    }

    public ResumeLanguageEnum getChangeLanguageEnum() {
        return languageEnum;
    }

    public void setChangeLanguageEnum(ResumeLanguageEnum enm) {
        languageEnum = enm;
    }

    private void initViewPager() {
        tabPagerAdapter = new MyFixedPagerAdapter(getSupportFragmentManager(), resumeList);
        viewPager.setAdapter(tabPagerAdapter);
        // Keeps three pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(currentPos);
        setTitleImageBg(currentPos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPos follows the page so that refreshes and results act on the resume
                // shown; the new title is set but stays hidden until setTitleShow(true) is called.
                currentPos = position;
                setTitle(resumeList.get(currentPos).rsmname);
                setTitleShow(false);
                setTitleImageBg(position);
            }
        });
    }

    /**
     * There are only three indicator dots: none shown for 0 or 1 resume, two for 2, three for
     * more; for example, p = 2 hides the third.
     */
    private void setTitleImageSum(int p) {
        if (p <= 1) {
            mTitleRightView.setVisibility(View.GONE);
        } else {
            mTitleRightView.setVisibility(View.VISIBLE);
        }
        if (p == 2) {
            mTitleIV3.setVisibility(View.GONE);
        }
        if (p > 2) {
            mTitleIV3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only positions 0 to 2 have a branch, so for a higher position the dots keep their previous
     * state.
     */
    private void setTitleImageBg(int pos) {
        if (pos == 0) {
            mTitleIV1.setImageResource(R.drawable.my_resume_page_big);
            mTitleIV2.setImageResource(R.drawable.my_resume_page_small);
            mTitleIV3.setImageResource(R.drawable.my_resume_page_small);
        }
        if (pos == 1) {
            mTitleIV1.setImageResource(R.drawable.my_resume_page_small);
            mTitleIV2.setImageResource(R.drawable.my_resume_page_big);
            mTitleIV3.setImageResource(R.drawable.my_resume_page_small);
        }
        if (pos == 2) {
            mTitleIV1.setImageResource(R.drawable.my_resume_page_small);
            mTitleIV2.setImageResource(R.drawable.my_resume_page_small);
            mTitleIV3.setImageResource(R.drawable.my_resume_page_big);
        }
    }

    public void refreshResumeList() {
        // The shown resume is marked with setHandledResume(id, true) before the list is reloaded.
        ResumeCommonUtil.setHandledResume(resumeList.get(currentPos).resumeid, true);
        getResumeInfo(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_EDIT && resultCode == RESULT_OK) {
            // A reload happens only when there is a resume to mark; a non-empty "message" extra is
            // then shown in a one-button dialog.
            if (resumeList.size() > 0) {
                ResumeCommonUtil.setHandledResume(resumeList.get(currentPos).resumeid, true);
                getResumeInfo(true);
            }
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("message"))) {
                showDialog(null, data.getStringExtra("message"), "确定", (alertDialog -> {
                    alertDialog.dismiss();
                }));
            }
        }
        if (requestCode == GOTO_SETTING) {
            // 12：简历已删除
            if (resultCode == ResumeSettingActivity.DELETE_RESUME) {
                deleteResume = true;
                getResumeInfo(true);
            }
            // 11：简历已新增
            if (resultCode == ResumeSettingActivity.ADD_RESUME) {
                addResume = true;
                getResumeInfo(true);
            }
            // Plain RESULT_OK from settings marks the current resume as handled and reloads the
            // list, as the edit case does.
            if (resultCode == RESULT_OK) {
                ResumeCommonUtil.setHandledResume(resumeList.get(currentPos).resumeid, true);
                getResumeInfo(true);
            }
        }
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so onReceive can use resumeList and the
     * views directly.
     */
    private class RefreshViewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again against the three registered actions before marking the
            // current resume and reloading.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("refresh_attention")
                        || intent.getAction().equals("refresh_attention_detail")
                        || intent.getAction().equals("update_open_setting_status")) {
                    ResumeCommonUtil.setHandledResume(resumeList.get(currentPos).resumeid, true);
                    getResumeInfo(true);
                }
            }
        }
    }

}
