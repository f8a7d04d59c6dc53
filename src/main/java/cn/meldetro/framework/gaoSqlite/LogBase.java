/*
 * Provides logging calls by tag or class whose bodies are empty.
 */
package cn.meldetro.framework.gaoSqlite;

public class LogBase {

	public static void d(String tag, String msg) {
	}

	public static void d(Class<?> cls, String msg) {
	}
}
