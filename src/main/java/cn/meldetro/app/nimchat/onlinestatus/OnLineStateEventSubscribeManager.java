/*
 * Registers an SDK observer for online-state event changes. It filters each batch through
 * EventFilter and writes an Online or Offline state for each publisher into OnlineStateEventCache,
 * and isOnline reads that cache.
 */
package cn.meldetro.app.nimchat.onlinestatus;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线状态订阅管理器
 */

public class OnLineStateEventSubscribeManager {

    //订阅有效期为3天
    private static final long EVENT_EXPIRY = 60 * 60 * 24 * 3;
    //订阅在线状态的时间间隔，此为1天
    private static final long EVENT_RESIDUE = 60 * 60 * 24;

    //最开始进入程序的注册在线状态订阅
    public static void init() {
        registerEventObserver(true);
    }

    /**
     * 注册/注销在线状态变更观察者
     */
    private static void registerEventObserver(boolean register) {
        //注册/注销通知在线状态变更的观察者接口
        NIMClient.getService(EventSubscribeServiceObserver.class).observeEventChanged(new Observer<List<Event>>() {
            @Override
            public void onEvent(List<Event> events) {
                // Null means the batch was null or empty, so nothing is cached.
                List<Event> realEvents = EventFilter.getInstance().filterOlderEvent(events);
                if (realEvents == null) {
                    return;
                }
                List<Event> subsEvents = new ArrayList<>();
                for (int i = 0; i < realEvents.size(); i++) {
                    Event event = realEvents.get(i);
                    // Only event value 1 counts as online; every other value is cached as offline.
                    if (event.getEventValue() == 1) {
                        OnlineStateEventCache.cacheOnlineState(event.getPublisherAccount(),
                                new OnlineState(OnlineStateCode.Online));
                    } else {
                        OnlineStateEventCache.cacheOnlineState(event.getPublisherAccount(),
                                new OnlineState(OnlineStateCode.Offline));
                    }
                }
            }
        }, register);

    }

    /**
     * 判断账号是否在线,需要判空
     */
    public static boolean isOnline(String account) {
        // Returns true only when a cached state exists, is non-null and equals Online; accounts
        // never reported count as offline.
        OnlineState onlineState = OnlineStateEventCache.getOnlineState(account);
        if (onlineState == null) {
            return false;
        } else {
            if (onlineState.getOnlineState()== null) {
                return false;
            } else {
                return onlineState.getOnlineState().equals(OnlineStateCode.Online);
            }

        }
    }

}
