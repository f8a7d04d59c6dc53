/*
 * Disables a view for a while and turns it back on from a delayed task posted on that view; a null
 * view is ignored.
 */
package cn.meldetro.ctrl.util;

import android.view.View;

public class ButtonBlockUtil {

    public static void block(final View view) {
        if (view == null) {
            return;
        }

        view.setEnabled(false);

        // Enabled again after a fixed 700 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 700);

    }

    /**
     * Same as block, but the delay in milliseconds comes from times.
     */
    public static void blockTimes(final View view, int times) {
        if (view == null) {
            return;
        }

        view.setEnabled(false);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, times);
    }

}
