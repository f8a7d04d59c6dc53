/*
 * Keeps an in-memory cache of ModCard rows for the TableBase store. It holds a map keyed by cid
 * for lookups, plus two ArrayListSort lists that getAll exposes as mode 2 (m_cardsByName) and mode
 * 1 (m_cardsByTime). final_read2Mem bulk-loads all three structures once, while final_insert and
 * final_update keep them in step for single rows. clean walks the name list and purges old rows
 * from the database and from every structure. Each card gets its pinyin fields from
 * LocalApi.pinyin before it enters the lists.
 */
package cn.meldetro.ctrl.db;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableCard extends TableBase<ModCard> implements DefineFace {
    private HashMap<String, ModCard> m_cards = new HashMap<>();
    private ArrayListSort<ModCard> m_cardsByName = new ArrayListSort<ModCard>(2);
    private ArrayListSort<ModCard> m_cardsByTime = new ArrayListSort<ModCard>(1);

    public TableCard(MCApplication context, GaoSQLiteBase base) {
        super(context, base, ModCard.class);
    }

    @Override
    public ModCard get(ModCard key) {
        // Only the cid of key is used for the lookup; other fields of key play no part, and an
        // unknown cid gives null.
        return m_cards.get(key.cid);
    }

    @Override
    public ArrayListSort<ModCard> getAll(int mode) {
        switch (mode) {
            case 2:
                return m_cardsByName;
            case 1:
                return m_cardsByTime;
        }
        // Any mode other than 1 or 2 yields null, so callers must pass one of those two.
        return null;
    }

    @Override
    public int size() {
        return m_cards.size();
    }

    @Override
    public void clean(long updateTime) {
        // Walks backwards so that removing index i does not shift items not yet visited; e.g. with
        // 3 cards, removing index 2 leaves indexes 0 and 1 in place. A card is purged only when
        // operation is 2, _status is not 2001 and updatetime is older than updateTime.
        for (int i = m_cardsByName.size() - 1; i >= 0; i--) {
            ModCard item = m_cardsByName.get(i);
            if (item.operation == 2) {
                if (item._status != 2001) {
                    if (item.updatetime < updateTime) {
                        m_cards.remove(item.cid);
                        m_base.delete(item);
                        int ix = m_cardsByTime.q_indexBy(item);
                        // A negative index means no match in the time list, so nothing is
                        // removed from m_cardsByTime.
                        if (ix >= 0) {
                            m_cardsByTime.remove(ix);
                        }
                        m_cardsByName.remove(i);
                    }
                }
            }
        }
    }

    public ModCard get(String cid) {
        return m_cards.get(cid);
    }


    @Override
    protected void final_update(ModCard holding, ModCard updating, int source) {
        if (source == 1) {
            // For source 1, an empty picb in the update keeps the cached picb value instead of
            // blanking it.
            if (TextUtils.isEmpty(updating.picb)) {
                updating.picb = holding.picb;
            }
        }
        // Pinyin is filled in first, so updating carries those fields when it is compared with
        // holding and copied into it.
        LocalApi.pinyin(updating, m_context.pinyin);
        boolean same = holding.equals(updating);
        int ix = -1, ij = -1;
        // Sort positions are computed while holding still has its old values, because after the
        // copy below that information is gone. When the two objects are equal, the lists are left
        // alone and ix and ij stay -1.
        if (!same) {
            ix = LocalApi.getSortId(m_cardsByName, updating, holding);
            ij = LocalApi.getSortId(m_cardsByTime, updating, holding);
        }
        JsonUtil.copyShallow(updating, holding, source);
        // The underscore sort and pinyin fields are assigned explicitly after copyShallow, so
        // holding always ends with updating's values for them.
        holding._sortid = updating._sortid;
        holding._cosortid = updating._cosortid;
        holding._namepy = updating._namepy;
        holding._conamepy = updating._conamepy;
        if (!same) {
            m_cardsByName.q_sort(ix);
            m_cardsByTime.q_sort(ij);
        }
    }

    @Override
    protected void final_insert(ModCard card) {
        LocalApi.pinyin(card, m_context.pinyin);
        m_cards.put(card.cid, card);
        LocalApi.insert(m_cardsByName, card);
        LocalApi.insert(m_cardsByTime, card);
    }

    @Override
    protected void final_clear() {
        m_cards.clear();
        m_cardsByName.clear();
        m_cardsByTime.clear();
    }

    @Override
    protected void final_read2Mem(List<ModCard> cards) {
        // Loading happens only into an empty cache, so a second call while cards are cached is
        // ignored. Items are appended unsorted and each list is sorted once at the end.
        if (m_cards.size() == 0) {
            for (ModCard item : cards) {
                m_cards.put(item.cid, item);
                m_cardsByName.add(item);
                m_cardsByTime.add(item);
            }
            m_cardsByName.q_sort();
            m_cardsByTime.q_sort();
        }
    }
}
