// Stand-in for the Youdao note SDK's YNoteAPIFactory: the note app is not installed here, so every call reports failure.
package com.youdao.note.sdk.openapi;

import android.content.Context;

public class YNoteAPIFactory {
    public static IYNoteAPI getYNoteAPI(Context context, String appCode) {
        return new IYNoteAPI() {
            @Override
            public boolean isRegistered() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean openYNoteApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendNoteRequest request) {
                return false;
            }
        };
    }
}
