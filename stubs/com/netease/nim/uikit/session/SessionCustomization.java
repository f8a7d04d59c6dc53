// Stand-in for the NetEase UI kit (written from this app's calls): per-session hooks of the kit's chat screens.
package com.netease.nim.uikit.session;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class SessionCustomization extends com.netease.nim.uikit.api.model.session.SessionCustomization {
    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }
}
