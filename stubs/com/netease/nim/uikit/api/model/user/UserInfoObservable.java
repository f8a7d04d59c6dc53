// Stand-in for the NetEase UI kit (written from this app's calls): tells registered observers which accounts' user info changed.
package com.netease.nim.uikit.api.model.user;

import java.util.ArrayList;
import java.util.List;

public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void notifyUserInfoChanged(List<String> accounts) {
        List<UserInfoObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (UserInfoObserver observer : copy) {
            observer.onUserInfoChanged(accounts);
        }
    }
}
