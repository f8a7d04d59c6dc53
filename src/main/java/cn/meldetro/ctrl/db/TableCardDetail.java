/*
 * Caches ModTag rows in two ArrayListSort lists: m_tags (getAll mode 0, also used by get and size)
 * and m_tagsByOrder (mode 1). Both lists are filled together on load and insert and emptied
 * together on clear. clean purges old removed tags from the database and from both lists.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModTag;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableCardDetail extends TableBase<ModTag> implements DefineFace {
    private ArrayListSort<ModTag> m_tags = new ArrayListSort<ModTag>(0);
    private ArrayListSort<ModTag> m_tagsByOrder = new ArrayListSort<ModTag>(1);

    public TableCardDetail(MCApplication context, GaoSQLiteBase base) {
        super(context, base, ModTag.class);
	}

	@Override
	protected void final_update(ModTag holding, ModTag updating, int source) {
        boolean same = holding.equals(updating);
        // Only m_tagsByOrder is repositioned. Its index is taken before the copy while holding
        // still has its old values, and an unchanged row skips the re-sort.
        int ix = same ? -1 : LocalApi.getSortId(m_tagsByOrder, updating, holding);
        JsonUtil.copyShallow(updating, holding, source);
        if (!same) {
            m_tagsByOrder.q_sort(ix);
        }
	}
	
	@Override
	protected void final_insert(ModTag obj) {
		LocalApi.insert(m_tags, obj);
		LocalApi.insert(m_tagsByOrder, obj);
	}
	
	@Override
	protected void final_clear() {
		m_tags.clear();
		m_tagsByOrder.clear();
	}
	
	@Override
	protected void final_read2Mem(List<ModTag> oLst) {
		// Runs only on an empty cache, adding each item to both lists before sorting each list
		// once.
		if (m_tags.size() == 0) {
			for (ModTag item : oLst) {
				m_tags.add(item);
				m_tagsByOrder.add(item);
			}
            m_tags.q_sort();
            m_tagsByOrder.q_sort();
		}
	}
	
	@Override
	public ModTag get(ModTag key) {
		return LocalApi.get(m_tags, key);
	}
	
	@Override
	public ArrayListSort<ModTag> getAll(int mode) {
		switch (mode) {
			case 0:
				return m_tags;
			case 1:
				return m_tagsByOrder;
		}
		// Modes other than 0 and 1 return null.
		return null;
	}

	@Override
	public int size() {
		return m_tags.size();
	}

    @Override
    public void clean(long updateTime) {
        // Iterates m_tags backwards so index removal does not skip items. A tag is purged when
        // operation is 2, _status is not 2001 and updatetime is before updateTime.
        for (int i = m_tags.size() - 1; i >= 0; i--) {
            ModTag item = m_tags.get(i);
            if (item.operation == 2) {
                if (item._status != 2001) {
                    if (item.updatetime < updateTime) {
                        m_base.delete(item);
                        int ix = m_tagsByOrder.q_indexBy(item);
                        // Any match, index 0 included, is removed from m_tagsByOrder.
                        if (ix >= 0) {
                            m_tagsByOrder.remove(ix);
                        }
                        m_tags.remove(i);
                    }
                }
            }
        }
    }

}
