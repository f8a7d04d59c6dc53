/*
 * Android helpers for the app's screens. They read network and task state from system services,
 * show the network-error and not-logged-in dialogs on an MCBaseActivity, send launcher broadcasts
 * that add or remove home-screen shortcuts, and compare phone numbers by their last seven
 * characters. The network checks differ: getNetAvailable looks at the Wi-Fi and mobile networks by
 * type, while getNetwork and checkNetworkState use the active network. checkNetworkState shows the
 * dialog itself when there is no connection.
 */
package cn.meldetro.ctrl.api;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.shortcut.ActivityShortCutCamera;
import cn.meldetro.app.shortcut.ActivityShortCutSearch;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import java.util.List;

public class UsefulApi {

    /**
     * ---------------------------------------------------- 获取任务栈的状态
     *
     * @param context
     * @return
     */
    public static ActivityManager.RunningTaskInfo getTaskInfo(Context context) {
        // Scans at most 100 running tasks and returns the first whose base activity belongs to
        // this package, or null if none does.
        String PACKAGE_NAME = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : mList) {
            if (info.baseActivity.getPackageName().equals(PACKAGE_NAME)) {
                return info;
            }
        }
        return null;
    }

    /**
     * ---------------------------------------------------- 获取系统网络状态
     *
     * @param context
     * @return
     */
    public static String getNetwork(Context context) {
        // Returns the type name of the active network, or "" when there is no active network or a
        // lookup throws.
        String netStr = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                netStr = netInfo.getTypeName();
            }
        } catch (Exception e) {
        }
        return netStr;
    }

    /**
     * 检测当前是否有网络连接
     */
    public static boolean isNetAvailable(Context context) {
        return getNetAvailable(context) > 0;
    }

    /**
     * 检测网络
     */
    public static int getNetAvailable(Context context) {
        // Returns 1 when Wi-Fi is connected, 2 when only mobile data is connected, and 0
        // otherwise. Wi-Fi is checked first, so 1 wins when both are connected. A null NetworkInfo
        // throws, the exception is caught, and the result is 0.
        int netType = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return 0;
            }
            NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (state == NetworkInfo.State.CONNECTED) {
                netType = 1;
            } else {
                state = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    netType = 2;
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * Connected means the active network reports isAvailable. If it does not, the error dialog is
     * shown before false is returned.
     */
    public static boolean checkNetworkState(final Context context) {
        boolean connected = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            // 获取网络连接管理的对象
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {// 判断当前网络是否可用
                if (info.isAvailable()) {
                    connected = true;
                }
            }
        }
        if (!connected) {
            setNetwork(context);
        }
        return connected;
    }

    public static void setNetwork(final Context context) {
        // The context must be an MCBaseActivity; any other Context throws ClassCastException here.
        final MCBaseActivity mcb = (MCBaseActivity) context;
        mcb.showDialog("检查网络", "网络异常，请稍后再试", "好", new CommonAlertDialog.OnSingleButtonClickListener() {
            public void onClick(CommonAlertDialog dialog) {
                if (Build.VERSION.SDK_INT > 10) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
            }
        });

    }

    /**
     * ---------------------------------------- 创建 搜索联系人 快捷键
     *
     * @param context
     */
    public static void createShortCutSearch(Context context) {
        // 创建桌面快捷方式
        String ShortCutName = "搜索联系人";
        // The shortcut opens ActivityShortCutSearch and uses the ic_search icon.
        Intent intent = new Intent(context, ActivityShortCutSearch.class);
        createShortCut(context, ShortCutName, intent, R.drawable.ic_search);
    }

    /**
     * --------------------------------------------------
     * 删除旧的名片扫描快捷方式
     *
     * @param context
     */
    public static void createShortCutAndDeleteOld(Context context) {
        String curName = "扫描名片";
        Intent curIntent = new Intent(context, ActivityShortCutCamera.class);
        // Only sends the uninstall broadcast for the "扫描名片" shortcut that targets
        // ActivityShortCutCamera, then blocks the calling thread for 100 ms.
        deleteShortCut(context, curName, curIntent);
        sleep(100); // 稍微等待 0.1 秒
    }

    /**
     * --------------------------------------------------
     * 等待一段时间
     *
     * @param millis
     */
    private static void sleep(long millis) {
        try {
            // An interrupt ends the wait early and is swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    /**
     * ---------------------------------------------------- 删除快捷方式
     *
     * @param context
     * @param name
     * @param curIntent
     */
    private static void deleteShortCut(Context context, String name, Intent curIntent)
    {
        // The launcher has to match both the name and the intent of an installed shortcut for it
        // to be removed.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, curIntent);
        // Sent as a system-wide broadcast so that the launcher can receive it.
        context.sendBroadcast(shortcut);
    }

    /**
     * ---------------------------------------------------- 创建快捷方式
     *
     * @param context
     * @param name
     * @param curIntent
     * @param resId
     */
    private static void createShortCut(Context context, String name, Intent curIntent, int resId) {
        Intent.ShortcutIconResource res = Intent.ShortcutIconResource.fromContext(context, resId);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, curIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, res);
        // false asks the launcher not to add a second copy when a shortcut with this name already
        // exists.
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

	/**
	 * --------------------------------------------------
	 * 比较两个号码：长度不足7位时完全比较，否则比较末尾7个数字
	 *
	 * @param num1
	 * @param num2
	 * @return
	 */
	public static boolean numberPair(String num1, String num2) {
		int len1 = 0;
		int len2 = 0;

		if ((null == num1) || (null == num2))
			return false;
		len1 = num1.length();
		len2 = num2.length();
		// If either number is shorter than 7, they must be equal in full. Otherwise only the last
		// 7 characters are compared; for example, "13800001234" and "+8613800001234" both end in
		// "0001234" and match.
		if ((len1 < 7) || (len2 < 7))
			return num1.equals(num2);
		if (len2 == 7)
			return num1.endsWith(num2);// 末尾比较
		if (len1 == 7)
			return num2.endsWith(num1);// 末尾比较
		// Both strings have at least 8 characters here, so the indexes id1 - 6 and id2 - 6 stay
		// within bounds.
		int id1 = num1.length() - 1;// 让 num1 指针指向末尾
		int id2 = num2.length() - 1;// 让 num2 指针指向末尾

		for (int i = 0; i < 7; i++) {
			char ch1 = num1.charAt(id1 - i);
			char ch2 = num2.charAt(id2 - i);
			if (ch1 != ch2)
				return false;
		}
		return true;
	}

    public static void unloginDlgShow(final MCBaseActivity mcBaseActivity)
	{
        // Nothing is shown while the activity is finishing, or when the stored user status is 0.
        if (!mcBaseActivity.isFinishing())
        {
			// 用户状态为0时不提示用户登陆
            if (XmlHolder.getUser().user_status == 0) return;
            mcBaseActivity.showDialog(null, mcBaseActivity.getString(R.string.unlogin_user), R.string.cancel, R.string.to_login, new CommonAlertDialog.OnDoubleButtonClickListener()
            {
                @Override
                public void onPositive(CommonAlertDialog dialog)
                {
                    // Confirming opens LoginActivity with the login action. Cancelling only
                    // dismisses the dialog.
                    Intent intent = new Intent(mcBaseActivity, LoginActivity.class);
                    intent.setAction("com.meldetro.account.login");
                    mcBaseActivity.startActivity(intent);
                }


                @Override
                public void onNegative(CommonAlertDialog dialog)
                {
                    dialog.dismiss();
                }
            });
        }
	}

    // 空实现
    public static void createShortCutCamera(Context context) {
    }
}
