/*
 * Debug logging for the http package: d writes under tag "HttpUtil" and dd under tag "Htt", each
 * prefixing the message with a class simple name or given tag and a colon.
 */
package cn.meldetro.ctrl.http;

import cn.meldetro.ctrl.util.Log;

public class LogBase {
    public static void d(Class<?> cls, String info) {
        Log.d("HttpUtil", cls.getSimpleName() + ":" + info);
    }

    public static void d(String tag, String info) {
        Log.d("HttpUtil", tag + ":" + info);
    }

    public static void dd(Class<?> cls, String info) {
        Log.d("Htt", cls.getSimpleName() + ":" + info);
    }

    public static void dd(String tag, String info) {
        Log.d("Htt", tag + ":" + info);
    }
}
