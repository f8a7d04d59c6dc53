/*
 * Serializable container of two lists, card strings and ModCard objects, each created empty so
 * callers can add to them without null checks.
 */
package cn.meldetro.app.carddetail.model;

import cn.meldetro.ctrl.models.ModCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardIdModel implements Serializable{

    public List<String> cards = new ArrayList<String>();
    public List<ModCard> modCards = new ArrayList<ModCard>();
}
