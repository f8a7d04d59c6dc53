// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

/** Entry point: services are kept once per class and hold their data in memory on this device. */
public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** The app's start: signed out until the saved account (if any) signs in again. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        getService(AuthService.class).logout();
        if (info != null) getService(AuthService.class).login(info);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> c) {
        return (T) services.computeIfAbsent(c, k -> {
            try {
                return k.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(k.getName(), e);
            }
        });
    }

    public static StatusCode getStatus() {
        return Local.status;
    }

    /** No messages arrive from elsewhere, so there is no status-bar notification to switch. */
    public static void toggleNotification(boolean on) {
    }

    /**
     * This does nothing in this stub, while the SDK applies the config to its status-bar
     * notifications.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
