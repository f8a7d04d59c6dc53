// Stand-in for the NetEase UI kit (written from this app's calls): whether the data sync after login has completed.
package com.netease.nim.uikit.api.model.main;

public class LoginSyncDataStatusObserver {
    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();
    private boolean syncCompleted;

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /**
     * Nothing in this stub ever sets syncCompleted, unlike the real observer.
     */
    public void reset() {
        syncCompleted = false;
    }
}
