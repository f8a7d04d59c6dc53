/*
 * Resume list item made of an id, a module id, a time and two more strings, all empty at first.
 */
package cn.meldetro.app.resume.model;

import cn.meldetro.ctrl.httpnew.model.resume.ResumeListBaseModel;

public class ResumeListTimeModel extends ResumeListBaseModel {
	public String id = "";
	public String moduleId = "";
	public String time = "";//时间
	public String second = "";
	public String third = "";
}
