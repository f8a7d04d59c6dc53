/*
 * Forwards to NetUtil.checkConnection and returns its result.
 */
package cn.meldetro.framework.utils;

import android.content.Context;

/**
 * 网络状态
 */
public class NetworkManager {
    public static boolean networkIsConnected(Context context) {
        return NetUtil.checkConnection(context);
    }
}
