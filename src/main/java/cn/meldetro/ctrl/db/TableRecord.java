/*
 * Mirrors ModRecord rows in memory, keyed by recordcardid and held in a sorted list, with helpers
 * that empty and reload the cache or drop single records from memory.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModRecord;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableRecord extends TableBase<ModRecord> implements DefineFace {
    private HashMap<Integer, ModRecord> m_records = new HashMap<>();
    private ArrayListSort<ModRecord> mRecord = new ArrayListSort<>(1);

    public TableRecord(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModRecord.class);
    }

    protected void final_update(ModRecord sample, ModRecord model, int mask) {
        // An update whose sample equals model skips repositioning; otherwise the sort position is
        // taken before copyShallow and q_sort is called with it afterward.
        boolean isEqual = sample.equals(model);
        int pos = -1;
        if (!isEqual) {
            pos = LocalApi.getSortId(this.mRecord, model, sample);
        }
        JsonUtil.copyShallow(model, sample, mask);
        if (!isEqual) {
            this.mRecord.q_sort(pos);
        }
    }

    protected void final_insert(ModRecord model) {
        this.m_records.put(model.recordcardid, model);
        LocalApi.insert(this.mRecord, model);
    }

    protected void final_clear() {
        this.m_records.clear();
        this.mRecord.clear();
    }

    /**
     * The guard checks the map, so loading only happens while the map is empty.
     */
    protected void final_read2Mem(List<ModRecord> list) {
        if (this.m_records.size() == 0) {
            for (ModRecord record : list) {
                this.m_records.put(record.recordcardid, record);
                this.mRecord.add(record);
            }
            this.mRecord.q_sort();
        }
    }

    public ModRecord get(ModRecord sample) {
        return this.m_records.get(sample.recordcardid);
    }

    public ArrayListSort<ModRecord> getAll(int index) {
        return this.mRecord;
    }

    /**
     * Counts the map's entries, not the list's.
     */
    public int size() {
        return this.m_records.size();
    }

    /**
     * Deletes each listed record from the database whatever valid_time is, removing from the list
     * back to front, then empties the map in one call.
     */
    public void clean(long valid_time) {
        for (int i = this.mRecord.size() - 1; i >= 0; i--) {
            ModRecord record = this.mRecord.get(i);
            this.m_base.delete(record);
            this.mRecord.remove(i);
        }
        this.m_records.clear();
    }

    /**
     * Empties both collections before read2Mem, since final_read2Mem adds rows only when the map
     * is empty.
     */
    public void deleteRecords() {
        this.m_records.clear();
        this.mRecord.clear();
        read2Mem();
    }

    /**
     * Touches only memory: removes the map entry, then the first list entry with the same
     * recordcardid, stopping there.
     */
    public void deleteOneRecord(int recordcardid) {
        if (this.m_records.containsKey(Integer.valueOf(recordcardid))) {
            this.m_records.remove(Integer.valueOf(recordcardid));
        }
        for (int i = 0; i < this.mRecord.size(); i++) {
            if (this.mRecord.get(i).recordcardid.equals(Integer.valueOf(recordcardid))) {
                this.mRecord.remove(i);
                return;
            }
        }
    }
}
