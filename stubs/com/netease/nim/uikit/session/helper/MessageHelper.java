// Stand-in for the NetEase UI kit (written from this app's calls): puts a tip in place of a recalled message.
package com.netease.nim.uikit.session.helper;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import static com.netease.nim.uikit.business.session.helper.MessageHelper.KEY_CONTENT;
import static com.netease.nim.uikit.business.session.helper.MessageHelper.createTipMessage;
import static com.netease.nim.uikit.business.session.helper.MessageHelper.saveToLocal;

public class MessageHelper {
    private static final MessageHelper instance = new MessageHelper();

    public static MessageHelper getInstance() {
        return instance;
    }

    public void onRevokeMessage(IMMessage message) {
        boolean mine = message.getFromAccount() != null && message.getFromAccount().equals(NimUIKit.getAccount());
        IMMessage tip = createTipMessage(message.getSessionId(), message.getSessionType(),
                mine ? "你撤回了一条消息" : "对方撤回了一条消息");
        if (mine && message.getMsgType() == MsgTypeEnum.text) {
            Map<String, Object> extension = new HashMap<>();
            extension.put(KEY_CONTENT, message.getContent());
            tip.setLocalExtension(extension);
        }
        saveToLocal(tip, true);
    }
}
