// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg.model;

/** A command another client sends; none reach this device, so the stand-in makes none. */
public interface CustomNotification {
    String getFromAccount();

    String getContent();

    long getTime();
}
