/*
 * Turns the entries in the private "syslog" SharedPreferences file into ModLog records, and can
 * wipe that file. Every record gets code "E". Each key is parsed as the time. A value starting
 * with "verno" is split into a version name and the message, and any other value becomes the whole
 * message with an empty version.
 */
package cn.meldetro.ctrl.crash;

import android.content.Context;
import android.content.SharedPreferences;

import cn.meldetro.ctrl.models.ModLog;
import cn.meldetro.module.safe.SafeParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统的日志
 */
public class SysLog {
	
	private static ModLog mLog;
	
	public static List<ModLog> getSysLogs(Context context) {
		
		SharedPreferences report = context.getSharedPreferences("syslog",
			Context.MODE_PRIVATE);
		Map<String, ?> map = report.getAll();
		Object tag;
		List<ModLog> syslogLs = new ArrayList<ModLog>();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			tag = entry.getValue();

			// Each entry gets a new ModLog, so the shared mLog field ends up holding only the last
			// record built.
			mLog = new ModLog();
			mLog.code = "E";

			if (((String) tag).startsWith("verno")) {
				String verno = (String) tag;
				int index = verno.indexOf("--");
				// The version is the text between the five-letter prefix and the first "--", so
				// "verno2.1--boom" gives verName "2.1" and info "boom". A value with the prefix
				// must contain "--".
				String verName = verno.substring(5, index);
				String info = verno.substring(index + 2);

				mLog.info = info;
				mLog.verno = verName;
			} else {
				mLog.verno = "";
				mLog.info = (String) tag;
			}
			long time = SafeParse.parseLong(entry.getKey());
			mLog.time = time;

			syslogLs.add(mLog);

		}
		return syslogLs;
	}
	
	public static boolean delSysLog(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("syslog", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
		
		return true;
	}

}
