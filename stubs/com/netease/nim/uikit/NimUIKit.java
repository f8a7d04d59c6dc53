// Stand-in for the NetEase UI kit (written from this app's calls): opens the kit's chat screens and keeps the app's listeners and filters for them.
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.team.AttendeeEventListener;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

public class NimUIKit extends com.netease.nim.uikit.api.NimUIKit {
    public static final String JsonTeamMeetidKey = "meetid";
    public static final String JsonTeamTypeKey = "teamtype";
    public static final String JsonTagId = "tagid";
    private static final String PUBLISHER_SUFFIX = "_hyt";

    private static SessionEventListener sessionListener;
    private static AttendeeEventListener attendeeEventListener;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null, null);
    }

    public static void startP2PSession(Context context, String account, IMMessage anchor, Bundle extras) {
        startChatting(context, account, SessionTypeEnum.P2P, null, anchor, extras);
    }

    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null, null);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor, Bundle extras) {
        startChatting(context, tid, SessionTypeEnum.Team, null, anchor, extras);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType, SessionCustomization customization,
                                     IMMessage anchor, Bundle extras) {
        Class<?> screen = sessionType == SessionTypeEnum.Team ? TeamMessageActivity.class : P2PMessageActivity.class;
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, id);
        intent.putExtra(P2PMessageActivity.EXTRA_TYPE, sessionType);
        intent.putExtra(P2PMessageActivity.EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(P2PMessageActivity.EXTRA_ANCHOR, anchor);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getTeamValue(Team team, String key) {
        if (team == null || TextUtils.isEmpty(team.getExtension())) {
            return "";
        }
        try {
            JSONObject extension = JSON.parseObject(team.getExtension());
            Object value = extension != null ? extension.get(key) : null;
            return value != null ? value.toString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String transformYxuid(String uid) {
        return uid == null || uid.endsWith(PUBLISHER_SUFFIX) ? uid : uid + PUBLISHER_SUFFIX;
    }

    public static String getHost() {
        return getContext() != null ? getContext().getPackageName() : "";
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getTipMsgViewHolder() {
        return tipMsgViewHolder;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setAttendeeEventListener(AttendeeEventListener listener) {
        attendeeEventListener = listener;
    }

    public static AttendeeEventListener getAttendeeEventListener() {
        return attendeeEventListener;
    }

    /**
     * The filters are only stored here and nothing reads them, while the real kit checks them
     * before forwarding or revoking a message.
     */
    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }
}
