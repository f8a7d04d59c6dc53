// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the subscriptions (event type and publisher, with their expiry) on this device. */
public class EventSubscribeService {
    private final Map<String, Long> expiries = new HashMap<>();

    /**
     * The SDK's result lists the publishers whose subscription failed; this stub records every
     * publisher, so the list it returns is always empty.
     */
    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        long until = System.currentTimeMillis() + request.getExpiry() * 1000L;
        for (String p : request.getPublishers()) expiries.put(request.getEventType() + ":" + p, until);
        return new InvocationFuture<>(200, new ArrayList<>());
    }

    public InvocationFuture<List<EventSubscribeResult>> querySubscribeEvent(EventSubscribeRequest request) {
        List<EventSubscribeResult> result = new ArrayList<>();
        for (String p : request.getPublishers()) {
            Long until = expiries.get(request.getEventType() + ":" + p);
            if (until != null && until > System.currentTimeMillis()) result.add(new EventSubscribeResult(p));
        }
        return new InvocationFuture<>(200, result);
    }

    public void unSubscribeEvent(EventSubscribeRequest request) {
        for (String p : request.getPublishers()) expiries.remove(request.getEventType() + ":" + p);
    }
}
