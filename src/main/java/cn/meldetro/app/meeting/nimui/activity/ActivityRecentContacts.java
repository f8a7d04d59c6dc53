/*
 * Shows the recent-session list for one meeting and, on every resume, reconciles the meeting's NIM
 * teams with the server's list of authorized accounts. onResume calls getAuthId, whose HTTP result
 * rebuilds authIdList and then starts requestMessages. requestMessages loads recent contacts and
 * the team list, sorts this meeting's teams by their stored type value, and dismisses all but one
 * type "3" team. It then adds welcome tips to type "2" teams and finally either dismisses the kept
 * type "3" team or hands off to managerAuthMember to add and remove its members. The team ids and
 * authIdList from that pass are shared state read later by the plus button and its popup handler.
 * All team changes are fire-and-forget, with empty callbacks.
 */
package cn.meldetro.app.meeting.nimui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.RtMeetNoticeList;
import cn.meldetro.app.meeting.nimui.models.RtAuthId;
import cn.meldetro.ctrl.http.SameExecute;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.team.mkview.RightSelectPopupWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses mcApp and the initViews/initData/rightImgBtnClick hooks from the base class, overriding the
 * hooks; onClick serves both the back and plus buttons.
 */
public class ActivityRecentContacts extends MCBaseActivity implements View.OnClickListener{
    /**
     * Created and attached in initView; getAuthId passes it the rebuilt authIdList, so it must
     * exist before the first HTTP result arrives.
     */
    RecentContactsFragment fragment;
    /**
     * Ids of teams whose stored meet id equals meetid and whose type value is "2"; rebuilt on
     * every requestMessages pass and checked by onClick to choose between the popup and
     * ManageGroupActivity.
     */
    private ArrayList<String> mainTeamId = new ArrayList<String> ();
    /**
     * Starts as a copy of mainTeamId and loses each id that also appears among recent contacts,
     * leaving the type "2" teams that get a welcome tip.
     */
    private ArrayList<String> recentTeamId = new ArrayList<String> ();
    private Team team = null;
    private TextView mTitle;
    private ImageView mBack;
    private ImageView mRight;
    private View mRightSelectMatte;
    private String enrollstatus;
    private String meetid;
    private String meetcreateid;
    private String meetshowenrollinfo;
    /**
     * NIM account derived from meetcreateid in initViews; stays empty when no creator id arrives,
     * and is appended to authIdList on each getAuthId result.
     */
    private String authId = "";
    /**
     * Id of this meeting's kept type "3" team; set during requestMessages but not reset there, so
     * a later pass that finds no such team keeps the earlier value. The popup handler empties it
     * when the user is not a member.
     */
    private String authTeamId = "";
    private RightSelectPopupWindow mRightSelectPopupWindow;
    /**
     * Type "3" team ids found in a pass, minus the last one; these are dismissed.
     */
    private ArrayList<String> authTeamIdList = new ArrayList<>();
    /**
     * Accounts that should belong to the type "3" team: the transformed authuid values from the
     * server followed by authId. The popup handler may append the user's own account before
     * creating a team.
     */
    private ArrayList<String> authIdList = new ArrayList<>();
    /**
     * Scratch lists for managerAuthMember: first the current member accounts, then the authorized
     * accounts missing from them.
     */
    private ArrayList<String> membersTeamIdList = new ArrayList<>();
    private ArrayList<String> addMembersList = new ArrayList<>();
    private String meetNoticeStr;
    /**
     * Opened in onCreate as the "MeetNotice" preferences file; getMeetNotice writes into it under
     * the meetid key.
     */
    private SharedPreferences mShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nimuikit_recent_contact_activity);
        initView();
        mShare = getSharedPreferences("MeetNotice", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the whole reconciliation on each resume, so returning from ManageGroupActivity or
        // a team session refreshes the team state.
        getAuthId();
    }

    public void initView() {
        fragment = new RecentContactsFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.mkt_recent_contacts_fragment, fragment);
        try {
            // Exceptions from the commit are printed and swallowed, so a failed commit does not
            // stop onCreate.
            transaction.commitAllowingStateLoss();
        } catch  (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        meetid = getIntent().getStringExtra("meetid");
        enrollstatus = getIntent().getStringExtra("enrollstatus");
        meetcreateid = getIntent().getStringExtra("meetcreateid");
        if (!TextUtils.isEmpty(meetcreateid)) {
            // The same transform is applied to server authuid values in getAuthId, so member
            // comparisons use one account form.
            authId = NimUIKit.transformYxuid(meetcreateid);
        }
        meetshowenrollinfo = getIntent().getStringExtra("meetshowenrollinfo");

        mTitle = (TextView) findViewById(com.jaeger.library.R.id.title);
        mBack = (ImageView) findViewById(R.id.back);
        mRight = (ImageView) findViewById(R.id.rightselectbtn);
        mRight.setImageResource(R.drawable.plusjia);
        mRightSelectMatte = findViewById(R.id.recent_rightselect_matte);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);

        // The plus button shows only when enrollstatus is exactly "3"; null or any other value
        // hides it.
        if (enrollstatus != null && enrollstatus.equals("3")) {
            mRight.setVisibility(View.VISIBLE);
        }else {
            mRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        String title;
        // The meeting is looked up in the local DB twice; a missing meeting or an empty title
        // falls back to the default list heading.
        if(mcApp.localDB.uiFindMeetingById(meetid) != null){
            title = mcApp.localDB.uiFindMeetingById(meetid).title;
        }else
            title = "";
        mTitle.setText(title.equals("")?"会话列表":title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;

            case R.id.rightselectbtn:
                // mainTeamId reflects the last finished requestMessages pass; until one finishes
                // it is empty and the button goes straight to ManageGroupActivity.
                if (mainTeamId.size() > 0) {
                    rightImgBtnClick();
                }else {
                    Intent addteam = new Intent(this, ManageGroupActivity.class);
                    addteam.putExtra("meetid", meetid);
                    addteam.putExtra("meetcreateid", meetcreateid);
                    addteam.putExtra("meetshowenrollinfo", meetshowenrollinfo);
                    startActivity(addteam);
                }
                break;
        }
    }

    /**
     * 请求最近联系人
     */
    private void requestMessages() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // A non-200 code or a null list ends the pass silently, so no team changes
                        // happen.
                        if (code != 200 || recents == null) {
                            return;
                        }
                        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback<List<Team>>() {
                            @Override
                            public void onSuccess(List<Team> teams) {
                                Iterator<Team> iteamlist = teams.iterator();
                                int maxteamCount = 0;
                                // The three lists are cleared before the scan, so each pass starts
                                // from the current team list; authTeamId is not reset here.
                                authTeamIdList.clear();
                                mainTeamId. clear();
                                recentTeamId.clear();
                                while (iteamlist.hasNext()) {
                                    Team team = iteamlist.next();
                                    maxteamCount ++;
                                    Log.i("queryTeamList", "queryTeamList_team.getid=" + team.getId() + ":" + team.getName()
                                            + "maxteamCount=" + maxteamCount);
                                    String jmeetid = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamMeetidKey);
                                    String maintype = NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey);
                                    Log.i("requestMessages", "jmeetid=" + jmeetid + "meetid" + meetid
                                            + "maintype=" + maintype
                                            + "team.getId()=" + team.getId());
                                    // Teams are matched on the meet id and type read from the
                                    // team's stored values; a type "2" team goes into both
                                    // mainTeamId and recentTeamId.
                                    if (jmeetid.equals(meetid) && maintype.equals("2")) {
                                        mainTeamId.add(team.getId());
                                        recentTeamId.add(team.getId());
                                    }
                                    if (jmeetid.equals(meetid) && maintype.equals("3")) {
                                        // With several type "3" teams the last one scanned wins:
                                        // for A, B, C in that order, authTeamId becomes C, and A
                                        // and B are dismissed below.
                                        authTeamId = team.getId();
                                        authTeamIdList.add(authTeamId);
                                    }
                                }
                                // The auth team held in authTeamId is dropped from the list, so the
                                // dismissal loop below spares it and dismisses every other auth
                                // team. With zero or one auth team, nothing is dismissed there.
                                if (authTeamIdList.size() > 0) {
                                    authTeamIdList.remove(authTeamIdList.size() - 1);
                                }
                                Iterator<RecentContact> iter = recents.iterator();
                                while (iter.hasNext()) {
                                    RecentContact jrecent = iter.next();
                                    // Example: main teams T1 and T2, with only T1 among the
                                    // recents, leave recentTeamId as [T2].
                                    if (mainTeamId.contains(jrecent.getContactId())) {
                                        recentTeamId.remove(jrecent.getContactId());
                                    }
                                    // If the kept type "3" team has a recent session but its local
                                    // record says the user is not a member, that session is
                                    // deleted from the recent contacts.
                                    if (authTeamId.equals(jrecent.getContactId())) {
                                        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(authTeamId);
                                        if (team != null &&!team.isMyTeam()) {
                                            Log.i("deleteObserver", "ActivityRecentContacts=" + NimUIKit.getHost());
                                            NIMClient.getService(MsgService.class).deleteRecentContact2(authTeamId, jrecent.getSessionType());
                                        }
                                    }
                                }
                                for (String authteamid : authTeamIdList) {
                                    dissteam(authteamid);
                                }
                                Log.i("requestMessages", "recentTeamId=" + String.valueOf(recentTeamId)
                                        + "meetid=" + meetid + "authId" + authId);
                                if (recentTeamId.size() > 0) {
                                    for (String teamid :recentTeamId) {
                                        // Each type "2" team with no recent session gets a local
                                        // tip reading welcome back plus the team name. Unread
                                        // counting is off and the status is set to success, so the
                                        // tip does not raise the unread count.
                                        final Team team = NIMClient.getService(TeamService.class).queryTeamBlock(teamid);
                                        Map<String, Object> content = new HashMap<>(1);
                                        content.put("content","亲，欢迎回到" + team.getName());
                                        IMMessage msg = MessageBuilder.createTipMessage(teamid, SessionTypeEnum.Team);
                                        msg.setRemoteExtension(content);
                                        CustomMessageConfig config = new CustomMessageConfig();
                                        config.enableUnreadCount = false;
                                        msg.setConfig(config);
                                        msg.setStatus(MsgStatusEnum.success);
                                        NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
                                    }
                                }
                                // An empty authTeamId means no type "3" team has been seen.
                                // Otherwise that team is dismissed when the meeting has no type
                                // "2" team, or its membership is synced to authIdList.
                                if (!authTeamId.equals("")) {
                                    if (mainTeamId.size() == 0) {
                                        dissteam(authTeamId);
                                    }else {
                                        managerAuthMember();
                                    }
                                }
                            }
                            // A failed team query is ignored, so the lists and ids from the
                            // previous pass stay in place.
                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                        }
                    });
        }

    public void getAuthId() {
        mcApp.httpUtil.getNimAuthId(meetid, new SameExecute.HttpBack<RtAuthId>() {
            @Override
            public void onHttpBack(RtAuthId rt, int code, String info) {
                Log.i("RtAuthId", "RtAuthId==" + rt);
                // A null response or a nonzero result leaves authIdList and the teams untouched
                // and skips requestMessages.
                if (rt == null) {
                    return;
                }
                    if (rt.result == 0) {
                        Log.i("RtAuthId", "rt.result==" + rt.result + "authId=" + authId);
                        // Cleared and rebuilt each time, so accounts appended by the popup handler
                        // last only until the next resume.
                        authIdList.clear();
                        for (int i = 0; i < rt.data.length; i++) {
                            authIdList.add(NimUIKit.transformYxuid(rt.data[i].authuid));
                        }
                        // The creator's account goes last; it is an empty string when meetcreateid
                        // was empty.
                        authIdList.add(authId);
                        fragment.setRecentcount(authIdList, 1, authId);
                        // requestMessages starts only after authIdList is complete, because
                        // managerAuthMember at the end of that pass compares team members against
                        // it.
                        requestMessages();
                        Log.i("RtAuthId", "authIdList=="+String.valueOf(authIdList));
                    }
                }
        });
    }


    @Override
    protected void rightImgBtnClick() {
        // The popup is built once, with two entries (add-to-team, then auth-team) and
        // CardDetailHandler, and reused on later clicks.
        if(mRightSelectPopupWindow == null){
            ArrayList<Integer> strList = new ArrayList<Integer>();
            strList.add(R.string.add_to_team);
            strList.add(R.string.auth_team_text);
            mRightSelectPopupWindow = new RightSelectPopupWindow(this, mRight,  mRightSelectMatte,strList,CardDetailHandler);
        }
        mRightSelectPopupWindow.showWindow();
    }

    private void getMeetNotice() {
        mcApp.httpUtil.getMeetNotice(meetid, new SameExecute.HttpBack<RtMeetNoticeList>() {
            @Override
            public void onHttpBack(final RtMeetNoticeList rt, int code, String info) {
                // Results are handled on the UI thread; only the first notice's text is stored,
                // under the meetid key, and an empty array stores nothing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt != null && rt.result == 0){
                            final RtMeetNoticeList.data[] data = rt.data;
                            List<RtMeetNoticeList.data> list = Arrays.asList(data);
                            if (list.size() > 0) {
                                meetNoticeStr = list.get(0).noticeinfo;
                                mShare.edit().putString(meetid,meetNoticeStr).apply();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Acts on message codes 0 and 1; any other code only reaches the default handling.
     */
    Handler CardDetailHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Code 0 opens ManageGroupActivity with the same three extras as the
                    // plus-button path.
                    Intent addteam = new Intent(ActivityRecentContacts.this, ManageGroupActivity.class);
                    addteam.putExtra("meetid", meetid);
                    addteam.putExtra("meetcreateid", meetcreateid);
                    addteam.putExtra("meetshowenrollinfo", meetshowenrollinfo);
                    startActivity(addteam);
                    break;
                case 1:
                    Log.i("queryRecentContacts","authIdList=="+String.valueOf(authIdList)
                            +"authTeamId=="+authTeamId
                            +"authId=="+authId
                            +"getAccount"+NimUIKit.getAccount());
                    // With no known type "3" team, the user's own account is added to authIdList
                    // and createAdvancedTeam is called for this meeting.
                    if (authTeamId.equals(""))  {
                        authIdList.add(NimUIKit.getAccount());
                        mcApp.nimHttpUtil.createAdvancedTeam(ActivityRecentContacts.this, authIdList,meetid);
                    }else {
                        Team authTeam = NIMClient.getService(TeamService.class).queryTeamBlock(authTeamId);
                        // A locally known team the user is not a member of is forgotten and
                        // replaced through createAdvancedTeam. Otherwise its session is opened,
                        // and that includes the case where no local record is found.
                        if (authTeam != null && !authTeam.isMyTeam()) {
                            authTeamId = "";
                            authIdList.add(NimUIKit.getAccount());
                            mcApp.nimHttpUtil.createAdvancedTeam(ActivityRecentContacts.this,authIdList,meetid);
                        }else {
                            NimUIKit.startTeamSession(ActivityRecentContacts.this, authTeamId);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public void managerAuthMember() {
        NIMClient.getService(TeamService.class).queryMemberList(authTeamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {

            @Override
            public void onResult(int code, List<TeamMember> members, Throwable exception) {
                // Only a null list stops here; the result code is not checked.
                if (members == null) {
                    return;
                }
                membersTeamIdList.clear();
                /*踢人*/
                for (TeamMember member : members) {
                    membersTeamIdList.add(member.getAccount());
                    if (!authIdList.contains(member.getAccount())) {
                        removeMember(member.getAccount());
                    }
                }
                addMembersList.clear();
                /*增员*/
                for (String auth : authIdList) {
                    if (!membersTeamIdList.contains(auth)) {
                        addMembersList.add(auth);
                    }
                }
                // addMembers is called once with the whole missing list, and only when that list
                // is not empty.
                if (addMembersList.size() > 0) {
                    addMembers(addMembersList);
                }
            }
        });
    }

    public void removeMember(final String account) {
        // Acts on the current authTeamId. Results are ignored and nothing is retried, but the next
        // resume recomputes the difference.
        NIMClient.getService(TeamService.class).removeMember(authTeamId, account).setCallback(new RequestCallback<Void>() {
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

    //增加群成员
    public void addMembers(List<String> account) {
        // Sends all accounts in one request to the current authTeamId; the outcome is ignored, as
        // with removal.
        NIMClient.getService(TeamService.class).addMembers(authTeamId, account).setCallback(new RequestCallback<Void>() {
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

    public void dissteam(String teamId){
        // Success and failure both go unreported, so callers carry on without knowing whether the
        // team was dismissed.
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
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
