/*
 * Walks a class's declared fields, private ones included, then repeats on each superclass,
 * stopping before Object; subclass fields reach the callback first.
 */
package cn.meldetro.module.util;

import java.lang.reflect.Field;

public class FieldUtility
{
	public interface DoField
	{
		void onDoField(Field field);
	}

	public static void getAllFields(Class<?> root, DoField doField)
	{
		if (doField == null ||
				root == null || Object.class.equals(root))
		{
			return;
		}

		Field[] fields = root.getDeclaredFields();
		for (Field field : fields)
		{
			doField.onDoField(field);
		}

		getAllFields(root.getSuperclass(), doField);
	}
}
