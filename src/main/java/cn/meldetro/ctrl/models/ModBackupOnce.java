/*
 * Holds one backed-up contact's name, company and contact fields, identified by _key so it can be
 * matched to a contact during restore.
 */
package cn.meldetro.ctrl.models;

import gao.arraylist.MultipleComparable;

//备份联系人是针对数据未来得及保存到文件而增加的云端记录
public class ModBackupOnce implements MultipleComparable<ModBackupOnce> {
	
	//在备份表中的记录号
	public int _id = 0;
	
	//用于备份恢复时比较的key，备份列表的key应该等于contacts的key
	public String _key = "";
	
	public String FirstName = "";
	public String LastName = "";
	public String Organization = "";
	public String Department = "";
	public String JobTitle = "";
	public String Phone = "";
	public String Email = "";
	public String URL = "";
	public String Address = "";
	
	@Override
	public int compareTo(ModBackupOnce o, int order) {
		if (o == null) return 1;
		// Ignores order and compares _key strings; a null other puts this record after it, and the
		// empty default keeps this side non-null.
		return _key.compareTo(o._key);
	}
}
