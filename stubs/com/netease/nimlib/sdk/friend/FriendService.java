// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.HashSet;
import java.util.Set;

/** The black list as this device holds it; no friend list is kept here, so deleting one has nothing to undo. */
public class FriendService {
    private final Set<String> blackList = new HashSet<>();

    public InvocationFuture<Void> deleteFriend(String account) {
        return new InvocationFuture<>(200, null);
    }

    /**
     * This stub answers from the black list, while the SDK answers from the account's
     * message-notify (mute) setting.
     */
    public boolean isNeedMessageNotify(String account) {
        return !blackList.contains(account);
    }

    public boolean isInBlackList(String account) {
        return blackList.contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        blackList.add(account);
        return new InvocationFuture<>(200, null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        blackList.remove(account);
        return new InvocationFuture<>(200, null);
    }
}
