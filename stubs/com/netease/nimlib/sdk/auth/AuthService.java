// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.uinfo.UserService;

/** Plain sign-in: there is no IM server, so any non-empty account is signed in on this device. */
public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount())) return new InvocationFuture<>(302, null);
        Local.account = info.getAccount();
        Local.status = StatusCode.LOGINED;
        NIMClient.getService(UserService.class).keep(info.getAccount());
        return new InvocationFuture<>(200, info);
    }

    public void logout() {
        Local.account = null;
        Local.status = StatusCode.UNLOGIN;
    }
}
