/*
 * Sends debug messages under the util tag, prefixed with a class's simple name or a label.
 */
package cn.meldetro.ctrl.util;

public class LogBase {
	public static void d(Class<?> cls, String what) {
		Log.d("util", cls.getSimpleName() + ":" + what);
	}

	public static void d(String fun, String what) {
		Log.d("util", fun + ":" + what);
	}
}
