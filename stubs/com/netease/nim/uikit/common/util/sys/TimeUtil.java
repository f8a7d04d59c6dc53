// Stand-in for the NetEase UI kit (written from this app's calls): time formatting for chat lists and cards.
package com.netease.nim.uikit.common.util.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(milliseconds);
    }

    public static String getDateTimeString(long milliseconds, String pattern) {
        return getTimeString(milliseconds, pattern);
    }

    public static long dateToStamp(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
    }

    public static boolean exceedTime(long time, long interval) {
        return System.currentTimeMillis() - time > interval;
    }

    public static boolean exceedSevenDay(long time) {
        return exceedTime(time, 7 * DAY);
    }

    public static boolean isSameDay(long time1, long time2) {
        return dayDiff(time1, time2) == 0;
    }

    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        return showString(milliseconds, abbreviate, "M月d日", "yyyy/M/d");
    }

    public static String getTimeShowStringYYMM(long milliseconds, boolean abbreviate) {
        return showString(milliseconds, abbreviate, "MM-dd", "yyyy-MM-dd");
    }

    public static String getEliteTimeShowString(long milliseconds) {
        long passed = System.currentTimeMillis() - milliseconds;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (dayDiff(milliseconds, System.currentTimeMillis()) == 0) {
            return passed / HOUR + "小时前";
        }
        return showString(milliseconds, true, "MM-dd", "yyyy-MM-dd");
    }

    private static String showString(long milliseconds, boolean abbreviate, String yearPattern, String fullPattern) {
        long days = dayDiff(milliseconds, System.currentTimeMillis());
        String clock = getTimeString(milliseconds, "HH:mm");
        if (days == 0) {
            return clock;
        } else if (days == 1) {
            return abbreviate ? "昨天" : "昨天 " + clock;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        String date = getTimeString(milliseconds, sameYear ? yearPattern : fullPattern);
        return abbreviate ? date : date + " " + clock;
    }

    private static long dayDiff(long from, long to) {
        return localDay(to) - localDay(from);
    }

    private static long localDay(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return (milliseconds + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / DAY;
    }
}
