/*
 * Shows the management screen for one chat team tied to a meeting: its name, a grid of members,
 * links to all members and meeting details, a mute switch, clearing history and quitting. initData
 * reads the team id and meeting ids from the launching Intent, loads the team from the SDK, then
 * calls requestMembers, which fills memberAccounts and teamCards and rebuilds the grid through
 * updateTeamMemberDataSource. Team and member observers are registered in initData and removed in
 * onDestroy, and member changes trigger requestMembers again. Adding members goes through
 * toAddMemberActivity, and for team type "2" first through requestMessages, which gathers accounts
 * from other type "2" teams of the same meeting. The fields count, mainTeamId and
 * mOtherGroupCheckIds hold that gathering state between asynchronous callbacks.
 */
package cn.meldetro.app.meeting.nimui.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.MeetingCardDetail;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.nimui.TeamManagerUtility;
import cn.meldetro.app.meeting.nimui.addmember.AddMembersActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.UserPreferences;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialog;
import com.netease.nim.uikit.common.ui.widget.SwitchButton;
import com.netease.nim.uikit.team.adapter.TeamMemberAdapter;
import cn.meldetro.app.nimchat.nimui.view.TeamInfoGridView;
import com.netease.nim.uikit.team.viewholder.TeamMemberHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群资料
 */
