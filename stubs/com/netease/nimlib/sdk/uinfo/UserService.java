// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/** Profiles known to the IM: the signed-in account gets a blank one at sign-in; those the app's server registers (the hunters') keep what it gave. */
public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    public NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    /** Changes the signed-in account's own profile; fields not given keep their values. */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        NimUserInfo mine = users.get(Local.account);
        if (mine == null) return new InvocationFuture<>(1000, null);
        // Only EXTEND is applied here; the SDK's updateUserInfo sends every field it is given to
        // the server.
        Object extension = fields.get(UserInfoFieldEnum.EXTEND);
        users.put(Local.account, new NimUserInfo(mine.getName(), mine.getAvatar(), extension != null ? extension.toString() : mine.getExtension()));
        return new InvocationFuture<>(200, null);
    }

    public void keep(String account) {
        users.putIfAbsent(account, new NimUserInfo("", "", null));
    }

    /** An account that the app's server registers: its name, its picture and its card fields (extension JSON). */
    public void register(String account, String name, String avatar, String extension) {
        users.put(account, new NimUserInfo(name, avatar, extension));
    }
}
