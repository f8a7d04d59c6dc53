// Stand-in for the NetEase UI kit (written from this app's calls): local tip messages, and the recalled text a recall tip keeps.
package com.netease.nim.uikit.business.session.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageHelper {
    public static final String KEY_CONTENT = "content";
    private static final MessageHelper instance = new MessageHelper();

    public static MessageHelper getInstance() {
        return instance;
    }

    public static void sendLocalIMMessage(String sessionId, String content, boolean notify) {
        saveToLocal(createTipMessage(sessionId, SessionTypeEnum.P2P, content), notify);
    }

    public static void sendLocalIMMessage(IMMessage message, String content, boolean notify) {
        saveToLocal(createTipMessage(message.getSessionId(), message.getSessionType(), content), notify);
    }

    public static void saveToLocal(IMMessage message, boolean notify) {
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, notify);
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType, String content) {
        IMMessage tip = MessageBuilder.createTipMessage(sessionId, sessionType);
        Map<String, Object> extension = new HashMap<>();
        extension.put(KEY_CONTENT, content);
        tip.setRemoteExtension(extension);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tip.setConfig(config);
        tip.setStatus(MsgStatusEnum.success);
        return tip;
    }

    public String getContentMessageExtension(IMMessage message) {
        Map<String, Object> extension = message.getLocalExtension();
        Object content = extension != null ? extension.get(KEY_CONTENT) : null;
        return content instanceof String ? (String) content : null;
    }
}
