/*
 * Turns timestamps into grouping tags and display titles for date-sectioned lists. Every input is
 * in seconds except getTimeDate, which takes milliseconds. getTimeTag, getPeriodTag, getTimeDate
 * and getDate fill a caller-supplied holder, TimeTag, PeriodTag or TimeDate. The matching getTitle
 * or getNewTitle formats that holder, returning an empty string while fields are unset. The
 * holders compare by value through equals, so a caller can detect when a new section starts.
 */
package cn.meldetro.ctrl.uidata;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class ChildDateSort {

    String[] titles = new String[]{"今天", "昨天", "7天内", "30天内"};
    long[] times = new long[titles.length];
    /**
     * getRawOffset ignores daylight saving, so near a transition day boundaries can be off by the
     * DST shift.
     */
    long offSet = TimeZone.getDefault().getRawOffset();
    /**
     * Computed once when the object is built as a local day number, so an instance kept past
     * midnight keeps the old "today".
     */
    long today = (System.currentTimeMillis() + offSet) / (1000 * 60 * 60 * 24);

    public void getTimeTag(long time, TimeTag tag) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are scaled to milliseconds. Calendar.MONTH is zero-based, hence the +1, and near
        // is always set to -1.
        calendar.setTimeInMillis(time * 1000);
        tag.set(-1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    public void getPeriodTag(long time, PeriodTag tag) {
        // Shifts to local time and truncates to a day number. For example, if today is day 20000
        // and the item is day 19995, days is 5 and the tag gets titles[2].
        time = (time * 1000) + offSet;
        time = time / (1000 * 60 * 60 * 24);

        long days = today - time;
        // Future timestamps leave the tag unchanged, as do ages over 30 days, so the tag keeps
        // whatever title it held before.
        if (days < 0) return;

        if (days == 0) { // 今天
            tag.set(titles[0]);
        } else if (days == 1) { // 昨天
            tag.set(titles[1]);
        } else if (days <= 7) { // 七天内
            tag.set(titles[2]);
        } else if (days <= 30) { // 三十天内
            tag.set(titles[3]);
        }
    }

    /*
     * time is in milliseconds here, the other methods take seconds.
     */
    public void getTimeDate(long time, TimeDate date) {
        Calendar calendar = Calendar.getInstance();
        // No scaling here, unlike getDate below, which otherwise fills the date the same way.
        calendar.setTimeInMillis(time);
        date.set(-1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void getDate(long time, TimeDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        date.set(-1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getTitle(TimeTag tag) {
        // Month is zero-padded, so year with month 3 gives year + "-03". An unset year or month,
        // still -1, yields an empty string.
        if (tag.year > 0 && tag.month > 0) {
            String sMonth = "";
            if (tag.month < 10) {
                sMonth = "0" + tag.month;
            } else {
                sMonth = tag.month + "";
            }
            return tag.year + "-" + sMonth;
        }
        return "";
    }

    public String getTitle(TimeDate date) {
        if (date.year > 0 && date.month > 0 && date.day > 0) {
            // Same padding as above, with 年, 月 and 日 after year, month and day.
            String sMonth = (date.month < 10 ? "0" + date.month : date.month + "");
            String sDay = (date.day < 10 ? "0" + date.day : date.day + "");
            return date.year + "年" + sMonth + "月" + sDay + "日";
        }
        return "";
    }

    public String getNewTitle(TimeDate date) {
        if (date.year > 0 && date.month > 0 && date.day > 0) {
            String sMonth = (date.month < 10 ? "0" + date.month : date.month + "");
            String sDay = (date.day < 10 ? "0" + date.day : date.day + "");
            // Year, month and day joined by "-", with month and day padded to two digits.
            return date.year + "-" + sMonth + "-" + sDay;
        }
        return "";
    }

    public String getTitle(PeriodTag tag) {
        if (!TextUtils.isEmpty(tag.title)) return tag.title;
        return "";
    }

    /**
     * Holds a year and month bucket. All fields start at -1, which getTitle treats as unset.
     */
    public static class TimeTag {
        public int near = -1;
        public int year = -1;
        public int month = -1;

        public void set(int near, int year, int month) {
            this.near = near;
            this.year = year;
            this.month = month;
        }

        public void set(TimeTag tag) {
            if (null == tag) return;
            set(tag.near, tag.year, tag.month);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;

            if (o instanceof TimeTag) {
                TimeTag tag = (TimeTag) o;
                if (near == tag.near && year == tag.year && month == tag.month) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds one of the period titles, starting empty, which getTitle returns as an empty string.
     */
    public static class PeriodTag {
        public String title = "";

        public void set(String title) {
            this.title = title;
        }

        public void set(PeriodTag tag) {
            if (null == tag) return;
            set(tag.title);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;

            if (o instanceof PeriodTag) {
                PeriodTag tag = (PeriodTag) o;
                if (title.equals(tag.title)) return true;
            }
            return false;
        }
    }

    public static class TimeDate {
        public int near = -1;
        public int year = -1;
        public int month = -1;
        public int day = -1;

        public void set(int near, int year, int month, int day) {
            this.near = near;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public void set(TimeDate date) {
            if (null == date) return;
            set(date.near, date.year, date.month, date.day);
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;

            if (o instanceof TimeDate) {
                TimeDate date = (TimeDate) o;
                if (near == date.near && year == date.year && month == date.month && day == date.day) {
                    return true;
                }
            }
            return false;
        }
    }
}
