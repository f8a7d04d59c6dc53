/*
 * Starts the analytics agent from a resource string: getAppKey picks the app key, the agent is
 * started with that key and the channel from AppUtils, then setDebug sets debug mode from the same
 * resource. getAppKey has to run first because it writes the static appKey field that the start
 * call reads. If the resource holds any value other than "1", "2" or "3", appKey keeps its earlier
 * value and debug mode is left unchanged.
 */
package cn.meldetro.ctrl.counts;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.util.AppUtils;

import com.umeng.analytics.MobclickAgent;

public class CountUtils {
    /**
     * Shared static state: getAppKey writes it and initCountService reads it.
     */
    private static String appKey = " ";

    public static void initCountService(MCApplication app) {
        // The return value is ignored; what matters is that the call assigns appKey before the
        // next line reads it.
        getAppKey(app);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(app, appKey, AppUtils.getChannel(app)));
        setDebug(app);
    }


    public static String getAppKey(MCApplication app) {
        switch (app.getString(R.string.version_differentiation)) {
            case "1":
                appKey = "YOUR_UMENG_APP_KEY_1";
                break;
            case "2":
                appKey = "YOUR_UMENG_APP_KEY_2";
                break;
            case "3":
                appKey = "YOUR_UMENG_APP_KEY_3";
                break;
        }
        return appKey;
    }

    public static void setDebug(MCApplication app){
        // Variant "1" turns debug logging off; variants "2" and "3" turn it on.
        switch (app.getString(R.string.version_differentiation)) {
            case "1":
                MobclickAgent.setDebugMode(false);
                break;
            case "2":
                MobclickAgent.setDebugMode(true);
                break;
            case "3":
                MobclickAgent.setDebugMode(true);
                break;
        }
    }
}
