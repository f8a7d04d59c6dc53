/*
 * Keeps numbered app events as rows of a local SQLite store, and moves an older saved login into
 * the current user record. Each new event gets the network time, an uppercase random UUID and
 * status 0, meaning pending. An upload cycle calls httpSelectEvent, which marks every pending row
 * 1 and returns it, and then calls httpDeleteEvent, which removes the rows marked 1. The calls
 * must come in that order. Events added between the two calls stay at 0 and go out in the next
 * cycle. The constructor also runs the one-time login migration from the old key/value tables.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.models.ModEvent;
import cn.meldetro.ctrl.modelsxml.XmlUserLogin;

import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.gaoSqlite.ChildTable;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import java.util.List;
import java.util.UUID;

public class EventDB
{
	MCApplication m_context;
	GaoSQLiteBase m_base;

	public EventDB(MCApplication context)
	{
		m_context = context;
		ChildTable[] tables = new ChildTable[]
			{
				new ChildTable(ModEvent.class, new String[] {"_id"}),
				new ChildTable(int_map.class, new String[] {"key"}),
				new ChildTable(string_map.class, new String[] {"key"})
			};
		m_base = new GaoSQLiteBase(context, "event.db", tables);
		getOldUserInfo();
	}

	/**
	 * Joins the non-null values with commas and drops the leading comma. For example, id 7, param1
	 * null and param2 "a" give "7,a", and all-null input stores an empty string.
	 */
	public void databaseEvent1(int code, Long id, String param1, String param2, String param3)
	{
		StringBuilder sb = new StringBuilder();
		if (id != null)
		{
			sb.append(',');
			sb.append(String.valueOf(id));
		}
		if (param1 != null)
		{
			sb.append(',');
			sb.append(param1);
		}
		if (param2 != null)
		{
			sb.append(',');
			sb.append(param2);
		}
		if (param3 != null)
		{
			sb.append(',');
			sb.append(param3);
		}
		if (sb.length() > 0)
		{
			sb.deleteCharAt(0);
		}
		databaseEvent(code, sb.toString());
	}

	public void databaseEvent(int code, String info)
	{
		ModEvent event = new ModEvent();
		event.code = code;
		event.info = info;
		event.time = m_context.netTime.getNetTime();
		event._status = 0;
		event._id = UUID.randomUUID().toString().toUpperCase();
		m_base.insert(event);
	}

	public List<ModEvent> httpSelectEvent()
	{
		// Rows are set to 1 before they are returned, so the delete that follows removes exactly
		// the batch that was handed out.
		List<ModEvent> list = m_base.getSql(ModEvent.class, "_status=0", null);
		for (ModEvent one : list)
		{
			one._status = 1;
			m_base.update(one);
		}
		return list;
	}

	public void httpDeleteEvent()
	{
		m_base.deleteSql(ModEvent.class, "_status=1", null);
	}

// 以下为以前登陆数据保存
	public static class int_map
	{
		public String key;
		public int value;
	}
	public static class string_map
	{
		public String key;
		public String value;
	}

	/**
	 * Runs only when no user id is stored yet. It copies data only when the old id is positive,
	 * then saves the user and drops the old tables, so the migration cannot repeat.
	 */
	private void getOldUserInfo()
	{
		if (XmlHolder.getUser().user_id.intValue() == 0)
		{
			XmlUserLogin old = getOldUseer();
			if (old.user_id.intValue() > 0)
			{
				XmlHolder.getUser().user_id = old.user_id;
				XmlHolder.getUser().user_account = old.user_account;
				XmlHolder.getUser().user_password = old.user_password;
				XmlHolder.getUser().user_status = old.user_status;
				PreferencesManager.putEx(m_context, XmlHolder.getUser());
				deleteOld();
			}
		}
	}

	private void deleteOld()
	{
		m_base.deleteOneTable(int_map.class);
		m_base.deleteOneTable(string_map.class);
	}

	private XmlUserLogin getOldUseer()
	{
		XmlUserLogin rt = new XmlUserLogin();
		rt.user_id = getOldInteger("user_id", 0);
		rt.user_account = getOldString("user_account", "");
		// The old stored password goes through MD5.encode before it becomes the user's password.
		rt.user_password = MD5.encode(getOldString("user_password", ""));
		rt.user_status = getOldInteger("user_status", 0);
		return rt;
	}

	/**
	 * The default is placed in the value before the lookup, so it is returned when get leaves the
	 * value untouched.
	 */
	private String getOldString(String key, String def)
	{
		string_map map = new string_map();
		map.key = key;
		map.value = def;
		m_base.get(map);
		return map.value;
	}

	private int getOldInteger(String key, int def)
	{
		int_map map = new int_map();
		map.key = key;
		map.value = def;
		m_base.get(map);
		return map.value;
	}
}
