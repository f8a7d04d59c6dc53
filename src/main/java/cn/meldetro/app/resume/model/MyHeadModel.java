/*
 * Header item of a resume list that gathers account info, base info, a list of career intentions
 * and a nested head model; resumeSize starts at 1, not 0.
 */
package cn.meldetro.app.resume.model;

import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeBaseInfoModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeCareerModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListBaseModel;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeListHeadModel;

import java.util.List;

public class MyHeadModel extends ResumeListBaseModel {

	public ResumeBaseInfoModel accountinfo;
	public ResumeBaseInModel baseinfo;
	public List<ResumeCareerModel>intention;
	public ResumeListHeadModel resumeListHeadModel;

	public int resumeSize = 1;
}
