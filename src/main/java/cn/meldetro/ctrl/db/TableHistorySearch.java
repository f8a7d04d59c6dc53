/*
 * Caches HistorySearchModel rows in job_h, keyed by id for get, and in m_history, the list behind
 * getAll mode 0 and size. The TableBase hooks fill, update and clear both structures together, and
 * clean purges old rows marked for removal. deleteJobHistory removes one given row from the
 * database and from both structures at once.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.elite.model.HistorySearchModel;
import cn.meldetro.ctrl.interfaces.DefineFace;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableHistorySearch extends TableBase<HistorySearchModel>
        implements DefineFace {
    private HashMap<String, HistorySearchModel> job_h = new HashMap<String, HistorySearchModel>();
    private ArrayListSort<HistorySearchModel> m_history = new ArrayListSort<HistorySearchModel>(0);

    public TableHistorySearch(MCApplication context, GaoSQLiteBase base) {
        super(context, base, HistorySearchModel.class);
    }

    @Override
    public HistorySearchModel get(HistorySearchModel key) {
        // The lookup uses key.id only; an unknown id returns null.
        return job_h.get(key.id);
    }

    @Override
    public ArrayListSort<HistorySearchModel> getAll(int mode) {
        switch (mode) {
        case 0:
            return m_history;
        }
        // Any mode but 0 yields null.
        return null;
    }

    @Override
    public int size() {
        return m_history.size();
    }

    @Override
    public void clean(long updateTime) {
        // Walks backwards so index removal does not skip rows. A row goes when operation is 2,
        // _status is not 2001 and updatetime is older than updateTime, and it leaves the database,
        // the list and the map together.
        for (int i = m_history.size() - 1; i >= 0; i--) {
            HistorySearchModel item = m_history.get(i);
            if (item.operation == 2) {
                if (item._status != 2001) {
                    if (item.updatetime < updateTime) {
                        m_base.delete(item);
                        m_history.remove(i);
                        job_h.remove(item.id);
                    }
                }
            }
        }
    }
    @Override
    protected void final_update(HistorySearchModel holding, HistorySearchModel updating,
                                int source) {
        // The index is taken before the copy, while holding has its old values, and the list is
        // re-sorted on every update.
        int i = LocalApi.getSortId(m_history, updating, holding);
        JsonUtil.copyShallow(updating, holding, source);
        m_history.q_sort(i);
    }

    @Override
    protected void final_insert(HistorySearchModel obj) {
        job_h.put(obj.id, obj);
        LocalApi.insert(m_history, obj);
    }

    @Override
    protected void final_clear() {
        m_history.clear();
        job_h.clear();
    }

    @Override
    protected void final_read2Mem(List<HistorySearchModel> oLst) {
        // Loads only into an empty list, mapping each row by id and sorting once at the end.
        if (m_history.size() == 0) {
            for (HistorySearchModel j : oLst) {
                job_h.put(j.id, j);
                m_history.add(j);
            }
            m_history.q_sort();
        }
    }

    /**
     * Sets operation to 2 on the passed object before handing it to m_base.delete. The same object
     * is then removed from the list, and its id from the map.
     */
    void deleteJobHistory(HistorySearchModel modHistory) {
		modHistory.operation = 2;
        m_base.delete(modHistory);
        m_history.remove(modHistory);
        job_h.remove(modHistory.id);
	}
}
