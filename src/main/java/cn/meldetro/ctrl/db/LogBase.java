/*
 * Debug logging for the db package under tag "DB", prefixing each message with a class simple name
 * or tag.
 */
package cn.meldetro.ctrl.db;

import cn.meldetro.ctrl.util.Log;

public class LogBase {
    public static void d(Class<?> cls, String info) {
        Log.d("DB", cls.getSimpleName() + ":" + info);
    }

    public static void d(String tag, String info) {
        Log.d("DB", tag + ":" + info);
    }
}
