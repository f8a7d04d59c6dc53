/*
 * Maps a class's public fields to codes for the supported value types. Each code is an index into
 * TYPE_JAVA: 0 to 8 are the wrapper types and String, and 9 to 16 are the primitives, so a
 * primitive's code minus 9 gives its wrapper's code. getFieldexs keeps every plain public field
 * with its code, getBases keeps only those with a code of 0 or more, and getFieldex finds one of
 * them by name.
 */
package gao.preferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FieldEx
{
	/**
	 * Order matters: PreferencesManager switches on these indexes, so inserting or reordering an
	 * entry shifts every code.
	 */
	private static final String[] TYPE_JAVA =  new String[] {Byte.class.getSimpleName()
			,Short.class.getSimpleName()
			,Integer.class.getSimpleName()
			,Long.class.getSimpleName()
			,Float.class.getSimpleName()
			,Double.class.getSimpleName()
			,Character.class.getSimpleName()
			,Boolean.class.getSimpleName()
			,String.class.getSimpleName()
			,byte.class.getSimpleName()
			,short.class.getSimpleName()
			,int.class.getSimpleName()
			,long.class.getSimpleName()
			,float.class.getSimpleName()
			,double.class.getSimpleName()
			,char.class.getSimpleName()
			,boolean.class.getSimpleName()};

	public Field field;
	public int type;
	
	public static FieldEx getFieldex(FieldEx[] arr, String name)
	{
		FieldEx rt = null;
		// Returns the first entry whose field has the given name, skipping entries without a
		// field, or null if none matches.
		for (FieldEx one : arr)
		{
			if (one.field != null && one.field.getName().equals(name))
			{
				rt = one;
				break;
			}
		}
		return rt;
	}
	
	public static FieldEx[] getFieldexs(Class<?> cls)
	{
		Field[] fields = cls.getFields();
		FieldEx[] temp = new FieldEx[fields.length];
		int temp_len = 0;
		for (Field one : fields)
		{
			// Equality rather than a bit test keeps only fields whose sole modifier is public, so
			// static or final public fields are skipped.
			if (one.getModifiers() == Modifier.PUBLIC) 
			{
				FieldEx ex = new FieldEx();
				ex.field = one;
				ex.type = getIndex(one.getType());
				temp[temp_len++] = ex;
				
			}
		}
		FieldEx[] rt = new FieldEx[temp_len];
		System.arraycopy(temp, 0, rt, 0, temp_len);
		return rt;
	}

	public static FieldEx[] getBases(Class<?> cls)
	{
		Field[] fields = cls.getFields();
		FieldEx[] temp = new FieldEx[fields.length];
		int temp_len = 0;
		for (Field one : fields)
		{
			if (one.getModifiers() == Modifier.PUBLIC) 
			{
				int type = getIndex(one.getType());
				if (type > -1)
				{
					FieldEx ex = new FieldEx();
					ex.field = one;
					ex.type = type;
					temp[temp_len++] = ex;
				}				
			}
		}
		FieldEx[] rt = new FieldEx[temp_len];
		System.arraycopy(temp, 0, rt, 0, temp_len);
		return rt;
	}
	/**
	 * Matches by simple name, for example int gives 11, while a type outside the table gives -1
	 * and any array type gives -2.
	 */
	public static int getIndex(Class<?> type)
	{
		if (!type.isArray())
		{
		    String str = type.getSimpleName();
			for (int i = 0;i < TYPE_JAVA.length;i++)
			{
				if (TYPE_JAVA[i].equals(str))
				{
					return i;
				}
			}
			return -1;
		}
		else
		{
			return -2;
		}
	}
	public static String getTypeString(int type)
	{
		// The bound 17 is the table's length; any other code, including -1 and -2, yields an empty
		// string.
		return (type > -1 && type < 17)?TYPE_JAVA[type]:"";
	}
}
