/*
 * Runs the one-to-one chat screen, and hosts a MessageFragment that does the chatting itself.
 * start() packs the contact account, the customization, an optional job and an optional anchor
 * message into the intent. initViews wires the header and bottom buttons and registers a local
 * broadcast receiver. initData then reads the extras, lets a notification payload override the
 * session, registers user-info, contact and online-state observers, sets the title and installs
 * the fragment. The fragment's broadcasts become HTTP calls for the quick-phrase list, job
 * applications, resume sending and hunter evaluation, and each callback moves to the UI thread
 * before updating the fragment, dialogs or toasts. The receiver and observers registered during
 * setup are removed again in onDestroy.
 */
package cn.meldetro.app.nimchat.nimui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.view.JobResumeSelectPopupWindow;
import cn.meldetro.app.nimchat.config.NimSendContactEnum;
import cn.meldetro.app.nimchat.nimui.view.NimNotFitPW;
import cn.meldetro.app.nimchat.nimui.view.SendContactWayDialog;
import cn.meldetro.app.nimchat.util.SendContactUtil;
import cn.meldetro.app.resume.CreateResumeActivity;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.model.resume.RtEvaluateStatus;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModResume;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtLanguage;
import cn.meldetro.ctrl.models.RtResume;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.nodoubleclick.NewNoDoubleClick;
import cn.meldetro.ctrl.util.nodoubleclick.NewNoDoubleClickListenerImpl;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.systembartint.SystemBarTintManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.language.LanguageModel;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.mkmode.ChatCardInfo;
import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.business.session.helper.NimDutyUtil;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nim.uikit.business.session.helper.SessionType;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.NimLanguageHelpUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 聊天界面
 */
public class P2PMessageActivity extends MCBaseActivity implements NewNoDoubleClick, EasyPermissions.PermissionCallbacks {


    /**
     * Tags passed to setLanguage that choose what feedback follows the upload. They are boxed
     * Integers, so they are compared with equals(), which compares their values.
     */
    private final Integer SAVE_LANGUAGE = 101;
    private final Integer DELETE_LANGUAGE = 102;
    private final Integer SAVE_SEND_LANGUAGE = 103;
    private final Integer NIM_SAVE_LANGUAGE = 104;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on each of them, and any
     * other code is only forwarded to the fragment and the customization.
     */
    public static final int GOTO_CARDDETAIL_PAGE = 1235;
    public static final int GOTO_JOB_DETAIL_PAGE = 1236;
    private ImageView backBtn;
    private ImageView rightBtn;

    /**
     * Created on the first tap of the not-fit button and then reused, so its commit listener is
     * attached only once.
     */
    private NimNotFitPW nimNotFitPW;

    // 标识
    private boolean systemNotification = false;

    /**
     * initData replaces this default with the "modjob" extra. That extra is absent when the
     * activity is opened through the start() overload without a job, so the field can become null
     * before it is copied into the fragment arguments.
     */
    private ModJob modJob = new ModJob();

    /**
     * Read from the "account" extra in initData. parseNotifyIntent replaces it when a notification
     * carries exactly one message. Observers, the title, HTTP calls and outgoing messages all read
     * this field.
     */
    protected String sessionId; // 联系人账号

    private String TAG = "P2PMessageActivity";

    /**
     * Shared by both getResumeList variants. It is built with the first list it receives; later
     * calls set the page with setCurrentPage and pass the new list to showWindow.
     */
    private JobResumeSelectPopupWindow resumeSelectPopupWindow;

    /**
     * Holds the dialog from the latest showContactDialog call, so that the editMyInfo callback can
     * dismiss it once the profile update succeeds.
     */
    private SendContactWayDialog dialogFragment;

    /**
     * Opens a chat with no job attached. The anchor extra is written only when an anchor is given,
     * so a reader of that extra sees it as absent rather than null.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an instance already on top of the task is reused and gets
        // onNewIntent. That override only calls super, so getIntent() still returns the intent the
        // instance was first launched with.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the "modjob" extra, which is written even when modJob is
     * null.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor, ModJob modJob) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        intent.putExtra("modjob", modJob);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Assigned by fragment() during initData. Callbacks that call into it (language, resume,
     * permission and contact handlers) depend on initData having run first.
     */
    private MessageFragment fragment;
    private SessionCustomization customization;

