/*
 * Saves and restores an object's public primitive, wrapper and String fields in Android
 * SharedPreferences. Each class gets one store named by its simple name, and each field's name is
 * its key. The instance methods only forward the held Context to the static Ex methods. putEx and
 * getEx list fields through FieldEx.getBases and read current values through getDefault. As a
 * result, a null wrapper field is written as zero, false or an empty string, and on reading a
 * field keeps its current value when its key is absent.
 */
package cn.meldetro.framework.GaoPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量级数据存储管理器
 */
public class PreferencesManager {
	/**
	 * 上下文对象
	 */
	Context	m_context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *        上下文对象
	 */
	public PreferencesManager(Context context)
	{
		m_context = context;
	}

	/**
	 * 清空数据
	 * 
	 * @param <T>
	 *        数据类型
	 * @param cls
	 *        数据类型对象
	 */
	public <T> void clear(Class<T> cls)
	{
		PreferencesManager.clearEx(m_context, cls);
	}

	/**
	 * 读取数据
	 * 
	 * @param <T>
	 *        数据类型
	 * @param t
	 *        数据对象
	 */
	public <T> void get(T t)
	{
		PreferencesManager.getEx(m_context, t);
	}

	/**
	 * 存入数据
	 * 
	 * @param <T>
	 *        数据类型
	 * @param t
	 *        数据对象
	 */
	public <T> void put(T t)
	{
		PreferencesManager.putEx(m_context, t);
	}

	/**
	 * 获取系统存储对象
	 * 
	 * @param <T>
	 *        数据类型
	 * @param cls
	 *        数据类型
	 * @return 系统存储接口
	 */
	public <T> android.content.SharedPreferences getSharedPreferences(Class<T> cls)
	{
		return PreferencesManager.getSharedPreferencesEx(m_context, cls);
	}

	/**
	 * 获取系统编辑器对象
	 * 
	 * @param <T>
	 *        数据类型
	 * @param cls
	 *        数据类型对象
	 * @return 系统编辑器对象
	 */
	public <T> android.content.SharedPreferences.Editor getEditor(Class<T> cls)
	{
		return PreferencesManager.getEditorEx(m_context, cls);
	}

	/**
	 * 清空数据
	 * 
	 * @param <T>
	 *        数据类型
	 * @param context
	 *        上下文对象
	 * @param cls
	 *        数据类型对象
	 */
	public static <T> void clearEx(Context context, Class<T> cls)
	{
		// Removes every key in the store named after cls's simple name, including keys no current
		// field uses.
		final android.content.SharedPreferences.Editor edit = context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit();
		edit.clear();
		// commit writes synchronously, so the store is empty once this returns; its boolean result
		// is ignored.
		edit.commit();
	}

