/*
 * Wraps a reflected public field with an integer type code and builds arrays of these from a
 * class. Codes 0 to 16 are positions in the TYPE_JAVA name table, so each TYPE_JAVA_ constant must
 * equal the index of its type's simple name there. Arrays get -2 and anything else -1. getFieldexs
 * keeps every field whose modifiers are exactly public, while getBases also drops codes -1 and -2,
 * leaving only the wrapper, primitive and String fields that PreferencesManager can store.
 */
package cn.meldetro.framework.GaoPreferences;

import java.lang.reflect.Field;

/**
 * 基础类型说明
 */
public class FieldEx {
	/**
	 * java基础类型-Byte类型
	 */
	public final static int TYPE_JAVA_Byte = 0;
	/**
	 * java基础类型-Short类型
	 */
	public final static int TYPE_JAVA_Short = 1;
	/**
	 * java基础类型-Integer类型
	 */
	public final static int TYPE_JAVA_Integer = 2;
	/**
	 * java基础类型-Long类型
	 */
	public final static int TYPE_JAVA_Long = 3;
	/**
	 * java基础类型-Float类型
	 */
	public final static int TYPE_JAVA_Float = 4;
	/**
	 * java基础类型-Double类型
	 */
	public final static int TYPE_JAVA_Double = 5;
	/**
	 * java基础类型-Character类型
	 */
	public final static int TYPE_JAVA_Character = 6;
	/**
	 * java基础类型-Boolean类型
	 */
	public final static int TYPE_JAVA_Boolean = 7;
	/**
	 * java基础类型-String类型
	 */
	public final static int TYPE_JAVA_String = 8;
	/**
	 * java基础类型-byte类型
	 */
	public final static int TYPE_JAVA_bt = 9;
	/**
	 * java基础类型-short类型
	 */
	public final static int TYPE_JAVA_sh = 10;
	/**
	 * java基础类型-int类型
	 */
	public final static int TYPE_JAVA_int = 11;
	/**
	 * java基础类型-long类型
	 */
	public final static int TYPE_JAVA_lg = 12;
	/**
	 * java基础类型-float类型
	 */
	public final static int TYPE_JAVA_flt = 13;
	/**
	 * java基础类型-double类型
	 */
	public final static int TYPE_JAVA_bl = 14;
	/**
	 * java基础类型-char类型
	 */
	public final static int TYPE_JAVA_chr = 15;
	/**
	 * java基础类型-boolean类型
	 */
	public final static int TYPE_JAVA_boo = 16;
	/**
	 * java基础类型-自定义类型
	 */
	public final static int TYPE_JAVA_diy = -1;
	/**
	 * java基础类型-数组类型
	 */
	public final static int TYPE_JAVA_Array = -2;
	/**
	 * JSON_Java字符串的基础类型
	 */
	private final static String[] TYPE_JAVA = {
			Byte.class.getSimpleName(),
			Short.class.getSimpleName(),
			Integer.class.getSimpleName(),
			Long.class.getSimpleName(),
			Float.class.getSimpleName(),
			Double.class.getSimpleName(),
			Character.class.getSimpleName(),
			Boolean.class.getSimpleName(),
			String.class.getSimpleName(),
			byte.class.getSimpleName(),
			short.class.getSimpleName(),
			int.class.getSimpleName(),
			long.class.getSimpleName(),
			float.class.getSimpleName(),
			double.class.getSimpleName(),
			char.class.getSimpleName(),
			boolean.class.getSimpleName() };
	/**
	 * 成员变量反射
	 */
	public Field field;
	/**
	 * 成员变量类型
	 */
	public int type;

