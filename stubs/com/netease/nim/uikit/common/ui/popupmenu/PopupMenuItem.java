// Stand-in for the NetEase UI kit (written from this app's calls): one entry of a session's popup menu.
package com.netease.nim.uikit.common.ui.popupmenu;

import android.content.Context;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class PopupMenuItem {
    private final Context context;
    private final int tag;
    private final String title;
    private final String sessionId;
    private final SessionTypeEnum sessionTypeEnum;

    public PopupMenuItem(Context context, int tag, String title, String sessionId, SessionTypeEnum sessionTypeEnum) {
        this.context = context;
        this.tag = tag;
        this.title = title;
        this.sessionId = sessionId;
        this.sessionTypeEnum = sessionTypeEnum;
    }

    public Context getContext() {
        return context;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionTypeEnum() {
        return sessionTypeEnum;
    }
}
