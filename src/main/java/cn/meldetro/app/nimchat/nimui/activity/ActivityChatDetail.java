/*
 * Shows the settings screen for a one-to-one chat: the peer's profile card, a blacklist switch, a
 * complaint entry, a history-clear action and, for peers that NimHelpUtil treats as hunters, an
 * auto-greeting entry and an online-notice switch. The peer's account comes from the "sessionId"
 * extra in initData, and every other method reads it from the account field. The blacklist switch
 * talks to the NIM FriendService directly and logs each change to the app server. The
 * online-notice switch first shows the value cached in the recent-contact extension, then replaces
 * it with the server value. bindView rebuilds the profile card on every onResume.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.nimchat.RecentHelp;
import cn.meldetro.app.nimchat.util.GoToSettingUtil;
import cn.meldetro.app.nimchat.util.MessageFragmentHelp;
import cn.meldetro.app.simple.NewMessageNoticeActivity;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtHasComplain;
import cn.meldetro.ctrl.models.RtOnline;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.mkmode.ChatCardInfo;
import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nim.uikit.business.session.helper.SessionType;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Handles the clicks of the back button, profile row, clear-history row, complaint row and
 * auto-greeting row itself; the two switches get their own listeners.
 */
public class ActivityChatDetail extends MCBaseActivity implements View.OnClickListener {

    /**
     * Key under which the online-notice status is stored in the peer's recent-contact extension
     * through RecentHelp.
     */
    public static final String ONLINE_NOTICE_KEY = "online_notice";

    private final boolean notInBlack = false;

