/*
 * Holds one row of a company structure breakdown, with every value kept as a string; compareTo
 * returns 0 for every pair and imposes no order.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModCompanyStructure extends ModBase<ModCompanyStructure> implements DefineFace, Serializable {
	
	private static final long	serialVersionUID	= 1L;
	//职位
	public String name = "";
	//人数
	public String count = "";
	//区代码
	public String areaid = "";
	//百分比
	public String percent = "";
	//职能
	public String divid = "";
	
	@Override
	public int compareTo(ModCompanyStructure other, int order) {
		return 0;
	}
}
