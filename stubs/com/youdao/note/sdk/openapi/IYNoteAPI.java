// Stand-in for the Youdao note SDK's IYNoteAPI: the link to the note app.
package com.youdao.note.sdk.openapi;

public interface IYNoteAPI {
    boolean isRegistered();

    boolean registerApp();

    boolean openYNoteApp();

    boolean sendRequest(SendNoteRequest request);
}
