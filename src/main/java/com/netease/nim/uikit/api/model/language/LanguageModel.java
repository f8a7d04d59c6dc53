package com.netease.nim.uikit.api.model.language;

import java.io.Serializable;
import java.util.List;

/** The user's common phrases, passed between the chat screen and the phrase editor. */
public class LanguageModel implements Serializable {
    /**
     * null until setData is called. The list is held as given, so later changes to it are visible
     * here.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
