// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;

    /**
     * The token is dropped in this stub, while the SDK's LoginInfo keeps it and returns it from
     * getToken.
     */
    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
