/*
 * Response with recommended jobs; the page total arrives as a string.
 */
package cn.meldetro.ctrl.models;

/**
 * 113. 获取推荐职位(s)
 */
public class RtRecommendJob extends RtBase {
	public ModJob[] list = new ModJob[0];
	public String totalpage = "";
	public String similarcaseid = "";
}
