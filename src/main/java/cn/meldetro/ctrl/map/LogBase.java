/*
 * Sends debug messages under the MAP tag, each prefixed with a class's simple name or a given
 * label and a colon.
 */
package cn.meldetro.ctrl.map;

import cn.meldetro.ctrl.util.Log;

public class LogBase {
	public static void d(Class<?> cls, String what) {
		Log.d("MAP", cls.getSimpleName() + ":" + what);
	}

	public static void d(String fun, String what) {
		Log.d("MAP", fun + ":" + what);
	}
}
