/*
 * Caches ModRelateCard rows in a single ArrayListSort list used by get, getAll for every mode, and
 * size. Load, insert, update and clear keep the list in step. clean wipes it together with the
 * matching database rows.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModRelateCard;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableHistoryCard extends TableBase<ModRelateCard> implements DefineFace {
	private ArrayListSort<ModRelateCard> m_historycard;

	public TableHistoryCard(MCApplication context, GaoSQLiteBase base) {
		super(context, base, ModRelateCard.class);
		m_historycard = new ArrayListSort<ModRelateCard>(1);
	}

	@Override
	protected void final_update(ModRelateCard holding, ModRelateCard updating, int source) {
		boolean same = holding.equals(updating);
		// The sort index comes from the old values in holding, so it is taken before the copy;
		// equal rows skip re-sorting.
		int ix = same ? -1 : LocalApi.getSortId(m_historycard, updating, holding);
		JsonUtil.copyShallow(updating, holding, source);
		if (!same) {
			m_historycard.q_sort(ix);
		}
	}

	@Override
	protected void final_insert(ModRelateCard obj) {
		LocalApi.insert(m_historycard, obj);
	}

	@Override
	protected void final_clear() {
		m_historycard.clear();
	}

	@Override
	protected void final_read2Mem(List<ModRelateCard> oLst) {
		// Fills only an empty list, and sorts once after appending.
		if (m_historycard.size() == 0) {
			for (ModRelateCard item : oLst) {
				m_historycard.add(item);
			}
			m_historycard.q_sort();
		}
	}

	@Override
	public ModRelateCard get(ModRelateCard key) {
		return LocalApi.get(m_historycard, key);
	}

	@Override
	public ArrayListSort<ModRelateCard> getAll(int mode) {
		return m_historycard;
	}

	@Override
	public int size() {
		return m_historycard.size();
	}

	@Override
	public void clean(long updateTime) {
		// updateTime is ignored: every cached row is deleted from the database and from the list.
		// The walk goes backwards so that index removal stays valid.
		for (int i = m_historycard.size() - 1; i >= 0; i--) {
			ModRelateCard relation = m_historycard.get(i);
			m_base.delete(relation);
			m_historycard.remove(i);
		}
	}
}
