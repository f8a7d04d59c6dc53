/*
 * Presenter for a job detail screen: each public method sends one asynchronous request through
 * mcApp.httpUtil and passes the callback's result to the view given to the constructor. The
 * constructor also registers this presenter with that view. Responses count as successful only
 * when rt is non-null and its result is 0. Applying is a two-step chain: the five-argument
 * getResumeList fetches the user's resumes and picks one or asks the view to pick. It then calls
 * applyForJob when isSpy is true and applyJob otherwise, and each of these reports back through
 * its own view callback.
 */
package cn.meldetro.app.elite.ctrl;

import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtJobDetail;
import cn.meldetro.ctrl.models.RtRecommendJob;
import cn.meldetro.ctrl.models.RtResume;
import cn.meldetro.ctrl.models.RtYunXin;

import java.util.Arrays;

public class JobDetailPresenter  implements JobDetailContract.Presenter{

    private JobDetailContract.View view;
    /**
     * Registration happens before any request is sent, so the view holds this presenter by the
     * time any callback reaches it.
     */
    public JobDetailPresenter(JobDetailContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }


    @Override
    public void getDetailInfo(MCApplication mcApp,String caseid) {
        mcApp.httpUtil.getJobDetail(caseid, new SameExecute.HttpBack<RtJobDetail>() {
            @Override
            public void onHttpBack(RtJobDetail rt, int stCode, String err) {
                // Anything other than a non-null response with result 0 ends in LoadingFail,
                // including a null rt from a failed call.
                if (rt != null && rt.result==0 ) {
                    // Expiry is checked first: isexpire "1" shows the expired view even when
                    // caseinfo is present. Otherwise the detail is shown only if caseinfo is
                    // non-null.
                    if (rt.isexpire.equals("1")){
                        view.showExpireView();
                    }else {

                            if (rt.caseinfo != null) {
                                view.setDetailInfo(rt);
                            } else {
                                view.LoadingFail();
                            }
                    }
                } else {
                    view.LoadingFail();
                }
            }

        });
    }

    @Override
    public void getRecommendJobList(MCApplication mcApp,String caseid) {
        mcApp.httpUtil.getJobRecommendJob(caseid, new SameExecute.HttpBack<RtRecommendJob>() {
            @Override
            public void onHttpBack(RtRecommendJob rt, int stCode, String err) {
                    // rt is forwarded without any check, so a null or failed response still
                    // reaches the view, which has to handle it.
                    view.showRecommendJobList(rt);
            }
        });
    }

    @Override
    public void applyJob(MCApplication mcApp,ModJob modJob,String resumeID,String isEng) {
        // The job supplies the caseid and isjycase, and the caller supplies the chosen resume and
        // language. The callback echoes resumeID and isEng so the view knows which resume was
        // sent.
        mcApp.httpUtil.applyJob(modJob.caseid, resumeID,isEng,modJob.isjycase, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int stCode, String err) {
               view.applyJobCallback(rt,resumeID,isEng);
            }

        });
    }


    @Override
    public void getResumeList(MCApplication mcApp,final ModJob modJob,final String companyId,final String casename,final boolean isSpy) {
        // The progress indicator stays up on both apply paths and while the user picks from
        // several resumes. Only the no-resume branch and the failure branch close it here.
        view.showLoadingProgress("申请中");
        mcApp.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>() {
            @Override
            public void onHttpBack(RtResume rt, int stCode, String err) {
                if (null !=rt && rt.result==0 ){
                    if (!TextUtils.isEmpty(rt.resumeid)){
                        // an enabled English resume switch selects language "2"
                        String resumeLanguage = ! TextUtils.isEmpty(rt.enresumeswitch ) && rt.enresumeswitch .equals("1")?"2":rt.enresumeswitch ;
                        // With the rule above, "1" becomes "2", and any other switch value, such
                        // as "0", empty or null, passes through unchanged. isSpy then chooses
                        // applyForJob, which also sends the company id and title, over applyJob.
                        if (isSpy){
                            applyForJob(mcApp,modJob.caseid,companyId,rt.resumeid,casename,resumeLanguage);
                        }else {
                            applyJob(mcApp,modJob,rt.resumeid,resumeLanguage);
                        }
                    }else {
                        // Without a resumeid, the list size decides the branch: zero shows an
                        // error text from resources, more than one goes to the view for selection,
                        // and exactly one is applied with an empty language.
                        if (rt.resumelist.length==0){
                            view.closeLoadingPro();
                            view.showErrorInfo(mcApp.getResources().getString(R.string.no_personal_info_H5));
                        }else if (rt.resumelist.length>1){
                            view.showResumeSelect(Arrays.asList(rt.resumelist));
                        }else {
                            ModResume mModResume = rt.resumelist[0];
                            if (isSpy){
                                applyForJob(mcApp,modJob.caseid,companyId,mModResume.resumeid,casename,"");
                            }else {
                                applyJob(mcApp,modJob,mModResume.resumeid,"");
                            }
                        }
                    }

                }else {
                    view.closeLoadingPro();
                    view.showToast("操作失败");
                }
            }
        });
    }

    @Override
    public void getResumeList(MCApplication mcApp) {
        // Gate before opening chat: any resume, whether named by resumeid or present in
        // resumelist, lets the chat open. This overload neither shows nor closes a loading
        // indicator.
        mcApp.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>() {
            @Override
            public void onHttpBack(RtResume rt, int stCode, String err) {

                if (null !=rt && rt.result==0 ){
                    if (!TextUtils.isEmpty(rt.resumeid)){
                        view.gotoChat();
                    }else {
                        if (rt.resumelist.length>0){
                            view.gotoChat();
                        }else {
                            view.showErrorInfo("请先创建一份简历再发消息");
                        }
                    }
                }else {
                    view.showToast("操作失败");
                }
            }
        });

    }

    @Override
    public void applyForJob(MCApplication mcApp,String caseId, String companyId, final String resumeId,final String casetitles,final  String resumelang) {
        // Sends the fixed code "01" with the ids, title and language. The callback echoes resumeId
        // and resumelang to the view.
        mcApp.httpUtil.applyForJob(companyId, caseId, "01", resumeId,casetitles,resumelang, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(RtBase rt, int stCode, String err) {
                view.applyForJobCallback(rt, resumeId,resumelang);
            }

        });
    }

    @Override
    public void registerYunXin(MCApplication mcApp,ModSpyInfo modSpyInfo) {
        mcApp.httpUtil.hunterYunXin(modSpyInfo, new SameExecute.HttpBack<RtYunXin>() {
            @Override
            public void onHttpBack(RtYunXin rt, int stCode, String err) {
                // On success the returned yunxinid goes to the view; on any other outcome a fixed
                // error message is shown.
                if (rt != null && rt.result == 0) {
                    view.yunxinRegisterSuccess(rt.yunxinid);
                }else {
                    view.showErrorInfo("聊天信息获取失败，请稍后再试");
                }

            }

        });
    }
}
