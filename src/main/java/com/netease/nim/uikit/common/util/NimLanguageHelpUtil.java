/*
 * Stores a list of strings and a success flag in a private SharedPreferences file and reads them
 * back. save joins the items into one string, each followed by the separator, and getLanguage
 * splits that string again, so no item may contain the separator. The boolean flag lives in the
 * same file, and deleteLanguage clears both at once.
 */
package com.netease.nim.uikit.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NimLanguageHelpUtil {

    private static byte[] separatorBytes = new byte[]{0x01};
    /**
     * save joins with this string and getLanguage splits with it, so values stored under a
     * different separator will not split correctly.
     */
    private static String split = new String(separatorBytes);
    private static final String NIM_LANGUAGE = "nim_language";
    private static final String PREFERENCE_NAME = "nim_language_sp";
    private static final String NIM_GET_DATA_SUCCESS = "nim_language_success";

    public static void saveLanguage(Context context, List<String> list) {
        save(context, list.toArray(new String[list.size()]));
    }

    public static void saveLanguage(Context context, String[] strs) {
        save(context, strs);
    }

    private static void save(Context context, String[] strs) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A null array returns before any write and leaves the earlier value in place; an empty
        // array stores an empty string, which getLanguage turns into an empty list.
        if (strs == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        StringBuilder stringBuilder = new StringBuilder();
        if (strs.length > 0) {
            for (int i = 0; i < strs.length; i++) {
                // Every item, including the last, gets a trailing separator; for example a and b
                // are stored as a, separator, b, separator.
                stringBuilder.append(strs[i]).append(split);
                editor.putString(NIM_LANGUAGE, stringBuilder.toString());
                editor.commit();
            }
        } else {
            editor.putString(NIM_LANGUAGE, "");
            editor.commit();
        }
    }

    public static void saveSuccess(Context context, boolean success) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NIM_GET_DATA_SUCCESS, success);
        editor.commit();
    }

    public static boolean getSuccess(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(NIM_GET_DATA_SUCCESS, false);
    }

    public static List<String> getLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String s = sharedPreferences.getString(NIM_LANGUAGE, "");
        // String.split drops trailing empty strings, so the final separator adds no empty item.
        String[] parts = s.split(split);
        List<String> stringList = new ArrayList<>(Arrays.asList(parts));
        // An empty or missing value splits into a single empty string, and clearing it makes both
        // cases return an empty list.
        if (stringList.size() == 1 && stringList.get(0).equals("")) {
            stringList.clear();
        }
        return stringList;
    }

    public static void deleteLanguage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this file, so getSuccess also falls back to false afterwards.
        editor.clear();
        editor.commit();
    }
}
