/*
 * Abstract click listener that calls onNoDoubleClick only for clicks arriving more than one second
 * after the previously accepted click and silently drops the rest.
 */
package cn.meldetro.ctrl.util.nodoubleclick;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener{

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }

    }

    /**
     * Subclasses put their click handling here instead of overriding onClick.
     */
    protected abstract void onNoDoubleClick(View v);
}
