/*
 * Rejects clicks within 1000 ms of the last accepted one, using one timestamp shared by all
 * callers; a rejected click does not reset that timestamp.
 */
package cn.meldetro.ctrl.util;

/**
 * 防止重复点击
 */

public class PreventRepeatClickUtil {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
