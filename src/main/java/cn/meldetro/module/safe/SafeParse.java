/*
 * Parses trimmed text as int or long, giving 0 for null, a bad format or overflow.
 */
package cn.meldetro.module.safe;

/**
 * 数字解析：无法解析时返回0而不抛异常
 */
public class SafeParse {

	public final static int parseInt(String str) {
		try {
			// " 42 " gives 42; "4.2" and anything above 2147483647 give 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public final static long parseLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
