/*
 * Shows the members of one messaging team and switches between viewing, multi-select and
 * team-management actions according to a mode code. initData reads the team id, meeting id and
 * starting mode from the launching intent, then loads the team members from TeamDataCache and the
 * meeting's attendee records over HTTP, and hands both to the list adapter. The mode is held in
 * ModeTpye: the intent sets it first, then the right-hand popup can set it through
 * CardDetailHandler. reshTitle reconfigures the screen or starts an action for each mode. Accounts
 * the user ticks collect in mNowCheckedCardList through addSelect and removeSelect, and the edit
 * button's handler in onClick acts on that list.
 */
package cn.meldetro.app.meeting.nimui.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.ModelAttendee;
import cn.meldetro.app.meeting.model.RtAttendeeAll;
import com.netease.nim.uikit.common.util.DemoCache;
import cn.meldetro.app.meeting.nimui.RightSelectPopupWindow;
import cn.meldetro.app.meeting.nimui.adapter.AdapterMembers;
import cn.meldetro.app.meeting.nimui.addmember.AddMembersActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeamMemberActivity extends MCBaseActivity implements View.OnClickListener {

    /**
     * Mode codes that arrive in the "modetype" extra and as msg.what from the popup's handler;
     * reshCheck, reshTitle and onClick switch on them.
     */
    public static final int SEND_GROUP_CHAT = 1;
    public static final int ADD_GROUP_PARTER = 2;
    public static final int DELETE_GROUP_PARTER = 3;
    public static final int GROUP_PARTER = 4;
    public static final int QUIT_GROUP = 5;
    public static final int DISMISS_GROUP_PARTER = 7;
    private TextView mTitle;
    private ImageView mBack;
    private TextView mCancel;

    private TextView mEdit;

    private Button recent_take_photo;
    /**
     * Owner of the team, found in fetchTeamMembe and put back at the head of the member list.
     */
    private TeamMember createMember;

    private ImageView mRightSelectBtn;
    private View mRightSelectMatte;
    private RightSelectPopupWindow mRightSelectPopupWindow;

    private String teamId;
    private RecyclerView mNoLabelRV;

    private AdapterMembers memberAdapter;

    private String meetid;
    private List<TeamMember> teamMembers;
    private Team team;

    //用来记录当前已经checked的列表
    private List<String> mNowCheckedCardList = new ArrayList<String>();

    /**
     * Current mode. The intent, the handler, the cancel button, the ADD branch of reshTitle and a
     * successful removeMember all overwrite it.
     */
    private int ModeTpye = GROUP_PARTER;
    /**
     * onActivityResult compares against this code; it equals the literal 1001 that reshTitle
     * passes when it opens the add-members screen.
     */
    public static final int requestCode = 1001;
    /**
     * Set to true only in fetchTeamMembe, when the owner's account equals the logged-in account,
     * and never set back to false. It gates the delete mode and chooses between the two quit
     * paths.
     */
    private boolean isSelfAdmin = false ;
    /**
     * Attendee records keyed by yxuid, or by enrolluid when yxuid is the empty string; getAttendee
     * rebuilds it on each successful load.
     */
    private Map<String, ModelAttendee> dutyMap = new HashMap<>();
    /**
     * Defaults to "1" and is replaced by the value stored in the team extension when one exists;
     * "2" hides the right-hand button again.
     */
    private String teamType ="1";
    public String meetshowenrollinfo = "" ;
    /**
     * Accounts of all non-owner members. fetchTeamMembe only appends to it, and initLabel copies
     * it into a label's uidarr.
     */
    private ArrayList<String> teamCards = new ArrayList<>();

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the activity. The popup is given this handler, and a message's what becomes the new
     * mode before the screen is reconfigured.
     */
    Handler CardDetailHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ModeTpye = msg.what;
            reshTitle(true);
            super.handleMessage(msg);
        }
    };

    /**
     * Only inflates the layout; views are looked up in initViews and loaded in initData.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_members_activity);
    }

    @Override
    public void initViews() {
        mNoLabelRV  = (RecyclerView) findViewById(R.id.no_label_rv);
        mTitle = (TextView) findViewById(com.jaeger.library.R.id.title);
        mBack = (ImageView) findViewById(R.id.back);
        mCancel = (TextView) findViewById(R.id.cancel);
        mEdit = (TextView) findViewById(R.id.edit);
        recent_take_photo = (Button) findViewById(R.id.recent_take_photo);
        mRightSelectMatte = findViewById(R.id.carddetail_rightselect_matte);
        mRightSelectBtn = (ImageView) findViewById(R.id.rightselectbtn);

        mRightSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImgBtnClick();
            }
        });
        // The right-hand select button starts hidden; initData and the delete mode also set it to
        // GONE.
        mRightSelectBtn.setVisibility(View.GONE);
        recent_take_photo.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // Members are listed in a single vertical column.
        mNoLabelRV.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initData() {
        teamId = getIntent().getStringExtra("teamId");
        meetid = getIntent().getStringExtra("meetid") ;
        // Without the extra the screen opens in plain viewing mode.
        ModeTpye = getIntent().getIntExtra("modetype",GROUP_PARTER) ;
        meetshowenrollinfo = getIntent().getStringExtra("meetshowenrollinfo") ;
        // The team is read from the local store and can be null. The extension read is guarded,
        // and the ADD branch of reshTitle checks for null before building a label.
        team = NIMClient.getService(TeamService.class).queryTeamBlock(teamId);
        if (team !=null&&team.getExtension()!=null){
            teamType = NimUIKit.getTeamValue(team,NimUIKit.JsonTeamTypeKey) ;
        }
        if (teamType.equals("2")){
            mRightSelectBtn.setVisibility(View.GONE);
        }
        Log.i("initData", "teamId=" + teamId + "meetid=" + meetid + "ModeTpye=" + ModeTpye+"teamType="+teamType);
        // The adapter must exist before the two loads start, because both callbacks push their
        // results into it.
        memberAdapter = new AdapterMembers(this);
        mNoLabelRV.setAdapter(memberAdapter);
        // Both loads are asynchronous and can finish in either order. getAttendee shows the
        // loading indicator and this fetch's callback also closes it.
        fetchTeamMembe();
        getAttendee();
    }

    /**
     * The popup is created once and then reused. The mode and admin flag are passed by value, so
     * the cached window keeps the values from the first click.
     */
    @Override
    protected void rightImgBtnClick() {
        if (mRightSelectPopupWindow == null) {
            mRightSelectPopupWindow = new RightSelectPopupWindow(this, mRightSelectBtn, mRightSelectMatte, CardDetailHandler, ModeTpye,isSelfAdmin, teamType, team);
            mRightSelectPopupWindow.setCallBack(new RightSelectPopupWindow.RightSelectViewCallBack() {
                @Override
                public void toActivityEdit() {

                }

                @Override
                public void setTitleBarColor(boolean isshowpop) {

                }

                @Override
                public void cleanData() {

                }
            });
        }
        mRightSelectPopupWindow.showWindow();
    }

    /**
     * Fetches every attendee of the meeting and indexes the records by account. The loading
     * indicator is closed on every branch: success, a nonzero result, or a null response.
     */
    public void getAttendee (){
        showLoadingProgress("加载中。。。");
        mcApp.httpUtil.getAllAttendee(meetid, new SameExecute.HttpBack<RtAttendeeAll>() {
            @Override
            public void onHttpBack(RtAttendeeAll rt, int resultcode, String str) {
                if (rt != null) {
                    if (rt.result == 0) {
                        ModelAttendee data[] = rt.data;
                        // Cleared first so that a reload, for example after removeMember, leaves
                        // no records that the server no longer returns.
                        dutyMap.clear();
                        for (int i = 0; i < data.length; i++) {
                            Log.i("updateCard", "data[i].yxuid=" + data[i].yxuid);
                            // Example: a record with yxuid "" and enrolluid "u7" is stored under
                            // "u7". When two records map to the same key, the later one replaces
                            // the earlier.
                            dutyMap.put(data[i].yxuid.equals("") ? data[i].enrolluid : data[i].yxuid, data[i]);
                        }
                        Log.i("updateCard", "dutyMap=" + dutyMap);
                        // The adapter is updated and the indicator closed on the UI thread,
                        // because the HTTP callback's thread is not assumed to be the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                memberAdapter.updateCard(dutyMap);
                                closeLoadingProgress();
                            }
                        });
                    } else {
                        closeLoadingProgress();
                    }
                } else {
                    closeLoadingProgress();
                }

            }
        });
    }

    /**
     * Loads the member list and reorders it in place so the owner comes first. Example: [A,
     * B(owner), C] loses B through the iterator, A and C are appended to teamCards, and B is then
     * inserted at index 0, giving [B, A, C]. A failed or empty result changes nothing except
     * closing the loading indicator.
     */
    public void fetchTeamMembe() {
        TeamDataCache.getInstance().fetchTeamMemberList(teamId, new SimpleCallback<List<TeamMember>>() {
            @Override
            public void onResult(boolean success, List<TeamMember> result) {
                // Closes the indicator opened by getAttendee whether or not this fetch succeeded.
                closeLoadingProgress();
                if (success && result != null && !result.isEmpty()) {
                    // teamMembers holds the same list object that is reordered below, so its size
                    // still counts the owner.
                    teamMembers = result;
                    // Elements are removed through the iterator because removing from the list
                    // during iteration would throw ConcurrentModificationException.
                    Iterator<TeamMember> iterator = result.iterator();

                    while (iterator.hasNext()){
                        TeamMember member = iterator.next();
                        if (member.getType() == TeamMemberType.Owner) {
                            String creator = member.getAccount();
                            if (creator.equals(NimUIKit.getAccount())) {
                                isSelfAdmin = true;
                            }
                            createMember = member;
                            iterator.remove();
                        }else {
                            teamCards.add(member.getAccount());
                        }
                    }
                    // the owner is always listed first
                    if(createMember != null) {result.add(0,createMember);}
                    memberAdapter.updateMember(result);
                    // Applies the current mode now that teamMembers is set; the viewing title
                    // reads its size. If the intent's mode was ADD, QUIT or DISMISS, that action
                    // starts here.
                    reshTitle(true);
                }

            }
        });
    }

    /**
     * Returns true and shows the box in the ADD, DELETE and SEND modes, and returns false and
     * hides it in viewing mode. For QUIT, DISMISS or an unknown code it returns false and leaves
     * the box's visibility as it was.
     */
    public boolean reshCheck(CheckBox checkBox) {
        boolean showCheck = false;
        switch (getModeTpye()) {
            case ADD_GROUP_PARTER:
                showCheck = true;
                checkBox.setVisibility(View.VISIBLE);
                break;
            case DELETE_GROUP_PARTER:
                showCheck = true;
                checkBox.setVisibility(View.VISIBLE);
                break;
            case SEND_GROUP_CHAT:
                showCheck = true;
                checkBox.setVisibility(View.VISIBLE);
                break;
            case GROUP_PARTER:
                showCheck = false;
                checkBox.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        return showCheck;
    }

    /**
     * Each account enters the list at most once. The title is refreshed only when the list
     * actually changed, but the edit button's enabled state is recomputed on every call.
     */
    public void addSelect(TeamMember card) {
        if (!mNowCheckedCardList.contains(card.getAccount())) {
            mNowCheckedCardList.add(card.getAccount());
            reshTitle(false);
        }
        setRightGray();
    }


    /**
     * Because the argument is a String, List.remove(Object) is used, which removes the first equal
     * element and not an index.
     */
    public void removeSelect(TeamMember card) {
        if (mNowCheckedCardList.contains(card.getAccount())) {
            mNowCheckedCardList.remove(card.getAccount());
            reshTitle(false);
        }
        setRightGray();
    }

    /**
     * Submits every checked account in one request and closes the screen on success. A failure
     * only dismisses the DialogMaker progress dialog.
     */
    private void addMember() {
        NIMClient.getService(TeamService.class)
                .addMembers(teamId, mNowCheckedCardList)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }


    /**
     * The parameter shadows the field of the same name. On success the attendee map is reloaded
     * and only the mode field is reset. The title and the checked list stay as they are until the
     * next reshTitle or cancel.
     */
    private void removeMember(String teamId) {
        NIMClient.getService(TeamService.class).removeMembers(teamId, mNowCheckedCardList).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        getAttendee();
                        ModeTpye = GROUP_PARTER;
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.i("removeMember", "code==" + code);
                        DialogMaker.dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.i("removeMember", "exception==" + exception.toString());
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }

    /**
     * The label is built before leaving the team because initLabel reads the team. It is then sent
     * to the server so the group record no longer lists this user.
     */
    public void quitTeam() {
        final Label label = initLabel();
        // Removal only happens when an entry equals String.valueOf(user_id) exactly; uidarr is a
        // copy, so teamCards is unaffected.
        if (label.uidarr.contains(String.valueOf(XmlHolder.getUser().user_id))) {
            label.uidarr.remove(String.valueOf(XmlHolder.getUser().user_id));
        }
        NIMClient.getService(TeamService.class).quitTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The label update starts only after the quit has succeeded; its callback closes
                // the loading indicator and checks nothing further.
                mcApp.httpUtil.editGroupLabel(label, new SameExecute.HttpBack<RtBase>() {

                    @Override
                    public void onHttpBack(final RtBase rt, int resultcode, String str) {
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
                // The toast and finish run as soon as the label request is issued, not after its
                // reply arrives.
                Toast.makeText(TeamMemberActivity.this, "退群成功", Toast.LENGTH_SHORT).show();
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

    /**
     * The true flag asks the SDK to leave the team after handing it to the given account, which is
     * why success reports that the user has left.
     */
    public void transferTeam(String account) {
        NIMClient.getService(TeamService.class)
                .transferTeam(teamId, account, true)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> members) {
                        showShortToast("已退出群聊");
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        showShortToast("退出群聊失败，请稍后重试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        showShortToast("退出群聊失败，请稍后重试");
                    }
                });
    }

    /**
     * On failure this uses the same message as a failed quit.
     */
    public void dismissTeam() {
        NIMClient.getService(TeamService.class)
                .dismissTeam(teamId)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        showShortToast("群聊已解散");
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        showShortToast("退出群聊失败，请稍后重试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        showShortToast("退出群聊失败，请稍后重试");
                    }
                });
    }

    /**
     * The edit button is enabled and drawn white only while at least one account is checked; with
     * zero checked it is disabled and greyed.
     */
    private void setRightGray() {
        if (mNowCheckedCardList.size() > 0) {
            mEdit.setTextColor(getResources().getColor(R.color.white));
            mEdit.setEnabled(true);
        } else {
            mEdit.setTextColor(getResources().getColor(R.color.save_btn_color));
            mEdit.setEnabled(false);
        }
    }

    public int getModeTpye() {
        return ModeTpye;
    }


    public String getMeetId() {
        return meetid;
    }

    /**
     * Acts on ModeTpye. Some modes only restyle the screen, and others start an action. The
     * boolean argument does not affect which branch runs.
     */
    public void reshTitle(boolean needUpdateList) {
        switch (ModeTpye) {
            case ADD_GROUP_PARTER:
                if (team != null) {
                    // The mode is reset before the add screen opens. When that screen returns
                    // RESULT_OK, onActivityResult refetches, and the refetch calls this method
                    // again; with the reset it shows the list instead of opening the add screen a
                    // second time.
                    ModeTpye =GROUP_PARTER ;
                    AddMembersActivity.showGroupAddMembers(initLabel(),this,1001);
                }

                break;
            case DELETE_GROUP_PARTER:
                // Only the owner gets the delete layout. The edit label shows the running count of
                // checked accounts, and the call to setRightGray keeps the button disabled at
                // zero.
                if (isSelfAdmin) {
                    mTitle.setText("删除群成员");
                    mEdit.setText("删除(" + mNowCheckedCardList.size() + ")");
                    setRightGray();
                    mCancel.setVisibility(View.VISIBLE);
                    mRightSelectBtn.setVisibility(View.GONE);
                    mEdit.setVisibility(View.VISIBLE);
                    mBack.setVisibility(View.GONE);
                    memberAdapter.notifyDataSetChanged();
                }
                break;

            case DISMISS_GROUP_PARTER:
                // dismissTeam is asynchronous, so finish runs before its result arrives; the toast
                // in its callback appears after the screen closes.
                dismissTeam();
                finish();
                break;

            case GROUP_PARTER:
                // Requires teamMembers to be loaded; the count includes the owner reinserted by
                // fetchTeamMembe.
                mTitle.setText("查看群成员(" + teamMembers.size() + ")");
                mCancel.setVisibility(View.GONE);
                mBack.setVisibility(View.VISIBLE);
                mEdit.setVisibility(View.GONE);
                memberAdapter.notifyDataSetChanged();
                break;
            case QUIT_GROUP:
                // An owner cannot simply leave, so confirming either hands the team over or
                // dismisses it. Any other member quits through quitTeam.
                if(isSelfAdmin){
                    showDialog(R.string.common_dialog_title_text,R.string.quite_chat_notice,null,null,R.string.common_dialog_sure_text,R.string.search_cancel,null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    if (mNowCheckedCardList != null) {
                                        // The owner hands ownership to the first checked account
                                        // when at least one is checked; with none checked the
                                        // team is dismissed instead.
                                        if(mNowCheckedCardList.size()>0){
                                            transferTeam(mNowCheckedCardList.get(0)) ;
                                        }else {
                                            dismissTeam();
                                        }
                                    }
                                    break;
                            }
                        }
                    },null);

                }else {
                    showDialog(R.string.common_dialog_title_text,R.string.quite_chat_notice,null,null,R.string.common_dialog_sure_text,R.string.search_cancel,null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    quitTeam();
                                    break;
                            }
                        }
                    },null);
                }

                break;
        }
    }

    /**
     * Dereferences team, so callers need a loaded team. uidarr is a fresh copy of teamCards, so
     * changes to the label do not alter the field. The tag id is read from the team extension.
     */
    @NonNull
    private Label initLabel() {
        Label label = new Label();
        label.nameChange = false;
        label.groupid = team.getId();
        label.labelname = team.getName();
        label.meetid =this.meetid;
        label.labelid = NimUIKit.getTeamValue(team, NimUIKit.JsonTagId);
        label.uidarr = new ArrayList<>();
        label.uidarr.addAll(teamCards) ;
        label.type = "2";
        label.show = "";
        return label;
    }

    /**
     * Returns the live list, not a copy, so a caller sees and makes changes in place.
     */
    public List<String> getNowCheckedList() {
        return mNowCheckedCardList;
    }


    /**
     * The edit button's meaning depends on the mode; back, edit and cancel are the only ids
     * handled here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit:
                switch (ModeTpye) {
                    case SEND_GROUP_CHAT:
                        if (mNowCheckedCardList.size() > 0) {
                            // The 15 limit is checked before the user's own account is dropped, so
                            // 16 entries that include the user are still refused.
                            if (mNowCheckedCardList.size() > 15) {
                                showDialog("创建群聊失败", "人数已达15人上限，无法邀请成员加入", null, null, R.string.common_dialog_sure_text, null, null, null, null);
                            } else {
                                // Example: with [me, X] checked, removing "me" leaves [X], which
                                // opens a one-to-one chat with X. If only the user was checked,
                                // the list becomes empty and the chat opens with the user's own
                                // account.
                                if (mNowCheckedCardList.contains(DemoCache.getAccount())) {
                                    mNowCheckedCardList.remove(DemoCache.getAccount());
                                }
                                if (mNowCheckedCardList.size() == 1) {
                                    NimUIKit.startP2PSession(this, mNowCheckedCardList.get(0));
                                    finish();
                                } else if (mNowCheckedCardList.size() == 0) {
                                    NimUIKit.startP2PSession(this, DemoCache.getAccount());
                                    finish();
                                } else {
                                    // When 2 to 15 other accounts remain, no chat is started; the
                                    // edit button is only made unfocusable and unclickable.
                                    mEdit.setFocusable(false);
                                    mEdit.setClickable(false);
                                }
                            }
                        } else {
                            Toast.makeText(TeamMemberActivity.this, "请选择要添加的成员", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case ADD_GROUP_PARTER:
                        if (mNowCheckedCardList.size() > 0) {
                            addMember();
                        } else {
                            Toast.makeText(TeamMemberActivity.this, "请选择要添加的成员", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case DELETE_GROUP_PARTER:
                        if (mNowCheckedCardList.size() > 0) {
                            String format = getResources().getString(R.string.delete_from_chat_notice);
                            StringBuilder b = new StringBuilder();
                            // Names are joined with commas and accounts without cached user info
                            // are skipped. Example: "Li" and "Wang" become "Li,Wang" before being
                            // formatted into the confirmation text.
                            for (String account :
                                    mNowCheckedCardList) {
                                UserInfoProvider.UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
                                if (userInfo != null) {
                                    b.append(userInfo.getName()).append(",");
                                }
                            }
                            // Guards the trailing-comma trim, because deleteCharAt(-1) would throw
                            // when no name was found.
                            if (b.length() > 0) {
                                b.deleteCharAt(b.length() - 1);
                            }
                            String message = String.format(format, b.toString());
                            showDialog(R.string.common_dialog_title_text,message,null,null,R.string.common_dialog_sure_text,R.string.search_cancel,null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            removeMember(teamId);
                                            break;
                                    }
                                }
                            },null);

                        } else {
                            Toast.makeText(TeamMemberActivity.this, "请选择要删除的成员", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            // Returns to viewing mode; the title is redrawn before the selection is cleared, and
            // the list is then refreshed so the checkboxes reflect the empty selection.
            case R.id.cancel:
                ModeTpye = GROUP_PARTER ;
                reshTitle(true);
                mNowCheckedCardList.clear();
                memberAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCodeSubActivity, int resultCode, Intent intent) {
        // Only a successful return from the add-members screen triggers a refetch, which also
        // appends the non-owner accounts to teamCards again.
        if (requestCodeSubActivity == requestCode && resultCode == RESULT_OK){
            fetchTeamMembe();
        }
        super.onActivityResult(requestCodeSubActivity, resultCode, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The search key is consumed by returning true, so the system search does not open; every
     * other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
