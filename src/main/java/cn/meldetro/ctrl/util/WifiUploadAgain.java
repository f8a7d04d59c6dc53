/*
 * Registers itself on the application for connectivity broadcasts when constructed. On each
 * broadcast it starts UploadPictureTool.UploadAgain, provided the app is initialised and
 * UsefulApi.getNetAvailable returns 1.
 */
package cn.meldetro.ctrl.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;

/**
 * 连上Wi-Fi时，重新上传之前上传失败或待传的名片图片
 */
public class WifiUploadAgain extends BroadcastReceiver {
    private final MCApplication mcApp;

    public WifiUploadAgain(MCApplication application) {
        mcApp = application;
        mcApp.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 网络类型1为Wi-Fi
        if (mcApp.isInit() && UsefulApi.getNetAvailable(mcApp) == 1) {
            // The object is not kept; constructing it is the whole action, and each qualifying
            // broadcast constructs another.
            new UploadPictureTool.UploadAgain(mcApp);
        }
    }
}
