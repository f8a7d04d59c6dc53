/*
 * Checks and requests runtime permissions named by PermissionMap codes, for activities and
 * fragments, using EasyPermissions and ActivityCompat. A check returns true at once when every
 * permission is held. Otherwise it starts a request and returns false, and the answer arrives
 * later in the activity or fragment result callback. The request code is the sum of the permission
 * codes, so callers match results by computing the same sum with getRequestCode.
 * showPermanentlyDialog opens an AppSettingsDialog that sends the user to the app settings.
 */
package cn.meldetro.ctrl.util;

import android.os.Build;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionUtil {

    // 写存储、读存储
    final int[] externalCodes = { 2, 1 };

    /*
     * 常规的保存，常规的检查权限
     * */
    public boolean commonCheckStoragePermission(MCBaseActivity context, String tips) {
        // Asks for write and read storage (codes 2 and 1). The tips text is used as the rationale
        // prefix, and the request code is 3.
        return checkAndRequestPermission(context, externalCodes, tips + "功能需要使用存储权限");
    }

    public int getStorageRequestCode() {
        // 2 + 1 = 3, the code that storage requests from this class use.
        return getRequestCode(externalCodes);
    }

    public boolean checkPermission(MCApplication mcApp, int[] permissionCodes) {
        // Returns true only if every listed permission is already granted.
        return EasyPermissions.hasPermissions(mcApp, getPermissionName(mcApp, permissionCodes));
    }

    public boolean checkAndRequestPermission(MCBaseActivity context, int[] permissionCodes, String tips) {
        if (checkPermission(context.mcApp,permissionCodes)) {
            return true;
        } else {
            requestPermission(context, permissionCodes, tips);
            return false;
        }
    }

    public void requestPermission(MCBaseActivity context, int[] permissionCodes, String tips) {
        String[] permissions = getPermissionName(context.mcApp, permissionCodes);
        int code = getRequestCode(permissionCodes);
        // On API 23 and above the system request is made directly and tips is not shown; below
        // that, EasyPermissions is used with tips as the rationale.
        if (Build.VERSION.SDK_INT>=23) {
            ActivityCompat.requestPermissions(context, permissions, code);
        } else {
            EasyPermissions.requestPermissions(context, tips, code, permissions);
        }
    }

    //可以指定一些文案
    public boolean checkAndRequestPermission(MCBaseActivity context, int[] permissionCodes, String rationale,
                                             String positiveButtonText, String negativeButtonText) {
        if (checkPermission(context.mcApp, permissionCodes)) {
            return true;
        } else {
            requestPermission(context, permissionCodes, rationale, positiveButtonText, negativeButtonText);
            return false;
        }
    }

    //在Fragment中检查并申请权限
    public boolean checkAndRequestPermission(Fragment fragment, int[] permissionCodes, String rationale,
                                             String positiveButtonText, String negativeButtonText) {
        // A fragment with no activity returns false without making any request.
        if (fragment.getActivity() == null) return false;
        // The application context is cast to MCApplication, so the app must run with that
        // application class.
        if (checkPermission((MCApplication) fragment.getActivity().getApplicationContext(), permissionCodes)) {
            return true;
        } else {
            requestPermission(fragment, permissionCodes, rationale, positiveButtonText, negativeButtonText);
            return false;
        }
    }

    public void requestPermission(MCBaseActivity context, int[] permissionCodes, String rationale,
                                  String positiveButtonText, String negativeButtonText) {
        String[] permissions = getPermissionName(context.mcApp, permissionCodes);
        int code = getRequestCode(permissionCodes);
        // The Builder carries the custom rationale and button texts that the shorter overload does
        // not set.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(context, code, permissions)
                .setRationale(rationale)
                .setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText)
                .build());
    }

    public void requestPermission(Fragment fragment, int[] permissionCodes, String rationale,
                                  String positiveButtonText, String negativeButtonText) {
        if (fragment.getActivity() == null) return;
        String[] permissions = getPermissionName((MCApplication) fragment.getActivity().getApplicationContext(), permissionCodes);
        int code = getRequestCode(permissionCodes);
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(fragment, code, permissions)
                .setRationale(rationale)
                .setPositiveButtonText(positiveButtonText)
                .setNegativeButtonText(negativeButtonText)
                .build());
    }

    public void showPermanentlyDialog(final MCBaseActivity context, final String rationale) {
        // Posts the dialog 500 ms later on a Handler bound to the calling thread's Looper. The
        // fragment overload shows its dialog at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPermanentlyDialog(context, context.getResources().getString(R.string.permission_ask), rationale,
                        context.getResources().getString(R.string.permission_cancel),
                        context.getResources().getString(R.string.permission_go_open));
            }
        }, 500);
    }

    public void showPermanentlyDialog(Fragment fragment, String rationale) {
        showPermanentlyDialog(fragment, fragment.getResources().getString(R.string.permission_ask), rationale,
                fragment.getResources().getString(R.string.permission_cancel),
                fragment.getResources().getString(R.string.permission_go_open));
    }

    public void showPermanentlyDialog(MCBaseActivity context, String title, String rationale,
                                      String negativeButtonText, String positiveButtonText) {
        new AppSettingsDialog.Builder(context).setTitle(title).setRationale(rationale)
                .setNegativeButton(negativeButtonText)
                .setPositiveButton(positiveButtonText)
                .build().show();
    }

    public void showPermanentlyDialog(Fragment fragment, String title, String rationale,
                                      String negativeButtonText, String positiveButtonText) {
        new AppSettingsDialog.Builder(fragment).setTitle(title).setRationale(rationale)
                .setNegativeButton(negativeButtonText)
                .setPositiveButton(positiveButtonText)
                .build().show();
    }

    /**
     * The order of codes does not change the result; for example, {2, 1} and {1, 2} both give 3.
     */
    public int getRequestCode(int[] codes) {
        int sum = 0;
        for (int i=0; i<codes.length; i++) {
            sum += codes[i];
        }
        return sum;
    }

    public String[] getPermissionName(MCApplication mcApp, int[] permissionCodes) {

        // The PermissionMap is built lazily and stored on the application, so every later lookup
        // shares it.
        if(null==mcApp.permissionMap){
            mcApp.permissionMap = new PermissionMap();
        }

        // Throws IllegalArgumentException if any code is not 1–8.
        return mcApp.permissionMap.getPermissionString(permissionCodes);
    }
}
