/*
 * Callback through which the label presenter hands tags and members to the screen.
 */
package cn.meldetro.app.label.view;

import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.List;

public interface EditLabelView {
    void showMember(List<ModTag> tags, List<ModCard> member);
}
