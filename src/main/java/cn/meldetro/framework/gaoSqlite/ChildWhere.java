/*
 * Holds a where clause with ? placeholders and its matching argument values.
 */
package cn.meldetro.framework.gaoSqlite;

/**
 * 构造ChildWhere，需要使用创建唯一键查询子涵数组的方法
 * 
 * */
public class ChildWhere {
	String whereClause;// 子涵数组
	String[] whereArgs;// 子涵内容
}
