/*
 * Debug logging for the api package under tag "API", prefixing each message with a class simple
 * name or given tag.
 */
package cn.meldetro.ctrl.api;

import cn.meldetro.ctrl.util.Log;

public class LogBase {
    public static void d(Class<?> cls, String info) {
        Log.d("API", cls.getSimpleName() + ":" + info);
    }

    public static void d(String tag, String info) {
        Log.d("API", tag + ":" + info);
    }
}
