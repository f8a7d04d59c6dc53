/*
 * Notification target that, after the base onCreate, calls ClearTopUtility.clearTopImport with
 * mode 2 and no id; its view and data hooks are empty and it supplies no view model.
 */
package cn.meldetro.app.shortcut;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;

public class ActivityNotificationUploadFail extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ClearTopUtility.clearTopImport(this, 2, null, false);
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
