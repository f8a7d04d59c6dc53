/*
 * Lets a recent-contacts list report load completion and unread-count changes to its host, forward
 * item taps, and ask the host for digest text of attachments and tip messages.
 */
package cn.meldetro.app.nimchat.nimui.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);
}
