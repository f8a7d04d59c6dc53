/*
 * Static Android helpers: package install checks, screen metrics and dp, sp and px conversion, app
 * version lookup, short class names, readable file sizes, and showing or hiding the soft keyboard.
 * Each method works only from its arguments, except getDebugProxyEnable, which returns a static
 * flag that nothing here sets.
 */
package cn.meldetro.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.meldetro.app.MCApplication;

import java.io.File;

public class AppUtil {

	private static boolean _debug_has_checked = false;
	private static boolean _debug_has_enabled = false;
	private static boolean _debug_proxy_enabled = false;

	/**
	 * 检查apk是否安装
	 */
	public static boolean isApkExist(Context context, String packageName) {
		boolean result = false;
		try {
			// An empty name skips the lookup and gives false. A NameNotFoundException means not
			// installed, and the flag also matches packages removed with their data kept.
			if (!FormatUtil.isEmpty(packageName)) {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 获得窗口分辨率
	 */
	public static DisplayMetrics getResolution(Activity activity) {
		DisplayMetrics m = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(m);
		return m;
	}

	/**
	 * 将px值转换为sp值，保证文字大小不变
	 * 
	 */
	public static int px2sp(Resources resources, double pxValue) {
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds positive values to the nearest whole number: 45 px
		// at scaledDensity 2.0 gives 22.5 + 0.5, so 23.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * 
	 */
	public static int sp2px(Resources resources, double spValue) {
		final float fontScale = resources.getDisplayMetrics().scaledDensity;
		return (int)(spValue * fontScale + 0.5f);
	}
	
    public static int dip2px(Resources resources, double dipValue) {
		final float scale = resources.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static float px2dip(Resources resources, double pxValue) {
		final float scale = resources.getDisplayMetrics().density;
		// The int cast happens before the return, so the float result always has no fraction.
		return (int) ((float) pxValue / scale + 0.5f);
	}
	
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // The offset here is 0.55, so a fraction of 0.45 or more rounds up: 10 dp at density 1.5
        // gives 15.55, so 15.
        return (int) (dpValue * scale + 0.55f);  
    }  
  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }

	/**
	 * 获得version Code
	 */
	public static int appVersionCode(MCApplication app) {
		try {
			// Any failure gives 0 here and an empty string in appVersionName.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * 获取version Name
	 */
	public static String appVersionName(MCApplication app) {
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * 获得代理设置
	 * 
	 */
	public static boolean getDebugProxyEnable() {
		return _debug_proxy_enabled;
	}

	/**
	 * 获取类名称,不包括包名
	 * 
	 */
	public static String getClassName(Object obj) {
		if (obj == null) {
			return "";
		}
		try {
			String name;
			if (obj instanceof Class<?>) {
				name = ((Class<?>) obj).getName();
			} else {
				name = obj.getClass().getName();
			}
			// Keeps the last dot-separated segment, so a nested class keeps its $ part:
			// "a.b.Outer$Inner" gives "Outer$Inner". A Class argument yields its own name, not
			// "Class".
			String[] nameSplit = name.split("\\.");
			return nameSplit[nameSplit.length - 1];
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * 获得文件大小
	 */
	public static String getFileSize(String filePath) {
		// A null, empty or missing path gives "". An existing empty file gives "0 Byte".
		if (filePath == null || filePath.length() < 1) {
			return "";
		}

		long size = 0;
		File file = new File(filePath);
		if (!file.exists()) {
			return "";
		}
		size = file.length();
		return getStringSize(size);
	}

	/**
	 * 指定文件大小，获得字符串
	 */
	public static String getStringSize(long size) {
		String unit = null;
		float value;
		float b = 1024.0f;
		// Zero and negative sizes stop here. Sizes under 1024 print through a float, so 500 gives
		// "500.0 Bytes".
		if (size < 1) {
			return "0 Byte";
		}
		if (size < 1024L) {
			value = size;
			unit = "Bytes";
		} else if (size < 1048576L) {
			// Math.ceil on the value times 100 rounds up to two decimals: 1025 bytes is 1.00098
			// KB, which becomes "1.01 KB".
			value = (float) (Math.ceil(size / b * 100) / 100);
			unit = "KB";
		} else if (size < 1073741824L) {
			value = (float) (Math.ceil(size / b / b * 100) / 100);
			unit = "MB";
		} else {
			value = (float) (Math.ceil(size / b / b / b * 100) / 100);
			unit = "GB";
		}

		return value + " " + unit;
	}

	/**
	 * 显示键盘
	 * 
	 */
	public static void displaySoftKeyboard(EditText editText) {
		// The view is made focusable and focused first, because the input method shows only for
		// the focused view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imManager != null) {
			imManager.showSoftInput(editText, 0);
		}
	}

	/**
	 * 自动隐藏软键盘
	 * 
	 */
	public static void hideSoftInputFromWindow(Activity activity) {
		// A focused view is needed to supply the window token; otherwise nothing happens.
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imManager != null) {
				imManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	public static int getScreenWidth(Activity activity) {
		// Reads the default display width, while the Context overload reads widthPixels from the
		// resource display metrics.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static int getScreenWidth(Context context) {
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		return metric.widthPixels;
	}
	
}
