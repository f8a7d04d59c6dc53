/*
 * Collects a table description from an entity class: its name, one ChildColumn per public field of
 * a supported type, and the ChildColumns named as the primary key. All the work happens in the
 * constructor, and ChildUtil reads these package-level fields directly.
 */
package cn.meldetro.framework.gaoSqlite;

/**
 * 
 * 数据库表信息收集.
 * 
 * */
public class ChildTable {
	Class<?> table_class;// 表类型
	String table_name;// 表名称
	String[] table_keys;// 唯一项
	ChildColumn[] m_columns;// 列信息
	ChildColumn[] m_keys;// 唯一键信息

	public ChildTable(Class<?> klass, String[] keys) {
		this(klass, null, keys);
	}

	public ChildTable(Class<?> klass, String name, String[] keys) {
		table_class = klass;
		table_name = name;
		table_keys = keys;
		if (table_class == null) {// 类对象不可落空
			return;
		}
		if (table_name == null) {// 名称如果为空 取类名
			table_name = klass.getSimpleName();
		}
		// 通过“反射”获得字段信息,实例用于取默认值
		FieldEx[] fieldxs = FieldEx.getBases(klass);
		Object klass_point = null;
		try {
			// A template instance built with the no-arg constructor supplies each column's default
			// value.
			klass_point = klass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// 确定列
		m_columns = new ChildColumn[fieldxs.length];
		for (int i = 0; i < fieldxs.length; i++) {
			m_columns[i] = new ChildColumn(klass_point, fieldxs[i]);
		}
		// 确定 唯一键
		if (table_keys != null) {
			m_keys = new ChildColumn[table_keys.length];
			int j = 0;
			for (String key : table_keys) {// 所有标记的唯一键
				if (key == null) {
					continue;
				}
				FieldEx fieldxs_key = FieldEx.getFieldex(fieldxs, key);
				ChildColumn fieldxs_key_cc = null;
				fieldxs_key_cc = new ChildColumn(klass_point, fieldxs_key);
				m_keys[j++] = fieldxs_key_cc;
			}
			// Null key names are skipped, so the array is trimmed to the keys counted; it becomes
			// null when none remain.
			m_keys = ChildUtil.downsize(m_keys, j);
		}
	}
}
