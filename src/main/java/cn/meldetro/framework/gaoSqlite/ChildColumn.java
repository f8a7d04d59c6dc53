/*
 * Maps one entity field to one SQLite column and moves its value between an entity object, SQL
 * text, ContentValues and a Cursor. The constructor fixes the column's name, SQL type and default
 * from a FieldEx and a template instance. Each conversion method then switches on the same type
 * code, whose order matches FieldEx's Java type table. Reflection errors are logged rather than
 * thrown, leaving the result null or the target unchanged.
 */
package cn.meldetro.framework.gaoSqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 列信息,实体类的一个成员变量对应一个 ChildColumn
 * */
public class ChildColumn {
	/**
	 * SQL type per type code, where position i must match FieldEx's Java type list. Boxed and
	 * primitive forms share a type (code 3 Long and code 12 long both give bigint), char and
	 * boolean are stored as int, and only code 8 (String) gives text.
	 */
	private final static String TYPE_SQL[] = {//
	"int", "int", "int", "bigint", "float", "double", "int", "int",//
			"nvarchar(4000)", //
			"int", "int", "int", "bigint", "float", "double", "int", "int" //
	};

	/**
	 * Type code from FieldEx, or -1 when there is no usable type; with -1 every switch falls to
	 * default and does nothing.
	 */
	private int m_index;
	private String m_name;
	private String m_type;
	/**
	 * Value the field holds in a freshly built instance, used for the DEFAULT clause when the
	 * table is created or altered.
	 */
	private Object m_default;
	private Field m_field;

