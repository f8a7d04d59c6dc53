/*
 * Wraps remote calls for resumes, privacy and blocked companies, elite cards, adverts, company
 * jobs, hunters and their ratings, and job recommendations, with one public method per call. The
 * public methods pass the injected ApiServers an endpoint address, a server action name and the
 * caller's arguments, either directly or through the two private base-info builders. They then run
 * the returned Observable with subscribeOn(Schedulers.io()) so the request leaves the calling
 * thread, and observeOn(AndroidSchedulers.mainThread()) so the subscriber's callbacks run where
 * views may be touched. Results and errors reach the caller only through the subscriber it passes
 * in. The shared state is the one ApiServers instance, plus the logged-in user and phone info that
 * the hunter and recommendation calls read from XmlHolder.
 */
package cn.meldetro.ctrl.httpnew;

import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.RtAttentionSearch;
import cn.meldetro.ctrl.httpnew.model.RtPersonalPrivacy;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyDuty;
import cn.meldetro.ctrl.httpnew.model.company.RtCompanyInfo;
import cn.meldetro.ctrl.httpnew.model.company.RtDutySelect;
import cn.meldetro.ctrl.httpnew.model.elite.RtAdvert;
import cn.meldetro.ctrl.httpnew.model.elite.RtSearchHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtEvaluationHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtFocusHunter;
import cn.meldetro.ctrl.httpnew.model.hunter.RtHunterDutySelect;
import cn.meldetro.ctrl.httpnew.model.hunter.RtTagHunter;
import cn.meldetro.ctrl.httpnew.model.nim.RtNimSeeAll;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCardentialModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeEducationModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeProjectModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeSkillModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeWorkModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtBestResume;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtEvaluateStatus;
import cn.meldetro.ctrl.httpnew.model.resume.RtFunction;
import cn.meldetro.ctrl.httpnew.model.resume.RtHunterSeeList;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.httpnew.model.resume.RtRefreshResume;
import cn.meldetro.ctrl.httpnew.model.resume.RtRemindInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeBaseInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeCardEntial;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeCareer;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeDetail;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeEducation;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeList;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeProject;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeSkill;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeWork;
import cn.meldetro.ctrl.httpnew.model.setting.RtShieldCompany;
import cn.meldetro.ctrl.models.NimFilterSettingModel;
import cn.meldetro.ctrl.models.RtHunter;
import cn.meldetro.ctrl.models.RtHunterDetail;
import cn.meldetro.ctrl.models.RtHunterJob;
import cn.meldetro.ctrl.models.RtOnline;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Requests are fire-and-forget: the Subscription returned by subscribe is dropped. A caller
 * cancels a pending request by unsubscribing the subscriber it passed in, for example when its
 * screen closes.
 */
public class HttpApi {
    /**
     * The collaborator that builds every request Observable here. It is assigned only in the
     * constructor, so a null passed there shows up as a NullPointerException on the first call,
     * not at construction time.
     */
    private ApiServers apiServers;

    /**
     * Takes the ApiServers used for all later calls. Nothing is validated or prepared here.
     */
    public HttpApi(ApiServers apiServers) {
        this.apiServers = apiServers;
    }

