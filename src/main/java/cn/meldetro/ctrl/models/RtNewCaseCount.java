/*
 * Response carrying one count of unread cases, zero by default.
 */
package cn.meldetro.ctrl.models;

/**
 * 65. 最新案例统计(s)
 */
public class RtNewCaseCount extends RtBase {
	public int casecount = 0; //案例未读数
}
