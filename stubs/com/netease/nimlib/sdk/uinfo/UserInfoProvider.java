// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.uinfo;

public interface UserInfoProvider {
    /**
     * This has no getAccount, which the SDK's UserInfo declares.
     */
    interface UserInfo {
        String getName();

        String getAvatar();
    }
}
