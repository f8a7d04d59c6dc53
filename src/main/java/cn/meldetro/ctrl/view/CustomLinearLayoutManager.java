/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime by combining a
 * flag with the base orientation check.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可关闭竖直滚动的LinearLayoutManager
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts enabled; when false, canScrollVertically reports false whatever the orientation.
     */
    private boolean scrollVerticallyEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollVerticallyEnabled(boolean enabled) {
        scrollVerticallyEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollVerticallyEnabled && super.canScrollVertically();
    }
}
