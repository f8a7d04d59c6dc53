/*
 * Runs a resume-creation wizard whose pages are fragments in a view pager, starting from a loading
 * view while the presenter fetches career info and dictionary data. When career info arrives,
 * whether any job intention exists sets hasJobApply. That flag decides whether a fourth page is
 * appended, which guide overlay shows and where the wizard ends. Save callbacks from the presenter
 * move to the next page through setCurrentType, and the last save opens MyResumeActivity and
 * finishes. Dictionary results feed the wheel popup, and a popup request made before the data is
 * ready is stored and replayed once it arrives.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.util.JobAttentionUtil;
import cn.meldetro.app.resume.adapter.CreateResumeViewPagerAdapter;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.fragment.CreateResumeFirstFragment;
import cn.meldetro.app.resume.fragment.CreateResumeFourthFragment;
import cn.meldetro.app.resume.fragment.CreateResumeSecondFragment;
import cn.meldetro.app.resume.fragment.CreateResumeThirdFragment;
import cn.meldetro.app.resume.model.CreateResumeFace;
import cn.meldetro.app.resume.presenter.CreateOrEditPresenter;
import cn.meldetro.app.resume.util.DictUtil;
import cn.meldetro.app.resume.util.FirstIntoCreateResumeTeachShared;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.ResumeWheelPopWindow;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.NoScrollViewPager;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the view for CreateOrEditPresenter and the host that the wizard fragments call back
 * into.
 */
public class CreateResumeActivity extends MCBaseActivity implements CreateResumeFace, CreateOrEditContract.createResumeView {

    public NoScrollViewPager viewPager;
    /**
     * Holds the first three pages from initData; showData appends the fourth only when no job
     * intention exists.
     */
    private List<Fragment> pageList = new ArrayList<>();
    private CreateResumeFirstFragment firstFragment;
    private CreateResumeSecondFragment secondFragment;
    private CreateResumeThirdFragment thirdFragment;
    private CreateResumeFourthFragment fourthFragment;
    private CreateResumeViewPagerAdapter resumeViewPagerAdapter;
    public CommonTopView topView;

    private EmptyView mEmptyView ;
    public CreateOrEditContract.createOrEditResumePresenter mPresenter;

    /**
     * Mirrors the pager index set by setCurrentType; goBackButtonClick relies on it to pick the
     * right fragment cast.
     */
    private int mCurrentPage = 0;
    /**
     * Stays empty until baseInformationSuccess stores the id returned after the first page is
     * saved.
     */
    public String resumeid = "";
    public ResumeWheelPopWindow resumeWheelPopWindow;
    /**
     * Together with the two fields below, this remembers a popup request that showPop could not
     * serve yet, so getDictSuccess can replay it.
     */
    private boolean needShowPop = false;
    private String nowDictType = "";
    private String nowSelectDictString = "";
    /**
     * Maps each salary-type display value to its code; if two entries share a value, the later one
     * wins.
     */
    public HashMap<String, String> salarytypelist = new HashMap<>();

    private LinearLayout mGuide ;
    private LinearLayout mGuideWithOutJob ;
    private FirstIntoCreateResumeTeachShared teachShared;

