/*
 * Text helpers for weighted length, truncation, input filtering and clickable spans. Length counts
 * each UTF-16 char below 128 as 1 and every other char as 2, so a character outside the basic
 * plane, such as an emoji, counts 4. getTextSize, getChineseTextSize and subString all apply this
 * rule, so a limit checked with one agrees with truncation by another.
 */
package cn.meldetro.ctrl.util;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import cn.meldetro.ctrl.enums.ResumeLanguageEnum;

import java.util.List;
import java.util.Map;

/**
 * 文字长度计算（中文计2、英文计1）、截取与样式
 */
public class TextUtil {

    /** 长度：中文等非ASCII字符计2，ASCII字符计1 */
    public static int getTextSize(String text) {
        if (text == null) {
            return 0;
        }
        int size = 0;
        for (int i = 0; i < text.length(); i++) {
            size += text.charAt(i) < 128 ? 1 : 2;
        }
        return size;
    }

    /** 折合成中文字数的长度，即getTextSize的一半（向上取整） */
    public static int getChineseTextSize(String text) {
        // Adding 1 before halving rounds up: "ab中" has size 4 and gives 2, and "a中" has size 3 and
        // also gives 2.
        return (getTextSize(text) + 1) / 2;
    }

    /** 截取getTextSize不超过maxSize的最长前缀 */
    public static String subString(String text, int maxSize) {
        if (text == null) {
            return "";
        }
        int size = 0;
        for (int i = 0; i < text.length(); i++) {
            size += text.charAt(i) < 128 ? 1 : 2;
            // Stops before the char that would exceed the limit. For example, "ab中文" with maxSize
            // 3 gives "ab", because 中 would bring the size to 4.
            if (size > maxSize) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    /** 已填写内容的字数提示，内容为空时为空串 */
    public static String getHasInputSize(String text, ResumeLanguageEnum language) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Counts String.length(), one per UTF-16 char, not the weighted size, so Chinese and
        // English text count the same way here.
        return language == ResumeLanguageEnum.En ? text.length() + " characters" : "已填写" + text.length() + "字";
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** 输入框不接受中文字符 */
    public static void filterChinese(EditText editText) {
        InputFilter noChinese = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only Han-script characters are dropped; everything else typed, including
                    // Chinese punctuation, is kept.
                    if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Returning null accepts the input unchanged. Only when something was dropped is a
                // plain string returned, and that string carries no spans from the source.
                return changed ? sb.toString() : null;
            }
        };
        // The filter is appended to the existing ones, so a length limit already set still
        // applies; calling this twice adds the filter twice.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noChinese;
        editText.setFilters(filters);
    }

    /** 设置文字，并给其中出现的每个keys文字加上spans里对应的点击样式 */
    public static void spannableString(TextView textView, String text, Map<String, ClickableSpan> spans, List<String> keys) {
        SpannableString ss = new SpannableString(text);
        for (String key : keys) {
            ClickableSpan span = spans.get(key);
            // Only the first occurrence of each key gets a span. An empty key is skipped because
            // indexOf("") would match at 0, and a key with no entry in spans is ignored.
            int index = TextUtils.isEmpty(key) ? -1 : text.indexOf(key);
            if (span != null && index >= 0) {
                ss.setSpan(span, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
