// Stand-in for the NetEase UI kit (written from this app's calls): tells which messages may not be forwarded.
package com.netease.nim.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}
