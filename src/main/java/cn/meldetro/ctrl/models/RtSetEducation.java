/*
 * Response carrying the education record set, created empty by default.
 */
package cn.meldetro.ctrl.models;

/**
 * 设置学历信息
 */

public class RtSetEducation extends RtBase {

	public ModEducation data = new ModEducation();
}
