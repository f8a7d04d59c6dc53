/*
 * Headless entry screen that sets the persisted run-state login flag to 1 when it is 0, stores
 * Youdao open-in data built from the app, hands off through ClearTopUtility with code 7, and
 * finishes within onCreate.
 */
package cn.meldetro.activity.ynoteapi;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.os.Bundle;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.open.OpenInData;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.youdaotakepic.YoudaoUtility;

import cn.meldetro.framework.GaoPreferences.PreferencesManager;

/**
 * Both empty overrides leave nothing to set up, since the screen closes before it would be shown.
 */
public class YNoteEntryActivity extends MCBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written and saved only when it reads 0, so a later entry finds 1 and skips
        // the save.
        if (XmlHolder.getIsrun().islogin.intValue() == 0) {
            XmlHolder.getIsrun().islogin = 1;
            PreferencesManager.putEx(getApplicationContext(), XmlHolder.getIsrun());
        }
        OpenInData inData = YoudaoUtility.buildYoudaoData(mcApp);
        mcApp.remember.setOpenInData(inData);
        ClearTopUtility.clearTopImport(this, 7, null, false);
        finish();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

}
