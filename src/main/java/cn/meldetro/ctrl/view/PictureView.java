/*
 * A LinearLayout set to horizontal in both constructors, after the super call, so an orientation
 * given in XML is overridden and children line up in a row.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 横向排列的图片格子容器
 */
public class PictureView extends LinearLayout {
    public PictureView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
