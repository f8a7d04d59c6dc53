/*
 * Contract for finding which groups in a nested dictionary list contain a given entry.
 */
package cn.meldetro.app.resume.presenter;

import cn.meldetro.ctrl.models.ModDict;

import java.util.List;

/**
 * 外向方法
 */
public interface LocationInterface {
	void getLocation(List<List<ModDict>> groupList, ModDict position, List<Integer> indexList);
}
