/*
 * Defines the contract between hunter screens and their presenter: a list view, a detail view and
 * one presenter interface that both views accept. The presenter receives the activity or
 * application to reach the network layer, and it answers through the view callbacks.
 */
package cn.meldetro.app.elite.ctrl;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.hunter.RtEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtTagHunter;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.RtHasComplain;
import cn.meldetro.ctrl.models.RtHunter;
import cn.meldetro.ctrl.models.RtHunterJob;

public class HunterContract {

    /**
     * 猎头信息列表 view
     */
    public interface View extends BaseView<Presenter>{
        /**
         * showHunterList, showEmpty and LoadingFail are the alternative outcomes of one list
         * request.
         */
        void showHunterList(RtHunter hunter);
        void showEmpty();
        void LoadingFail();
    }

    /**
     * 猎头详情 view
     */
    public interface DetailView extends BaseView<Presenter>{
        void setDetailInfo(ModSpyInfo spyInfo);
        void yunxinRegisterSuccess(String yunxinId);
        void gotoChat();
        void showErrDialog(String errMessage);
        void showToast(String toastMessage);
        void LoadingFail();

        /**
         * In HunterPresenter, isAttention is true with an empty message on success. On a failed
         * reply it is false and carries the server's message.
         */
        void attentionHunter(boolean isAttention , String message);
        void reportHunter(RtHasComplain hasComplain);
        void setDict(RtDict dict);

        /**
         * The raw HttpResult is handed over, and HunterPresenter passes null when the request
         * errors.
         */
        void showTagList(HttpResult<RtTagHunter> data);

        void showHunterJobList(HttpResult<RtHunterJob> data);

        void showEvaluation(HttpResult<RtEvaluationHunter> data);
    }

    public interface Presenter extends BasePresenter {
        void getDetailInfo(MCBaseActivity mcBaseActivity, String spyId);
        void getHunterList(MCBaseActivity mcBaseActivity, String id, int pageIndex);

        void getResumeList(MCApplication application);

        /**
         * Takes the hunter id and page number, plus status, duty code and job city values that are
         * passed on to the request.
         */
        void getHunterJobList(MCBaseActivity mcBaseActivity, String spyId, int page, String status, String dutyCode, String jobcity);

        void getHunterSelect(MCBaseActivity mcBaseActivity, String spyId);
        void registerYunXin(MCApplication application, ModSpyInfo spyInfo);

        void getTagList(MCBaseActivity mcBaseActivity, String spyId);

        /**
         * operationType is passed through to the follow request unchanged.
         */
        void focusHunter(MCBaseActivity mcBaseActivity, String spyId, String operationType);

        void reportHunter(MCBaseActivity mcBaseActivity, String spyId);

        void getTagDetail(MCBaseActivity mcBaseActivity, String s, String code, int page);
    }
}
