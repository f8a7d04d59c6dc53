/*
 * Records uncaught exceptions before the process ends. The constructor installs this object as the
 * default handler and keeps the handler it replaces. Each crash is stored in the syslog
 * preferences under the current time in seconds, and is then passed to that earlier handler.
 */
package cn.meldetro.ctrl.crash;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 应用崩溃日志收集：未捕获的异常以"verno版本--堆栈"写入syslog，键为秒级时间，再交给原处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefault;

	public CrashHandler(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDefault = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			// commit writes synchronously, so the entry is on disk before the chained handler ends
			// the process. Two crashes in the same second share a key, and the later one
			// overwrites the earlier.
			mContext.getSharedPreferences("syslog", Context.MODE_PRIVATE).edit()
					.putString(String.valueOf(System.currentTimeMillis() / 1000), "verno" + verName + "--" + sw)
					.commit();
		} catch (Throwable ignored) {
		}
		if (mDefault != null) {
			mDefault.uncaughtException(t, e);
		}
	}
}
