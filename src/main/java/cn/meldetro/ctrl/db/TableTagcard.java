/*
 * Mirrors ModTagcard rows in one sorted list and also queries the database directly for the cards
 * of a tag.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModTagcard;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableTagcard extends TableBase<ModTagcard> implements DefineFace {
    private ArrayListSort<ModTagcard> m_tagcards = new ArrayListSort<>(0);

    public TableTagcard(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModTagcard.class);
    }

    /**
     * Only the fields are copied; the list is not re-sorted, so an entry keeps its position even
     * if the copied fields affect its order.
     */
    protected void final_update(ModTagcard sample, ModTagcard model, int mask) {
        JsonUtil.copyShallow(model, sample, mask);
    }

    protected void final_insert(ModTagcard model) {
        LocalApi.insert(this.m_tagcards, model);
    }

    protected void final_clear() {
        this.m_tagcards.clear();
    }

    /**
     * Fills only an empty list, then sorts once.
     */
    protected void final_read2Mem(List<ModTagcard> list) {
        if (this.m_tagcards.size() == 0) {
            for (ModTagcard card : list) {
                this.m_tagcards.add(card);
            }
            this.m_tagcards.q_sort();
        }
    }

    public ModTagcard get(ModTagcard sample) {
        return LocalApi.get(this.m_tagcards, sample);
    }

    public ArrayListSort<ModTagcard> getAll(int index) {
        if (index != 0) {
            return null;
        }
        return this.m_tagcards;
    }

    public int size() {
        return this.m_tagcards.size();
    }

    /**
     * Reads from the database rather than the list, excluding rows with operation 2.
     */
    public List<ModTagcard> getCardByid(String tagid) {
        return this.m_base.getSql(ModTagcard.class, "tagid=? and operation!=2 ", new String[]{tagid});
    }

    /**
     * Deletes cards with operation 2, _status not 2001 and updatetime before valid_time from the
     * database and the list, walking backwards so remove(i) never skips an entry.
     */
    public void clean(long valid_time) {
        for (int i = this.m_tagcards.size() - 1; i >= 0; i--) {
            ModTagcard card = this.m_tagcards.get(i);
            if (card.operation.intValue() == 2 && card._status.intValue() != 2001 && card.updatetime < valid_time) {
                this.m_base.delete(card);
                this.m_tagcards.remove(i);
            }
        }
    }
}
