/*
 * Process-wide static store of the last known online state per account and of the accounts
 * subscribed to online events. States sit in a ConcurrentHashMap. The subscription set is a plain
 * HashSet, so its methods are synchronized.
 */
package cn.meldetro.app.nimchat.onlinestatus;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在线状态的缓存：各账号最近一次的在线状态，以及已订阅在线状态事件的账号。
 */
public class OnlineStateEventCache {
    private static final Map<String, OnlineState> onlineStates = new ConcurrentHashMap<>();
    private static final Set<String> subsAccounts = new HashSet<>();

    public static void cacheOnlineState(String account, OnlineState state) {
        // ConcurrentHashMap rejects null keys and values, so both the account and the state must
        // be non-null.
        onlineStates.put(account, state);
    }

    public static OnlineState getOnlineState(String account) {
        // Checks for null first because ConcurrentHashMap.get throws on a null key.
        return account == null ? null : onlineStates.get(account);
    }

    public static void removeOnlineState(List<String> accounts) {
        for (String account : accounts) {
            onlineStates.remove(account);
        }
    }

    /**
     * Duplicates collapse, since the accounts are kept in a set.
     */
    public static synchronized void addSubsAccounts(List<String> accounts) {
        subsAccounts.addAll(accounts);
    }

    public static synchronized void removeSubsAccounts(List<String> accounts) {
        subsAccounts.removeAll(accounts);
    }
}
