// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return new IMMessage(sessionId, type, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content, MsgAttachment attachment) {
        return new IMMessage(sessionId, type, MsgTypeEnum.custom, content, attachment);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum type) {
        return new IMMessage(sessionId, type, MsgTypeEnum.tip, null, null);
    }
}