    /**
     * Only inflates the layout; the findViewById lookups in initViews need this content view to be
     * set already.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_message_activity);
    }

    /**
     * Every clickable view gets a NewNoDoubleClickListenerImpl wrapping this activity, so all taps
     * go through onNewNoDoubleClick and are dispatched there by view id.
     */
    @Override
    public void initViews() {
        backBtn = (ImageView) findViewById(R.id.nim_left_icon);
        rightBtn = (ImageView) findViewById(R.id.nim_right_icon);
        titleView = (TextView) findViewById(R.id.p2p_title);
        titleConameView = (TextView) findViewById(R.id.p2p_coname);
        mSendResume = findViewById(R.id.resume);

        backBtn.setOnClickListener(new NewNoDoubleClickListenerImpl(this));

        rightBtn.setOnClickListener(new NewNoDoubleClickListenerImpl(this));

        // 发送简历
        findViewById(R.id.resume_tv).setOnClickListener(new NewNoDoubleClickListenerImpl(this));

        // 发送微信
        findViewById(R.id.send_vx_tv).setOnClickListener(new NewNoDoubleClickListenerImpl(this));

        // 发送手机号码
        findViewById(R.id.send_phone_tv).setOnClickListener(new NewNoDoubleClickListenerImpl(this));

        // 不适合
        findViewById(R.id.not_fit_tv).setOnClickListener(new NewNoDoubleClickListenerImpl(this));

        rightBtn.setImageResource(R.drawable.icon_black);


        // The null check keeps the receiver from being registered twice. onDestroy unregisters it
        // and sets it back to null. Each action added here matches one branch in
        // LanguageReceiver.onReceive.
        if (languageReceiver == null) {
            languageReceiver = new LanguageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("save_language");
            filter.addAction("save_send_language");
            filter.addAction("nim_save_language");
            filter.addAction("delete_language");
            filter.addAction("get_language");
            filter.addAction("handle_apply");
            filter.addAction("go_duty_detail");
            filter.addAction("GO_EVALUATE_HUNTER");
            filter.addAction("nim_hunter_log");
            LocalBroadcastManager.getInstance(this).registerReceiver(languageReceiver, filter);
        }
    }


    /**
     * The order matters. sessionId is read first so that parseNotifyIntent can override it and set
     * the customization. fragment() then copies sessionId, customization and modJob into the
     * fragment arguments. isStartNoDis is read last and kept as the notification setting at entry,
     * which goBack compares against.
     */
    @Override
    public void initData() {
        sessionId = getIntent().getStringExtra("account");
        modJob = (ModJob) getIntent().getSerializableExtra("modjob");
        parseNotifyIntent(getIntent());
        displayOnlineState();
        registerObservers(true);
        registerOnlineStateChangeListener(true);
        p2pSettitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        // The first fragment is installed without a back-stack entry, so pressing back leaves the
        // activity instead of popping an empty container.
        switchContent(fragment(), false);
        initSendResume();
        isStartNoDis = needMessageNotify();
    }

    private LanguageReceiver languageReceiver;

