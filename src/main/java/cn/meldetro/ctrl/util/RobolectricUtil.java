/*
 * Reports a Robolectric test run by checking that Build.FINGERPRINT equals "robolectric".
 */
package cn.meldetro.ctrl.util;

import android.os.Build;

public class RobolectricUtil {
    public static boolean isRoboUnitTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }
}
