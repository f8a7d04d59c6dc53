/*
 * Serializable holder for a list of ModCard objects, passed as one value.
 */
package cn.meldetro.app.main.mergecards.data;

import cn.meldetro.ctrl.models.ModCard;

import java.io.Serializable;
import java.util.ArrayList;

public class CardsModel implements Serializable{
    public ArrayList<ModCard> cards = new ArrayList<ModCard>();
}
