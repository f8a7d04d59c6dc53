/*
 * User-facing message strings; they are not final, so any code may replace them.
 */
package cn.meldetro.app.constant;

public class ConstantString {
	/** 网络异常 */
	public static String COMMON_ERROR = "网络异常，请稍后再试";

	/** 操作频繁**/
	public static String OFTEN_OPERATION = "操作频繁";
}
