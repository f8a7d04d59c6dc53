/*
 * Sends debug messages to Log.d under the "Youdao" tag, each prefixed with a caller label and
 * colon.
 */
package cn.meldetro.ctrl.youdao;

import cn.meldetro.ctrl.util.Log;

public class LogBase {

	public static void d(Class<?> cc, String info) {
		Log.d("Youdao", cc.getSimpleName() + ":" + info);
	}

	public static void d(String fn, String info) {
		Log.d("Youdao", fn + ":" + info);
	}

}
