/*
 * Groups company-structure rows by division, area and position level, together with from/to area
 * tables and count strings; compareTo treats all instances as equal.
 */
package cn.meldetro.ctrl.models;

import cn.meldetro.ctrl.interfaces.DefineFace;

import java.io.Serializable;

public class ModCompanyStructureNumber extends ModBase<ModCompanyStructureNumber> implements DefineFace, Serializable {
	
	private static final long	serialVersionUID	= 1L;
	public ModCompanyStructure[] division = {};//职能
	public ModCompanyStructure[] area = {};//行政区域
	public ModCompanyStructure[] poslevel = {};//职位
	/**
	 * Unlike the row arrays, from and to start as null, so check them before indexing.
	 */
	public String[][] from = null;//from区域
	public String[][] to = null;//至区域
	public String mgr_count="";//in 参与推荐的职位人数 
	public String division_count="";//in 不同职能人数
	public String area_count = "";//in 不同区域人数
	public String position_count = "";//in 不同职位人数
	public String from_count = "";//to 销售网络
	public String coid = "";
	@Override
	public int compareTo(ModCompanyStructureNumber other, int order) {
		return 0;
	}
}
