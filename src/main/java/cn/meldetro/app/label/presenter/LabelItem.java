/*
 * Contract for turning tag and card data into display strings and for deleting a tag at a list
 * position; LabelItemImpl implements it.
 */
package cn.meldetro.app.label.presenter;

import cn.meldetro.app.label.model.SmartLabelModel;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.List;

public interface LabelItem {
    public String getMember(List<ModCard> list);
    public String num(int listSize);
    public void delTag(ModTag tag, int position);
    public String smartItems(SmartLabelModel model);
    public String member(List<ModCard> list);
}
