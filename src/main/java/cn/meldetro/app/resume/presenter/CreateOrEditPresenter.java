/*
 * Presenter for the resume create and edit screens. It turns view requests into calls on the app's
 * httpApi and routes each reply back to a view. Each constructor binds exactly one of seven view
 * interfaces and registers itself through setPresenter, leaving the other view fields null. Each
 * request gets its own anonymous BaseSubscriber, whose onNext treats a status of "1" as success
 * and then calls a view's success or fail method. Several methods take a type code ("01", "02",
 * ...) that picks the view to call back, so that code must match the view the presenter was built
 * with.
 */
package cn.meldetro.app.resume.presenter;

import android.util.Log;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.contract.CreateOrEditContract;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCardentialModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeEducationModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeProjectModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeSkillModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeWorkModel;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeBaseInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeCardEntial;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeEducation;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeProject;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeSkill;
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeWork;

/**
 * Holds no request state: every call creates its own subscriber, and the fields are only the view
 * references fixed at construction.
 */
public class CreateOrEditPresenter implements CreateOrEditContract.createOrEditResumePresenter {

    /**
     * Callback target for the create-resume flow, reached when a type argument is "01" and by
     * getCareerInfo.
     */
    private CreateOrEditContract.createResumeView createResumeView;

    /**
     * Callback target for resume settings: type "03" of the base-info saves, plus deletion,
     * renaming and the open/send status.
     */
    private CreateOrEditContract.ResumeSettingView settingView;

    /**
     * Callback target for base info: type "02" of the base-info saves and of getDictInfo,
     * getBaseInformation and uploadHeadImage.
     */
    private CreateOrEditContract.BaseInfoResumeView baseInfoResumeView;

    /**
     * Only reached through getDictInfo with type "03".
     */
    private CreateOrEditContract.CareerResumeView careerResumeView;

    /**
     * Reached through getDictInfo with type "05" and through saveCareerDerail.
     */
    private CreateOrEditContract.managementAttentionView managementAttentionView;

    /**
     * Reached by saveCareer for any type other than "01", and by getCareerDetail, deleteCareer and
     * getDictInfo type "06".
     */
    private CreateOrEditContract.addOrEditAttentionView addOrEditAttentionView;

    /**
     * Reached by the module detail loads, the non-"01" work and education saves, the project,
     * certificate and skill saves, deleteResumeContent and getDictInfo type "04".
     */
    private CreateOrEditContract.ModuleView moduleView;

    private CreateOrEditContract.editResumeView editResumeView;

    /**
     * Each constructor stores one view and at once hands this presenter to it through
     * setPresenter, so the view passed in must not be null.
     */
    public CreateOrEditPresenter(CreateOrEditContract.createResumeView createResumeView) {
        this.createResumeView = createResumeView;
        this.createResumeView.setPresenter(this);
    }

    public CreateOrEditPresenter(CreateOrEditContract.ResumeSettingView settingView) {
        this.settingView = settingView;
        this.settingView.setPresenter(this);
    }

    public CreateOrEditPresenter(CreateOrEditContract.BaseInfoResumeView baseInfoResumeView) {
        this.baseInfoResumeView = baseInfoResumeView;
        this.baseInfoResumeView.setPresenter(this);
    }

    public CreateOrEditPresenter(CreateOrEditContract.CareerResumeView careerResumeView) {
        this.careerResumeView = careerResumeView;
        this.careerResumeView.setPresenter(this);
    }

    public CreateOrEditPresenter(CreateOrEditContract.managementAttentionView managementAttentionView) {
        this.managementAttentionView = managementAttentionView;
        this.managementAttentionView.setPresenter(this);
    }

    public CreateOrEditPresenter(CreateOrEditContract.addOrEditAttentionView addOrEditAttentionView) {
        this.addOrEditAttentionView = addOrEditAttentionView;
        this.addOrEditAttentionView.setPresenter(this);
    }

    public CreateOrEditPresenter(CreateOrEditContract.ModuleView moduleView) {
        this.moduleView = moduleView;
        this.moduleView.setPresenter(this);
    }


