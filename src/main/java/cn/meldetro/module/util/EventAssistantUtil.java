/*
 * Keeps a named integer status per key, remembers the previous status, and runs the Runnables
 * registered for a name and status when that status is set. setStatus only acts on a change, while
 * setAlways always records and fires. register files listeners under name then status, and
 * unregister removes them again. Unknown names read as status 0.
 */
package cn.meldetro.module.util;

import android.content.Context;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAssistantUtil implements Serializable
{
	private static final long serialVersionUID = 1L;

	Context m_context;
	Map<String, Integer> m_values;
	Map<String, Integer> m_last;

	/**
	 * Listeners keyed by name, then by status inside a SparseArray; one status can hold several
	 * Runnables, which run in registration order.
	 */
	Map<String, SparseArray<List<Runnable>>> m_runnables;

	public EventAssistantUtil(Context context)
	{
		m_context = context;
		m_values = new HashMap<String, Integer>();
		m_last = new HashMap<String, Integer>();
		m_runnables = new HashMap<String, SparseArray<List<Runnable>>>();
	}

	public int getStatus(String name)
	{
		Integer v = m_values.get(name);
		if (v == null)
		{

			return 0;
		}

		return v;
	}

	public int lastStatus(String name)
	{
		Integer v = m_last.get(name);
		if (v == null)
		{
			return 0;
		}

		return v;
	}

	public void setStatus(String name, Integer status)
	{

		// Example: with "x" at 0, setStatus("x", 2) stores 2, records 0 as last and fires the
		// listeners for 2; a second call with 2 does nothing.
		if (getStatus(name) != status)
		{
			setAlways(name, status);
		}
	}

	public void setAlways(String name, Integer status)
	{
		// The previous value is read before the new one is stored, so lastStatus returns the
		// status just replaced, or 0 if there was none.
		m_last.put(name, getStatus(name));
		m_values.put(name, status);

		SparseArray<List<Runnable>> status_runnables = m_runnables.get(name);
		List<Runnable> run_list = null;
		Runnable[] runnables = null;
		if (status_runnables != null)
		{
			run_list = status_runnables.get(status);
			if (run_list != null)
			{
				// Runs over an array copy, so a Runnable that registers or unregisters during the
				// loop does not change the list being walked.
				runnables = new Runnable[run_list.size()];
				run_list.toArray(runnables);
			}
		}
		if (runnables != null)
		{
			for (Runnable r : runnables)
			{
				if (r != null)
				{
					r.run();
				}
			}
		}
	}

	public void register(String name, Integer status, Runnable runnable)
	{
		SparseArray<List<Runnable>> status_runnables = m_runnables.get(name);
		if (status_runnables != null)
		{
			List<Runnable> run_list = status_runnables.get(status);
			if (run_list != null)
			{
				run_list.add(runnable);
			}
			else
			{
				run_list = new ArrayList<Runnable>();
				run_list.add(runnable);
				status_runnables.put(status, run_list);
			}
		}
		else
		{
			List<Runnable> run_list = new ArrayList<Runnable>();
			run_list.add(runnable);
			status_runnables = new SparseArray<List<Runnable>>();
			status_runnables.put(status, run_list);
			m_runnables.put(name, status_runnables);
		}
	}

	public void unregister(Runnable runnable)
	{
		// For each name, removes the runnable from the first status list that holds it, then moves
		// on to the next name.
		for (String key : m_runnables.keySet())
		{
			SparseArray<List<Runnable>> status_runnables = m_runnables.get(key);
			if (status_runnables != null)
			{
				for (int i = 0; i < status_runnables.size(); i++)
				{
					List<Runnable> run_list = status_runnables.valueAt(i);
					if (run_list != null && run_list.contains(runnable))
					{
						run_list.remove(runnable);
						break;
					}
				}
			}
		}
	}
}