	/**
	 * 读取数据
	 * 
	 * @param <T>
	 *        数据类型
	 * @param context
	 *        上下文对象
	 * @param t
	 *        数据对象
	 */
	public static <T> void getEx(Context context, T t)
	{
		// The runtime class is used, so a subclass instance uses the store named after the
		// subclass.
		Class<T> cls = (Class<T>) t.getClass();
		final FieldEx[] fields = FieldEx.getBases(cls);
		final android.content.SharedPreferences store = context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE);
		for (FieldEx fex : fields)
		{
			try
			{
				// The field's current value, or its type's zero when null, is the fallback when
				// the key is absent, so a field initialised to 5 keeps 5 on a first read.
				final Object defer = PreferencesManager.getDefault(t, fex);
				switch (fex.type)
				{
				case FieldEx.TYPE_JAVA_Byte:
				case FieldEx.TYPE_JAVA_bt:
					// putEx stored the byte widened to an int, so narrowing it back restores the
					// same value.
					fex.field.set(t, (byte) store.getInt(fex.field.getName(), ((Byte) defer).byteValue()));
					break;
				case FieldEx.TYPE_JAVA_Short:
				case FieldEx.TYPE_JAVA_sh:
					fex.field.set(t, (short) store.getInt(fex.field.getName(), ((Short) defer).shortValue()));
					break;
				case FieldEx.TYPE_JAVA_Integer:
				case FieldEx.TYPE_JAVA_int:
					fex.field.set(t, store.getInt(fex.field.getName(), (Integer) defer));
					break;
				case FieldEx.TYPE_JAVA_Long:
				case FieldEx.TYPE_JAVA_lg:
					fex.field.set(t, store.getLong(fex.field.getName(), (Long) defer));
					break;
				case FieldEx.TYPE_JAVA_Float:
				case FieldEx.TYPE_JAVA_flt:
					fex.field.set(t, store.getFloat(fex.field.getName(), (Float) defer));
					break;
				// Reading through getFloat returns a stored double with float precision, e.g. 0.1
				// comes back as 0.10000000149011612.
				case FieldEx.TYPE_JAVA_Double:
				case FieldEx.TYPE_JAVA_bl:
					// double以float形式存储
					fex.field.set(t, (double) store.getFloat(fex.field.getName(), (float) ((Double) defer).doubleValue()));
					break;
				case FieldEx.TYPE_JAVA_Character:
				case FieldEx.TYPE_JAVA_chr:
					// Characters round-trip through their UTF-16 code value, e.g. 'A' is kept as
					// 65.
					fex.field.set(t, (char) store.getInt(fex.field.getName(), ((Character) defer).charValue()));
					break;
				case FieldEx.TYPE_JAVA_Boolean:
				case FieldEx.TYPE_JAVA_boo:
					fex.field.set(t, store.getBoolean(fex.field.getName(), (Boolean) defer));
					break;
				case FieldEx.TYPE_JAVA_String:
					fex.field.set(t, store.getString(fex.field.getName(), (String) defer));
					break;
				}
			}
			catch (IllegalArgumentException e)
			{
				// A failing field is logged and skipped, and the loop goes on with the remaining
				// fields.
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 存入数据
	 * 
	 * @param <T>
	 *        数据类型
	 * @param context
	 *        上下文对象
	 * @param t
	 *        数据对象
	 */
	public static <T> void putEx(Context context, T t)
	{
		Class<T> cls = (Class<T>) t.getClass();
		final FieldEx[] fields = FieldEx.getBases(cls);
		// All puts go through this one editor and are written together by the single commit after
		// the loop.
		final android.content.SharedPreferences.Editor edit = context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit();
		for (FieldEx fex : fields)
		{
			try
			{
				// A null Integer is written as 0 and a null String as an empty string.
				final Object value = PreferencesManager.getDefault(t, fex);
				switch (fex.type)
				{
				case FieldEx.TYPE_JAVA_Byte:
				case FieldEx.TYPE_JAVA_bt:
					// Byte, short and char use putInt because the editor has no narrower integer
					// setter.
					edit.putInt(fex.field.getName(), ((Byte) value).byteValue());
					break;
				case FieldEx.TYPE_JAVA_Short:
				case FieldEx.TYPE_JAVA_sh:
					edit.putInt(fex.field.getName(), ((Short) value).shortValue());
					break;
				case FieldEx.TYPE_JAVA_Integer:
				case FieldEx.TYPE_JAVA_int:
					edit.putInt(fex.field.getName(), ((Integer) value).intValue());
					break;
				case FieldEx.TYPE_JAVA_Long:
				case FieldEx.TYPE_JAVA_lg:
					edit.putLong(fex.field.getName(), ((Long) value).longValue());
					break;
				case FieldEx.TYPE_JAVA_Float:
				case FieldEx.TYPE_JAVA_flt:
					edit.putFloat(fex.field.getName(), ((Float) value).floatValue());
					break;
				// The cast to float rounds the value, so digits beyond float precision are not
				// kept.
				case FieldEx.TYPE_JAVA_Double:
				case FieldEx.TYPE_JAVA_bl:
					// double以float形式存储
					edit.putFloat(fex.field.getName(), (float) ((Double) value).doubleValue());
					break;
				case FieldEx.TYPE_JAVA_Character:
				case FieldEx.TYPE_JAVA_chr:
					edit.putInt(fex.field.getName(), ((Character) value).charValue());
					break;
				case FieldEx.TYPE_JAVA_Boolean:
				case FieldEx.TYPE_JAVA_boo:
					edit.putBoolean(fex.field.getName(), ((Boolean) value).booleanValue());
					break;
				case FieldEx.TYPE_JAVA_String:
					edit.putString(fex.field.getName(), (String) value);
					break;
				}
			}
			catch (IllegalArgumentException e)
			{
				// Such a field is left out while the other fields are still committed.
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		// No put in the loop is written to the store until this commit runs; its boolean result is
		// ignored.
		edit.commit();
	}

	/**
	 * 获取系统存储对象
	 * 
	 * @param <T>
	 *        数据类型
	 * @param context
	 *        上下文对象
	 * @param cls
	 *        数据类型
	 * @return 系统存储接口
	 */
	public static <T> android.content.SharedPreferences getSharedPreferencesEx(Context context, Class<T> cls)
	{
		return context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * 获取系统编辑器对象
	 * 
	 * @param <T>
	 *        数据类型
	 * @param context
	 *        上下文对象
	 * @param cls
	 *        数据类型对象
	 * @return 系统编辑器对象
	 */
	public static <T> android.content.SharedPreferences.Editor getEditorEx(Context context, Class<T> cls)
	{
		// Changes made through the returned editor take effect only after the caller commits or
		// applies them.
		return context.getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit();
	}

	/**
	 * 获取字段当前值，为null时返回对应类型的默认值
	 * 
	 * @param t
	 *        数据对象
	 * @param fEx
	 *        数据字段对象
	 * @return 字段值或默认值
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private static Object getDefault(Object t, FieldEx fEx) throws IllegalArgumentException, IllegalAccessException
	{
		// Primitive fields read back as boxed values, never null, so the fallback only covers null
		// wrapper or String fields.
		Object ret = fEx.field.get(t);
		if (ret == null)
		{
			// Each case boxes a zero of the exact wrapper type, because the callers cast the
			// result to it, e.g. Byte.
			switch (fEx.type)
			{
			case FieldEx.TYPE_JAVA_Byte:
			case FieldEx.TYPE_JAVA_bt:
				ret = (byte) 0;
				break;
			case FieldEx.TYPE_JAVA_Short:
			case FieldEx.TYPE_JAVA_sh:
				ret = (short) 0;
				break;
			case FieldEx.TYPE_JAVA_Integer:
			case FieldEx.TYPE_JAVA_int:
				ret = 0;
				break;
			case FieldEx.TYPE_JAVA_Long:
			case FieldEx.TYPE_JAVA_lg:
				ret = (long) 0;
				break;
			case FieldEx.TYPE_JAVA_Float:
			case FieldEx.TYPE_JAVA_flt:
				ret = (float) 0;
				break;
			case FieldEx.TYPE_JAVA_Double:
			case FieldEx.TYPE_JAVA_bl:
				ret = (double) 0;
				break;
			case FieldEx.TYPE_JAVA_Character:
			case FieldEx.TYPE_JAVA_chr:
				ret = (char) 0;
				break;
			case FieldEx.TYPE_JAVA_Boolean:
			case FieldEx.TYPE_JAVA_boo:
				ret = false;
				break;
			case FieldEx.TYPE_JAVA_String:
				ret = "";
				break;
			}
		}
		// For a code with no case here, such as -1, a null value is returned unchanged.
		return ret;
	}
}