    // 获得我的简历列表
    public void getResumeList(final BaseSubscriber<HttpResult<RtResumeList>> subscriber, String uid) {
        // Fetches the resume list for uid with action getResumeList. The io/main-thread scheduler
        // pair used here is repeated unchanged by the methods below unless noted.
        apiServers.getResumeList("https://api.example/api/resume.php", "getResumeList", uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 根据简历ID获取简历信息
    public void getResumeDetail(final BaseSubscriber<HttpResult<RtResumeDetail>> subscriber, String uid, String resumeId) {
        // Uses action getResumeInfoNew with both uid and resumeId, and parses the reply as
        // RtResumeDetail.
        apiServers.getResumeDetail("https://api.example/api/resume.php", "getResumeInfoNew", uid, resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 获得字典表
    public void getDict(final BaseSubscriber<HttpResult<RtDict>> subscriber, String uid, String dictType) {
        // dictType chooses which dictionary the server returns. The same uid is sent alongside it,
        // and the reply is typed RtDict.
        apiServers.getDictInfo("https://api.example/api/resume.php", "getDictInfo", uid, dictType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Sends keyword to the getFuncAssociation action and returns matches as RtFunction. There is
     * no debouncing here, so each call issues its own request.
     */
    public void getFunction(final BaseSubscriber<HttpResult<RtFunction>> subscriber, String uid, String keyword) {
        apiServers.getFunction("https://api.example/api/resume.php", "getFuncAssociation", uid, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 删除简历项次  PS:contenttype:对应项次的英文字母代码
    public void deleteResumeContent(final BaseSubscriber<HttpResult> subscriber, String uid, String resumeId, String contentId, String contentType) {
        // Sends both resumeId and contentId, so the entry is addressed within one resume. The
        // reply is an untyped HttpResult that carries no typed data payload.
        apiServers.deleteResumeContent("https://api.example/api/resume.php", "deleteResumeContent", uid, resumeId, contentId, contentType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 删除简历
    public void deleteResume(final BaseSubscriber<HttpResult> subscriber, String resumeId) {
        // Only resumeId is sent with action delResume; no uid goes with this request.
        apiServers.deleteResume("https://api.example/api/resume.php", "delResume", resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 公开或隐藏简历
    public void editOpenStatus(final Subscriber subscriber, String uid, String status) {
        // Takes a raw Subscriber rather than BaseSubscriber, so the item type is not checked at
        // compile time. The status applies to uid; no resume id is sent.
        apiServers.editOpenStatus("https://api.example/api/resume.php", "modifyOpenStatus", uid, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 修改是否投递信息
    public void editSendResumeStatus(final BaseSubscriber<HttpResult> subscriber, String uid, String resumeId, String status) {
        // Unlike the open-status call, this setting is sent per resume, with uid, resumeId and
        // status under action modifyResumeSetting.
        apiServers.editSendResumeStatus("https://api.example/api/resume.php", "modifyResumeSetting", uid, resumeId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 修改简历名称
    public void saveResumeName(final BaseSubscriber<HttpResult> subscriber, String uid, String name) {
        // Sends uid and the new name but no resumeId. Whatever the server renames is picked from
        // uid alone.
        apiServers.saveResumeName("https://api.example/api/resume.php", "modifyResumeName", uid, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 安卓基本信息编辑接口
    public void settingNewResume(final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber, String uid, String resumeId) {
        // Two requests in sequence: the base-info section of resumeId is fetched, then the flatMap
        // resubmits that content through the save action. The subscriber therefore receives the
        // save's ResumeListHeadModel, not the fetched data. Of the three observeOn calls, the io
        // one just before flatMap decides where the callback runs and where the inner save is
        // subscribed, so the second request starts off the main thread. The last observeOn moves
        // the save result back to the main thread. An error from either request ends the chain
        // with onError.
        apiServers.getBaseInfoDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "baseinfo", resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<HttpResult<RtResumeBaseInfo>, Observable<HttpResult<ResumeListHeadModel>>>() {
                    // Receives the fetched base info and returns the Observable to splice into the
                    // chain. Returning Observable.error makes the outer chain fail with that
                    // exception. An exception thrown inside this method is also delivered to the
                    // subscriber's onError by flatMap.
                    @Override
                    public Observable<HttpResult<ResumeListHeadModel>> call(HttpResult<RtResumeBaseInfo> rtResumeBaseInfoHttpResult) {
                        // A null result skips every check and ends in the message-less error at
                        // the bottom of this method.
                        if (rtResumeBaseInfoHttpResult != null) {
                            // Status "1" is the only value treated as success. Any other status,
                            // and a success whose data or content is missing, falls through to the
                            // error built from getMsg(). A null status throws here and reaches
                            // onError as a NullPointerException.
                            if (rtResumeBaseInfoHttpResult.getStatus().equals("1")) {
                                // Both data and its content must be present, because content, a
                                // ResumeBaseInfoModel, is the exact object handed to the save
                                // builder.
                                if(rtResumeBaseInfoHttpResult.getData() != null && rtResumeBaseInfoHttpResult.getData().content != null) {
                                    // The language is read from the ResumeLanguageUtil singleton
                                    // when the fetch result arrives, not when settingNewResume was
                                    // called. A switch in between picks the other builder.
                                    if(ResumeLanguageUtil.getInstance().isChinese()){
                                        // The uid argument is an empty string here, unlike
                                        // saveBaseInformation, which forwards the caller's uid.
                                        return getBaseInfoCObservable("", rtResumeBaseInfoHttpResult.getData().content);
                                    }else{
                                        // The English builder sends efirstname and ename instead
                                        // of cname, and appends the "e" argument. The other fields
                                        // come from the same content object.
                                        return getBaseInfoEObservable("", rtResumeBaseInfoHttpResult.getData().content);
                                    }
                                }
                            }
                            // The server's getMsg() text becomes the exception message, so the
                            // subscriber's onError sees the server's own explanation for a failed
                            // or empty fetch.
                            return Observable.error(new RuntimeException(rtResumeBaseInfoHttpResult.getMsg()));
                        }
                        // This is the null-result case. The RuntimeException has no message, so
                        // getMessage() returns null for a subscriber that displays it.
                        return Observable.error(new RuntimeException());
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 保存简历基本信息（中文）
    public void saveBaseInformation(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeBaseInfoModel model)
    {
        // The private builder only creates the request. This method adds the scheduler pair, while
        // settingNewResume subscribes the same builder inside its flatMap without subscribeOn.
        getBaseInfoCObservable(uid, model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 保存简历基本信息（中文）
    private Observable<HttpResult<ResumeListHeadModel>> getBaseInfoCObservable(String uid, ResumeBaseInfoModel model) {
        // Fields are passed positionally after action saveResume and section "baseinfo", so their
        // order must match the ApiServers method's parameter list. If neighbouring parameters
        // share a type, a swap still compiles and sends a value under the wrong key. A null model
        // throws on the first field read, synchronously, in the caller.
        return apiServers.saveBaseInformation("https://api.example/api/resume.php", "saveResume", uid,
                "baseinfo",
                model.cname,
                model.sex,
                model.area,
                model.birthday,
                model.workyear,
                model.current_situation,
                model.hukou,
                model.marriage,
                model.politics_status,
                model.salary,
                model.basesalary,
                model.bonus,
                model.allowance,
                model.stock,
                model.stature,
                model.address,
                model.zipcode,
                model.homepage,
                model.contacttype,
                model.othercontacts
        );
    }

    /**
     * English counterpart of saveBaseInformation: it uses the same threading and delivers the same
     * ResumeListHeadModel result type.
     */
    public void saveBaseInformationEnglish(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeBaseInfoModel model)
    {
        // Threading is added here for the same reason as in the Chinese entry point: the private
        // builder returns the request without schedulers.
        getBaseInfoEObservable(uid, model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Differs from the Chinese builder in three arguments: efirstname and ename take the place of
     * cname, and a trailing "e" is appended. The remaining fields are the same in the same order.
     */
    private Observable<HttpResult<ResumeListHeadModel>> getBaseInfoEObservable(String uid, ResumeBaseInfoModel model) {
        return apiServers.saveBaseInformationEnglish("https://api.example/api/resume.php", "saveResume", uid,
                "baseinfo",
                model.efirstname,
                model.ename,
                model.sex,
                model.area,
                model.birthday,
                model.workyear,
                model.current_situation,
                model.hukou,
                model.marriage,
                model.politics_status,
                model.salary,
                model.basesalary,
                model.bonus,
                model.allowance,
                model.stock,
                model.stature,
                model.address,
                model.zipcode,
                model.homepage,
                model.contacttype,
                model.othercontacts,
                "e"
        );
    }
    /**
     * 修改意向接口
     * @param subscriber
     * @param uid
     * @param model
     */
    public void saveCareer(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeCareerModel model,
            String resumeId,
            String sourceType
            )
    {

        // Saves the intention section through the shared saveResume action. The caller supplies
        // resumeId and sourceType, while model provides intentionid and the expected function id
        // and name. Arguments are positional, so the model fields must stay aligned with the
        // ApiServers parameter list.
        apiServers.saveCareer("https://api.example/api/resume.php", "saveResume", uid,
                "intention",
                model.salarytype,
                model.expectarea,
                model.expectfunc,
                model.expectindustry,
                model.inputsalary,
                model.seektype,
                resumeId,
                sourceType,
                model.intentionid,
                model.expectfuncname
                )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    /**
     * 添加教育经历
     * @param subscriber
     * @param uid
     * @param model
     */
    public void saveEducationExperience(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeEducationModel model,
            String resumeId
            )
    {
        // Saves the education section. model.eduid names the entry, and resumeId is passed last,
        // after the description and overseas fields.
        apiServers.saveEducationExperience("https://api.example/api/resume.php", "saveResume", uid,
                "education",
                model.eduid,
                model.cschoolname,
                model.timefrom,
                model.timeto,
                model.degree,
                model.isfulltime,
                model.major,
                model.cmajordes, model.cdescribe, model.isoverseas,
                resumeId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    }

    /**
     * 添加工作经历
     * @param subscriber
     * @param uid
     * @param model
     */
    public void saveWorkExperience(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeWorkModel model,
            String resumeId)
    {
        // Saves the work section with the largest positional list in this class. Model fields run
        // from workid through isoverseas, with resumeId last, so inserting a field means editing
        // both this call and ApiServers in the same position.
        apiServers.saveWorkExperience("https://api.example/api/resume.php", "saveResume", uid,
                "work",
                model.workid,
                model.timefrom,
                model.timeto,
                model.ccompname,
                model.workfunc,
                model.workindustry, model.cposition, model.companysize, model.cdepartment, model.companytype,
                model.cworkdescribe,
                model.worktype,
                model.reportperson, model.creportboss, model.cleavereason, model.cscore, model.isoverseas, resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 技能信息编辑
     * @param subscriber
     * @param uid
     * @param model
     */
    public void saveSkill(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeSkillModel model,
            String resumeId)
    {
        // Saves the skill section. itskillid identifies the entry, and ittype, ability and
        // skillsname travel with resumeId.
        apiServers.saveSkill("https://api.example/api/resume.php", "saveResume", uid,
                "skill",
                model.itskillid,
                model.ittype,
                model.ability, model.skillsname, resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 添加证书
     * @param subscriber
     * @param uid
     * @param model
     */
    public void saveCertificate(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeCardentialModel model, String resumeId)
    {
        // Saves the certification section. certid identifies the entry, and getdate, certlist,
        // score and certname follow before resumeId.
        apiServers.saveCertificate("https://api.example/api/resume.php", "saveResume", uid,
                "certification",
                model.certid,
                model.getdate,
                model.certlist, model.score, model.certname, resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * 添加项目经历
     * @param subscriber
     * @param uid
     * @param model
     */
    public void saveProjectExperience(
            final BaseSubscriber<HttpResult<ResumeListHeadModel>> subscriber,
            String uid,
            ResumeProjectModel model,
            String resumeId
            )
    {
        // Saves the project section. projectid identifies the entry, and company, time range,
        // name, description and function precede resumeId.
        apiServers.saveProjectExperience("https://api.example/api/resume.php", "saveResume", uid,
                "project",
                model.projectid,
                model.ccompname,
                model.starttime,
                model.endtime,
                model.cprojectname,
                model.cdescribe, model.cfunction, resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 获取项目经历详情
    public void getProjectExperience(
            final BaseSubscriber<HttpResult<RtResumeProject>> subscriber,
            String uid,
            String resumeId,
            String itemId)
    {
        // The section getters share action getResumeListEditNew and differ only in the section
        // string and itemId. Each has its own ApiServers method, so the reply is parsed into its
        // own result type, here RtResumeProject.
        apiServers.getProjectDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "project", resumeId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 获取工作经历详情
    public void getWorkExperience(
            final BaseSubscriber<HttpResult<RtResumeWork>> subscriber,
            String uid,
            String resumeId,
            String itemId)
    {
        // Same pattern with section "work" and an RtResumeWork reply. itemId picks the entry
        // within resumeId.
        apiServers.getWorkDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "work", resumeId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 获取教育经历详情
    public void getEducationExperience(
            final BaseSubscriber<HttpResult<RtResumeEducation>> subscriber,
            String uid,
            String resumeId,
            String itemId)
    {
        // Same pattern with section "education", returning RtResumeEducation for the entry named
        // by itemId.
        apiServers.getEducationDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "education", resumeId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 获取证书详情
    public void getCertificate(
            final BaseSubscriber<HttpResult<RtResumeCardEntial>> subscriber,
            String uid,
            String resumeId,
            String itemId)
    {
        // Same pattern with section "certification", returning RtResumeCardEntial.
        apiServers.getCertificateDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "certification", resumeId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 获取技能详情
    public void getSkill(
            final BaseSubscriber<HttpResult<RtResumeSkill>> subscriber,
            String uid,
            String resumeId,
            String itemId)
    {
        // Same pattern with section "skill", returning RtResumeSkill.
        apiServers.getSkillDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "skill", resumeId, itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 获取基本信息详情
    public void getBaseInfo(
            final BaseSubscriber<HttpResult<RtResumeBaseInfo>> subscriber,
            String uid,
            String resumeId)
    {
        // Performs the same fetch as the first step of settingNewResume, but hands the
        // RtResumeBaseInfo straight to the subscriber with no resave.
        apiServers.getBaseInfoDetail("https://api.example/api/resume.php", "getResumeListEditNew", uid, "baseinfo" , resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 获取求职意向详情
    public void getCareer(
            final BaseSubscriber<HttpResult<RtResumeCareer>> subscriber,
            String uid,
            String resumeId)
    {
        // Uses action getResumeListEdit rather than getResumeListEditNew, with no itemId, and
        // returns RtResumeCareer. getCareerList reads the intention section through
        // getResumeListEditNew into RtManagementCareer.
        apiServers.getCareerDetail("https://api.example/api/resume.php", "getResumeListEdit", uid, "intention ", resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 刷新简历
    public void refreshResume(final BaseSubscriber<HttpResult<RtRefreshResume>> subscriber, String resumeId) {
        // Only resumeId is sent with action refreshResume. The reply, RtRefreshResume, is passed
        // on unchanged.
        apiServers.refreshResume("https://api.example/api/resume.php", "refreshResume", resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 上传头像到服务器
    public void uploadHeadImage(final BaseSubscriber<HttpResult> subscriber, String uid, String fileName, String imageData) {
        // The image travels as the imageData string together with fileName. Its encoding is
        // whatever the caller produced; nothing is converted here.
        apiServers.uploadHeadImage("https://api.example/api/resume.php", "saveAvatar", uid, fileName, imageData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 获得精英名片列表
    public void getBestResume(final BaseSubscriber<HttpResult<RtBestResume>> subscriber, Integer page, Integer pageSize) {
        // page and pageSize are forwarded as given, with no defaults or bounds applied in this
        // method.
        apiServers.getBestResume("https://api.example/api/resume.php", "getBestResume", page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 绑定51Email信息
    public void modify51Email(final BaseSubscriber<HttpResult> subscriber, String uid, String email) {
        // Sends uid and email with action modifyEmail. The reply carries no typed data.
        apiServers.modify51Email("https://api.example/api/resume.php", "modifyEmail", uid, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 私密-获取屏蔽公司列表
     * @param subscriber
     */
    public void getShieldCompany(final BaseSubscriber<HttpResult<RtShieldCompany>> subscriber) {
        // The blocked-company calls go to a different endpoint from the resume calls, and this one
        // sends no user argument at all.
        apiServers.getShieldCompany("https://api.example/api/mkxPrivacy.php", "getSheildCompany")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 私密-根据关键字获得屏蔽公司列表
     * @param subscriber
     * @param keyword
     */
    public void searchShieldCompany(final BaseSubscriber<HttpResult<RtShieldCompany>> subscriber, String keyword) {
        // Runs the same list request filtered by keyword, and returns the same RtShieldCompany
        // type so one adapter can show either result.
        apiServers.searchShieldCompany("https://api.example/api/mkxPrivacy.php", "searchSheildCompany", keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The operation string decides whether companyId is added to or removed from the blocked list.
     * It is forwarded without interpretation.
     */
    public void addOrDeleteCompany(final BaseSubscriber<HttpResult> subscriber, String companyId, String operation) {
        // Uses the setSheildCompany action spelling exactly as the server expects it. The get and
        // search calls above use the same spelling.
        apiServers.deleteOrAddShieldCompany("https://api.example/api/mkxPrivacy.php", "setSheildCompany", companyId, operation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }



    // 获得看过我简历的数量
    public void getSeeMeAll(final BaseSubscriber<HttpResult<RtNimSeeAll>> subscriber) {
        // Fetches only the count of who viewed the user's resume, as RtNimSeeAll, with no
        // arguments beyond the action.
        apiServers.getSeeMeAll("https://api.example/api/mkxPrivacy.php", "viewMycvCount")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 获得看过我的信息
    public void getSeeMeList(final BaseSubscriber<HttpResult<RtHunterSeeList>> subscriber, int page) {
        // page is a primitive int, so a value is always sent. The reply lists viewers as
        // RtHunterSeeList.
        apiServers.getSeeMeList("https://api.example/api/mkxPrivacy.php", "viewMycvList", page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 获得提醒信息状态
    public void getRemind(final BaseSubscriber<HttpResult<RtRemindInfo>> subscriber, Integer type, String uid) {
        // The argument order to ApiServers is type before uid, matching this method's own order.
        apiServers.getRemind("https://api.example/api/mkxPrivacy.php", "getMsgRemind", type, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 查看顶尖猎手
    public void searchHunter(final BaseSubscriber<HttpResult<RtSearchHunter>> subscriber,
                             int page, String name, String company, String position, String area,
                             String industry, String salaryFrom, String salaryTo, String degree, String workYear
    ) {
        // The ten filters are forwarded in a fixed positional order after page. Salary bounds are
        // strings, so any range checks are left to the caller or server.
        apiServers.searchHunter("https://api.example/api/mkxPrivacy.php", "searchSpy",
                page, name, company, position, area, industry, salaryFrom, salaryTo, degree, workYear)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // 轮播
    public void getCycleAdvert(final BaseSubscriber<HttpResult<RtAdvert>> subscriber, Integer adType, String uid) {
        // adType selects the carousel's ad list for uid, using action getAdList.
        apiServers.getAdvert("https://api.example/api/mkxPrivacy.php", "getAdList", adType, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    // 开机
    public void getCoopenAdvert(final BaseSubscriber<HttpResult<RtAdvert>> subscriber) {
        // The startup ad request takes no arguments and returns the same RtAdvert type as the
        // carousel.
        apiServers.getCoopenAdvert("https://api.example/api/mkxPrivacy.php", "getStartupAdList")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }




    /**
     * 获得公司信息
     * @param companyName
     * @param subscriber
     */
    public void getCompanyInfo(String companyName, final BaseSubscriber<HttpResult<RtCompanyInfo>> subscriber) {
        // Looks up a company from its name with action getCoNameID. Like the other company
        // methods, it takes the subscriber last.
        apiServers.getCompanyInfo("https://api.example/api/mkxPrivacy.php", "getCoNameID", companyName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得公司筛选条件
     * @param companyId
     * @param keyword
     * @param type
     * @param subscriber
     */
    public void getCompanyDutySelect(String companyId, String keyword, String type, final BaseSubscriber<HttpResult<RtDutySelect>> subscriber) {
        // Returns the filter options for one company's jobs. keyword and type are passed through
        // unchanged.
        apiServers.getCompanyDutySelect("https://api.example/api/mkxPrivacy.php", "getCoDetail", companyId, keyword, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得公司职位列表
     * @param companyId
     * @param keyword
     * @param area
     * @param industry
     * @param salary
     * @param page
     * @param pageSize
     * @param subscriber
     */
    public void getCompanyDuty(String companyId, String keyword, String area, String industry, String salary, int page, int pageSize, final BaseSubscriber<HttpResult<RtCompanyDuty>> subscriber) {
        // Fetches one page of a company's jobs. Paging is driven by page and pageSize, and area,
        // industry and salary narrow the list.
        apiServers.getCompanyDuty("https://api.example/api/mkxPrivacy.php", "getPositionSearch", companyId, keyword, area, industry, salary, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 关注猎手
     * @param uid
     * @param hunterId
     * @param subscriber
     */
    public void focusHunter(String uid, String hunterId, final BaseSubscriber<HttpResult> subscriber) {
        // managerid and user_id are read from XmlHolder.getUser() on the calling thread when this
        // method runs, before the request is subscribed. They therefore reflect the user stored at
        // that moment. The other hunter calls below that take these values do the same.
        apiServers.focusHunter("https://api.example/api/spyremark.php", "setMgrForSpyFocus", uid, hunterId, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得关注的猎手列表
     * @param page
     * @param subscriber
     */
    public void getFocusHunter(int page, final BaseSubscriber<HttpResult<RtFocusHunter>> subscriber) {
        // Pages the followed-hunter list. The user identity comes from XmlHolder, not from a
        // parameter.
        apiServers.getFocusHunter("https://api.example/api/spyremark.php", "getMySpyFocusList", page, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得标签猎手数量
     * @param uid
     * @param subscriber
     */
    public void getTagHunter(String uid, final BaseSubscriber<HttpResult<RtTagHunter>> subscriber) {
        // Sends uid plus the stored manager and user ids, and returns tag counts as RtTagHunter.
        apiServers.getTagHunter("https://api.example/api/spyremark.php", "getSpyRemarkCount", uid, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得标签猎手详情
     * @param page
     * @param uid
     * @param tagId
     * @param subscriber
     */
    public void getTagDetail(int page, String uid, String tagId, final BaseSubscriber<HttpResult<RtEvaluationHunter>> subscriber) {
        // ApiServers receives uid before page, the reverse of this method's parameter order. tagId
        // picks which tag's hunters are listed.
        apiServers.getTagDetail("https://api.example/api/spyremark.php", "getSpyRemarkList", uid, page, tagId, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得猎头职位列表
     * @param uid
     * @param keyword
     * @param area
     * @param industry
     * @param subscriber
     */
    public void getHunterDuty(String uid, int page, String keyword, String area, String industry, final BaseSubscriber<HttpResult<RtHunterJob>> subscriber) {
        // Pages hunter job cases filtered by keyword, area and industry, with the stored manager
        // and user ids appended.
        apiServers.getHunterDuty("https://api.example/api/spy.php", "getCaseList", uid, page, keyword, area, industry, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得猎手职位筛选条件
     * @param uid
     * @param subscriber
     */
    public void getHunterDutySelect(String uid, final BaseSubscriber<HttpResult<RtHunterDutySelect>> subscriber) {
        // Returns the filter options for the hunter job list as RtHunterDutySelect.
        apiServers.getHunterDutySelect("https://api.example/api/spy.php", "getSpyCaseCondition", uid, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得猎手详情
     * @param hunterId
     * @param subscriber
     */
    public void getHunterDetail(String hunterId, final BaseSubscriber<HttpResult<RtHunterDetail>> subscriber) {
        // Fetches one hunter's profile by hunterId, together with the stored manager and user ids.
        apiServers.getHunterDetail("https://api.example/api/spy.php", "getSpyInfo", hunterId, XmlHolder.getUser().managerid, XmlHolder.getUser().user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 提交猎手评价并提交是否关注猎手操作
     * @param subscriber
     * @param hunterId
     * @param tagId
     * @param remark
     * @param content
     * @param status
     * @param score
     * @param type
     */
    public void saveMgrForSpyRemark(final BaseSubscriber<HttpResult> subscriber, Integer hunterId, Integer tagId, String remark, String content, String status, Integer score, int type) {
        // Unlike the other spyremark calls, this sends no XmlHolder ids. Every identifying value
        // comes from the arguments, and the int type is the only unboxed parameter.
        apiServers.saveMgrForSpyRemark("https://api.example/api/spyremark.php", "saveMgrForSpyRemark", hunterId, tagId, remark, content, status, score, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 判断是否已经评价过猎手
     * @param subscriber
     * @param hunterId
     * @param managerId
     * @param uid
     */
    public void getMgrForSpyRemarkStatus(final BaseSubscriber<HttpResult<RtEvaluateStatus>> subscriber, Integer hunterId, Integer managerId, String uid) {
        // managerId is supplied by the caller here instead of being read from XmlHolder. The reply
        // RtEvaluateStatus tells whether a rating already exists.
        apiServers.getMgrForSpyRemarkStatus("https://api.example/api/spyremark.php", "getMgrForSpyRemarkStatus", hunterId, managerId, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 设置隐私
     * @param subscriber
     * @param type
     * @param status
     */
    public void setPersonalPrivacy(final BaseSubscriber<HttpResult> subscriber, Integer type, Integer status) {
        // type chooses which privacy setting to change, and status its new value. Both are boxed
        // Integers, forwarded as given.
        apiServers.setPersonalPrivacy("https://api.example/api/mgrprivacy.php", "setprivacy", type, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获得隐私列表
     * @param subscriber
     * @param managerId
     */
    public void getPersonalPrivacy(final BaseSubscriber<HttpResult<RtPersonalPrivacy>> subscriber, Integer managerId) {
        // managerId selects whose privacy settings are returned.
        apiServers.getPersonalPrivacy("https://api.example/api/mgrprivacy.php", "getprivacy", managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 发起消息之前获得意向列表
     * @param subscriber
     * @param uid
     * @param resumeId
     */
    public void getCareerList(final BaseSubscriber<HttpResult<RtManagementCareer>> subscriber, String uid, String resumeId) {
        // Reads the intention section through getResumeListEditNew into RtManagementCareer, so
        // each listed intention can be chosen before a message is sent.
        apiServers.getCareerList("https://api.example/api/resume.php", "getResumeListEditNew", uid, "intention", resumeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 删除工作意向
     * @param subscriber
     * @param careerId
     */
    public void deleteCareer(final BaseSubscriber<HttpResult> subscriber, String careerId) {
        // Deletes one intention by careerId alone; no uid or resumeId is sent.
        apiServers.deleteCareer("https://api.example/api/resume.php", "delIntention", careerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 推荐职位编辑求职意向
     * @param subscriber
     * @param uid
     * @param content
     */
    public void saveCareerDetail(final BaseSubscriber<HttpResult> subscriber, String uid, String content) {
        // content is forwarded as a single string to action editCurrentInfo. Any structure inside
        // it is built by the caller.
        apiServers.saveCareerDetail("https://api.example/api/resume.php", "editCurrentInfo", uid, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Combines the saved intention in model with the caller's search filters and page. The result
     * is the recommended-job list as RtAttentionSearch.
     */
    public void getJobByAttention(final BaseSubscriber<HttpResult<RtAttentionSearch>> subscriber, ResumeCareerModel model,
                                  String uid, String keyword, String city, String industry, String jobType, String sortType, int page) {
        // The phone's versionCode is turned into a string by concatenation and sent first. It is
        // followed by the model's expected function, area, industry, salary bounds and seek type,
        // then uid and the filters. model and XmlHolder.getPhoneInfo() are read synchronously, so
        // a null here throws in the caller.
        apiServers.getJobByAttention(
                "https://api.example//api/recommendCaseList.php",
                "getRecommendCaseAccordingIntention",
                ""+ XmlHolder.getPhoneInfo().m_versionCode,
                model.expectfunc,
                model.expectfuncname,
                model.expectarea,
                model.expectindustry,
                model._expectsalaryfrom,
                model._expectsalaryto,
                model.seektype,
                uid,
                keyword,
                city,
                industry,
                jobType,
                sortType,
                page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Saves the self-introduction text for one resume. uid and resumeId go together with intro.
     */
    public void editSelfIntro(final BaseSubscriber<HttpResult> subscriber, String uid, String resumeId, String intro) {
        // Uses action editSelfIntro on the resume endpoint. The reply carries no typed data.
        apiServers.editSelfIntro("https://api.example/api/resume.php", "editSelfIntro", uid, resumeId, intro)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获得猎手列表V2
    public void getHunterList(final BaseSubscriber<HttpResult<RtHunter>> subscriber,String uid, int page) {
        // ApiServers receives page before uid, the reverse of this method's parameter order.
        apiServers.getHunterList("https://api.example/api/spy.php", "getgoodspylist",page,uid )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    //设置猎手在线提醒信息
    public void setHunterOnlineNotice(Subscriber<HttpResult> subscriber,String uid,String remind) {
        // Accepts a plain Subscriber<HttpResult> rather than BaseSubscriber, so any Subscriber
        // implementation can receive the result.
        apiServers.setHunterOnlineNotice("https://api.example/api/spy.php", "setSpyLoginRemind", uid,remind)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //获得猎手在线提醒信息
    public void getHunterOnlineNotice(Subscriber<HttpResult<RtOnline>> subscriber,String uid) {
        // Returns the stored online-reminder setting for uid as RtOnline, delivered on the main
        // thread like the rest.
        apiServers.getHunterOnlineNotice("https://api.example/api/spy.php", "getSpyLoginRemind", uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void allowRecommendCase(Subscriber<HttpResult<NimFilterSettingModel>> subscriber,String caseId,
                                                                    String companyId,
                                                                    String managerId,String remind){
    }

}
