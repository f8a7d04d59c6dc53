/*
 * Saves and loads a bean's supported public fields in a private SharedPreferences file named after
 * the bean class's simple name, with each field's name as its key. getBases picks the fields, each
 * field's type code selects the typed getter or putter, and sub_getDefault supplies the current
 * value or a zero default. Instance methods delegate to the static Ex methods with the stored
 * Context, so put followed by get on a fresh bean of the same class restores the values.
 */
package gao.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager 
{
	/**
	 * Kept for the lifetime of the manager and passed to every static helper.
	 */
	Context m_context = null;
    public PreferencesManager(Context context)  
    {
    	m_context = context;
    }
	public void clear(Class<?> cls) 
	{
		clearEx(m_context, cls);
	}
	
	public void get(Object bean) 
	{
		getEx(m_context, bean);
	}
	
	public void put(Object bean) 
	{
		putEx(m_context, bean);
	}
	
	public SharedPreferences getSharedPreferences(Class<?> cls)
	{
		return getSharedPreferencesEx(m_context, cls);
	}
	public SharedPreferences.Editor getEditor(Class<?> cls)
	{
		return getEditorEx(m_context, cls);
	}
	
	public static void clearEx(Context context, Class<?> cls) 
	{
		// Removes every key in the class's file, whichever code wrote it.
		SharedPreferences.Editor edit = context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit();
		edit.clear();
		edit.commit();
	}
	
	public static void getEx(Context context, Object bean) 
	{
		Class<?> cls = bean.getClass();
		// Only fields with a known type code take part; arrays and fields of other types are left
		// untouched.
		FieldEx[] fields = FieldEx.getBases(cls);
		SharedPreferences sp = context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE);
		for (FieldEx one : fields) 
		{
			try 
			{
				// The field's current value is the fallback when the file has no entry for its
				// name. A missing key therefore leaves the field unchanged, or sets a null wrapper
				// or String field to zero, false or the empty string.
				Object value = sub_getDefault(bean, one);
				
				switch (one.type) 
				{
				// Byte, short and char are kept as ints and cast back on reading, so a stored 300
				// would read as (byte) 300, which is 44.
				case 0: one.field.set(bean, (byte) sp.getInt(one.field.getName(), (Byte) value)); break;
				case 1: one.field.set(bean, (short) sp.getInt(one.field.getName(), (Short) value)); break;
				case 2: one.field.set(bean, sp.getInt(one.field.getName(), (Integer) value)); break;
				case 3: one.field.set(bean, sp.getLong(one.field.getName(), (Long) value)); break;
				case 4: one.field.set(bean, sp.getFloat(one.field.getName(), (Float) value));; break;
				// Doubles are kept as floats, so a field holding 0.1 reads back as
				// 0.10000000149011612.
				case 5: one.field.set(bean, (double) sp.getFloat(one.field.getName(), (float) (double) (Double) value)); break;
				case 6: one.field.set(bean, (char) sp.getInt(one.field.getName(), (Character) value));; break;
				case 7: one.field.set(bean, sp.getBoolean(one.field.getName(), (Boolean) value)); break;
				case 8: one.field.set(bean, sp.getString(one.field.getName(), (String) value)); break;
				case 9: one.field.set(bean, (byte) sp.getInt(one.field.getName(), (Byte) value)); break;
				case 10: one.field.set(bean, (short) sp.getInt(one.field.getName(), (Short) value)); break;
				case 11: one.field.set(bean, sp.getInt(one.field.getName(), (Integer) value)); break;
				case 12: one.field.set(bean, sp.getLong(one.field.getName(), (Long) value)); break;
				case 13: one.field.set(bean, sp.getFloat(one.field.getName(), (Float) value));; break;
				case 14: one.field.set(bean, (double) sp.getFloat(one.field.getName(), (float) (double) (Double) value)); break;
				case 15: one.field.set(bean, (char) sp.getInt(one.field.getName(), (Character) value));; break;
				case 16: one.field.set(bean, sp.getBoolean(one.field.getName(), (Boolean) value)); break;
				}
			} 
			catch (IllegalArgumentException e) 
			{
				// A failed field is reported and skipped; the remaining fields still load.
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
		}
	}
		
	public static void putEx(Context context, Object bean) 
	{
		Class<?> cls = bean.getClass();
		FieldEx[] fields = FieldEx.getBases(cls);
		// All writes go to one editor, and the commit at the end applies them together.
		SharedPreferences.Editor edit = context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit();
		for (FieldEx one : fields) 
		{
			try 
			{
				Object value = sub_getDefault(bean, one);
				
				switch (one.type) 
				{
				case 0: edit.putInt(one.field.getName(), (Byte) value); break;
				case 1: edit.putInt(one.field.getName(), (Short) value); break;
				case 2: edit.putInt(one.field.getName(), (Integer) value); break;
				case 3: edit.putLong(one.field.getName(), (Long) value); break;
				case 4: edit.putFloat(one.field.getName(), (Float) value);; break;
				// Uses the same narrowing as getEx, so both methods treat a double field as a
				// float entry.
				case 5: edit.putFloat(one.field.getName(), (float) (double) (Double) value); break;
				// The char unboxes and widens to its numeric value, so 'A' is stored as 65.
				case 6: edit.putInt(one.field.getName(), (Character) value);; break;
				case 7: edit.putBoolean(one.field.getName(), (Boolean) value); break;
				case 8: edit.putString(one.field.getName(), (String) value); break;
				case 9: edit.putInt(one.field.getName(), (Byte) value); break;
				case 10: edit.putInt(one.field.getName(), (Short) value); break;
				case 11: edit.putInt(one.field.getName(), (Integer) value); break;
				case 12: edit.putLong(one.field.getName(), (Long) value); break;
				case 13: edit.putFloat(one.field.getName(), (Float) value);; break;
				case 14: edit.putFloat(one.field.getName(), (float) (double) (Double) value); break;
				case 15: edit.putInt(one.field.getName(), (Character) value);; break;
				case 16: edit.putBoolean(one.field.getName(), (Boolean) value); break;
				}
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
		}
		// Nothing is written until this commit, which runs synchronously.
		edit.commit();
	}
	
	public static SharedPreferences getSharedPreferencesEx(Context context, Class<?> cls)
	{
		// Uses the same file name and mode as clearEx, getEx and putEx, so callers can read or
		// edit the entries those methods manage.
		return context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE);
	}
	public static SharedPreferences.Editor getEditorEx(Context context, Class<?> cls)
	{
		return context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit();
	}
	private static Object sub_getDefault(Object bean, FieldEx field) 
			throws IllegalArgumentException, IllegalAccessException
	{
		// For a primitive field, reflection returns a boxed value that is never null, so only
		// wrapper and String fields (codes 0 to 8) reach the defaults below.
		Object value = field.field.get(bean);
		if (value == null) 
		{
			// 字段值为 null 时按类型给出默认值, String 默认为空字符串
			switch (field.type) 
			{
			case 0: value = (byte)0; break;
			case 1: value = (short)0; break;
			case 2: value = 0; break;
			case 3: value = 0l; break;
			case 4: value = (float)0.0; break;
			case 5: value = 0.0; break;
			case 6: value = (char)0; break;
			case 7: value = false; break;
			case 8: value = String.valueOf(""); break;
			case 9: value = (byte)0; break;
			case 10: value = (short)0; break;
			case 11: value = 0; break;
			case 12: value = 0l; break;
			case 13: value = (float)0.0; break;
			case 14: value = 0.0; break;
			case 15: value = (char)0; break;
			case 16: value = false; break;
			}
		}
		return value;
	}
}
