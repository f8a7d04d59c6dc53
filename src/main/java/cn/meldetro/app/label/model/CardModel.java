/*
 * Serializable holder for a list of cards; the constructor and setter store the given list, and
 * the getter returns that same list, not a copy.
 */
package cn.meldetro.app.label.model;

import cn.meldetro.ctrl.models.ModCard;

import java.io.Serializable;
import java.util.List;

public class CardModel implements Serializable {
    protected List<ModCard> cards;

    public CardModel(List<ModCard> cards) {
        this.cards = cards;
    }

    public List<ModCard> getCards() {
        return cards;
    }

    public void setCards(List<ModCard> cards) {
        this.cards = cards;
    }

}
