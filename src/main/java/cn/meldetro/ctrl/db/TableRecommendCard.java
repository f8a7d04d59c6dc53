/*
 * Mirrors ModRecommendedFriend rows in memory, in a sorted list and a map keyed by mobile, and
 * purges older cards that carry a userid.
 */
package cn.meldetro.ctrl.db;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableRecommendCard extends TableBase<ModRecommendedFriend> implements DefineFace {
    private ArrayListSort<ModRecommendedFriend> m_recommendcard = new ArrayListSort<>(0);
    private HashMap<String, ModRecommendedFriend> h_recommendcard = new HashMap<>();

    public TableRecommendCard(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModRecommendedFriend.class);
    }

    protected void final_update(ModRecommendedFriend sample, ModRecommendedFriend model, int mask) {
        int pos = LocalApi.getSortId(this.m_recommendcard, model, sample);
        JsonUtil.copyShallow(model, sample, mask);
        this.m_recommendcard.q_sort(pos);
    }

    protected void final_insert(ModRecommendedFriend model) {
        LocalApi.insert(this.m_recommendcard, model);
        // The map is keyed by mobile, so a later card with the same mobile replaces the earlier
        // one in the map.
        this.h_recommendcard.put(model.mobile, model);
    }

    /**
     * Returns the live map rather than a copy.
     */
    public HashMap<String, ModRecommendedFriend> getH_recommendcard() {
        return this.h_recommendcard;
    }

    protected void final_clear() {
        this.m_recommendcard.clear();
        this.h_recommendcard.clear();
    }

    /**
     * Runs only when the list is empty; each card goes into both collections, then one sort.
     */
    protected void final_read2Mem(List<ModRecommendedFriend> list) {
        if (this.m_recommendcard.size() == 0) {
            for (ModRecommendedFriend card : list) {
                this.m_recommendcard.add(card);
                this.h_recommendcard.put(card.mobile, card);
            }
            this.m_recommendcard.q_sort();
        }
    }

    public ModRecommendedFriend get(ModRecommendedFriend sample) {
        return LocalApi.get(this.m_recommendcard, sample);
    }

    /**
     * Only index 0 is served; others yield null.
     */
    public ArrayListSort<ModRecommendedFriend> getAll(int index) {
        if (index != 0) {
            return null;
        }
        return this.m_recommendcard;
    }

    public int size() {
        return this.m_recommendcard.size();
    }

    /**
     * A card is deleted only when its userid is non-empty, not "0", and its updatetime is earlier
     * than valid_time; with valid_time 1000, a card with userid "5" at 900 is removed, one with
     * userid "0" or at 1000 is kept.
     */
    public void clean(long valid_time) {
        for (int i = this.m_recommendcard.size() - 1; i >= 0; i--) {
            ModRecommendedFriend card = this.m_recommendcard.get(i);
            if (!(TextUtils.isEmpty(card.userid) || card.userid.equals("0") || card.updatetime >= valid_time)) {
                this.m_base.delete(card);
                this.m_recommendcard.remove(i);
                this.h_recommendcard.remove(card.mobile);
            }
        }
    }
}
