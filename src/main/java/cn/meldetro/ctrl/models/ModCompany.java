/*
 * Plain holder for a company name, a count and its search-key forms.
 */
package cn.meldetro.ctrl.models;

public class ModCompany {

	public int num = 0;//数量
	public String coname = "";//公司名字
	//拼音檢索及其他未登入相關表現
	public String _conamepy="";
	public String _conamejp="";
	public String _conameid="";
}
