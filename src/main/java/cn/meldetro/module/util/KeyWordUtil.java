/*
 * Static text helpers for search keywords: colour every case-insensitive match, drop duplicates
 * while keeping order, split and join on a separator, test the UUID form and tidy whitespace. The
 * methods share no state.
 */
package cn.meldetro.module.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索关键字：拆分、去重、去空格、高亮
 */
public class KeyWordUtil {
	private static final Pattern UUID = Pattern.compile("^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$");

	/** 文字中所有keyword（不分大小写）标成color色 */
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		SpannableString ss = new SpannableString(text);
		if (TextUtils.isEmpty(keyword)) {
			return ss;
		}
		String lower = text.toLowerCase();
		String key = keyword.toLowerCase();
		// Searching again from the end of each match keeps spans from overlapping: "AbAbab" with
		// "ab" colours 0-2, 2-4 and 4-6.
		for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
			// Each range gets its own span object, because setting the same span again would only
			// move it.
			ss.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/** 按顺序去掉重复项 */
	public static String[] array_unique(String[] array) {
		// The first occurrence of each string keeps its place.
		return new LinkedHashSet<>(Arrays.asList(array)).toArray(new String[0]);
	}

	/** 按顺序去掉重复项 */
	public static List<String> arrayUnique(List<String> list) {
		return new ArrayList<>(new LinkedHashSet<>(list));
	}

	/** 按分隔符拆分，str为null时返回null */
	public static String[] array_splite(String str, String split) {
		// split takes a regular expression, so "." or "|" must be escaped, and trailing empty
		// parts are dropped: "a,,b,," gives [a, , b].
		return str == null ? null : str.split(split);
	}

	/** 按分隔符拆成可修改的列表，str为null时返回null */
	public static List<String> stringToList(String str, String split) {
		String[] array = array_splite(str, split);
		// Copied into an ArrayList because the Arrays.asList view cannot grow or shrink.
		return array == null ? null : new ArrayList<>(Arrays.asList(array));
	}

	/** 用分隔符连接 */
	public static String bulidString(List<String> list, String split) {
		return TextUtils.join(split, list);
	}

	/** 是否为UUID格式（标签id） */
	public static boolean check_uuid(String str) {
		return str != null && UUID.matcher(str).matches();
	}

	/** 去掉开头的空白 */
	public static String deleteFrontSpace(String str) {
		return str == null ? "" : str.replaceAll("^\\s+", "");
	}

	/** 连续的空白合并成一个空格 */
	public static String replaceMoreSpace(String str) {
		// A single tab or newline also becomes a space, and leading or trailing runs become one
		// space rather than none.
		return str == null ? "" : str.replaceAll("\\s+", " ");
	}
}
