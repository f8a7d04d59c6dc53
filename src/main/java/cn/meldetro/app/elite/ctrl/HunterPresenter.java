/*
 * Each method here sends one request, either through httpApi with a BaseSubscriber or through
 * httpUtil with an HttpBack, and turns the reply into a call on the view. One constructor binds
 * the list view and the other binds the detail view, and each registers this presenter on its
 * view. Only the bound view's field is set, so getHunterList needs the first constructor and the
 * remaining methods need the second. Success means status "1" for HttpResult replies and result 0
 * for HttpBack replies.
 */
package cn.meldetro.app.elite.ctrl;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.hunter.RtEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtHunterDutySelect;
import cn.meldetro.ctrl.httpnew.model.hunter.RtTagHunter;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtHasComplain;
import cn.meldetro.ctrl.models.RtHunter;
import cn.meldetro.ctrl.models.RtHunterDetail;
import cn.meldetro.ctrl.models.RtHunterJob;
import cn.meldetro.ctrl.models.RtResume;
import cn.meldetro.ctrl.models.RtYunXin;

public class HunterPresenter implements HunterContract.Presenter{
    /**
     * Set only by the list constructor, and detailView only by the detail constructor.
     */
    private HunterContract.View view;
    private HunterContract.DetailView detailView;

    public HunterPresenter(HunterContract.View view){
        this.view = view;
        this.view.setPresenter(this);
    }

