/*
 * Defines the contract for the job detail screen: a view with callbacks for detail data, loading
 * and error states, chat, recommendations and applications, and a presenter that issues the
 * matching requests.
 */
package cn.meldetro.app.elite.ctrl;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtJobDetail;
import cn.meldetro.ctrl.models.RtRecommendJob;

import java.util.List;

public class JobDetailContract {
    /**
     * 职位详情 view
     */
    public interface View extends BaseView<Presenter> {
        void setDetailInfo(RtJobDetail rtJobDetail);
        void closeLoadingPro();
        void yunxinRegisterSuccess(String hr);

        void gotoChat();

        void showRecommendJobList(RtRecommendJob body);

        /**
         * applyJobCallback and applyForJobCallback take the same arguments: the response plus the
         * job id and resume id.
         */
        void applyJobCallback(RtBase res, String  yundongId, String resumeId);

        void showResumeSelect(List<ModResume> resumes);

        void showLoadingProgress(String message);

        void showErrorInfo(String message);

        void applyForJobCallback(RtBase res, String  yundongId, String resumeId);

        void LoadingFail();

        void showToast(String msg);

        /**
         * Separate from LoadingFail and showErrorInfo, so an expired job gets its own view.
         */
        void showExpireView();
    }

    public interface Presenter extends BasePresenter {
        void getDetailInfo(MCApplication mcApplication, String yundongCode);
        void registerYunXin(MCApplication mcApplication, ModSpyInfo spyInfo);

        void getResumeList(MCApplication application);

        /**
         * This overload also takes the job, a message, a further string and whether the call comes
         * from the resume list.
         */
        void getResumeList(MCApplication mcApp, ModJob modJob, String resumeMsg, String s, final boolean fromResumeList);

        void getRecommendJobList(MCApplication mcApp, String yundongId);

        void applyJob(MCApplication mcApp, ModJob yundongItemModel, String sendMsg, String resumeId);

        /**
         * Unlike applyJob, this takes name, email and phone instead of a resume id.
         */
        void applyForJob(MCApplication mcApp, String yundongId, String name, String email, String phone, String sendMsg);
    }
}
