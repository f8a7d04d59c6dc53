/*
 * Caches ModChannel rows in a single ArrayListSort list, which getAll returns for any mode and
 * which get and size also use. Load, insert, update and clear keep that list in step with the rows
 * handled by TableBase. clean removes old rows from both the database and the list.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModChannel;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

public class TableChannel extends TableBase<ModChannel> implements DefineFace {
    private ArrayListSort<ModChannel> m_channel = new ArrayListSort<ModChannel>(1);

    public TableChannel(MCApplication context, GaoSQLiteBase base) {
        super(context, base, ModChannel.class);
    }

    @Override
    public ModChannel get(ModChannel key) {
        return LocalApi.get(m_channel, key);
    }

    @Override
    public ArrayListSort<ModChannel> getAll(int mode) {
        return m_channel;
    }

    @Override
	protected void final_read2Mem(List<ModChannel> oLst) {
		// Bulk load only fills an empty list and sorts once at the end.
		if (m_channel.size() == 0) {
			for (ModChannel item : oLst) {
				m_channel.add(item);
			}
            m_channel.q_sort();
		}
	}
	
	@Override
	protected void final_clear() {
		m_channel.clear();
	}

    @Override
    public int size() {
        return m_channel.size();
    }
	
	@Override
	protected void final_update(ModChannel holding, ModChannel updating, int source) {
        boolean same = holding.equals(updating);
        // The sort index is found before the copy, while holding still has its old values; equal
        // objects leave the list untouched.
        int ix = same ? -1 : LocalApi.getSortId(m_channel, updating, holding);
        JsonUtil.copyShallow(updating, holding, source);
        if (!same) {
            m_channel.q_sort(ix);
        }
	}
	
	@Override
	protected void final_insert(ModChannel channel) {
		LocalApi.insert(m_channel, channel);
	}

    @Override
    public void clean(long updateTime) {
        // Walks backwards so index removal does not skip entries. A purge needs operation 2, a
        // _status other than 2001 and an updatetime older than updateTime.
        for (int i = m_channel.size() - 1; i >= 0; i--) {
            ModChannel item = m_channel.get(i);
            if (item.operation == 2) {
                if (item._status != 2001) {
                    if (item.updatetime < updateTime) {
                        m_base.delete(item);
                        m_channel.remove(i);
                    }
                }
            }
        }
    }
}
