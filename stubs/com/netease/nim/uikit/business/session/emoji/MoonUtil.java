// Stand-in for the NetEase UI kit (written from this app's calls): puts a message's text into a text view.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {
    private static String tipSessionId;

    public static void setTipsessionId(String sessionId) {
        tipSessionId = sessionId;
    }

    /**
     * Only sets plain text; the kit's MoonUtil also renders emoji as images.
     */
    public static void identifyFaceExpressionAndATags(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
