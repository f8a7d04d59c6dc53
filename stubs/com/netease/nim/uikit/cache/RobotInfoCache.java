// Stand-in for the NetEase UI kit (written from this app's calls): robot accounts; the SDK stand-in holds none, so no account is a robot.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class RobotInfoCache {
    private static final RobotInfoCache instance = new RobotInfoCache();

    public static RobotInfoCache getInstance() {
        return instance;
    }

    public NimUserInfo getRobotByAccount(String account) {
        return null;
    }
}
