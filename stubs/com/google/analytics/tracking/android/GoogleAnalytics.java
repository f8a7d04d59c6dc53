// Stand-in for Google Analytics v3's GoogleAnalytics: hands out trackers; nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * trackingId is ignored and every call makes a new Tracker, while the real one hands back the
     * tracker kept for that id.
     */
    public Tracker getTracker(String trackingId) {
        return new Tracker();
    }
}