    /**
     * Request codes passed when opening the user's own profile screen or another user's profile
     * screen.
     */
    public static final int REQUEST_GO_MY_PAGE = 0;
    public static final int REQUEST_GO_OTHER_PAGE = 1;
    /**
     * Status values sent to the server for the online notice and kept in onlineNoticeStatus; only
     * ONLINE_OPEN counts as switched on.
     */
    public static final String ONLINE_OPEN = "1";
    public static final String ONLINE_CLOSE = "0";
    /**
     * Peer account read from the "sessionId" extra; it stays null until initData runs.
     */
    private String account;
    HeadImageView logoIV;
    TextView nameTV;
    TextView companyTV;
    TextView dutyTV;
    private LinearLayout memberinfLY;
    private LinearLayout chatFunction;
    private LinearLayout messageNotify;
    private TextView clearChattingHistory;
    SlipButton blackListSB;
    private SlipButton onlineNoticeSB;
    TextView blackListTV;
    private LinearLayout blackList_ll;
    private LinearLayout complain_ll;
    private LinearLayout auto_ll;
    private View onLineLayout;
    TextView complainTV;
    private TextView mTitle;
    private ImageView mBack;
    private TextView mRight;
    private TextView autoTV, autoSettingTV;
    ChatCardInfo cardInfo;
    /**
     * Cached blacklist state; the click listener queries FriendService again before using it.
     */
    private boolean isInBlackList = false;
    ModCard modCard = null;
    String TAG = "ActivityChatDetail";
    /**
     * True while a set-online-notice request is pending; switch changes made during that time are
     * ignored.
     */
    private boolean isOnlineCheck = false;
    /**
     * Current online-notice status, either from the local extension or from the last server reply.
     */
    private String onlineNoticeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_p2p_detail_activity);
    }

    @Override
    public void initViews() {
        memberinfLY = findViewById(R.id.member_info);
        logoIV = findViewById(R.id.nim_main_right_contact_item_logo_iv);
        nameTV = findViewById(R.id.nim_home_group_item_name);
        dutyTV = findViewById(R.id.nim_home_group_item_position);
        companyTV = findViewById(R.id.nim_home_group_item_company);
        chatFunction = findViewById(R.id.chat_function);
        messageNotify = findViewById(R.id.message_notify);
        clearChattingHistory = findViewById(R.id.clear_chatting_history);
        mTitle = findViewById(R.id.title);
        mBack = findViewById(R.id.back);
        mRight = findViewById(R.id.edit);
        blackList_ll = findViewById(R.id.nim_p2p_add_blacklist);
        // The blacklist, complaint and auto rows reuse the same inner view ids, so each inner view
        // is looked up inside its own row container rather than in the whole activity.
        blackListSB = blackList_ll.findViewById(R.id.simple_corner_check_box_cb);
        onlineNoticeSB = findViewById(R.id.online_box);
        blackListTV = blackList_ll.findViewById(R.id.simple_corner_check_text_tv);
        complain_ll = findViewById(R.id.nim_p2p_add_complain);
        auto_ll = findViewById(R.id.auto_hello_setting_title);
        complainTV = complain_ll.findViewById(R.id.simple_corner_button_text_btn);
        onLineLayout = findViewById(R.id.online_layout);
        autoTV = auto_ll.findViewById(R.id.simple_corner_button_text_btn);
        autoSettingTV = findViewById(R.id.auto_common_setting);
        complainTV.setText(R.string.chat_detail_complain);
        blackListTV.setText(R.string.add_to_blacklist);
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // The title bar's edit button is unused on this screen, so it is hidden.
        mRight.setVisibility(View.GONE);
        mTitle.setText("聊天详情");
        mBack.setVisibility(View.VISIBLE);
        memberinfLY.setOnClickListener(this);
        clearChattingHistory.setOnClickListener(this);
        complain_ll.setOnClickListener(this);
        auto_ll.setOnClickListener(this);
    }

    /**
     * Shown when the online-notice switch is clicked in its dialog mode; the positive button opens
     * the app's message-notice settings screen.
     */
    private void openNoticeDialog() {
        showDialog(null, getString(R.string.online_notice_content_msg),
                R.string.cancel,
                R.string.permission_go_open, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        dialog.dismiss();
                        showActivity(NewMessageNoticeActivity.class);
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sets the blacklist switch from the SDK state, then installs two listeners. Clicks only
     * handle adding, through a confirm dialog. State changes only handle removing.
     */
    private void initBlackListSelect() {
        isInBlackList = NIMClient.getService(FriendService.class).isInBlackList(account);
        blackListSB.setNetWork(true);
        blackListSB.setChecked(isInBlackList);
        // Dialog mode is the inverse of the checked state: an unchecked switch asks for
        // confirmation before adding, a checked one does not.
        blackListSB.setDialog(!isInBlackList);
        blackListSB.setOnClickListener(new SlipButton.OnClickListener() {

            @Override
            public void onClick() {
                // The state is read again at click time because it may have changed since the
                // screen was set up.
                isInBlackList = NIMClient.getService(FriendService.class).isInBlackList(account);
                if (!isInBlackList) {
                    addToBlackList();
                }
            }
        });
        blackListSB.SetOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged(View v, boolean CheckState) {
                // Only the switch-off transition is handled here; switching on is done through
                // addToBlackList after confirmation.
                if (!CheckState) {
                    if (NIMClient.getService(FriendService.class).isInBlackList(account)) {
                        // The switch is set off before the request returns; the failure and
                        // exception callbacks turn it back on.
                        setCheckedBlackList(false);
                        NIMClient.getService(FriendService.class).removeFromBlackList(account)
                                .setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void par) {
                                        setCheckedBlackList(false);
                                        // The log call receives 1 for a hunter session and 0
                                        // otherwise, plus a third argument of 0 for removal
                                        // (addToBlackList passes 1). Its reply is ignored.
                                        int sessionType = NimHelpUtil.getSessionType(account).equals(SessionType.HUNTER) ? 1 : 0;
                                        mcApp.httpUtil.blackListLog(account,sessionType, 0, new SameExecute.HttpBack<RtBase>() {
                                            @Override
                                            public void onHttpBack(RtBase rt, int code, String info) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        setCheckedBlackList(true);
                                        showShortToast("移除黑名单失败");
                                    }

                                    @Override
                                    public void onException(Throwable e) {
                                        setCheckedBlackList(true);
                                        showShortToast("移除黑名单失败");
                                    }
                                });
                    } else {
                        // The account is already off the blacklist, so only the switch is brought
                        // in line.
                        setCheckedBlackList(false);
                    }

                }
            }
        });
    }

    /**
     * Keeps the checked state and dialog mode paired: checked gives no dialog, unchecked gives a
     * dialog.
     */
    private void setCheckedBlackList(boolean checked) {
        if (checked) {
            blackListSB.setChecked(true);
            blackListSB.setDialog(false);
        } else {
            blackListSB.setChecked(false);
            blackListSB.setDialog(true);
        }
    }

    @Override
    public void initData() {
        // Every later call uses this account, including bindView and initOnlineSB in onResume.
        account = getIntent().getStringExtra("sessionId");
        IntentFilter filter = new IntentFilter();
        filter.addAction("fresh.relatedcard");
        // Auto-greeting views appear only for hunter sessions; for any other session they are
        // hidden.
        if (NimHelpUtil.isHunter(account)) {
            autoTV.setVisibility(View.VISIBLE);
            autoSettingTV.setVisibility(View.VISIBLE);
            autoTV.setText(R.string.auto_hello_language);
        } else {
            autoTV.setVisibility(View.GONE);
            autoSettingTV.setVisibility(View.GONE);
        }
        initBlackListSelect();
        if (NimHelpUtil.isHunter(account)) {
            // The online-notice row is shown only for hunters; initOnlineSB and setOnlineSBDialog
            // run under the same check in onResume.
            onLineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes initOnlineSB run only once, even though onResume calls it every time the screen
     * resumes.
     */
    private boolean initOnlineSB = false;

    private void initOnlineSB() {
        if (initOnlineSB) return;
        // The locally cached status is shown at once, so the switch has a value before the server
        // replies.
        onlineNoticeStatus = RecentHelp.getRecentExtension(account, ONLINE_NOTICE_KEY);
        setOnlineCheck();
        // The server expects a converted id, not the chat account. Its reply replaces the cached
        // status only when the status is "1", the value is non-empty and it differs from the
        // current one. For example, cached "0" with server "1" flips the switch on.
        mcApp.httpApi.getHunterOnlineNotice(new BaseSubscriber<HttpResult<RtOnline>>(this, false, false) {
            @Override
            public void onNext(HttpResult<RtOnline> result) {
                super.onNext(result);
                if (result != null && (result.getStatus().equals("1"))) {
                    RtOnline rtOnline = result.getData();
                    if (rtOnline != null && !TextUtils.isEmpty(rtOnline.loginremindstatus) && !rtOnline.loginremindstatus.equals(onlineNoticeStatus)) {
                        onlineNoticeStatus = rtOnline.loginremindstatus;
                        setOnlineCheck();
                    }
                }
            }
        }, NimHelpUtil.transitionHunterYxIdToSpyId(account));
        onlineNoticeSB.setNetWork(true);
        // In dialog mode a tap opens openNoticeDialog instead of toggling the switch;
        // setOnlineSBDialog decides the mode.
        onlineNoticeSB.setOnClickListener(new SlipButton.OnClickListener() {
            @Override
            public void onClick() {
                //打开dialog
                openNoticeDialog();
            }
        });
        onlineNoticeSB.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean CheckState) {
                // Ignores changes while a request is pending, which also covers the setOnlineCheck
                // calls made from the request callbacks.
                if (isOnlineCheck) {
                    return;
                }
                String status;
                if (CheckState) {
                    status = ONLINE_OPEN;
                } else {
                    status = ONLINE_CLOSE;
                }
                // Marks the request as pending until onError or onNext clears it.
                isOnlineCheck = true;
                // Holds the requested value so onNext can store it only once the server confirms.
                String temporaryStatus = status;
                mcApp.httpApi.setHunterOnlineNotice(new BaseSubscriber<HttpResult>(ActivityChatDetail.this, false, false) {

                    @Override
                    public void onError(Throwable e) {
                        isOnlineCheck = false;
                        // On a network error the status is reloaded from the local extension, so
                        // the switch returns to the last saved value.
                        onlineNoticeStatus = RecentHelp.getRecentExtension(account, ONLINE_NOTICE_KEY);
                        setOnlineCheck();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        // The pending flag is cleared before anything else, so the switch can be
                        // used again whatever the result.
                        isOnlineCheck = false;
                        super.onNext(result);
                        if (result != null && (result.getStatus().equals("1"))) {
                            onlineNoticeStatus = temporaryStatus;
                            // A confirmed change is also written to the recent-contact extension;
                            // initOnlineSB and onError read it from there.
                            RecentHelp.updateRecentExtension(account, onlineNoticeStatus, ONLINE_NOTICE_KEY);
                        } else {
                            // On a rejected request onlineNoticeStatus keeps its old value, so the
                            // setOnlineCheck below turns the switch back.
                            showShortToast(getResources().getString(R.string.common_error));
                        }
                        setOnlineCheck();
                    }
                }, NimHelpUtil.transitionHunterYxIdToSpyId(account), status);
            }
        });
        initOnlineSB = true;
    }

    /**
     * Dialog mode is off when the notice is already open or system notifications are enabled. It
     * is on only when the notice is closed and notifications are disabled, so turning the notice
     * on then goes through openNoticeDialog.
     */
    private void setOnlineSBDialog() {
        if (isOnlineOpen() || (GoToSettingUtil.isNotificationEnabled(this))) {
            onlineNoticeSB.setDialog(false);
        } else {
            onlineNoticeSB.setDialog(true);
        }
    }

    private void setOnlineCheck() {
        // Any status other than ONLINE_OPEN, including ONLINE_CLOSE or an unrecognised value,
        // shows the switch as off.
        onlineNoticeSB.setChecked(onlineNoticeStatus.equals(ONLINE_OPEN));
    }

    private boolean isOnlineOpen() {
        return onlineNoticeStatus.equals(ONLINE_OPEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile card is rebuilt on every resume, so changes made on a profile screen opened
        // from here appear when the user returns.
        bindView();
        if (NimHelpUtil.isHunter(account)) {
            initOnlineSB();
            // Checked on every resume because the user may have changed system notification
            // permission while away.
            setOnlineSBDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for confirmation. On confirm the switch turns on before the SDK call and turns back off
     * if the call fails or throws.
     */
    private void addToBlackList() {
        showDialog(null, getString(R.string.add_blacklist_not_receive_msg), R.string.cancel, R.string.add_to_blacklist, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                dialog.dismiss();
                setCheckedBlackList(true);
                NIMClient.getService(FriendService.class).addToBlackList(account)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void par) {
                                setCheckedBlackList(true);
                                // After a successful add, a local notice message is inserted into
                                // the conversation and the change is logged to the server with
                                // action 1.
                                MessageHelper.sendLocalIMMessage(account, getString(R.string.black_not_receive), true);
                                int sessionType = NimHelpUtil.getSessionType(account).equals(SessionType.HUNTER) ? 1 : 0;
                                mcApp.httpUtil.blackListLog(account,sessionType, 1, new SameExecute.HttpBack<RtBase>() {
                                    @Override
                                    public void onHttpBack(RtBase rt, int code, String info) {

                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code) {
                                setCheckedBlackList(false);
                                showShortToast("加入黑名单失败");
                            }

                            @Override
                            public void onException(Throwable e) {
                                setCheckedBlackList(false);
                                showShortToast("加入黑名单失败");
                            }
                        });
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.clear_chatting_history:
                showDialog(null,
                        R.string.main_msg_list_delete_chatting,
                        R.string.cancel,
                        R.string.ok,
                        new CommonAlertDialog.OnDoubleButtonClickListener() {
                            @Override
                            public void onPositive(CommonAlertDialog dialog) {
                                // Clears the local extension, broadcasts "need_refresh" with the
                                // session id, clears the P2P history, deletes the roaming recent
                                // contact and notifies the message panel, then closes the dialog.
                                new MessageFragmentHelp().clearRecentExtension(account);
                                Bundle bundle = new Bundle();
                                bundle.putString("sessionId", account);
                                sendLocalBroadcast(ActivityChatDetail.this, "need_refresh", bundle);
                                NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P, false);
                                NIMClient.getService(MsgService.class).deleteRoamingRecentContact(account, SessionTypeEnum.P2P);
                                MessageListPanelHelper.getInstance().notifyClearMessages(account);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(CommonAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.nim_p2p_add_complain:
                // For hunters the server is asked whether the user has already complained, and a
                // loading dialog stays up until it replies; for other peers the complaint screen
                // opens directly.
                if (NimHelpUtil.isHunter(account)) {
                    showLoadingProgressDialog(getString(R.string.loading));
                    mcApp.httpUtil.hasComplainHunter(account, new SameExecute.HttpBack<RtHasComplain>() {
                        @Override
                        public void onHttpBack(final RtHasComplain rt, int code, String info) {
                            // The reply is handled through runOnUiThread because it closes the
                            // progress dialog and starts screens.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    closeLoadingProgress();
                                    // The complaint screen opens when there is no reply, result is
                                    // non-zero or status does not equal 1. Only result 0 with
                                    // status 1 shows the already-reported dialog.
                                    if (rt == null || rt.result != 0 || !rt.status.equals(1)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sessionId", account);
                                        showActivity(ActivityChatComplain.class, bundle);
                                    } else {
                                        showDialog("", "您已经举报过Ta了", "确定", null);
                                    }

                                }
                            });
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionId", account);
                    showActivity(ActivityChatComplain.class, bundle);
                }
                break;
            case R.id.member_info:
                // The user's own account goes to the own-profile screen. A hunter goes to the
                // hunter detail screen, and anyone else goes to the other-profile screen with
                // REQUEST_GO_OTHER_PAGE.
                if (account.equals(NimUIKit.getAccount())) {
                    MyCenterActivity.goMyCenterActivity(this, REQUEST_GO_MY_PAGE);
                } else {
                    if (NimHelpUtil.isHunter(account)) {
                        ActivityNewHunterDetail.gotoActivityHunterDetail(this, NimHelpUtil.getUserId(account), 0, 0);
                    } else {
                        MyCenterActivity.goOtherCenterActivity(this, NimHelpUtil.getUserId(account), REQUEST_GO_OTHER_PAGE);
                    }
                }
                break;
            case R.id.auto_hello_setting_title:
                showActivity(AutoHelloLanguageSetting.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh ModCard from the NIM user info, using the JSON extension for company, duty
     * and cert status and UserInfoHelper for the name. It then fills the card views and loads the
     * avatar.
     */
    public void bindView() {
        modCard = new ModCard();
        NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (nimUserInfo != null) {
            Gson gson = new Gson();
            // Malformed extension JSON is ignored. cardInfo is a field that is never cleared, so
            // after a failure it keeps the value from an earlier bindView.
            try {
                cardInfo = gson.fromJson(nimUserInfo.getExtension(), ChatCardInfo.class);
            } catch (JsonSyntaxException e) {

            }
            modCard.logopic = nimUserInfo.getAvatar();
        }
        if (cardInfo != null) {
            modCard.coname = cardInfo.getcompany();
            modCard.duty = cardInfo.getduty();
            modCard.certstatus = cardInfo.getcertstatus();
        }
        modCard.name = UserInfoHelper.getUserDisplayName(account);
        dutyTV.setText(modCard.duty);
        nameTV.setText(modCard.name);
        companyTV.setText(modCard.coname);
        // Only a certstatus of exactly "01" attaches the badge to the right of the company text.
        if (!TextUtils.isEmpty(modCard.certstatus) && modCard.certstatus.equals("01")) {
            Drawable drawable = getResources().getDrawable(R.drawable.renzhengsmall_icon);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
            // size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            companyTV.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Clears any badge left on the reused TextView by an earlier bindView.
            companyTV.setCompoundDrawables(null, null, null, null);
        }
        logoIV.loadBuddyAvatar(account);
    }

    /**
     * Returns false for any argument; the Integer branch only casts the value.
     */
    public boolean isCheckState(Object obj) {
        if (obj instanceof Integer) {
            int state = (int) obj;
        }
        return false;
    }

    /**
     * Handles the result from the other-profile screen (request code 1, REQUEST_GO_OTHER_PAGE).
     * With RESULT_OK and a "deleteresult" of 3001, this screen finishes with result code 3001 and
     * the same "card_id". A missing "deleteresult" reads as 0 and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent is ignored, whatever its codes.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String userCard = data.getStringExtra("card_id");
                int result = data.getIntExtra("deleteresult", 0);
                if (result == 3001) {
                    Intent intent = new Intent();
                    intent.putExtra("card_id", userCard);
                    setResult(3001, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Returns no ViewModel for this screen.
     */
    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
