/*
 * Configures the NimUIKit chat UI for the app and opens chat sessions. init registers the
 * tip-message view holder, the session avatar-click listener, the attendee/team click listener and
 * the message forward filter with NimUIKit. The static helpers start one-to-one or team sessions.
 * In a one-to-one session, a robot account gets a shared robot SessionCustomization and a talk
 * with one's own account is not opened. The listeners turn SDK UI events into Intents for the
 * app's meeting and member screens. They pass values such as meetid, uid and teamId as extras. Two
 * utilities read a recent contact's team type and shrink a serialized meetid list.
 */
package cn.meldetro.app.meeting.nimui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.meeting.MeetingCardDetail;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.app.meeting.nimui.activity.P2PMemberActivity;
import cn.meldetro.app.meeting.nimui.activity.TeamManagerInfoActivity;
import cn.meldetro.app.nimchat.nimui.view.MsgViewHolderTip;

import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.RobotInfoCache;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.popupmenu.NIMPopupMenu;
import com.netease.nim.uikit.common.ui.popupmenu.PopupMenuItem;
import com.netease.nim.uikit.common.util.DemoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.helper.MessageHelper;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.team.AttendeeEventListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会话窗口帮助类
 */
public class SessionHelper {

    private static final int ACTION_HISTORY_QUERY = 0;
    private static final int ACTION_SEARCH_MESSAGE = 1;
    private static final int ACTION_CLEAR_MESSAGE = 2;

    /**
     * Backs popupMenu: the menu is built over this list once, and later calls clear and reuse the
     * same list.
     */
    private static List<PopupMenuItem> menuItemList;

    private static SessionCustomization p2pCustomization;
    private static SessionCustomization myP2pCustomization;
    private static SessionCustomization teamCustomization;

    private static SessionCustomization robotCustomization;
    private static NIMPopupMenu popupMenu;


    /**
     * Only ACTION_CLEAR_MESSAGE has behaviour: after the user confirms, it clears the session's
     * history in the SDK. MessageListPanelHelper is then notified so an open message list can drop
     * its messages too. All other tags are ignored.
     */
    private static NIMPopupMenu.MenuItemClickListener listener = new NIMPopupMenu.MenuItemClickListener() {
        @Override
        public void onItemClick(PopupMenuItem item) {
            switch (item.getTag()) {
                case ACTION_CLEAR_MESSAGE:
                    EasyAlertDialogHelper.createOkCancelDiolag(item.getContext(), null, "确定要清空吗？", true,
                            new EasyAlertDialogHelper.OnDialogActionListener() {
                                @Override
                                public void doCancelAction() {
                                }

                                @Override
                                public void doOkAction() {
                                    NIMClient.getService(MsgService.class).clearChattingHistory(item.getSessionId(), item.getSessionTypeEnum());
                                    MessageListPanelHelper.getInstance().notifyClearMessages(item.getSessionId());
                                }
                            }).show();
                    break;
                default:
                    break;
            }
        }
    };

    public static void init() {
        // 注册自定义消息Item展示view
        registerViewHolders();

        // 设置会话中点击事件响应处理
        setSessionListener();

        // 设置通讯录事件响应处理
        setContactEventListener();

        // 注册消息转发过滤器
        registerMsgForwardFilter();

    }

    /**
     * ****************************** 功能入口 **************************************
     */

    /**
     * 启动聊天界面
     *
     * @param context
     * @param account 对方账号
     */
    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /**
     * 启动聊天界面
     *
     * @param context
     * @param account 对方账号
     * @param anchor  起始消息，不指定可以传null
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        // Opening a session with one's own account does nothing. Accounts known to RobotInfoCache
        // open through startChatting with the robot customization; all others use the standard P2P
        // session.
        if (!DemoCache.getAccount().equals(account)) {
            // 机器人走别的界面
            if (RobotInfoCache.getInstance().getRobotByAccount(account) != null) {
                NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getRobotCustomization(), anchor, null);
            } else {
                NimUIKit.startP2PSession(context, account, anchor, null);
            }
        }
    }

    /**
     * 启动聊天界面
     *
     * @param context
     * @param tid     群id
     */
    public static void startTeamSession(Context context, String tid) {
        startTeamSession(context, tid, null);
    }

