/*
 * Loads one resume's details and shows them as a pull-to-refresh list inside MyResumeActivity.
 * newInstance stores the resume head in the arguments, and initView reads the resume id from it,
 * builds the adapter and starts the first load. A successful load rebuilds the shared list in a
 * fixed section order and refreshes the adapter; a failed one shows a retry view. hasGetData
 * blocks overlapping loads, isFinish drops responses that arrive after destroy, and
 * isVisibleToUser limits which fragment updates the activity's title and language state. Adapter
 * callbacks open other screens, switch language, or call the open-status and refresh endpoints.
 */
package cn.meldetro.app.resume.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityMyResume;
import cn.meldetro.app.elite.util.JobAttentionUtil;
import cn.meldetro.app.jobattention.AddOrEditJobAttention;
import cn.meldetro.app.jobattention.ManagementJobAttention;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.resume.EditResumeInfoActivity;
import cn.meldetro.app.resume.MyResumeActivity;
import cn.meldetro.app.resume.ResumeSettingActivity;
import cn.meldetro.app.resume.adapter.MyResumeAdapter;
import cn.meldetro.app.resume.model.AddEditFace;
import cn.meldetro.app.resume.model.EvaluateModel;
import cn.meldetro.app.resume.model.MyHeadModel;
import cn.meldetro.app.resume.model.ResumeListType;
import cn.meldetro.app.resume.util.ReloadTextView;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListBaseModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtRefreshResume;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeDetail;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.widget.timeSeletor.Utils.YearMonthUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The TYPE_ constants that tag each list entry are inherited from the implemented interfaces, so
 * the adapter can tell head, section and evaluate rows apart.
 */
public class MyResumeFragment extends BaseFragment implements ResumeListType, AddEditFace {

    /**
     * The adapter gets this same list instance in initRV, so loads clear and refill it in place
     * rather than replacing it. refreshResume relies on the evaluate entry being last.
     */
    private List<ResumeListBaseModel> list = new ArrayList<>();
    private MyResumeAdapter myResumeAdapter;
    /**
     * One head model is reused across every load and is also handed to the settings screen, so its
     * fields always reflect the most recent successful response.
     */
    private MyHeadModel myHeadModel = new MyHeadModel();
    /**
     * Set in onAttach by a cast, so this fragment can only be hosted by MyResumeActivity; a
     * different host fails with a ClassCastException.
     */
    private MyResumeActivity activity;
    private RecyclerView myResumeRV;
    private RefreshLayout refreshLayout;
    private EmptyView emptyView;
    /**
     * Stays empty until initView reads it from the arguments. Every request and the adapter use
     * this value, so it must be set before initRV runs.
     */
    private String resumeId = "";
    /**
     * Set in onDestroy so that network callbacks arriving later return early instead of touching
     * views or the activity.
     */
    private boolean isFinish = false;
    /**
     * True while a detail request is in flight and cleared in both callbacks. It also blocks a
     * language switch while a load is running.
     */
    private boolean hasGetData = false;
    /**
     * Mirrors setUserVisibleHint. Only the visible page pushes its title or language change to the
     * shared activity.
     */
    private boolean isVisibleToUser;
    /**
     * The head model travels as a Serializable argument, so it is still available when the
     * fragment is recreated.
     */
    public static MyResumeFragment newInstance(ResumeListHeadModel resumeListHeadModel) {

        MyResumeFragment fragment = new MyResumeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("resumeHead", resumeListHeadModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (MyResumeActivity) context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.my_resume_fragment;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the page becomes visible it jumps back to the first row. Before initRV has run
        // this does nothing, because myResumeRV is still null.
        if (isVisibleToUser) {
            scrollToTop();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The flag is set before super so that any callback that completes from now on sees the
        // fragment as finished.
        isFinish = true;
        super.onDestroy();
    }

    /**
     * Walks the view tree depth first and asks every ReloadTextView leaf to reload its text, so
     * views that are already inflated pick up a language change without being rebuilt.
     */
    public static void updateViewLanguage(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view;
            for (int i = 0, j = parentView.getChildCount(); i < j; i++) {
                View childView = parentView.getChildAt(i);
                updateViewLanguage(childView);
            }
        } else {
            if (view instanceof ReloadTextView) {
                ((ReloadTextView) view).reloadLanguage();
            }
        }
    }

    @Override
    public void initView(Bundle bundle) {
        LogUtil.print("do initView");

        YearMonthUtil.getCurrentYearOneMonth();
        // A default head is used when there are no arguments. In that case resumeId stays empty
        // and the request is sent with an empty id.
        ResumeListHeadModel head = new ResumeListHeadModel();
        if (getArguments() != null) {
            head = (ResumeListHeadModel) getArguments().getSerializable("resumeHead");
            if (head != null) {
                resumeId = head.resumeid;
            }
        }
        emptyView = mLayout.findViewById(R.id.my_resume_empty);
        refreshLayout = mLayout.findViewById(R.id.resume_refresh_layout);
        // A manual pull and autoRefresh() both land here, and both delegate the reload to the
        // activity.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            LogUtil.print("refreshLayout activity.doRefresh()");
            activity.onRefresh();
        });

