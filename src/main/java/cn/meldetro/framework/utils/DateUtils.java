/*
 * Date helpers for once-per-period checks and for formatting. Four checks turn an
 * epoch-millisecond value and a stored value into yyyy-MM-dd text, split it on hyphens, and
 * compare the year, month and day fields as integers. Three more subtract a seconds timestamp from
 * the current clock and compare the gap with a day count. The rest wrap SimpleDateFormat with a
 * caller-supplied pattern. Every check catches any Throwable, logs it through LogUtil and returns
 * false.
 */
package cn.meldetro.framework.utils;

import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.logutil.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	public static boolean checkIsNextDay(String Name, MCApplication mcApp, long CurrentTime) {
		boolean flag = false;
		try {
			String CurrentDate = getStringFromTime(CurrentTime);
			String[] CurrentDates = CurrentDate.split("-");
			// The value stored under Name is read as an epoch-millisecond string and reduced to
			// yyyy-MM-dd by getStringTime.
			String saveTime = XmlHolder.getOther().CompanyStructureTimeDetail.getString(Name);
			// If nothing is stored, getStringTime returns "", so saveTimes is a one-element array
			// holding "". That parses to year 0, the first comparison is already true, and
			// short-circuiting means saveTimes[1] is never read.
			saveTime = getStringTime(saveTime);
			String[] saveTimes = saveTime.split("-");

			// Returns true if any single field is numerically greater, tested left to right.
			// Example: years equal, months both 3, days 5 against 4, so the result is true.
			if ((getIntFromString(CurrentDates[0]) > getIntFromString(saveTimes[0]))
					||
					(getIntFromString(CurrentDates[1]) > getIntFromString(saveTimes[1]))
					||
					(getIntFromString(CurrentDates[2]) > getIntFromString(saveTimes[2]))) {
				return true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}

		return flag;
	}

	public static boolean CheckUpdateApp(MCBaseActivity mcAct, long updateTime) {
		boolean flag = false;
		try {
			String newTime = getStringFromTime(updateTime);
			String[] newTimes = newTime.split("-");
			String saveTime = mcAct.mcApp.localDB.getModuleUpdateAppLastTime();
			// An empty stored value becomes "0", the epoch start. Its year is earlier than any
			// current year, so a first run returns true.
			if(saveTime.equals("")) {
				saveTime = 0 + "";
			}
			// Non-numeric stored text makes Long.parseLong throw, and the catch turns that into
			// false.
			saveTime = getStringFromTime(Long.parseLong(saveTime));
			String[] saveTimes = saveTime.split("-");

			if ((getIntFromString(newTimes[0]) > getIntFromString(saveTimes[0]))
					||
					(getIntFromString(newTimes[1]) > getIntFromString(saveTimes[1]))
					||
					(getIntFromString(newTimes[2]) > getIntFromString(saveTimes[2]))) {
				return true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return flag;
	}

	public static boolean CheckShowCamera(MCBaseActivity mcAct, long CurrentTime) {
		boolean flag = false;
		try {
			String CurrentDate = getStringFromTime(CurrentTime);
			String[] CurrentDates = CurrentDate.split("-");
			// getShowTime is read as epoch milliseconds, the same unit as CurrentTime.
			String saveTime = getStringFromTime(mcAct.mcApp.showCameraFirst.getShowTime());
			String[] saveTimes = saveTime.split("-");

			if ((getIntFromString(CurrentDates[0]) > getIntFromString(saveTimes[0]))
					||
					(getIntFromString(CurrentDates[1]) > getIntFromString(saveTimes[1]))
					||
					(getIntFromString(CurrentDates[2]) > getIntFromString(saveTimes[2]))) {
				return true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}

		return flag;
	}

	/**
	 * True when CurrentTime falls on a later date than the last recorded login (epoch ms).
	 */
	public static boolean CheckLogin(MCBaseActivity mcAct, long CurrentTime) {
		boolean flag = false;
		try {
			String[] CurrentDates = getStringFromTime(CurrentTime).split("-");
			String[] saveTimes = getStringFromTime(mcAct.mcApp.firstLoginUmeng.getShowTime()).split("-");
			if ((getIntFromString(CurrentDates[0]) > getIntFromString(saveTimes[0]))
					||
					(getIntFromString(CurrentDates[1]) > getIntFromString(saveTimes[1]))
					||
					(getIntFromString(CurrentDates[2]) > getIntFromString(saveTimes[2]))) {
				return true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return flag;
	}

	public static boolean CheckHandoutCardTime(Long handoutTime) {
		boolean flag = false;
		try {
			// Dividing by 1000 puts the clock in seconds, so handoutTime must be in seconds as
			// well. A null handoutTime fails on unboxing and yields false.
			Long currentTime = System.currentTimeMillis()/1000; // 发放名片间隔
			// 7 * 24 * 60 * 60 is 604800 seconds; a gap of exactly that counts as elapsed.
			if((currentTime - handoutTime) >= 7 * 24 * 60 * 60){
				flag = true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return flag;
	}

	private static String getStringFromTime(long saveTime) {
		String strTime = "";
		try {
			Date times = new Date(saveTime);
			// Formats in the device's default time zone, so the day boundary follows local time.
			// Returns "" if formatting fails.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			strTime = sdf.format(times);
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return strTime;
	}

	/**
	 * 秒级时间戳转为 yyyy-MM-dd
	 */
	private static String getStringFromTime2(long saveTime) {
		String strTime = "";
		try {
			Calendar calendar = Calendar.getInstance();
			// Multiplying by 1000 turns the seconds input into milliseconds; after that it matches
			// getStringFromTime.
			calendar.setTimeInMillis(1000 * saveTime);
			Date times = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			strTime = sdf.format(times);
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return strTime;
	}

	private static String getStringTime(String saveTime) {
		String strTime = "";
		try {
			if(!TextUtils.isEmpty(saveTime)) {
				long userSaveTime = Long.valueOf(saveTime);
				Date times = new Date(userSaveTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				strTime = sdf.format(times);
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return strTime;
	}

	/**
	 * Empty or unparsable text becomes 0, so a missing field always compares as smallest.
	 */
	private static int getIntFromString(String saveTime) {
		int Time = 0;
		try {
			if(!TextUtils.isEmpty(saveTime)){
				Time = Integer.parseInt(saveTime);
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return Time;
	}

	public static boolean checkExchangeTime(Long exchangeTime) {
		boolean flag = false;
		try {
			Long currentTime = System.currentTimeMillis()/1000;
			// 30 * 24 * 60 * 60 is 2592000 seconds.
			if((currentTime - exchangeTime) >= 30 * 24 * 60 * 60){
				flag = true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return flag;
	}
	
	/**parse or format*/
	public static Date parse(String time, String formatPattern){
		// Returns null for empty text, a bad pattern or text that fails to parse.
		if(TextUtils.isEmpty(time)) return null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
			return sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Date parse(Long time, String formatPattern){
		try {

			SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
			// Formatting and then parsing back drops every field the pattern omits. With
			// yyyy-MM-dd the result is midnight of that day in the default zone.
			String temp = sdf.format(time);
			if(TextUtils.isEmpty(temp)) return null;

			return sdf.parse(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String parseToString(Long time, String formatPattern){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
			// time is in epoch milliseconds. If formatting throws, the method returns null.
			return sdf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String format(Date time, String formatPattern){
		// A null date gives "" here, whereas parseToString gives null on failure.
		if(time!=null) {
			SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
			return sdf.format(time);
		}
		return "";
	}

	public static Date stampToDate(Long time, int type){
		try {

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// time is in seconds. Only the date part is kept; type 1 sets 23:59 and any other
			// value sets 00:00. Example: a stamp at 14:30 with type 1 becomes 23:59 of the same
			// day.
			String date = sdf2.format(new Date(time*1000L));
			if(!TextUtils.isEmpty(date)) {
				if(date.contains(" ")) {
					String dateTemp = "";
					if(type == 1) {
						dateTemp = " 23:59";
					}else {
						dateTemp = " 00:00";
					}
					date = date.substring(0, date.indexOf(" ")) + dateTemp;
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A ParseException falls through to the current time, not null.
		return new Date();
	}

	
	/**date1 is start  and date2 is end */
	public static boolean isDateOneBigger(Date date1, Date date2){
		// Strict comparison, so equal instants return false.
		return date1.getTime() > date2.getTime();
	}
	
	/**date1 is start  and date2 is end */
	public static boolean isDateOneBigger(String date1, String date2){
		// Only year and month are compared, in the yyyy/MM form.
		Date date_1 = parse(date1, "yyyy/MM");
		Date date_2 = parse(date2, "yyyy/MM");
		// If either string is empty or unparsable the result is true, and equal months also give
		// true.
		if(date_1 == null || date_2 == null) return true;
		return date_1.getTime() >= date_2.getTime();
	}

	public static int getYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static boolean checkOutTime(Long time,int day){
		boolean flag = false;
		try {
			// The day count is converted to seconds, for example 3 days gives 259200, and compared
			// with the gap between now and time, which is in seconds.
			int days = day*24*60*60;
			Long currentTime = System.currentTimeMillis()/1000;
			if((currentTime - time) >= days){
				flag = true;
			}
		}catch (Throwable tr){
			LogUtil.print(tr);
		}
		return flag;
	}
}
