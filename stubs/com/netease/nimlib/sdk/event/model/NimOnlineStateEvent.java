// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.event.model;

public class NimOnlineStateEvent {
    public static final int EVENT_TYPE = 1;
}
