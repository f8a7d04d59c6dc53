// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

public class MixPushService {
    private NoDisturbConfig noDisturb;

    public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String stopTime) {
        noDisturb = new NoDisturbConfig(open, startTime, stopTime);
        return new InvocationFuture<>(200, null);
    }

    public NoDisturbConfig getPushNoDisturbConfig() {
        return noDisturb;
    }
}
