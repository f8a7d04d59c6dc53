/*
 * Mirrors ModNotice rows in memory, keyed by id and in a list ordered newest first; new notices
 * are put at the front rather than placed by LocalApi, and cleaning delegates to clear.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModNotice;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TableNotice extends TableBase<ModNotice> implements DefineFace {
    private ArrayListSort<ModNotice> m_noticesByTime = new ArrayListSort<>(1);
    private HashMap<String, ModNotice> m_notices = new HashMap<>();

    public TableNotice(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModNotice.class);
    }

    protected void final_update(ModNotice sample, ModNotice model, int mask) {
        // When sample equals model by ModNotice.equals, the fields are copied but no sort position
        // is taken and the list is not re-sorted; otherwise pos is read before the copy and passed
        // to q_sort after it.
        boolean isEqual = sample.equals(model);
        int pos = -1;
        if (!isEqual) {
            pos = LocalApi.getSortId(this.m_noticesByTime, model, sample);
        }
        JsonUtil.copyShallow(model, sample, mask);
        if (!isEqual) {
            this.m_noticesByTime.q_sort(pos);
        }
    }

    protected void final_insert(ModNotice model) {
        // Inserting at index 0 puts the newest notice first without a sort pass.
        this.m_noticesByTime.add(0, model);
        this.m_notices.put(model.id, model);
    }

    protected void final_clear() {
        this.m_noticesByTime.clear();
        this.m_notices.clear();
    }

    /**
     * Loads only into an empty list, then orders by time descending, so a notice with a later time
     * sorts ahead of an earlier one.
     */
    protected void final_read2Mem(List<ModNotice> list) {
        if (this.m_noticesByTime.size() == 0) {
            this.m_noticesByTime.addAll(list);
            for (ModNotice modNotice : list) {
                this.m_notices.put(modNotice.id, modNotice);
            }
            // Newest notices first
            Collections.sort(this.m_noticesByTime, new Comparator<ModNotice>() {
                public int compare(ModNotice lhs, ModNotice rhs) {
                    return rhs.time.compareTo(lhs.time);
                }
            });
        }
    }

    public ModNotice get(ModNotice sample) {
        return this.m_notices.get(sample.id);
    }

    public ArrayListSort<ModNotice> getAll(int index) {
        return this.m_noticesByTime;
    }

    public int size() {
        return this.m_noticesByTime.size();
    }

    public void clean(long valid_time) {
        // Delegates to clear; valid_time is not used.
        clear();
    }
}
