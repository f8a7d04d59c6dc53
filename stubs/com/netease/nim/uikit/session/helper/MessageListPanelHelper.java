// Stand-in for the NetEase UI kit (written from this app's calls): tells open message lists that a session's messages were cleared.
package com.netease.nim.uikit.session.helper;

public class MessageListPanelHelper {
    private static final MessageListPanelHelper instance = new MessageListPanelHelper();

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    public void notifyClearMessages(String account) {
        com.netease.nim.uikit.business.session.helper.MessageListPanelHelper.getInstance().notifyClearMessages(account);
    }
}
