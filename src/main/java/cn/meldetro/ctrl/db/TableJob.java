/*
 * Mirrors ModLocalJob rows in memory, keyed by caseid in a map and kept in a sorted ArrayListSort,
 * with m_base as the database; each change writes both collections so they share the same objects.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModLocalJob;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableJob extends TableBase<ModLocalJob> implements DefineFace {
    private HashMap<String, ModLocalJob> job_h = new HashMap<>();
    private ArrayListSort<ModLocalJob> job_l = new ArrayListSort<>(1);

    public TableJob(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModLocalJob.class);
    }

    /**
     * Takes the entry's sort position before copyShallow changes its fields, then hands that old
     * position to q_sort so the entry can be moved after the change.
     */
    protected void final_update(ModLocalJob sample, ModLocalJob model, int mask) {
        int pos = LocalApi.getSortId(this.job_l, model, sample);
        JsonUtil.copyShallow(model, sample, mask);
        this.job_l.q_sort(pos);
    }

    protected void final_insert(ModLocalJob model) {
        this.job_h.put(model.caseid, model);
        LocalApi.insert(this.job_l, model);
    }

    protected void final_clear() {
        this.job_h.clear();
        this.job_l.clear();
    }

    /**
     * Fills only an empty list, so repeating the call adds no duplicates; sorting runs once after
     * all rows are added.
     */
    protected void final_read2Mem(List<ModLocalJob> list) {
        if (this.job_l.size() == 0) {
            for (ModLocalJob modLocalJob : list) {
                this.job_h.put(modLocalJob.caseid, modLocalJob);
                this.job_l.add(modLocalJob);
            }
            this.job_l.q_sort();
        }
    }

    public ModLocalJob get(ModLocalJob sample) {
        return this.job_h.get(sample.caseid);
    }

    public ArrayListSort<ModLocalJob> getAll(int index) {
        return this.job_l;
    }

    public int size() {
        return this.job_l.size();
    }

    /**
     * Deletes every job from the database and memory regardless of valid_time; walking backwards
     * keeps lower indices valid as entries are removed.
     */
    public void clean(long valid_time) {
        for (int i = this.job_l.size() - 1; i >= 0; i--) {
            ModLocalJob job = this.job_l.get(i);
            this.m_base.delete(job);
            this.job_l.remove(job);
            this.job_h.remove(job.caseid);
        }
    }

    /**
     * Drops one job from the database first, then from the map by caseid and from the list by
     * object.
     */
    void deleteJobHistory(ModLocalJob sample) {
        this.m_base.delete(sample);
        this.job_h.remove(sample.caseid);
        this.job_l.remove(sample);
    }
}
