/*
 * Returns a random version-4 UUID in its 36-character string form, upper-cased.
 */
package cn.meldetro.module.util;

import java.util.UUID;

/**
 * 用于生成uuid
 */
public class UuidUtil {
	public static String getUUID(){
		String s = UUID.randomUUID().toString();
		return s.toUpperCase();
	}
}
