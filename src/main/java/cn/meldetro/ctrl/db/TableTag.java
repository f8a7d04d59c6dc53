/*
 * Mirrors ModTag rows in memory in two sorted lists of the same objects, built with arguments 0
 * and 1, which getAll returns for indexes 0 and 1; lookups and size use the first, and updates
 * reorder only the second.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModTag;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableTag extends TableBase<ModTag> implements DefineFace {
    private ArrayListSort<ModTag> m_tags = new ArrayListSort<>(0);
    private ArrayListSort<ModTag> m_tagsByOrder = new ArrayListSort<>(1);

    public TableTag(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModTag.class);
    }

    protected void final_update(ModTag sample, ModTag model, int mask) {
        // Only m_tagsByOrder is repositioned here; m_tags has no position recomputed after
        // copyShallow.
        int pos = LocalApi.getSortId(this.m_tagsByOrder, model, sample);
        JsonUtil.copyShallow(model, sample, mask);
        this.m_tagsByOrder.q_sort(pos);
    }

    protected void final_insert(ModTag model) {
        LocalApi.insert(this.m_tags, model);
        LocalApi.insert(this.m_tagsByOrder, model);
    }

    protected void final_clear() {
        this.m_tags.clear();
        this.m_tagsByOrder.clear();
    }

    /**
     * Loads only when m_tags is empty, adding each tag to both lists, then sorting each.
     */
    protected void final_read2Mem(List<ModTag> list) {
        if (this.m_tags.size() == 0) {
            for (ModTag tag : list) {
                this.m_tags.add(tag);
                this.m_tagsByOrder.add(tag);
            }
            this.m_tags.q_sort();
            this.m_tagsByOrder.q_sort();
        }
    }

    public ModTag get(ModTag sample) {
        return LocalApi.get(this.m_tags, sample);
    }

    public ArrayListSort<ModTag> getAll(int index) {
        switch (index) {
            case 0:
                return this.m_tags;
            case 1:
                return this.m_tagsByOrder;
            default:
                return null;
        }
    }

    public int size() {
        return this.m_tags.size();
    }

    /**
     * Removes tags with operation 2, _status not 2001 and updatetime before valid_time;
     * m_tagsByOrder may hold a different order, so its entry is found by q_indexBy, while m_tags
     * is removed at i.
     */
    public void clean(long valid_time) {
        for (int i = this.m_tags.size() - 1; i >= 0; i--) {
            ModTag tag = this.m_tags.get(i);
            if (tag.operation.intValue() == 2 && tag._status.intValue() != 2001 && tag.updatetime < valid_time) {
                this.m_base.delete(tag);
                int index = this.m_tagsByOrder.q_indexBy(tag);
                if (index >= 0) {
                    this.m_tagsByOrder.remove(index);
                }
                this.m_tags.remove(i);
            }
        }
    }
}
