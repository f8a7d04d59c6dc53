/*
 * Caches ModHistory rows in one ArrayListSort list that serves get, getAll for any mode, and size.
 * The TableBase hooks load, insert, update and clear that list. clean removes old rows marked for
 * removal from both the database and the list.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModHistory;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableHistory extends TableBase<ModHistory> implements DefineFace {
	private ArrayListSort<ModHistory> m_history;

	public TableHistory(MCApplication context, GaoSQLiteBase base) {
		super(context, base, ModHistory.class);
		m_history = new ArrayListSort<ModHistory>(1);
	}

	@Override
	public ModHistory get(ModHistory key) {
		return LocalApi.get(m_history, key);
	}

	@Override
	public ArrayListSort<ModHistory> getAll(int mode) {
		return m_history;
	}

	@Override
	public int size() {
		return m_history.size();
	}

	@Override
	public void clean(long updateTime) {
		// The backwards walk keeps the indexes of unvisited items stable. A row goes only when
		// operation is 2, _status is not 2001 and updatetime is before updateTime.
		for (int i = m_history.size() - 1; i >= 0; i--) {
			ModHistory item = m_history.get(i);
			if (item.operation == 2) {
				if (item._status != 2001) {
					if (item.updatetime < updateTime) {
						m_base.delete(item);
						m_history.remove(i);
					}
				}
			}
		}
	}

	@Override
	protected void final_update(ModHistory holding, ModHistory updating, int source) {
		boolean same = holding.equals(updating);
		// The position is computed before the copy while holding has its old values; an equal
		// update is copied without re-sorting.
		int ix = same ? -1 : LocalApi.getSortId(m_history, updating, holding);
		JsonUtil.copyShallow(updating, holding, source);
		if (!same) {
			m_history.q_sort(ix);
		}
	}

	@Override
	protected void final_insert(ModHistory obj) {
		LocalApi.insert(m_history, obj);
	}

	@Override
	protected void final_clear() {
		m_history.clear();
	}

	@Override
	protected void final_read2Mem(List<ModHistory> oLst) {
		// Loads only into an empty list, then sorts once.
		if (m_history.size() == 0) {
			for (ModHistory item : oLst) {
				m_history.add(item);
			}
			m_history.q_sort();
		}
	}
}