    /**
     * Sends the base-info model for memberId and routes the reply by type. "01" gets only the new
     * resumeid through baseInformationSuccess, while "02" and "03" get the whole
     * ResumeListHeadModel. Any other type, a null reply or a transport error leads to no view
     * callback.
     */
    @Override
    public void saveBaseInformation(final String type, final MCBaseActivity mcUiBaseActivity, String memberId, ResumeBaseInfoModel baseInfoModel) {
        // Logs the call time in milliseconds under the resumeDebug tag; it has no effect on the
        // request.
        Log.v("resumeDebug", "saveBaseInformation: " + System.currentTimeMillis());
        mcUiBaseActivity.mcApp.httpApi.saveBaseInformation(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcUiBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                // onError only defers to BaseSubscriber; no view method runs, so the view is not
                // told of transport errors from this request.
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    // Success needs status "1" and non-null data, because the "01" branch reads
                    // resumeid from it. A reply with status "1" and null data is therefore sent to
                    // the fail branch with getMsg().
                    if (resumeListHeadModelHttpResult.getStatus().equals("1") && resumeListHeadModelHttpResult.getData() != null) {
                        if (type.equals("01")) {
                            // Only resumeid is forwarded for "01"; the other fields of
                            // ResumeListHeadModel do not reach the create view.
                            createResumeView.baseInformationSuccess(resumeListHeadModelHttpResult.getData().resumeid);
                        } else if (type.equals("02")) {
                            baseInfoResumeView.saveSuccess(resumeListHeadModelHttpResult.getData());
                        } else if (type.equals("03")) {
                            settingView.saveSuccess(resumeListHeadModelHttpResult.getData());
                        }

                    } else {
                        if (type.equals("01")) {
                            createResumeView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        } else if (type.equals("02")) {
                            baseInfoResumeView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        } else if (type.equals("03")) {
                            settingView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        }
                    }
                }
            }
        }, memberId, baseInfoModel);

    }

    /**
     * Same flow as saveBaseInformation against the English endpoint, but only types "02" and "03"
     * are handled. Type "01" gets no callback on either success or failure, and nothing is logged.
     */
    @Override
    public void saveBaseInformationEnglish(final String type, final MCBaseActivity mcUiBaseActivity, String memberId, ResumeBaseInfoModel baseInfoModel) {
        mcUiBaseActivity.mcApp.httpApi.saveBaseInformationEnglish(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcUiBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    if (resumeListHeadModelHttpResult.getStatus().equals("1") && resumeListHeadModelHttpResult.getData() != null) {
                        if (type.equals("02")) {
                            baseInfoResumeView.saveSuccess(resumeListHeadModelHttpResult.getData());
                        } else if (type.equals("03")) {
                            settingView.saveSuccess(resumeListHeadModelHttpResult.getData());
                        }

                    } else {
                        if (type.equals("02")) {
                            baseInfoResumeView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        } else if (type.equals("03")) {
                            settingView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        }
                    }
                }
            }
        }, memberId, baseInfoModel);
    }

    /**
     * Saves a career entry, sending the current language status string from ResumeLanguageUtil
     * between the model and moduleDetailId. Type "01" reports to the create view, and any other
     * value reports to addOrEditAttentionView.
     */
    @Override
    public void saveCareer(final String type, MCBaseActivity mcBaseActivity, String resumeId, ResumeCareerModel careerModel, String moduleDetailId) {
        mcBaseActivity.mcApp.httpApi.saveCareer(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    // Like the base-info saves, success needs status "1" and non-null data.
                    // Otherwise it falls to the fail branch with getMsg().
                    if (resumeListHeadModelHttpResult.getStatus().equals("1") && resumeListHeadModelHttpResult.getData() != null) {
                        if (type.equals("01")) {
                            // The create view receives the constant 3 with the module detail id;
                            // the work save passes 2 and the education save passes 1 at the same
                            // call.
                            createResumeView.saveSuccess(3, resumeListHeadModelHttpResult.getData().moduledetailid);
                        } else {
                            addOrEditAttentionView.saveSuccess(resumeListHeadModelHttpResult.getData().moduledetailid);
                        }
                    } else {
                        if (type.equals("01")) {
                            createResumeView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        } else {
                            addOrEditAttentionView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        }
                    }
                }
            }
        }, resumeId, careerModel, ResumeLanguageUtil.getInstance().getLanguageStatusString(), moduleDetailId);

    }

    /**
     * Unlike saveCareer, this method sends no language string, and its non-"01" replies go to
     * moduleView.
     */
    @Override
    public void saveWorkExperience(final String type, MCBaseActivity mcBaseActivity, String resumeId, ResumeWorkModel workModel, String moduleDetailId) {
        mcBaseActivity.mcApp.httpApi.saveWorkExperience(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    // Success checks status "1". The "01" branch dereferences getData(), so for
                    // "01" non-null data is also needed.
                    if (resumeListHeadModelHttpResult.getStatus().equals("1") && (!type.equals("01") || resumeListHeadModelHttpResult.getData() != null)) {
                        if (type.equals("01")) {
                            createResumeView.saveSuccess(2, resumeListHeadModelHttpResult.getData().moduledetailid);
                        } else {
                            // For types other than "01" the condition above does not require data,
                            // so moduleView.saveSuccess can receive null here.
                            moduleView.saveSuccess(resumeListHeadModelHttpResult.getData());
                        }
                    } else {
                        if (type.equals("01")) {
                            createResumeView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        } else {
                            moduleView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        }
                    }
                }
            }
        }, resumeId, workModel, moduleDetailId);
    }

    /**
     * Takes no type argument and reports only to moduleView. Status "1" alone counts as success,
     * so saveSuccess may receive null data.
     */
    @Override
    public void saveProjectExperience(MCBaseActivity mcBaseActivity, String resumeId, ResumeProjectModel projectModel, String moduleDetailId) {

        mcBaseActivity.mcApp.httpApi.saveProjectExperience(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    if (resumeListHeadModelHttpResult.getStatus().equals("1")) {
                        moduleView.saveSuccess(resumeListHeadModelHttpResult.getData());
                    } else {
                        moduleView.saveFail(resumeListHeadModelHttpResult.getMsg());
                    }
                }
            }
        }, resumeId, projectModel, moduleDetailId);
    }

    /**
     * For every type, success needs status "1" plus non-null data, not only for "01". Type "01"
     * passes the constant 1 with the module detail id to the create view.
     */
    @Override
    public void saveEducationExperience(final String type, MCBaseActivity mcBaseActivity, String resumeId, ResumeEducationModel educationModel, String moduleDetailId) {
        mcBaseActivity.mcApp.httpApi.saveEducationExperience(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    if (resumeListHeadModelHttpResult.getStatus().equals("1") && resumeListHeadModelHttpResult.getData() != null) {
                        if (type.equals("01")) {
                            createResumeView.saveSuccess(1, resumeListHeadModelHttpResult.getData().moduledetailid);
                        } else {
                            moduleView.saveSuccess(resumeListHeadModelHttpResult.getData());
                        }

                    } else {
                        if (type.equals("01")) {
                            createResumeView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        } else {
                            moduleView.saveFail(resumeListHeadModelHttpResult.getMsg());
                        }

                    }
                }
            }
        }, resumeId, educationModel, moduleDetailId);
    }

    /**
     * Same handling as saveProjectExperience, against the certificate endpoint: status "1" alone
     * is success and the data is passed as is.
     */
    @Override
    public void saveCertificate(MCBaseActivity mcBaseActivity, String resumeId, ResumeCardentialModel cardentialModel, String moduleDetailId) {
        mcBaseActivity.mcApp.httpApi.saveCertificate(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    if (resumeListHeadModelHttpResult.getStatus().equals("1")) {
                        moduleView.saveSuccess(resumeListHeadModelHttpResult.getData());
                    } else {
                        moduleView.saveFail(resumeListHeadModelHttpResult.getMsg());
                    }
                }
            }
        }, resumeId, cardentialModel, moduleDetailId);
    }

    /**
     * Same handling as saveProjectExperience and saveCertificate; the httpApi call used is
     * saveSkill.
     */
    @Override
    public void saveSpecialSkill(MCBaseActivity mcBaseActivity, String resumeId, ResumeSkillModel resumeSkillModel, String moduleDetailId) {
        mcBaseActivity.mcApp.httpApi.saveSkill(new BaseSubscriber<HttpResult<ResumeListHeadModel>>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<ResumeListHeadModel> resumeListHeadModelHttpResult) {
                super.onNext(resumeListHeadModelHttpResult);
                if (resumeListHeadModelHttpResult != null) {
                    if (resumeListHeadModelHttpResult.getStatus().equals("1")) {
                        moduleView.saveSuccess(resumeListHeadModelHttpResult.getData());
                    } else {
                        moduleView.saveFail(resumeListHeadModelHttpResult.getMsg());
                    }
                }
            }
        }, resumeId, resumeSkillModel, moduleDetailId);
    }

    /**
     * Loads base info for resumeId and memberId into baseInfoResumeView. Unlike the saves, every
     * outcome reaches the view: an error or a null reply gives the common_error string, a non-"1"
     * status gives the server message, and status "1" passes getData() even if it is null.
     */
    @Override
    public void getBaseInformation(final MCBaseActivity mcBaseActivity, String resumeId, String memberId) {
        mcBaseActivity.mcApp.httpApi.getBaseInfo(new BaseSubscriber<HttpResult<RtResumeBaseInfo>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                baseInfoResumeView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
            }

            @Override
            public void onNext(HttpResult<RtResumeBaseInfo> rtBaseInformationHttpResult) {
                super.onNext(rtBaseInformationHttpResult);
                if (rtBaseInformationHttpResult != null) {
                    if (rtBaseInformationHttpResult.getStatus().equals("1")) {
                        baseInfoResumeView.getSuccess(rtBaseInformationHttpResult.getData());
                    } else {
                        baseInfoResumeView.getFail(rtBaseInformationHttpResult.getMsg());
                    }
                } else {
                    baseInfoResumeView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, memberId);
    }

    /**
     * Fetches the member's career list with the current language status string. Success requires
     * status "1", non-null data and a non-empty intentionlist; for example, a status "1" reply
     * with an empty list still goes to getFail. Every failure, errors included, passes an empty
     * message.
     */
    @Override
    public void getCareerDetail(final MCBaseActivity mcBaseActivity, String memberId, String resumeId) {
        mcBaseActivity.mcApp.httpApi.getCareerList(new BaseSubscriber<HttpResult<RtManagementCareer>>(mcBaseActivity, false, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                addOrEditAttentionView.getFail("");
            }

            @Override
            public void onNext(HttpResult<RtManagementCareer> rtManagementCareerHttpResult) {
                super.onNext(rtManagementCareerHttpResult);
                if (rtManagementCareerHttpResult != null && rtManagementCareerHttpResult.getStatus().equals("1") && rtManagementCareerHttpResult.getData() != null) {
                    if (rtManagementCareerHttpResult.getData().intentionlist != null && rtManagementCareerHttpResult.getData().intentionlist.size() > 0) {
                        addOrEditAttentionView.getSuccess(rtManagementCareerHttpResult.getData());
                    } else {
                        addOrEditAttentionView.getFail("");
                    }
                } else {
                    addOrEditAttentionView.getFail("");
                }
            }
        }, memberId, ResumeLanguageUtil.getInstance().getLanguageStatusString());
    }

    /**
     * Hands moduleView only the content field of the reply. A null reply, a non-"1" status, null
     * data or null content all map to the common_error string, so the server message is never
     * shown.
     */
    @Override
    public void getWorkDetail(final MCBaseActivity mcBaseActivity, String resumeId, String detailId, String memberId) {
        mcBaseActivity.mcApp.httpApi.getWorkExperience(new BaseSubscriber<HttpResult<RtResumeWork>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
            }

            @Override
            public void onNext(HttpResult<RtResumeWork> rtWorkExperienceHttpResult) {
                super.onNext(rtWorkExperienceHttpResult);
                if (rtWorkExperienceHttpResult != null && rtWorkExperienceHttpResult.getStatus().equals("1") && rtWorkExperienceHttpResult.getData() != null) {
                    if (rtWorkExperienceHttpResult.getData().content != null) {
                        moduleView.getSuccess(rtWorkExperienceHttpResult.getData().content);
                    } else {
                        moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                    }
                } else {
                    moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, detailId, memberId);

    }

    /**
     * Passes the whole RtResumeProject rather than a content field and does not check any content
     * for null; every failure gives common_error.
     */
    @Override
    public void getProjectDetail(final MCBaseActivity mcBaseActivity, String resumeId, String detailId, String memberId) {

        mcBaseActivity.mcApp.httpApi.getProjectExperience(new BaseSubscriber<HttpResult<RtResumeProject>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
            }

            @Override
            public void onNext(HttpResult<RtResumeProject> rtProjectExperienceHttpResult) {
                super.onNext(rtProjectExperienceHttpResult);
                if (rtProjectExperienceHttpResult != null && rtProjectExperienceHttpResult.getStatus().equals("1") && rtProjectExperienceHttpResult.getData() != null) {
                    moduleView.getSuccess(rtProjectExperienceHttpResult.getData());
                } else {
                    moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, detailId, memberId);
    }

    /**
     * Same checks and content-only delivery as getWorkDetail, for a certificate entry.
     */
    @Override
    public void getCertificateDetail(final MCBaseActivity mcBaseActivity, String resumeId, String detailId, String memberId) {
        mcBaseActivity.mcApp.httpApi.getCertificate(new BaseSubscriber<HttpResult<RtResumeCardEntial>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
            }

            @Override
            public void onNext(HttpResult<RtResumeCardEntial> rtCardentialHttpResult) {
                super.onNext(rtCardentialHttpResult);
                if (rtCardentialHttpResult != null && rtCardentialHttpResult.getStatus().equals("1") && rtCardentialHttpResult.getData() != null) {
                    if (rtCardentialHttpResult.getData().content != null) {
                        moduleView.getSuccess(rtCardentialHttpResult.getData().content);
                    } else {
                        moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                    }

                } else {
                    moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, detailId, memberId);
    }

    /**
     * Same checks and content-only delivery as getWorkDetail, for a skill entry.
     */
    @Override
    public void getSpecialSkillDetail(final MCBaseActivity mcBaseActivity, String resumeId, String detailId, String memberId) {
        mcBaseActivity.mcApp.httpApi.getSkill(new BaseSubscriber<HttpResult<RtResumeSkill>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
            }

            @Override
            public void onNext(HttpResult<RtResumeSkill> rtSkillHttpResult) {
                super.onNext(rtSkillHttpResult);
                if (rtSkillHttpResult != null && rtSkillHttpResult.getStatus().equals("1") && rtSkillHttpResult.getData() != null) {
                    if (rtSkillHttpResult.getData().content != null) {
                        moduleView.getSuccess(rtSkillHttpResult.getData().content);
                    } else {
                        moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                    }

                } else {
                    moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, detailId, memberId);
    }

    /**
     * Differs from the other detail loads in two ways. Content must be non-null, yet the whole
     * RtResumeEducation is passed. A non-null reply that fails shows the server message instead of
     * common_error.
     */
    @Override
    public void getEducationDetail(final MCBaseActivity mcBaseActivity, String resumeId, String detailId, String memberId) {
        mcBaseActivity.mcApp.httpApi.getEducationExperience(new BaseSubscriber<HttpResult<RtResumeEducation>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
            }

            @Override
            public void onNext(HttpResult<RtResumeEducation> rtEducationExperienceHttpResult) {
                super.onNext(rtEducationExperienceHttpResult);
                if (rtEducationExperienceHttpResult != null) {
                    if (rtEducationExperienceHttpResult.getStatus().equals("1") && rtEducationExperienceHttpResult.getData() != null && rtEducationExperienceHttpResult.getData().content != null) {
                        moduleView.getSuccess(rtEducationExperienceHttpResult.getData());
                    } else {
                        moduleView.getFail(rtEducationExperienceHttpResult.getMsg());
                    }
                } else {
                    moduleView.getFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }

            }
        }, resumeId, detailId, memberId);
    }

    /**
     * Required by the contract but empty; nothing runs until a view calls one of the request
     * methods.
     */
    @Override
    public void start() {

    }

    /**
     * Loads the dictionary for dictType, sending an empty string as the second argument. It routes
     * the data by type: "01" create, "02" base info, "03" career, "04" module, "05" management
     * attention, "06" add/edit attention.
     */
    @Override
    public void getDictInfo(final MCBaseActivity mcBaseActivity, final String type, String dictType) {
        mcBaseActivity.mcApp.httpApi.getDict(new BaseSubscriber<HttpResult<RtDict>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The activity's loading progress is closed on both the error and the reply path,
                // before any routing. A failed reply or an unknown type gets no other callback.
                mcBaseActivity.closeLoadingProgress();
            }

            @Override
            public void onNext(HttpResult<RtDict> dictHttpResult) {
                super.onNext(dictHttpResult);
                mcBaseActivity.closeLoadingProgress();
                if (dictHttpResult != null && dictHttpResult.getStatus().equals("1") && dictHttpResult.getData() != null) {
                    if (type.equals("01")) {
                        createResumeView.getDictSuccess(dictHttpResult.getData());
                    } else if (type.equals("02")) {
                        baseInfoResumeView.getDictSuccess(dictHttpResult.getData());
                    } else if (type.equals("03")) {
                        careerResumeView.getDictSuccess(dictHttpResult.getData());
                    } else if (type.equals("04")) {
                        moduleView.getDictSuccess(dictHttpResult.getData());
                    } else if (type.equals("05")) {
                        managementAttentionView.getDictSuccess(dictHttpResult.getData());
                    } else if (type.equals("06")) {
                        addOrEditAttentionView.getDictSuccess(dictHttpResult.getData());
                    }
                }
            }
        }, dictType, "");
    }

    /**
     * Deletes one module detail and reports to moduleView; a null reply or a transport error
     * produces no callback.
     */
    @Override
    public void deleteResumeContent(MCBaseActivity mcBaseActivity, String resumeId, String moduleId, String moduleDetailId, String memberId) {
        mcBaseActivity.mcApp.httpApi.deleteResumeContent(new BaseSubscriber<HttpResult>(mcBaseActivity, "删除中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        moduleView.deleteSuccess();
                    } else {
                        moduleView.deleteFail(httpResult.getMsg());
                    }
                }
            }
        }, resumeId, moduleId, moduleDetailId, memberId);
    }

    /**
     * Deletes the whole resume and reports to settingView; as in deleteResumeContent, a null reply
     * or an error produces no callback.
     */
    @Override
    public void deleteResume(MCBaseActivity mcBaseActivity, String resumeId) {
        mcBaseActivity.mcApp.httpApi.deleteResume(new BaseSubscriber<HttpResult>(mcBaseActivity, "删除中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        settingView.deleteSuccess();
                    } else {
                        settingView.deleteFail(httpResult.getMsg());
                    }
                }
            }
        }, resumeId);
    }

    /**
     * Unlike the deletes, a null reply is reported as saveNameFail with common_error; transport
     * errors still reach only BaseSubscriber.
     */
    @Override
    public void saveResumeName(final MCBaseActivity mcBaseActivity, String resumeId, String resumeName) {
        mcBaseActivity.mcApp.httpApi.saveResumeName(new BaseSubscriber<HttpResult>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        settingView.saveNameSuccess();
                    } else {
                        settingView.saveNameFail(httpResult.getMsg());
                    }
                } else {
                    settingView.saveNameFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, resumeName);
    }

    /**
     * Uploads the image at imagePath for the resume and member. Reply handling mirrors
     * saveResumeName but reports to baseInfoResumeView.
     */
    @Override
    public void uploadHeadImage(final MCBaseActivity mcBaseActivity, String resumeId, String memberId, String imagePath) {

        mcBaseActivity.mcApp.httpApi.uploadHeadImage(new BaseSubscriber<HttpResult>(mcBaseActivity, "保存中", false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        baseInfoResumeView.uploadImageSuccess();
                    } else {
                        baseInfoResumeView.uploadImageFail(httpResult.getMsg());
                    }
                } else {
                    baseInfoResumeView.uploadImageFail(mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, memberId, imagePath);
    }

    /**
     * Reports every reply through showDeleteInfo with a single string. The string is empty on
     * status "1", the server message on any other status, and a fixed literal when the reply is
     * null. Errors reach only BaseSubscriber.
     */
    @Override
    public void deleteCareer(final MCBaseActivity mcBaseActivity, String detailId) {

        mcBaseActivity.mcApp.httpApi.deleteCareer(new BaseSubscriber<HttpResult>(mcBaseActivity, true, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        addOrEditAttentionView.showDeleteInfo("");
                    } else {
                        addOrEditAttentionView.showDeleteInfo(httpResult.getMsg());
                    }
                } else {
                    addOrEditAttentionView.showDeleteInfo("删除失败");
                }
            }
        }, detailId);
    }

    /**
     * Saves the chosen career intention for the member and reduces the reply to a boolean: true
     * only for a non-null reply with status "1". Errors produce no callback.
     */
    @Override
    public void saveCareerDerail(MCBaseActivity mcBaseActivity, String memberId, String careerIntentionid) {
        mcBaseActivity.mcApp.httpApi.saveCareerDetail(new BaseSubscriber<HttpResult>(mcBaseActivity, true, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);

                if (httpResult != null && httpResult.getStatus().equals("1")) {
                    managementAttentionView.saveDetail(true);

                } else {
                    managementAttentionView.saveDetail(false);
                }

            }
        }, memberId, careerIntentionid);
    }

    /**
     * Sends both flags and echoes them back through sendStatus together with a success flag and a
     * message. An error gives false with an empty message, and a null reply gives false with
     * common_error.
     */
    @Override
    public void editSendResumeStatus(final MCBaseActivity mcBaseActivity, String resumeId, final String resumeOpen, final String sendResume) {
        mcBaseActivity.mcApp.httpApi.editSendResumeStatus(new BaseSubscriber<HttpResult>(mcBaseActivity, true, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                settingView.sendStatus(resumeOpen, sendResume, false, "");
            }

            @Override
            public void onNext(HttpResult httpResult) {
                super.onNext(httpResult);
                if (httpResult != null) {
                    if (httpResult.getStatus().equals("1")) {
                        settingView.sendStatus(resumeOpen, sendResume, true, "");
                    } else {
                        settingView.sendStatus(resumeOpen, sendResume, false, httpResult.getMsg());
                    }
                } else {
                    settingView.sendStatus(resumeOpen, sendResume, false, mcBaseActivity.getResources().getString(R.string.common_error));
                }
            }
        }, resumeId, resumeOpen, sendResume);
    }

    /**
     * Uses the same getCareerList endpoint for the create view, but its arguments are an empty
     * string and then memberId. getCareerDetail instead sends memberId and then the language
     * status.
     */
    @Override
    public void getCareerInfo(MCBaseActivity mcBaseActivity, String memberId) {

        mcBaseActivity.mcApp.httpApi.getCareerList(new BaseSubscriber<HttpResult<RtManagementCareer>>(mcBaseActivity, false, false) {
            @Override
            public void onError(Throwable e) {
                // Neither callback here calls super, so BaseSubscriber's own onError and onNext
                // handling does not run for this request.
                createResumeView.getCareerFail();
            }

            @Override
            public void onNext(HttpResult<RtManagementCareer> rtManagementCareerHttpResult) {
                // Unlike getCareerDetail, an empty or null intentionlist still counts as success,
                // as long as the status is "1" and the data is non-null.
                if (rtManagementCareerHttpResult != null && rtManagementCareerHttpResult.getStatus().equals("1") && rtManagementCareerHttpResult.getData() != null) {
                    createResumeView.getCareerSuccess(rtManagementCareerHttpResult.getData());
                } else {
                    createResumeView.getCareerFail();
                }
            }
        }, "", memberId);
    }
}
