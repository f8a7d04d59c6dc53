/*
 * Static helpers: one shared Chinese-locale PrettyTime formatter, the device's first non-loopback
 * IPv4 address, null removal from arrays, and bitmap rotation with optional scaling. The bitmap
 * methods return their input unchanged when allocating the new bitmap fails.
 */
package cn.meldetro.module.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.lang.reflect.Array;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class UsefulUtility {
    /**
     * One formatter shared by all callers of getPrettyTime.
     */
    private static PrettyTime time_pt = new PrettyTime(Locale.CHINESE);//人性化时间表达器

    public static PrettyTime getPrettyTime() {
        return time_pt;
    }

    /**
     * The first IPv4 address of the phone that is not a loopback one; "" when there is none.
     */
    public static String getLocalAddress() {
        try {
            // Addresses are checked in system enumeration order and the first match wins; a
            // SocketException yields the empty string.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // 取不到网络接口
        }
        return "";
    }

    public static <T> T[] deleteNullItem(T[] t) {
        int num = 0;
        T[] listString;

        for (T s : t) {
            if (s != null) {
                num++;
            }
        }
        if (num < t.length) {
            // Array.newInstance keeps the runtime component type, so a String[] stays a String[]
            // and the cast holds; {"a", null, "b"} gives {"a", "b"}.
            T[] temp = (T[]) Array.newInstance(t.getClass().getComponentType(), num);
            int j = 0;
            for (T s : t) {
                if (s != null) {
                    temp[j++] = s;
                }
            }
            listString = temp;
        } else {
            // Without nulls, empty arrays included, the input instance itself is returned.
            listString = t;
        }
        return listString;
    }

    /**
     * 旋转bitmap
     *
     * @param rotate 0，90,180,270
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int rotate) {
        if (bitmap == null)
            return bitmap;
        Bitmap bm = null;
        Matrix m = new Matrix();
        m.postRotate(rotate);
        try {
            // On OutOfMemoryError bm stays null and the unrotated original is returned.
            bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        if (bm != null)
            return bm;
        else
            return bitmap;
    }


    /**
     * 缩放到指定宽高后再旋转bitmap
     */
    public static Bitmap rotateBitmapByDegree(Bitmap b, int degree, int width, int height) {
        Bitmap a = null;
        try {
            int bw = b.getWidth();
            int bh = b.getHeight();
            Matrix m = new Matrix();
            // Scaling to width by height happens before rotation; a 200 px wide source with width
            // 100 scales x by 0.5. Only OutOfMemoryError is caught, so b must be non-null.
            m.postScale((float) width / bw, (float) height / bh);
            m.postRotate(degree);
            a = Bitmap.createBitmap(b, 0, 0, bw, bh, m, false);
        } catch (OutOfMemoryError oom) {
        }
        if (a != null)
            return a;
        else
            return b;
    }
}
