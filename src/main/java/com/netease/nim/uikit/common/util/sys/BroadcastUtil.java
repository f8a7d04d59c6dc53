/*
 * Sends app-local broadcasts through LocalBroadcastManager, so only receivers registered in this
 * process with a matching action string get them.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastUtil {

    /**
     * Action strings for sendLocalBroadcast; a receiver must register its IntentFilter with the
     * identical string.
     */
    public static final String DELETE_LANGUAGE = "delete_language";
    public static final String GO_EVALUATE_HUNTER = "GO_EVALUATE_HUNTER";
    public static final String GET_LANGUAGE = "get_language";
    public static final String SAVE_LANGUAGE = "save_language";
    public static final String NIM_HUNTER_LOG = "nim_hunter_log";
    public static final String GO_DUTY_DETAIL = "go_duty_detail";
    public static final String NIM_SAVE_LANGUAGE = "nim_save_language";
    public static final String SAVE_LANGUAGE_BACK = "save_language_back";
    public static final String SAVE_SEND_LANGUAGE = "save_send_language";
    public static final String CONTENT_TO_EDITTEXT = "CONTENT_TO_EDITTEXT";
    public static final String HANDLE_APPLY = "handle_apply";

    public static void sendLocalBroadcast(Context context, String action) {
        // Delegates with a null bundle, so the intent carries no extras.
        sendLocalBroadcast(context, action, null);
    }


    public static void sendLocalBroadcast(Context context, String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Extras are added only when a bundle is given.
        if (bundle != null) intent.putExtras(bundle);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // sendBroadcast queues the intent and returns at once; receivers run later on the main
        // thread, not inside this call.
        localBroadcastManager.sendBroadcast(intent);
    }

}
