// Stand-in for the NetEase UI kit (written from this app's calls): the chat screen of a team, with buttons to the team's meeting pages.
package com.netease.nim.uikit.session.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

import cn.meldetro.activity.R;

public class TeamMessageActivity extends P2PMessageActivity {
    private String meetid;
    private String meetshowenrollinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        meetid = NimUIKit.getTeamValue(NIMClient.getService(TeamService.class).queryTeamBlock(sessionId), NimUIKit.JsonTeamMeetidKey);
        meetshowenrollinfo = getIntent().getStringExtra("meetshowenrollinfo");
        View teamInfo = findViewById(R.id.nim_kit_message_team_info);
        teamInfo.setVisibility(NimUIKit.getAttendeeEventListener() != null ? View.VISIBLE : View.GONE);
        teamInfo.setOnClickListener(v -> NimUIKit.getAttendeeEventListener().onAttendeeClick(this, sessionId, meetid, meetshowenrollinfo,
                NIMClient.getService(MsgService.class).queryRecentContact(sessionId, SessionTypeEnum.Team), "0"));
        View meetDetail = findViewById(R.id.nim_kit_message_meet_detail);
        meetDetail.setVisibility(NimUIKit.getAttendeeEventListener() != null && !TextUtils.isEmpty(meetid) ? View.VISIBLE : View.GONE);
        meetDetail.setOnClickListener(v -> NimUIKit.getAttendeeEventListener().onMeetDetailClick(this, sessionId, meetid));
    }

    @Override
    protected void onAvatarClicked(IMMessage message) {
        if (NimUIKit.getSessionListener() != null) {
            NimUIKit.getSessionListener().onAvatarClicked(this, message, meetid, meetshowenrollinfo);
        }
    }
}
