/*
 * Counts ACTION_DOWN taps and, after five taps each within 500 ms of the previous one, shows the
 * version name and channel in a long toast.
 */
package cn.meldetro.ctrl.util;

import android.view.MotionEvent;
import android.widget.Toast;

import cn.meldetro.app.MCApplication;

/**
 * 欢迎页手势：连续快速点击5次显示版本号与渠道
 */
public class WelcomeGesture {
    private static final int TAPS = 5;
    private static final long INTERVAL = 500;
    private int count;
    private long lastTime;

    public void onTouchEvent(MotionEvent event, MCApplication app) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        long now = event.getEventTime();
        // Compares event times, not wall-clock time. A gap longer than INTERVAL restarts the count
        // at 1, and the count resets to 0 once the toast shows, so five new taps are needed again.
        count = now - lastTime <= INTERVAL ? count + 1 : 1;
        lastTime = now;
        if (count >= TAPS) {
            count = 0;
            String version = "";
            try {
                // If the lookup fails, the version stays empty and the toast still shows.
                version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            Toast.makeText(app, "版本：" + version + "  渠道：" + AppUtils.getChannel(app), Toast.LENGTH_LONG).show();
        }
    }
}
