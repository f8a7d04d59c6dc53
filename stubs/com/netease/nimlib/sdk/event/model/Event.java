// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.event.model;

/** A state another client published; none reach this device, so the stand-in makes none. */
public interface Event {
    int getEventType();

    int getEventValue();

    String getPublisherAccount();

    long getPublishTime();
}
