/*
 * Turns ChildTable descriptions into SQLite statements and moves entity values in and out of
 * ContentValues, Cursors and where clauses. Create, drop and alter statements are built as text
 * from column names, types and defaults. The alter path parses an existing CREATE statement to
 * find which columns it lacks. Column order in m_columns is shared by buildColumns and
 * buildFromeCursor, so a query must project the columns in that order before an object is filled.
 * Helpers for file copying and array trimming sit alongside.
 */
package cn.meldetro.framework.gaoSqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * 
 * 工具,通过 ChildTable ， 变成 SQL 语句
 * 
 * */
public class ChildUtil {

	/**
	 * 通过 ChildTable 创建 建表语句
	 * */
	public static String buildOrderCreate(ChildTable table) {
		if (table == null || table.table_name == null) {
			return "";
		}
		String tabs = buildTableContent(table); // 表内容
		String keys = buildTableKeys(table);// 表的唯一键
		// Example: class User with public int id and public String name and key id gives CREATE
		// TABLE IF NOT EXISTS User (id int DEFAULT 0,name nvarchar(4000),PRIMARY KEY(id)). The key
		// part already starts with its own comma.
		if (tabs.length() > 0) {
			return String.format("CREATE TABLE IF NOT EXISTS %s (%s%s)",// 语句
					table.table_name, tabs, keys);
		}
		return "";
	}

	/**
	 * 通过 ChildTable 创建 删表语句
	 * */
	public static String buildOrderDrop(ChildTable table) {
		if (table == null || table.table_name == null) {
			return "";
		}
		// Without IF EXISTS, SQLite rejects this statement when the table is missing.
		return String.format("DROP TABLE %s", table.table_name);// 语句
	}

	/**
	 * 表
	 * */
	private static String buildTableContent(ChildTable table) {
		StringBuilder buildtab = new StringBuilder();
		if (table != null && table.m_columns != null) {
			ChildColumn[] columns = table.m_columns;
			for (ChildColumn colu : columns) {
				// Each column is prefixed with a comma, and the first comma is removed after the
				// loop.
				buildtab.append(",");// 参数分隔
				buildtab.append(colu.getName());
				buildtab.append(" ");
				buildtab.append(colu.getType());
				// Defaults come from toString of the template value, so int 0 gives DEFAULT 0 and
				// an empty String gives DEFAULT ''. A null default adds nothing.
				if (colu.getDefault() != null) {
					buildtab.append(" ");
					if (colu.getDefault().toString().length() > 0) {
						buildtab.append("DEFAULT " + colu.getDefault());// 非 null
																		// 赠送
																		// 默认数值
					} else {
						buildtab.append("DEFAULT ''");
					}
				}
			}
			if (buildtab.length() > 0) {
				buildtab.deleteCharAt(0);
			}
		}
		return buildtab.toString();
	}

	/**
	 * 表的唯一键
	 * */
	private static String buildTableKeys(ChildTable table) {
		if (table == null || table.m_keys == null) {
			return "";
		}
		StringBuilder buildkey = new StringBuilder();
		ChildColumn[] keys = table.m_keys;
		for (ChildColumn ck : keys) {
			buildkey.append(",");
			buildkey.append(ck.getName());
		}
		if (buildkey.length() > 0) {
			buildkey.deleteCharAt(0);
			// Returned with a leading comma so it can be appended straight after the column list.
			return String.format(",PRIMARY KEY(%s)", buildkey.toString());
		} else {
			return "";
		}
	}

