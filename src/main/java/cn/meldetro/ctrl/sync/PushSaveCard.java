/*
 * Schedules a local notification that urges the user to save a card, at a random weekday and time
 * about two weeks ahead. The constructor reads the stored date and minute offset from
 * XmlHolder.getOther(). If that date is today, it pushes at once or schedules the push through
 * mcApp.timerAssistant. After a push, setNextPushTime picks a new slot and persists it with
 * PreferencesManager. getPushWeekDay chooses the weekday and, as a side effect, the minute field,
 * which isTimeUp turns into a millisecond delay from now.
 */
package cn.meldetro.ctrl.sync;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.text.TextUtils;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.models.RtPush;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class PushSaveCard {

	private static final int DAY = 5;
	private static final int WEEK = 3;
	private SimpleDateFormat df;
	private String pushDate;
	private int minute;
	MCApplication mcApp;

	/**
	 * A stored date other than today does nothing here. A negative delay, meaning today's slot has
	 * already passed, also does nothing, so that slot is skipped.
	 */
	public PushSaveCard(final MCApplication mcApp) {
		this.mcApp = mcApp;
		// Dates are stored and compared as yyyy-MM-dd strings, so equality with today's formatted
		// date is the same-day test.
		df = new SimpleDateFormat("yyyy-MM-dd");
		pushDate = XmlHolder.getOther().pushSaveCardDate;
		if (!TextUtils.isEmpty(pushDate)) {
			LogUtil.print("推送日期：PushDate=" + pushDate);
			if (pushDate.equals(df.format(new Date()))) {
				minute = XmlHolder.getOther().pushSaveCardTime;
				LogUtil.print("推送具体时间：minute=" + minute);
				if (isTimeUp(minute) == 0) {
					pushSaveCard(mcApp);
					setNextPushTime(mcApp);
				} else if (isTimeUp(minute) > 0) {
					mcApp.timerAssistant.schedule(new Runnable() {
						@Override
							public void run() {
								pushSaveCard(mcApp);
								setNextPushTime(mcApp);
								mcApp.timerAssistant.schedule(this, 0);
						}
					}, isTimeUp(minute));
				}
			}
		} else {
			setNextPushTime(mcApp);
		}
	}

	private void setNextPushTime(final MCApplication mcApp) {
		// getPushWeekDay runs inside this call before minute is saved, because it assigns the
		// minute field that the next lines store.
		pushDate = getDay(getPushWeekDay());
		XmlHolder.getOther().pushSaveCardDate = pushDate;
		XmlHolder.getOther().pushSaveCardTime = minute;
		LogUtil.print("PushDate=" + pushDate.toString() + ";" + "minute=" + minute);
		PreferencesManager.putEx(mcApp, XmlHolder.getOther());
	}

	private void pushSaveCard(MCApplication mcApp) {
		RtPush rtPush = new RtPush();
		rtPush.message.message = "用脉可寻保存一张名片只要几秒钟，立即开始吧！";
		rtPush.message.type = 1;
		NotificationApi.onGetPush(mcApp, rtPush);
	}

	/**
	 * Offsets 0 to 119 map onto 9:00 to 10:59, and 120 to 299 onto 13:00 to 15:59. For example,
	 * 150 gives hour 150/60+11 = 13 and minute 30, so 13:30. Outside those ranges the current hour
	 * and minute stay. The result is the target time minus now, in milliseconds.
	 */
	private long isTimeUp(int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		if (minute >= 0 && minute < 2 * 60) {
			calendar.set(Calendar.HOUR_OF_DAY, (minute / 60) + (9));
			calendar.set(Calendar.MINUTE, minute % 60);
		} else if (minute >= 2 * 60 && minute < 5 * 60) {
			calendar.set(Calendar.HOUR_OF_DAY, (minute / 60) + (13 - 2));
			calendar.set(Calendar.MINUTE, minute % 60);
		}
		Date date = calendar.getTime();
		LogUtil.print("isTimeUp:date=" + date.toString());
		long delay = date.getTime() - System.currentTimeMillis();
		LogUtil.print("isTimeUp:delay=" + delay);
		return delay;

	}

	// 获得一周当中某天的时间位置
	public int getPushWeekDay() {
		int weekDay = 5;
		int randomDay = new Random().nextInt(100);
		LogUtil.print("getPushWeekDay:randomDay=" + randomDay);
		if (randomDay < 29) {
			// 周一
			weekDay = 1;
		} else if (randomDay >= 29 && randomDay < 43) {
			// 周二
			weekDay = 2;
		} else if (randomDay >= 43 && randomDay < 57) {
			// 周三
			weekDay = 3;
		} else if (randomDay >= 57 && randomDay <= 71) {
			// 周四
			weekDay = 4;
		} else {
			// 周五
			weekDay = 5;
		}
		// randomDay lies in 0..99, so minute lies in 0..297, inside the two ranges isTimeUp maps.
		// For example, randomDay 50 gives Wednesday and minute 150.
		minute = randomDay * 3;
		LogUtil.print("getPushWeekDay:" + "weekDay=" + weekDay + ";" + "minute=" + minute);
		return weekDay;
	}

	public String getDay(int weekDay) {
		Date date = new Date();
		// getWeekOfDate counts Monday as 1 and Sunday as 7, so adding weekDay - week after two
		// weeks lands on that weekday two weeks out. Today Thursday (4) with weekDay 2 moves 14 -
		// 2 = 12 days ahead.
		int week = getWeekOfDate(date);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		gc.add(Calendar.WEEK_OF_YEAR, 2);
		gc.add(Calendar.DATE, weekDay - week);
		LogUtil.print("getDay:" + df.format(gc.getTime()));
		return df.format(gc.getTime());
	}

	// 判断所给日期属于一周当中的哪一天
	public int getWeekOfDate(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives 0 for Sunday, which is remapped to
		// 7.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w == 0)
			w = 7;
		LogUtil.print("getWeekOfDate:" + w);
		return w;
	}
}
