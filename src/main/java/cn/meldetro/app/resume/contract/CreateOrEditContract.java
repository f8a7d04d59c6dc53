/*
 * Defines the view and presenter interfaces for creating and editing a resume section by section.
 * Every view interface extends BaseView typed with the single createOrEditResumePresenter, so all
 * screens share one presenter contract. Each screen receives outcomes as success or failure
 * callbacks, and most failures carry a message string. Most presenter calls take the hosting
 * MCBaseActivity and a resume id, and many also take a language code.
 */
package cn.meldetro.app.resume.contract;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCBaseActivity;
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
import cn.meldetro.ctrl.httpnew.model.resume.RtResumeCareer;

public class CreateOrEditContract {

    /**
     * Generic view for one section, where T is that section's model, used alike for fetched, saved
     * and dictionary results; delete success carries no payload.
     */
    public interface ModuleView<T> extends BaseView<createOrEditResumePresenter> {
        void getSuccess(T t);

        void saveSuccess(T t);

        void getFail(String msg);

        void saveFail(String msg);

        void deleteSuccess();

        void deleteFail(String msg);

        void getDictSuccess(T t);
    }

    /**
     * View for the creation flow; saveSuccess carries an int type alongside the resume id, and
     * baseInformationSuccess returns only a resume id.
     */
    public interface createResumeView extends BaseView<createOrEditResumePresenter> {

        //保存数据成功
        void saveSuccess(int type, String resumeId);

        void getDictSuccess(RtDict rtDict);

        void baseInformationSuccess(String resumeId);

        void getCareerSuccess(RtManagementCareer careers);

        void getCareerFail();

        void saveFail(String msg);

    }

    /**
     * View for editing an existing resume, with one success and one failure callback per section:
     * base information, career, education, work experience, certificate, project and special
     * skill. Only the base information success carries data, a ResumeListHeadModel.
     */
    public interface editResumeView extends BaseView<createOrEditResumePresenter> {
        void baseInformationSuccess(ResumeListHeadModel data);

        void saveInformationFail(String msg);

        void careerSuccess();

        void saveCareerFail(String msg);

        void educationSuccess();

        void saveEducationFail(String msg);

        void workExperienceSuccess();

        void saveWorkExperienceFail(String msg);

        void certificateSuccess();

        void certificateFail(String msg);

        void projectSuccess();

        void projectFail(String msg);

        void specialSkillSuccess();

        void specialSkillFail(String msg);
    }

    /**
     * Base information screen: it loads an RtResumeBaseInfo and dictionary data, a save returns a
     * ResumeListHeadModel, and the head image upload reports its outcome through its own pair of
     * callbacks.
     */
    public interface BaseInfoResumeView extends BaseView<createOrEditResumePresenter> {

        void getSuccess(RtResumeBaseInfo rtResumeBaseInfo);

        void getDictSuccess(RtDict rtDict);

        void getFail(String msg);

        void saveSuccess(ResumeListHeadModel data);

        void saveFail(String msg);

        void uploadImageSuccess();

        void uploadImageFail(String msg);
    }

    /**
     * Career screen: it loads an RtResumeCareer and dictionary data, and a save returns a
     * ResumeListHeadModel, as in the base information view.
     */
    public interface CareerResumeView extends BaseView<createOrEditResumePresenter> {
        void getSuccess(RtResumeCareer temp);

        void getFail(String msg);

        void getDictSuccess(RtDict rtDict);

        void saveSuccess(ResumeListHeadModel data);

        void saveFail(String msg);
    }

    /**
     * Settings screen for one resume, covering rename, delete, save and status; sendStatus reports
     * a resume id and status together with a success flag and a message, matching the resumeId and
     * status arguments of editSendResumeStatus.
     */
    public interface ResumeSettingView extends BaseView<createOrEditResumePresenter> {
        void saveNameSuccess();

        void deleteSuccess();