	/**
	 * 对比已有的建表语句,为缺少的列创建改表语句
	 * */
	public static String[] buildOrderAlter(String stmt, ChildTable table) {
		String[] orders = null;
		if (stmt == null || table == null || table.m_columns == null) {
			return orders;
		}
		// Only a statement whose first three words are create/CREATE, table/TABLE and a name is
		// accepted; otherwise null is returned.
		String tabName = findTableName(stmt);
		if (tabName == null) {
			return orders;
		}
		// Sized for the case where every column is missing, then trimmed by downsize, which
		// returns null when nothing is missing.
		orders = new String[table.m_columns.length];
		int index = 0;
		ChildColumn[] cs = table.m_columns;
		String wildStmt = stmt.toLowerCase();
		int len = table.m_columns.length;
		String clynam;
		// For this table name a column counts as present when its lowercase name appears anywhere
		// in the statement.
		if (tabName.equals("ModRelateCard")) {
			for (int i = 0; i < len; i++) {
				ChildColumn clyt = cs[i];
				clynam = clyt.getName().toLowerCase();
				if (wildStmt.indexOf(clynam) != -1) {
					continue;
				}
				if (clyt.getDefault() == null) {
					orders[index++] = String.format(// 语句
							"ALTER TABLE %s ADD %s %s", tabName,//
							clyt.getName(),// 参数
							clyt.getType());// 参数 属性
				} else if (clyt.getDefault().toString().length() > 0) {
					// 新增的列赠送默认数值
					orders[index++] = String.format(// 语句
							"ALTER TABLE %s ADD %s %s DEFAULT %s", tabName,//
							clyt.getName(),// 参数
							clyt.getType(),// 参数 属性
							clyt.getDefault());// 参数 默认值
				} else {
					orders[index++] = String.format(// 语句
							"ALTER TABLE %s ADD %s %s DEFAULT ''", tabName,//
							clyt.getName(),// 参数
							clyt.getType());// 参数 属性
				}
			}
		} else {
			for (int i = 0; i < len; i++) {
				ChildColumn clyt = cs[i];
				clynam = clyt.getName().toLowerCase();// 如果有部分首字母大写呢,全部换小写
				// Otherwise a column counts as present only when its name follows a comma, a comma
				// and space, or an opening parenthesis and is followed by a space, e.g. "(id int"
				// or ",name nvarchar". Matching ignores case because both sides are lowercased.
				if ((wildStmt.indexOf("," + clynam + " ") != -1) ||// 拆分属性参数
						(wildStmt.indexOf(", " + clynam + " ") != -1) ||
						(wildStmt.indexOf("(" + clynam + " ") != -1)) {
					continue;
				}
				// New columns follow the same DEFAULT rules as buildTableContent, so existing rows
				// receive the template value.
				if (clyt.getDefault() == null) {
					orders[index++] = String.format(// 语句
							"ALTER TABLE %s ADD %s %s", tabName,//
							clyt.getName(),// 参数
							clyt.getType());// 参数 属性
				} else if (clyt.getDefault().toString().length() > 0) {
					// 新增的列赠送默认数值
					orders[index++] = String.format(// 语句
							"ALTER TABLE %s ADD %s %s DEFAULT %s", tabName,//
							clyt.getName(),// 参数
							clyt.getType(),// 参数 属性
							clyt.getDefault());// 参数 默认值
				} else {
					orders[index++] = String.format(// 语句
							"ALTER TABLE %s ADD %s %s DEFAULT ''", tabName,//
							clyt.getName(),// 参数
							clyt.getType());// 参数 属性
				}
			}
		}
		return downsize(orders, index);// 大小调整
	}

	/**
	 * 建表语句中的表名
	 * */
	private static String findTableName(String stmt) {
		if (stmt == null) {
			return null;
		}
		String[] words = findWord(stmt, 0, 3);
		// Only all-lowercase or all-uppercase keywords match; mixed case such as Create gives
		// null.
		boolean isCreate = "create".equals(words[0]) || "CREATE".equals(words[0]);
		boolean isTable = "table".equals(words[1]) || "TABLE".equals(words[1]);
		if (isCreate && isTable && words[2] != null) {// 标准的建表语句里面查找表名
			return words[2];
		} else {
			return null;
		}
	}

	/**
	 * 查找单词
	 * */
	private static String[] findWord(String stmt, int offset, int count) {
		String[] words = new String[count];
		// Holds start/end offset pairs, two per word; a run of letters, digits or "_" counts as a
		// word.
		int[] wordsoff = new int[count << 1];
		int j = 0;
		boolean w = false;
		for (int i = offset; i < stmt.length() && j < wordsoff.length; i++) {
			char c = stmt.charAt(i);
			boolean ok = false;
			ok = c >= 'a' && c <= 'z';
			if (!ok) {
				ok = c >= 'A' && c <= 'Z';
			}
			if (!ok) {
				ok = (c == '_');
			}
			if (!ok) {
				ok = c >= '0' && c <= '9';
			}
			// Each change between word and non-word characters records an offset, so even slots
			// hold word starts and odd slots hold word ends. For example, "CREATE TABLE t (" gives
			// 0,6,7,12,13,14 and the words CREATE, TABLE and t.
			if (w != ok) {
				wordsoff[j++] = i;
				w = ok;
			}
		}
		int slen = words.length;
		for (int i = 0; i < slen; i++) {
			int a = i << 1;
			// Words not found stay null, which findTableName checks for the name.
			if (a >= j) {
				break;
			}
			words[i] = stmt.substring(wordsoff[a], wordsoff[a + 1]);
		}
		return words;
	}

