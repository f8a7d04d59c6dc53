/*
 * Callback set for a two-pane dictionary picker, from filling each pane to handing back the chosen
 * groups and a string-keyed map of chosen entries.
 */
package cn.meldetro.app.resume.presenter;

import cn.meldetro.ctrl.httpnew.model.resume.RtDict;

import java.util.List;
import java.util.Map;

/**
 * 简历选择View
 */
public interface AreaInterface {
	void onLeft(List<String> list);
	void onRight(List<RtDict.Child> list);
	void onUpdate(List<Integer> indexList);
	void onCheck(String code);
	void onFinish(List<List<RtDict.Child>> dataList, Map<String, RtDict.Child> dataMap);
}
