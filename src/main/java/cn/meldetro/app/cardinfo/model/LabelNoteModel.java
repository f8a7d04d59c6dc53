/*
 * Holds a card's selected labels together with its free-text note, as one payload.
 */
package cn.meldetro.app.cardinfo.model;

import cn.meldetro.app.search.model.ModelWithSelectTags;

import java.util.ArrayList;

public class LabelNoteModel {
    public ArrayList<ModelWithSelectTags> labels;
    public String note;
}
