/*
 * Passes byte arrays straight to the Android Base64 encoder with the caller's flags.
 */
package cn.meldetro.ctrl.db;

/**
 * 图片等字节数据的Base64编码
 */
public class Base64 {
	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
