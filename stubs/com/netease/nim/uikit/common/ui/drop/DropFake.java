// Stand-in for the NetEase UI kit (written from this app's calls): the unread-count badge.
package com.netease.nim.uikit.common.ui.drop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DropFake extends TextView {
    public DropFake(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
