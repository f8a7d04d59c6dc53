/*
 * Resume list item holding an evaluation text and an update time, both empty by default.
 */
package cn.meldetro.app.resume.model;

import cn.meldetro.ctrl.httpnew.model.resume.ResumeListBaseModel;

public class EvaluateModel extends ResumeListBaseModel {

	public String evaluate = "";
	public String resumeUpdateTime = "";
}
