/*
 * Keeps the many-to-many pairs between cid strings and Weibo ids as ModPairWeibo rows. They live
 * in a SQLite table and in a sorted in-memory list searched with q_indexBy, whose negative results
 * encode an insertion point. The constructor loads every row and sorts it. replaceWeibos swaps in
 * a new set, carrying profile fields over from matching old pairs, and rewrites the table. putPair
 * inserts or replaces one pair in both stores. A last-sync time is kept separately in preferences.
 */
package cn.meldetro.ctrl.weibo;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.ModPairWeibo;

import gao.arraylist.ArrayListSort;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.gaoSqlite.ChildTable;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import java.util.ArrayList;
import java.util.List;

//处理cid与weibo之间的关系，是多对多的，默认认为已关联，数据库、内存、服务器交互
//cid的关系不需要变化，只有更新了本地的来源关系时，可能有变化
public class WeiboDB {
	private MCApplication mcApp;
	private GaoSQLiteBase m_base;
	private ArrayListSort<ModPairWeibo> m_list;
	/**
	 * Reused search key: each lookup overwrites its cid and wid before calling q_indexBy.
	 */
	private ModPairWeibo m_empty = new ModPairWeibo();
	private XmlLastTime xml_time = null;

	public WeiboDB(MCApplication mcApp) {
		this.mcApp = mcApp;
		ChildTable[] tables = new ChildTable[1];
		tables[0] = new ChildTable(ModPairWeibo.class, new String[] { "cid", "wid" });
		m_base = new GaoSQLiteBase(mcApp, "weibo_pair.db", tables);
		List<ModPairWeibo> list = m_base.getSql(ModPairWeibo.class, null, null);
		m_list = new ArrayListSort<ModPairWeibo>(0, list.size());
		synchronized (m_list) {
			m_list.addAll(list);
			m_list.q_sort();
		}
	}

	//批量更新，数据库也更新了
	public void replaceWeibos(ModPairWeibo[] weibos) {
		boolean hasWeibos = weibos != null && weibos.length > 0;
		int type = m_list.q_getType();
		ArrayListSort<ModPairWeibo> newList = new ArrayListSort<ModPairWeibo>(type, hasWeibos ? weibos.length : 0);
		// 排序
		if (hasWeibos)
			for (ModPairWeibo one : weibos)
				newList.add(one);
		newList.q_sort();
		newList.q_distinct();

		// Merge walk over two lists sorted the same way, where j only moves forward. When old is
		// smaller, the walk moves to the next old pair. When new is smaller, j advances. On an
		// equal pair, name, avatar, vflg, vreason and desc are copied to the new one. Example: old
		// [a,c] and new [b,c] copy c's fields only.
		int j = 0;
		for (int i = 0; i < m_list.size(); i++) {
			ModPairWeibo oldOne = m_list.get(i);//新的数据源，weibo会缺少一些东西
			for (; j < newList.size();) {
				ModPairWeibo newOne = newList.get(j);
				int cmp = oldOne.compareTo(newOne, type);
				if (cmp < 0)
					break;
				if (cmp == 0) {
					newOne.name = oldOne.name;			
					newOne.avatar = oldOne.avatar;
					newOne.vflg = oldOne.vflg;
					newOne.vreason = oldOne.vreason;
					newOne.desc = oldOne.desc;
					j++;
					break;
				} else
					j++;
			}
		}
		synchronized (m_list) {
			m_list.clear();
			m_list.addAll(newList);
		}
		// The table is cleared and refilled from the weibos array as passed. Batches of more than
		// 50 rows run inside one transaction.
		m_base.deleteOneTable(ModPairWeibo.class);
		if (hasWeibos) {
			boolean isBig = weibos.length > 50;
			if (isBig)
				m_base.beginTransaction();
			for (ModPairWeibo one : weibos)
				m_base.insert(one);
			if (isBig)
				m_base.endTransaction();
		}
	}

	//如果强制关联了，只返回一个
	public List<ModPairWeibo> getPairList(String cid) {
		// Searches for the cid with wid 0 and scans forward from that position or its insertion
		// point while the cid matches. A pair with flg 1 replaces all results and stops the scan;
		// otherwise only type 0 pairs are kept.
		ArrayList<ModPairWeibo> rt = new ArrayList<ModPairWeibo>();
		m_empty.cid = cid;
		m_empty.wid = 0L;
		int start = m_list.q_indexBy(m_empty);
		for (int i = positive(start); i < m_list.size(); i++) {
			ModPairWeibo one = m_list.get(i);
			if (!one.cid.equals(cid))
				break;
			else if (one.flg == 1) {
				rt.clear();
				rt.add(one);
				break;
			} else if (one.type == 0)//符合要求的
				rt.add(one);
		}
		return rt;
	}

	public ModPairWeibo getPair(String cid, long wid) {
		m_empty.cid = cid;
		m_empty.wid = wid;
		int index = m_list.q_indexBy(m_empty);
		return index > -1 ? m_list.get(index) : null;
	}

	/**
	 * The new pair has type 1, so getPairList skips it unless its flg is 1. It is stored only when
	 * passed to putPair.
	 */
	public ModPairWeibo getNewPair(String cid, long wid) {
		ModPairWeibo pair = new ModPairWeibo();
		pair.cid = cid;
		pair.wid = wid;
		pair.type = 1;
		return pair;
	}

	public void putPair(ModPairWeibo pair) {
		m_empty.cid = pair.cid;
		m_empty.wid = pair.wid;
		int index = m_list.q_indexBy(m_empty);
		// When the pair is not found, the negative index becomes its insertion point, the pair is
		// added there, q_sort(pos) runs and the row is inserted. When it is found, the list slot
		// and the row are replaced.
		if (index < 0) {
			int pos = positive(index);
			synchronized (m_list) {
				m_list.add(pos, pair);
				m_list.q_sort(pos);
			}
			m_base.insert(pair);
		} else {
			m_list.set(index, pair);
			m_base.update(pair);
		}
	}
	
	public long getTime() {
		// Loaded from preferences on first use and then cached; setTime writes through to
		// preferences.
		if (xml_time == null) {
			xml_time = new XmlLastTime();
			PreferencesManager.getEx(mcApp, xml_time);
		}
		return xml_time.time;
	}

	public void setTime(long time) {
		if (xml_time == null)
			xml_time = new XmlLastTime();
		xml_time.time = time;
		PreferencesManager.putEx(mcApp, xml_time);
	}

	// 把查找结果换算成有效位置
	private int positive(int index) {
		// Example: -3 becomes 2, the insertion point encoded by a failed search; indexes of 0 or
		// more are returned unchanged.
		return index >= 0 ? index : -index - 1;
	}

	public static class XmlLastTime {
		public long time = 0;
	}
}
