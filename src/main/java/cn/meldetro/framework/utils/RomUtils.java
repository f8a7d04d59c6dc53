/*
 * Detects the phone maker by comparing build fields with a name.
 */
package cn.meldetro.framework.utils;

import android.os.Build;

/**
 * 手机厂商判断
 */
public class RomUtils {
    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    private static boolean is(String name) {
        // Either the manufacturer or the brand may match, ignoring case; name is the receiver, so
        // a null build field gives false.
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
