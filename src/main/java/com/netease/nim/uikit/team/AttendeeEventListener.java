package com.netease.nim.uikit.team;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/** Clicks in a meeting's chat screens that open the app's meeting and member pages. */
public interface AttendeeEventListener {
    /**
     * The account, meeting fields, recent contact and chat type are passed straight through from
     * the chat screen.
     */
    void onAttendeeClick(Context context, String account, String meetids, String meetshowenrollinfo, RecentContact recentcontact, String chatType);

    void onSettingClick(Context context, String teamId, String meetid);

    void onMeetDetailClick(Context context, String teamId, String meetid);
}
