/*
 * Debug logging for the assistant package under tag "ASSISTANT", prefixing each message with a
 * class simple name or tag.
 */
package cn.meldetro.ctrl.assistant;

import cn.meldetro.ctrl.util.Log;

public class LogBase {
    public static void d(Class<?> cls, String info) {
        Log.d("ASSISTANT", cls.getSimpleName() + ":" + info);
    }

    public static void d(String tag, String info) {
        Log.d("ASSISTANT", tag + ":" + info);
    }
}
