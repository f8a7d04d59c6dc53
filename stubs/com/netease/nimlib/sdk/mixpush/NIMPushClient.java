// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.mixpush;

/** No vendor push reaches this device, so the handler is never called. */
public class NIMPushClient {
    public static void registerMixPushMessageHandler(MixPushMessageHandler h) {
    }
}
