/*
 * Static helpers for the year/month pickers: the no-work and so-far texts, start/end ordering
 * checks, days per month, list lookup, two-digit padding, and conversion of "yyyy/MM" strings to
 * epoch seconds. The so-far text counts as an open end, both in the comparisons and in the
 * timestamp conversion.
 */
package cn.meldetro.module.widget.timeSeletor.Utils;

import android.text.TextUtils;

import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.framework.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class YearMonthUtil {

	public static final String END = "END";
	public static final String START = "START";
	public static final String FORMAT = "yyyy/MM";
	public static final String YEAR_FORMAT = "yyyy";

	public static Date getCurrentYearMonth() {
		return new Date();
	}

	// chinese
	private static final String NO_WORK = "暂无工作经验";
	private static final String SO_FAR = "至今";
	// english
	private static final String NO_WORK_EN = "No work experience";
	private static final String SO_FAR_E = "Present";

	/**
	 * Returns Chinese outside the resume module, and inside it when ResumeLanguageUtil reports
	 * Chinese; English is returned only inside the module. getSoFar follows the same rule.
	 */
	public static String getNoWorkString() {
		if (ResumeCommonUtil.isInResumeModule) {
			if (ResumeLanguageUtil.getInstance().isChinese()) {
				return NO_WORK;
			} else {
				return NO_WORK_EN;
			}
		} else {
			return NO_WORK;
		}
	}

	public static String getSoFar() {
		if (ResumeCommonUtil.isInResumeModule) {
			if (ResumeLanguageUtil.getInstance().isChinese()) {
				return SO_FAR;
			} else {
				return SO_FAR_E;
			}
		} else {
			return SO_FAR;
		}
	}

	/**
	 * Date.getYear counts from 1900 and the deprecated constructor takes the same offset, so this
	 * gives midnight local time on January 1 of the current year.
	 */
	public static Date getCurrentYearOneMonth() {
		Date date = getCurrentYearMonth();
		int year = date.getYear();
		return new Date(year, 0, 1);
	}

	/**
	 * 结束时间要求在开始时间之后。
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean compareStartWithEnd(String startTime, String endTime) {
		// An empty end or the so-far text passes; otherwise the result is
		// DateUtils.isDateOneBigger with the end passed first.
		if (TextUtils.isEmpty(endTime)) {
			return true;
		} else if (endTime.equals(getSoFar())) {
			return true;
		} else if (DateUtils.isDateOneBigger(endTime, startTime)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 结束时间要求在开始时间之后。
	 *
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean compareEndWithStart(String startTime, String endTime) {
		// Unlike compareStartWithEnd, it is an empty start that passes here, and endTime must be
		// non-null because equals is called on it.
		if (TextUtils.isEmpty(startTime)) {
			return true;
		} else if (endTime.equals(getSoFar())) {
			return true;
		} else if (DateUtils.isDateOneBigger(endTime, startTime)) {
			return true;
		} else {
			return false;
		}
	}

	public static int getMonthOfDay(int year, int month) {
		int day = 30;
		// Gregorian leap rule: 2000 is a leap year and 1900 is not, so February gives 29 and 28
		// days; months outside 1..12 give 0.
		boolean flag = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				day = 30;
				break;
			default:
				day = 0;
				break;
		}
		return day;
	}

	public static int getCalenderItemListPos(ArrayList list, String str) {
		if (list.contains(str)) {
			return list.indexOf(str);
		} else {
			return 0;
		}
	}

	public static String fomatTimeUnit(int unit) {
		// Pads to two digits: 5 becomes "05", 12 stays "12".
		if (unit < 10) {
			return "0" + String.valueOf(unit);
		} else {
			return String.valueOf(unit);
		}
	}

	public static long DateToTimestamp(String strDate) {
		long time;
		// Empty input gives 0 and the so-far text gives the current time. Anything else is parsed
		// as yyyy/MM, e.g. "2020/03" becomes local midnight on March 1, in seconds.
		if (TextUtils.isEmpty(strDate)) {
			time = 0;
		} else {
			if (!getSoFar().equals(strDate)) {
				SimpleDateFormat format = new SimpleDateFormat(FORMAT);
				Date date = new Date();
				try {
					// If parsing fails, date keeps the current time set just above.
					date = format.parse(strDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				time = date.getTime() / 1000;
			} else {
				Date d = new Date();
				time = d.getTime() / 1000;
			}
		}
		return time;
	}
}