    /**
     * 启动聊天界面
     *
     * @param context
     * @param tid     群id
     * @param anchor  起始消息，不指定可以传null
     */
    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        NimUIKit.startTeamSession(context, tid, anchor, null);
    }

    /**
     * ********************** 消息转发过滤器 **************************
     */

    private static void registerMsgForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // The filter returns true to exclude a message from forwarding. This covers
                // incoming messages whose attachment is still transferring or failed, custom
                // messages carrying an attachment, and robot messages whose RobotAttachment says
                // the robot sent them.
                if (message.getDirect() == MsgDirectionEnum.In &&
                        (message.getAttachStatus() == AttachStatusEnum.transferring || message.getAttachStatus() == AttachStatusEnum.fail)) {
                    return true;
                }

                if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
                    return true;
                }

                if (message.getMsgType() == MsgTypeEnum.robot) {
                    if (message.getAttachment() != null && ((RobotAttachment) message.getAttachment()).isRobotSend()) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * ********************** 消息撤回过滤器 **************************
     */

    private static void registerMsgRevokeFilter() {
        // 与自己账号的会话中不允许撤回
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                if (DemoCache.getAccount().equals(message.getSessionId())) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * ********************** 消息撤回监听器 **************************
     */

    private static void registerMsgRevokeObserver() {
        Observer<IMMessage> revokeMessageObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                if (message == null) {
                    return;
                }
                MessageHelper.getInstance().onRevokeMessage(message);
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeMessageObserver, true);
    }


    /**
     * ****************************** P2P对话 **************************************
     */

    private static void initPopuptWindow(Context context, View view, String sessionId, final SessionTypeEnum sessionTypeEnum) {
        // The popup is created once and bound to the first context passed in; later calls reuse it
        // with that original context.
        if (popupMenu == null) {
            menuItemList = new ArrayList<>();
            popupMenu = new NIMPopupMenu(context, menuItemList, listener);
        }
        menuItemList.clear();
        popupMenu.notifyData();

        popupMenu.show(view);
    }

    /**
     * ****************************** 机器人会话 **************************************
     */

    private static SessionCustomization getRobotCustomization() {
        // Created lazily and shared by all robot sessions. It yields no sticker attachment, since
        // createStickerAttachment returns null.
        if (robotCustomization == null) {
            robotCustomization = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }
            };
        }

        return robotCustomization;
    }

    /**
     * ****************************** 注册/初始化ViewHolder **************************************
     */

    private static void registerViewHolders() {
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
    }

    private static void setSessionListener() {
        SessionEventListener listener = new SessionEventListener() {

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }
            @Override
            public void onAvatarClicked(Context context, IMMessage message,String meetid,String meetshowenrollinfo) {
                // 一般用于打开用户资料页面
                if(meetshowenrollinfo!=null&&meetshowenrollinfo.equals("1")) {
                    Intent settingD = new Intent(context, MeetingCardDetail.class);
                    settingD.putExtra("meetid", meetid);
                    settingD.putExtra("uid", message.getFromAccount());
                    settingD.putExtra("page", "chat");
                    settingD.putExtra("yxuid", message.getFromAccount());
                    // Accounts carrying "_hyt" mark a publisher. The enroll uid is the account
                    // with that marker removed, e.g. "abc_hyt" gives "abc" with publisher true.
                    settingD.putExtra("enrolluid", message.getFromAccount().replace("_hyt", ""));
                    if (message.getFromAccount().contains("_hyt")) {
                        settingD.putExtra("publisher", true);
                    } else {
                        settingD.putExtra("publisher", false);
                    }
                    // The team is looked up synchronously by the message's session id. The card
                    // screen is not opened when the team's type value is "3".
                    Team team = NIMClient.getService(TeamService.class).queryTeamBlock(message.getSessionId());
                    if (!NimUIKit.getTeamValue(team, NimUIKit.JsonTeamTypeKey).equals("3")) {
                        context.startActivity(settingD);
                    }
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.close_see), Toast.LENGTH_SHORT).show();
                }
            }
        };

        NimUIKit.setSessionListener(listener);
    }

    /**
     * ****************************** module proxy *****************************
     */

    private static void setContactEventListener() {
        //通讯录列表业务事件
        NimUIKit.setAttendeeEventListener(new AttendeeEventListener() {
            @Override
            public void onAttendeeClick(Context context, String account, String meetids,String meetshowenrollinfo,RecentContact recentcontact,String chatType) {
                //点击跳转到相关的群头像点击事件
                Intent settingD = null;
                Log.i("onAttendeeClick", "chatType" + chatType);
                // chatType "0" opens the team manager info screen and "1" the P2P member screen.
                // The session or team id is sent as the "teamId" extra in both cases.
                if(chatType.equals("0")){
                    settingD = new Intent(context, TeamManagerInfoActivity.class);
                }else if(chatType.equals("1")){
                    settingD = new Intent(context, P2PMemberActivity.class);

                }
                Log.i("onAttendeeClick", "settingD" + settingD);
                settingD.putExtra("meetid", meetids);
                settingD.putExtra("teamId", account);
                settingD.putExtra("meetshowenrollinfo",meetshowenrollinfo);
                context.startActivity(settingD);
            }


            @Override
            public void onSettingClick(Context context, String teamId, String meetid) {
            }

            @Override
            public void onMeetDetailClick(Context context, String teamId, String meetid) {
                Intent settingD = new Intent(context, MeetDetailActivity.class);
                // Only a TeamMessageActivity context opens meeting details, since meetcreateid is
                // read from that activity's own launch Intent; from any other context the click
                // does nothing.
                if (context instanceof TeamMessageActivity) {
                    String meetcreateid = ((TeamMessageActivity) context).getIntent().getStringExtra("meetcreateid");
                    settingD.putExtra("comFrom", 4);
                    settingD.putExtra("meetcreateid",meetcreateid);
                    settingD.putExtra("show_chat", true);
                    settingD.putExtra("meetId",meetid);
                    Log.i("onMeetDetailClick","meetId"+meetid+"meetcreateid="+meetcreateid);
                    context.startActivity(settingD);
                }
            }
        });
    }

    /**
     * Returns "" when the contact or its extension map is null. Otherwise it returns the string
     * form of the value stored under NimUIKit.JsonTeamTypeKey.
     */
    public static String getTeamType(RecentContact recent) {
        String teamType = "";
        if (recent != null) {
            Map<String, Object> maps = recent.getExtension();
            if (maps != null) {
                teamType = maps.get(NimUIKit.JsonTeamTypeKey).toString();
            }
        }
        return teamType;
    }

    /**
     * Values shorter than 1024 characters are returned unchanged. Otherwise leading entries of
     * newMettids are removed from the caller's list in place, and ptype plus the remaining ids are
     * serialized to JSON with Gson.
     */
    public static String meetidlength(String value,String meetid,List<String> newMettids,String ptype){
        Gson gson = new Gson();
        // 长度达到1024时，移除部分meetid后重新生成
        if (value.length() >= 1024) {
            String oldmeetids="";
            Iterator<String> meetids = newMettids.iterator();
            for (; meetids.hasNext();) {
                String oldmeetid = meetids.next();
                oldmeetids=oldmeetids+oldmeetid;
                // An entry is removed while the running concatenation of ids is no longer than
                // meetid. Example: meetid "12345" and ids ["12","34","567"] give running lengths
                // 2, 4 and 7, so "12" and "34" are removed and "567" stays.
                if(meetid.length()>=oldmeetids.length()){
                    meetids.remove();
                }
            }

            ChatInfo editChatInfo = new ChatInfo();
            editChatInfo.setTeamtype(ptype);
            editChatInfo.setMeetid(newMettids);
            value=gson.toJson(editChatInfo);
        }
        return value;
    }
}
