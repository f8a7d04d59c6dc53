/*
 * Wraps reflected public fields with a type code and classifies classes for the JSON encoder and
 * decoder. getIndex maps a class to its position in TYPE_JAVA, with boxed types and String first
 * and then primitives, or gives -2 for arrays and -1 for anything else. getFieldexs and getBases
 * build FieldEx arrays that carry that code, and getFieldex finds one by name.
 */
package cn.meldetro.framework.GaoJson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 提供类型判断和字段成员遍历
 */
public class FieldEx {

	public Field	field;
	/**
	 * Code from getIndex: 0..16 for scalar types, -2 for arrays, -1 for other classes.
	 */
	public int		type;

	/**
	 * Order matters: the indices are the type codes that JsonUtil's switch statements test.
	 */
	private static final String TYPE_JAVA[] = {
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
		boolean.class.getSimpleName()
	};
	
	/**
	 * Linear search by name; returns null when no entry matches.
	 */
	public static FieldEx getFieldex(FieldEx[] fields, String fName) {
		FieldEx fEx = null;
		for(FieldEx fex : fields) {
			if(fex.field == null) continue;
			if( fex.field.getName().equals(fName) ) {
				fEx = fex;
				break;
			}
		}
		return fEx;
	}
	
	public static FieldEx[] getFieldexs(Class<?> clazz) {
		Field[] fields = clazz.getFields();
		FieldEx[] exs = new FieldEx[fields.length];
		int index = 0;
		for (Field field : fields) {
			// Exact equality keeps only fields whose sole modifier is public, so static, final or
			// transient public fields are skipped.
			if( field.getModifiers() != Modifier.PUBLIC )	continue;
			FieldEx ex = new FieldEx();
			ex.field = field;
			ex.type = getIndex( field.getType() );
			exs[index] = ex;
			index++;
		}
		FieldEx[] news = new FieldEx[index];
		System.arraycopy(exs, 0, news, 0, index);
		return news;
	}
	
	public static FieldEx[] getBases(Class<?> clazz) {
		Field[] fields = clazz.getFields();
		FieldEx[] exs = new FieldEx[fields.length];
		int index = 0;
		for (Field field : fields) {
			if( field.getModifiers() != Modifier.PUBLIC )	continue;
			int thisType = getIndex( field.getType() );
			// Keeps only scalar and String fields.
			if( thisType < 0 )	continue;
			FieldEx ex = new FieldEx();
			ex.field = field;
			ex.type = thisType;
			exs[index] = ex;
			index++;
		}
		FieldEx[] news = new FieldEx[index];
		System.arraycopy(exs, 0, news, 0, index);
		return news;
	}

	/**
	 *	-2		数组
	 *	-1		非数组
	 */
	public static int getIndex(Class<?> clazz) {
		if( clazz.isArray() )
			return -2;
		// Matching by simple name means a class named, say, String or Integer in another package
		// also gets a scalar code.
		String name = clazz.getSimpleName();
		for (int i = 0; i < TYPE_JAVA.length; i++) {
			String str = TYPE_JAVA[i];
			if (str.equals(name))
				return i;
		}
		return -1;
	}

	public static String getTypeString(int index) {
		if( index > -1 && index < TYPE_JAVA.length )
			return TYPE_JAVA[index];
		if( index == -1 )
			return "非数组";
		if( index == -2 )
			return "数组";
		return "未知类型";
	}
	
}
