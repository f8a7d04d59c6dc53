// Stand-in for the NetEase UI kit (written from this app's calls): reads an account's user info and tells the user-info observers.
package com.netease.nim.uikit.impl.cache;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;

/**
 * Reads user info from the local UserService only, where the UI kit fetches it from the server.
 */
public class NimUserInfoCache {
    private static final NimUserInfoCache instance = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    public void getUserInfoFromRemote(String account, RequestCallback<NimUserInfo> callback) {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (userInfo != null) {
            NimUIKit.getUserInfoObservable().notifyUserInfoChanged(Collections.singletonList(account));
        }
        if (callback != null) {
            if (userInfo != null) {
                callback.onSuccess(userInfo);
            } else {
                callback.onFailed(404);
            }
        }
    }
}
