/*
 * Receives the label group loaded by SmartLabelImpl's background task.
 */
package cn.meldetro.app.label.presenter;

import cn.meldetro.app.label.model.LabelModel;

import java.util.List;

public interface SmartUIPresent {
    void showTagGroup(List<LabelModel> labelGroup);
}