        void sendStatus(String resumeId, String status, boolean isSuccess, String msg);

        void saveSuccess(ResumeListHeadModel data);

        void saveNameFail(String Msg);

        void deleteFail(String msg);

        void saveFail(String msg);
    }

    /**
     * Needs only dictionary data and a boolean save outcome from saveDetail.
     */
    public interface managementAttentionView extends BaseView<createOrEditResumePresenter> {
        void getDictSuccess(RtDict rtDict);

        void saveDetail(boolean isSucess);
    }

    /**
     * Add or edit screen that loads an RtManagementCareer and receives the career id on a
     * successful save; saveDetail reports only a boolean outcome.
     */
    public interface addOrEditAttentionView extends BaseView<createOrEditResumePresenter> {
        void getDictSuccess(RtDict rtDict);

        void getSuccess(RtManagementCareer rtDict);

        void getFail(String msg);

        void saveSuccess(String careerId);

        void saveFail(String msg);

        void showDeleteInfo(String msg);

        void saveDetail(boolean isSucess);
    }

    /**
     * One presenter serves every view above. Argument order is not uniform: some methods take
     * resumeId before the activity and others after it, so each call must follow its own
     * signature.
     */
    public interface createOrEditResumePresenter extends BasePresenter {
        void getBaseInformation(MCBaseActivity activity, String resumeId, String language);

        void saveBaseInformation(String resumeId, MCBaseActivity activity, String language, ResumeBaseInfoModel model);

        void saveCareerDerail(MCBaseActivity activity, String resumeId, String salary);

        void uploadHeadImage(MCBaseActivity activity, String resumeId, String url, String language);

        void getCareerInfo(MCBaseActivity activity, String language);

        void getDictInfo(MCBaseActivity activity, String resumeId, String language);

        void saveEducationExperience(String resumeId, MCBaseActivity activity, String language,
                                     ResumeEducationModel model, String _detailId);

        void getEducationDetail(MCBaseActivity activity, String resumeId, String _detailId, String language);

        void saveWorkExperience(String resumeId, MCBaseActivity activity, String language, ResumeWorkModel model, String _detailId);

        void getWorkDetail(MCBaseActivity activity, String resumeId, String _detailId, String language);

        /**
         * code is passed alongside the entry id; its values are not defined in this contract.
         */
        void deleteResumeContent(MCBaseActivity activity, String resumeId, String _id, String language, final String code);

        void editSendResumeStatus(MCBaseActivity activity, final String resumeId, String status, final String language);

        void deleteResume(MCBaseActivity activity, final String resumeId);

        void saveCertificate(final MCBaseActivity activity, String resumeId, ResumeCardentialModel cardentialModel, String detailId);

        void getCertificateDetail(MCBaseActivity activity, String resumeId, String _id, String language);

        void saveProjectExperience(final MCBaseActivity activity, String resumeId, ResumeProjectModel projectModel, String _detailId);

        void getProjectDetail(MCBaseActivity activity, String resumeId, String _id, String language);

        void saveSpecialSkill(final MCBaseActivity activity, String resumeId, ResumeSkillModel skillModel, String _detailId);

        void getSpecialSkillDetail(MCBaseActivity activity, String resumeId, String _id, String language);

        void saveResumeName(MCBaseActivity activity, final String resumeId, String resumeName);

        /**
         * Kept separate from saveBaseInformation even though it takes the same arguments in the
         * same order.
         */
        void saveBaseInformationEnglish(String resumeId, MCBaseActivity activity, String language, ResumeBaseInfoModel model);

        void deleteCareer(MCBaseActivity activity, String resumeId);

        void getCareerDetail(final MCBaseActivity activity, final String resumeId, String language);

        /**
         * Unlike getCareerDetail, this takes resumeId first and the activity second, with the
         * detail id between the activity and the model.
         */
        void saveCareer(final String resumeId, MCBaseActivity activity, String _detailId, ResumeCareerModel model, String language);
    }
}