    /**
     * Undoes the registrations made in initViews and initData. registerObservers(false) detaches
     * the user-info observer and the contact observer, and the receiver field is cleared so a
     * later initViews would register a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        registerOnlineStateChangeListener(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(languageReceiver);
        languageReceiver = null;
    }

    /**
     * Turns local broadcasts into activity work. The language actions upload or fetch the phrase
     * list, handle_apply and go_duty_detail act on a job card message, nim_hunter_log reports to
     * the server, and GO_EVALUATE_HUNTER opens the evaluation flow.
     */
    private class LanguageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("save_language")) {
                    // For save_language and nim_save_language the whole list from
                    // LanguageModel.getData() is uploaded and no message text is passed; the two
                    // actions differ only in the feedback setLanguage gives.
                    LanguageModel languageModel = (LanguageModel) intent.getSerializableExtra("language");
                    setLanguage(languageModel.getData(), "", SAVE_LANGUAGE);
                } else if (action.equals("nim_save_language")) {
                    LanguageModel languageModel = (LanguageModel) intent.getSerializableExtra("language");
                    setLanguage(languageModel.getData(), "", NIM_SAVE_LANGUAGE);
                } else if (action.equals("save_send_language")) {
                    LanguageModel languageModel = (LanguageModel) intent.getSerializableExtra("language");
                    // current_language is the phrase that should be sent as a chat message, which
                    // setLanguage does only after the upload succeeds.
                    String currentLanguage = intent.getStringExtra("current_language");
                    setLanguage(languageModel.getData(), currentLanguage, SAVE_SEND_LANGUAGE);
                } else if (action.equals("delete_language")) {
                    LanguageModel languageModel = (LanguageModel) intent.getSerializableExtra("language");
                    // Deleting uploads the remaining list carried by the broadcast, using the same
                    // request as saving, under the DELETE_LANGUAGE tag.
                    deleteLanguage(languageModel.getData());
                } else if (action.equals("get_language")) {
                    // Fetches the phrase list from the server; getLanguageFromHttp returns at once
                    // if an earlier fetch was already stored as successful.
                    getLanguageFromHttp();
                } else if (action.equals("handle_apply")) {
                    String caseid = intent.getStringExtra("caseid");
                    final String type = intent.getStringExtra("type");
                    final String spyid = intent.getStringExtra("spyid");
                    final String objectid = intent.getStringExtra("objectid");
                    final IMMessage immessage = (IMMessage) intent.getSerializableExtra("immessage");
                    // Type "01" first resolves which resume to use through getResumeList. Any
                    // other type calls applyForJob directly with an empty resume id. Both paths
                    // show a loading dialog, which the callbacks close later.
                    if (type.equals("01")) {
                        showLoadingProgressDialog(getString(R.string.loading));
                        getResumeList(caseid, spyid, objectid, immessage);
                    } else {
                        showLoadingProgressDialog(getString(R.string.loading));
                        handleResume(spyid, caseid, type, "", objectid, immessage);
                    }
                } else if (action.equals("go_duty_detail")) {
                    String caseid = intent.getStringExtra("caseid");
                    String spyid = intent.getStringExtra("spyid");
                    String objectid = intent.getStringExtra("objectid");
                    boolean hasHandle = intent.getBooleanExtra("hashandle", false);
                    // The message is kept in mMessage so that onActivityResult for
                    // GOTO_JOB_DETAIL_PAGE can update that same card once the job detail screen
                    // returns.
                    mMessage = (IMMessage) intent.getSerializableExtra("immessage");
                    ActivityJobDetail.gotoActivityJobDetailFromMessage(P2PMessageActivity.this, caseid, spyid, objectid, hasHandle, GOTO_JOB_DETAIL_PAGE);
                } else if (action.equals("nim_hunter_log")) {
                    // The hunter id is derived from the session account. The response callback is
                    // empty, so success or failure changes nothing on screen.
                    String hunterId = NimHelpUtil.getUserId(sessionId);
                    mcApp.httpUtil.sendNimHunterLog(hunterId, new SameExecute.HttpBack<RtBase>() {
                        @Override
                        public void onHttpBack(RtBase rt, int code, String msg) {

                        }
                    });
                } else if (action.equals("GO_EVALUATE_HUNTER")) {
                    NimHelpUtil.getUserId(sessionId);
                    // getEvaluateStatus works out the hunter's id from sessionId by itself.
                    getEvaluateStatus();
                }
            }
        }
    }

    /**
     * Only defers to the superclass; getIntent() is not replaced, so later reads of the extras
     * still see the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the user-info cache to reload the contact from the server on every resume, passing
        // no callback. Any change reaches the screen through uinfoObserver, which refreshes the
        // title.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(sessionId, null);
        // The locally stored phrase list is handed to the fragment once; the flag set in
        // getLanguage stops it being reloaded on later resumes.
        if (!hasGetLanguage) {
            getLanguage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A GOTO_CARDDETAIL_PAGE result with code 3001 closes this chat as well. A non-empty
        // card_id is first passed back to the caller under the same 3001 code.
        if (requestCode == GOTO_CARDDETAIL_PAGE) {
            if (resultCode == 3001) {
                // Returning here also skips forwarding the result to the fragment and the
                // customization below.
                if (data == null) {
                    return;
                }
                String cardId = data.getStringExtra("card_id");
                if (!TextUtils.isEmpty(cardId)) {
                    Intent intent = new Intent();
                    intent.putExtra("card_id", cardId);
                    setResult(3001, intent);
                }
                // finish() runs even when card_id is empty; in that case no result is set.
                finish();
            }
        } else if (requestCode == GOTO_JOB_DETAIL_PAGE) {
            if (resultCode == ActivityJobDetail.MESSAGE_RESULT) {   // 职位详情
                if (data == null) {
                    return;
                }
                // hasApply 1 updates the stored card with type "01" only. hasApply 2 also passes
                // sessionId and the already_send_resume text. Any other value, including the
                // default 0, leaves the card unchanged.
                int hasApply = data.getIntExtra("hasApply", 0);
                if (hasApply == 1) {
                    NimDutyUtil.handleMessage(mMessage, "01");
                } else if (hasApply == 2) {
                    NimDutyUtil.handleMessage(mMessage, sessionId, "01", getString(R.string.already_send_resume));
                }
            }
        }
        // Results are forwarded to the fragment and then to the customization, a null data too.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Set by getLanguage so that onResume loads the local phrase list only once for this instance.
     */
    private boolean hasGetLanguage = false;

    // 读取本地语言库
    private void getLanguage() {
        // Needs fragment to exist, so it must not run before initData has built it.
        List<String> language = NimLanguageHelpUtil.getLanguage(mcApp);
        hasGetLanguage = true;
        fragment.setLanguageData(language);

    }

    private void getLanguageFromHttp() {
        // A success flag stored by an earlier fetch stops any further request. A failed fetch
        // leaves the flag unset, so the next get_language broadcast tries again.
        if (NimLanguageHelpUtil.getSuccess(mcApp)) {
            return;
        }
        mcApp.httpUtil.getLanguage(new SameExecute.HttpBack<RtLanguage>() {
            @Override
            public void onHttpBack(final RtLanguage rt, int code, String msg) {
                if (rt == null || rt.result.intValue() != 0) {
                    return;
                } else {
                    // Both the list and the success flag are stored before the UI is updated, so
                    // later broadcasts are served without a request.
                    NimLanguageHelpUtil.saveLanguage(mcApp, rt.info);
                    NimLanguageHelpUtil.saveSuccess(mcApp, true);
                    // The HTTP callback may arrive off the main thread, so the fragment update is
                    // posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.setLanguageData(Arrays.asList(rt.info));
                        }
                    });

                }
            }
        });
    }

    /**
     * Uploads the full list and picks the feedback from type. On success the list is stored
     * locally and given to the fragment for every type. NIM_SAVE adds a toast, SAVE and SAVE_SEND
     * broadcast save_language_back with true, and SAVE_SEND then sends message. On failure, SAVE
     * and SAVE_SEND broadcast false with the error text, while NIM_SAVE and DELETE show it as a
     * toast. Example: a failed SAVE_SEND broadcasts false and never sends the phrase.
     */
    private void setLanguage(final List<String> data, final String message, final Integer type) {
        mcApp.httpUtil.setLanguage(data, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both progress dialogs are closed, because a caller may have opened
                        // either one; deleteLanguage, for example, uses showLoadingProgressDialog.
                        DialogMaker.dismissProgressDialog();
                        closeLoadingProgress();
                        if (rt == null || rt.result.intValue() != 0) {
                            String errorMessage = "";
                            if (rt != null) {
                                errorMessage = rt.errinfo;
                            } else {
                                // Fallback text used when no response object came back at all; a
                                // response with a non-zero result shows its own errinfo instead.
                                errorMessage = "操作失败";
                            }
                            if (type.equals(SAVE_LANGUAGE) || type.equals(SAVE_SEND_LANGUAGE)) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("language", false);
                                bundle.putString("error",errorMessage);
                                sendLocalBroadcast(P2PMessageActivity.this, "save_language_back", bundle);
                            } else {
                                showShortToast(errorMessage);
                            }
                        } else {
                            NimLanguageHelpUtil.saveLanguage(mcApp, data);
                            fragment.saveLanguageBack(data);
                            if (type.equals(NIM_SAVE_LANGUAGE)) {
                                showShortToast("添加成功");
                            }
                            if (type.equals(SAVE_LANGUAGE) || type.equals(SAVE_SEND_LANGUAGE)) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("language", true);
                                sendLocalBroadcast(P2PMessageActivity.this, "save_language_back", bundle);
                                if (type.equals(SAVE_SEND_LANGUAGE)) {
                                    fragment.sendLanguageMessage(message);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the loading dialog that the setLanguage callback closes, whether the upload succeeds
     * or fails.
     */
    private void deleteLanguage(final List<String> data) {
        showLoadingProgressDialog("操作中...");
        setLanguage(data, "", DELETE_LANGUAGE);
    }


    @Override
    public void onNewNoDoubleClick(View v) {
        // The checks are separate ifs rather than else-ifs; each id matches at most one branch, so
        // exactly one action runs per tap.
        int id = v.getId();
        if (id == R.id.nim_left_icon) {
            goBack();
        }
        if (id == R.id.nim_right_icon) {
            Intent intent = new Intent(this, ActivityChatDetail.class);
            intent.putExtra("sessionId", sessionId);
            // The chat detail screen is opened for a result, which onActivityResult handles under
            // GOTO_CARDDETAIL_PAGE.
            startActivityForResult(intent, GOTO_CARDDETAIL_PAGE);
        }
        if (id == R.id.resume_tv) {
            // Without a network nothing happens, not even the loading dialog. The hunter's id is
            // derived from sessionId and passed to the single-argument getResumeList, which sends
            // a resume rather than applying for a job.
            if (UsefulApi.checkNetworkState(P2PMessageActivity.this)) {
                showLoadingProgressDialog("加载中...");
                getResumeList(NimHelpUtil.getUserId(sessionId));
            }
        }
        if (id == R.id.not_fit_tv || id == R.id.send_phone_tv || id == R.id.send_vx_tv) {
            clickNeedComplete(id);
        }
    }

    /**
     * Snapshot taken in initData; goBack compares it with the current setting to find out whether
     * notifications were turned off during this visit.
     */
    private boolean isStartNoDis = false; // 进入时是否开启了消息提醒

    /**
     * 查询是否开启消息提醒
     */
    private boolean needMessageNotify() {
        // Reads the notification setting for sessionId from the NIM FriendService each time it is
        // called, so the value is always the current one.
        FriendService service = NIMClient.getService(FriendService.class);
        boolean needNotify = service.isNeedMessageNotify(sessionId);
        return needNotify;
    }

    /**
     * Example: notifications were on at entry (isStartNoDis true) and were turned off on the
     * detail screen. needMessageNotify() is then false, so a one-button dialog explains the move
     * to the filter list and finishes on tap. In every other case the activity finishes at once.
     */
    private void goBack() {
        if (!needMessageNotify() && isStartNoDis) {
            showDialog("", "由于你设置了消息过滤，该猎头被移入“消息过滤列表”中", "知道了", new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Package-private and looked up in initViews; p2pSettitle writes to both views.
     */
    TextView titleView;
    TextView titleConameView;
    private NimSendContactEnum currentContactEnum;
    private View mSendResume;


    /**
     * Nothing is sent unless InfoUtil.hasInfo reports the profile as filled in. Otherwise the
     * dialog that leads to the profile editor is shown.
     */
    private void clickNeedComplete(int id) {
        if (InfoUtil.hasInfo(mcApp)) {
            if (id == R.id.send_vx_tv) {
                if (!InfoUtil.hasInfo(mcApp)) {
                    showCompleteDialog();
                }
                // SendContactUtil picks the contact type. The DIRECT_VX type sends the WeChat text
                // at once; any other type opens SendContactWayDialog, which sends only after the
                // user confirms or edits the value.
                currentContactEnum = SendContactUtil.getVXType(mcApp);
                if (currentContactEnum == NimSendContactEnum.DIRECT_VX) {
                    sendContactMessage(currentContactEnum);
                } else {
                    showContactDialog(currentContactEnum);
                }
            }
            if (id == R.id.send_phone_tv) {
                // Same choice for the phone number: DIRECT_PHONE sends at once, any other type
                // goes through the dialog.
                currentContactEnum = SendContactUtil.getPhoneType(mcApp);
                if (currentContactEnum == NimSendContactEnum.DIRECT_PHONE) {
                    sendContactMessage(currentContactEnum);
                } else {
                    showContactDialog(currentContactEnum);
                }
            }
            if (id == R.id.not_fit_tv) {
                if (nimNotFitPW == null) {
                    nimNotFitPW = new NimNotFitPW(P2PMessageActivity.this);
                    nimNotFitPW.setOnItemClick(new NimNotFitPW.Commit() {
                        @Override
                        public void onCommit(String message) {
                            // The text picked in the popup goes out as an ordinary P2P text
                            // message through the fragment's send path.
                            fragment.sendMessage(MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, message));
                        }
                    });
                }
                nimNotFitPW.showPopupWindow();
            }
        } else {
            showCompleteDialog();
        }
    }

    /**
     * The positive button opens the profile editor with request code 1010. onActivityResult has no
     * branch for that code, so its result is only forwarded to the fragment and the customization.
     */
    private void showCompleteDialog() {
        showDialog(null, "个人中心姓名或公司为空，请完善后再沟通", "取消", "前往完善", new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                EditMyCenterActivity.goMyCenterActivity(P2PMessageActivity.this, 1010);
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Picks the resume for a job application and then calls handleResume with type "01". A
     * resumeid returned by the server is used directly. Otherwise it depends on the list: 0
     * entries offers to create a resume, 1 entry is used at once, and 2 or more open the selection
     * popup. The loading dialog stays open on the paths that go on to handleResume, which closes
     * it.
     */
    private void getResumeList(final String caseid, final String spyid, final String objectid, final IMMessage message) {
        mcApp.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>() {
            @Override
            public void onHttpBack(final RtResume rt, int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt != null) {
                            if (rt.result.intValue() == 0) {
                                if (!TextUtils.isEmpty(rt.resumeid)) {
                                    handleResume(spyid, caseid, "01", rt.resumeid, objectid, message);
                                } else {
                                    if (rt.resumelist.length == 0) {
                                        closeLoadingProgress();
                                        showDialog(null, getResources().getString(R.string.no_personal_info_H5), R.string.common_text_cancel, R.string.go_to_create_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                            @Override
                                            public void onPositive(CommonAlertDialog dialog) {
                                                showActivity(CreateResumeActivity.class);
                                            }

                                            @Override
                                            public void onNegative(CommonAlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                    } else if (rt.resumelist.length == 1) {
                                        ModResume modResume = rt.resumelist[0];
                                        handleResume(spyid, caseid, "01", modResume.resumeid, objectid, message);
                                    } else {
                                        closeLoadingProgress();
                                        if (resumeSelectPopupWindow == null) {
                                            // The popup is built once. The page and list are set
                                            // again on every call, and the sure listener is
                                            // replaced each time so that it captures the current
                                            // case and message.
                                            resumeSelectPopupWindow = new JobResumeSelectPopupWindow(P2PMessageActivity.this, Arrays.asList(rt.resumelist), JobResumeSelectPopupWindow.PAGE_NIM);
                                        }
                                        resumeSelectPopupWindow.setCurrentPage(JobResumeSelectPopupWindow.PAGE_NIM);
                                        resumeSelectPopupWindow.showWindow(Arrays.asList(rt.resumelist));
                                        resumeSelectPopupWindow.setSureClickListener(new JobResumeSelectPopupWindow.SureClick() {
                                            @Override
                                            public void sureClick(String personalId, String personalName) {
                                                handleResume(spyid, caseid, "01", personalId, objectid, message);
                                            }
                                        });
                                    }
                                }

                            } else {
                                closeLoadingProgress();
                                String errorMessage = !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : "操作失败";
                                showShortToast(errorMessage);
                            }
                        } else {
                            closeLoadingProgress();
                            showShortToast("操作失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * The card message from the last go_duty_detail broadcast; it is null until such a broadcast
     * arrives.
     */
    private IMMessage mMessage;


    /**
     * Calls applyForJob. On result 0, type "01" marks the card with the already_send_resume text
     * and records caseid, while any other type marks it "02" with the refuse_duty text. On error
     * code "101" the card is still marked "01", caseid is recorded and the list refreshed before
     * the error toast appears.
     */
    private void handleResume(final String spyid, final String caseid, final String type, String resumeId, final String objectid, final IMMessage message) {
        mcApp.httpUtil.applyForJob(spyid, caseid, type, resumeId, objectid, "", new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingProgress();
                        if (rt != null) {
                            if (rt.result.intValue() == 0) {
                                if (type.equals("01")) {
                                    NimDutyUtil.handleMessage(message, sessionId, "01", getString(R.string.already_send_resume));
                                    // collect_id is changed on the shared object from XmlHolder,
                                    // and putEx writes it back to preferences so the recorded case
                                    // survives a restart.
                                    XmlHolder.getOther().collect_id.add(caseid);
                                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());
                                } else {
                                    NimDutyUtil.handleMessage(message, sessionId, "02", getString(R.string.refuse_duty));
                                }
                            } else {
                                if(rt.errcode.equals("101")){
                                    NimDutyUtil.handleMessage(message, "01");
                                    XmlHolder.getOther().collect_id.add(caseid);
                                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());
                                    // The message list is refreshed only on this error path; on
                                    // the success path only the card itself is updated.
                                    fragment.refreshMessageList();
                                }
                                String errorMessage = !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : "操作失败";
                                showShortToast(errorMessage);
                            }
                        } else {
                            showShortToast("操作失败");
                        }
                    }
                });
            }
        });
    }

    private void initSendResume() {
        // An empty session hides the send-resume bar. FRIEND sessions hide it and HUNTER sessions
        // show it; other session types keep whatever visibility the layout sets.
        if(TextUtils.isEmpty(sessionId)){
            mSendResume.setVisibility(View.GONE);
        }else {

            if (NimHelpUtil.getSessionType(sessionId).equals(SessionType.FRIEND)) {
                mSendResume.setVisibility(View.GONE);
            }

            if (NimHelpUtil.getSessionType(sessionId).equals(SessionType.HUNTER)) {
                mSendResume.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers or unregisters both the user-info observer and the contact observer, so one call
     * with true and one with false keep them paired.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
    }

    /**
     * Each contact event refreshes the title without checking the account list, because blacklist
     * or friend changes can change the display name of this session.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            p2pSettitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            p2pSettitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            p2pSettitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            p2pSettitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
        }
    };

    /**
     * When online state is disabled nothing is registered, and the same check on unregister means
     * no listener is removed either.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
    }

    // 在线状态改变
    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // Only changes for this session's account lead to a refresh.
            if (accounts.contains(sessionId)) {
                displayOnlineState();
            }
        }
    };

    private void displayOnlineState() {
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }
        NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
    }

    private UserInfoObserver uinfoObserver;

    /**
     * The observer is created once and reused, because unregistering with registerObserver(false)
     * needs the same instance that was registered.
     */
    private void registerUserInfoObserver() {
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    if (accounts.contains(sessionId)) {
                        // Updates are filtered to this session's account before the title and
                        // company line are rebuilt.
                        p2pSettitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
                    }
                }
            };
        }

        NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, false);
        }
    }

    /**
     * Builds the fragment arguments from the intent extras and parses the notification again so
     * that sessionId and customization are current. The type, customization, modjob and account
     * keys are written on top of the copied extras. When there are no extras, the system notify
     * listener is told about the session and the activity finishes, but a fragment is still
     * created and returned.
     */
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        parseNotifyIntent(getIntent());
        if (arguments != null) {
            arguments.putSerializable("type", SessionTypeEnum.P2P);
            arguments.putSerializable("customization", customization);
            arguments.putSerializable("modjob", modJob);
            arguments.putString("account", sessionId);
        } else {
            NimUIKitImpl.getSystemNotifyListener().sessionTomkxEvent(this, sessionId, NimUIKitImpl.NOTIFICATION_TO_P2P);
            finish();
        }
        fragment = new MessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    /**
     * Replaces whatever is in the fragment's container. commitAllowingStateLoss lets the commit go
     * ahead even after the state has been saved, and any exception it throws is ignored, so the
     * same fragment is returned either way.
     */
    protected TFragment switchContent(TFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(fragment.getContainerId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        return fragment;
    }

    public void p2pSettitle(String title) {
        // The title is set first; the company line is then taken from the contact's NIM user
        // extension, read as ChatCardInfo JSON.
        titleView.setText(title);
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(sessionId);
        ChatCardInfo info = null;
        if (userInfo != null) {
            Gson gson = new Gson();
            try {
                // Malformed JSON throws JsonSyntaxException, which leaves info null so that the
                // company line is hidden.
                info = gson.fromJson(userInfo.getExtension(), ChatCardInfo.class);
            } catch (JsonSyntaxException e) {

            }
        }
        // The company line is shown only when the parsed company is non-null and non-empty; a
        // missing extension or empty company hides it.
        if (info != null && info.getcompany() != null && !info.getcompany().equals("")) {
            titleConameView.setText(info.getcompany());
            titleConameView.setVisibility(View.VISIBLE);
        } else {
            titleConameView.setVisibility(View.GONE);
        }
    }




    /**
     * Passed to permissionUtil.getRequestCode so that onPermissionsDenied can recognise the
     * request code of the camera permission.
     */
    private int[] cameraCode = new int[]{
            7
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions gets every result (MCBaseActivity); only request code 0 is forwarded to
        // the fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // The fragment receives only request code 0; other results are handled by the
            // EasyPermissions callbacks below.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Granting needs no extra step here, so this callback is empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * A dialog appears only when a denial is permanent, one for the camera request code and one
     * for storage. Example: a storage denial with "don't ask again" shows the dialog built from
     * the permission_need_external and check_from_photo strings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == permissionUtil.getRequestCode(cameraCode)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this, "拍摄需要使用相机权限");
            }
        }
        if(requestCode == permissionUtil.getStorageRequestCode()){
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this,
                        String.format(getResources().getString(R.string.permission_need_external),getResources().getString(R.string.check_from_photo)));
            }
        }
    }


    /**
     * **********************  发送联系方式 **********************
     */
    private void sendContactMessage(NimSendContactEnum nsce) {
        // SendContactUtil builds the text message for this session from the stored profile and the
        // given type; the fragment sends it like a typed message.
        IMMessage message = SendContactUtil.getContactTextIMMessage(mcApp, sessionId, nsce);
        fragment.sendMessage(message);
    }

    /**
     * A new dialog is created on every call. Its callbacks send with the currentContactEnum field
     * rather than the nsce parameter, so they depend on that field not being changed while the
     * dialog is open.
     */
    private void showContactDialog(NimSendContactEnum nsce) {
        dialogFragment = new SendContactWayDialog();
        dialogFragment.setSendContactMessage(new SendContactWayDialog.SendContactMessage() {
            @Override
            public void onSendMessage() {
                sendContactMessage(currentContactEnum);
            }

            @Override
            public void editMyInfo(String vx) {
                showLoadingProgressDialog(getString(R.string.loading));
                // Only the weixin field of the stored profile is changed before the whole profile
                // is uploaded. The local copy is saved only after result 0, so a failed upload
                // leaves the stored profile as it was.
                final ModPersonal modPersonal = InfoUtil.getMyInfo(mcApp);
                modPersonal.weixin = vx;
                mcApp.httpUtil.editMyInfo(modPersonal, new SameExecute.HttpBack<RtBase>() {
                    @Override
                    public void onHttpBack(final RtBase rt, int code, String msg) {
                        P2PMessageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadingProgress();
                                if (rt != null && rt.result == 0) {
                                    InfoUtil.saveInfo(mcApp, modPersonal);
                                    sendContactMessage(currentContactEnum);
                                    // The dialog is dismissed only on success; on failure it stays
                                    // open with a toast so the user can try again.
                                    dialogFragment.popDismiss();
                                } else {
                                    Toast.makeText(P2PMessageActivity.this, getResources().getString(R.string.common_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
        Bundle bundle = new Bundle();
        // The dialog reads the contact type from its arguments under the "send_type" key.
        bundle.putSerializable("send_type", nsce);
        dialogFragment.setArguments(bundle);
        dialogFragment.showPop(this);
    }

    /**
     * 获取评价信息
     */
    private void getEvaluateStatus() {
        // Queries the evaluation status using the logged-in user id, the manager id and the
        // hunter's spy id derived from sessionId. Only status "1" with data goes further. Remark
        // status "0" needs both tag lists to be non-empty and opens the evaluation screen. Status
        // "1" needs remarkinfo and opens the read-only view. Any other status shows the
        // can't-evaluate toast.
        mcApp.httpApi.getMgrForSpyRemarkStatus(new BaseSubscriber<HttpResult<RtEvaluateStatus>>(this, true, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(HttpResult<RtEvaluateStatus> rtModel) {
                super.onNext(rtModel);
                if (rtModel != null && rtModel.getStatus().equals("1") && rtModel.getData() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionId",sessionId);
                    if (rtModel.getData().remarkstatus.equals("0")) {
                        // Example: type1 holding 3 tags and type2 holding none fails this check
                        // and only shows the common error toast.
                        if(rtModel.getData().taglist != null && rtModel.getData().taglist.type1 != null && rtModel.getData().taglist.type2 != null
                                && rtModel.getData().taglist.type1.size()>0 && rtModel.getData().taglist.type2.size()>0 ){
                            bundle.putSerializable("tag_list",rtModel.getData().taglist);
                            showActivity(ActivityEvaluateHunter.class,bundle);
                        }else {
                            showShortToast(getResources().getString(R.string.common_error));
                        }
                    } else if (rtModel.getData().remarkstatus.equals("1")) {
                        if(rtModel.getData().remarkinfo != null){
                            bundle.putSerializable("remark_info",rtModel.getData().remarkinfo);
                            showActivity(ActivityEvaluateHunterShow.class,bundle);
                        }else {
                            showShortToast(getResources().getString(R.string.common_error));
                        }
                    } else {
                        showShortToast("您尚未投递该猎头的职位，无法评价TA");
                    }
                } else {
                    showShortToast(getResources().getString(R.string.common_error));
                }
            }
        },XmlHolder.getUser().user_id,XmlHolder.getUser().managerid, NimHelpUtil.transitionHunterYxIdToSpyId(sessionId));
    }

    /***************  获取简历列表 *****************/
    private void getResumeList(final String spyid) {
        // Same list handling as the four-argument getResumeList, except that there is no resumeid
        // shortcut, and each chosen resume goes to sendResume for this hunter instead of to a job
        // application.
        mcApp.httpUtil.getResumeList(new SameExecute.HttpBack<RtResume>() {
            @Override
            public void onHttpBack(final RtResume rt, int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (rt != null) {
                            if (rt.result.intValue() == 0) {
                                if (rt.resumelist.length == 0) {
                                    closeLoadingProgress();
                                    showDialog(null, getResources().getString(R.string.no_personal_info_H5), R.string.common_text_cancel, R.string.go_to_create_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                        @Override
                                        public void onPositive(CommonAlertDialog dialog) {
                                            showActivity(CreateResumeActivity.class);
                                        }

                                        @Override
                                        public void onNegative(CommonAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else if (rt.resumelist.length == 1) {
                                    ModResume modResume = rt.resumelist[0];
                                    sendResume(spyid, modResume.resumeid);
                                } else {
                                    closeLoadingProgress();
                                    if (resumeSelectPopupWindow == null) {
                                        // The popup may already exist from the job-apply flow;
                                        // setCurrentPage below switches it to PAGE_SEND_RESUME
                                        // either way.
                                        resumeSelectPopupWindow = new JobResumeSelectPopupWindow(P2PMessageActivity.this, Arrays.asList(rt.resumelist), JobResumeSelectPopupWindow.PAGE_SEND_RESUME);
                                    }
                                    resumeSelectPopupWindow.setCurrentPage(JobResumeSelectPopupWindow.PAGE_SEND_RESUME);
                                    resumeSelectPopupWindow.showWindow(Arrays.asList(rt.resumelist));
                                    resumeSelectPopupWindow.setSureClickListener(new JobResumeSelectPopupWindow.SureClick() {
                                        @Override
                                        public void sureClick(String personalId, String personalName) {
                                            sendResume(spyid, personalId);
                                        }
                                    });
                                }

                            } else {
                                closeLoadingProgress();
                                String errorMessage = !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : "操作失败";
                                showShortToast(errorMessage);
                            }
                        } else {
                            closeLoadingProgress();
                            showShortToast("操作失败");
                        }
                    }
                });
            }
        });
    }


    /***************** 发送简历请求 **********************/

    private void sendResume(final String spyid, final String resumeid) {
        // On result 0 a local message with the already_send_resume text is added to this session.
        // Error code "101" offers to create a resume. Any other error shows errinfo, or the
        // fallback text when errinfo is empty.
        mcApp.httpUtil.sendResume(spyid, resumeid, new SameExecute.HttpBack<RtBase>() {
            @Override
            public void onHttpBack(final RtBase rt, int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingProgress();
                        if (rt != null) {
                            if (rt.result.intValue() == 0) {
                                MessageHelper.sendLocalIMMessage(sessionId, getString(R.string.already_send_resume), true);
                            } else {
                                if(rt.errcode.equals("101")){
                                    showDialog(null, "尚未完善个人简历", "取消", "立即完善", new CommonAlertDialog.OnDoubleButtonClickListener() {
                                        @Override
                                        public void onPositive(CommonAlertDialog dialog) {
                                            showActivity(CreateResumeActivity.class);
                                        }

                                        @Override
                                        public void onNegative(CommonAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }else {
                                    String errorMessage = !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : "操作失败";
                                    showShortToast(errorMessage);
                                }
                            }
                        } else {
                            showShortToast("操作失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * ***************************** 推送处理 **********************************
     */

    private void parseNotifyIntent(Intent intent) {
        // A notification payload with exactly one message takes its session id. A payload with
        // more than one message broadcasts system.notification.finish and closes this screen.
        // Payloads that are null or empty change nothing here.
        if (intent != null && intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            systemNotification = true;
            ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (messages != null && messages.size() == 1) {
                sessionId = messages.get(0).getSessionId();
            } else if (messages != null && messages.size() > 1 && systemNotification) {
                Intent finishIntent = new Intent();
                finishIntent.setAction("system.notification.finish");
                LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);
                finish();
            }
        }

        // The customization is read from getIntent() rather than the parameter. Without the extra,
        // the common P2P customization is used, so the field is always set when an intent exists.
        if (getIntent() != null) {
            SessionCustomization extCustom = (SessionCustomization) getIntent().getSerializableExtra("customization");
            if (extCustom == null) {
                extCustom = NimUIKitImpl.getCommonP2PSessionCustomization();
            }
            customization = extCustom;
        }
        // Runs on both calls, from initData and from fragment(); the second call repeats the first
        // with the same intent.
        Log.i(TAG, "parseNotifyIntent==" + sessionId + "intent=" + intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the notification-related screens to close when this chat was opened from a
        // notification. The back key itself is handled in onKeyDown through goBack, which does not
        // send this broadcast.
        if (systemNotification) {
            Intent finishIntent = new Intent();
            finishIntent.setAction("system.notification.finish");
            LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through goBack, so the filter-list dialog can appear
        // before the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setStatusbarColor(int color) {
        // On KitKat and later the status bar is made translucent. Setting fitsSystemWindows on the
        // root keeps the content below it, and SystemBarTintManager paints the given color behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().getRootView().setFitsSystemWindows(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    protected ViewModel initViewModel() {
        // This screen uses no ViewModel, so null is returned.
        return null;
    }
}
