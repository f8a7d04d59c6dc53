/*
 * Drives login to the NetEase IM SDK for the app user, and handles some meeting-related team and
 * profile operations. nimYxLoginStatus is the entry point. Accounts with the old prefix are wiped
 * and registered again. A logged-out user without a stored token first fetches an IM id and token
 * from the app server through nimGetYxid, and nimDoLogin then logs in and saves the credentials.
 * The shared getGetYxid flag stops a wrong-password failure from fetching again once a fresh id
 * has already been fetched. The team helpers find meeting groups by the meetid and teamtype values
 * in each team's extension JSON: type 2 is the main group and type 3 is the official group that
 * getAuthId creates.
 */
package cn.meldetro.app.nimchat.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.meeting.nimui.models.RtAuthId;
import cn.meldetro.app.nimchat.models.RtYxId;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.HttpDefaultFace;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.http.StatusManager;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.httptools.HttpClientAsync;
import cn.meldetro.module.logutil.LogUtil;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.DemoCache;
import com.netease.nim.uikit.common.util.sys.MkUserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimHttpUtil implements DefineFace, HttpDefaultFace {
    /**
     * Flags for nimUpExtend; any value other than ADD_MEET removes the meeting entry.
     */
    public static int ADD_MEET = 1;
    public static int DELETE_MEET= 0;
    //http通信
    HttpClientAsync mAsync = new HttpClientAsync(2);
    HttpClientAsync mAsyncUpload = new HttpClientAsync(2, 20000);
    HttpClientAsync mAsyncPointUpload = new HttpClientAsync(2, 10000);
    StatusManager mStatusManager = new StatusManager();
    int unreadCount = 0;

    MCApplication m_context;    //主程序

    //userCard更新机制
    private ModCard m_updateCard;		//userCard更新机制
    private Runnable m_updateCardRunnable;
    private int m_updateCardRegTimes;

    /**
     * isOldAccount treats any stored account that contains one of these prefixes as an old
     * account.
     */
    private static String[] prefixs = new String[]{

            "mkx_"
    };
    /**
     * 网易回调
     */
    public interface HelperRequestCallback {
        /**
         * 云信登录成功
         * @param result 错误码
         */
        void onSuccess(int result);

        /**
         * 云信登录失败
         * @param errorCode 错误码
         */
        void onFailed(int errorCode);

        /**
         * 云信登录异常
         * @param exception 异常
         */
        void onException(Throwable exception);
    }


    /**
     * 获取咨询顾问的ID
     */
    public interface HelperAdvisoryCallback {

        /**
         * 获取顾问ID
         * @param adviserId 顾问ID
         */
        void onAdvisoryId(String adviserId);
    }

    /**
     * m_context supplies the network check, the app's httpUtil and the preference storage used by
     * the login methods.
     */
    public NimHttpUtil(MCApplication m_context) {
        this.m_context = m_context;
        m_updateCard = null;
        m_updateCardRunnable = null;
        m_updateCardRegTimes = 0;
    }

    public void nimYxRecentLogin(final Context context, final HelperRequestCallback helperRequestCallback) {
        // Reports only whether a token is stored (empty gives onFailed(0), otherwise
        // onSuccess(0)); no SDK call is made.
        if (TextUtils.isEmpty(XmlHolder.getPersonal().neteasetoken)) {
            if (helperRequestCallback != null) {
                helperRequestCallback.onFailed(0);
            }
        } else {
            if (helperRequestCallback != null) {
                helperRequestCallback.onSuccess(0);
            }
        }
    }

    /**
     * Set to true once nimGetYxid has saved a fresh id, so that a 302 failure in the login that
     * follows does not fetch again.
     */
    private  boolean getGetYxid=false;
    public void nimYxLoginStatus(final Context context, final HelperRequestCallback helperRequestCallback) {
        // Reset on every login attempt, so one re-fetch is allowed per attempt.
        getGetYxid=false;
        if (isOldAccount()){//老用户一上来就退出登录并重新获取数据
            // The local message database is cleared and the session logged out before a new id is
            // fetched; notifications are switched back on because nimLogout turns them off.
            NIMClient.getService(MsgService.class).clearMsgDatabase(true);	// 清空本地消息数据库
            nimLogout();											// 退出云信登录
            nimGetYxid(context, helperRequestCallback);
            NIMClient.toggleNotification(true);	// 启用通知栏，用户可能在设置里关闭过
        }else if (NIMClient.getStatus() != StatusCode.LOGINED) {
            // A non-zero user_status reports failure without any fetch or login attempt.
            if (XmlHolder.getUser().user_status != 0) {
                if (helperRequestCallback != null) {
                    helperRequestCallback.onFailed(0);
                }
                return;
            }
            LogUtil.print("NimHttpUtil","neteasetoken empty: "+ TextUtils.isEmpty(XmlHolder.getPersonal().neteasetoken));
            // With no stored token, an id and token are fetched first; otherwise the stored pair
            // is used to log in directly.
            if (XmlHolder.getPersonal().neteasetoken.equals("")) {
                nimGetYxid(context, helperRequestCallback);
            } else {
                // Without a network connection, onSuccess(0) is reported without trying to log in.
                if(UsefulApi.isNetAvailable(m_context)){
                    nimDoLogin(m_context ,helperRequestCallback);
                }else{
                    if (helperRequestCallback != null) {
                        helperRequestCallback.onSuccess(0);
                    }
                }
            }
        } else {
            // The SDK already reports LOGINED, so success is reported straight away.
            if (helperRequestCallback != null) {
                LogUtil.print("NimHttpUtil","helperRequestCallback != null ");
                helperRequestCallback.onSuccess(0);
            }
        }
    }

    private void nimGetYxid(final Context context, final HelperRequestCallback helperRequestCallback) {
        m_context.httpUtil.getYxid(new SameExecute.HttpBack<RtYxId>() {
            public void onHttpBack(RtYxId rt, int errorCode, String strErrInfo) {
                Log.i("yxloginmaketion", "rt=" + rt + "rt.result" + (rt != null ? rt.result : "cuo"));
                // On result 0, the new id and token go into XmlHolder and are saved through
                // PreferencesManager before the login, because nimDoLogin reads the pair from
                // XmlHolder.
                if (rt != null && rt.result == 0) {
                    Log.i("yxloginmaketion", "registerYxid rt.neteaseid=" + rt.neteaseid);
                    XmlHolder.getPersonal().neteaseid = rt.neteaseid;
                    XmlHolder.getPersonal().neteasetoken = rt.neteasetoken;
                    PreferencesManager.putEx(m_context, XmlHolder.getPersonal());

                    // Set before the login so that a 302 in its onFailed cannot start another
                    // fetch.
                    getGetYxid=true;
                    nimDoLogin(m_context, helperRequestCallback);

                } else if (helperRequestCallback != null) {
                    helperRequestCallback.onFailed(errorCode);
                }

            }
        });
    }

    public void nimDoLogin(final Context context, final  HelperRequestCallback helperRequestCallback) {
        // The credentials are read from XmlHolder when this is called, so the id and token must be
        // stored there first.
        final LoginInfo info = new LoginInfo(XmlHolder.getPersonal().neteaseid, XmlHolder.getPersonal().neteasetoken);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // yx_login_status is 0 after a successful login and 1 after a failure or
                        // exception.
                        XmlHolder.getUser().yx_login_status=  0;

                        DemoCache.setAccount(XmlHolder.getPersonal().neteaseid, 1);
                        Preferences.saveUserAccount(XmlHolder.getPersonal().neteaseid);
                        Preferences.saveUserToken(XmlHolder.getPersonal().neteasetoken);
                        if (helperRequestCallback != null) {
                            helperRequestCallback.onSuccess(0);
                        }
                        // A saved notification config takes precedence; on first login the
                        // DemoCache default is used and saved for next time.
                        StatusBarNotificationConfig config = MkUserPreferences.getStatusConfig();
                        if (config == null) {
                            config = DemoCache.getNotificationConfig();
                            MkUserPreferences.setStatusConfig(config);
                        }
// 更新配置
                        NIMClient.updateStatusBarNotificationConfig(config);

                        Log.i("yxloginmaketion", "onSuccess");
                    }
                    @Override
                    public void onFailed(int code) {
                        if (helperRequestCallback != null) {
                            helperRequestCallback.onFailed(code);
                        }
                        XmlHolder.getUser().yx_login_status=  1;
                        // 302 is the wrong account-or-password code. The caller has already
                        // received onFailed, so the stored credentials are blanked and a new id is
                        // fetched with a null callback, which means the result of that retry
                        // reaches no caller.
                        if (code == 302) { // 账号或者密码错误
                            if(!getGetYxid){
                                Preferences.saveUserAccount("");
                                Preferences.saveUserToken("");
                                nimGetYxid(context, null);
                            }
                        }

                        Log.i("yxloginmaketion", "LoginonFailed == " + code+"getGetYxid="+getGetYxid);
                    }
                    @Override
                    public void onException(Throwable exception) {
                        if (helperRequestCallback != null) {
                            helperRequestCallback.onException(exception);
                        }
                        XmlHolder.getUser().yx_login_status=  1;
                        Log.i("yxloginmaketion", "exception == " +exception.toString());
                    }
                };
        // The login is asynchronous; the callbacks above run when the SDK answers.
        NimUIKit.login(info, callback);

    }

    public static void nimLogout() {
        // SDK logout, then local cleanup, then notifications are disabled; nimYxLoginStatus turns
        // them back on for the old-account case.
        NIMClient.getService(AuthService.class).logout();
        LogoutHelper.logout();

        NIMClient.toggleNotification(false);
    }

    /**
     * 判断是否是旧账号，如果是，需要注销后重新登陆
     *
     * @return
     */
    private boolean isOldAccount() {
        String account = Preferences.getUserAccount();
        return isOldAccount(account);
    }

    /**
     * 判断是否是旧账号，如果是，需要注销后重新登陆
     *
     * @param account
     * @return
     */
    public boolean isOldAccount(String account) {
        // A null or empty account is never old; "mkx_123" is old because it contains the prefix.
        if (!TextUtils.isEmpty(account)) {
            for (String prefix : prefixs) {
                if (account.contains(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 是否在会议meetid的主群（teamtype为2）里 */
    public boolean inMainTeam(String meetid) {
        // Scans every locally known team and needs both the meetid and teamtype "2" to match; a
        // null meetid always gives false.
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            if (meetid != null && meetid.equals(com.netease.nim.uikit.NimUIKit.getTeamValue(team, com.netease.nim.uikit.NimUIKit.JsonTeamMeetidKey))
                    && "2".equals(com.netease.nim.uikit.NimUIKit.getTeamValue(team, com.netease.nim.uikit.NimUIKit.JsonTeamTypeKey))) {
                return true;
            }
        }
        return false;
    }

    /** 为会议meetid建官方群（teamtype为3），成员为accounts，建好后打开群聊 */
    public void createAdvancedTeam(final Context context, List<String> accounts, String meetid) {
        // The extension stores the meetid and teamtype "3", which is the pair getAdvisoryTeamId
        // later looks for.
        JSONObject extension = new JSONObject();
        extension.put(com.netease.nim.uikit.NimUIKit.JsonTeamMeetidKey, meetid);
        extension.put(com.netease.nim.uikit.NimUIKit.JsonTeamTypeKey, "3");
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, context.getString(R.string.auth_team_text));
        fields.put(TeamFieldEnum.Extension, extension.toJSONString());
        // On success the new team's chat is opened; failures are only logged.
        NIMClient.getService(TeamService.class).createTeam(fields, accounts).setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                com.netease.nim.uikit.NimUIKit.startTeamSession(context, team.getId());
            }

            @Override
            public void onFailed(int code) {
                Log.i("createAdvancedTeam", "onFailed == " + code);
            }

            @Override
            public void onException(Throwable exception) {
                Log.i("createAdvancedTeam", "exception == " + exception);
            }
        });
    }

    /** 会议meetid的官方群（teamtype为3）的ID，没有时为"" */
    public void getAdvisoryTeamId(String meetid, HelperAdvisoryCallback callback) {
        // Takes the first matching team, or "" when none matches; the callback is called
        // synchronously and must not be null.
        String teamId = "";
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            if (meetid != null && meetid.equals(com.netease.nim.uikit.NimUIKit.getTeamValue(team, com.netease.nim.uikit.NimUIKit.JsonTeamMeetidKey))
                    && "3".equals(com.netease.nim.uikit.NimUIKit.getTeamValue(team, com.netease.nim.uikit.NimUIKit.JsonTeamTypeKey))) {
                teamId = team.getId();
                break;
            }
        }
        callback.onAdvisoryId(teamId);
    }

    /** 取会议meetid的官方账号，与yxuid建官方群并打开群聊，之后关掉DialogMaker的进度框 */
    public void getAuthId(final Context context, final String meetid, final String yxuid) {
        m_context.httpUtil.getNimAuthId(meetid, new SameExecute.HttpBack<RtAuthId>() {
            @Override
            public void onHttpBack(final RtAuthId rt, int code, String info) {
                // Posted to the main looper so that dismissing the progress dialog and opening the
                // chat run on the UI thread; the dialog is dismissed even when the request failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DialogMaker.dismissProgressDialog();
                        if (rt == null || rt.result != 0) {
                            return;
                        }
                        List<String> accounts = new ArrayList<>();
                        // Each authuid is converted with transformYxuid, and yxuid is added only
                        // when absent; for example, ids a and b plus yxuid c give [t(a), t(b), c]
                        // with no duplicate.
                        for (RtAuthId.Data data : rt.data) {
                            accounts.add(com.netease.nim.uikit.NimUIKit.transformYxuid(data.authuid));
                        }
                        if (!accounts.contains(yxuid)) {
                            accounts.add(yxuid);
                        }
                        createAdvancedTeam(context, accounts, meetid);
                    }
                });
            }
        });
    }

    /** 在自己云信资料的扩展字段里记下（flag为ADD_MEET）或去掉会议meetid及其类型type */
    public void nimUpExtend(String meetid, String type, int flag, final HelperRequestCallback helperRequestCallback) {
        NimUserInfo mine = NIMClient.getService(UserService.class).getUserInfo(NimUIKit.getAccount());
        // The extension is a JSON object keyed by meetid with the type as value; with no user info
        // or an empty extension, a new object is started. For example, {"m1":"x"} with ADD_MEET
        // for m2 and type y becomes {"m1":"x","m2":"y"}.
        JSONObject extension = mine == null || TextUtils.isEmpty(mine.getExtension()) ? new JSONObject() : JSONObject.parseObject(mine.getExtension());
        if (flag == ADD_MEET) {
            extension.put(meetid, type);
        } else {
            extension.remove(meetid);
        }
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
        // The whole EXTEND field is replaced, so other meeting entries survive only because they
        // were read back from the local copy above.
        fields.put(UserInfoFieldEnum.EXTEND, extension.toJSONString());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Unlike the login methods, this callback is not checked for null.
                helperRequestCallback.onSuccess(0);
            }

            @Override
            public void onFailed(int code) {
                helperRequestCallback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                helperRequestCallback.onException(exception);
            }
        });
    }

}
