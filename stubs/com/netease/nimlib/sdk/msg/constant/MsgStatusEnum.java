// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail, unread, read
}
