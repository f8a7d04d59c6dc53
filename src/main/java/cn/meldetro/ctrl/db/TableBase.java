/*
 * Base of the local tables. It ties a model class to the SQLite helper and keeps m_status, a
 * sorted in-memory list of rows with nonzero status. Each put variant looks up the stored row
 * through get, lets an optional CompareInterface veto the write, and then either merges into the
 * existing row via final_update and updates it, or inserts the new row via final_insert. put keeps
 * m_status in step using _status, and local_put does so using operation. putTag and the two
 * put_with variants leave m_status alone. read2Mem fills m_status from the database.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModBase;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.List;

/**
 * 表的基类，框架组成
 */

public abstract class TableBase<T extends ModBase<T>> implements TableInterface<T> {

    MCApplication m_context;

    GaoSQLiteBase m_base;

    Class<T> m_cls;

    /**
     * Sort type 0; holds only rows whose status is nonzero.
     */
    ArrayListSort<T> m_status;

    public TableBase(MCApplication context, GaoSQLiteBase base, Class<T> cls) {
        m_context = context;
        m_base = base;
        m_cls = cls;
        m_status = new ArrayListSort<T>(0);
    }

    // ------------------------------------------------------------
    // 默认实现
    // ------------------------------------------------------------

    @Override
    public ArrayListSort<T> getStatus() {
        return m_status;
    }

    @Override
    public Class<T> getTypeClass() {
        return m_cls;
    }

    @Override
    public final void put(T put, int mode, CompareInterface<T> comp) {

        if (put == null) {
            return;
        }

        // data is the row already held, or null; comp sees it as old_data and the incoming row as
        // new_data.
        T data = get(put);

        boolean putok = (comp != null) ? comp.onCompare(data, put) : true;
        if (!putok) {
            return;
        }

        if (data != null) {
            // A local change (mode 0) clears the held row's upload flag, so that the answer to an
            // upload taken before it (LocalDB.uploadSucess) leaves the change pending.
            if (mode == 0) {
                data._cache.isUpload = false;
            }
            // On a match, the stored object is the one merged into and written, so the in-memory
            // copy and the database stay the same object.
            final_update(data, put, mode);
            m_base.update(data);
        } else {
            data = put;
            final_insert(data);
            m_base.insert(data);
        }

        // The choice uses the incoming row's _status, but the held row is what gets added to or
        // removed from m_status.
        if (put._status == 0) {
            LocalApi.remove(m_status, data);
        } else {
            LocalApi.insert(m_status, data);
        }
    }

    // 专属于tagcard
    public final void putTag(T put, int mode, CompareInterface<T> comp) {

        // Same write path as put, without the upload-flag reset and without touching m_status.
        if (put == null) {
            return;
        }

        T data = get(put);

        boolean putok = (comp != null) ? comp.onCompare(data, put) : true;
        if (!putok) {
            return;
        }

        if (data != null) {
            final_update(data, put, mode);
            m_base.update(data);
        } else {
            data = put;
            final_insert(data);
            m_base.insert(data);
        }

    }

    public final void put_without_sync(T put, int mode, CompareInterface<T> comp) {

        if (put == null) {
            return;
        }

        T data = get(put);

        boolean putok = (comp != null) ? comp.onCompare(data, put) : true;
        if (!putok) {
            return;
        }

        // Before any merge, the incoming row's updatetime is overwritten with the network time.
        put.updatetime = m_context.netTime.getNetTime();

        if (data != null) {
            final_update(data, put, mode);
            m_base.update(data);
        } else {
            data = put;
            final_insert(data);
            m_base.insert(data);
        }
    }

    /**
     * Same as put_without_sync but keeps the incoming updatetime.
     */
    public final void put_withouttime_sync(T put, int mode, CompareInterface<T> comp) {

        if (put == null) {
            return;
        }

        T data = get(put);

        boolean putok = (comp != null) ? comp.onCompare(data, put) : true;
        if (!putok) {
            return;
        }

        if (data != null) {
            final_update(data, put, mode);
            m_base.update(data);
        } else {
            data = put;
            final_insert(data);
            m_base.insert(data);
        }
    }

    @Override
    public void local_put(T put, int mode, CompareInterface<T> comp) {

        if (put == null) {
            return;
        }

        T data = get(put);

        boolean putok = (comp != null) ? comp.onCompare(data, put) : true;
        if (!putok) {
            return;
        }

        if (data != null) {
            final_update(data, put, mode);
            m_base.update(data);
        } else {
            data = put;
            final_insert(data);
            m_base.insert(data);
        }

        // Here membership in m_status follows operation: rows with operation 2 are removed and all
        // others are inserted.
        if (put.operation == 2) {
            LocalApi.remove(m_status, data);
        } else {
            LocalApi.insert(m_status, data);
        }
    }

    @Override
    public final void clear() {
        // The subclass clears its own state first, then the table's rows and the status list are
        // removed.
        final_clear();

        m_base.deleteOneTable(m_cls);
        m_status.clear();
    }

    @Override
    public final void read2Mem() {
        // Call once, on an empty m_status; entries already there are kept, and a second call would
        // add the rows again.
        List<T> list = m_base.getSql(m_cls, null, null);

        final_read2Mem(list);

        for (T data : list) {
            if (data._status != 0) {
                m_status.add(data);
            }
        }
        // Rows come in database order, so q_sort restores the type-0 order that the lookups on
        // m_status use.
        m_status.q_sort();
    }

    // ------------------------------------------------------------
    // 强制实现
    // ------------------------------------------------------------

    protected abstract void final_update(T data, T put, int mode);

    protected abstract void final_insert(T put);

    protected abstract void final_clear();

    protected abstract void final_read2Mem(List<T> list);
}
