/*
 * Debug logging for the cache package under tag "cache", prefixing each message with class simple
 * name or tag.
 */
package cn.meldetro.ctrl.cache;

import cn.meldetro.ctrl.util.Log;

public class LogBase {
    public static void d(Class<?> cls, String info) {
        Log.d("cache", cls.getSimpleName() + ":" + info);
    }

    public static void d(String tag, String info) {
        Log.d("cache", tag + ":" + info);
    }
}
