/*
 * Notification target that reads the list at index 1 of mcApp.syncNotification.getNums() and hands
 * off to ClearTopUtility. Its hooks are empty and it supplies no view model.
 */
package cn.meldetro.app.shortcut;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;

import java.util.ArrayList;

/**
 * 完成排队通知
 */
public class ActivityNotificationQueueUp extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArrayList<String> serverSn_finishALINE = mcApp.syncNotification.getNums()[1];
        // Exactly one entry passes mode 3 with that entry; an empty list or several entries fall
        // back to mode 2 with no id.
        if (serverSn_finishALINE.size() == 1) {
            ClearTopUtility.clearTopImport(this, 3, serverSn_finishALINE.get(0), false);
        } else {
            ClearTopUtility.clearTopImport(this, 2, null, false);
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