	// 列
	public ChildColumn(Object base, FieldEx fieldx) {
		m_index = -1;
		m_name = null;
		m_type = null;
		m_default = null;
		m_field = fieldx.field;
		// A negative type code leaves name, type and default null.
		if (fieldx != null && fieldx.type > -1) {
			m_index = fieldx.type;
			m_name = m_field.getName();
			m_type = TYPE_SQL[fieldx.type];
			try {
				// Reads the field from the template instance, so an initialiser such as int count
				// = 5 becomes default 5.
				m_default = m_field.get(base);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 列名
	 */
	public String getName() {
		return m_name;
	}

	public String getType() {
		return m_type;
	}

	/**
	 * 预设值
	 */
	public Object getDefault() {
		return m_default;
	}

	/**
	 * object 的值转成 String
	 */
	public String object2String(Object obj) {
		String str = null;
		try {
			Object ojt = null;
			// Only codes 0-8 (boxed types and String) can hold null, so only they are read as
			// objects here; primitive codes use typed getters in the switch.
			if (this.m_index < 9) {
				ojt = m_field.get(obj);
			}
			int index = this.m_index;
			// A null boxed value returns null, which makes buildChildWhere drop the whole where
			// clause.
			if (index < 9 && ojt == null) {
				// 对象类型的空值不能作为查询条件
				LogBase.d(this.getClass(), "查询条件出现空值:" + m_name);
			} else {
				switch (index) {
				case 0:
					str = String.valueOf(ojt);
					break;
				case 1:
					str = String.valueOf(ojt);
					break;
				case 2:
					str = String.valueOf(ojt);
					break;
				case 3:
					str = String.valueOf(ojt);
					break;
				case 4:
					str = String.valueOf(ojt);
					break;
				case 5:
					str = String.valueOf(ojt);
					break;
				case 6:
					// Characters go out as their code point, e.g. 'A' becomes "65", and booleans
					// as 1/0, the same forms that are stored in the table.
					char cts = (Character) ojt;
					str = String.valueOf((int) cts);
					break;
				case 7:
					Boolean cbs = (Boolean) ojt;
					str = (cbs ? "1" : "0");
					break;
				case 8:
					str = String.valueOf(ojt);
					break;
				case 9:
					str = String.valueOf(m_field.getByte(obj));
					break;
				case 10:
					str = String.valueOf(m_field.getShort(obj));
					break;
				case 11:
					str = String.valueOf(m_field.getInt(obj));
					break;
				case 12:
					str = String.valueOf(m_field.getLong(obj));
					break;
				case 13:
					str = String.valueOf(m_field.getFloat(obj));
					break;
				case 14:
					str = String.valueOf(m_field.getDouble(obj));
					break;
				case 15:
					str = String.valueOf((int) m_field.getChar(obj));
					break;
				case 16:
					boolean cts2 = m_field.getBoolean(obj);
					str = (cts2 ? "1" : "0");
					break;
				default:
					break;
				}
			}
		} catch (IllegalArgumentException e) {
			LogBase.d(this.getClass(),
					"object2String Exception:" + e.toString());
		} catch (IllegalAccessException e) {
			LogBase.d(this.getClass(),
					"object2String Exception:" + e.toString());
		}
		return str;
	}

	/**
	 * 当面的列对应Object的参数封装到ContentValues 里面
	 */
	public void object2ContentValues(Object obj, ContentValues cvs) {
		try {
			switch (this.m_index) {
			case 0:
				// Boxed values are put as they are, so a null field stores a null column value
				// rather than being skipped.
				cvs.put(m_name, (Byte) m_field.get(obj));
				break;
			case 1:
				cvs.put(m_name, (Short) m_field.get(obj));
				break;
			case 2:
				cvs.put(m_name, (Integer) m_field.get(obj));
				break;
			case 3:
				cvs.put(m_name, (Long) m_field.get(obj));
				break;
			case 4:
				cvs.put(m_name, (Float) m_field.get(obj));
				break;
			case 5:
				cvs.put(m_name, (Double) m_field.get(obj));
				break;
			case 6:
				// Character and Boolean are turned into an Integer code point or 1/0, with null
				// kept as null.
				Integer cts = null;
				Character cds = (Character) m_field.get(obj);
				if (cds != null) {
					cts = Integer.valueOf(cds.charValue());
				}
				cvs.put(m_name, cts);
				break;
			case 7:
				Boolean cb = (Boolean) m_field.get(obj);
				Integer cbs = null;
				if (cb != null) {
					cbs = Integer.valueOf(cb ? 1 : 0);
				}
				cvs.put(m_name, cbs);
				break;
			case 8:
				cvs.put(m_name, (String) m_field.get(obj));
				break;
			case 9:
				// Primitive byte, short and char widen to Integer, since the table declares them
				// int.
				cvs.put(m_name, Integer.valueOf(m_field.getByte(obj)));
				break;
			case 10:
				cvs.put(m_name, Integer.valueOf(m_field.getShort(obj)));
				break;
			case 11:
				cvs.put(m_name, Integer.valueOf(m_field.getInt(obj)));
				break;
			case 12:
				cvs.put(m_name, Long.valueOf(m_field.getLong(obj)));
				break;
			case 13:
				cvs.put(m_name, Float.valueOf(m_field.getFloat(obj)));
				break;
			case 14:
				cvs.put(m_name, Double.valueOf(m_field.getDouble(obj)));
				break;
			case 15:
				cvs.put(m_name, Integer.valueOf(m_field.getChar(obj)));
				break;
			case 16:
				boolean cts2 = m_field.getBoolean(obj);
				cvs.put(m_name, Integer.valueOf(cts2 ? 1 : 0));
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			LogBase.d(this.getClass(),
					"object2ContentValues Exception:" + e.toString());
		} catch (IllegalAccessException e) {
			LogBase.d(this.getClass(),
					"object2ContentValues Exception:" + e.toString());
		}
	}

	/**
	 * 从游标反填对象
	 */
	public void object4Cursor(Object obj, Cursor cursor, int index) {
		try {
			switch (this.m_index) {
			case 0:
				// Integer-like codes read getInt and narrow by cast, so stored values outside the
				// field's range wrap; e.g. 300 read into a byte gives 44.
				m_field.set(obj, (byte) cursor.getInt(index));
				break;
			case 1:
				m_field.set(obj, (short) cursor.getInt(index));
				break;
			case 2:
				m_field.set(obj, cursor.getInt(index));
				break;
			case 3:
				m_field.set(obj, cursor.getLong(index));
				break;
			case 4:
				m_field.set(obj, cursor.getFloat(index));
				break;
			case 5:
				m_field.set(obj, cursor.getDouble(index));
				break;
			case 6:
				m_field.set(obj, (char) cursor.getInt(index));
				break;
			case 7:
				// Any non-zero integer reads as true, the inverse of the 1/0 written on store.
				m_field.set(obj, cursor.getInt(index) == 0 ? false : true);
				break;
			case 8:
				String cs = cursor.getString(index);
				// A null text column leaves the field's current value in place.
				if (cs != null) {
					m_field.set(obj, cs);
				}
				break;
			case 9:
				m_field.setByte(obj, (byte) cursor.getInt(index));
				break;
			case 10:
				m_field.setShort(obj, (short) cursor.getInt(index));
				break;
			case 11:
				m_field.setInt(obj, cursor.getInt(index));
				break;
			case 12:
				m_field.setLong(obj, cursor.getLong(index));
				break;
			case 13:
				m_field.setFloat(obj, cursor.getFloat(index));
				break;
			case 14:
				m_field.setDouble(obj, cursor.getDouble(index));
				break;
			case 15:
				m_field.setChar(obj, (char) cursor.getInt(index));
				break;
			case 16:
				m_field.setBoolean(obj, cursor.getInt(index) == 0 ? false
						: true);
				break;
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			LogBase.d(this.getClass(),
					"object4Cursor Exception:" + e.toString());
		} catch (IllegalAccessException e) {
			LogBase.d(this.getClass(),
					"object4Cursor Exception:" + e.toString());
		}
	}

}
