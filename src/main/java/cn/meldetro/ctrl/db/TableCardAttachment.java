/*
 * Caches ModCardAttachment rows in a map keyed by atuuid and in one ArrayListSort list, which
 * getAll returns for every mode. The TableBase hooks keep both structures in step on bulk load,
 * insert, update and clear. clean drops deleted attachments older than a cutoff from the database
 * and from memory. groupSort and commonSort build new lists ordered by aid through
 * sortByCreateTimeInc, leaving the caller's list unchanged.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardAttachment;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TableCardAttachment extends TableBase<ModCardAttachment> implements DefineFace {

    private HashMap<String, ModCardAttachment> m_cardAttachmentsMap = new HashMap<String, ModCardAttachment>();
    private ArrayListSort<ModCardAttachment> m_cardAttachments = new ArrayListSort<ModCardAttachment>(3);

    public static final int MAX_ATTACHMENTS_COUNT = 7;

    public TableCardAttachment(MCApplication context, GaoSQLiteBase base) {
        super(context, base, ModCardAttachment.class);
    }

    @Override
    protected void final_update(ModCardAttachment holding, ModCardAttachment updating,
                                int source) {
        boolean same = holding.equals(updating);
        // The sort position is taken before the copy, while holding still shows its old values;
        // equal objects skip re-sorting entirely.
        int ix = same ? -1 : LocalApi.getSortId(m_cardAttachments, updating, holding);
        JsonUtil.copyShallow(updating, holding, source);
        if (!same) {
            m_cardAttachments.q_sort(ix);
        }
    }

    @Override
    protected void final_insert(ModCardAttachment cardAttachment) {
        // An atuuid already in the map is not added to the list again, but its map entry is
        // replaced by the new object, so the list can keep the earlier instance.
        ModCardAttachment cardAttach = m_cardAttachmentsMap.get(cardAttachment.atuuid);
        if (cardAttach == null) {
            LocalApi.insert(m_cardAttachments, cardAttachment);
        }
        m_cardAttachmentsMap.put(cardAttachment.atuuid, cardAttachment);
    }

    @Override
    protected void final_clear() {
        m_cardAttachments.clear();
        m_cardAttachmentsMap.clear();
    }

    @Override
    protected void final_read2Mem(List<ModCardAttachment> cardAttachments) {
        // Bulk load runs only when the list is empty; items are appended and then sorted once.
        if (m_cardAttachments.size() == 0) {
            for (ModCardAttachment item : cardAttachments) {
                m_cardAttachmentsMap.put(item.atuuid, item);
                m_cardAttachments.add(item);
            }
            m_cardAttachments.q_sort();
        }
    }

    @Override
    public ModCardAttachment get(ModCardAttachment key) {
        return m_cardAttachmentsMap.get(key.atuuid);
    }

    public ModCardAttachment getById(String atuuid) {
        return m_cardAttachmentsMap.get(atuuid);
    }

    @Override
    public ArrayListSort<ModCardAttachment> getAll(int mode) {
        // mode is ignored; the single list is returned.
        return m_cardAttachments;
    }

    /**
     * 按aid升序排序, _status为0的附件放到列表的末尾
     */
    public List<ModCardAttachment> groupSort(List<ModCardAttachment> cardAttachments) {
        // Items with _status 0 go to tcards and all others to mcards. Each group is sorted by aid
        // and tcards is appended last; e.g. [b/status1, a/status0, a/status2] gives [a/status2,
        // b/status1, a/status0].
        List<ModCardAttachment> mcards = new ArrayList<ModCardAttachment>();
        List<ModCardAttachment> tcards = new ArrayList<ModCardAttachment>();
        for (ModCardAttachment attmentUnUpSuccess : cardAttachments) {
            if (attmentUnUpSuccess._status == 0) {
                tcards.add(attmentUnUpSuccess);
            } else {
                mcards.add(attmentUnUpSuccess);
            }
        }
        sortByCreateTimeInc(mcards);
        sortByCreateTimeInc(tcards);
        mcards.addAll(tcards);
        return mcards;
    }

    public List<ModCardAttachment> commonSort(List<ModCardAttachment> cardAttachments) {
        // Copies into a fresh list so that sorting does not reorder the caller's list.
        List<ModCardAttachment> mcards = new ArrayList<ModCardAttachment>();
        for (ModCardAttachment attmentUnUpSuccess : cardAttachments) {
            mcards.add(attmentUnUpSuccess);
        }
        sortByCreateTimeInc(mcards);
        return mcards;
    }

    /**
     * 升序
     */
    public void sortByCreateTimeInc(List<ModCardAttachment> attachments) {
        // Sorts in place, and a null or empty list is left as is. Ordering uses aid's compareTo,
        // so an item with a null aid throws a NullPointerException once it is the receiver of
        // compareTo.
        if (attachments != null && !attachments.isEmpty()) {
            Collections.sort(attachments, new Comparator<ModCardAttachment>() {
                @Override
                public int compare(ModCardAttachment t1, ModCardAttachment t2) {
                    return t1.aid.compareTo(t2.aid);
                }
            });
        }
    }

    @Override
    public int size() {
        // Counts distinct atuuids in the map, which can be fewer than the list entries if bulk
        // load brought duplicate atuuids.
        return m_cardAttachmentsMap.size();
    }

    @Override
    public void clean(long cleanTime) {
        // The backwards walk keeps unvisited indexes stable while removing. Each purged row leaves
        // the database, the list and the map together.
        for (int i = m_cardAttachments.size() - 1; i >= 0; i--) {
            ModCardAttachment relation = m_cardAttachments.get(i);
            // Only attachments deleted (atstatus "06") before the cutoff are purged.
            if (ModCardAttachment.ATTACHMENT_DEL.equals(relation.atstatus) && relation.updatetime < cleanTime) {
                m_base.delete(relation);
                m_cardAttachments.remove(i);
                m_cardAttachmentsMap.remove(relation.atuuid);
            }
        }
    }
}
