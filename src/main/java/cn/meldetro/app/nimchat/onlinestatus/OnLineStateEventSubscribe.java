/*
 * Subscribes to online-state events for a list of accounts through the messaging SDK. It either
 * subscribes them all or first queries the server and resubscribes only the accounts it is
 * missing. The choice depends on the persisted time of the last successful subscribe: after more
 * than a day it sends a full request. Accounts are added to OnlineStateEventCache before each
 * subscribe request and removed again when the callback reports failure, so the cache holds the
 * accounts believed to be subscribed.
 */
package cn.meldetro.app.nimchat.onlinestatus;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import com.netease.nim.uikit.common.util.DemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;
import com.netease.nimlib.sdk.event.model.NimOnlineStateEvent;

import java.util.ArrayList;
import java.util.List;

public class OnLineStateEventSubscribe {

    /**
     * Both constants are in seconds: 259,200 for the expiry and 86,400 for the full-resubscribe
     * threshold.
     */
    private static final  long EVENT_EXPIRY =  60 * 60 * 24 *3;//失效时间,3天
    private static final long EVENT_RESIDUE = 60 * 60 * 24;//超时判断时间,1天
    /**
     * Set by the first successful subscribe callback and never reset in this class, so once it is
     * true init does nothing for the rest of the process.
     */
    private static boolean subsFinished; //是否已经订阅成功过

    public static void init(List<String> accounts) {
        if (subsFinished) {
            return;
        }
        subscribe(accounts, EVENT_EXPIRY, EVENT_RESIDUE);
    }

    public static void subscribe(List<String> accounts, long expiry, long residue) {
        if (subscribeOutData(residue)) {
            subscribeEvent(accounts, expiry);
        } else {
            getSubscribeFailList(expiry, accounts);
        }
    }

    //获取未订阅成功的账号并重新订阅
    public static void newSubscribe(List<String> accounts){
        // Always takes the query path with the three-day expiry, ignoring both subsFinished and
        // the one-day threshold.
        getSubscribeFailList(EVENT_EXPIRY, accounts);
    }

    /**
     * Queries which of the accounts the server already holds a subscription for. On code 200 it
     * subscribes the rest. On any other code it drops all the given accounts from the subscribed
     * cache and does not retry.
     */
    private static void getSubscribeFailList(final long expiry, final List<String> accounts) {
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(NimOnlineStateEvent.EVENT_TYPE);
        request.setPublishers(accounts);
        request.setExpiry(expiry);
        NIMClient.getService(EventSubscribeService.class).querySubscribeEvent(request)
                .setCallback(new RequestCallbackWrapper<List<EventSubscribeResult>>() {
                    @Override
                    public void onResult(int code, List<EventSubscribeResult> result, Throwable exception) {
                        if (code == 200) {//上一次订阅的结果  成功
                            List<String> failList = new ArrayList<>();
                            // Works on a copy, so the removals leave the caller's list untouched.
                            failList.addAll(accounts);
                            //找出未订阅成功的账号，重新订阅
                            for (EventSubscribeResult item : result) {
                                String account = item.getPublisherAccount();
                                if (failList.contains(account)) {
                                    failList.remove(account);
                                }
                            }
                            if (failList.size() > 0) {
                                subscribeEvent(failList, expiry);
                            }
                        } else {//上一次订阅的结果  失败  全部未成功订阅
                            OnlineStateEventCache.removeSubsAccounts(accounts);
                        }
                    }
                });
    }

    private static void subscribeEvent(final List<String> accounts, long expiry) {
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(NimOnlineStateEvent.EVENT_TYPE);
        request.setPublishers(accounts);
        request.setExpiry(expiry);
        request.setSyncCurrentValue(true);//拉到最新状态
        LogUtil.print("onlinesubscribe", "accounts size: " + accounts.size());
        // Added before the request completes. The callback undoes this for the failed accounts, or
        // for all of them when the whole call fails.
        OnlineStateEventCache.addSubsAccounts(accounts);
        NIMClient.getService(EventSubscribeService.class).subscribeEvent(request)
                .setCallback(new RequestCallbackWrapper<List<String>>() {

                    @Override
                    public void onResult(int code, List<String> result, Throwable exception) {
                        if (code == 200) {
                            subsFinished = true;//标记已订阅成功过
                            LogUtil.print("onlinesubscribe", "result size: " + (result != null ? result.size() : 0));
                            // Recorded only on success, so a failed attempt does not hold back the
                            // next full subscribe.
                            updateLastSubsTime();
                            if (result != null) {//订阅失败的账号
                                OnlineStateEventCache.removeSubsAccounts(result);
                            }
                        } else {
                            OnlineStateEventCache.removeSubsAccounts(accounts);
                        }
                    }
                });
    }

    private static void updateLastSubsTime() {
        XmlHolder.getOther().lastSubscribeTime = System.currentTimeMillis();
        PreferencesManager.putEx(DemoCache.getContext(), XmlHolder.getOther());
    }

    // residue 以秒为单位，换算为毫秒后比较
    private static boolean subscribeOutData(long residue) {
        // Example: a residue of 86,400 gives a threshold of 86,400,000 ms, so a last subscribe 25
        // hours ago (90,000,000 ms) returns true and triggers a full subscribe.
        return System.currentTimeMillis() - XmlHolder.getOther().lastSubscribeTime > residue * 1000L;
    }

    /**
     * sdk：发送指定账号人列取消订阅相应的在线状态事件。
     */
    public static void unSubscribeEvent(List<String> accounts){
        if(accounts == null || accounts.isEmpty()){
            return;
        }
        // The cached subscription and online state are cleared before the request is sent, and no
        // callback is set, so the local view changes whatever the server replies.
        OnlineStateEventCache.removeSubsAccounts(accounts);
        OnlineStateEventCache.removeOnlineState(accounts);
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(NimOnlineStateEvent.EVENT_TYPE);
        request.setPublishers(accounts);
        NIMClient.getService(EventSubscribeService.class).unSubscribeEvent(request);
    }
}
