/*
 * Notification target that reads the list at index 2 of mcApp.syncNotification.getNums() and hands
 * off to ClearTopUtility. Its hooks are empty and it supplies no view model.
 */
package cn.meldetro.app.shortcut;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;

import java.util.ArrayList;

public class ActivityNotificationFinishAll extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArrayList<String> serverSn_finishall = mcApp.syncNotification.getNums()[2];
        // Exactly one entry passes mode 3 with that entry; an empty list or several entries fall
        // back to mode 1 with no id.
        if (serverSn_finishall.size() == 1) {
            ClearTopUtility.clearTopImport(this, 3, serverSn_finishall.get(0), false);
        } else {
            ClearTopUtility.clearTopImport(this, 1, null, false);
        }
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
