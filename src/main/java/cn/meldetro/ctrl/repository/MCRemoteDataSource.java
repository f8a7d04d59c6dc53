/*
 * Remote calls for message-remind settings, a filter white list and recommendation opener
 * permission. Each passes a full endpoint URL, an action name and its arguments to ApiServers,
 * then hands the observable to the base execute helpers. getRemind never shows progress and
 * setRemind lets the caller choose. The other two use the default subscriber.
 */
package cn.meldetro.ctrl.repository;

import cn.meldetro.ctrl.httpnew.MCSubscriber;
import cn.meldetro.ctrl.httpnew.model.RequestCallBack;
import cn.meldetro.ctrl.httpnew.model.nim.RemindInfo;

import rx.Observable;

public class MCRemoteDataSource extends BaseRemoteDataSource {

    /**
     * 获取超团消息提醒设置
     * @param userId
     * @param token
     * @param callback
     */
    public void getRemind(Integer userId, String token, RequestCallBack callback) {
        Observable observable = getService().getRemind("https://api.careers.example/api/mkxPrivacy.php", "getMsgRemind", userId, token);
        executeWithOutProgress(observable, callback);
    }

    /**
     * 超团消息提醒设置
     * @param userId
     * @param info
     * @param callback
     */
    public void setRemind(boolean isShowPorgress ,Integer userId, RemindInfo info, RequestCallBack callback) {
        // info must be non-null, because its mpremind and remindtype are read while the request is
        // built.
        Observable observable = getService().setRemind("https://api.careers.example/api/mkxPrivacy.php", "setMsgRemind", userId, info.getMpremind(), info.getRemindtype());
        // The subscriber is built here so isShowPorgress can be applied, and the three-argument
        // execute then attaches the callback.
        execute(observable, MCSubscriber.build(repository).setShowProgress(isShowPorgress), callback);
    }


    /**
     * 添加公告 群  屏蔽白名单
     *
     * @param userId
     * @param targetId
     * @param callback
     */
    public void addFilterWhiteList(String userId,String targetId, RequestCallBack callback) {
        // This call and allowRecommendCase both target the mgrprivacy endpoint, while the remind
        // calls use mkxPrivacy.
        Observable observable = getService().addFilterWhiteList("https://api.careers.example/api/mgrprivacy.php", "addWhiteList", userId, targetId);
        execute(observable, callback);
    }

    /**
     * 允许/不允许 推荐人脉主动开场白
     * @param userId
     * @param manId
     * @param cardId
     * @param allowstatus
     * @param callback
     */
    public void allowRecommendCase(String userId, String manId, String cardId, String allowstatus, RequestCallBack callback) {
        Observable observable = getService().allowRecommendCase("https://api.careers.example/api/mgrprivacy.php", "allowRecommendCase", userId, manId, cardId, allowstatus);
        execute(observable, callback);
    }
}
