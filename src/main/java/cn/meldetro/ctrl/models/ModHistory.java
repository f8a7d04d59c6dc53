/*
 * A search history entry keeps two strings built from its selected tags. historyname joins tag
 * names with '+', and historyname_order lists tag ids, or tag names where an id is blank,
 * separated by spaces. The list constructor assigns an id and builds both strings.
 * updateHistoryName_order and mergeHistoryName_order later rewrite only historyname_order, and
 * setHistoryname(LocalDB) then rebuilds the display name by resolving each id token through the
 * local database. compareTo orders by ord or by historyid depending on mode.
 */
package cn.meldetro.ctrl.models;

import android.text.TextUtils;

import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.module.util.KeyWordUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 搜索历史记录
 */
public class ModHistory extends ModBase<ModHistory> implements DefineFace, Serializable {
	public static final int ORDER_BY_TAG_ID = 0;
	public static final int ORDER_BY_TAG_ORDER = 1;
	public final int NEED_DELETE_HISTORY = 0;
	public final int NEED_UPDATE_HISTORY = 1;
	private static final long serialVersionUID = 1L;
	public String historyid = "";
	/**
	 * 历史名称格式为：职位+标签2+标签3+标签4 如：销售经理+中国+北京+工信部
	 */
	public String historyname = "";
	/**
	 * 历史名称格式为：职位  标签2id 标签3id 标签4id 如：销售经理  3e70acb7-0d59-4475-aae1-3c1d31ab2bf2 8a5287ea-1a4a-42f9-922c-aea5d4da276d 2f28a89d-5ff9-4810-8746-11224e70269a
	 */
	public String historyname_order = "";
	/**
	 * 历史名称标签
	 */
	public List<ModelWithSelectTags> mSelectTagWithKeyList = new ArrayList<ModelWithSelectTags>();
	/**
	 * 排序
	 */
	public Integer ord = 0;


	public ModHistory() {

	}

	public ModHistory(List<ModelWithSelectTags> list) {
		// The id is a random upper-case UUID. setHistoryname must run after addAll because it
		// reads mSelectTagWithKeyList.
		historyid = UUID.randomUUID().toString().toUpperCase();
		mSelectTagWithKeyList.addAll(list);
		setHistoryname();
	}

	/**
	 * Removes each given token from the space-separated order list. It returns NEED_DELETE_HISTORY
	 * when nothing is left, and NEED_UPDATE_HISTORY after rewriting historyname_order. It returns
	 * -1 when the split yields null.
	 */
	public int updateHistoryName_order(List<String> tagnameOrderList) {
		List<String> listHistoryname_order = KeyWordUtil.stringToList(this.historyname_order, " ");
		if (listHistoryname_order != null) {
			for (String tagnameorder : tagnameOrderList) {
				// contains is a substring test on the joined string; List.remove then drops the
				// first element equal to the token, if there is one.
				if (historyname_order.contains(tagnameorder)) {
					listHistoryname_order.remove(tagnameorder);
				}
			}
			if (listHistoryname_order.size() == 0) {
				return NEED_DELETE_HISTORY;
			}
			historyname_order = KeyWordUtil.bulidString(listHistoryname_order, " ");
			return NEED_UPDATE_HISTORY;
		}
		return -1;
	}

	/**
	 * Replaces each old id found in historyname_order with newId and rewrites the string,
	 * returning whether any old id was present. For example, "A B C" with oldIds {A, C} becomes "N
	 * B N", and the count of 2 sends it through arrayUnique.
	 */
	public boolean mergeHistoryName_order(String[] oldIds, String newId) {
		boolean isExist = false;
		List<String> listHistoryname_order = KeyWordUtil.stringToList(this.historyname_order, " ");
		if (listHistoryname_order == null) {
			return isExist;
		}
		int count = 0;
		for (String oldTagid : oldIds) {
			if (historyname_order.contains(oldTagid)) {
				isExist = true;
				count++;
				int oldTagidIndex = listHistoryname_order.indexOf(oldTagid);
				listHistoryname_order.set(oldTagidIndex, newId);
			}
		}
		// Two or more replacements can leave newId in the list more than once, so arrayUnique runs
		// in that case.
		if (count > 1) {
			listHistoryname_order = KeyWordUtil.arrayUnique(listHistoryname_order);
		}
		historyname_order = KeyWordUtil.bulidString(listHistoryname_order, " ");
		return isExist;
	}

	//通过tagid生成历史名称
	public void setHistoryname(LocalDB localDB) {
		StringBuilder name = new StringBuilder();
		String[] keyTagArr = KeyWordUtil.array_splite(this.historyname_order, " ");
		boolean isChanged = false;
		if (keyTagArr != null) {
			for (String tagOrTagId : keyTagArr) {
				// A token that passes the UUID check is looked up as a tag id and shown by its
				// tagname. Any other token, such as a tag name stored in place of a blank id, is
				// appended as it stands.
				if (KeyWordUtil.check_uuid(tagOrTagId.trim())) {
					String tagNameFromTagId = localDB.uiFindTagById(tagOrTagId).tagname;
					name.append(tagNameFromTagId);
					name.append("+");
				} else {
					name.append(tagOrTagId);
					name.append("+");
				}
				isChanged = true;
			}
		}
		if (isChanged) {
			// Drops the '+' added after the last token; isChanged keeps this from running on an
			// empty builder.
			name.deleteCharAt(name.length() - 1);
		}
		this.historyname = name.toString().trim();
	}

	//通过ModelWithSelectTags生成历史名称
	public void setHistoryname() {
		StringBuilder name = new StringBuilder();
		StringBuilder key = new StringBuilder();
		boolean isChanged = false;
		// Each tag adds its name and '+' to the name, and its id and a space to the key. For
		// example, Sales with id X and Beijing with a blank id give "Sales+Beijing" and "X
		// Beijing".
		for (ModelWithSelectTags _mWst : mSelectTagWithKeyList) {
			isChanged = true;
			name.append(_mWst.tag.tagname);
			name.append("+");
			// 兼容以前数据 tagid字段可能为空
			if (TextUtils.isEmpty(_mWst.tag.tagid)) {
				key.append(_mWst.tag.tagname);
			} else {
				key.append(_mWst.tag.tagid);
			}
			key.append(" ");
		}
		if (isChanged) {
			name.deleteCharAt(name.length() - 1);
		}
		this.historyname = name.toString().trim();
		// trim removes the space left after the last key.
		this.historyname_order = key.toString().trim();
	}


	@Override
	public int compareTo(ModHistory another, int mode) {
		if (another == null) {
			return 1;
		}
		int cc = 0;
		// ORDER_BY_TAG_ID leaves cc at 0, so ordering falls straight to historyid.
		// ORDER_BY_TAG_ORDER sorts by ord ascending first.
		switch (mode) {
			case ORDER_BY_TAG_ID:
				break;
			case ORDER_BY_TAG_ORDER:
				cc = ord - another.ord;
		}
		if (cc == 0) {
			cc = historyid.compareTo(another.historyid);
		}
		return cc;
	}


}
