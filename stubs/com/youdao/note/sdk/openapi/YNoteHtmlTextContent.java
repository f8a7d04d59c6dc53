// Stand-in for the Youdao note SDK's YNoteHtmlTextContent: an HTML part of a note.
package com.youdao.note.sdk.openapi;

public class YNoteHtmlTextContent {
    private final String html;

    public YNoteHtmlTextContent(String html) {
        this.html = html;
    }
}
