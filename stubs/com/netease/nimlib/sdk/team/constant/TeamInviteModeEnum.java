// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager, All
}