    /**
     * 是否已有求职意向；为false时在第三页之后追加第四页
     */
    public boolean hasJobApply = false;
    public boolean hasJobExperience = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_resume_layout);
        keyboardHide(findViewById(android.R.id.content));

    }

    @Override
    public void initViews() {
        topView = findViewById(R.id.create_resume_topview);
        topView.setGoBackVisible(true);
        viewPager = findViewById(R.id.create_resume_viewpager);
        mEmptyView = findViewById(R.id.create_resume_empty);
        mGuide = findViewById(R.id.create_resume_guide_map);
        mGuideWithOutJob = findViewById(R.id.create_resume_guide_map_without_job);

    }

    @Override
    public void initData() {
        // The pager stays hidden behind the loading view until getCareerSuccess calls
        // loading(false) or getCareerFail shows the retry state.
        loading(true);
        mPresenter = new CreateOrEditPresenter(this);
        mPresenter.getCareerInfo(this,"c");
        teachShared = new FirstIntoCreateResumeTeachShared(this);
        firstFragment = new CreateResumeFirstFragment();
        secondFragment = new CreateResumeSecondFragment();
        thirdFragment = new CreateResumeThirdFragment();
        fourthFragment = new CreateResumeFourthFragment();
        // Only three pages are added here; the fourth has to wait for the career answer, because
        // it depends on hasJobApply.
        pageList.add(firstFragment);
        pageList.add(secondFragment);
        pageList.add(thirdFragment);
        // The adapter starts without pages; showData hands it pageList through update once the
        // page count is known.
        resumeViewPagerAdapter = new CreateResumeViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(resumeViewPagerAdapter);
        // Index 0 only scrolls the pager, since setCurrentType refreshes fragments only for pages
        // 1 to 3.
        setCurrentType(0);
        mPresenter.getDictInfo(this,"01",
                DictUtil.makeDictString("degree",
                        "salarytype",
                        "yearsalary",
                        "monthsalary",
                        "jobstatus"));
        resumeWheelPopWindow = new ResumeWheelPopWindow(this);
        // Only a "degree" selection is acted on, and it goes to the second page; other types are
        // ignored here.
        resumeWheelPopWindow.setOnSureClickListener(new ResumeWheelPopWindow.SureClickListener() {
            @Override
            public void onSureClick(String type, ResumeOneDict selectItem) {
                if (type.equals("degree")){
                    secondFragment.setEducationItem(selectItem);
                }
            }
        });

        // Dismissing either guide calls teachShared.initShared, hides the overlay and restores the
        // white status bar that replaced the grey one showData set.
        mGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teachShared.initShared();
                mGuide.setVisibility(View.GONE);
                setStatusBar(Color.parseColor("#ffffff"));
            }
        });

        mGuideWithOutJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teachShared.initShared();
                mGuideWithOutJob.setVisibility(View.GONE);
                setStatusBar(Color.parseColor("#ffffff"));

            }
        });
    }

    /**
     * Messages are handled on the looper of the thread that builds the activity, so saveData runs
     * on a later pass after getCareerSuccess has finished showData.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            saveData((RtManagementCareer) msg.obj);
        }
    };

    /**
     * Runs only when ResumeLanguageUtil reports Chinese. It saves the first element of
     * current_info as detail history and the full intention list as attention history.
     */
    private void saveData(RtManagementCareer data){
        if (ResumeLanguageUtil.getInstance().isChinese()) {
            JobAttentionUtil.saveAttentionDetailHistory(mcApp, data.current_info.get(0),"job_attention_detail");
            JobAttentionUtil.saveAttentionHistory(mcApp, data.intentionlist,"job_attention");
        }
    }

    /**
     * Must run only after hasJobApply is set from the career response, since the page count, the
     * titles and the chosen guide all depend on it.
     */
    private void showData() {
        if (!hasJobApply){
            //           没有求职意向时，在此处将第四页添加到数据源中
            pageList.add(fourthFragment);
        }
        if (resumeViewPagerAdapter != null){
            resumeViewPagerAdapter.update(pageList);
        }
        if (null != firstFragment) {
            firstFragment.updateTitle(hasJobApply);
        }
        // Keeping every page off-screen-alive means none of them is destroyed while the user moves
        // through the wizard. That is 3 pages with a job intention and 4 without.
        viewPager.setOffscreenPageLimit(pageList.size());
        if (null != secondFragment) {
            secondFragment.updateTitle(hasJobApply);
        }
        if (null != thirdFragment) {
            thirdFragment.updateTitle(hasJobApply);
        }

        /*****
         * 第一次进入时显示引导页面
         */
        if (teachShared.getValue()){
            if (hasJobApply){

                mGuide.setVisibility(View.GONE);
                mGuideWithOutJob.setVisibility(View.VISIBLE);
            }else {
                mGuideWithOutJob.setVisibility(View.GONE);
                mGuide.setVisibility(View.VISIBLE);
            }
            setStatusBar(Color.parseColor("#bfbfbf"));

        }else {
            mGuide.setVisibility(View.GONE);
            mGuideWithOutJob.setVisibility(View.GONE);
        }
    }

    /**
     * If the popup can already show this type (resumeShowWindow returns true), nothing is pending.
     * Otherwise a progress dialog appears, the request is stored and the dictionaries are fetched
     * again, and getDictSuccess reopens the popup.
     */
    public void showPop(String type,String selectItem){
        if (resumeWheelPopWindow.resumeShowWindow(type, selectItem)){
            needShowPop = false;
        }else {
            showLoadingProgressDialog("加载中");
            nowDictType = type;
            nowSelectDictString = selectItem;
            needShowPop = true;
            mPresenter.getDictInfo(this,"01",
                    DictUtil.makeDictString("degree",
                            "salarytype",
                            "yearsalary",
                            "monthsalary",
                            "jobstatus"));
        }
    }

    /**
     * Scrolls the pager and re-renders the target page's data. Page 3 is refreshed only when no
     * job intention exists, which is the only case in which a fourth page is present.
     */
    public void setCurrentType(int type){
        mCurrentPage = type;
        viewPager.setCurrentItem(type);
        switch (mCurrentPage){
            case 1:
                //基础数据页面需要重新进行渲染
                secondFragment.setData();
                break;
            case 2:
                //基础数据页面需要重新进行渲染
                thirdFragment.setData();
                break;
            case 3:
                if (!hasJobApply) {
                    fourthFragment.setData();
                }
                break;
            default:

        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Called after the first page saves. It marks the cached user as having a resume, persists
     * that user, keeps the new resume id and advances to page 1.
     */
    @Override
    public void baseInformationSuccess(String resumeid) {
        //修改是否拥有简历
        XmlHolder.getUser().has_resume = 1;
        PreferencesManager.putEx(mcApp, XmlHolder.getUser());
        this.resumeid = resumeid;
        firstFragment.saveSuccess();
        setCurrentType(1);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Toggles between the loading view and the pager, so exactly one of the two is visible.
     */
    public void loading(boolean is){
        if (is){
            viewPager.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadingView();
        }else{
            mEmptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The retry action shows the loading view again and reissues both the career and the
     * dictionary requests that initData made.
     */
    public void loadingFail(){
        mEmptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                loading(true);
                mPresenter.getCareerInfo(CreateResumeActivity.this,"c");
                mPresenter.getDictInfo(CreateResumeActivity.this,"01",
                        DictUtil.makeDictString("degree",
                                "salarytype",
                                "yearsalary",
                                "monthsalary",
                                "jobstatus"));
            }
        });
    }
    @Override
    public void saveSuccess(final int type,final String moduleid) {
        // Page changes and activity launches touch views, so the callback is moved onto the UI
        // thread in case the presenter calls it from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type){
                    // A type 1 save is the second page, so the wizard moves on to index 2.
                    case 1:
                        secondFragment.saveSuccess(moduleid);
                        setCurrentType(2);
                        break;
                    // With a job intention the third page is the last one and the wizard ends
                    // here. Without one it moves on to the fourth page.
                    case 2:
                        if (hasJobApply) {
                            showActivity(MyResumeActivity.class);
                            finish();
                        }else {
                            thirdFragment.saveSuccess(moduleid);
                            setCurrentType(3);
                        }
                        break;

                    // The fourth page's saved model is stored as a single attention, and a local
                    // "refresh_attention" broadcast is sent before leaving.
                    case 3:
                        JobAttentionUtil.saveSingleAttention(mcApp, fourthFragment.saveModel, "job_attention");
                        sendLocalBroadcast(CreateResumeActivity.this,"refresh_attention");
                        showActivity(MyResumeActivity.class);
                        finish();
                        break;
                    default:
                }
            }
        });

    }

    @Override
    public void getDictSuccess(RtDict dict) {
        // A null or empty salarytype list leaves the map unchanged, but the dict is still passed
        // to the popup below.
        if (null != dict && null != dict.salarytype && dict.salarytype.size() > 0){
            for (ResumeOneDict oneDict : dict.salarytype){
                salarytypelist.put(oneDict.value,oneDict.code);
            }
        }
        if (resumeWheelPopWindow != null) {
            resumeWheelPopWindow.setData(dict);
            if (needShowPop) {
                resumeWheelPopWindow.resumeShowWindow(nowDictType, nowSelectDictString);
            }
        }
    }

    @Override
    public void getCareerSuccess(RtManagementCareer obj) {
        loading(false);
        // A non-empty intention list means a job intention already exists. In that case the
        // intentions are also saved to history through the handler after showData has run.
        if (obj.intentionlist != null && obj.intentionlist.size() > 0){
            hasJobApply = true;
            showData();
            Message message = new Message();
            message.obj = obj;
            handler.sendMessage(message);
        }else {
            hasJobApply = false;
            showData();
        }
    }

    @Override
    public void getCareerFail() {
        loadingFail();
    }

    @Override
    public void saveFail(String message) {
        showShortToast(message);
    }

    @Override
    public void setPresenter(CreateOrEditContract.createOrEditResumePresenter presenter) {
        this.mPresenter = presenter;
    }


    /**
     * Does not call super, so neither this activity nor its base classes add anything to the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to whichever fragment the adapter reports as current, so a page
        // that started another activity receives its result.
        if (resumeViewPagerAdapter != null && resumeViewPagerAdapter.mCurrentFragment != null){
            resumeViewPagerAdapter.mCurrentFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard(this);
        if (handler != null){
            handler.removeMessages(0);
            // Passing null removes every pending message and callback, so a queued saveData cannot
            // run after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void goBackButtonClick() {
        if (resumeViewPagerAdapter != null && resumeViewPagerAdapter.mCurrentFragment != null) {
            // Each cast assumes the adapter's current fragment is the page type at index
            // mCurrentPage. needSaveData is left to decide what leaving that page means.
            switch (mCurrentPage) {
                case 0:
                    ((CreateResumeFirstFragment) resumeViewPagerAdapter.mCurrentFragment).needSaveData();
                    break;
                case 1:
                    ((CreateResumeSecondFragment) resumeViewPagerAdapter.mCurrentFragment).needSaveData();
                    break;
                case 2:
                    ((CreateResumeThirdFragment) resumeViewPagerAdapter.mCurrentFragment).needSaveData();
                    break;
                case 3:
                    ((CreateResumeFourthFragment) resumeViewPagerAdapter.mCurrentFragment).needSaveData();
                    break;
                default:
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same page-specific path as the top-bar back button and is
        // reported as handled. Every other key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return false;
    }
}