public class TeamManagerInfoActivity extends MCBaseActivity implements View.OnClickListener, TeamMemberHolder.TeamMemberHolderEventListener,
        TeamMemberAdapter.AddMemberCallback, TeamMemberAdapter.RemoveMemberCallback,
        TAdapterDelegate, SwitchButton.OnChangedListener {
    // 申请的requestCode
    public static final int requestCode = 1001;
    /**
     * Row views filled in initData by TeamManagerUtility; the two rows set up with setButton are
     * later recognised in onClick by their Integer tag.
     */
    private LinearLayout messageNotify;
    private LinearLayout allMembers;
    private LinearLayout meetDetail;

    private Button dismissTeam;
    private Button clearChattingHistory;

    // view
    private TeamInfoGridView gridView;
    // model
    private Team team;
    /**
     * Team id from the launching Intent; every SDK query, observer match and outgoing Intent in
     * this screen keys on it.
     */
    private String teamId;
    //机构修改会议获取，判断是否是机构用户
    private String meetshowenrollinfo;
    private String meetid;
    private String meetcreateid;
    /**
     * Both activity-side member caches below are rebuilt only inside requestMembers' callback:
     * memberAccounts includes the owner at index 0, while teamCards holds only the non-owner
     * accounts.
     */
    private List<TeamMember> members;
    private List<TeamMemberAdapter.TeamMemberItem> dataSource;
    private TeamMemberAdapter adapter;
    private List<String> memberAccounts = new ArrayList<>();
    /**
     * Read from the team's JSON extension under NimUIKit.JsonTeamTypeKey; the value "2" hides the
     * rename arrow, disables renaming and routes adding members through requestMessages.
     */
    private String teamType = "1";
    /**
     * Account of the member whose type is Owner, set on each successful requestMembers and
     * inserted at the front of memberAccounts.
     */
    private String creatorId = "";//群主id

    //标签控件
    private TextView teamName;
    private ImageView right_image;
    private TextView mTitle;
    private ImageView mBack;
    private TextView mRight;
    //修改群名后，被修改群名称控件显示
    Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            for (Team team : teams) {
                if (teamId.equals(team.getId())) {
                    teamName.setText(team != null ? team.getName() : "");
                }
            }
        }
    };
    // 群成员变化观察者
    private Observer<List<TeamMember>> memberUpdateObserver = new Observer<List<TeamMember>>() {
        @Override
        public void onEvent(List<TeamMember> members) {
            requestMembers(); // 查询一次群成员
        }
    };
    //群成员删除观察者
    private Observer<TeamMember> memberRemoveObserver = new Observer<TeamMember>() {
        @Override
        public void onEvent(TeamMember member) {
            requestMembers(); // 查询一次群成员
        }
    };
    /**
     * teamCards feeds the label used when quitting and when adding members to a team whose type is
     * not "2".
     */
    private ArrayList<String> teamCards = new ArrayList<>();//群显示成员id
    private ArrayList<String> mainTeamId = new ArrayList<>();//同一会议主类型小群id
    private ArrayList<String> mOtherGroupCheckIds = new ArrayList<>();//同一会议同一主类型的所有小群成员
    /**
     * Counts completed member fetches in requestMessages; toAddMemberActivity resets it to 0 along
     * with the two lists above.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_manager_info_activity);
    }

    @Override
    public void initViews() {
        dataSource = new ArrayList<>();
        allMembers = (LinearLayout) findViewById(R.id.all_members);
        meetDetail = (LinearLayout) findViewById(R.id.meet_detail);
        messageNotify = (LinearLayout) findViewById(R.id.message_notify);

        gridView = (TeamInfoGridView) findViewById(R.id.nim_team_member_grid_view);

        dismissTeam = (Button) findViewById(R.id.dismiss_team);

        clearChattingHistory = (Button) findViewById(R.id.clear_chatting_history);

        adapter = new TeamMemberAdapter(this, dataSource, this, this, this);

        adapter.setEventListener(this);
        gridView.setAdapter(adapter);

        findViewById(R.id.teamName_area).setOnClickListener(this);

        teamName = (TextView) findViewById(R.id.teamName);
        right_image = (ImageView) this.findViewById(R.id.right_drawable);

        mTitle = (TextView) findViewById(com.jaeger.library.R.id.title);
        mBack = (ImageView) findViewById(R.id.back);
        mRight =(TextView) findViewById(R.id.edit);
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        dismissTeam.setOnClickListener(this);

        clearChattingHistory.setOnClickListener(this);

        mTitle.setText("群管理");
        mBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // All four extras may be absent; a null teamId makes queryTeamBlock's result the only
        // guard, since team is checked for null below.
        teamId = getIntent().getStringExtra("teamId");
        meetid = getIntent().getStringExtra("meetid");
        meetcreateid = getIntent().getStringExtra("meetcreateid");
        meetshowenrollinfo = getIntent().getStringExtra("meetshowenrollinfo");
        team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if (team != null) {
            teamType = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey);
        }

        // A missing team shows a member count of 0 here.
        TeamManagerUtility.setButton(meetid, team, allMembers, getString(R.string.all_team_members) + "(" + (team != null ? team.getMemberCount() : 0) + ")", this);
        TeamManagerUtility.setButton(meetid, team, meetDetail, getString(R.string.nim_meet_detail), this);
        TeamManagerUtility.setManagerItem(this, messageNotify, R.string.nim_message_nofity, R.string.chat_black_user_explain, this);

        if (team != null) {
            teamType = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey);
        }
        Log.i("TeamManagerInfoActivity", "teamId=" + teamId + "meetid=" + meetid + "teamType=" + teamType);
        // Only the exact string "2" hides the arrow; any other value, including the default "1",
        // leaves it visible.
        if (teamType.equals("2")) {
            right_image.setVisibility(View.GONE);
        } else {
            right_image.setVisibility(View.VISIBLE);
        }

        teamName.setText(team != null ? team.getName() : "");


        // Members are requested before observers are registered, so changes pushed in between are
        // picked up only by the next fetch.
        requestMembers();//请求群成员
        registerObservers(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        registerObservers(false);
    }

    /**
     * Rebuilds the grid from memberAccounts, capping the member tiles so the grid shows at most 16
     * cells. With 20 accounts and invite mode All, maxcount is 15, so 15 member tiles plus one ADD
     * tile are shown; with any other invite mode 16 member tiles and no ADD tile appear.
     */
    private void updateTeamMemberDataSource() {

        dataSource.clear();
        int count = 0;
        int maxcount = 16;
        // 添加
        if (team.getTeamInviteMode() == TeamInviteModeEnum.All) {
            maxcount = 15;
        }
        String identity=null;
        // 成员
        for (String account : memberAccounts) {
            // count keeps rising past maxcount, but only the first maxcount accounts, starting
            // with the owner, become tiles.
            if (count < maxcount) {
                dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.NORMAL, teamId, account, identity));
            }
            count++;
        }

        // 添加
        if (team.getTeamInviteMode() == TeamInviteModeEnum.All) {
            // The ADD tile is appended last so it always follows the visible members.
            dataSource.add(new TeamMemberAdapter.TeamMemberItem(TeamMemberAdapter.TeamMemberItemTag.ADD, null, null, null));
        }
        adapter.notifyDataSetChanged();

        //刷新群人数，查看全部成员显示
        team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        TeamManagerUtility.setButton(meetid, team, allMembers, getString(R.string.all_team_members) + "(" + team.getMemberCount() + ")", this);
    }

    @Override
    public void onClick(View v) {
        // First dispatch by view id covers the back button, clearing history, quitting and
        // renaming.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clear_chatting_history:
                final EasyAlertDialog dialog = new EasyAlertDialog(TeamManagerInfoActivity.this);
                dialog.setMessage(getString(R.string.main_msg_list_delete_chatting));
                dialog.addNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addPositiveButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showShortToast(R.string.clear_all_chat_history);
                        // Clears local history for this team session and records a
                        // "CLEAR_CHAT_HISTORY" flag in UserPreferences for other screens to read.
                        NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);
                        UserPreferences.saveBoolean("CLEAR_CHAT_HISTORY", true);
                        dialog.dismiss();

                    }
                });
                dialog.show();
                break;
            case R.id.dismiss_team:
                // Only the positive button leads to quitTeam; the cancel path passes no listener,
                // so the dialog just closes.
                showDialog(R.string.common_dialog_title_text, // title
                        R.string.quite_chat_notice, // message
                        null,
                        null,
                        R.string.common_dialog_sure_text, // ok
                        R.string.search_cancel, // cancel
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        quitTeam();
                                        break;
                                }
                            }
                        },
                        null
                );
                break;
            case R.id.teamName_area:
                // Renaming requires a team type other than "2" and the team's update mode All;
                // otherwise type "2" does nothing and other types show a refusal toast.
                if (!teamType.equals("2")) {
                    if (team.getTeamUpdateMode() == TeamUpdateModeEnum.All) {
                        Intent modify = new Intent(TeamManagerInfoActivity.this, ModifyTeamNameActivity.class);
                        modify.putExtra("teamId", team.getId());
                        modify.putExtra("meetid", meetid);
                        startActivity(modify);
                    } else {
                        Toast.makeText(TeamManagerInfoActivity.this, "主办方不允许修改该群名称!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
        // Second dispatch goes by the view's Integer tag rather than its id, so rows tagged with
        // R.id.all_members or R.id.meet_detail open the member list or the meeting detail screen
        // after the id switch above finds no match.
        Object tagbtn = v.getTag();
        if (tagbtn instanceof Integer) {
            switch (((Integer) tagbtn).intValue()) {
                case R.id.all_members:
                    Intent settingD=new Intent(TeamManagerInfoActivity.this,TeamMemberActivity.class);
                    Log.i("onAttendeeClick","settingD"+settingD);
                    settingD.putExtra("meetid",meetid);
                    settingD.putExtra("teamId",teamId);
                    settingD.putExtra("meetshowenrollinfo",meetshowenrollinfo);
                    startActivity(settingD);
                    break;
                case R.id.meet_detail:
                    Intent detail = new Intent(TeamManagerInfoActivity.this, MeetDetailActivity.class);
                    // comFrom 4 and show_chat true tell MeetDetailActivity where it was opened
                    // from and that messaging attendees is offered.
                    detail.putExtra("comFrom", 4);
                    detail.putExtra("meetcreateid", meetcreateid);
                    detail.putExtra("show_chat", true);//是否支持发消息给参会人
                    detail.putExtra("meetId", meetid);
                    Log.i("onMeetDetailClick", "meetId" + meetid + "meetcreateid=" + meetcreateid);
                    startActivity(detail);
                    break;
            }
        }

    }

    /**
     * Builds the group label from teamCards minus the current user, then leaves the team through
     * the SDK. Only on success is the label sent to the server with editGroupLabel; the toast and
     * finish run at once without waiting for that HTTP reply, whose result is only used to close
     * the loading indicator on the UI thread.
     */
    public void quitTeam() {
        final Label label = initLabel();
        // XmlHolder's user_id is compared as a string because uidarr stores account strings;
        // remove takes out only the first matching entry.
        if (label.uidarr.contains(String.valueOf(XmlHolder.getUser().user_id))) {
            label.uidarr.remove(String.valueOf(XmlHolder.getUser().user_id));
        }
        NIMClient.getService(TeamService.class).quitTeam(teamId)
                .setCallback(new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        mcApp.httpUtil.editGroupLabel(label, new SameExecute.HttpBack<RtBase>() {
                            @Override
                            public void onHttpBack(final RtBase rt, final int code, String info) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingProgress();
                                        if (rt != null) {
                                            if (rt.result == 0) {
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        Toast.makeText(TeamManagerInfoActivity.this, "退群成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    @NonNull
    private Label initLabel() {
        Label label = new Label();
        label.nameChange = false;
        label.groupid = team.getId();
        label.labelname = team.getName();
        label.meetid = meetid;
        label.labelid = NimUIKit.getTeamValue(team, NimUIKit.JsonTagId);
        label.uidarr = new ArrayList<>();
        label.uidarr.addAll(teamCards);//添加标签时群成员id
        label.type = "2";
        label.show = "";
        return label;
    }

    /**
     * The same observer instances are passed for both register and unregister, which the SDK needs
     * to match and remove them.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberUpdate(memberUpdateObserver, register);
        NIMClient.getService(TeamServiceObserver.class).observeMemberRemove(memberRemoveObserver, register);
    }

    @Override
    public void onHeadImageViewClick(String account) {
        // Member cards open only when the meeting's meetshowenrollinfo is exactly "1"; otherwise a
        // toast is shown.
        if (meetshowenrollinfo != null && meetshowenrollinfo.equals("1")) {
            Intent recentcontacts = new Intent(TeamManagerInfoActivity.this, MeetingCardDetail.class);
            recentcontacts.putExtra("yxuid", account);
            // For an account such as "abc_hyt", enrolluid becomes "abc" and publisher is true;
            // accounts without "_hyt" pass unchanged with publisher false.
            recentcontacts.putExtra("enrolluid", account.replace("_hyt", ""));
            recentcontacts.putExtra("meetid", meetid);
            recentcontacts.putExtra("publisher", account.contains("_hyt"));
            recentcontacts.putExtra("page", "chat");
            recentcontacts.putExtra("meetshowenrollinfo", meetshowenrollinfo);
            startActivity(recentcontacts);
        } else {
            Toast.makeText(this, getResources().getString(R.string.close_see), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddMember() {
        // Type "2" teams first collect members from related teams asynchronously; other types open
        // the add screen straight away with teamCards.
        if (teamType.equals("2")) {
            requestMessages();
        } else {
            toAddMemberActivity();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return TeamMemberHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return false;
    }

    // 请求群成员
    private void requestMembers() {
        // Fetches through TeamDataCache, and the result is used only when the fetch succeeds and
        // returns at least one member; otherwise the previous lists and grid stay as they were.
        TeamDataCache.getInstance().fetchTeamMemberList(this.teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result) {
                if (success) {
                    if (result != null && !result.isEmpty()) {
                        memberAccounts.clear();
                        teamCards.clear();
                        for (TeamMember member : result) {
                            if (member.getType() == TeamMemberType.Owner) {//群主
                                String creator = member.getAccount();
                                creatorId = creator;
                            } else {
                                memberAccounts.add(member.getAccount());
                                teamCards.add(member.getAccount());
                            }
                        }
                        // Placing the owner at index 0 makes the owner the first grid tile, since
                        // updateTeamMemberDataSource takes accounts in list order.
                        memberAccounts.add(0, creatorId);//群主排序至第一
                        updateTeamMemberDataSource();
                    }
                }
            }
        });
    }

    @Override
    public void onRemoveMember(String account) {
        Intent membersd = new Intent(TeamManagerInfoActivity.this, TeamMemberActivity.class);
        membersd.putExtra("teamId", teamId);
        membersd.putExtra("meetid", meetid);
        membersd.putExtra("modetype", 3);
        startActivity(membersd);
    }

    /**
     * Lists all the user's teams and keeps the ids of those whose meetid extension equals this
     * meetid and whose type extension is "2", then removes the current team. Each remaining team's
     * members, except accounts containing "_hyt", are added to mOtherGroupCheckIds, and the add
     * screen opens after the last fetch reports back. Failure of the team list query, or no other
     * matching teams, opens the add screen directly.
     */
    private void requestMessages() {
        NIMClient.getService(TeamService.class).queryTeamList()
                .setCallback(new RequestCallback<List<Team>>() {
                    @Override
                    public void onSuccess(List<Team> result) {
                        for (Team team : result) {
                            String jmeetid = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamMeetidKey);
                            String maintype = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey);
                            Log.i("queryRecentContacts", "jmeetid=" + jmeetid + "meetid=" + meetid + "maintype=" + maintype + "team.getId" + team.getId() + "team.getExtension()=" + team.getExtServer());
                            // meetid is checked for null first, and jmeetid and maintype are
                            // dereferenced without a check, so the extension values are expected
                            // to be non-null for every team.
                            if (meetid != null && jmeetid.equals(meetid) && maintype.equals("2")) {
                                mainTeamId.add(team.getId());
                            }
                        }
                        // remove drops only the first occurrence of teamId from the list.
                        mainTeamId.remove(teamId);//去掉当前团队id，不查询
                        if (mainTeamId.size() > 0) {
                            for (String id : mainTeamId) {
                                TeamDataCache.getInstance().fetchTeamMemberList(id, new SimpleCallback<List<TeamMember>>() {
                                    @Override
                                    public void onResult(boolean success, List<TeamMember> members) {
                                        // count tracks how many fetch callbacks have finished.
                                        // With two other teams, the first callback finds count 0,
                                        // which is not 1, so count becomes 1; the second finds
                                        // count 1 equal to size minus 1 and opens the add screen.
                                        if (count < mainTeamId.size()) {
                                            // A null member list, as on a failed fetch, still
                                            // counts toward completion, so one failure does not
                                            // stop the add screen from opening.
                                            if (members != null) {
                                                for (TeamMember teamMember : members) {
                                                    if (!teamMember.getAccount().contains("_hyt")) {
                                                        mOtherGroupCheckIds.add(teamMember.getAccount());
                                                    }
                                                }
                                            }
                                            if (count == mainTeamId.size() - 1) {
                                                toAddMemberActivity();
                                            } else {
                                                count++;
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            toAddMemberActivity();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        toAddMemberActivity();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        toAddMemberActivity();
                    }
                });
    }

    /**
     * Builds the same kind of label as initLabel but fills uidarr from mOtherGroupCheckIds for
     * type "2" and teamCards otherwise, then opens the add-members screen with requestCode.
     */
    private void toAddMemberActivity() {
        Label label = new Label();
        label.nameChange = false;
        label.groupid = team.getId();
        label.labelname = team.getName();
        label.meetid = meetid;
        label.labelid = NimUIKit.getTeamValue(team, NimUIKit.JsonTagId);
        label.uidarr = new ArrayList<>();
        //打标签
        if (teamType.equals("2")) {
            label.uidarr.addAll(mOtherGroupCheckIds);//添加标签时群成员id
        } else {
            label.uidarr.addAll(teamCards);//添加标签时群成员id
        }
        label.type = "2";
        label.show = "";
        AddMembersActivity.showGroupAddMembers(label, this, requestCode);
        // Clearing the gathered ids and resetting count afterwards lets the next onAddMember start
        // collecting from empty state.
        mainTeamId.clear();
        mOtherGroupCheckIds.clear();
        count = 0;
    }


    @Override
    public void OnChanged(View v, boolean checkState) {
        // The switch is identified by its Integer tag, as set up with setManagerItem for
        // messageNotify; checkState true mutes the team and false unmutes it.
        Object tagCheck = v.getTag();
        if (tagCheck instanceof Integer) {
            switch (((Integer) tagCheck).intValue()) {
                case R.id.message_notify:
                    NIMClient.getService(TeamService.class).muteTeam(teamId, checkState);
                    break;
            }
        }

    }

    /**
     * Reads the mute flag from the Team loaded in initData or refreshed in
     * updateTeamMemberDataSource, not from a fresh SDK query.
     */
    public boolean isMessageNotify() {
        return team.mute();
    }

}
