/*
 * Caches ModCardRelation rows in m_cardRelation (getAll mode 0, used by get and size) and
 * m_cardRelation_time (mode 1), filling, updating and clearing both together. final_update
 * re-sorts both lists on every call, even when nothing changed. clean purges rows with status "07"
 * that were updated before the cutoff, from the database and from both lists.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardRelation;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableCardRelation extends TableBase<ModCardRelation> implements DefineFace {
    private ArrayListSort<ModCardRelation> m_cardRelation = new ArrayListSort<ModCardRelation>(0);
    private ArrayListSort<ModCardRelation> m_cardRelation_time = new ArrayListSort<ModCardRelation>(1);

    public TableCardRelation(MCApplication context, GaoSQLiteBase base) {
        super(context, base, ModCardRelation.class);
    }

    @Override
    public ModCardRelation get(ModCardRelation key) {
        return LocalApi.get(m_cardRelation, key);
    }

    @Override
    public ArrayListSort<ModCardRelation> getAll(int mode) {
        switch (mode) {
            case 0:
                return m_cardRelation;
            case 1:
                return m_cardRelation_time;
        }
        return null;
    }

    @Override
    protected void final_update(ModCardRelation holding, ModCardRelation updating,
                                int source) {
        // Both sort positions are computed before the copy, so they reflect where holding sat with
        // its old values; they are then used to reposition it in each list.
        int ix = LocalApi.getSortId(m_cardRelation, updating, holding);
        int iy = LocalApi.getSortId(m_cardRelation_time, updating, holding);
        JsonUtil.copyShallow(updating, holding, source);
        m_cardRelation.q_sort(ix);
        m_cardRelation_time.q_sort(iy);
    }

    @Override
    protected void final_insert(ModCardRelation cardRelation) {
        LocalApi.insert(m_cardRelation, cardRelation);
        LocalApi.insert(m_cardRelation_time, cardRelation);
    }

    @Override
    protected void final_clear() {
        m_cardRelation.clear();
        m_cardRelation_time.clear();
    }

    @Override
    protected void final_read2Mem(List<ModCardRelation> cancelre) {
        // Loads only into an empty cache; each list is sorted once after all rows are appended.
        if (m_cardRelation.size() == 0) {
            for (ModCardRelation item : cancelre) {
                m_cardRelation.add(item);
                m_cardRelation_time.add(item);
            }
            m_cardRelation.q_sort();
            m_cardRelation_time.q_sort();
        }
    }

    @Override
    public int size() {
        return m_cardRelation.size();
    }

    @Override
    public void clean(long cleanTime) {
        // Walks backwards so removing index i leaves unvisited entries in place. status is read
        // with equals, so a null status throws here.
        for (int i = m_cardRelation.size() - 1; i >= 0; i--) {
            ModCardRelation item = m_cardRelation.get(i);
            if (item.status.equals("07")) {
                if (item.updatetime < cleanTime) {
                    m_base.delete(item);
                    int ix = m_cardRelation_time.q_indexBy(item);
                    // A row not found in the time list is skipped there.
                    if (ix >= 0) m_cardRelation_time.remove(ix);
                    m_cardRelation.remove(i);
                }
            }
        }
    }
}
