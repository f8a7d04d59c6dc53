/*
 * Mirrors ModPersonal rows in memory in a sorted list and a map keyed by uid; the list answers
 * sample lookups and getAll, while the map answers uid lookups and is exposed whole through
 * getH_friendInfo.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModPersonal;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableOtherPersonalInfo extends TableBase<ModPersonal> implements DefineFace {
    private ArrayListSort<ModPersonal> m_friendInfo = new ArrayListSort<>(0);
    private HashMap<String, ModPersonal> h_friendInfo = new HashMap<>();

    public TableOtherPersonalInfo(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModPersonal.class);
    }

    /**
     * The old sort position is captured before copyShallow, and q_sort then moves the entry from
     * there.
     */
    protected void final_update(ModPersonal sample, ModPersonal model, int mask) {
        int pos = LocalApi.getSortId(this.m_friendInfo, model, sample);
        JsonUtil.copyShallow(model, sample, mask);
        this.m_friendInfo.q_sort(pos);
    }

    protected void final_insert(ModPersonal model) {
        LocalApi.insert(this.m_friendInfo, model);
        this.h_friendInfo.put(model.uid, model);
    }

    protected void final_clear() {
        this.m_friendInfo.clear();
        this.h_friendInfo.clear();
    }

    /**
     * Skips loading if the list already has entries; otherwise adds each row to both collections
     * and sorts once.
     */
    protected void final_read2Mem(List<ModPersonal> list) {
        if (this.m_friendInfo.size() == 0) {
            for (ModPersonal modPersonal : list) {
                this.m_friendInfo.add(modPersonal);
                this.h_friendInfo.put(modPersonal.uid, modPersonal);
            }
            this.m_friendInfo.q_sort();
        }
    }

    /**
     * Looks up through LocalApi.get on the sorted list, not through the uid map.
     */
    public ModPersonal get(ModPersonal sample) {
        return LocalApi.get(this.m_friendInfo, sample);
    }

    /**
     * Returns null for a uid never inserted or loaded.
     */
    public ModPersonal get(String uid) {
        if (this.h_friendInfo.containsKey(uid)) {
            return this.h_friendInfo.get(uid);
        }
        return null;
    }

    public ArrayListSort<ModPersonal> getAll(int index) {
        if (index != 0) {
            return null;
        }
        return this.m_friendInfo;
    }

    public int size() {
        return this.m_friendInfo.size();
    }

    /**
     * Deletes entries with operation 2, _status other than 2001 and updatetime before valid_time,
     * from the database and both collections; iterating downwards lets remove(i) run without
     * skipping the next entry.
     */
    public void clean(long valid_time) {
        for (int i = this.m_friendInfo.size() - 1; i >= 0; i--) {
            ModPersonal info = this.m_friendInfo.get(i);
            if (info.operation.intValue() == 2 && info._status.intValue() != 2001 && info.updatetime < valid_time) {
                this.m_base.delete(info);
                this.m_friendInfo.remove(i);
                this.h_friendInfo.remove(info.uid);
            }
        }
    }

    /**
     * Returns the live map, so changes made by a caller alter the table's own uid lookups.
     */
    public HashMap<String, ModPersonal> getH_friendInfo() {
        return this.h_friendInfo;
    }
}
