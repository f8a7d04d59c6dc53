/*
 * Holds one tag, whether it is selected (false at start), and the cards attached to it, starting
 * as an empty list.
 */
package cn.meldetro.app.search.model;

import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 二次筛选弹框的tags
 */

public class ModelWithSelectTags {
    public ModTag tag;
    public boolean isSelect = false;
    public List<ModCard> cards = new ArrayList<>();
}
