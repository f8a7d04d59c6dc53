/*
 * Mirrors ModNote rows in memory, keyed by noteid and in a sorted list, and can also query the
 * database directly for the notes of one cid, overlaying matching entries from the inherited
 * m_status list.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModNote;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

/**
 * Notes are kept by noteid in a map and in a list sorted by index 1.
 */
public class TableNote extends TableBase<ModNote> implements DefineFace {
    private HashMap<String, ModNote> m_Notes = new HashMap<>();
    private ArrayListSort<ModNote> m_NotesByTime = new ArrayListSort<>(1);

    public TableNote(MCApplication app, GaoSQLiteBase base) {
        super(app, base, ModNote.class);
    }

    protected void final_update(ModNote sample, ModNote model, int mask) {
        int pos = LocalApi.getSortId(this.m_NotesByTime, model, sample);
        JsonUtil.copyShallow(model, sample, mask);
        this.m_NotesByTime.q_sort(pos);
    }

    protected void final_insert(ModNote model) {
        this.m_Notes.put(model.noteid, model);
        LocalApi.insert(this.m_NotesByTime, model);
    }

    protected void final_clear() {
        this.m_Notes.clear();
        this.m_NotesByTime.clear();
    }

    /**
     * Guarded by the map's size, so a reload into a populated table is skipped; notes go into both
     * collections before one sort.
     */
    protected void final_read2Mem(List<ModNote> list) {
        if (this.m_Notes.size() == 0) {
            for (ModNote note : list) {
                this.m_Notes.put(note.noteid, note);
                this.m_NotesByTime.add(note);
            }
            this.m_NotesByTime.q_sort();
        }
    }

    public ModNote get(ModNote sample) {
        return this.m_Notes.get(sample.noteid);
    }

    /**
     * Only index 1 is served; any other index returns null.
     */
    public ArrayListSort<ModNote> getAll(int index) {
        if (index != 1) {
            return null;
        }
        return this.m_NotesByTime;
    }

    /**
     * Removes notes whose operation is 2, whose _status is not 2001 and whose updatetime is older
     * than valid_time; with valid_time 1000, a note at 900 with operation 2 and status 0 goes,
     * while the same note with status 2001 stays.
     */
    public void clean(long valid_time) {
        for (int i = this.m_NotesByTime.size() - 1; i >= 0; i--) {
            ModNote note = this.m_NotesByTime.get(i);
            if (note.operation.intValue() == 2 && note._status.intValue() != 2001 && note.updatetime < valid_time) {
                this.m_base.delete(note);
                // The list entry is found with q_indexBy rather than by i, and removal is skipped
                // when it reports a negative position.
                int index = this.m_NotesByTime.q_indexBy(note);
                if (index >= 0) {
                    this.m_NotesByTime.remove(index);
                }
                this.m_Notes.remove(note.noteid);
            }
        }
    }

    /**
     * Reads rows for cid straight from the database, excluding operation 2, then swaps in any
     * match held in m_status at the same list position.
     */
    public List<ModNote> getByCid(String cid) {
        List<ModNote> notes = this.m_base.getSql(ModNote.class, "cid=? and operation!=2", new String[]{cid});
        // Prefer the in-memory copy of a note when one is pending
        for (int i = 0; i < notes.size(); i++) {
            ModNote note = notes.get(i);
            int pos = this.m_status.q_indexBy(note);
            if (pos >= 0) {
                notes.set(i, this.m_status.get(pos));
            }
        }
        return notes;
    }

    public int size() {
        return 0;
    }
}
