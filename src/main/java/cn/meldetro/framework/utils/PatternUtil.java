/*
 * Checks the form of an email string only.
 */
package cn.meldetro.framework.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class PatternUtil {
    /**
     * The part after the last dot must be two or more letters, so a domain ending in .c fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
