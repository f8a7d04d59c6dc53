/*
 * Builds in-memory RecentContact objects that present the local system notice and card-exchange
 * conversations in the recent list, and wraps a few NIM SDK calls around them. The built contacts
 * take their text and time from a ModNotice (and, in getRecentCustom, from a CustomNotification),
 * and the notice contacts take their unread count from mcApp.localDB, so init must run before they
 * are read. importRecentSessions registers the fixed ids as P2P sessions with MsgService, and
 * checkSystemRecentImport and getRecentTag then query those P2P entries. uiDeleteRelationCard,
 * deleteFriend and sendChangeContactNotice act on the local database, the friend service and the
 * app's notice listener.
 */
package cn.meldetro.app.nimchat;

import android.util.Log;
import android.util.Pair;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModNotice;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * [AR] 模拟的Custom通知 + 会话表功能封装 - 此类统一集中会话定制通知处理代码片段. <BR/>
 * client端模拟的Custom通知封装Recent, 会话操作封装
 */
public class NimMkchatnHelper {
    /**
     * Set by init. uiDeleteRelationCard, sendChangeContactNotice and the unread counts of the two
     * notice contacts dereference it, so they throw NullPointerException if init has not run.
     */
    public static MCApplication mcApp;

    public static void init(MCApplication app) {
        mcApp = app;
    }

    //AR 系统通知的名片customfromId / sessionUUId / sessionId
    public static String hunterSeeId = "101";
    public static String sysNoticeFromId = "000000009";
    public static String sysNoticeUuid = "0000000099";
    /**
     * Contact id that both notice contacts report, and the session id that importRecentSessions
     * imports and checkSystemRecentImport looks up.
     */
    public static String sysNoticeId = "00000000";
    //AR 交换名片通知
    public static String exchangeFromId = "111111119";
    public static String exchangeUuid = "1111111199";
    /**
     * Contact id of the exchange conversation, imported as a P2P session next to sysNoticeId.
     */
    public static String exchangeId = "11111111";

    /**
     * Wraps an incoming custom notification and its parsed notice as the system notice
     * conversation. The sender and time come from the notification and the text from
     * notice.content, and each getter reads the captured arguments at call time, so both must stay
     * non-null for the contact's whole life. It is the only builder here whose setTag keeps the
     * value for getTag; its other setters ignore their input.
     */
    public static RecentContact getRecentCustom(final CustomNotification message, final ModNotice notice) {
        RecentContact recentContact = new RecentContact() {
            private long tag;

            @Override
            public String getContactId() {
                return sysNoticeId;
            }

            @Override
            public String getFromAccount() {
                return message.getFromAccount();
            }

            @Override
            public String getFromNick() {
                return "系统通知";
            }

            @Override
            public SessionTypeEnum getSessionType() {
                return SessionTypeEnum.System;
            }

            @Override
            public String getContent() {
                return notice.content;
            }

            @Override
            public long getTime() {
                return message.getTime();
            }

            @Override
            public void setTag(long tag) {
                this.tag = tag;
            }

            @Override
            public long getTag() {
                return tag;
            }

            @Override
            public String getRecentMessageId() {
                return null;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return MsgTypeEnum.custom;
            }

            @Override
            public MsgStatusEnum getMsgStatus() {
                return MsgStatusEnum.unread;
            }

            // Recomputed from the local DB on every call rather than stored, so the count follows
            // notices inserted after this object was made, such as by sendChangeContactNotice.
            @Override
            public int getUnreadCount() {
                return mcApp.localDB.uiGetNoticeUnread();
            }

            @Override
            public boolean setLastMsg(IMMessage message) {
                return false;
            }

            @Override
            public void setMsgStatus(MsgStatusEnum status) {

            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public Map<String, Object> getExtension() {
                return null;
            }

            @Override
            public void setExtension(Map<String, Object> extension) {

            }
        };
        return recentContact;
    }

    /**
     * Same system notice conversation, built from a stored notice alone: the sender account is
     * sysNoticeId itself, the time is notice.time, and getTag always returns 0 because setTag
     * discards its value.
     */
    public static RecentContact getRecentFromNotice(final ModNotice notice) {
        RecentContact recentContact = new RecentContact() {
            @Override
            public String getContactId() {
                return sysNoticeId;
            }

            @Override
            public String getFromAccount() {
                return sysNoticeId;
            }

            @Override
            public String getFromNick() {
                return "系统通知";
            }

            @Override
            public SessionTypeEnum getSessionType() {
                return SessionTypeEnum.System;
            }

            @Override
            public String getContent() {
                return notice.content;
            }

            @Override
            public long getTime() {
                return notice.time;
            }

            @Override
            public void setTag(long tag) {

            }

            @Override
            public long getTag() {
                return 0;
            }

            @Override
            public String getRecentMessageId() {
                return null;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return MsgTypeEnum.custom;
            }

            @Override
            public MsgStatusEnum getMsgStatus() {
                return MsgStatusEnum.unread;
            }

            @Override
            public int getUnreadCount() {
                return mcApp.localDB.uiGetNoticeUnread();
            }

            @Override
            public boolean setLastMsg(IMMessage message) {
                return false;
            }

            @Override
            public void setMsgStatus(MsgStatusEnum status) {

            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public Map<String, Object> getExtension() {
                return null;
            }

            @Override
            public void setExtension(Map<String, Object> extension) {

            }
        };
        return recentContact;
    }

    /**
     * Presents the exchange conversation with notice.title as the display name. It always reports
     * read status and an unread count of 0, and every setter ignores its input.
     */
    public static RecentContact getExchangeContact(final ModNotice notice) {
        RecentContact exchangeContact = new RecentContact() {
            @Override
            public String getContactId() {
                return exchangeId;
            }

            @Override
            public String getFromAccount() {
                return exchangeId;
            }

            @Override
            public String getFromNick() {
                return notice.title;
            }

            @Override
            public SessionTypeEnum getSessionType() {
                return SessionTypeEnum.System;
            }

            @Override
            public MsgTypeEnum getMsgType() {

                return MsgTypeEnum.custom;
            }

            @Override
            public MsgStatusEnum getMsgStatus() {
                return MsgStatusEnum.read;
            }

            @Override
            public String getContent() {
                return notice.content;
            }

            @Override
            public long getTime() {
                return notice.time;
            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public Map<String, Object> getExtension() {
                return null;
            }

            @Override
            public void setExtension(Map<String, Object> extension) {

            }

            @Override
            public String getRecentMessageId() {
                return null;
            }

            @Override
            public boolean setLastMsg(IMMessage message) {
                return false;
            }

            @Override
            public void setMsgStatus(MsgStatusEnum status) {

            }

            @Override
            public void setTag(long tag) {

            }

            @Override
            public long getTag() {
                return 0;
            }

            @Override
            public int getUnreadCount() {
                return 0;
            }
        };
        return exchangeContact;
    }

    /**
     * 删除本地名片；关系状态为"05"且网络不可用或云信未登录时不删除，返回false
     */
    public static boolean uiDeleteRelationCard(ModCard card) {
        Log.i("uiDeleteCard", "card==" + card);
        boolean flag = true;
        // A null card deletes nothing and returns true.
        if (card != null) {
            // Only a relation stored for card.cid whose status is "05" can block deletion; a
            // missing relation or any other status goes straight to uiDeleteCard.
            ModCardRelation cardRelation = mcApp.localDB.getHandCardRelation(card.cid);
            if (cardRelation != null) {
                if (cardRelation.status.equals("05"))
                {
                    // Blocked when the network is unavailable or the NIM client status is anything
                    // other than LOGINED.
                    if(  !UsefulApi.isNetAvailable(mcApp)||!(NIMClient.getStatus()== StatusCode.LOGINED))
                    {
                        flag=false;
                    }
                }
            }
            Log.i("uiDeleteCard", "delete==" + flag);
            if(!flag)
            {
                // Returning here skips uiDeleteCard, so the card stays in the local DB and the
                // caller sees false.
                return flag;
            }
            mcApp.localDB.uiDeleteCard(card);
        }
        return flag;
    }

    /**
     * 删除云信好友
     */
    public static void deleteFriend(String accountId) {
        if (accountId != null) {
            // The deletion is asynchronous, and every outcome is only logged, so this method gives
            // its caller no result. A null accountId is skipped without a call.
            NIMClient
                    .getService(FriendService.class)
                    .deleteFriend(accountId)// accountId为待删除好友的云信ID
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            Log.i("addToBlack", "deleteFriend成功");


                        }

                        @Override
                        public void onFailed(int code) {
                            Log.i("addToBlack", "deleteFriend失败");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Log.i("addToBlack", "deleteFriendthrowable");
                        }
                    });
        }
    }


