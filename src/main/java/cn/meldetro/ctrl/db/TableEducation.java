/*
 * Caches ModEducation rows twice: education_h maps educationid to the row, and education_l is the
 * sorted list that get, getAll (any mode) and size use. Insert, load and clear update both
 * structures, while final_update touches only the list. clean empties the whole cache and deletes
 * every row from the database. deleteOne drops a single row from memory.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModEducation;
import gao.json.JsonUtil;
import cn.meldetro.framework.gaoSqlite.GaoSQLiteBase;

import gao.arraylist.ArrayListSort;

import java.util.HashMap;
import java.util.List;

public class TableEducation extends TableBase<ModEducation> implements DefineFace{
	
	private HashMap<Integer,ModEducation> education_h = new HashMap<Integer, ModEducation>();
	private ArrayListSort<ModEducation> education_l = new ArrayListSort<ModEducation>(1);

	public TableEducation(MCApplication context, GaoSQLiteBase base) {
		super(context, base, ModEducation.class);
	}

	@Override
	protected void final_update(ModEducation holding, ModEducation updating, int source) {
		// The sort index is taken before the copy, and the list is always re-sorted, even for an
		// unchanged row.
		int ix = LocalApi.getSortId(education_l, updating, holding);
		JsonUtil.copyShallow(updating, holding, source);
		education_l.q_sort(ix);

	}

	@Override
	protected void final_insert(ModEducation obj) {
		education_h.put(obj.educationid, obj);
		LocalApi.insert(education_l, obj);
	}

	@Override
	protected void final_clear() {
		education_h.clear();
		education_l.clear();
	}

	@Override
	protected void final_read2Mem(List<ModEducation> oLst) {
		if (education_l.size() == 0) {
			for(ModEducation item : oLst){
				education_h.put(item.educationid,item);
				education_l.add(item);
			}
			education_l.q_sort();
		}

	}

	@Override
	public ModEducation get(ModEducation key) {
		return LocalApi.get(education_l, key);
	}

	@Override
	public ArrayListSort<ModEducation> getAll(int mode) {
		return education_l;
	}

	@Override
	public int size() {
		return education_l.size();
	}

	@Override
	public void clean(long updateTime) {
		// updateTime is not consulted, so every cached row is deleted. Removal is by object,
		// walking from the end backwards.
		for (int i = education_l.size() - 1; i >= 0; i--) {
			ModEducation relation = education_l.get(i);
			m_base.delete(relation);
			education_l.remove(relation);
			education_h.remove(relation.educationid);
		}

	}

	/**
	 * Returns the live map, so changes made by callers affect the cache.
	 */
	public HashMap<Integer, ModEducation> getEducation_h() {
		return education_h;
	}

	/**
	 * Looks the row up in the list through LocalApi.get, then removes it from both the map and the
	 * list; this method does not call m_base.
	 */
	public void deleteOne(ModEducation modEducation) {
		ModEducation mod = get(modEducation);
		education_h.remove(modEducation.educationid);
		education_l.remove(mod);
	}
}
