/*
 * Shows one job's detail as a page inside ActivityJobDetail's pager and drives its apply and chat
 * buttons through a JobDetailContract presenter. Loading runs loadData, then the presenter answers
 * with setDetailInfo, LoadingFail or showExpireView; on the normal path setDetailInfo asks for
 * recommended jobs and showRecommendJobList renders the page, while the message path renders
 * inside setDetailInfo itself. Applying runs getResumeList, then showResumeSelect, a resume
 * picker, applyJob or applyForJob, a callback, and getRecommendJob, which may offer five more jobs
 * for bulk applying. Shared state lives in the host activity (readId, modjobs, showJobDialog,
 * mRightView) and in XmlHolder.getOther().collect_id, the persisted set of applied case ids. Each
 * view callback posts its work with runOnUiThread, so it can be called from any thread.
 */
package cn.meldetro.app.elite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.adapter.AdapterJobDetail;
import cn.meldetro.app.elite.ctrl.JobDetailContract;
import cn.meldetro.app.elite.ctrl.JobDetailPresenter;
import cn.meldetro.app.elite.view.JobDetailResumeSelectPopupWindow;
import cn.meldetro.app.elite.view.JobRecommendPopupWindow;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.app.nimchat.SessionHelper;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModLocalJob;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtJobDetail;
import cn.meldetro.ctrl.models.RtRecommendJob;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DateUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Acts both as the click listener for the bottom buttons and as the contract view; the presenter
 * built in initData hands itself back through setPresenter.
 */
public class FragmentJobDetail extends LazyLoadFragment implements View.OnClickListener,JobDetailContract.View {

    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * type throws ClassCastException.
     */
    private ActivityJobDetail mActivity;
    public JobDetailContract.Presenter mPresenter;
    private AdapterJobDetail mAdapter;
    private RecyclerView mRecycleview;
    public TextView mChatBtn;
    public TextView mApplyBtnll;
    public TextView mApplyBtn;
    private LinearLayout mBottomLayout;
    public JobDetailResumeSelectPopupWindow resumeSelectPopupWindow;
    /**
     * Apply status string from the detail response. "0" and "3" are shown as not applied, and
     * applyJobCallback sets "2" locally; onClick skips applying only for "2", so other values such
     * as "1" still request the resume list.
     */
    public String isapply = "";
    private EmptyView mEmptyLayout;
    /**
     * Pager position read from the "num" argument and passed back to the activity for the title,
     * collect status and share icon of this page.
     */
    private int mFragmentPos;
    /**
     * Job case id from the "cid" argument; it keys the detail request, the recommendation requests
     * and the activity's readId list.
     */
    private String caseid = "";

    /**
     * Recommendations shown under the detail by the adapter; the message path clears it so no
     * recommendations are shown there.
     */
    private List<ModJob> recommendJobs = new ArrayList<>();
    public boolean isFromMessage = false;
    public String spyid = "";
    public String objectid = "";
    /**
     * Used only on the message path: 0 means the user may still apply with mApplyBtn, 1 means
     * already applied, and applyForJobCallback sets 2 after a successful apply, which also blocks
     * further clicks.
     */
    public int hasApply = 0;
    public boolean isFromHunter = false;

