/*
 * Keeps friend cards in memory in two structures that must stay in step: a sorted list and a map
 * keyed by userid. The final_ hooks, clean and removeCardByUserid each change both structures, and
 * clean also deletes rows through m_base.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCardFriend;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableCardFriend extends TableBase<ModCardFriend> implements DefineFace {
    private ArrayListSort<ModCardFriend> m_cardFriend = new ArrayListSort<>(0);
    private HashMap<String, ModCardFriend> m_friend = new HashMap<>();

    public TableCardFriend(MCApplication app, GaoSQLiteBase db) {
        super(app, db, ModCardFriend.class);
    }

    @Override
    public ModCardFriend get(ModCardFriend getOne) {
        return m_friend.get(getOne.userid);
    }

    @Override
    public ArrayListSort<ModCardFriend> getAll(int sortType) {
        switch (sortType) {
            case 0:
                return m_cardFriend;
        }
        return null;
    }

    @Override
    public int size() {
        return m_cardFriend.size();
    }

    @Override
    public void clean(long overtime) {
        // The loop walks backwards so that remove(i) never shifts an entry that has not been
        // checked yet.
        for (int i = m_cardFriend.size() - 1; i >= 0; i--) {
            ModCardFriend one = m_cardFriend.get(i);
            // A card is dropped only when operation is 2, _status is not 2001 and updatetime is
            // older than overtime.
            if (one.operation.intValue() == 2 && one._status.intValue() != 2001) {
                if (one.updatetime < overtime) {
                    m_friend.remove(one.userid);
                    m_base.delete(one);
                    m_cardFriend.remove(i);
                }
            }
        }
    }

    @Override
    protected void final_update(ModCardFriend last, ModCardFriend one, int copyLevel) {
        // The sort index is taken while last still holds its old values; copyShallow then
        // overwrites last with the fields of one, and the index is passed to q_sort.
        int id = LocalApi.getSortId(m_cardFriend, one, last);
        JsonUtil.copyShallow(one, last, copyLevel);
        m_cardFriend.q_sort(id);
    }

    @Override
    protected void final_insert(ModCardFriend one) {
        m_friend.put(one.userid, one);
        LocalApi.insert(m_cardFriend, one);
    }

    @Override
    protected void final_clear() {
        m_cardFriend.clear();
        m_friend.clear();
    }

    @Override
    protected void final_read2Mem(List<ModCardFriend> list) {
        // The cache is filled only when empty, so a second read cannot add duplicates; the list is
        // sorted once, after every item is added.
        if (m_cardFriend.size() == 0) {
            for (ModCardFriend item : list) {
                m_friend.put(item.userid, item);
                m_cardFriend.add(item);
            }
            m_cardFriend.q_sort();
        }
    }

    /**
     * 根据用户UserID 删除数据
     *
     * @param userid
     */
    public void removeCardByUserid(String userid) {
        // Only the first card with this userid is removed, and only from the two in-memory
        // structures; m_base is not called.
        for (int i = 0; i < m_cardFriend.size(); i++) {
            if (m_cardFriend.get(i).userid.equals(userid)) {
                m_cardFriend.remove(i);
                m_friend.remove(userid);
                break;
            }
        }
    }
}