    /**
     * //AR 本地生成修改联系方式提醒Notice并通知监听者
     */
    public static void sendChangeContactNotice() {
        // The notice is built from string fields: the time is the current epoch millis as a
        // decimal string and the type is "3".
        HashMap<String, String> msg = new HashMap<>();
        msg.put("title", "修改联系方式提醒");//标题
        msg.put("content", "您已修改了登录的手机号，还未修改自己的联系方式\r\n" + "修改成功后,已交换联系方式的好友能查看到您的新手机号码");
        msg.put("time", String.valueOf(System.currentTimeMillis()));
        msg.put("type", String.valueOf(3));
        ModNotice notice = ModNotice.setNotice(msg);
        // The insert comes before onLocal, so a listener that reloads from the local DB finds the
        // new notice.
        mcApp.localDB.safePutOne_without_sync(notice);//insert

        // With no listener registered, the notice is still stored and only the notification is
        // skipped.
        if (mcApp.noticeListener != null) {
            mcApp.noticeListener.onLocal();
        }
    }

    /**
     * //AR 从Notice查Recent，看是否导入
     */
    public static boolean checkSystemRecentImport() {
        // The notice conversation is looked up as the P2P session that importRecentSessions made.
        if (NIMClient.getService(MsgService.class).queryRecentContact(sysNoticeId, SessionTypeEnum.P2P) != null) {
            return true;//已导入
        } else {
            return false;//未导入
        }
    }

    /**
     * Reads the tag held by the SDK's stored P2P entry for systemId, not the tag of the contacts
     * built above.
     */
    public static long getRecentTag(String systemId) {
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContact(systemId, SessionTypeEnum.P2P);

        // Throws if no P2P entry exists for systemId; call checkSystemRecentImport first.
        return recent.getTag();
    }

    /**
     * //AR 导入系统通知和交换名片会话到Recent
     */
    public static void importRecentSessions() {
        List<Pair<String, SessionTypeEnum>> sessions = new ArrayList<Pair<String, SessionTypeEnum>>();
        // Imported as P2P sessions, the type the lookups above query.
        sessions.add(new Pair<>(sysNoticeId, SessionTypeEnum.P2P));
        sessions.add(new Pair<>(exchangeId, SessionTypeEnum.P2P));
        // The import is asynchronous and all three callbacks ignore the outcome, so
        // checkSystemRecentImport may still return false until the SDK finishes.
        NIMClient.getService(MsgService.class)
                .importRecentSessions(sessions)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

}
