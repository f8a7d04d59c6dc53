/*
 * Logging helpers. The public print methods take a tag and a value, but their bodies are empty.
 * The private helpers d, w and e write to the Android log and also pass the text to saveThread.
 * For entries longer than 4000 characters, saveThread writes the text on a background thread to a
 * timestamped .txt file under the meldetro/log directory on the sdcard. getTagInfo builds a
 * "class.method.line" string for the first stack frame outside LogUtil.
 */
package cn.meldetro.module.logutil;

import cn.meldetro.module.util.FileUtility;

import java.io.File;
import java.util.Calendar;

public class LogUtil {

	private final static boolean DEBUG = false;

	public static void print(Object o) {
		print(null, o);
	}

	// Logging is disabled in this build
	public static void print(String tag, Object o) {
	}

	private final static String DEF_START = "cn.meldetro.";

	private static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
		saveThread("d", tag, msg);
	}

	private static void w(String tag, Throwable tr) {
		android.util.Log.w(tag, tr);
		saveThread("w", tag, android.util.Log.getStackTraceString(tr));
	}

	private static void e(String tag, RuntimeException tr) {
		android.util.Log.e(tag, tr.getMessage(), tr);
		saveThread("e", tag, android.util.Log.getStackTraceString(tr));
	}

	private static String getTagInfo() {
		for (StackTraceElement stack : Thread.currentThread().getStackTrace()) {
			String name = stack.getClassName();
			if (stack.isNativeMethod() || name.equals(Thread.class.getName()) || name.equals(LogUtil.class.getName())) {
				continue;
			}
			// Strips the 12-character "cn.meldetro." prefix, so "cn.meldetro.a.B" becomes "a.B".
			if (name.startsWith(DEF_START)) name = name.substring(12);
			return String.format("%s.%s.%d", name, stack.getMethodName(), stack.getLineNumber());
		}
		return DEF_START;
	}

	private static void saveThread(final String level, final String tag, final String info) {
		// A null tag or null text saves nothing.
		if (tag == null || info == null) return;
		// only long entries are written to a file
		if (info.length() > 4000) {
			// The write runs on its own thread, so the logging caller does not wait for disk I/O.
			new Thread() {
				@Override
				public void run() {
					saveFile(level, tag, info);
				}
			}.start();
		}
	}

	private static void saveFile(String level, String tag, String info) {
		// Without an sdcard the entry is silently not saved.
		if (FileUtility.hasSdcard()) {
			String[] names = TimeName();
			File dir = FileUtility.getSdcardDir("meldetro/log/" + names[0]);
			dir.mkdirs();
			// A '/' in the tag would act as a path separator, so it is replaced to keep the file
			// inside dir.
			String fileTag = tag.replace('/', '.');
			File file = new File(dir, names[1] + " " + level + " " + fileTag + ".txt");
			FileUtility.writeBytes(file, info.getBytes());
		}
	}

	/**
	 * Returns a folder name "year-month" with no padding and a file prefix
	 * "day.hour-minute-second.millis" with zero padding. For example, day 5 at 14:07:09 and 42 ms
	 * gives the prefix "05.14-07-09.042".
	 */
	private static String[] TimeName() {
		Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to give months 1 to 12.
		int mm = calendar.get(Calendar.MONTH) + 1;
		int dd = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int ii = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		int sss = calendar.get(Calendar.MILLISECOND);
		String folderName = String.format("%d-%d", yy, mm);
		String filePrefix = String.format("%02d.%02d-%02d-%02d.%03d", dd, hh, ii, ss, sss);
		return new String[] { folderName, filePrefix };
	}
}
