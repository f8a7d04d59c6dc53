// Stand-in for Google Analytics v3's Tracker: accepts events, exceptions and screen views and sends nothing.
package com.google.analytics.tracking.android;

/**
 * The bodies are empty, so nothing is sent, unlike the real tracker.
 */
public class Tracker {
    public void sendEvent(String category, String action, String label, Long value) {
    }

    public void sendException(String description, boolean fatal) {
    }

    public void sendView(String screen) {
    }
}
