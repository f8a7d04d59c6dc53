// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

/** Attachment of a team notification from the server; the stand-in makes none. */
public interface NotificationAttachment extends MsgAttachment {
    NotificationType getType();
}
