/*
 * One résumé list item with a selection flag; it extends raw ModBase and compareTo returns 0 for
 * any pair.
 */
package cn.meldetro.ctrl.models;

/**
 * 简历列表
 */
public class ModResume extends ModBase{

	public String resumeid = "";
	public String rsmname = "";
	/**
	 * 词频值
	 */
	public String totalstar = "";
	public String lastupdate = "";
	/**
	 * 是否选择
	 */
	public boolean _ischeck = false;
	

	@Override
	public int compareTo(Object another, int mode) {
		return 0;
	}

	
}
