// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.uinfo.constant;

/**
 * Only EXTEND here; the SDK's enum also names the name, avatar and other profile fields.
 */
public enum UserInfoFieldEnum {
    EXTEND
}
