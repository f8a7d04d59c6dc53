// Stand-in for the NetEase UI kit (written from this app's calls): told which accounts' user info changed.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
