// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * Unlike the SDK's interface, this stub holds only name, avatar and extension.
 */
public class NimUserInfo implements UserInfoProvider.UserInfo {
    private final String name;
    private final String avatar;
    private final String extension;

    public NimUserInfo(String name, String avatar, String extension) {
        this.name = name;
        this.avatar = avatar;
        this.extension = extension;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getExtension() {
        return extension;
    }
}
