/*
 * Lists the chat groups that belong to one meeting and opens a group's chat when its row is
 * tapped. initViews builds the list and its click handler, then initData reads the meeting id from
 * the intent and fills the adapter from the NIM SDK's team list. A team is kept only when the
 * meeting id stored in its custom fields equals this page's id.
 */
package cn.meldetro.app.meeting.nimui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.nimui.adapter.ManageGroupAdapter;
import cn.meldetro.app.meeting.nimui.models.TeamLabel;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议群组："meetid"会议的各个群，点击进入群聊。
 */
public class ManageGroupActivity extends MCBaseActivity {
    /**
     * Starts as "" so the equals call in getTeamAllLabel always has a receiver, even when no
     * "meetid" extra was passed.
     */
    private String meetid = "";
    private ManageGroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_group);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        CommonTopView topView = (CommonTopView) findViewById(R.id.manage_group_title);
        topView.setTitle(R.string.manage_group_title);
        topView.setGoBackVisible(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.manage_group_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ManageGroupAdapter(this);
        // The row's groupid holds the team id, so a tap opens that team's chat session.
        mAdapter.setOnClickListenter((position, label) -> NimUIKit.startTeamSession(this, label.groupid));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Only a non-null extra replaces the default, so a missing extra keeps meetid as "".
        if (getIntent().getStringExtra("meetid") != null) meetid = getIntent().getStringExtra("meetid");
        getTeamAllLabel(true);
    }

    public String getMeetId() {
        return meetid;
    }

    //本会议的群组，从云信的群列表中按会议id取出
    public void getTeamAllLabel(boolean refresh) {
        // Builds a fresh list on every call and hands all of it to the adapter, so the adapter
        // created in initViews must already exist.
        List<TeamLabel.Data> labels = new ArrayList<>();
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            if (!meetid.equals(NimUIKit.getTeamValue(team, NimUIKit.JsonTeamMeetidKey))) continue;
            TeamLabel.Data label = new TeamLabel.Data();
            label.groupid = team.getId();
            label.labelname = team.getName();
            label.meetid = meetid;
            label.labelid = NimUIKit.getTeamValue(team, NimUIKit.JsonTagId);
            label.teamType = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey);
            // The member count is stored as text; for example, a team of 12 members gives "12".
            label.usercount = String.valueOf(team.getMemberCount());
            labels.add(label);
        }
        mAdapter.updateData(labels);
    }
}
