// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.event.model;

public class EventSubscribeResult {
    private final String publisherAccount;

    public EventSubscribeResult(String publisherAccount) {
        this.publisherAccount = publisherAccount;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }
}
