/*
 * Adapts a NewNoDoubleClick callback to a click listener that forwards a click only when more than
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last accepted click.
 */
package cn.meldetro.ctrl.util.nodoubleclick;

import android.view.View;

import java.util.Calendar;

public class NewNoDoubleClickListenerImpl implements View.OnClickListener{

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    private NewNoDoubleClick newNoDoubleClick;

    public NewNoDoubleClickListenerImpl(NewNoDoubleClick newNoDoubleClick){
        this.newNoDoubleClick = newNoDoubleClick;
    }

    @Override
    public void onClick(View v) {

        long currentTime = Calendar.getInstance().getTimeInMillis();

        // lastClickTime starts at 0, so the first click always passes; with clicks at 5000 and
        // 6000 ms only the first is forwarded, because a gap of exactly 1000 fails the strict
        // test.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // The timer still advances when no callback was given.
            if(null != newNoDoubleClick){
                newNoDoubleClick.onNewNoDoubleClick(v);
            }
        }

    }
}
