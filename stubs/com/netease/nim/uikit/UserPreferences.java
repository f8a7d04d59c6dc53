// Stand-in for the NetEase UI kit (written from this app's calls): the kit's saved flags.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

public class UserPreferences {
    public static void saveBoolean(String key, boolean value) {
        NimUIKit.getContext().getSharedPreferences("nim_kit_user_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
