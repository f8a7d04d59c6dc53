/*
 * Compares two string lists by their contents.
 */
package cn.meldetro.framework.utils;

import java.util.HashSet;
import java.util.List;

/**
 * 字符串集合比较
 */
public class StrUtil {
    /** 两个列表含有相同的字符串（不计顺序与重复）时为true */
    public static boolean compare(List<String> a, List<String> b) {
        // Compared as sets, so [a, a, b] equals [b, a]; a null list throws.
        return new HashSet<>(a).equals(new HashSet<>(b));
    }
}
