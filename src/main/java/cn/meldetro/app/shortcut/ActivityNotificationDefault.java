/*
 * Activity opened from a notification that, after the base onCreate, hands off to
 * ClearTopUtility.clearTopImport with mode 0 and no id; its view and data hooks are empty and it
 * supplies no view model.
 */
package cn.meldetro.app.shortcut;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;

/**
 * 通知栏 -默认类型
 */

public class ActivityNotificationDefault extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ClearTopUtility.clearTopImport(this, 0, null, false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

}
