/*
 * Full resume response: account info, base info and one list per section (work, project,
 * education, intention, skills, certificates). The lists default to null, while updatetime starts
 * empty.
 */
package cn.meldetro.ctrl.httpnew.model.resume;

import java.util.List;

/**
 * 简历详情
 */
public class RtResumeDetail {

    public ResumeBaseInfoModel accountinfo;
    public ResumeBaseInModel baseinfo;
    public List<ResumeWorkModel> work;
    public List<ResumeProjectModel> project;
    public List<ResumeEducationModel> education;
    public List<ResumeCareerModel> intention;
    public List<ResumeSkillModel> itskill;
    public List<ResumeCardentialModel> certification;

    public String updatetime = "";
}
