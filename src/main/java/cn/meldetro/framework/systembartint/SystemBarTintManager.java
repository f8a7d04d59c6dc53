/*
 * Subclass of the systembartint library's manager that adds nothing beyond passing the activity
 * on.
 */
package cn.meldetro.framework.systembartint;

import android.app.Activity;

/**
 * 状态栏着色，由 systembartint 库完成。
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {
	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
