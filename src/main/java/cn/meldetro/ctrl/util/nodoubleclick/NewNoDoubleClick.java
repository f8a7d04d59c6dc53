/*
 * Callback contract that receives the clicked view after click throttling.
 */
package cn.meldetro.ctrl.util.nodoubleclick;

import android.view.View;

public interface NewNoDoubleClick {

    public abstract void onNewNoDoubleClick(View v);
}