	/**
	 * 根据名称获取成员变量
	 * 
	 * @param arrays
	 *        成员变量集合
	 * @param strFiledName
	 *        成员变量名称
	 * @return 成员变量，未找到时返回null
	 */
	public static FieldEx getFieldex(FieldEx[] arrays, String strFiledName)
	{
		FieldEx ret = null;
		for (FieldEx ex : arrays)
		{
			// Entries with a null field are skipped; arrays built by getFieldexs and getBases
			// never hold such entries.
			if (ex.field != null)
			{
				if (ex.field.getName().equals(strFiledName))
				{
					ret = ex;
					// Stops at the first match, so with duplicate names the earliest entry wins;
					// with none, null is returned.
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 获取对象的成员变量集合
	 * 
	 * @param cls
	 *        对象类型
	 * @return 成员变量数组集合
	 */
	public static FieldEx[] getFieldexs(Class<?> cls)
	{
		int index = 0;
		// getFields also returns inherited public fields, so superclass fields are wrapped too.
		Field[] fls = cls.getFields();
		// Sized for the case where every field qualifies; the unused tail is trimmed below.
		FieldEx[] result = new FieldEx[fls.length];
		FieldEx obj = null;
		for (Field fl : fls)
		{
			// 只处理仅有public修饰的字段
			if (fl.getModifiers() == 1)
			{
				// Modifiers equal to 1 mean public and nothing else, so public static or public
				// final fields are left out.
				obj = new FieldEx();
				obj.field = fl;
				// Unlike getBases, fields coded -1 (custom type) or -2 (array) are kept here.
				obj.type = getIndex(fl.getType());
				result[index] = obj;
				index++;
			}
		}
		// Keeps only the filled slots, e.g. 5 public fields of which 3 qualify give a 3-element
		// array.
		FieldEx[] ret = new FieldEx[index];
		System.arraycopy(result, 0, ret, 0, index);
		return ret;
	}

	/**
	 * 获取对象中基础类型的成员变量集合
	 * 
	 * @param cls
	 *        对象类型
	 * @return 基础类型成员变量数组集合
	 */
	public static FieldEx[] getBases(Class<?> cls)
	{
		int index = 0;
		Field[] fls = cls.getFields();
		FieldEx[] result = new FieldEx[fls.length];
		FieldEx obj = null;
		int typeIndex = 0;
		for (Field fl : fls)
		{
			// 只处理仅有public修饰的字段
			if (fl.getModifiers() == 1)
			{
				typeIndex = getIndex(fl.getType());
				// Drops arrays (-2) and unmatched types (-1), so callers only see codes 0 to 16.
				if (typeIndex > -1)
				{
					obj = new FieldEx();
					obj.field = fl;
					obj.type = typeIndex;
					result[index] = obj;
					index++;
				}
			}
		}
		FieldEx[] ret = new FieldEx[index];
		System.arraycopy(result, 0, ret, 0, index);
		return ret;
	}

	/**
	 * 根据字段类型获取字段类型索引
	 * 
	 * @param cls
	 *        字段类型
	 * @return 字段类型索引
	 */
	public static int getIndex(Class<?> cls)
	{
		int ret = -1;
		// Arrays get their own code before any name lookup.
		if (cls.isArray())
		{
			ret = TYPE_JAVA_Array;
		}
		else
		{
			// Matching is by simple name: Integer.class gives "Integer" at index 2 and int.class
			// gives "int" at index 11, equal to TYPE_JAVA_Integer and TYPE_JAVA_int.
			String strType = cls.getSimpleName();
			for (int index = 0; index < TYPE_JAVA.length; index++)
			{
				if (TYPE_JAVA[index].equals(strType))
				{
					ret = index;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 根据类型索引获取类型字符串
	 * 
	 * @param index
	 *        类型索引
	 * @return 类型字符串
	 */
	public static String getTypeString(int index)
	{
		String ret = "";
		// Codes below 0, such as -1 or -2, and codes of 17 or more return the empty string.
		if (index > -1 && index < TYPE_JAVA.length)
		{
			ret = TYPE_JAVA[index];
		}
		return ret;
	}
}
