// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Attachment of a robot message; no robot talks to this device. */
public interface RobotAttachment extends MsgAttachment {
    boolean isRobotSend();
}
