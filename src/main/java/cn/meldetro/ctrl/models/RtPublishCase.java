/*
 * Review result for a published case: a status, content, resume name and id, tag arrays and a
 * resume list.
 */
package cn.meldetro.ctrl.models;

/**
 * Description    :    105. 普通用户/企业用户最新招聘动态描述审核结果(s)
 */

public class RtPublishCase extends RtBase {
	
	public int status;
	public String content;
	public String rsmname;
	public String resumeid;
	public String[] tag = new String[0];
	public String[] deftag = new String[0];
	public ModResume[] resumelist = new ModResume[0];
}
