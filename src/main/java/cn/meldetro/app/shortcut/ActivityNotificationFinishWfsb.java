/*
 * Notification target that reads the list at index 4 of mcApp.syncNotification.getNums() and hands
 * off to ClearTopUtility. Its hooks are empty and it supplies no view model.
 */
package cn.meldetro.app.shortcut;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;

import java.util.ArrayList;

/**
 * 回执上传失败 通知栏
 */
public class ActivityNotificationFinishWfsb extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArrayList<String> serverSn_finish_Wfsb = mcApp.syncNotification.getNums()[4];
        // Exactly one entry passes mode 3 with that entry; an empty list or several entries fall
        // back to mode 2 with no id.
        if (serverSn_finish_Wfsb.size() == 1) {
            ClearTopUtility.clearTopImport(this, 3, serverSn_finish_Wfsb.get(0), false);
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
