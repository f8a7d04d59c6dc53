/*
 * A ScrollView with the two standard constructors, usable from code or XML, adding no behaviour of
 * its own.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 编辑页的滚动容器
 */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
