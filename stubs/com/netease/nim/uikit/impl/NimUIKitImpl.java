// Stand-in for the NetEase UI kit (written from this app's calls): the kit's shared customizations and providers.
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.main.OnlineStateChangeObservable;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

public class NimUIKitImpl {
    public static final int NOTIFICATION_TO_P2P = 1;

    public interface SystemNotifyListener {
        void sessionTomkxEvent(Context context, String sessionId, int type);
    }

    private static final SessionCustomization commonP2PSessionCustomization = new SessionCustomization();
    private static final RecentCustomization recentCustomization = new RecentCustomization();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static SystemNotifyListener systemNotifyListener = (context, sessionId, type) -> {
    };

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static RecentCustomization getRecentCustomization() {
        return recentCustomization;
    }

    public static boolean enableOnlineState() {
        return onlineStateContentProvider != null;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static SystemNotifyListener getSystemNotifyListener() {
        return systemNotifyListener;
    }
}
