/*
 * Converts date strings between the slash form used when saving and the dash form used for
 * display, and works out ages from birthdays. Each converter parses with one pattern and formats
 * with the other. When the input cannot be parsed, it is returned unchanged.
 */
package cn.meldetro.app.resume.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ResumeTimeUtil {

    /**
     * Slash input in year/month/day order becomes year-month-day; input already in dash form fails
     * to parse and comes back as given.
     */
    public static String showFormitYMD(String time) {
        String returnTime = time;
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy/MM/dd").parse(time);
            returnTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        } catch (ParseException e) {

        }
        return returnTime;
    }
    public static String showFormitYM(String time) {
        String returnTime = time;
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy/MM").parse(time);
            returnTime = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date);
        } catch (ParseException e) {

        }
        return returnTime;
    }

    public static String saveFormitYMD(String time) {
        String returnTime = time;
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
            returnTime = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
        } catch (ParseException e) {

        }
        return returnTime;
    }

    public static String saveFormitYM(String time) {
        String returnTime = time;
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM").parse(time);
            returnTime = new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(date);
        } catch (ParseException e) {

        }
        return returnTime;
    }

    /**
     * Shifts only the year field of the current time, so a negative yearNum moves back while
     * month, day and time of day stay as now.
     */
    public static Date getDelayYearDate(int yearNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearNum);
        return calendar.getTime();
    }

    // 年龄小于目标年龄返回true；nextTimeIsLegal为true时，等于目标年龄也返回true
    public static boolean isChildUnderTargetAge(Date birthday, int targetAge, boolean nextTimeIsLegal) {
        // A null birthday gives age 0, so it counts as under any positive target age.
        int age = getRealYear(birthday);
        if (nextTimeIsLegal) {
            return age <= targetAge;
        } else {
            return age < targetAge;
        }
    }

    // 获取现有年龄
    public static int getRealYear(Date birthday) {
        int age = 0;
        Calendar cal = Calendar.getInstance();//获取今天的日期
        int yearNow = cal.get(Calendar.YEAR);  //获取年
        int monthNow = cal.get(Calendar.MONTH) + 1;//获取月份
        int dayNow = cal.get(Calendar.DATE);  //获取日期
        if (birthday != null) {
            // Date's getters use the default time zone and count years from 1900 and months from
            // 0, hence the offsets.
            int year = birthday.getYear() + 1900;
            int monthBirth = birthday.getMonth() + 1;
            int dayBirth = birthday.getDate();
            age = yearNow - year;
            // This year's birthday has not come yet when its month is later, or when the month is
            // the same and the day is later. For example, born on the 20th with today the 10th of
            // that month gives one less than the year difference.
            if (monthBirth > monthNow) {
                //当月份大于现有月份，年龄就必须减一
                age--;
            } else if (monthBirth == monthNow && dayBirth > dayNow) {
                // 当按年龄算不足周岁，则减一
                age--;
            }
        }
        return age;
    }

    // 是否未满16岁
    public static boolean isChildUnder16(Date birthday) {
        return isChildUnderTargetAge(birthday, 16, false);
    }
}
