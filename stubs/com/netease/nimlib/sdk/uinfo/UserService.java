// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/** Profiles known on this device: the signed-in account gets a blank one at sign-in. */
public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    public NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public void keep(String account) {
        users.putIfAbsent(account, new NimUserInfo("", "", null));
    }
}