    public HunterPresenter(HunterContract.DetailView view){
        this.detailView = view;
        this.detailView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getHunterList(MCBaseActivity mcBaseActivity, String hunter, int pageIndex) {
        // The subscriber is passed first, then the hunter argument and page index.
        mcBaseActivity.mcApp.httpApi.getHunterList(new BaseSubscriber<HttpResult<RtHunter>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                view.LoadingFail();
            }

            @Override
            public void onNext(HttpResult<RtHunter> rtHunterHttpResult) {
                super.onNext(rtHunterHttpResult);
                // A non-empty spycaselist is shown, a null or empty one gives the empty state, and
                // a null reply or any status other than "1" reports failure.
                if (null != rtHunterHttpResult && rtHunterHttpResult.getStatus().equals("1")){
                    if (null != rtHunterHttpResult.getData().spycaselist && rtHunterHttpResult.getData().spycaselist.size() > 0){
                        view.showHunterList(rtHunterHttpResult.getData());
                    }else {
                        view.showEmpty();
                    }
                }else {
                    view.LoadingFail();
                }
            }
        }, hunter, pageIndex);
    }

    @Override
    public void getDetailInfo(MCBaseActivity mcBaseActivity, String spyId){
        mcBaseActivity.mcApp.httpApi.getHunterDetail(spyId, new BaseSubscriber<HttpResult<RtHunterDetail>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                detailView.LoadingFail();
            }

            @Override
            public void onNext(HttpResult<RtHunterDetail> rtHunterDetailHttpResult) {
                super.onNext(rtHunterDetailHttpResult);
                if (null != rtHunterDetailHttpResult && rtHunterDetailHttpResult.getStatus().equals("1") && null != rtHunterDetailHttpResult.getData()){

                    // The nested spyinfo is filled in with the flags that arrive alongside it in
                    // the payload, so the view gets a single object.
                    ModSpyInfo spyinfo = rtHunterDetailHttpResult.getData().spyinfo;
                    spyinfo._hidestatus = rtHunterDetailHttpResult.getData().hidestatus;
                    spyinfo._hasresume = rtHunterDetailHttpResult.getData().hasresume;
                    spyinfo._focusstatus = rtHunterDetailHttpResult.getData().focusstatus;
                    spyinfo._userevaluatestatus = rtHunterDetailHttpResult.getData().userevaluatestatus;

                    // spydata is optional. Its counts and active time are copied only when
                    // present, otherwise spyinfo keeps the values it arrived with.
                    if (rtHunterDetailHttpResult.getData().spydata != null){
                        spyinfo.resumecount = rtHunterDetailHttpResult.getData().spydata.resumecount;
                        spyinfo.browsehisnum = rtHunterDetailHttpResult.getData().spydata.browsehisnum;
                        spyinfo.applyhandlerate = rtHunterDetailHttpResult.getData().spydata.applyhandlerate;
                        spyinfo.spyactivetime = rtHunterDetailHttpResult.getData().spydata.spyactivetime;
                    }
                    detailView.setDetailInfo(spyinfo);
                }else {
                    detailView.LoadingFail();
                }
            }
        });
    }

    @Override
    public void registerYunXin(MCApplication application, ModSpyInfo spyInfo) {
        application.httpUtil.hunterYunXin(spyInfo, new SameExecute.HttpBack<RtYunXin>() {
            @Override
            public void onHttpBack(RtYunXin backObject, int code, String message) {
                // Only result 0 counts as success. The returned yunxinid goes to the view for
                // chat.
                if (backObject != null && backObject.result == 0){
                    detailView.yunxinRegisterSuccess(backObject.yunxinid);
                }else {
                    detailView.showErrDialog("聊天信息获取失败，请稍后再试");
                }
            }
        });
    }

    @Override
    public void getResumeList(MCApplication application) {
        application.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>(){
            @Override
            public void onHttpBack(RtResume backObject, int code, String message) {
                if (backObject != null && backObject.result == 0){
                    // Chat is allowed when the reply names a resume id. Otherwise resumelist is
                    // read, and at least one entry also allows chat, while none asks the user to
                    // create a resume first.
                    if (!TextUtils.isEmpty(backObject.resumeid)){
                        detailView.gotoChat();
                    }else {
                        if (backObject.resumelist.length > 0){
                            detailView.gotoChat();
                        }else {
                            detailView.showErrDialog("请先创建一份简历再发消息");
                        }
                    }
                }else {
                    // A null reply or any non-zero result shows a generic failure toast.
                    detailView.showToast("操作失败");
                }
            }
        });
    }

    @Override
    public void getHunterJobList(MCBaseActivity mcBaseActivity, String spyId, int page, String status, String dutyCode, String jobcity) {
        mcBaseActivity.mcApp.httpApi.getHunterDuty(spyId, page, status, dutyCode, jobcity, new BaseSubscriber<HttpResult<RtHunterJob>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                // Null signals a request error. onNext forwards any reply, including a non-"1"
                // status, so the view does the checking.
                detailView.showHunterJobList(null);
            }

            @Override
            public void onNext(HttpResult<RtHunterJob> rtHunterJobHttpResult) {
                super.onNext(rtHunterJobHttpResult);
                detailView.showHunterJobList(rtHunterJobHttpResult);
            }
        });
    }

    @Override
    public void getHunterSelect(MCBaseActivity mcBaseActivity, String spyId) {
        mcBaseActivity.mcApp.httpApi.getHunterDutySelect(spyId, new BaseSubscriber<HttpResult<RtHunterDutySelect>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                detailView.setDict(null);
            }

            @Override
            public void onNext(HttpResult<RtHunterDutySelect> rtHunterDutySelectHttpResult) {
                super.onNext(rtHunterDutySelectHttpResult);
                // The dict is handed over only for status "1". Every other outcome, including an
                // error, gives null.
                if (rtHunterDutySelectHttpResult != null && rtHunterDutySelectHttpResult.getStatus().equals("1")){
                    detailView.setDict(rtHunterDutySelectHttpResult.getData().dict);
                }else {
                    detailView.setDict(null);
                }
            }
        });
    }

    @Override
    public void getTagList(MCBaseActivity mcBaseActivity, String spyId) {
        mcBaseActivity.mcApp.httpApi.getTagHunter(spyId, new BaseSubscriber<HttpResult<RtTagHunter>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                detailView.showTagList(null);
            }

            @Override
            public void onNext(HttpResult<RtTagHunter> rtTagHunterHttpResult) {
                super.onNext(rtTagHunterHttpResult);
                detailView.showTagList(rtTagHunterHttpResult);
            }
        });
    }

    @Override
    public void focusHunter(MCBaseActivity mcBaseActivity, String spyId, String operationType) {
        mcBaseActivity.mcApp.httpApi.focusHunter(spyId, operationType, new BaseSubscriber<HttpResult>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                // A request error reports false with an empty message.
                detailView.attentionHunter(false, "");
            }

            @Override
            public void onNext(HttpResult rtHunterHttpResult) {
                super.onNext(rtHunterHttpResult);
                // A null reply calls no view method at all.
                if (null != rtHunterHttpResult){
                    if (rtHunterHttpResult.getStatus().equals("1")){
                        detailView.attentionHunter(true , "");
                    }else {
                        detailView.attentionHunter(false, rtHunterHttpResult.getMsg());
                    }
                }
            }
        });
    }

    @Override
    public void reportHunter(MCBaseActivity mcBaseActivity, String spyId) {
        mcBaseActivity.mcApp.httpUtil.hasComplainHunter(spyId, new SameExecute.HttpBack<RtHasComplain>() {
            @Override
            public void onHttpBack(RtHasComplain backObject, int code, String message) {
                // The reply goes to the view as is, possibly null, and code and message are
                // ignored.
                detailView.reportHunter(backObject);
            }
        });
    }

    @Override
    public void getTagDetail(MCBaseActivity mcBaseActivity, String id, String code, int page) {
        // The page number comes first here, ahead of id and code.
        mcBaseActivity.mcApp.httpApi.getTagDetail(page, id, code, new BaseSubscriber<HttpResult<RtEvaluationHunter>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                // Unlike the other error handlers in this class, this one first runs the base
                // class's onError.
                super.onError(e);
                detailView.showEvaluation(null);
            }

            @Override
            public void onNext(HttpResult<RtEvaluationHunter> rtEvaluationHunterHttpResult) {
                super.onNext(rtEvaluationHunterHttpResult);
                detailView.showEvaluation(rtEvaluationHunterHttpResult);
            }
        });
    }
}
