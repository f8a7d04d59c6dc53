/*
 * Contract between the label edit screen and its presenter: load members from a serialized
 * payload, save a tag with its cards, and build a display name from a list of tags.
 */
package cn.meldetro.app.label.presenter;

import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.io.Serializable;
import java.util.List;

public interface EditLabelPresenter {

    void getMember(Serializable member);

    void save(String tagName, List<ModTag> oldTag, List<ModCard> cards);

    String getTagName(List<ModTag> oldTag);
}
