// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.mixpush;

/** Handler for pushes from vendor channels; no push reaches this device. */
public interface MixPushMessageHandler {
}
