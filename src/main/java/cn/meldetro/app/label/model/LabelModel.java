/*
 * Serializable pairing of one tag with its list of cards, both held by reference.
 * EditLabelImpl.setCards reads a list of these, collecting each tag and each distinct card by id;
 * the card list setter is named setCard.
 */
package cn.meldetro.app.label.model;

import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.io.Serializable;
import java.util.List;

public class LabelModel implements Serializable {
    protected ModTag tag;
    protected List<ModCard> cards;

    public LabelModel(ModTag tag, List<ModCard> cards) {
        this.tag = tag;
        this.cards = cards;
    }

    public ModTag getTag() {
        return tag;
    }

    public void setTag(ModTag tag) {
        this.tag = tag;
    }

    public List<ModCard> getCards() {
        return cards;
    }

    public void setCard(List<ModCard> cards) {
        this.cards = cards;
    }

}
