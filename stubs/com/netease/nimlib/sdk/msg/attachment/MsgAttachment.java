// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
