/*
 * Passes debug messages straight to android.util.Log.d.
 */
package cn.meldetro.ctrl.util;

/**
 * 调试日志，转给系统日志
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
