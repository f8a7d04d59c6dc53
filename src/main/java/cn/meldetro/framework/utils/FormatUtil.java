/*
 * Null-or-empty check plus line builders that give "" for empty input, so several lines can be
 * concatenated without blank ones.
 */
package cn.meldetro.framework.utils;

/**
 * 字符串判空与按行拼接
 */
public class FormatUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 非空时加换行，空时为空串 */
    public static String appendLineBreak(String str) {
        return isEmpty(str) ? "" : str + "\n";
    }

    /** 非空时为"前缀+内容+换行"，空时为空串 */
    public static String appendLinePre(String pre, String str) {
        return isEmpty(str) ? "" : pre + str + "\n";
    }
}
