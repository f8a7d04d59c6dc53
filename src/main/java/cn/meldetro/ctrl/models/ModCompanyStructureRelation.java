/*
 * Holds one manager relation row; it extends raw ModBase, so compareTo takes Object and returns 0
 * for every pair.
 */
package cn.meldetro.ctrl.models;

public class ModCompanyStructureRelation extends ModBase {

	public String managerid = "";
	//accid
	public String relationaccid = "";
	//姓名
	public String cname = "";
	//公司
	public String company = "";
	//职位
	public String position = "";
	//是否直接对接sendcompanystructure true直接对接 false无法直接对接
	public String issend = "";
	@Override
	public int compareTo(Object obj, int order) {
		return 0;
	}
}
