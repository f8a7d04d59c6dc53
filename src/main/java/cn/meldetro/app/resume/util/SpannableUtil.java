/*
 * Colors substrings of a text with a color resource so they stand out in Android text views. One
 * overload colors one hint substring; the other colors two substrings with the same color.
 */
package cn.meldetro.app.resume.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SpannableUtil {

    // 设定指定字符串中某个 子串的颜色;
    public static SpannableString getSpannable(Context context, CharSequence str, CharSequence hintStr, int color) {

        // A null text gives an empty result, so no span is set.
        if (str == null) {
            return new SpannableString("");
        }

        String rawString = str.toString();
        String hintString = hintStr.toString();
        int start = 0;
        int end = 0;
        SpannableString ss = new SpannableString(str);
        //设置字体颜色
        ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(context.getResources().getColor(color));
        // Only the first occurrence of hintStr is colored.
        start = rawString.indexOf(hintString);
        end = start + hintString.length();
        ss.setSpan(colorSpanRed, start, end, 0x22);//SPAN_INCLUSIVE_INCLUSIVE
        return ss;
    }

    // 设定指定字符串中两个子串的颜色;
    public static SpannableStringBuilder getSpannable(Context context, String str, String coverStr, String hintStr, int color) {
        // Each substring gets its own span at its first occurrence. color is a resource id
        // resolved through the context's resources.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int start = str.indexOf(coverStr);
        int end = str.indexOf(hintStr);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, start + coverStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), end, end + hintStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }
}
