/*
 * Stores one StatusBarNotificationConfig as Gson JSON in a private preferences file and reads it
 * back.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/** The chat notification settings this app saves for the logged-in user. */
public class MkUserPreferences {
    private static final String KEY_STATUS_CONFIG = "status_config";

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = getPreferences().getString(KEY_STATUS_CONFIG, null);
        // Null when nothing was ever saved; otherwise a fresh object is built from the stored JSON
        // on each call.
        return json == null ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPreferences().edit().putString(KEY_STATUS_CONFIG, new Gson().toJson(config)).apply();
    }

    private static SharedPreferences getPreferences() {
        // Depends on DemoCache.getContext() returning a context by the time either method runs.
        return DemoCache.getContext().getSharedPreferences("mk_user_preferences", Context.MODE_PRIVATE);
    }
}
