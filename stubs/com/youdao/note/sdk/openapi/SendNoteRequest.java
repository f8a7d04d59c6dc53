// Stand-in for the Youdao note SDK's SendNoteRequest: a request carrying one note to the note app.
package com.youdao.note.sdk.openapi;

public class SendNoteRequest {
    private YNoteContent content;

    public void setYNoteContent(YNoteContent content) {
        this.content = content;
    }
}