	/**
	 * 通过 class 和 ChildTable 数组获得 ChildTable 数组的下标
	 * */
	public static int indexOfTable(Class<?> c, ChildTable[] tables) {
		if (c == null || tables == null) {
			return -1;
		}
		for (int i = 0; i < tables.length; i++) {
			ChildTable table = tables[i];
			// Matches the exact class, not subclasses, and returns the first matching index or -1.
			if (table != null && c.equals(table.table_class)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 创建唯一键查询子涵数组
	 * */
	public static ChildWhere buildChildWhere(Object obj, ChildTable childtable) {
		StringBuilder childwhere = new StringBuilder();
		ChildWhere where = null;
		if (obj == null || childtable == null || childtable.m_keys == null) {
			return where;
		}
		where = new ChildWhere();
		where.whereArgs = new String[childtable.m_keys.length];
		ChildColumn[] keys = childtable.m_keys;
		int j = 0, i = 0;
		for (ChildColumn key : keys) {
			String val = key.object2String(obj);
			// A null key value cannot be a query condition, so the whole result becomes null.
			if (val == null) {
				where = null;// 清零
				break;
			}
			childwhere.append(String.format("AND %s=? ", key.getName()));
			where.whereArgs[j++] = val;
		}
		if (where != null) {
			if (childwhere.length() > 0) {
				// Drops the leading "AND " of the first condition. For example, keys id and name
				// give "id=? AND name=? ", with their string values as arguments in the same
				// order.
				childwhere.delete(0, 4);
			}
			where.whereClause = childwhere.toString();
		}
		return where;
	}

	/**
	 * 把object参数填入 ContentValues
	 * */
	public static void buildContentValues(Object obj, ChildTable childTable,//
			ContentValues retaRes) {
		if (obj == null || childTable == null || retaRes == null//
				|| childTable.m_columns == null) {
			return;
		}
		ChildColumn[] cols = childTable.m_columns;
		int length = childTable.m_columns.length;
		for (int i = 0; i < length; i++) {// 填值
			// Every column is written, including nulls from boxed fields.
			cols[i].object2ContentValues(obj, retaRes);
		}
	}

	/**
	 * ChildTable 的列
	 * */
	public static String[] buildColumns(ChildTable childTable) {
		String[] columns = null;
		if (childTable == null || childTable.m_columns == null) {
			return columns;
		}
		columns = new String[childTable.m_columns.length];
		ChildColumn[] cols = childTable.m_columns;
		int length = childTable.m_columns.length;
		for (int i = 0, j = 0; i < length; i++, j++) {// 填值
			columns[j] = cols[i].getName();
		}
		return columns;
	}

	/**
	 * 表由游标填写对象
	 * */
	public static void buildFromeCursor(Object obj, ChildTable childTable, Cursor cursor) {
		if (childTable == null || childTable.m_columns == null) {
			return;
		}
		ChildColumn[] cols = childTable.m_columns;
		int length = childTable.m_columns.length;
		for (int i = 0, j = 0; i < length; i++, j++) {// 填值
			// The cursor index is the column's position in m_columns, so the cursor must have been
			// queried with buildColumns(childTable) as its projection.
			cols[i].object4Cursor(obj, cursor, j);
		}
	}

	/**
	 * 拷贝文件
	 * */
	public static void copy_file(File src_f, File dst_f) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(src_f));
			out = new BufferedOutputStream(new FileOutputStream(dst_f));
			// Copies in 8 KB chunks until read reports end of stream. Errors are logged and both
			// streams are closed in finally, so a copy that fails midway can leave a partial
			// destination file.
			byte[] buffer = new byte[8 * 1024];
			while (true) {
				int ins = in.read(buffer);
				if (ins == -1) {
					break;
				}
				out.write(buffer, 0, ins);
			}

		} catch (FileNotFoundException fne) {
			LogBase.d("copy_file", fne.toString());
		} catch (IOException ioe) {
			LogBase.d("copy_file", ioe.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 缩小数组,大小为0时返回null
	 * */
	public static <T> T[] downsize(T[] array, int size) {
		// Returns null rather than an empty array for size 0, and the same array when size is not
		// smaller; a smaller copy keeps the runtime component type through reflection.
		if (size == 0) {
			return null;
		} else if (size < array.length) {
			@SuppressWarnings("unchecked")
			T[] lesser = (T[]) Array.newInstance(//
					array.getClass().getComponentType(), size);
			System.arraycopy(array, 0, lesser, 0, size);
			return lesser;
		} else {
			return array;
		}
	}

};
