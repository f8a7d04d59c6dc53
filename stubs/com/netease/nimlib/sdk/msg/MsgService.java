// Stand-in for the NetEase IM SDK (written from this app's calls).
package com.netease.nimlib.sdk.msg;

import android.util.Pair;

import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Messages and recent contacts kept in memory for the run, in one store per account; the signed-in
 * account's store is the one read and written. A message sent is stored at once, its session's
 * recent contact takes it as the last message, and the observers hear of both. Sent while signed
 * in, it also reaches the store of the account it is for (each member, for a team), which shows it
 * once that account signs in. A message from another account counts as unread unless its session
 * is being viewed.
 */
public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";
    private static final String ALL = "all";

    private final Map<String, List<IMMessage>> messagesOf = new HashMap<>();
    private final Map<String, Map<String, RecentContact>> recentsOf = new HashMap<>();
    private final List<IMMessageFilter> filters = new ArrayList<>();
    private String chatting = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    private static String key(String id, SessionTypeEnum type) {
        return type + "/" + id;
    }

    private List<IMMessage> messages() {
        return messages(Local.account);
    }

    private List<IMMessage> messages(String account) {
        return messagesOf.computeIfAbsent(String.valueOf(account), k -> new ArrayList<>());
    }

    private Map<String, RecentContact> recents() {
        return recents(Local.account);
    }

    private Map<String, RecentContact> recents(String account) {
        return recentsOf.computeIfAbsent(String.valueOf(account), k -> new LinkedHashMap<>());
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Local.parser = parser;
    }

    public void registerIMMessageFilter(IMMessageFilter filter) {
        filters.add(filter);
    }

    public void setChattingAccount(String account, SessionTypeEnum type) {
        chatting = account;
        chattingType = type;
        if (!ALL.equals(account) && !MSG_CHATTING_ACCOUNT_NONE.equals(account)) clearUnreadCount(account, type);
    }

    /**
     * The SDK sends through its server and reports the outcome later, once the server answers; in
     * this stub the status is set and the observers are called before this method returns.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        boolean online = Local.status == StatusCode.LOGINED;
        message.setStatus(online ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (!messages().contains(message)) Local.notify(observe().recent, Collections.singletonList(keep(Local.account, message)));
        Local.notify(observe().status, message);
        if (online) deliver(message);
        return new InvocationFuture<>(online ? 200 : 1000, null);
    }

    /** A copy of the message for each account it is for: the other side of a one-to-one chat, or the team's members. */
    private void deliver(IMMessage message) {
        List<String> to = new ArrayList<>();
        if (message.getSessionType() != SessionTypeEnum.Team) to.add(message.getSessionId());
        else NIMClient.getService(TeamService.class).queryMemberList(message.getSessionId()).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                if (members != null) for (TeamMember m : members) to.add(m.getAccount());
            }
        });
        String session = message.getSessionType() == SessionTypeEnum.Team ? message.getSessionId() : Local.account;
        for (String account : to) if (!account.equals(Local.account)) keep(account, message.copyFor(session));
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        for (IMMessageFilter f : filters) if (f.shouldIgnore(message)) return new InvocationFuture<>(200, null);
        RecentContact recent = keep(Local.account, message);
        if (notify) {
            Local.notify(observe().receive, Collections.singletonList(message));
            Local.notify(observe().recent, Collections.singletonList(recent));
        }
        return new InvocationFuture<>(200, null);
    }

    /** Keeps the message in the account's store; it counts unread there when it came from elsewhere and is not in view. */
    private RecentContact keep(String account, IMMessage m) {
        messages(account).add(m);
        String k = key(m.getSessionId(), m.getSessionType());
        RecentContact recent = recents(account).get(k);
        if (recent == null) recents(account).put(k, recent = new Recent(m.getSessionId(), m.getSessionType()));
        recent.setLastMsg(m);
        boolean viewed = Objects.equals(account, Local.account)
                && (ALL.equals(chatting) || (m.getSessionId().equals(chatting) && m.getSessionType() == chattingType));
        if (recent instanceof Recent && !Objects.equals(m.getFromAccount(), account) && !viewed
                && (m.getConfig() == null || m.getConfig().enableUnreadCount)) ((Recent) recent).unread++;
        return recent;
    }

    public void updateIMMessage(IMMessage message) {
        for (int i = 0; i < messages().size(); i++) {
            if (messages().get(i).getUuid().equals(message.getUuid())) messages().set(i, message);
        }
        RecentContact recent = recents().get(key(message.getSessionId(), message.getSessionType()));
        if (recent != null && message.getUuid().equals(recent.getRecentMessageId())) recent.setLastMsg(message);
        Local.notify(observe().status, message);
    }

    public InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum type) {
        List<IMMessage> result = new ArrayList<>();
        for (IMMessage m : messages()) if (m.getSessionId().equals(sessionId) && m.getSessionType() == type) result.add(m);
        return new InvocationFuture<>(200, result);
    }

    public void clearChattingHistory(String sessionId, SessionTypeEnum type) {
        messages().removeIf(m -> m.getSessionId().equals(sessionId) && m.getSessionType() == type);
    }

    public void clearChattingHistory(String sessionId, SessionTypeEnum type, boolean ignore) {
        clearChattingHistory(sessionId, type);
    }

    public void clearMsgDatabase(boolean clearRecent) {
        messages().clear();
        if (clearRecent) recents().clear();
    }

    public RecentContact queryRecentContact(String contactId, SessionTypeEnum type) {
        return recents().get(key(contactId, type));
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>(recents().values());
        result.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        return new InvocationFuture<>(200, result);
    }

    public void updateRecent(RecentContact recent) {
        recents().put(key(recent.getContactId(), recent.getSessionType()), recent);
    }

    public InvocationFuture<Void> importRecentSessions(List<Pair<String, SessionTypeEnum>> sessions) {
        List<RecentContact> added = new ArrayList<>();
        for (Pair<String, SessionTypeEnum> s : sessions) {
            String k = key(s.first, s.second);
            if (!recents().containsKey(k)) {
                recents().put(k, new Recent(s.first, s.second));
                added.add(recents().get(k));
            }
        }
        if (!added.isEmpty()) Local.notify(observe().recent, added);
        return new InvocationFuture<>(200, null);
    }

    public void deleteRecentContact2(String contactId, SessionTypeEnum type) {
        RecentContact recent = recents().remove(key(contactId, type));
        if (recent != null) Local.notify(observe().recentDeleted, recent);
    }

    /** There is no server copy of the recent contacts, so there is nothing to delete there. */
    public InvocationFuture<Void> deleteRoamingRecentContact(String contactId, SessionTypeEnum type) {
        return new InvocationFuture<>(200, null);
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (RecentContact r : recents().values()) total += r.getUnreadCount();
        return total;
    }

    public void clearUnreadCount(String contactId, SessionTypeEnum type) {
        RecentContact recent = recents().get(key(contactId, type));
        if (recent instanceof Recent && ((Recent) recent).unread > 0) {
            ((Recent) recent).unread = 0;
            Local.notify(observe().recent, Collections.singletonList(recent));
        }
    }

    private static final class Recent implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum type;
        private IMMessage last;
        private int unread;
        private long tag;
        private Map<String, Object> extension;

        Recent(String contactId, SessionTypeEnum type) {
            this.contactId = contactId;
            this.type = type;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getFromAccount() {
            return last == null ? null : last.getFromAccount();
        }

        @Override
        public String getFromNick() {
            return getFromAccount();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return type;
        }

        @Override
        public String getRecentMessageId() {
            return last == null ? null : last.getUuid();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last == null ? null : last.getMsgType();
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return last == null ? null : last.getStatus();
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            if (last != null) last.setStatus(status);
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public String getContent() {
            return last == null ? null : last.getContent();
        }

        @Override
        public long getTime() {
            return last == null ? 0 : last.getTime();
        }

        @Override
        public MsgAttachment getAttachment() {
            return last == null ? null : last.getAttachment();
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
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }

        @Override
        public boolean setLastMsg(IMMessage message) {
            last = message;
            return true;
        }
    }
}
