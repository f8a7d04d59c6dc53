// Stand-in for the NetEase UI kit (written from this app's calls): holds the observers of online-state changes.
package com.netease.nim.uikit.api.model.main;

import java.util.ArrayList;
import java.util.List;

public class OnlineStateChangeObservable {
    private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

    /**
     * Observers are only stored in this stub and never notified, unlike the real kit.
     */
    public synchronized void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
