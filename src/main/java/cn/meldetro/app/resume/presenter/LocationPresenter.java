/*
 * Fills indexList with the index of every group that holds an entry whose code equals the target's
 * code.
 */
package cn.meldetro.app.resume.presenter;

import cn.meldetro.ctrl.models.ModDict;

import java.util.List;

/**
 * 定位左侧位置实现
 */
public class LocationPresenter implements LocationInterface {
	@Override
	public void getLocation(List<List<ModDict>> groupList, ModDict position, List<Integer> indexList) {
		// Clearing first means the list holds only this call's results.
		indexList.clear();
		ModDict dict;
		for (int i = 0; i < groupList.size(); i++) {
			List<ModDict> dictList = groupList.get(i);
			for (int j = 0; j < dictList.size(); j++) {
				dict = dictList.get(j);
				// Each entry's code must be non-null, or equals throws.
				if(dict.code.equals(position.code)) {
					if(!indexList.contains(i)) {
						indexList.add(i);
					}
					// Leaves the group at its first match, so each group index is added once, in
					// ascending order.
					break;
				}
			}
		}
	}
}
