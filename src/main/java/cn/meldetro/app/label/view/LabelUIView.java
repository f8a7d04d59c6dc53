/*
 * Callbacks through which a label presenter hands the screen either the loaded ordinary labels,
 * with a refresh flag, or the smart labels.
 */
package cn.meldetro.app.label.view;

import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.model.SmartLabelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签界面：展示普通标签和智能标签
 */
public interface LabelUIView {
	void showTags(ArrayList<LabelModel> tags, boolean refresh);

	void showSmartTags(List<SmartLabelModel> smartLabels);
}
