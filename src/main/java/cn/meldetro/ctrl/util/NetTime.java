/*
 * Keeps a server-minus-device offset in seconds. Call setTimeBefore before the request and
 * setTimeAfter with the server's seconds once it returns; getNetTime then adds the offset to the
 * device clock.
 */
package cn.meldetro.ctrl.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 网络时间：以服务器返回的时间（秒）校正本机时间
 */
public class NetTime {
    private volatile long before;
    private volatile long offset;

    /** 请求发出前记下本机时间 */
    public void setTimeBefore() {
        before = System.currentTimeMillis();
    }

    /** 收到服务器时间（秒）后，按请求往返的中点计算与本机的时差 */
    public void setTimeAfter(long serverTime) {
        long now = System.currentTimeMillis();
        // Takes the midpoint of the round trip as the moment the server read its clock. For
        // example, sending at 10,000 ms and receiving at 12,000 ms gives 11 s, and a server time
        // of 15 gives an offset of 4. Without an earlier setTimeBefore, or if the clock went back,
        // the receive time is used instead.
        long mid = before > 0 && before <= now ? (before + now) / 2 : now;
        offset = serverTime - mid / 1000;
    }

    /** 当前网络时间（秒） */
    public long getNetTime() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    /** 秒级时间转"yyyy-MM-dd HH:mm" */
    public static String Time2String(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** 秒级时间转"yyyy-MM-dd" */
    public static String Time2String2(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /** 秒级时间转"yyyy-MM-dd HH:mm:ss" */
    public static String Time2String3(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(long time, String pattern) {
        // Inputs are in seconds, hence the conversion to milliseconds. The device's default locale
        // and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time * 1000));
    }
}