        // initRV must run before getResumeDetail, because onNext notifies myResumeAdapter, and
        // after resumeId is read, because the adapter captures it.
        initRV();
        getResumeDetail(head, false);
    }

    public void getResumeDetail(final ResumeListHeadModel resumeListHeadModel, final boolean isRefresh) {
        // A call made while a load is pending, or before onAttach, is ignored rather than queued.
        if (hasGetData || activity == null) {
            return;
        }
        hasGetData = true;
        // The request carries the resume id and the activity's current language choice from
        // getEng(). Both callbacks run through BaseSubscriber.
        activity.mcApp.httpApi.getResumeDetail(new BaseSubscriber<HttpResult<RtResumeDetail>>(this.activity, false, false) {

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (isFinish) {
                    return;
                }
                // The guard is cleared so that the retry button or a later pull can start a new
                // load.
                hasGetData = false;
                // A language switch marked this resume as handled in onChangeENClick, and a failed
                // load clears that mark again.
                if (activity.getChangeLanguage()) {
                    ResumeCommonUtil.setHandledResume(resumeId, false);
                }
                // Only the visible page resets the pending switch and reports success with an
                // empty name, which ends the activity's loading state for this attempt.
                if (isVisibleToUser) {
                    activity.setChangeLanguage(false);
                    activity.loadSuccess("");
                }
                loadFail(isRefresh);
            }

            @Override
            public void onNext(HttpResult<RtResumeDetail> httpResult) {
                LogUtil.print("getResumeDetail success");
                if (isFinish) {
                    return;
                }
                hasGetData = false;

                // A response counts as success only when its status is "1" and it carries data.
                // Any other response falls through to loadFail.
                if (httpResult != null && httpResult.getStatus().equals("1") && httpResult.getData() != null) {
                    //重新设置当前语言
                    ResumeLanguageUtil.getInstance().setChangeLanguage(activity, activity.getChangeLanguageEnum());
                    // The list is rebuilt with seven entries in this order: head, work, project,
                    // education, certificate, IT skill (tagged TYPE_LANGUAGE) and evaluate. A
                    // section whose server list is null or empty still gets its entry.
                    list.clear();
                    myHeadModel.type = TYPE_HEAD;
                    myHeadModel.resumeListHeadModel = resumeListHeadModel;
                    myHeadModel.accountinfo = httpResult.getData().accountinfo;
                    myHeadModel.baseinfo = httpResult.getData().baseinfo;
                    myHeadModel.intention = httpResult.getData().intention;
                    // Job intentions are cached only when the interface is Chinese and at least
                    // one intention exists.
                    if (myHeadModel.intention != null && myHeadModel.intention.size() > 0 && ResumeLanguageUtil.getInstance().isChinese()) {
                        JobAttentionUtil.saveAttentionHistory(activity.mcApp, myHeadModel.intention, "job_attention");
                    }

                    // The four job-status fields are copied into a career model, which is cached
                    // under a Chinese or an English key depending on the current language.
                    if (myHeadModel.accountinfo != null) {
                        ResumeCareerInfoModel resumeCareerInfoModel = new ResumeCareerInfoModel();
                        resumeCareerInfoModel.current_situation = myHeadModel.accountinfo.current_situation;
                        resumeCareerInfoModel.current_situation_str = myHeadModel.accountinfo.current_situation_str;
                        resumeCareerInfoModel.entrytime = myHeadModel.accountinfo.entrytime;
                        resumeCareerInfoModel.entrytime_str = myHeadModel.accountinfo.entrytime_str;
                        if (ResumeLanguageUtil.getInstance().isChinese()) {
                            JobAttentionUtil.saveAttentionDetailHistory(activity.mcApp, resumeCareerInfoModel, "job_attention_detail");
                        } else {
                            JobAttentionUtil.saveAttentionDetailEnHistory(activity.mcApp, resumeCareerInfoModel, "job_attention_detail_en");
                        }
                    }

                    list.add(myHeadModel);
                    ResumeListBaseModel resumeListBaseModel = new ResumeListBaseModel();
                    resumeListBaseModel.itemList = httpResult.getData().work;
                    resumeListBaseModel.type = TYPE_WORK;
                    list.add(resumeListBaseModel);

                    ResumeListBaseModel project = new ResumeListBaseModel();
                    project.itemList = httpResult.getData().project;
                    project.type = TYPE_PROJECT;
                    list.add(project);

                    ResumeListBaseModel education = new ResumeListBaseModel();
                    education.itemList = httpResult.getData().education;
                    education.type = TYPE_EDUCATION;
                    list.add(education);

                    ResumeListBaseModel certificate = new ResumeListBaseModel();
                    certificate.itemList = httpResult.getData().certification;
                    certificate.type = TYPE_CREDENTIAL;
                    list.add(certificate);

                    ResumeListBaseModel itskill = new ResumeListBaseModel();
                    itskill.itemList = httpResult.getData().itskill;
                    itskill.type = TYPE_LANGUAGE;
                    list.add(itskill);

                    EvaluateModel evaluateModel = new EvaluateModel();
                    evaluateModel.evaluate = httpResult.getData().baseinfo.selfintro;
                    evaluateModel.resumeUpdateTime = httpResult.getData().updatetime;
                    evaluateModel.type = TYPE_EVALUATE;
                    list.add(evaluateModel);
                    // The activity title shows the resume name, and only from the page the user is
                    // looking at.
                    if(isVisibleToUser){
                        activity.loadSuccess(myHeadModel.resumeListHeadModel.rsmname);
                    }
                    myResumeAdapter.notifyDataSetChanged();

                    // Already-inflated text is relabelled only on the visible page. On a hidden
                    // page the change flag stays set until that page loads while visible.
                    if (activity.getChangeLanguage()) {
                        if (isVisibleToUser) {
                            updateViewLanguage(activity.findViewById(android.R.id.content));
                            activity.setChangeLanguage(false);
                        }
                    }
                    onRefreshFinish(true);

                    // The handled mark is cleared 100 ms after the data is bound, rather than
                    // right away.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ResumeCommonUtil.setHandledResume(resumeId, false);
                        }
                    }, 100);

                } else {
                    loadFail(isRefresh);
                }

            }
        }, resumeId, activity.getEng());
    }

    /**
     * The refresh animation is stopped only for pull-driven loads. The empty view's retry goes
     * through the activity, the same path a pull takes.
     */
    private void loadFail(boolean isRefresh) {
        LogUtil.print("fragment do loadFail");
        if (isRefresh) {
            onRefreshFinish(false);
        }
        if (emptyView != null) {
            emptyView.setLoadingFailed(new EmptyView.Refresh() {
                @Override
                public void doRefresh() {
                    activity.onRefresh();
                }
            });
        }
    }

    private void initRV() {
        myResumeAdapter = new MyResumeAdapter(list, resumeId);
        myResumeAdapter.setOnInfoClick(new MyResumeAdapter.onInfoClick() {
            @Override
            public void onSettingClick() {
                // The resume count is updated just before the head model is serialized, so the
                // settings screen sees the current number of resumes.
                myHeadModel.resumeSize = activity.getResumeListSize();
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", myHeadModel);
                activity.showActivity(ResumeSettingActivity.class, bundle, MyResumeActivity.GOTO_SETTING);

            }

            @Override
            public void onPreviewClick() {
                Bundle bundle = new Bundle();
                bundle.putString("resumeId", resumeId);
                activity.showActivity(ActivityMyResume.class, bundle);
            }

            @Override
            public void onRefreshClick(String openStatus) {
                // Status "3" asks the user first. Confirming sets the status to "0" through
                // setResumeStatus, which then refreshes the resume; any other status refreshes it
                // directly.
                if (openStatus.equals("3")) {
                    activity.showDialog(null, "您的简历当前完全保密，刷新后无法让更多招聘方看到，是否将简历设置为对所有公开？", "暂不", "确定", new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog alertDialog) {
                            setResumeStatus();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    refreshResume();
                }
            }

            @Override
            public void onInfoClick() {
                Bundle bundle = new Bundle();
                bundle.putString("resumeId", resumeId);
                // The editor opens with request code 101 on the activity, so its result goes to
                // MyResumeActivity.
                activity.showActivity(EditResumeInfoActivity.class, bundle, 101);
            }

            @Override
            public void onIntentionClick(int requestCode, List<ResumeCareerModel> intention) {
                // Code 102 opens intention management and 101 opens an empty add screen. Any other
                // code does nothing.
                if (requestCode == 102) {
                    ManagementJobAttention.gotoManagementJobAttention(activity, intention);
                }

                if (requestCode == 101) {
                    AddOrEditJobAttention.gotoAddJobAttention(activity, true);
                }
            }

            @Override
            public void onChangeENClick() {
                // The switch is ignored when the device is offline, a switch is already pending,
                // this fragment is loading, or the activity reports it is loading.
                if (!UsefulApi.checkNetworkState(activity) || activity.getChangeLanguage()) {
                    return;
                }
                if (hasGetData) {
                    return;
                }
                if (activity.getLoading()) {
                    return;
                }

                // The pending flag, the handled mark and the target language are recorded before
                // the refresh starts. getResumeDetail reads them when the response arrives.
                activity.setChangeLanguage(true);
                ResumeCommonUtil.setHandledResume(resumeId, true);
                activity.setChangeLanguageEnum(ResumeLanguageUtil.getInstance().getChangeLanguage());

                scrollToTop();
                // autoRefresh fires the same listener as a manual pull, so the reload runs through
                // activity.onRefresh.
                refreshLayout.autoRefresh();
            }
        });
        myResumeRV = mLayout.findViewById(R.id.my_resume_rv);
        myResumeRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event re-evaluates whether the activity title should be shown.
                scrollToTop(recyclerView);
            }
        });
        myResumeRV.setLayoutManager(new LinearLayoutManager(activity));
        myResumeRV.setAdapter(myResumeAdapter);
    }

    private void scrollToTop() {
        if (myResumeRV != null) {
            myResumeRV.scrollToPosition(0);
        }
    }

    /**
     * Looks only at the first attached child and at its blue head view. Rows without that view
     * leave the title unchanged.
     */
    private void scrollToTop(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getChildCount() > 0) {
            View childAt = recyclerView.getChildAt(0);
            if (childAt != null) {
                View blueHead = childAt.findViewById(R.id.resume_blue_head_view);
                if (blueHead != null) {
                    int visibleHeight = isVisibleLocal(blueHead);

                    // A negative visible top is taken to mean the header is off screen, so the
                    // activity title is shown. A top of zero or more hides the title.
                    if (visibleHeight < 0) {
                        activity.setTitleShow(true);
                    } else {
                        activity.setTitleShow(false);
                    }
                }
            }
        }
    }

    /**
     * Only the top edge of the visible rectangle is returned. The boolean result of
     * getLocalVisibleRect is not used.
     */
    private static int isVisibleLocal(View view) {
        Rect r = new Rect();
        view.getLocalVisibleRect(r);
        return r.top;
    }


    /**
     * @param isSuccess 刷新是否成功
     */
    public void onRefreshFinish(boolean isSuccess) {
        // The null check covers calls from the activity that arrive before initView has found the
        // refresh layout.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(isSuccess);
        }
    }

    private void setResumeStatus() {
        // Sends "0" as the new open status for this resume. On status "1" it reloads the
        // activity's resume list and then refreshes this resume; any other status shows the server
        // message.
        activity.mcApp.httpApi.editOpenStatus(new BaseSubscriber<HttpResult>(this.activity, "保存中", false) {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        activity.refreshResumeList();
                        refreshResume();
                    } else {
                        activity.showShortToast(httpResult.getMsg());
                    }
                } else {
                    activity.showShortToast(activity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, "0");

    }

    private void refreshResume() {
        // After a successful refresh, only the update time on the evaluate row changes, and only
        // that row is redrawn instead of the whole list.
        activity.mcApp.httpApi.refreshResume(new BaseSubscriber<HttpResult<RtRefreshResume>>(this.activity, true, false) {
            @Override
            public void onError(Throwable error) {
                super.onError(error);

            }

            @Override
            public void onNext(HttpResult<RtRefreshResume> httpResult) {
                if (httpResult != null && httpResult.getStatus().equals("1")) {
                    activity.showShortToast("简历刷新成功");
                    // The new time is written only when the last entry is an EvaluateModel. After
                    // a successful load the list holds seven entries, so index 6 is checked.
                    if (list.get(list.size() - 1) != null && list.get(list.size() - 1) instanceof EvaluateModel) {
                        ((EvaluateModel) list.get(list.size() - 1)).resumeUpdateTime = httpResult.getData().lastupdate;
                    }
                    // Redraws the adapter's last position with a non-null payload. A successful
                    // load puts the evaluate entry there.
                    myResumeAdapter.notifyItemChanged(myResumeAdapter.getItemCount() - 1, "局部刷新");
                } else {
                    if (httpResult != null) {
                        activity.showShortToast(httpResult.getMsg());
                    } else {
                        activity.showShortToast("简历刷新失败");
                    }
                }
            }
        }, resumeId);
    }

}
