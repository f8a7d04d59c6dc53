// Stand-in for the Youdao note SDK's YNoteContent: a note's title, parts and editable flag.
package com.youdao.note.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

public class YNoteContent {
    private String title;
    private final List<YNoteHtmlTextContent> objects = new ArrayList<>();
    private boolean editable = true;

    public void setTitle(String title) {
        this.title = title;
    }

    public void addObject(YNoteHtmlTextContent object) {
        objects.add(object);
    }

    public void setYNoteEditable(boolean editable) {
        this.editable = editable;
    }
}
