// Stand-in for the NetEase UI kit (written from this app's calls): told which accounts' online state changed.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
