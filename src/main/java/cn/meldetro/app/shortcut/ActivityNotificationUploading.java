/*
 * Notification target that, after the base onCreate, calls ClearTopUtility.clearTopImport with
 * mode 2 and no id, just as the upload-failure target does; its hooks are empty and it supplies no
 * view model.
 */
package cn.meldetro.app.shortcut;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;

/**
 * 点击上传中
 */
public class ActivityNotificationUploading extends MCBaseActivity {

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
