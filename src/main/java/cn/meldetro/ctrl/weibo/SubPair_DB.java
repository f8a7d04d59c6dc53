/*
 * Holds Weibo pair records twice: in a SQLite table keyed by cid and wid, and in an ArrayListSort
 * kept in that key order and loaded in full at construction. Lookups search only the in-memory
 * list with a reusable probe object, while writes update the list and then the table.
 * replaceWeibos swaps the whole set for a server list while keeping cached profile fields, and the
 * time of the last successful replace is kept in preferences.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModPairWeibo;
import cn.meldetro.module.logutil.LogUtil;

import gao.arraylist.ArrayListSort;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.gaoSqlite.ChildTable;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import java.util.ArrayList;
import java.util.List;

public class SubPair_DB {
    private MCApplication mcApp;
    private GaoSQLiteBase m_base;
    private ArrayListSort<ModPairWeibo> m_list;

    public SubPair_DB(MCApplication mcApp) {
        this.mcApp = mcApp;
        // The table declares cid and wid as its key columns, the same pair that lookups search on.
        ChildTable[] tables = new ChildTable[]{ new ChildTable(ModPairWeibo.class, new String[]{ "cid", "wid" }) };
        m_base = new GaoSQLiteBase(mcApp, "weibo_pair.db", tables);
        List<ModPairWeibo> list = m_base.getSql(ModPairWeibo.class, null, null);
        m_list = new ArrayListSort<ModPairWeibo>(0, list.size());
        // Sorting once here lets the binary lookups below assume an ordered list; the lock matches
        // the one taken around later list rewrites.
        synchronized (m_list) { m_list.addAll(list); m_list.q_sort();}
    }

    public void replaceWeibos(ModPairWeibo[] weibos) {
        // Null or empty input still clears both the list and the table.
        boolean hasWeibos = weibos != null && weibos.length > 0;
        int type = m_list.q_getType();
        ArrayListSort<ModPairWeibo> newList = new ArrayListSort<ModPairWeibo>(type, hasWeibos ? weibos.length : 0);
        if (hasWeibos) {
            for (ModPairWeibo one : weibos) { newList.add(one); }
        }
        newList.q_sort();
        // Sorting then removing duplicates leaves each key once in memory, while every input row,
        // duplicates included, is inserted into the table below.
        newList.q_distinct();
        for (ModPairWeibo one : newList) {
            LogUtil.print(one.cid + "/" + one.wid + "/" + (one.flg == 1) + "/" + one.name);
        }
        // keep the cached display data of pairs that are still present
        for (int i = 0, j = 0; i < m_list.size(); i++) {
            ModPairWeibo oldOne = m_list.get(i);
            // Both lists are sorted with the same comparator type, so this is a single merge pass.
            // New entries ordered before the current old one are skipped, an equal key takes over
            // the old display fields, and a larger one ends the inner scan so the next old entry
            // continues from the same j.
            while (j < newList.size()) {
                ModPairWeibo newOne = newList.get(j);
                int cmp = oldOne.compareTo(newOne, type);
                if (cmp < 0) { break; }
                if (cmp == 0) {
                    newOne.name = oldOne.name;
                    newOne.avatar = oldOne.avatar;
                    newOne.vflg = oldOne.vflg;
                    newOne.vreason = oldOne.vreason;
                    newOne.desc = oldOne.desc;
                    break;
                }
                j++;
            }
        }
        synchronized (m_list) {
            m_list.clear();
            m_list.addAll(newList);
        }
        // The table is emptied and refilled; above 50 rows the inserts are grouped in one
        // transaction.
        m_base.deleteOneTable(ModPairWeibo.class);
        if (hasWeibos) {
            boolean isBig = weibos.length > 50;
            if (isBig) { m_base.beginTransaction(); }
            for (ModPairWeibo one : weibos) {
                m_base.insert(one);
            }
            if (isBig) { m_base.endTransaction(); }
        }
    }

    /**
     * Shared search probe: each lookup overwrites its cid and wid before searching, so it carries
     * no data of its own between calls.
     */
    private ModPairWeibo m_empty = new ModPairWeibo();
    public ArrayList<ModPairWeibo> getPairList(String cid) {
        ArrayList<ModPairWeibo> rt = new ArrayList<ModPairWeibo>();
        m_empty.cid = cid;
        m_empty.wid = 0L;
        // With wid 0 the probe finds where this cid's rows start; a negative miss index becomes
        // its insertion point, e.g. -3 becomes 2.
        int start = m_list.q_indexBy(m_empty);
        for (int i = positive(start); i < m_list.size(); i++) {
            ModPairWeibo one = m_list.get(i);
            if (!one.cid.equals(cid)) { break; }
            // A linked row (flg 1) replaces everything gathered so far and ends the scan;
            // otherwise only type 0 rows are kept, so locally built type 1 pairs are left out.
            if (one.flg == 1) { rt.clear(); rt.add(one); break; }
            if (one.type == 0) { rt.add(one); }
        }
        return rt;
    }
    public ModPairWeibo getPair(String cid, long wid) {
        this.m_empty.cid = cid;
        this.m_empty.wid = wid;
        int index = m_list.q_indexBy(this.m_empty);
        // Returns the stored object itself, so changes a caller makes to it reach the list.
        return index > -1 ? m_list.get(index) : null;
    }
    public ModPairWeibo getNewPair(String cid, long wid) {
        ModPairWeibo pair = new ModPairWeibo();
        pair.cid = cid;
        pair.wid = wid;
        // Type 1 marks a locally built pair, which getPairList leaves out unless it is linked; it
        // is not stored until putPair.
        pair.type = 1;
        return pair;
    }
    public void putPair(ModPairWeibo pair) {
        this.m_empty.cid = pair.cid;
        this.m_empty.wid = pair.wid;
        int index = m_list.q_indexBy(this.m_empty);
        // A miss inserts at the insertion point, re-sorts from there and inserts the row; a hit
        // replaces the list entry and updates the row.
        if (index < 0) {
            index = positive(index);
            synchronized (m_list) {
                m_list.add(index, pair);
                m_list.q_sort(index);
            }
            m_base.insert(pair);
        } else {
            m_list.set(index, pair);
            m_base.update(pair);
        }
    }

    public static class XmlLastTime { public long time = 0; }
    private XmlLastTime xml_time = null;
    /**
     * Loaded from preferences on the first call and cached afterwards; the field starts at 0.
     */
    public long getTime() {
        if (xml_time == null) {
            xml_time = new XmlLastTime();
            PreferencesManager.getEx(mcApp, xml_time);
        }
        return xml_time.time;
    }
    /**
     * Writes through to preferences on each call, so the daily limit survives restarts.
     */
    public void setTime(long time) {
        if (xml_time == null) {
            xml_time = new XmlLastTime();
        }
        xml_time.time = time;
        PreferencesManager.putEx(mcApp, xml_time);
    }

    // turns a "not found" search result into its insertion position
    private int positive(int index) { return index < 0 ? - index - 1 : index; }
}
