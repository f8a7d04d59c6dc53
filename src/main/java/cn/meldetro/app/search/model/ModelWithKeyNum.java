/*
 * Pairs a card with an int keyNum and a tagPos that starts at -1.
 */
package cn.meldetro.app.search.model;

import cn.meldetro.ctrl.models.ModCard;

public class ModelWithKeyNum{
    public ModCard modCard;
    public int keyNum;
    public int tagPos = -1;
}
