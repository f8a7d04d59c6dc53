// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/** Observers that MsgService calls when the messages or recent contacts on this device change. */
public class MsgServiceObserve {
    /**
     * Observers here hear only what code on this device passes to these lists, whereas the SDK's
     * observers also receive messages and changes pushed from its server.
     */
    final List<Observer<List<IMMessage>>> receive = new ArrayList<>();
    final List<Observer<IMMessage>> status = new ArrayList<>();
    final List<Observer<IMMessage>> revoke = new ArrayList<>();
    final List<Observer<List<RecentContact>>> recent = new ArrayList<>();
    final List<Observer<RecentContact>> recentDeleted = new ArrayList<>();
    final List<Observer<CustomNotification>> notification = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Local.observe(receive, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        Local.observe(status, observer, register);
    }

    public void observeRevokeMessage(Observer<IMMessage> observer, boolean register) {
        Local.observe(revoke, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        Local.observe(recent, observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        Local.observe(recentDeleted, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Local.observe(notification, observer, register);
    }
}
