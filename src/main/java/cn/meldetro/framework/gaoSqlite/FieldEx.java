/*
 * Finds an entity class's public fields by reflection and gives each a type code: the position of
 * its type's simple name in TYPE_JAVA. ChildColumn relies on the same positions for its SQL types
 * and conversions. getBases keeps only fields with a known type, getFieldexs keeps every
 * qualifying field with its code, and getFieldex finds one by name.
 */
package cn.meldetro.framework.gaoSqlite;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 
 * 实体类的字段的收集.
 * 
 * */
public class FieldEx {
	public Field field;
	public int type;
	private final static String TYPE_JAVA[] = {//
			Byte.class.getSimpleName(),// 0
			Short.class.getSimpleName(),// 1
			Integer.class.getSimpleName(),// 2
			Long.class.getSimpleName(),// 3
			Float.class.getSimpleName(),// 4
			Double.class.getSimpleName(),// 5
			Character.class.getSimpleName(),// 6
			Boolean.class.getSimpleName(),// 7
			String.class.getSimpleName(),// 8
			byte.class.getSimpleName(),// 9
			short.class.getSimpleName(),// 10
			int.class.getSimpleName(),// 11
			long.class.getSimpleName(),// 12
			float.class.getSimpleName(),// 13
			double.class.getSimpleName(),// 14
			char.class.getSimpleName(),// 15
			boolean.class.getSimpleName(),// 16
	};

	/***
	 * 获得实体类所有(字段)字段,只取修饰符仅为public的
	 * */
	public static FieldEx[] getFieldexs(Class<?> c) {
		Field[] fs = c.getFields();
		FieldEx[] fss = new FieldEx[fs.length];
		int j = 0;
		for (Field f : fs) {
			// Compares the whole modifier set with PUBLIC, so public static, final or transient
			// fields are skipped; getFields also returns inherited public fields.
			if (f.getModifiers() != Modifier.PUBLIC) {
				continue;
			}
			FieldEx fe = new FieldEx();
			fe.field = f;
			fe.type = getIndex(f.getType());
			fss[j++] = fe;
		}
		FieldEx[] fes = new FieldEx[j];
		System.arraycopy(fss, 0, fes, 0, j);
		return fes;
	}

	/***
	 * 获得实体类基类(字段)字段,只取修饰符仅为public的
	 * */
	public static FieldEx[] getBases(Class<?> c) {
		Field[] fs = c.getFields();
		FieldEx[] fss = new FieldEx[fs.length];
		int j = 0;
		for (Field f : fs) {
			if (f.getModifiers() != Modifier.PUBLIC) {
				continue;
			}
			int type = getIndex(f.getType());
			// Unknown classes (-1) and arrays (-2) are left out.
			if (type <= -1) {// -1 为非基类,-2 为数组 非基类不处理
				continue;
			}
			FieldEx fe = new FieldEx();
			fe.field = f;
			fe.type = type;
			fss[j++] = fe;
		}
		FieldEx[] fes = new FieldEx[j];
		System.arraycopy(fss, 0, fes, 0, j);
		return fes;
	}

	/**
	 * 通过字段获得TYPE_JAVA下标.数组返回-2,未匹配返回-1
	 * */
	public static int getIndex(Class<?> field) {
		if (field.isArray()) {
			return -2;
		}
		String key = field.getSimpleName();
		for (int i = 0; i < TYPE_JAVA.length; i++) {
			// Matching uses the simple name only, so code 2 goes to any class named Integer.
			if (TYPE_JAVA[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 通过下标获取字段类型 //数字是TYPE_JAVA的下标
	 * */
	public static String getTypeString(int index) {
		return (index > -1 && index < TYPE_JAVA.length) ? TYPE_JAVA[index]
				: (index == -1 ? "非数组" : (index == -2 ? "数组" : "未知类型"));
	}

	/***
	 * 通过字段成员名字获取字段(字段)
	 * */
	public static FieldEx getFieldex(FieldEx[] fess, String key) {
		int len = fess.length;
		for (int i = 0; i < len; i++) {
			FieldEx fe = fess[i];
			if (fe.field == null) {
				continue;
			}
			if (fe.field.getName().equals(key)) {
				return fe;
			}
		}
		// Returns null when no field has that name.
		return null;
	}

}
