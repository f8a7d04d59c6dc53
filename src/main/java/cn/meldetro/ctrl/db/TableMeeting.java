/*
 * Caches meetings in memory in a map keyed by mtid and in a sorted list. Inserts, updates and
 * reads go through both structures, and clean deletes every row through m_base.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModMeeting;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableMeeting extends TableBase<ModMeeting> implements DefineFace {
    private HashMap<String, ModMeeting> m_meetingMap = new HashMap<>();
    private ArrayListSort<ModMeeting> m_meetings = new ArrayListSort<>(0);

    public TableMeeting(MCApplication app, GaoSQLiteBase db) {
        super(app, db, ModMeeting.class);
    }

    @Override
    public ModMeeting get(ModMeeting one) {
        return m_meetingMap.get(one.mtid);
    }

    /**
     * sortType is ignored, so every caller gets the same live list.
     */
    @Override
    public ArrayListSort<ModMeeting> getAll(int sortType) {
        return m_meetings;
    }

    @Override
    public int size() {
        return m_meetings.size();
    }

    /**
     * tmpltime is not used: every meeting is deleted from m_base, then both structures are
     * cleared.
     */
    @Override
    public void clean(long tmpltime) {
        for (int i = 0; i < m_meetings.size(); i++) {
            ModMeeting one = m_meetings.get(i);
            m_base.delete(one);
        }
        m_meetings.clear();
        m_meetingMap.clear();
    }

    @Override
    protected void final_update(ModMeeting last, ModMeeting one, int copyLevel) {
        int id = -1;
        // When last equals one, no sort index is computed and no re-sort is done; the fields are
        // still copied.
        boolean isSame = last.equals(one);
        if (!isSame) {
            id = LocalApi.getSortId(m_meetings, one, last);
        }
        JsonUtil.copyShallow(one, last, copyLevel);
        if (!isSame) {
            m_meetings.q_sort(id);
        }
    }

    @Override
    protected void final_insert(ModMeeting one) {
        // A repeated mtid replaces the map entry, but the list keeps the object inserted first.
        if (m_meetingMap.get(one.mtid) == null) {
            LocalApi.insert(m_meetings, one);
        }
        m_meetingMap.put(one.mtid, one);
    }

    @Override
    protected void final_clear() {
        m_meetings.clear();
        m_meetingMap.clear();
    }

    @Override
    protected void final_read2Mem(List<ModMeeting> list) {
        // Fills only an empty cache, placing each meeting in sorted position as insert does.
        if (m_meetings.size() == 0) {
            for (ModMeeting one : list) {
                m_meetingMap.put(one.mtid, one);
                LocalApi.insert(m_meetings, one);
            }
        }
    }
}
