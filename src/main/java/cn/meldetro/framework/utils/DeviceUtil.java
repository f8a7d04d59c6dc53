/*
 * Converts dp to pixels with the screen density, and reads the screen width in pixels.
 */
package cn.meldetro.framework.utils;

import android.content.Context;

public class DeviceUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds: 10dp at density 2.75 is 27.5 + 0.5 = 28.
		return (int) (dpValue * getScreenDensity(context) + 0.5f);
	}

	public static int getScreenPixelsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