    public ModSpyInfo spyInfo;
    /**
     * Becomes true once the page rendered or showed the expired view; setUserVisibleHint marks the
     * case as read only after this.
     */
    private boolean isLoadSuccess = false;
    private boolean isVisibleToUser;
    public ModJob modJob;
    /**
     * Whether the activity's right view should be visible for this page; checked in
     * setNeedInVisibleShare.
     */
    private boolean needVisibleShare = false;
    /**
     * Set in onDestroy so a late showResumeSelect result opens no popup on a destroyed page.
     */
    private boolean fragmentDestroy = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (ActivityJobDetail) context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_job_detail;
    }

    /**
     * The second parameter carries the case id string, stored under "cid"; initView reads both
     * arguments back.
     */
    public static FragmentJobDetail newInstance(int num,String modJob) {
        FragmentJobDetail fragment = new FragmentJobDetail();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("cid", modJob);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView(Bundle arguments) {
        // With no arguments the page falls back to position 0 and an empty case id.
        mFragmentPos = getArguments() != null ?getArguments().getInt("num"):0;
        caseid = getArguments() != null ?getArguments().getString("cid"):"";

        mRecycleview = (RecyclerView) mLayout.findViewById(R.id.job_detail_recylerview);
        mChatBtn = (TextView) mLayout.findViewById(R.id.job_detail_chat_bottom);
        mApplyBtnll = (TextView) mLayout.findViewById(R.id.job_detail_apply_bottom_ll);
        mApplyBtn = (TextView) mLayout.findViewById(R.id.job_detail_apply_bottom);
        mBottomLayout = (LinearLayout) mLayout.findViewById(R.id.job_detail_bottom_layout);
        mEmptyLayout = (EmptyView) mLayout.findViewById(R.id.job_detail_empty);

        // Both apply buttons and the chat button share onClick, which tells them apart by view id.
        mApplyBtnll.setOnClickListener(this);
        mApplyBtn.setOnClickListener(this);
        mChatBtn.setOnClickListener(this);

        // Runs after the views are found because initData attaches the layout manager and adapter
        // to mRecycleview.
        initData();
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A case counts as read only when the page is both visible and loaded; if loading finishes
        // while visible, showRecommendJobList or showExpireView add it instead. The contains check
        // keeps the id from being added twice.
        if(isVisibleToUser && isLoadSuccess) {
            if(!mActivity.readId.contains(caseid))
                mActivity.readId.add(caseid);
        }
    }

    private void initData() {
        isFromHunter = mActivity.isFromHunter;
        // Copies the activity's flag into the field and branches on the copied value; spyid and
        // objectid are only taken over when it is true and otherwise stay empty.
        if (  isFromMessage = mActivity.isFromMessage) {
            spyid = mActivity.spyid;
            objectid = mActivity.objectid;
        }
        // the presenter registers itself through setPresenter
        new JobDetailPresenter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecycleview.setLayoutManager(layoutManager);
        mAdapter = new AdapterJobDetail(mActivity);
        mRecycleview.setAdapter(mAdapter);
        mAdapter.setOnClick(new AdapterJobDetail.onClick() {
            @Override
            public void openMap(ModJob job) {
                // 跳转所在地图
                ActivityJobDetailMap.gotoActivityJobDetailMap(mActivity,job);
            }

            @Override
            public void openCompanyIntroduction(String companyid) {
                NewCompanyActivity.gotoNewCompanyActivity(mActivity,modJob,modJob.companyname,isjycase);
            }

            @Override
            public void gotoHunterDetail(ModSpyInfo spyInfo) {
                // When the detail was opened from a hunter's page, finishing returns there instead
                // of opening another hunter page on top.
                if (isFromHunter) {
                    mActivity.finish();
                } else {
                    ActivityNewHunterDetail.gotoActivityHunterDetail(mActivity,spyInfo.spyid, 0, 0);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.job_detail_chat_bottom:
                // Coming from a message, the chat button closes this screen instead of starting a
                // new chat session.
                if (isFromMessage) {
                    mActivity.finish();
                    return;
                }
                // If the NIM client is not logged in, a login is requested first; success
                // continues with handleGoChat and failure or exception shows a toast, each hopped
                // onto the UI thread.
                if (NIMClient.getStatus() != StatusCode.LOGINED) {
                    mActivity.mcApp.nimHttpUtil.nimYxLoginStatus(mActivity, new NimHttpUtil.HelperRequestCallback() {
                        @Override
                        public void onSuccess(int uid) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleGoChat();
                                }
                            });
                        }
                        @Override
                        public void onFailed(int code) {//登录失败
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, R.string.nim_message_exception, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        @Override
                        public void onException(Throwable ex) {//登录异常
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, R.string.nim_message_exception, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                } else {
                    handleGoChat();
                }

                break;
            // Wide apply button used for normal cases; the last argument false marks this as the
            // non-message apply path.
            case R.id.job_detail_apply_bottom_ll: {
                // 应聘
                if (!isapply.equals("2")) {
                    mPresenter.getResumeList(mActivity.mcApp, modJob,spyid,objectid,false);
                }
            }
            break;
            case R.id.job_detail_apply_bottom: {
                    // On the message path the apply request passes true and is sent only while
                    // hasApply is 0; the return leaves onClick so the isapply check below never
                    // runs for it.
                    if (isFromMessage && !TextUtils.isEmpty(objectid)) {

                        if (hasApply == 0) {
                            mPresenter.getResumeList(mActivity.mcApp, modJob,spyid,objectid,true);
                        }
                        return;
                    }

                    if (!isapply.equals("2")) {
                        mPresenter.getResumeList(mActivity.mcApp, modJob,spyid,objectid,false);
                    }
                }

            break;
        }
    }

    /**
     * Chat needs the profile check from InfoUtil; with a resume already on file it goes straight
     * to gotoChat, otherwise it shows a loading dialog and asks the presenter for the resume list
     * through the one-argument overload.
     */
    public void handleGoChat() {
        boolean hasInfo = InfoUtil.hasInfo(mActivity.mcApp);
        if (hasInfo) {
            // modJob must be loaded here; _hasresume is copied from the detail response in
            // setDetailInfo.
            if (modJob._hasresume.equals("1")) {
                gotoChat();
            } else {
                mActivity.showLoadingProgressDialog("加载中");
                mPresenter.getResumeList(mActivity.mcApp);
            }
        } else {
            // This exact text is matched in showErrorDialog, which then offers a button to the
            // profile editor.
            showErrorDialog("个人中心姓名或公司为空，请完善后再沟通");
        }
    }

    @Override
    public void gotoChat() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without hunter info from the detail response nothing happens.
                if (spyInfo == null)
                    return;
                mActivity.closeLoadingProgress();
                // A hunter without a yunxin id is registered first; yunxinRegisterSuccess stores
                // the id and opens the session. With no network nothing is requested.
                if (TextUtils.isEmpty(spyInfo.yunxinid)) {
                    boolean isNetAvailable = UsefulApi.checkNetworkState(mActivity);
                    if (isNetAvailable) {
                        mActivity.showLoadingProgressDialog("加载中");
                        mPresenter.registerYunXin(mActivity.mcApp,spyInfo);
                    }

                } else {
                    startP2PSession();
                }
            }
        });
    }

    private void startP2PSession() {
        Bundle bundle = new Bundle();
        // The job is broadcast locally under "auto_duty" before the P2P chat with the hunter's
        // yunxin id opens.
        bundle.putSerializable("job", modJob);
        mActivity.sendLocalBroadcast(mActivity, "auto_duty", bundle);
        SessionHelper.startHunterChatP2PSession(mActivity, spyInfo.yunxinid,modJob);

    }

    @Override
    protected void loadData() {
        // Called by the lazy-load base class; the answer arrives in setDetailInfo, LoadingFail or
        // showExpireView.
        mEmptyLayout.setLoadingView();
        mPresenter.getDetailInfo(mActivity.mcApp,caseid);
    }

    @Override
    public void setPresenter(JobDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setDetailInfo(final RtJobDetail rt) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The server's case replaces modJob; the resume flag and the current time are
                // stored on it, and the activity's modjobs map keeps it under its caseid.
                modJob = rt.caseinfo;

                modJob._hasresume = rt.hasresume;
                mActivity.modjobs.put(modJob.caseid, modJob);

                modJob.looktime = System.currentTimeMillis();
                // A response without hunter info keeps any spyInfo from an earlier load.
                if (rt.spyinfo != null) {
                    spyInfo = rt.spyinfo;
                }
                isapply = rt.isapply;
                // An empty or null favcaseid gives _collectType 1, any other value gives 2.
                if (TextUtils.isEmpty(rt.favcaseid)) {
                    modJob._collectType = 1;
                }else {
                    modJob._collectType = 2;
                }

                //如果是从NIM过来
                if (isFromMessage && !TextUtils.isEmpty(objectid)) {
                    // The message path renders right here and skips recommendations: isapply "0"
                    // or "3" gives hasApply 0 with the blue apply button, while for example "1"
                    // gives 1 and the grey applied button. The job is also saved to the local
                    // database before returning.
                    isjycase = true;
                    recommendJobs.clear();
                    mApplyBtnll.setVisibility(View.GONE);
                    mChatBtn.setText("继续沟通");
                    mChatBtn.setBackgroundResource(R.drawable.common_button_blue_bg);
                    if (isapply.equals("0") || isapply.equals("3"))
                        hasApply = 0;
                    else
                        hasApply = 1;
                    if (hasApply == 0) {
                        mApplyBtn.setText("应聘");
                        mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.blue_0f82e4));
                        mApplyBtn.setBackgroundResource(R.drawable.common_button_little_blue_bg);
                    } else {
                        mApplyBtn.setText("已应聘");
                        mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                        mApplyBtn.setBackgroundResource(R.drawable.common_button_grey_bg);
                    }
                    mAdapter.setData(modJob, spyInfo, recommendJobs);
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mActivity.setFragmentTitle(true, mFragmentPos);
                    mActivity.setCollectStatus(mFragmentPos);
                    needVisibleShare = true;
                    mActivity.mcApp.localDB.safePutOne_without_sync(ModLocalJob.changeToLocalJob(modJob));
                    return;
                }

                // On the normal path rendering waits for the recommendation result in
                // showRecommendJobList, which also sets isLoadSuccess.
                mPresenter.getRecommendJobList(mActivity.mcApp,caseid);
            }
        });

    }

    /**
     * True on the message path or when the case's isjycase is 1; passed to the company page.
     */
    private boolean isjycase = false;

    @Override
    public void showRecommendJobList(final RtRecommendJob rtRecommendJob) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read marking is repeated here because setUserVisibleHint may have run before the
                // load finished.
                if(isVisibleToUser) {
                    if(!mActivity.readId.contains(caseid))
                        mActivity.readId.add(caseid);
                }
                mActivity.mcApp.localDB.saveJobHistoryList(modJob);
                isLoadSuccess = true;


                // The list is replaced only for a result of 0; a null or failed response keeps the
                // previous list and the page still renders.
                if (rtRecommendJob != null && rtRecommendJob.result.intValue() == 0) {
                    recommendJobs.clear();
                    recommendJobs.addAll(Arrays.asList(rtRecommendJob.list));

                }

                // A case with isjycase other than 1 shows only the wide button and hides mApplyBtn
                // and chat. For example isapply "3" gives the blue apply label and "1" the grey
                // applied label.
                if (modJob.isjycase.intValue() != 1) {
                    isjycase = false;
                    // 普通猎头
                    mApplyBtnll.setVisibility(View.VISIBLE);
                    mApplyBtn.setVisibility(View.GONE);
                    mChatBtn.setVisibility(View.GONE);

                    if (isapply.equals("0") || isapply.equals("3")) {
                        mApplyBtnll.setText("申请职位");
                        mApplyBtnll.setTextColor(mActivity.getResources().getColor(R.color.white));
                        mApplyBtnll.setBackgroundResource(R.drawable.common_button_blue_bg);
                    } else {
                        mApplyBtnll.setText("已申请");
                        mApplyBtnll.setTextColor(mActivity.getResources().getColor(R.color.white));
                        mApplyBtnll.setBackgroundResource(R.drawable.common_button_grey_bg);
                    }
                } else {  // 聪明猎头
                    // For isjycase 1 the narrow apply button and the chat button keep their layout
                    // visibility, and only their text and colors change.
                    isjycase = true;
                    if (isapply.equals("0") || isapply.equals("3")) {
                        mApplyBtn.setText("申请职位");
                        mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.blue_0f82e4));
                        mApplyBtn.setBackgroundResource(R.drawable.common_button_little_blue_bg);
                    } else {
                        mApplyBtn.setText("已申请");
                        mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                        mApplyBtn.setBackgroundResource(R.drawable.common_button_grey_bg);
                    }

                    mChatBtn.setText(R.string.go_to_chat);
                }
                mAdapter.setData(modJob,spyInfo,recommendJobs);
                mBottomLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                mActivity.setFragmentTitle(true,mFragmentPos);
                mActivity.setCollectStatus(mFragmentPos);//设置收藏状态，已经加载成功才设置状态
                needVisibleShare = true;
            }
        });

    }

    /**
     * The right view shows only when this page loaded successfully and its position matches; for
     * example a loaded page at position 2 asked with position 3 hides it.
     */
    public void setNeedInVisibleShare(int position) {
        if(needVisibleShare && mFragmentPos == position) {
            mActivity.mRightView.setVisibility(View.VISIBLE);
        } else {
            mActivity.mRightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void LoadingFail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.closeLoadingProgress();
                needVisibleShare = false;
                mActivity.setFragmentTitle(false,mFragmentPos);
                mEmptyLayout.setVisibility(View.VISIBLE);
                // The retry action shows the loading view and requests the same case id again.
                mEmptyLayout.setEmptyViewShow(R.string.fail_load, R.drawable.offline_icon, new EmptyView.Refresh() {
                    @Override
                    public void doRefresh() {
                        mEmptyLayout.setLoadingView();
                        mPresenter.getDetailInfo(mActivity.mcApp,caseid);
                    }
                },true);
            }
        });
    }

    @Override
    public void showLoadingProgress(final String str) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showLoadingProgressDialog(str);
            }
        });

    }

    @Override
    public void showExpireView() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An expired case still counts as loaded, so it can be marked read, but it hides
                // the share icon and offers no retry.
                isLoadSuccess = true;
                if(isVisibleToUser) {
                    if(!mActivity.readId.contains(caseid))
                        mActivity.readId.add(caseid);
                }
                mActivity.closeLoadingProgress();
                needVisibleShare = false;
                mActivity.setFragmentTitle(false,mFragmentPos);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mEmptyLayout.setEmptyViewShow(R.string.job_expire, R.drawable.kong_pic,null,false);
            }
        });
    }

    @Override
    public void showResumeSelect(final List<ModResume> mResumeList) {
        // Results arriving after onDestroy or without an activity are dropped.
        if (fragmentDestroy) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pager swiping is turned off while the resume picker is shown.
                mActivity.mViewPager.setNoScroll(true);
                mActivity.closeLoadingProgress();
                // The popup and its listener are created once; later calls only show it with the
                // new list.
                if (resumeSelectPopupWindow == null) {
                    resumeSelectPopupWindow = new JobDetailResumeSelectPopupWindow(mActivity);
                    resumeSelectPopupWindow.setSureClickListener(new JobDetailResumeSelectPopupWindow.SureClick() {
                        @Override
                        public void sureClick(String resumeId,int reslanguage) {
                            // The picker's language 1 is sent as "2"; any other value goes as its
                            // decimal string, for example 0 becomes "0".
                            if (reslanguage == 1) {
                                resumelanguage = "2";
                            }else
                                resumelanguage = String.valueOf(reslanguage);

                            // Message path applies with spyid and objectid through applyForJob;
                            // every other case applies through applyJob with the loaded job.
                            if (isFromMessage && !TextUtils.isEmpty(objectid)) {
                                mPresenter.applyForJob(mActivity.mcApp,caseid,spyid,resumeId,objectid,resumelanguage);
                            } else {  // 其他情况申请
                                mPresenter.applyJob(mActivity.mcApp,modJob,resumeId,resumelanguage);
                            }
                        }
                    });
                }
                resumeSelectPopupWindow.showWindow(mResumeList);
            }
        });

    }

    @Override
    public void yunxinRegisterSuccess(final String uuid) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.closeLoadingProgress();
                spyInfo.yunxinid = uuid;
                startP2PSession();
            }
        });

    }


    /**
     * Resume used for the last apply; the recommendation popup reuses it for bulk applying.
     */
    private String resumeId = "";

    /**
     * Language code of the last apply, set by the picker and replaced by the callback's value.
     */
    String resumelanguage;
    @Override
    public void applyForJobCallback(final RtBase rt,final String  resumeid,final String language) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The resume id is stored even when the response is null.
                resumeId = resumeid;

                if (rt == null) {
                    mActivity.closeLoadingProgress();
                    mActivity.showShortToast("操作失败");
                    return;
                }
                resumelanguage = language;

                // A result of 0 and error code "101" are both handled as applied: hasApply becomes
                // 2, the case id is added to collect_id and persisted, and getRecommendJob runs
                // with type 1 using errinfo as toast text.
                if (rt.result == 0) {  // 为0时需要提示推荐其他职位
                    hasApply = 2;
                    XmlHolder.getOther().collect_id.add(modJob.caseid);
                    PreferencesManager.putEx(mActivity.mcApp, XmlHolder.getOther());

                    getRecommendJob(1, rt.errinfo);
                } else if (rt.errcode.equals("101")) {
                    hasApply = 2;
                    XmlHolder.getOther().collect_id.add(modJob.caseid);
                    PreferencesManager.putEx(mActivity.mcApp, XmlHolder.getOther());

                    getRecommendJob(1, rt.errinfo);
                } else {
                    mActivity.closeLoadingProgress();
                    showErrorDialog(rt.errinfo);
                }
            }
        });
    }

    @Override
    public void applyJobCallback(final RtBase rt,final String resumeid,final String language) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resumeId = resumeid;

                if (rt == null) {
                    mActivity.closeLoadingProgress();
                    mActivity.showShortToast("操作失败");
                    return;
                }
                resumelanguage = language;
                // isapply "2" makes onClick ignore further apply taps; type 2 selects the
                // normal-path labels in setBottomStatus.
                if (rt.result == 0) {
                    isapply = "2";

                    XmlHolder.getOther().collect_id.add(modJob.caseid);
                    PreferencesManager.putEx(mActivity.mcApp, XmlHolder.getOther());

                    getRecommendJob(2, rt.errinfo);
                } else {
                    mActivity.closeLoadingProgress();
                    showErrorDialog(rt.errinfo);
                }
            }
        });
    }

    /**
     * Jobs for the bulk-apply popup; each fetch appends to it and onActivityResult prunes applied
     * ones.
     */
    private List<ModJob> recommendDuty = new ArrayList<ModJob>();
    private JobRecommendPopupWindow jobRecommendPopupWindow;

    private void getRecommendJob(final int type, final String errInfo) {
        // Recommendations are fetched only if showJobDialog's show flag is set or checkOutTime
        // reports its stored time past the 7 limit; otherwise only the bottom buttons update.
        if (mActivity.showJobDialog.getShowValue() || DateUtils.checkOutTime(mActivity.showJobDialog.getTimeValue(), 7)) {
            mActivity.mcApp.httpUtil.getJobRecommendJob(caseid, new SameExecute.HttpBack<RtRecommendJob>() {
                @Override
                public void onHttpBack(final RtRecommendJob rt, int code, String msg) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Bottom buttons update before the popup check, so they change even
                            // when no popup appears.
                            setBottomStatus(type, errInfo);

                            if (rt != null && rt.result == 0) {  // 请求正常
                                // More than 4 means at least 5, matching the subList(0, 5) in
                                // showJobRecommendPopWindow.
                                if (rt.list != null && rt.list.length > 4) { // 如果大于4条数据再显示窗口
                                    List<ModJob> modJobs = Arrays.asList(rt.list);
                                    // Appends rather than replaces, so after two applies the popup
                                    // still shows the first five collected.
                                    recommendDuty.addAll(modJobs);
                                    showJobRecommendPopWindow();
                                }
                            }
                        }
                    });
                }
            });
        } else {
            setBottomStatus(type, errInfo);
        }
    }


    private void setBottomStatus(int type, String errInfo) {
        mActivity.closeLoadingProgress();
        // Type 1 is the message path: the toast shows errinfo or a default success text and
        // mApplyBtn turns grey. Type 2 picks the button by isjycase, matching
        // showRecommendJobList.
        if (type == 1) {
            if (TextUtils.isEmpty(errInfo)) {
                mActivity.showShortToast("应聘成功");
            } else {
                mActivity.showShortToast(errInfo);
            }
            mApplyBtn.setText("已应聘");
            mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
            mApplyBtn.setBackgroundResource(R.drawable.common_button_grey_bg);

        } else {
            mActivity.showShortToast("申请成功");
            if (modJob.isjycase.intValue() != 1) {
                mApplyBtnll.setText("已申请");
                mApplyBtnll.setTextColor(mActivity.getResources().getColor(R.color.white));
                mApplyBtnll.setBackgroundResource(R.drawable.common_button_grey_bg);
            } else {
                mApplyBtn.setText("已申请");
                mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                mApplyBtn.setBackgroundResource(R.drawable.common_button_grey_bg);
            }
        }
    }

    private void showJobRecommendPopWindow() {
        if (recommendDuty.size() >= 5) {
            if (jobRecommendPopupWindow == null) {
                jobRecommendPopupWindow = new JobRecommendPopupWindow(mActivity);
            }
            // Stores the show time in seconds, which the time check in getRecommendJob reads on
            // the next apply.
            mActivity.showJobDialog.initShared(true, System.currentTimeMillis() / 1000);
            jobRecommendPopupWindow.setData(recommendDuty.subList(0, 5));
            jobRecommendPopupWindow.showWindow();
            jobRecommendPopupWindow.setSureClickListener(new JobRecommendPopupWindow.SureClick() {
                @Override
                public void sureClick(final List<ModJob> modJobs) {
                    // The counter sits in a one-element array so the callbacks can change it; it
                    // is only incremented on the UI thread, and the popup closes once every
                    // response is counted, whether each apply succeeded or not.
                    final int[] count = {0};
                    showLoadingProgress("申请中");
                    for (final ModJob job : modJobs) {
                        // Every selected job is applied with the stored resume and language,
                        // passing its own isjycase.
                        mActivity.mcApp.httpUtil.applyJob(job.caseid, resumeId, resumelanguage,job.isjycase, new SameExecute.HttpBack<RtBase>() {
                            @Override
                            public void onHttpBack(RtBase rt, int code, String msg) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        count[0]++;
                                        if (count[0] == modJobs.size()) {  // 申请完毕
                                            mActivity.closeLoadingProgress();
                                            jobRecommendPopupWindow.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collect status and apply labels refresh on each return to this page, such as after
        // applying elsewhere.
        mActivity.refreshCollectStatus(mFragmentPos);
        refreshCollectBottom();
    }

    @Override
    public void showErrorInfo(final String info) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.closeLoadingProgress();
                showErrorDialog(info);
            }
        });
    }

    @Override
    public void closeLoadingPro() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.closeLoadingProgress();
            }
        });

    }

    @Override
    public void showToast(final String resumeNull) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showShortToast(resumeNull);
            }
        });
    }

    public void showErrorDialog(String errinfo) {
        // No dialog once the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // An empty or null message shows the generic failure dialog with one OK button.
        if (TextUtils.isEmpty(errinfo)) {
            mActivity.showDialog(null, "操作失败", R.string.common_text_ok,null);
        } else {
            if (errinfo.equals(mActivity.getResources().getString(R.string.no_personal_info_H5))) {
                mActivity.showDialog(null, errinfo, R.string.common_text_cancel, R.string.go_to_create_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        mActivity.showActivity(CreateResumeActivity.class);
                    }
                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            // The edit page is opened with request code 1010.
            if (errinfo.equals("个人中心姓名或公司为空，请完善后再沟通")) {
                mActivity.showDialog(null, errinfo, R.string.common_text_cancel, R.string.go_to_edit_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        //进入个人中心的编辑页面
                        EditMyCenterActivity.goMyCenterActivity(mActivity, 1010);
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else if (errinfo.equals("请先创建一份简历再发消息")) {
                mActivity.showDialog(null, errinfo, R.string.common_text_cancel, R.string.go_to_create_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        mActivity.showActivity(CreateResumeActivity.class);
                    }
                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }else {
                mActivity.showDialog(null, errinfo, R.string.common_text_ok,null);
            }
        }
    }

    private void refreshCollectBottom() {// 加载页，申请跳转刷新状态
        // Before the detail loads there is no case id to check.
        if (modJob == null) return;
        // Any case id in the persisted collect_id shows the applied label: mApplyBtn on the
        // message path, the wide button for isjycase other than 1, and mApplyBtn otherwise.
        if (XmlHolder.getOther().collect_id.contains(modJob.caseid)) {
            if (isFromMessage && !TextUtils.isEmpty(objectid)) {
                mApplyBtn.setText("已应聘");
                mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                mApplyBtn.setBackgroundResource(R.drawable.common_button_grey_bg);
            } else if (modJob.isjycase.intValue() != 1) {
                mApplyBtnll.setText("已申请");
                mApplyBtnll.setTextColor(mActivity.getResources().getColor(R.color.white));
                mApplyBtnll.setBackgroundResource(R.drawable.common_button_grey_bg);
            } else {
                mApplyBtn.setText("已申请");
                mApplyBtn.setTextColor(mActivity.getResources().getColor(R.color.white));
                mApplyBtn.setBackgroundResource(R.drawable.common_button_grey_bg);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 carries ids to mark selected in the adapter when the result is
        // ELITE_LIST_RESULT; the popup is pruned for any result code.
        if (requestCode == 1001) {
            if (resultCode == ActivityJobDetail.ELITE_LIST_RESULT) {
                if (data != null) {
                    List<String> languagesId = data.getStringArrayListExtra("ids");
                    if (languagesId != null && languagesId.size() >0) {
                        for (String key : languagesId) {
                            mAdapter.setSelect(key);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // 推荐职位窗口打开时，去掉已经申请过的职位
            if (jobRecommendPopupWindow != null && jobRecommendPopupWindow.isShow()) {
                // 已经申请的职位id
                HashSet<String> collectIds = XmlHolder.getOther().collect_id;

                // Iterates over a copy so removing from recommendDuty throws no
                // ConcurrentModificationException.
                List<ModJob> clone = new ArrayList<>(recommendDuty);
                for (ModJob item : clone) {
                    if (collectIds.contains(item.caseid)) {
                        recommendDuty.remove(item);
                    }
                }
                // Refills with the first five or closes; for example 6 jobs with 2 applied leaves
                // 4, so the popup is dismissed.
                if (recommendDuty.size() >= 5) {
                    jobRecommendPopupWindow.setData(recommendDuty.subList(0, 5));
                } else {
                    jobRecommendPopupWindow.dismiss();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag stops later showResumeSelect calls, and both popups are closed so
        // neither stays on screen after the page is gone.
        fragmentDestroy = true;
        if (resumeSelectPopupWindow != null && resumeSelectPopupWindow.isShow()) {
            resumeSelectPopupWindow.popDismiss();
        }

        if (jobRecommendPopupWindow != null && jobRecommendPopupWindow.isShow()) {
            jobRecommendPopupWindow.dismiss();
        }
    }

}
