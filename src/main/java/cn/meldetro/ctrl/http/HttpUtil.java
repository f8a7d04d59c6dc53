/*
 * Builds request bodies for the app's server calls and starts each one. Most methods fill a JSON
 * object with the stored user's uid and token from XmlHolder plus call-specific fields, then hand
 * its text to SameExecute with a numeric request id that the method also returns. Signed file
 * uploads go instead through the httpup SameExecute, with a pkey, an MD5 psign and a ptime in
 * seconds, on HttpClientAsync instances whose second constructor argument is a timeout in
 * milliseconds. Several calls override onPostDecode to save login state, apply sync results or
 * raise notices before the caller's callback runs. Screens register listeners and per-card
 * runnables here, which subDownload and onUploadCard invoke after data changes, and logout wipes
 * the stored user, settings, caches and database.
 */
package cn.meldetro.ctrl.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.elite.util.AlreadyReadUtil;
import cn.meldetro.app.elite.util.JobAttentionUtil;
import cn.meldetro.app.elite.util.JobSearchHistoryUtil;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.meeting.model.Label;
import cn.meldetro.app.meeting.model.RtAttendeeAll;
import cn.meldetro.app.meeting.model.RtAttendeeLabel;
import cn.meldetro.app.meeting.model.RtAttendeeType;
import cn.meldetro.app.meeting.model.RtMeetNoticeList;
import cn.meldetro.app.meeting.model.RtMeetPhoto;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.model.RtPhotoCount;
import cn.meldetro.app.meeting.model.RtTagType;
import cn.meldetro.app.meeting.model.RtUploadAttachment;
import cn.meldetro.app.meeting.model.RtUploadPic;
import cn.meldetro.app.meeting.nimui.models.RtAuthId;
import cn.meldetro.app.meeting.nimui.models.RtReviewStatus;
import cn.meldetro.app.meeting.nimui.models.RtShareMeeting;
import cn.meldetro.app.nimchat.models.RtYxId;
import cn.meldetro.app.open.OpenInData;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.AssistantApi;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.db.Base64;
import cn.meldetro.ctrl.httpnew.model.nim.NoDisModel;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.httpup.RqCutPoint;
import cn.meldetro.ctrl.httpup.RqPing;
import cn.meldetro.ctrl.httpup.RqUploadAttachment;
import cn.meldetro.ctrl.httpup.RqUploadAttachmentMuti;
import cn.meldetro.ctrl.httpup.RqUploadComplain;
import cn.meldetro.ctrl.httpup.RqUploadMeetPic;
import cn.meldetro.ctrl.httpup.RqUploadMergeCards;
import cn.meldetro.ctrl.httpup.RqUploadMyinfoMICreate;
import cn.meldetro.ctrl.httpup.RqUploadPic;
import cn.meldetro.ctrl.httpup.RqUploadRecord;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModCardLocal;
import cn.meldetro.ctrl.models.ModCid;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModLog;
import cn.meldetro.ctrl.models.ModLogin;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.ModSMSVerify;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.ctrl.models.ModTimeline;
import cn.meldetro.ctrl.models.NimFilterSettingModel;
import cn.meldetro.ctrl.models.ReTagCard;
import cn.meldetro.ctrl.models.RpMyLogo;
import cn.meldetro.ctrl.models.RqAttachmentCut;
import cn.meldetro.ctrl.models.RqPhoto;
import cn.meldetro.ctrl.models.RqRecord;
import cn.meldetro.ctrl.models.RtAccount;
import cn.meldetro.ctrl.models.RtAddress;
import cn.meldetro.ctrl.models.RtApplyRecord;
import cn.meldetro.ctrl.models.RtAreaCode;
import cn.meldetro.ctrl.models.RtAreaDict;
import cn.meldetro.ctrl.models.RtAuthInfo;
import cn.meldetro.ctrl.models.RtAuthList;
import cn.meldetro.ctrl.models.RtAuthStatus;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtBatchAddFriend;
import cn.meldetro.ctrl.models.RtCardAttachment;
import cn.meldetro.ctrl.models.RtCardDetails;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtCheckCert;
import cn.meldetro.ctrl.models.RtComment;
import cn.meldetro.ctrl.models.RtCompanyDetail;
import cn.meldetro.ctrl.models.RtCompanyRecommend;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.models.RtCount;
import cn.meldetro.ctrl.models.RtDeleteAttachment;
import cn.meldetro.ctrl.models.RtDeleteRelation;
import cn.meldetro.ctrl.models.RtEliteDict;
import cn.meldetro.ctrl.models.RtEliteKeySearch;
import cn.meldetro.ctrl.models.RtEliteLoginInfo;
import cn.meldetro.ctrl.models.RtEliteSearch;
import cn.meldetro.ctrl.models.RtGetAreaByGPS;
import cn.meldetro.ctrl.models.RtGetDownloadStatus;
import cn.meldetro.ctrl.models.RtGetShareCard;
import cn.meldetro.ctrl.models.RtGrade;
import cn.meldetro.ctrl.models.RtHasComplain;
import cn.meldetro.ctrl.models.RtHotRecommendContacts;
import cn.meldetro.ctrl.models.RtHunter;
import cn.meldetro.ctrl.models.RtIdentify;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtInviteCollect;
import cn.meldetro.ctrl.models.RtJobDetail;
import cn.meldetro.ctrl.models.RtJobNotReadSum;
import cn.meldetro.ctrl.models.RtLanguage;
import cn.meldetro.ctrl.models.RtMiCreate;
import cn.meldetro.ctrl.models.RtModCard;
import cn.meldetro.ctrl.models.RtMeetingUserId;
import cn.meldetro.ctrl.models.RtModifyUserInfo;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.models.RtNewCaseCount;
import cn.meldetro.ctrl.models.RtOther;
import cn.meldetro.ctrl.models.RtPartner;
import cn.meldetro.ctrl.models.RtPassCard;
import cn.meldetro.ctrl.models.RtPairWeibo;
import cn.meldetro.ctrl.models.RtPassword;
import cn.meldetro.ctrl.models.RtProfession;
import cn.meldetro.ctrl.models.RtPublishCase;
import cn.meldetro.ctrl.models.RtQRurl;
import cn.meldetro.ctrl.models.RtQrCodeImage;
import cn.meldetro.ctrl.models.RtQuery;
import cn.meldetro.ctrl.models.RtRecommendJob;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.models.RtRecommendedShip;
import cn.meldetro.ctrl.models.RtRelateCard;
import cn.meldetro.ctrl.models.RtResume;
import cn.meldetro.ctrl.models.RtResumeSync;
import cn.meldetro.ctrl.models.RtRss;
import cn.meldetro.ctrl.models.RtServerMaintain;
import cn.meldetro.ctrl.models.RtSetCardPhotoStatus;
import cn.meldetro.ctrl.models.RtSchedule;
import cn.meldetro.ctrl.models.RtSetEducation;
import cn.meldetro.ctrl.models.RtShare;
import cn.meldetro.ctrl.models.RtSignInfo;
import cn.meldetro.ctrl.models.RtSignSchedule;
import cn.meldetro.ctrl.models.RtSyncModCard;
import cn.meldetro.ctrl.models.RtTimeline;
import cn.meldetro.ctrl.models.RtToken;
import cn.meldetro.ctrl.models.RtUpdateInfo;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.models.RtUserInfo;
import cn.meldetro.ctrl.models.RtVerifyCode;
import cn.meldetro.ctrl.models.RtVerifyJobAccount;
import cn.meldetro.ctrl.models.RtWordDict;
import cn.meldetro.ctrl.models.RtYunXin;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.modelsxml.XmlOther;
import cn.meldetro.ctrl.modelsxml.XmlUserLogin;
import cn.meldetro.ctrl.util.AppUtils;
import cn.meldetro.ctrl.util.LogoutUtil;
import cn.meldetro.ctrl.util.NimSendNotice;
import cn.meldetro.ctrl.util.PermissionUtil;
import gao.json.JsonUtil;
import gao.json.encode.OrgException;
import gao.json.encode.OrgObject;
import gao.weibo.models.ModWeiboShows;
import gao.weibo.models.ModWeiboTags;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.module.httptools.HttpClientAsync;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.util.FileUtility;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netease.nim.uikit.common.util.NimLanguageHelpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DefineFace and HttpDefaultFace, which supply the unqualified names used below, such
 * as ID_LOGIN, ID_MEETING, ASSISTANT_FIRSTSYNC_RUN and the urls lookup used by the image URL
 * builders.
 */
public class HttpUtil implements DefineFace, HttpDefaultFace
{
    /**
     * Client with no timeout argument. Calls such as requestAccount, requestPing, the post helper
     * and several job-search calls pass it explicitly; calls that pass no client leave the choice
     * to SameExecute.
     */
    HttpClientAsync mAsync = new HttpClientAsync(2);
    /**
     * Passed by getInfoRecord and setEducation; the second argument is in milliseconds, so 30 *
     * 1000 is 30 seconds.
     */
    HttpClientAsync mAsyncLong = new HttpClientAsync(2,30 * 1000);  //超时，30s
    /**
     * 20 second client for single-file uploads: card pictures, the plain photo, work records, the
     * user logo and single attachments.
     */
    HttpClientAsync mAsyncUpload = new HttpClientAsync(2,20 * 1000);
    /**
     * 150 second client, the longest here, for multi-file or heavier uploads: card create, card
     * merge, multiple attachments and meeting photos.
     */
    HttpClientAsync mAsyncMeetUpload = new HttpClientAsync(2,150 * 1000);
    /**
     * 10 second client for edited-card uploads and for reading and sending card or attachment cut
     * points.
     */
    HttpClientAsync mAsyncPointUpload = new HttpClientAsync(2,10 * 1000);
    /**
     * Tracks requests by id. cancelOne and logout reach it, and getCompanyRecommend and
     * getProfession cancel id 92 through it before issuing a new request under that id.
     */
    StatusManager mStatusManager = new StatusManager();
    /**
     * Passed to PermissionUtil.checkPermission before any stored coordinates are sent; when that
     * check fails, the requests send longitude and latitude as 0 instead.
     */
    int[] locationCodes = {5, 6};
    /**
     * Application object used as the Context for preferences, string resources and activity
     * starts, and for shared members such as localDB, eventAssistant, netTime and other2.
     */
    MCApplication m_context;

    /**
     * Single listener for server maintenance notices; only requestServerTips calls it, and only
     * while one is registered.
     */
    private UpdateNotice m_updateNotice;
    public void registerUpdateEventForNotice(UpdateNotice update) {
        m_updateNotice = update;
    }
    /**
     * Unregistering is registering null, so a later registration simply replaces whatever listener
     * was set before.
     */
    public void unRegisterUpdateEventForNotice() {
        registerUpdateEventForNotice(null);
    }

    /**
     * Main sync listener. subDownload and onUploadCard call onUpdateAll with counts of cards,
     * tags, tag-card links and notes in that order, and subDownload also reports friend counts
     * through it.
     */
    private UpdateAll m_updateAll;
    public void registerUpdateEventForAll(UpdateAll update) {
        m_updateAll = update;
    }
    public void unRegisterUpdateEventForAll() {
        registerUpdateEventForAll(null);
    }

    /**
     * Receives the same four counts as m_updateAll; unRegisterUpdateEventForRecent clears it by
     * registering null.
     */
    private UpdateRecent m_updateRecent;
    public void registerUpdateEventForRecent(UpdateRecent update) { m_updateRecent = update; }

    /**
     * Told only when a download brought at least one friend record, and only while registered.
     */
    private UpdateFriendsContact m_updateFriendsContact;
    public void registerUpdateFriendsContact(UpdateFriendsContact update) {
        m_updateFriendsContact = update;
    }
    public void unregisterUpdateFriendsContact() {
        m_updateFriendsContact = null;
    }

    /**
     * Third count listener, fed the same four numbers as m_updateRecent in both subDownload and
     * onUploadCard.
     */
    private UpdateNewRecent m_updateNewRecent;
    public void registerNewUpdateEventForRecent(UpdateNewRecent update) { m_updateNewRecent = update; }

    public void unRegisterUpdateEventForRecent() {
        registerUpdateEventForRecent(null);
    }

    public void unRegisterNewUpdateEventForRecent() { registerNewUpdateEventForRecent(null); }

    /**
     * Card whose screen wants a refresh. It is paired with m_updateCardRunnable and guarded by
     * m_updateCardRegTimes so nested registrations do not clear it early.
     */
    private ModCard m_updateCard;
    /**
     * Per-card runnables keyed by cid, unlike m_updateCard which holds one card. onUploadCard and
     * subDownload run the entry whose cid matches a changed card.
     */
    private Map<String, Runnable> m_updateCards;
    private Runnable m_updateCardRunnable;
    /**
     * Counts registrations of m_updateCard so that only the last matching unregister clears the
     * card and runnable.
     */
    private int m_updateCardRegTimes;

    /**
     * Only sets initial state and starts no request. m_updateNotice and m_updateFriendsContact
     * keep their default null until a caller registers them.
     */
    public HttpUtil(MCApplication context) {
        m_context = context;
        m_updateAll = null;
        m_updateRecent = null;
        m_updateNewRecent = null;
        m_updateCard = null;
        m_updateCards = new HashMap<String, Runnable>();
        m_updateCardRunnable = null;
        m_updateCardRegTimes = 0;
    }

    /**
     * msgType is the id a request method returned; the StatusManager decides what cancelling that
     * id does.
     */
    public void cancelOne(int msgType) {
        mStatusManager.cancel(msgType);
    }

    /**
     * Cancels all tracked requests before any state is reset. It then replaces the stored user
     * with a blank one, resets settings and filter models, clears OCR-fail flags, info, the local
     * database with safeClear(true), assistant state, in-memory data, file and image caches, job
     * search history, read job ids, the chat language and followed people.
     */
    public void logout() {
        mStatusManager.cancelAll();

        // The job-site mobile, its area code and the nation are read before the user object is
        // replaced so they can be copied into the fresh one; everything else about the user is
        // dropped.
        String mobile = XmlHolder.getUser().jobmobile;
        String code = XmlHolder.getUser().jobmobcode;
        String nation = XmlHolder.getUser().nation;

        XmlHolder.setUser(new XmlUserLogin());

        // Restored onto the new blank user before it is persisted, so the saved preferences keep
        // these three values across logout.
        XmlHolder.getUser().jobmobile = mobile;
        XmlHolder.getUser().jobmobcode = code;
        XmlHolder.getUser().nation = nation;
        //清空用户信息
        PreferencesManager.putEx(m_context, XmlHolder.getUser());

        // Settings are reset to a new XmlOther, which replaces flags such as loadOnce and
        // serversHasNotice that subDownload and requestServerTips read.
        XmlHolder.setOther(new XmlOther());
        //清空设置信息
        PreferencesManager.putEx(m_context, XmlHolder.getOther());
        //清除撩过滤信息
        NimFilterSettingModel nimFilterSettingModel = new NimFilterSettingModel();
        // Writing new default instances to preferences is how these two filter settings are
        // cleared; the same is done for NoDisModel on the next line.
        PreferencesManager.putEx(m_context, nimFilterSettingModel);
        NoDisModel nodis = new NoDisModel();
        PreferencesManager.putEx(m_context, nodis);
        //清除名片识别失败的标志
        RtMyInfo.clearCardOcrFail(m_context);
        InfoUtil.clearInfo(m_context);
        // 清空数据库信息
        m_context.localDB.safeClear(true);
        //清空AssistantApi
        AssistantApi.onHttpLogout(m_context);
        //清空数据
        m_context.uidata.clearData();
        m_context.addressAnalysis.clearList();
        m_context.uismartdata.clearData();
        // FileApi.deleteCache handles the app's own file cache; the image loader's disk and memory
        // caches are cleared separately below.
        FileApi.deleteCache(m_context);
        //清空详情缓存
        CardDetailUtility.setCardDetailOldTime(m_context, 0);
        //清空图片缓存
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        //清空职位搜索历史
        JobSearchHistoryUtil.clearHistory(m_context);
        //清空职位已浏览id
        AlreadyReadUtil.deleteAlreadyReads(m_context);
        //清空语言
        NimLanguageHelpUtil.deleteLanguage(m_context);
        //清空我关注的人
        JobAttentionUtil.clearHistory(m_context);
    }

    // ================= 获取用户版本 =================
    public void getUserGrade(String account, SameExecute.HttpBack<RtGrade> back) {
        // Sends the caller's action name with the machine id and fromdomain 1 under id 102. If
        // building the JSON throws, the error is logged and postString stays null, and that null
        // is what SameExecute receives.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        // The trailing {} makes an anonymous subclass of SameExecute with no overrides; nothing
        // keeps the instance, so constructing it is the only step this method takes to start the
        // request.
        new SameExecute<RtGrade>(this, postString, 102, RtGrade.class, back) {};
    }

    // ================= 获取验证码 =================
    public void getVerifyCode(String account, SameExecute.HttpBack<RtVerifyCode> back) {
        // Same body as getUserGrade; only the action string passed in and the response class
        // RtVerifyCode differ, and it shares id 102.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtVerifyCode>(this, postString, 102, RtVerifyCode.class, back) {};
    }

    // ================= 获取短信验证码 =================
    public void getSmsCode(String account, String mobile, String nation, String verifycode, SameExecute.HttpBack<RtBase> back) {
        // Extends the getVerifyCode body with mobile, nation and the verifycode the user typed;
        // the response is read as a plain RtBase.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            obj.put("mobile", mobile);
            obj.put("nation", nation);
            obj.put("verifycode", verifycode);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 102, RtBase.class, back) {};
    }

    // ================= 登录 =================
    public void login51Job(String account, String mobile, String nation, String phonecode, String password, String verifycode, SameExecute.HttpBack<RtUser> back) {
        // Sends the credentials exactly as passed, with no hashing here, plus phone brand and
        // model from the stored phone info. Nothing is saved locally on success, unlike the login
        // helper further down.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            obj.put("mobile", mobile);
            obj.put("nation", nation);
            obj.put("phonecode", phonecode);
            obj.put("password", password);
            obj.put("verifycode", verifycode);
            obj.put("brand", XmlHolder.getPhoneInfo().m_mobile_brand);
            obj.put("model", XmlHolder.getPhoneInfo().m_mobile_model);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtUser>(this, postString, 102, RtUser.class, back) {};
    }

    // ================= 绑定帐号 =================
    public void bindAccount(String account, SameExecute.HttpBack<RtUser> back) {
        // Uses only stored identity: uid, bindtoken and accountid from XmlHolder's user, so those
        // need to be filled before this runs. A null value makes org.json drop that key.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("bindtoken", XmlHolder.getUser().bindtoken);
            obj.put("accountid", XmlHolder.getUser().accountid);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtUser>(this, postString, 102, RtUser.class, back) {};
    }

    // ================= 直接使用 =================
    public void directUse(String account, SameExecute.HttpBack<RtUser> back) {
        // Adds the stored jobtoken, job mobile and its area code to the bindAccount fields, still
        // under id 102.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("bindtoken", XmlHolder.getUser().bindtoken);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);
            obj.put("mobile", XmlHolder.getUser().jobmobile);
            obj.put("mobcode", XmlHolder.getUser().jobmobcode);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtUser>(this, postString, 102, RtUser.class, back) {};
    }

    // ================= 查询用户信息 =================
    public void queryUserInfo(String account, String mobile, String mobcode, SameExecute.HttpBack<RtQuery> back) {
        // Mobile and area code come from the caller here, while uid and accountid come from the
        // stored user.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("mobile", mobile);
            obj.put("mobcode", mobcode);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtQuery>(this, postString, 102, RtQuery.class, back) {};
    }

    // ================= 短信验证，重新绑定帐号 =================
    public void smsBindAccount(String account, String mobile, String mobcode, String phonecode, SameExecute.HttpBack<RtUser> back) {
        // No uid or token is sent; the account is identified by the stored accountid plus the
        // phone, its area code and the SMS code.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("phonecode", phonecode);
            obj.put("mobile", mobile);
            obj.put("mobcode", mobcode);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtUser>(this, postString, 102, RtUser.class, back) {};
    }

    // ================= 密码验证，重新绑定帐号 =================
    public void pwdAccount(String account, String mobile, String mobcode, String pwd, String imgcode, SameExecute.HttpBack<RtUser> back) {
        // The password is sent under pwd exactly as passed; this method does not hash it, unlike
        // requestLogin.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("mobile", mobile);
            obj.put("mobcode", mobcode);
            obj.put("pwd", pwd);
            obj.put("imgcode", imgcode);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtUser>(this, postString, 102, RtUser.class, back) {};
    }

    // ================= 验证手机号 =================
    public void checkMobile(String account, String mobile, String nation, SameExecute.HttpBack<RtVerifyJobAccount> back) {
        // Sends only machine id, mobile and nation, with no user identity, and reads the reply as
        // RtVerifyJobAccount.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("mobile", mobile);
            obj.put("nation", nation);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtVerifyJobAccount>(this, postString, 102, RtVerifyJobAccount.class, back) {};
    }

    // ================= 修改用户信息 =================
    public void modifyUserInfo(String account, String nation, String mobile, String phonecode, String password, String newPassword, String newEmail, String verifycode, SameExecute.HttpBack<RtModifyUserInfo> back) {
        // One body carries the current password together with the new password and new email.
        // org.json's put removes a key when its value is null, so fields passed as null are simply
        // absent from the body.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);
            obj.put("nation", nation);
            obj.put("mobile", mobile);
            obj.put("phonecode", phonecode);
            obj.put("password", password);
            obj.put("newpassword", newPassword);
            obj.put("newemail", newEmail);
            obj.put("verifycode", verifycode);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtModifyUserInfo>(this, postString, 102, RtModifyUserInfo.class, back) {};
    }

    // ================= 获取帐号信息 =================
    public void requestAccount(String account, SameExecute.HttpBack<RtAccount> back) {
        // Unlike the calls above, passes mAsync explicitly to SameExecute; the body carries the
        // stored accountid and jobtoken.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAccount>(this, mAsync, postString, 102, RtAccount.class, back) {};
    }

    // ================= 获取token =================
    public void requestToken(String account, SameExecute.HttpBack<RtToken> back) {
        // Identical body and client to requestAccount; only the decoded class RtToken differs.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", account);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("fromdomain", 1);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);
            postString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtToken>(this, mAsync, postString, 102, RtToken.class, back) {};
    }


    /**
     * type and message come from the decoded RtServerMaintain; both are null when the tips
     * response could not be decoded.
     */
    public interface UpdateNotice {
        public void onUpdateNotice(String type, String message);
    }

    /**
     * onUpdateAll gets counts of cards, tags, tag-card links and notes; onUpdateRelationRedPoint
     * gets the number of friend records in a download; onRefreshPersonalInfo runs after a first
     * download.
     */
    public interface UpdateAll {
        public void onUpdateAll(int cnum, int tnum, int rnum, int unum);
        public void onUpdateSpecial(int num);
        public void onRefreshPersonalInfo();
        public void onUpdateRelationRedPoint(int num);
    }

    public interface UpdateRecent {
        public void onUpdateRecent(int cnum, int tnum, int rnum, int unum);
    }

    public interface UpdateNewRecent {
        public void onUpdateNewRecent(int cnum, int tnum, int rnum, int unum);
    }

    public interface UpdateFriendsContact {
        public void onUpdateFriendsContact();
    }

    /**
     * Always replaces the current card and runnable and bumps the counter, even for a different
     * card; each call needs a matching unRegisterUpdateEventForOne before the counter lets the
     * pair be cleared.
     */
    public void registerUpdateEventForOne(ModCard card, Runnable runnable) {
        m_updateCardRegTimes++;
        m_updateCard = card;
        m_updateCardRunnable = runnable;
    }

    /**
     * On the refusal path the counter is not incremented, so a caller that got false has nothing
     * to unregister. Example: card A registered, then A again with type 0 returns false; with type
     * 1 the runnable is replaced and the counter goes up.
     */
    public boolean registerUpdateEventForCard(ModCard card, Runnable runnable, int type) {
        // 同一张名片已注册时，只有 type 为 1 才重新注册
        if (null != m_updateCard && m_updateCard.cid.equals(card.cid) && type != 1) {
            return false;
        }
        m_updateCardRegTimes++;
        m_updateCard = card;
        m_updateCardRunnable = runnable;
        return true;
    }

    /**
     * Replaces any runnable already stored for that cid and always returns true; card must be
     * non-null since its cid is read.
     */
    public boolean registerUpdateEventForCards(ModCard card, Runnable runnable) {
        m_updateCards.put(card.cid, runnable);
        return true;
    }

    /**
     * Does nothing for a cid that was never registered.
     */
    public void unRegisterUpdateEventForCards(ModCard card) {
        if (m_updateCards.containsKey(card.cid)) {
            m_updateCards.remove(card.cid);
        }
    }

    /**
     * Clears the pair only when the count reaches zero or below. Example: two registrations then
     * one unregister leaves count 1 and the card still registered; a second unregister clears it.
     */
    public void unRegisterUpdateEventForOne() {
        m_updateCardRegTimes--;
        if (m_updateCardRegTimes <= 0) {
            m_updateCard = null;
            m_updateCardRunnable = null;
        }
    }

    // 名片上传后通知各个界面刷新
    public void onUploadCard(ModCard card) {
        // Each count listener is told of exactly one new card with the tag, tag-card and note
        // counts all zero.
        if (null != m_updateAll) {
            m_updateAll.onUpdateAll(1, 0, 0, 0);
        }
        if (null != m_updateRecent) {
            m_updateRecent.onUpdateRecent(1, 0, 0, 0);
        }
        if (null != m_updateNewRecent) {
            m_updateNewRecent.onUpdateNewRecent(1, 0, 0, 0);
        }
        // The single-card runnable fires only when its registered card has the same cid as the
        // uploaded one.
        if (null != m_updateCard && null != m_updateCardRunnable && m_updateCard.cid.equals(card.cid)) {
            m_updateCardRunnable.run();
        }
        // The size check just skips the lookup when the map is empty; a matching cid runs its
        // runnable once.
        if (m_updateCards.size() > 0 && m_updateCards.containsKey(card.cid)) {
            m_updateCards.get(card.cid).run();
        }
    }

    /**
     * 接受好友名片时调用
     * @param userid 好友ID
     * @param back 回调函数
     */
    public int acceptFriendCard(String userid, SameExecute.HttpBack<RtModCard> back) {
        // Built with OrgObject rather than org.json. version is 'a_' plus the version code, so
        // code 120 gives 'a_120'. Returns 44, the id several other friend-relation calls also use.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("userid", userid);
            obj.put("action", "acceptfriend");

            postString = obj.toString();

        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtModCard>(this, postString, 44, RtModCard.class, back) {};
        return 44;
    }


    /**
     * 获取名片所关联的个人信息
     * @param iduser 个人信息对应的ID
     * @param back 回调函数
     */
    public int getAcceptCardPersonInfo(String iduser, SameExecute.HttpBack<RtMyInfo> back) {
        // Reuses id 35, the same id getMyInfo uses, but adds a userid so that user's info is
        // fetched rather than the caller's own.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("userid", iduser);
            obj.put("action", "get");

            postString = obj.toString();

        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtMyInfo>(this, postString, 35, RtMyInfo.class, back) {

        };
        return 35;
    }


    /**
     * 同步名片个人信息
     * @param userid 好友ID
     * @param touserid 名片uuid
     * @param cid 对方名片uuid
     * @param back 回调函数
     */
    public int syncCardPersonInfo(String userid,String touserid,String cid, SameExecute.HttpBack<RtSyncModCard> back) {
        // Parameters and keys cross over: touserid is sent as uuid and cid as touuid, so pass them
        // by position as the method declares them, not by key name.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("userid", userid);
            obj.put("uuid", touserid);
            obj.put("touuid", cid);
            obj.put("action", "syncfriendinfo");

            postString = obj.toString();

        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtSyncModCard>(this, postString, 44, RtSyncModCard.class, back) {
        };
        return 44;
    }


    /**
     * 删除递给我的好友或递出的名片后删除服务器上相对应的记录
     * @param iduser 好友ID
     * @param back 回调函数
     */
    public int deleteRelation(String type,String iduser, SameExecute.HttpBack<RtBase> back) {
        // iduser goes under groupid and type is passed straight through, with action delfriends
        // under id 44.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("groupid", iduser);
            obj.put("type", type);
            obj.put("action", "delfriends");

            postString = obj.toString();

        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 44, RtBase.class, back) {};
        return 44;
    }

    /**
     * 更新“新好友列表”的已读状态
     * @param iduser 好友ID
     * @param back 回调函数
     */
    public int readNewFriends(String iduser, SameExecute.HttpBack<RtBase> back) {
        // Sends only token, uid and groupid with action readnewfriends; unlike deleteRelation
        // there is no version field.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("groupid", iduser);
            obj.put("action", "readnewfriends");

            postString = obj.toString();

        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 44, RtBase.class, back) {};
        return 44;
    }

    /**
     * 下载公司组织结构信息
     * @param back 回调函数
     */
    public int requestCompanyStructure(String cname,String cid,SameExecute.HttpBack<RtCompanyStructure> back)
    {
        // Company name and cid are sent as companyname and detail with action rank under id 24.
        String postString = null;
        try
        {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("action", "rank");
            obj.put("companyname", cname);
            obj.put("detail", cid);
            postString = obj.toString();
        } catch (OrgException e)
        {
            LogUtil.print(e);
        }
        new SameExecute<RtCompanyStructure>(this, postString, 24, RtCompanyStructure.class, back) {
        };
        return 24;
    }

    // ================= 发送验证码to服务器 =================
    public int requestVerifyCode(int type, String number,String pic_code, String code, SameExecute.HttpBack<RtPassword> back) {
        // type selects the action: 1 stores number and code as the saved account before sending, 2
        // sends the saved account with number as vcode, 3 sends number as pwd with uid and token.
        // Any other type sends only the machine id.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            switch (type) {
                case 1:
                    obj.put("action", "sendsmslogincode");
                    obj.put("account", number);
                    obj.put("imgcode", pic_code);
                    obj.put("code", code);
                    // Saved and persisted so that type 2 here and requestSMSLogin can send the
                    // same account later without it being passed in.
                    XmlHolder.getUser().user_account = number;
                    XmlHolder.getUser().user_code = code;
                    PreferencesManager.putEx(m_context, XmlHolder.getUser());
                    break;
                case 2:
                    obj.put("action", "sendsmslogincode");
                    obj.put("account", XmlHolder.getUser().user_account);
                    obj.put("vcode", number);
                    obj.put("imgcode", pic_code);
                    break;
                case 3:
                    obj.put("action", "sms_init_password");
                    obj.put("uid", XmlHolder.getUser().user_id);
                    obj.put("token", XmlHolder.getUser().user_token);
                    obj.put("pwd", number);
                    break;
            }

            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        // Id 0 is also used by requestOneKey and requestRegisterTime.
        new SameExecute<RtPassword>(this, postString, 0, RtPassword.class, back) {};
        return 0;
    }

    // ================= 一键发送验证码to服务器 =================
    public int requestOneKey(int type, SameExecute.HttpBack<RtOther> back) {
        // type 1 and 2 choose between two SMS actions; other values send only the machine id.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            switch (type) {
                case 1: obj.put("action", "sms_mono");break;
                case 2: obj.put("action", "sms_mobile");break;
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtOther>(this, postString, 0, RtOther.class, back) {
            @Override
            public RtOther onPostDecode(InputStream is) {
                // super.onPostDecode does the normal decode; this override only adds a side effect
                // and returns the same object.
                RtOther rt = super.onPostDecode(is);

                // 同时将电话号码一并保存
                if (null != rt && rt.result == 0 && rt.telno.length() > 0) {
                    // The number the server reports becomes the stored account, the same field
                    // requestVerifyCode type 1 fills and requestSMSLogin later sends.
                    XmlHolder.getUser().user_account = rt.telno;
                    PreferencesManager.putEx(m_context, XmlHolder.getUser());
                }
                return rt;
            }
        };
        return 0;
    }

    // ================= 找回密码 =================
    public int requestFindPassword(String account, String pwd, String code, SameExecute.HttpBack<RtBase> back) {
        // The second argument is sent under imgcode and code under code, together with the account
        // and machine id.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "password_find");
            obj.put("imgcode",pwd);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("code", code);
            obj.put("account", account);
            postString = obj.toString();
        } catch (OrgException e) {

            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 2, RtBase.class, back) {};
        return 2;
    }

    // ================= 修改密码 =================
    public int requestChangePassword(String oldPwd, String newPwd, SameExecute.HttpBack<RtPassword> back) {
        // Both passwords are sent as given, without the MD5 step requestLogin applies, with uid
        // and token under id 2.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "password_modify");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("pwd", newPwd);
            obj.put("oldpwd", oldPwd);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtPassword>(this, postString, 2, RtPassword.class, back) {};
        return 2;
    }

    // ================= 编辑myinfo =================
    public int requestMyinfoEdit(ModCard card, DataItemDetail detail, SameExecute.HttpBack<RtBase> back) {
        // Sends the card's text fields, location, picture angles and delete flags. updatetime is
        // the current time in whole seconds, e.g. 12,345 ms becomes 12.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "update_card");
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("name", card.name);
            obj.put("duty", card.duty);
            obj.put("coname", card.coname);
            // Area code and name are included only when detail is non-null.
            if (null != detail) {
                obj.put("areacode", detail.getString("areacode"));
                obj.put("areaname", detail.getString("areaname"));
            }
            obj.put("updatetime", System.currentTimeMillis() / 1000l);
            obj.put("mobile1", card.mobile1);
            obj.put("mobile2", card.mobile2);
            obj.put("tel1", card.tel1);
            obj.put("tel2", card.tel2);
            obj.put("fax", card.fax);
            obj.put("email1", card.email1);
            obj.put("email2", card.email2);
            obj.put("cowebs", card.cowebs);
            obj.put("coaddr", card.coaddr);
            obj.put("longitude", card.longitude);
            obj.put("latitude", card.latitude);
            obj.put("carddate", card.carddate);
            obj.put("weixin", card.weixin);
            obj.put("qq", card.qq);

            obj.put("picangle", card.picangle);
            obj.put("piccutangle", card.piccutangle);
            obj.put("picbangle", card.picbangle);
            obj.put("picbcutangle", card.picbcutangle);
            obj.put("delpicb", card.delpicb);
            obj.put("delpic", card.delpic);

            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 29, RtBase.class, back) {};
        return 29;
    }

    // ================= 创建名片+上传图片to服务器 =================
    public int requestMyinfoMICreate(String areacode, String areaname, ModCard front, cn.meldetro.ctrl.httpup.HttpBack<RtMiCreate> back) {
        // Builds a signed multipart upload: field values come from front, and the picture files
        // found for pic and picb are attached in that order. Goes out on the 150 second client
        // under id 60.
        List<File> paths = new ArrayList<File>();
        long ptime = System.currentTimeMillis() / 1000l;
        RqUploadMyinfoMICreate base = new RqUploadMyinfoMICreate();
        // psign is the MD5 of ptime in seconds followed by a fixed string, so base.ptime has to
        // stay the value it was signed with.
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.token = XmlHolder.getUser().user_token;
        base.action = "add";
        base.uid = XmlHolder.getUser().user_id;
        base.cardtype = front.cardtype;
        base.cid = front.cid;
        base.name = front.name;
        base.duty = front.duty;
        base.coname = front.coname;
        base.mobile1 = front.mobile1;
        base.mobile2 = front.mobile2;
        base.tel1 = front.tel1;
        base.tel2 = front.tel2;
        base.fax = front.fax;
        base.email1 = front.email1;
        base.longitude = front.longitude;
        base.latitude = front.latitude;
        base.weixin = front.weixin;
        base.qq = front.qq;
        base.coaddr = front.coaddr;
        base.cowebs = front.cowebs;
        // Both picture sources take front.source; there is no separate source for the back.
        base.picsource = front.source;
        base.picbsource = front.source;
        // A picture reference counts only when it is longer than 5 characters; 'ab' adds nothing
        // and leaves base.pic unset.
        if (!front.pic.equals("") && front.pic.length() > 5) {
            base.pic = 1;
            // getPicFile resolves the stored reference to a local file. The front is index 0 when
            // both exist, but the back becomes index 0 if there is no front.
            File file = UploadPictureTool.getPicFile(m_context, front.pic, false, false);
            paths.add(file); //0
        }
        if (!front.picb.equals("") && front.picb.length() > 5) {
            base.picb = 1;
            File file = UploadPictureTool.getPicFile(m_context, front.picb, false, false);
            paths.add(file);//1
        }
        // picfrom is fixed to '1' and mergecid left empty for a plain create; merging goes through
        // requestUploadMergeCards instead.
        base.picfrom = "1";
        base.mergecid = "";
        base.areacode = areacode;
        base.areaname = areaname;
        // Passes the file list, unlike the single-file uploads, with a fresh seconds value as the
        // time argument.
        new cn.meldetro.ctrl.httpup.SameExecute<RtMiCreate>(m_context, mAsyncMeetUpload, "upload", base, paths, 60, System.currentTimeMillis() / 1000l, RtMiCreate.class, back);
        return 60;
    }

    // ================= 合并名片 =================
    public int requestUploadMergeCards(ModCard front, cn.meldetro.ctrl.httpup.HttpBack<RtMiCreate> back) {
        // Unlike create, sends the picture references as piccid and picbcid instead of attaching
        // files, through the constructor with no file list, under id 62.
        long ptime = System.currentTimeMillis() / 1000l;
        RqUploadMergeCards base = new RqUploadMergeCards();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.token = XmlHolder.getUser().user_token;
        base.action = "merge";
        base.uid = XmlHolder.getUser().user_id;
        base.cid = front.cid;
        base.name = front.name;
        base.duty = front.duty;
        base.coname = front.coname;
        base.mobile1 = front.mobile1;
        base.mobile2 = front.mobile2;
        base.tel1 = front.tel1;
        base.tel2 = front.tel2;
        base.fax = front.fax;
        base.email1 = front.email1;
        base.longitude = front.longitude;
        base.latitude = front.latitude;
        base.weixin = front.weixin;
        base.qq = front.qq;
        base.coaddr = front.coaddr;
        base.cowebs = front.cowebs;
        if (!front.pic.equals("") && front.pic.length() > 5) {
            base.pic = 1;
            base.piccid = front.pic;
        }
        if (!front.picb.equals("") && front.picb.length() > 5) {
            base.picb = 1;
            base.picbcid = front.picb;
        }
        new cn.meldetro.ctrl.httpup.SameExecute<RtMiCreate>(m_context, mAsyncMeetUpload, "upload", base, 62, System.currentTimeMillis() / 1000l, RtMiCreate.class, back);
        return 62;
    }

    // ================= 返回地区字典（从服务器直接返回） =================
    public int requestGetAreaDict(String code, SameExecute.HttpBack<RtAreaDict> back) {
        // Sends no action key, only uid, token and areacode, under id 33.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("areacode", code);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAreaDict>(this, postString, 33, RtAreaDict.class, back) {};
        return 33;
    }

    // ================== 获取、下载、添加、统计 分享及分享的名片 ==================
    public int getUserShareInformation(String cid, int uid, String key, SameExecute.HttpBack<RtGetShareCard> back) {
        // version here is the bare version code without the 'a_' prefix used by addShareCard; uid
        // and cid identify the sharer's card and key is passed through.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "getsharecard");
            obj.put("version", String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("shareuid", uid);
            obj.put("sharecid", cid);
            obj.put("key", key);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtGetShareCard>(this, postString, 53, RtGetShareCard.class, back) {};
        return 53;
    }

    // 请求通行证名片信息
    public int requestPassCardInfo(int itemId, String cardUUid, SameExecute.HttpBack<RtPassCard> back) {
        // itemId goes under userid with action get, under id 53 shared with
        // getUserShareInformation.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "get");
            obj.put("userid", itemId);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtPassCard>(this, postString, 53, RtPassCard.class, back) {};
        return 53;
    }

    /**
     * Same sharer fields as getUserShareInformation plus meet, under id 54.
     */
    public int downloadShareCard(int meet, String cid, int uid, String key, SameExecute.HttpBack<RtGetShareCard> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "downloadsharecard");
            obj.put("meet", meet);
            obj.put("version", String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("shareuid", uid);
            obj.put("sharecid", cid);
            obj.put("key", key);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtGetShareCard>(this, postString, 54, RtGetShareCard.class, back) {};
        return 54;
    }

    /**
     * Shares id 54 with downloadShareCard and requestPing.
     */
    public int downloadShareCardStatus(String cid, int uid, String key, SameExecute.HttpBack<RtGetDownloadStatus> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "getdownloadstatus");
            obj.put("version", String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("shareuid", uid);
            obj.put("sharecid", cid);
            obj.put("key", key);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtGetDownloadStatus>(this, postString, 54, RtGetDownloadStatus.class, back) {};
        return 54;
    }

    // 添加分享名片
    public int addShareCard(String cid, int nType, SameExecute.HttpBack<RtShare> back) {
        // time is the current time in seconds and nType is sent as type, under id 55.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("action", "addsharecard");
            obj.put("cid", cid);
            obj.put("time", System.currentTimeMillis() / 1000l);
            obj.put("type", nType);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtShare>(this, postString, 55, RtShare.class, back) {};
        return 55;
    }

    public int qrCodeShare(String cid, SameExecute.HttpBack<RtQrCodeImage> back) {
        // Sends only uid and cid, no token, under id 62, the same id requestUploadMergeCards
        // returns.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("cid", cid);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtQrCodeImage>(this, postString, 62, RtQrCodeImage.class, back) {};
        return 62;
    }



    // for: the same method
    private int subDownload(String postString, final long time,
                            final List<ModCard> failCards,
                            SameExecute.HttpBack<RtBase> back)
    {
        // Shared by requestDownload, requestDownloadOne and requestCheckError. Decoding goes
        // through ChildApi.decodeDownload into a DownloadBuf, then counts, timestamps and
        // listeners are updated. time 0 marks a first download; requestCheckError passes 1 so
        // those paths stay off. failCards is null except from requestCheckError.
        new SameExecute<RtBase>(this, postString, 4, RtBase.class, back) {

            @Override
            public void onPostBefore() {
                // Marks the first-sync state before the request; onPostAfter switches it back to
                // stopped.
                if (0 == time) {  // 第一次下载
                    m_context.eventAssistant.setStatus("ASSISTANT_FIRSTSYNC", ASSISTANT_FIRSTSYNC_RUN);
                }
            }

            @Override
            public RtBase onPostDecode(InputStream stream) {

                // 如果是新设备时间为0，第一次下载初始化下数据库
                if (0 == time && XmlHolder.getOther().loadOnce == false) {
                    // Only on a first download with loadOnce false; the clear happens before
                    // decodeDownload runs, and the notice is sent right after it.
                    m_context.localDB.safeClear(false);
                    NimSendNotice.getInstance(m_context).sendNotice();
                }

                // m_updateCard and failCards are handed to the buffer with the context; its num_*
                // counters, m_logis, m_cids and m_cid are read below.
                ChildApi.DownloadBuf outer = new ChildApi.DownloadBuf(m_context, m_updateCard, failCards);
                RtBase base = ChildApi.decodeDownload(stream, outer);
                // Everything in this branch runs only for result 0; result 1 is handled further
                // down, and any other result or a null decode falls through to return.
                if (null != base && base.result == 0) {

                    // 先处理登陆日志，如果与以前时间不一致，就中断，清理资源
                    if (outer.num_log > 0 && outer.m_logis.size() > 0) {
                        // Only the first login entry is checked.
                        ModLogin mlog = outer.m_logis.get(0);
                        // A stored login time of 0 adopts the server's and saves it. If both are
                        // set and differ, the local session is torn down through LogoutUtil and
                        // the login screen is started with that login record as the 'login' extra.
                        if (XmlHolder.getUser().time == 0 && mlog.time > 0) {
                            XmlHolder.getUser().time = mlog.time;
                            PreferencesManager.putEx(m_context, XmlHolder.getUser());
                        } else if (mlog.time > 0 && XmlHolder.getUser().time > 0
                                && mlog.time != XmlHolder.getUser().time) {
                            // 清理资源
                            LogoutUtil.getInstance().logout(m_context);
                            // 跳转登录活动
                            Intent intent = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                            // application context, not an activity, and CLEAR_TASK drops the
                            // existing activities.
                            intent.setClass(m_context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("login", mlog);
                            m_context.startActivity(intent);
                        }
                    }

                    // A true loadOnce skips the first-download clear above; it is set back to
                    // false and saved after the first successful download.
                    if (XmlHolder.getOther().loadOnce == true) {
                        XmlHolder.getOther().loadOnce = false;
                        PreferencesManager.putEx(m_context, XmlHolder.getOther());
                    }

                    // count sums every category. When it is 0 the sync timestamp only changes on a
                    // very first sync. Example: 3 cards and 2 notes give count 5, so get_time_sync
                    // becomes base.time.
                    int count = outer.num_cards + outer.num_tags + outer.num_tagcards +
                            outer.num_notes + outer.num_attachs + outer.num_friends
                            + outer.num_friendsinfo + outer.num_recommendedcard;
                    // Applies only when the response uid equals 0 or the stored user_id.
                    if (base.uid.equals(0) || XmlHolder.getUser().user_id.equals(base.uid)) {
                        // firstSyncSuccess and firstSyncNeedRefresh are set from get_time_sync
                        // before it is updated below, so they describe the state before this
                        // download.
                        if (0 == XmlHolder.getUser().get_time_sync) {
                            m_context.other2.firstSyncSuccess = true;  // 新设备第一次下载
                        } else {
                            m_context.other2.firstSyncSuccess = false;  // 老设备第一次使用
                        }
                        // A first sync that returned no cards asks for a refresh.
                        if (outer.num_cards <= 0 && 0 == XmlHolder.getUser().get_time_sync) {
                            m_context.other2.firstSyncNeedRefresh = true;
                        } else {
                            m_context.other2.firstSyncNeedRefresh = false;
                        }
                        if (count > 0) {  // 客户端更新时间戳
                            XmlHolder.getUser().get_time_sync = base.time;
                            PreferencesManager.putEx(m_context, XmlHolder.getUser());
                        } else if (0 == XmlHolder.getUser().get_time_sync) {
                            // A null base.time stores 0 here.
                            XmlHolder.getUser().get_time_sync = base.time != null ? base.time.longValue() : 0L;
                            PreferencesManager.putEx(m_context, XmlHolder.getUser());
                        }
                    }

                    // Cards with _status 1002 or 1003 become 1004 and are saved back; every other
                    // card is removed from the caller's own list, so afterwards failCards holds
                    // only the re-marked ones and fail_num is their count. iter.remove avoids the
                    // ConcurrentModificationException that list.remove inside this loop would
                    // throw.
                    int fail_num = 0;
                    if (null != failCards) {
                        for (Iterator<ModCard> iter = failCards.iterator(); iter.hasNext();) {
                            ModCard card = iter.next();
                            if (card._status == 1002 ||
                                    card._status == 1003) {
                                card._status = 1004;
                            } else {
                                iter.remove();
                            }
                        }
                        m_context.localDB.safePutList(failCards);
                        fail_num = failCards.size();
                    }

                    if (null != m_updateAll) {
                        // fail_num is added to the card count, so re-marked cards count as changed
                        // cards for every listener.
                        m_updateAll.onUpdateAll(outer.num_cards + fail_num, outer.num_tags, outer.num_tagcards, outer.num_notes);
                    }
                    // 好友名片
                    if (m_updateAll != null) {
                        // Reports the friend count even when it is 0.
                        m_updateAll.onUpdateRelationRedPoint(outer.num_friends);
                    }
                    if (null != m_updateRecent) {
                        m_updateRecent.onUpdateRecent(outer.num_cards + fail_num, outer.num_tags, outer.num_tagcards, outer.num_notes);
                    }
                    if (null != m_updateNewRecent) {
                        m_updateNewRecent.onUpdateNewRecent(outer.num_cards + fail_num, outer.num_tags, outer.num_tagcards, outer.num_notes);
                    }
                    // Each cid in the download that has a registered runnable gets it run; cids
                    // without one are skipped.
                    if (m_updateCards.size() > 0 && null != outer.m_cids && outer.m_cids.size() > 0) {
                        for (Iterator<String> iter = outer.m_cids.iterator(); iter.hasNext();) {
                            String cid = iter.next();
                            if (m_updateCards.containsKey(cid)) {
                                Runnable runnable = m_updateCards.get(cid);
                                runnable.run();
                            }
                        }
                    }
                    if (outer.num_friends > 0 && m_updateFriendsContact != null) {
                        m_updateFriendsContact.onUpdateFriendsContact();
                    }
                    // 更新具体的名片(在名片详情里面去掉红点)
                    if (m_updateCard != null && m_updateCardRunnable != null && outer.m_cid == null) {
                        // Runs only when the buffer's m_cid is null and a card and runnable are
                        // both registered.
                        m_updateCardRunnable.run();
                    }

                } else if (null != base && base.result == 1) {

                    // Only the exact pair errcode '100' and errinfo 'token error' forces a logout;
                    // other result-1 errors are just returned to the callback.
                    if (base.errcode.equals("100") && base.errinfo.equals("token error")) {
                        // 清理资源
                        LogoutUtil.getInstance().logout(m_context);

                        // 跳转登录活动
                        Intent intent = new Intent();
                        intent.setClass(m_context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The extra here is 'logout' with a message string, unlike the 'login'
                        // extra above that carries the login record.
                        intent.putExtra("logout", m_context.getString(R.string.logout_account_token_error));
                        m_context.startActivity(intent);
                    }
                }
                return base;
            }
            @Override
            public void onPostAfter() {
                // On a first download this refreshes personal info, sets the first-sync status to
                // stopped and, if a sync timestamp was stored, tells AssistantApi.
                if (0 == time) {  // 第一次下载
                    if (null != m_updateAll) {
                        m_updateAll.onRefreshPersonalInfo();
                    }
                    m_context.eventAssistant.setStatus("ASSISTANT_FIRSTSYNC", ASSISTANT_FIRSTSYNC_STOP);
                    if (XmlHolder.getUser().get_time_sync > 0) {
                        AssistantApi.onHttpDownload(m_context);
                    }
                }
            }
        };
        // Id 4 is also used by requestSync and requestSpeedUp.
        return 4;
    }

    // ================= 普通下载、第一次下载 =================
    public int requestDownload(long time, SameExecute.HttpBack<RtBase> back) {
        // time is the last sync timestamp; 0 asks for everything and triggers the first-download
        // handling in subDownload.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "getall");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("time", time);
            postString = obj.toString();
        } catch (OrgException e) {

            LogUtil.print(e);
        }
        return subDownload(postString, time, null, back);
    }

    // ================= 下载单独的名片 =================
    public int requestDownloadOne(long time, String cids, SameExecute.HttpBack<RtBase> back) {
        // Prefixing a comma and deleting index 0 leaves cids unchanged: 'a,b' becomes ',a,b' then
        // 'a,b'. A time of 0 here also triggers first-download handling.
        StringBuilder sb_cids = new StringBuilder();
        sb_cids.append(",");
        sb_cids.append(cids);
        sb_cids.deleteCharAt(0);
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "read");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("version", String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("cid", sb_cids.toString());
            obj.put("time", time);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        return subDownload(postString, time, null, back);
    }

    // ================= 获取关联名片 =================
    public int requestRelateCard(String carduuid, SameExecute.HttpBack<RtRelateCard> back) {
        // Fetches the cards related to carduuid under id 26.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "getlist");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("carduuid", carduuid);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtRelateCard>(this, postString, 26, RtRelateCard.class, back) {};
        return 26;
    }

    // ================= 保存关联名片 =================
    public int saveRelateCard(String carduuid, String[] relationcard, SameExecute.HttpBack<RtRelateCard> back) {
        // relationcard is encoded with JsonUtil and put as the encoded object itself, whereas
        // requestSync puts its string form.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "save");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("carduuid", carduuid);
            obj.put("relationcard", JsonUtil.encode(relationcard, ChildApi.startNotLine));
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtRelateCard>(this, postString, 26, RtRelateCard.class, back) {};
        return 26;
    }

    // ================= 合并标签 =================
    public int mergeTag(String tagname, String taguuid, String[] oldtagid, String[] carduuid, SameExecute.HttpBack<ReTagCard> back) {
        // Old tag ids and card uuids are sent as encoded arrays; the merged tag is named by
        // tagname and taguuid, under id 36.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "mergetag");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("tagname", tagname);
            obj.put("taguuid", taguuid);
            obj.put("oldtagid", JsonUtil.encode(oldtagid, ChildApi.startNotLine));
            obj.put("carduuid", JsonUtil.encode(carduuid, ChildApi.startNotLine));
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<ReTagCard>(this, postString, 36, ReTagCard.class, back) {};
        return 36;
    }

    // ================= 检测名片是否错误 =================
    public int requestCheckError(ModCard card) {
        // Rechecks a card only when its state is 1 or 2 and more than 300 has passed on the
        // network clock since its updatetime; otherwise returns 0 with no request. Example:
        // updatetime 1000 and network time 1301 give 301, so the check runs.
        if (null != card) {
            int status = card.getState();
            if (status == 1 || status == 2) {
                long nowTime = m_context.netTime.getNetTime();
                if (nowTime - card.updatetime > 300L) {
                    List<ModCard> failCards = new ArrayList<ModCard>();
                    failCards.add(card);
                    // On result 0 the sync notification fires. The one-element list may be emptied
                    // by subDownload if the card's status is not 1002 or 1003.
                    return requestCheckError(failCards, new SameExecute.HttpBack<RtBase>() {
                        @Override
                        public void onHttpBack(RtBase base, int code, String message) {
                            if (base != null && base.result == 0) {
                                m_context.syncNotification.onSync();
                            }
                        }
                    });
                }
            }
        }
        return 0;
    }

    // ================= 检测名片是否错误 =================
    public int requestCheckError(List<ModCard> failCards, SameExecute.HttpBack<RtBase> back) {
        // An empty list returns 0 before anything is built, which also keeps deleteCharAt(0) from
        // throwing on an empty builder.
        if (failCards.isEmpty()){
            return 0;
        }
        // Joins cids with commas: cards 'a' and 'b' build ',a,b', and the leading comma is deleted
        // to give 'a,b'.
        StringBuilder cards = new StringBuilder();
        for (ModCard card : failCards) {
            cards.append(",");
            cards.append(card.cid);
        }
        cards.deleteCharAt(0);
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "read");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("cids", cards.toString());
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        // time 1 keeps subDownload off its first-download paths; failCards is passed so their
        // statuses are rewritten after decoding.
        return subDownload(postString, 1L, failCards, back);
    }

    // ================= 普通同步、最大努力同步 =================
    public int requestSync(ModCard[] cards, ModTag[] tags, ModTagcard[] tagcards, ModNote[] notes, SameExecute.HttpBack<RtBase> back) {
        // Each of the four arrays is added only when non-null and non-empty, so a call with only
        // notes sends no cards, tags or tagcards keys. Uses id 4, shared with downloads.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "update");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            if (null != cards && cards.length > 0)
            {
                obj.put("cards", JsonUtil.encode(cards, ChildApi.startNotLine).toString());
            }
            if (null != tags && tags.length > 0) {
                obj.put("tags", JsonUtil.encode(tags, ChildApi.startNotLine).toString());
            }
            if (null != tagcards && tagcards.length > 0) {
                obj.put("tagcards", JsonUtil.encode(tagcards, ChildApi.startNotLine).toString());
            }

            if (null != notes && notes.length > 0) {
                obj.put("notes", JsonUtil.encode(notes, ChildApi.startNotLine).toString());
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtBase>(this, postString, 4, RtBase.class, back) {};
        return 4;
    }

    /** 通用封装 **/
    public int requestHttp(ModCard[] cards, ModTag[] tags, ModTagcard[] tagcards, ModNote[] notes, SameExecute.HttpBack<RtBase> back) {
        // Same body as requestSync without the version field, under id 10.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "update");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            if (null != cards && cards.length > 0) {
                obj.put("cards", JsonUtil.encode(cards, ChildApi.startNotLine).toString());
            }
            if (null != tags && tags.length > 0) {
                obj.put("tags", JsonUtil.encode(tags, ChildApi.startNotLine).toString());
            }
            if (null != tagcards && tagcards.length > 0) {
                obj.put("tagcards", JsonUtil.encode(tagcards, ChildApi.startNotLine).toString());
            }

            if (null != notes && notes.length > 0) {
                obj.put("notes", JsonUtil.encode(notes, ChildApi.startNotLine).toString());
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 10, RtBase.class, back) {};
        return 10;
    }

    // ================= 新闻 =================
    public int requestRss(String keyword, SameExecute.HttpBack<RtRss> back) {
        // Asks for news by keyword with qty fixed at 20, under id 9.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("keyword", keyword);
            obj.put("qty", 20);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtRss>(this, postString, 9, RtRss.class, back) {};
        return 9;
    }

    // ================= 名片详情 =================
    public int requestCardDetails(String cid, SameExecute.HttpBack<RtCardDetails> back) {
        // Fetches one card's details by cid under id 15.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "get");
            obj.put("cid", cid);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCardDetails>(this, postString, 15, RtCardDetails.class, back) {};
        return 15;
    }

    // ================= 记录日志 =================
    public int requestCount(ModLog[] logs, SameExecute.HttpBack<RtCount> back) {
        // Collects device, screen, network and app version details, optional logs and coordinates.
        // logs has to be non-null because its length is read.
        String postString = null;

        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("os", XmlHolder.getPhoneInfo().m_mobile_system);
            obj.put("osno", XmlHolder.getPhoneInfo().m_mobile_system_number);
            obj.put("lang", XmlHolder.getPhoneInfo().m_mobile_language);
            obj.put("model", XmlHolder.getPhoneInfo().m_mobile_model);
            obj.put("brand", XmlHolder.getPhoneInfo().m_mobile_brand);
            obj.put("width", XmlHolder.getSystem().m_mobile_width);
            obj.put("height",XmlHolder.getSystem().m_mobile_height);
            obj.put("network", UsefulApi.getNetwork(m_context));
            obj.put("time",System.currentTimeMillis() / 1000l);
            obj.put("timezone", XmlHolder.getPhoneInfo().m_timezon);
            // ver and veros come from string resources and verch from AppUtils.getChannel.
            obj.put("ver", m_context.getString(R.string.version_1));
            obj.put("verno", XmlHolder.getPhoneInfo().m_versionNet);
            obj.put("veros", m_context.getString(R.string.version_6));
            obj.put("verch", AppUtils.getChannel(m_context));
            if (logs.length > 0) {
                obj.put("logs", JsonUtil.encode(logs, ChildApi.startNotLine).toString());
            }
            PermissionUtil permissionUtil = new PermissionUtil();
            // Coordinates are sent only when the location permission check passes; otherwise both
            // are 0.
            if (permissionUtil.checkPermission(m_context,locationCodes)) {
                obj.put("longitude", XmlHolder.getUser().longitude);
                obj.put("latitude", XmlHolder.getUser().latitude);
            } else {
                obj.put("longitude", 0);
                obj.put("latitude", 0);
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        LogUtil.print("william requestCount");
        new SameExecute<RtCount>(this, postString, 5, RtCount.class, back) {};
        return 5;
    }

    // ================= 名片加速 =================
    public int requestSpeedUp(ModCard card, SameExecute.HttpBack<RtBase> back) {
        // Sends a single cid under the plural key cids with action speedup, id 4.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "speedup");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("cids", card.cid);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 4, RtBase.class, back) {};
        return 4;
    }

    // ================= 合作伙伴 =================
    public int requestPartner(SameExecute.HttpBack<RtPartner> back) {
        // Lists partners with action partner under id 10.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "partner");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtPartner>(this, postString, 10, RtPartner.class, back) {};
        return 10;
    }

    // ================= 名片保存到合作伙伴 =================
    public int requestSave2Baihui(String partnerid, ModCid[] cids, SameExecute.HttpBack<RtBase> back) {
        // partnerid names the target and cids are sent as encoded JSON text, under id 10.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "savepartner");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("partnerid", partnerid);
            obj.put("cids", JsonUtil.encode(cids, ChildApi.startNotLine).toString());
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 10, RtBase.class, back) {};
        return 10;
    }

    // ================= 获取我的名片 =================
    public int getMyInfo(final SameExecute.HttpBack<RtMyInfo> back) {
        // The caller's back is wrapped: the inner callback saves a successful, non-empty result
        // through RtMyInfo.saveLocalPreferences, then always forwards rt, code and info, including
        // null or failed results.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("action", "get");
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        // 成功取到名片时先存到本地，回调里再读本地的名片
        new SameExecute<RtMyInfo>(this, postString, 35, RtMyInfo.class, new SameExecute.HttpBack<RtMyInfo>() {
            @Override
            public void onHttpBack(RtMyInfo rt, int code, String info) {
                // cards.length is read only after rt is known non-null with result 0.
                if (rt != null && rt.result == 0 && rt.cards.length > 0) {
                    RtMyInfo.saveLocalPreferences(m_context, rt);
                }
                back.onHttpBack(rt, code, info);
            }
        }) {};
        return 35;
    }

    // ================= 保存我的名片照片到本地 =================
    public void setMyInfoPhotos(RtMyInfo rt, MCApplication app) {
        // Reads only cards[0], so rt.cards needs at least one entry. commit writes the myinfo
        // preferences synchronously, unlike apply.
        RtMyInfo.Cards one = rt.cards[0];
        app.getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit()
                .putString("logopic", one.logopic)
                .putString("pic", one.pic)
                .putString("picb", one.picb)
                .putInt("picstatus", one.picstatus)
                .putInt("picbstatus", one.picbstatus)
                .commit();
    }

    // ================= 获取时间 =================
    public int requestServerTime(SameExecute.HttpBack<RtBase> back) {
        // Sends a null body under id 23; only the response matters.
        new SameExecute<RtBase>(this, null, 23, RtBase.class, back) {};
        return 23;
    }

    // ================= 获取服务器维护提示 =================
    public void requestServerTips(SameExecute.HttpBack<RtServerMaintain> back) {
        // Sends an empty parameter map through the map-taking constructor instead of a JSON
        // string.
        HashMap<String, String> params = new HashMap<String, String>();
        new SameExecute<RtServerMaintain>(this, mAsync, params, 37, RtServerMaintain.class, back) {
            boolean flag = false;

            @Override
            public RtServerMaintain onPostDecode(InputStream is) {
                // Decodes with Jackson directly, ignoring unknown properties. The stream is closed
                // in finally whether or not parsing throws, and a parse failure leaves rt null.
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                RtServerMaintain rt = null;
                try {
                    rt = mapper.readValue(is, RtServerMaintain.class);
                } catch (IOException e) {
                    LogUtil.print(e);
                } finally {
                    FileUtility.closeInputStream(is);
                }
                // The notice flags in XmlOther change only while a listener is registered; without
                // one, rt is decoded and returned but the flags stay as they were. They are not
                // persisted here.
                if (m_updateNotice != null) {
                    if (rt != null) {
                        XmlHolder.getOther().serversHasNotice = true;
                        XmlHolder.getOther().serverstype = rt.type;
                        m_updateNotice.onUpdateNotice(rt.type, rt.message);
                    } else {
                        XmlHolder.getOther().serversHasNotice = false;
                        m_updateNotice.onUpdateNotice(null, null);
                    }
                }
                return rt;
            }

            // Empty override, so nothing runs here after decoding.
            @Override
            public void onPostAfter() {
            }
        };
    }

    // ================= 时间轴删除 =================
    public int requestTimelineDelete(ModTimeline.ModDeleteMeet[] meets, SameExecute.HttpBack<RtBase> back) {
        // dtype is the string '1' and meet is added only when non-empty; only uid is sent for
        // identity.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "del");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("dtype", "1");
            if (null != meets && meets.length > 0) {
                obj.put("meet", JsonUtil.encode(meets, ChildApi.startNotLine).toString());
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 18, RtBase.class, back) {};
        return 18;
    }

    // ================= 名片夹删除 =================
    public int requestTimelineDelete2(String cid, SameExecute.HttpBack<RtBase> back) {
        // With a cid, deletes under dtype 2; with null, uses dtype 3 and sends no cid. time is a
        // string of seconds.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "del");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("time", String.valueOf(System.currentTimeMillis() / 1000l));
            if (null != cid) {
                obj.put("cid", cid);
                obj.put("dtype", 2);
            } else {
                obj.put("dtype", 3);
            }
            postString = obj.toString();
        } catch (OrgException e) {

            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 18, RtBase.class, back) {};
        return 18;
    }

    // ================= 地址解析 =================
    public int requestGetAddr(double longtitude, double latitude, SameExecute.HttpBack<RtAddress> back) {
        // Sends only the coordinates, with no user identity, under id 19.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("longitude", longtitude);
            obj.put("latitude", latitude);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAddress>(this, postString, 19, RtAddress.class, back) {};
        return 19;
    }

    // ================= 位置上传 =================
    public int requestUploadLocal(ModCardLocal[] mcls, SameExecute.HttpBack<RtBase> back) {
        // Returns -1 without a request when mcls is null; an empty array is still sent.
        if (null == mcls) {
            return -1;
        }
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "create");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("posi", JsonUtil.encode(mcls, ChildApi.startNotLine).toString());
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 20, RtBase.class, back) {};
        return 20;
    }

    // ================= 返回名片图片url =================
    public String requestGetImageUrl(String cid, String type) {
        // Fills the urls.get(21) template with cid then type through String.format; the template's
        // placeholders decide how they appear.
        return String.format(urls.get(21), cid, type);
    }

    // ================= 返回名片Q图片url =================
    public String requestGetQImageUrl(String cid, String type) {
        // Same pattern with template 22.
        return String.format(urls.get(22), cid, type);
    }

    // ================= 返回名片（备份后的）图片url =================
    public String requestGetImageUrlBack(String cid, String type) {
        // Same pattern with template 32.
        return String.format(urls.get(32), cid, type);
    }

    // ================= 返回名片（裁剪后的）图片url =================
    public String requestGetCutImageUrlBack(String cid, String pictype) {
        // Same pattern with template 38, the second value being the picture type.
        return String.format(urls.get(38), cid, pictype);
    }

    // ================= 上传图片to服务器 =================
    public int requestUpload(String cid, Integer source, File path, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
            // The file path's last character becomes the picture type. A path ending in 'p' also
            // records cid as local_uuid in the myinfo preferences. Example: '/x/abc_p' gives type
            // 'p'.
            long ptime = System.currentTimeMillis()/1000;

        SharedPreferences preferences = m_context.getSharedPreferences("myinfo", 0);
        RqUploadPic base = new RqUploadPic();
        base.pkey = "YOUR_PKEY";
        String pic = path.getPath();
        pic = pic.substring(pic.length()-1, pic.length());
        if (pic.equals("p")) {
            preferences.edit().putString("local_uuid", cid).commit();
        }
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.files = new RqUploadPic.SubFiles[1];
        base.files[0] = new RqUploadPic.SubFiles();
        base.files[0].uuid = cid;
        base.files[0].size = path.length();
        base.files[0].type = pic;
        base.files[0].source = source;
        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncUpload, "upload", base, path, 51, ptime, RpBase.class, back);
        return 51;
    }

    // ================= 上传名片附件to服务器 =================
    public int requestUploadMultiAttachments(String cid,
                                               Integer source,
                                               List<ModCardAttachment> modles,
                                               List<File> paths,
                                               cn.meldetro.ctrl.httpup.HttpBack<RtUploadAttachment> back) {
        // paths and modles are read by the same index, so modles needs at least as many entries as
        // paths. Each file's position is its index as a string, so the third file gets '2'.
        long ptime = System.currentTimeMillis()/1000;
        RqUploadAttachmentMuti base = new RqUploadAttachmentMuti();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.source = String.valueOf(source);
        base.cid = cid;
        base.files = new RqUploadAttachmentMuti.SubFiles[paths.size()];
        for (int i = 0;i<base.files.length;i++){
            // {} makes an anonymous subclass of SubFiles; the fields set below are the inherited
            // ones.
            base.files[i] = new RqUploadAttachmentMuti.SubFiles() {};
            File path = paths.get(i);
            base.files[i].size = path.length();
            base.files[i].source = source;
            base.files[i].position = String.valueOf(i);
            base.files[i].atuuid = modles.get(i).aid;
        }
        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RtUploadAttachment>(m_context, mAsyncMeetUpload, "upload", base, paths, 56, ptime, RtUploadAttachment.class, back);
        return 56;
    }

    /**
     * Sends one file with only size and source, no uuid or type, under id 58.
     */
    public int requestUploadPhoto(Integer source, File path, cn.meldetro.ctrl.httpup.HttpBack<RqPhoto> back) {

            long ptime = System.currentTimeMillis()/1000;

        RqUploadPic base = new RqUploadPic();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.ptime = ptime;
        base.files = new RqUploadPic.SubFiles[1];
        base.files[0] = new RqUploadPic.SubFiles();
        base.files[0].size = path.length();
        base.files[0].source = source;

        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RqPhoto>(m_context, mAsyncUpload, "upload", base, path, 58, ptime, RqPhoto.class, back);
        return 58;
    }

    // 上传工作记录
    public int requestUploadRecord(ModRecord modRecord , cn.meldetro.ctrl.httpup.HttpBack<RqRecord> back) {
            // When cardurl is empty the upload goes with an empty-path File and source 0;
            // otherwise the file at cardurl with source 1.
            long ptime = System.currentTimeMillis()/1000;

        SharedPreferences preferences = m_context.getSharedPreferences("myinfo", 0);
        RqUploadRecord record = new RqUploadRecord();
        record.pkey = "YOUR_PKEY";

        record.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        record.ptime = ptime;
        record.recordcardid = modRecord.recordcardid;
        record.coname = modRecord.coname;
        record.duty = modRecord.duty;
        record.starttime = modRecord.starttime;
        record.endtime = modRecord.endtime;
        File path;
        if (!TextUtils.isEmpty(modRecord.cardurl)){
            record.source = 1;
            path = new File(modRecord.cardurl);
        }
        else {
            path = new File("");
            record.source = 0;
        }

        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RqRecord>(m_context, mAsyncUpload, "upload", record, path, 64, ptime, RqRecord.class, back);
        return 64;
    }

    /**
     * Deletes a work record by recordcardid under id 90.
     */
    public int deleteRecord(int recordcardid,SameExecute.HttpBack<RtBase> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("action", "delete");
            obj.put("recordcardid",recordcardid);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 90, RtBase.class, back) {};
        return 90;
    }

    /**
     * Same as requestUpload with a cid, but sets mode '9' and does not record local_uuid.
     */
    public int requestMIFrontUpload(String cid, Integer source, File path, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {

            long ptime = System.currentTimeMillis()/1000;

        RqUploadPic base = new RqUploadPic();
        base.pkey = "YOUR_PKEY";

        String pic = path.getPath();
        pic = pic.substring(pic.length()-1, pic.length());
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.files = new RqUploadPic.SubFiles[1];
        base.files[0] = new RqUploadPic.SubFiles();
        base.files[0].uuid = cid;
        base.files[0].size = path.length();
        base.files[0].type = pic;
        base.files[0].mode = "9";
        base.files[0].source = source;
        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncUpload, "upload", base, path, 51, ptime, RpBase.class, back);
        return 51;
    }

    // ================= ping服务器 =================
    public int requestPing(cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
            // verifystr is the MD5 of ptime, machine id, user id, token and a fixed suffix joined
            // in that order, so all four stored values must be current when this runs.
            long ptime = System.currentTimeMillis()/1000;

        RqPing body = new RqPing();
        body.verifystr = MD5.encode(ptime + XmlHolder.getPhoneInfo().m_machine_id + XmlHolder.getUser().user_id + XmlHolder.getUser().user_token + "MKX");
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsync, "ping", body, 54, ptime, RpBase.class, back);
        return 54;
    }

    // ================= 检查版本 =================
    public int requestUpdateApp(SameExecute.HttpBack<RtUpdateInfo> back) {
        // version here is m_version rather than the version code used elsewhere; apptype comes
        // from a string resource.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("version", XmlHolder.getPhoneInfo().m_version);
            obj.put("apptype", m_context.getString(R.string.party_option_updata_type_url));
            obj.put("action", "version");
            obj.put("verch", AppUtils.getChannel(m_context));
            postString = obj.toString();
        } catch (OrgException e) {

            LogUtil.print(e);
        }
        new SameExecute<RtUpdateInfo>(this, postString, 27, RtUpdateInfo.class, back) {};
        return 27;
    }

    // ================= 区域GPS回传 =================
    public int requestAreaByGPS(String longitude, String latitude, SameExecute.HttpBack<RtGetAreaByGPS> back) {
        // Coordinates are passed as strings under lng and lat, under id 28.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("lng", longitude);
            obj.put("lat", latitude);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtGetAreaByGPS>(this, postString, 28, RtGetAreaByGPS.class, back) {};
        return 28;
    }

    // ================= 保存请求认证结果 =================
    public int requestSaveAuthStatus(String authStatus, SameExecute.HttpBack<RtAuthStatus> back) {
        // Sends the authStatus string as given, under id 30.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "save_authstatus");
            obj.put("authstatus", authStatus);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAuthStatus>(this, postString, 30, RtAuthStatus.class, back) {};

        return 30;
    }

    // ================= 获取认证状态 =================
    public int requestGetAuthStatus(SameExecute.HttpBack<RtAuthStatus> back) {
        // Reads the authentication status under id 31.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "get_cardauth");
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAuthStatus>(this, postString, 31, RtAuthStatus.class, back) {};

        return 31;
    }

    // ================= 名片状态更改 =================
    public int requestSetCardPhotoStatus(String uuid, String type, String status, SameExecute.HttpBack<RtSetCardPhotoStatus> back) {
        // type, uuid and status are all passed as strings, under id 52.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "save_pic_status");
            obj.put("type",type);
            obj.put("uuid",uuid);
            obj.put("status",status);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtSetCardPhotoStatus>(this, postString, 52, RtSetCardPhotoStatus.class, back) {};
        return 52;
    }

    // ================= 上传编辑图片to服务器 =================
    public int requestUploadEditCard(String cid, Integer source, File path, String type, String mode,String position, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
        // Delegates with id 51; requestGDUploadEditCard differs only by using id 55.
        requestUploadCard(51,cid,source,path,type,mode,position,back);
        return 51;
    }

    // ================= 上传拖拽来的编辑图片to服务器 =================
    public int requestGDUploadEditCard(String cid, Integer source, File path, String type, String mode,String position, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
        int status = 55;
        requestUploadCard(status,cid,source,path,type,mode,position,back);
        return status;
    }

    /**
     * The caller's status becomes the request id, and position is added only when non-empty. Uses
     * the 10 second client.
     */
    private void requestUploadCard(int status,String cid, Integer source, File path, String type, String mode,String position, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back){
            long ptime = System.currentTimeMillis()/1000;

        RqUploadPic base = new RqUploadPic();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.files = new RqUploadPic.SubFiles[1];
        base.files[0] = new RqUploadPic.SubFiles();
        base.files[0].uuid = cid;
        base.files[0].size = path.length();
        base.files[0].type = type;
        base.files[0].mode = mode;
        base.files[0].source = source;
        if (!TextUtils.isEmpty(position)) {
            base.files[0].position = position;
        }
        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncPointUpload, "upload", base, path, status, ptime, RpBase.class, back);
    }

    // ================= 名片裁剪信息 =================
    public void requestCardCutPoint(String cid,String type, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
            // Sends action 'getposition' with the card uuid and picture type under id 57;
            // uploadCardCutPoint uses the same id.
            long ptime = System.currentTimeMillis()/1000;

        RqCutPoint base = new RqCutPoint();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.uuid = cid;
        base.pictype = type;
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncPointUpload, "getposition", base, 57, ptime, RpBase.class, back);
    }

    /**
     * Same signed body plus position, sent as 'cutpic'.
     */
    public void uploadCardCutPoint (String cid,String points,String type, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back){
            long ptime = System.currentTimeMillis()/1000;
        RqCutPoint base = new RqCutPoint();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.uuid = cid;
        base.pictype = type;
        base.position = points;
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncPointUpload, "cutpic", base, 57, ptime, RpBase.class, back);
    }

    /**
     * Returns -1 when the attachment has no local file; otherwise marks _cache.isUpload before the
     * upload starts and returns its id.
     */
    public int requestUploadAttachment(ModCardAttachment attachment, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
        File attachmentFile = UploadPictureTool.getAttachmentFile(m_context, attachment.aid, false, false);
        if (attachmentFile != null && attachmentFile.exists()) {
            attachment._cache.isUpload = true;
            return requestUploadSingleAttachment(attachment.cid, attachment.aid, attachment.source, attachmentFile, back);
        }
        return -1;
    }

    /**
     * isUpload is set before the request is created, so it is true even if the request later
     * fails.
     */
    public int requestUpdateAttachment(ModCardAttachment modCardAttachment, SameExecute.HttpBack<RtDeleteAttachment> back) {
        String postString = null;
        try {

            OrgObject obj = new OrgObject();
            obj.put("action", "update");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("aid", modCardAttachment.aid);
            obj.put("cid", modCardAttachment.cid);
            obj.put("atstatus",modCardAttachment.atstatus);
            obj.put("picstatus", modCardAttachment.picstatus);
            obj.put("picangle", modCardAttachment.picangle);
            obj.put("piccutangle", modCardAttachment.piccutangle);
            obj.put("ranknum", modCardAttachment.ranknum);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        modCardAttachment._cache.isUpload = true;
        new SameExecute<RtDeleteAttachment>(this, postString, 56, RtDeleteAttachment.class, back) {};
        return 56;
    }

    /**
     * 附件编辑
     */
    public int rotateAttachment(ModCardAttachment newAttachment, SameExecute.HttpBack<RtDeleteAttachment> back) {
        // Rotation travels as an ordinary attachment update; the new angles are in the
        // attachment's fields.
        return requestUpdateAttachment(newAttachment, back);
    }

    /**
     * 名片附件上传
     */
    public int requestUploadSingleAttachment(String cid, String aid, Integer source, File path, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
            // Carries the card uuid, attachment uuid and source on the 20 second client under id
            // 56.
            long ptime = System.currentTimeMillis()/1000;

        RqUploadAttachment base = new RqUploadAttachment();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.files = new RqUploadAttachment.SubFiles[1];
        base.files[0] = new RqUploadAttachment.SubFiles();
        base.files[0].card_uuid = cid;
        base.files[0].attach_uuid = aid;
        base.files[0].source = source;
        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncUpload, "upload", base, path, 56, ptime, RpBase.class, back);
        return 56;
    }

    /**
     * 名片详情附件请求
     */
    public int requestAttachment(String cid, SameExecute.HttpBack<RtCardAttachment> back) {
        // Lists a card's attachments under id 56, shared with the attachment uploads.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "getlist");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("cid", cid);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCardAttachment>(this, postString, 56, RtCardAttachment.class, back) {};
        return 56;
    }

    /**
     * Fills template 57 with the attachment uuid then the card id.
     */
    public String requestGetImageUrlAttachment(String attachmentUUid, String cardId) {
        return String.format(urls.get(57), attachmentUUid, cardId);
    }

    /**
     * The signed part is cardId + '_' + attachmentUUid; sign is the MD5 of user id followed by it,
     * and both plus type fill template 85. Example: card 'c1' and attachment 'a9' give 'c1_a9'.
     */
    public String requestGetAttachmentImage(String attachmentUUid, String cardId, int type) {
        String base = cardId + "_" + attachmentUUid;
        String sign = MD5.encode(XmlHolder.getUser().user_id + base);
        base = String.format(urls.get(85), base, sign, type);
        return base;
    }

    /**
     * Fills template 58 with the attachment uuid then the card id.
     */
    public String requestGetLogoUrlAttachment(String attachmentUUid, String cardId) {
        return String.format(urls.get(58), attachmentUUid, cardId);
    }


    /**
     * 名片识别精修
     */
    public int requestAccurateRecogntion(String cid, SameExecute.HttpBack<RtBase> back) {
        // Sends action rework for a cid under id 59.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "rework");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("cid", cid);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 59, RtBase.class, back) {};
        return 59;
    }

    /**
     * 请求用于区分国内国外的子项
     */
    public void requestIdentify(String type, SameExecute.HttpBack<RtIdentify> back) {
        // Sends machine id and type only, no user identity, under id 60.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("type", type);
            postString = obj.toString();

        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtIdentify>(this, postString, 60, RtIdentify.class, back) {};
    }


    /**
     * 用户建议添加
     */
    public int requestFeedback(String content, List<File> paths, SameExecute.HttpBack<RtBase> back) {
        // Each file is read fully into memory and Base64 encoded; the version code is sent as
        // verno.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("action", "feedback");
            obj.put("content", content);
            obj.put("os", "android");
            obj.put("osno", XmlHolder.getPhoneInfo().m_mobile_system_number);
            obj.put("ver", "official");
            obj.put("verno", XmlHolder.getPhoneInfo().m_versionCode);
            OrgObject pics = null;
            // imgarr is left out entirely when there are no files.
            if (null != paths && paths.size() > 0) {
                pics = new OrgObject();
                for (int ii = 0; ii < paths.size(); ii++) {
                    File file = paths.get(ii);
                    byte[] buffer = FileUtility.readBytes(file);
                    String pic = Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
                    // ii + 1 + '.jpg' adds numerically before concatenating, so index 0 yields
                    // '1.jpg'.
                    pics.put(ii + 1 + ".jpg", pic);
                }
                obj.put("imgarr", pics);
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 61, RtBase.class, back) {};
        return 61;
    }

    // ================= 更新当前登录时间到服务器 =================
    public int requestRegisterTime(String account, SameExecute.HttpBack<RtComment> back) {
        // The account argument is sent as the action name, under id 0.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("action", account);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtComment>(this, postString, 0, RtComment.class, back) {};
        return 0;
    }
    //获取网易云信的account
    public int getYxid(SameExecute.HttpBack<RtYxId> back)
    {
        // Sends token, uid and accountid with action getneteaseinfo, under id 75.
        String postString = null;
        try
        {
            OrgObject obj = new OrgObject();
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("action", "getneteaseinfo");

            postString = obj.toString();
        } catch (OrgException e)
        {
            LogUtil.print(e);
        }
        new SameExecute<RtYxId>(this, postString, 75, RtYxId.class, back) {};
        return 75;
    }

    /**
     * 获取附件名片裁剪信息
     */
    public void requestAttachmentCardCutPoint(String cid,String aid, cn.meldetro.ctrl.httpup.HttpBack<RpBase> back) {
            // Sends the card uuid and attachment id with action 'getposition', under id 61.
            long ptime = System.currentTimeMillis()/1000;

        RqCutPoint base = new RqCutPoint();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.uuid = cid;
        base.aid = aid;
        base.uuid = cid;
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsyncPointUpload, "getposition", base, 61, ptime, RpBase.class, back);
    }

    /**
     * 上传附件名片裁剪坐标
     */
    public void uploadAttachmentCardCutPoint (String cid,String points,String aid, cn.meldetro.ctrl.httpup.HttpBack<RqAttachmentCut> back){
            // Adds the points as position and sends 'cutpic', decoding into RqAttachmentCut under
            // id 61.
            long ptime = System.currentTimeMillis()/1000;
        RqCutPoint base = new RqCutPoint();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.uuid = cid;
        base.aid = aid;
        base.position = points;
        new cn.meldetro.ctrl.httpup.SameExecute<RqAttachmentCut>(m_context, mAsyncPointUpload, "cutpic", base, 61, ptime, RqAttachmentCut.class, back);
    }

    /**
     * 递交名片关系上传
     */
    public int handOutCard(String carduuid, String mobile, String message, String way, String name, SameExecute.HttpBack<RtCardRelation> back) {
        // way must be non-null since equals is called on it.
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "sendfriend");
            obj.put("uuid", carduuid);
            obj.put("mobile", mobile);
            obj.put("message", message);
            obj.put("way", way);
            // name is sent only when way is '04' or '05'; for other ways it is dropped.
            if (way.equals("04") || way.equals("05")) {
                obj.put("name", name);
            }
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCardRelation>(this, posString, 44, RtCardRelation.class, back) {};
        return 44;
    }

    /**
     * 递交名片关系
     */

    public int handOutCards(String way, List<ModRecommendedFriend> modRecommendedFriends, SameExecute.HttpBack<RtBatchAddFriend> back) {
        // Builds one object per friend with mobile, an empty message and the friend's _uuid; way
        // is sent once at the top level.
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "Sendfriendsbyrecord");
            JSONArray jsonArray = new JSONArray();
            for (ModRecommendedFriend friend : modRecommendedFriends) {

                JSONObject jsonObject = new JSONObject();
                // Same rule as handOutCard: name only for way '04' or '05'.
                if (way.equals("04") || way.equals("05")) {
                    jsonObject.put("name", friend.name);
                }
                jsonObject.put("mobile", friend.mobile);
                jsonObject.put("message", "");
                jsonObject.put("uuid", friend._uuid);
                jsonArray.put(jsonObject);
            }
            obj.put("params", jsonArray);
            obj.put("way", way);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBatchAddFriend>(this, posString, 44, RtBatchAddFriend.class, back) {};
        return 44;
    }


    /**
     * 删除名片图片
     */
    public int delCardPicture(String cardUUid, String type, SameExecute.HttpBack<RtBase> back) {
        // Sends the card uuid as cid and the picture type, under id 10.
        String postString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "delcardpic");
            obj.put("cid", cardUUid);
            obj.put("type", type);
            postString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 10, RtBase.class, back) {};
        return 10;
    }

    /**
     * 申请认证
     */
    public int authenticating(ModPersonal modPersonal, List<File> paths, String type, SameExecute.HttpBack<RtBase> back) {
        // Attached files are read into memory and Base64 encoded under '1.jpg', '2.jpg' and so on.
        String posString =null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "setcert");
            obj.put("name", modPersonal.name);
            obj.put("coname", modPersonal.coname);
            obj.put("duty", modPersonal.duty);
            obj.put("type", type);
            obj.put("email", modPersonal.email);
            // 进行图片上传
            OrgObject pics = null;
            if (null != paths && paths.size() > 0) {
                pics = new OrgObject();
                for (int ii = 0; ii < paths.size(); ii++) {
                    File file = paths.get(ii);
                    byte[] buffer = FileUtility.readBytes(file);
                    String pic = Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
                    pics.put(ii+1 + ".jpg", pic);
                }
                obj.put("imgarr", pics);
            } else {
                // With no files imgarr is sent as an empty string, unlike requestFeedback which
                // leaves it out.
                obj.put("imgarr", "");
            }
            posString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 86, RtBase.class, back) {};
        return 86;
    }

    /**
     * 另一种申请认证
     */
    public int authApplyAdd(ModPersonal modPersonal, SameExecute.HttpBack<RtBase> back) {
        // Same fields as authenticating without type or pictures, under action setcertemail and
        // also id 86.
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "setcertemail");
            obj.put("name", modPersonal.name);
            obj.put("coname", modPersonal.coname);
            obj.put("duty", modPersonal.duty);
            obj.put("email", modPersonal.email);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 86, RtBase.class, back) {};
        return 86;
    }

    /**
     * industrycode is sent as industry and recordcardid identifies the record, under id 199.
     */
    public int editMyInfo(ModPersonal personal, SameExecute.HttpBack<RtBase> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "edit");
            obj.put("recordcardid",personal.recordcardid);
            obj.put("gender",personal.gender);
            obj.put("name", personal.name);
            obj.put("coname", personal.coname);
            obj.put("duty", personal.duty);
            obj.put("areaname",personal.areaname);
            obj.put("areacode", personal.areacode);
            obj.put("email", personal.email);
            obj.put("qq", personal.qq);
            obj.put("weixin", personal.weixin);
            obj.put("industry", personal.industrycode);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 199, RtBase.class, back) {};
        return 199;
    }

    /**
     * 上传图片Logo
     * @param source 图片来源
     * @param path 图片文件
     * @param back 回调函数
     */
    public int uploadUserLogo(Integer source, File path, cn.meldetro.ctrl.httpup.HttpBack<RpMyLogo> back){
            // Sends one file with size and source on the 20 second client under id 63.
            long ptime = System.currentTimeMillis()/1000;

        RqUploadPic base = new RqUploadPic();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.files = new RqUploadPic.SubFiles[1];
        base.files[0] = new RqUploadPic.SubFiles();
        base.files[0].size = path.length();
        base.files[0].source = source;
        // 图片类型上传方式
        new cn.meldetro.ctrl.httpup.SameExecute<RpMyLogo>(m_context, mAsyncUpload, "upload", base, path, 63, ptime, RpMyLogo.class, back);
        return 63;
    }

    public int getInfoRecord(String iduser, String recordcarid, int type, SameExecute.HttpBack<RtInfoRecord> back) {
        // type 4 uses id 100, any other type 87, and the request runs on the 30 second client.
        // Example: type 2 gives 87.
        int status = type == 4 ? 100 : 87;
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "get");
            obj.put("userid", iduser);
            obj.put("type", type);
            obj.put("recordcardid", recordcarid);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtInfoRecord>(this, mAsyncLong, posString, status, RtInfoRecord.class, back) {};
        return status;
    }


    // ================= 获取个人信息 =================
    public int getPersonInfo(String iduser ,String recordcarid,int type, SameExecute.HttpBack<RtInfoRecord> back) {
        // Same body as getInfoRecord but with a fixed id 95 and no explicit client.
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "get");
            obj.put("userid",iduser);
            obj.put("type",type);
            obj.put("recordcardid",recordcarid);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtInfoRecord>(this, posString, 95, RtInfoRecord.class, back) {};
        return 95;
    }

    // ================= 获取工作信息 =================
    public void getProfessionInfo(String iduser ,String recordcarid,int type, SameExecute.HttpBack<RtInfoRecord> back) {
        // Same body again under id 205; returns nothing.
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "get");
            obj.put("userid",iduser);
            obj.put("type",type);
            obj.put("recordcardid",recordcarid);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtInfoRecord>(this, posString, 205, RtInfoRecord.class, back) {};
    }

    /**
     * 删除好友
     */
    public int deleteFriends(String iduser,SameExecute.HttpBack<RtDeleteRelation> back){
        // Sends the friend's id as userid under id 89.
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "delelefriends");
            obj.put("userid",iduser);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtDeleteRelation>(this, posString, 89, RtDeleteRelation.class, back) {};
        return 89;
    }

    /**
     * Only uid and token are sent; the reply is read as RtAreaDict under id 88.
     */
    public int  getAllDict(SameExecute.HttpBack<RtAreaDict> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAreaDict>(this,posString, 88, RtAreaDict.class, back) {};
        return 88;

    }


    /**
     * Only uid and token are sent; the reply is read as RtAreaCode under id 91.
     */
    public int  getAreaCode( SameExecute.HttpBack<RtAreaCode> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAreaCode>(this,posString, 91, RtAreaCode.class, back) {};
        return 91;

    }


    /**
     * type 1, 3 and 2 each pick a fixed src value; any other type sends no src.
     */
    public int getCompanyRecommend(int type,String keyword,SameExecute.HttpBack<RtCompanyRecommend> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            if(type==1)
            obj.put("src","maikexun");
            else if (type==3)
             obj.put("src","major");
            else if(type==2)
            obj.put("src","school");
            obj.put("kwd",keyword);
            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        // Cancels whatever is registered under id 92 before starting a new request under it;
        // getProfession does the same.
        cancelOne(92);

        new SameExecute<RtCompanyRecommend>(this,posString, 92, RtCompanyRecommend.class, back) {};
        return 92;
    }


    /**
     * src is fixed to 'profession', under id 92.
     */
    public int getProfession(SameExecute.HttpBack<RtProfession> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("src","profession");

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        cancelOne(92);

        new SameExecute<RtProfession>(this,posString, 92, RtProfession.class, back) {};
        return 92;
    }


    /**
     * Runs on the 30 second client under id 101; the education name is sent as education.
     */
    public int setEducation(ModEducation modEducation, SameExecute.HttpBack<RtSetEducation> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","update");
            obj.put("educationid",modEducation.educationid);
            obj.put("education",modEducation.educationname);
            obj.put("school",modEducation.school);
            obj.put("major",modEducation.major);
            obj.put("starttime",modEducation.starttime);
            obj.put("endtime",modEducation.endtime);
            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtSetEducation>(this, mAsyncLong, posString, 101, RtSetEducation.class, back) {
        };
        return 101;
    }

    /**
     * Sends educationid as eduid under id 101, without an explicit client.
     */
    public int deleteEducation(ModEducation modEducation,SameExecute.HttpBack<RtBase> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "edudel");
            obj.put("eduid", modEducation.educationid);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 101, RtBase.class, back) {
        };
        return 101;
    }


    /**
     * Asks for hot contacts with action gethot under id 94.
     */
    public int getHotRecommendContacts(SameExecute.HttpBack<RtHotRecommendContacts> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","gethot");

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtHotRecommendContacts>(this,posString, 94, RtHotRecommendContacts.class, back) {};
        return 94;
    }


    public int getRecommendContactsMobile(String type,String text, SameExecute.HttpBack<RtRecommendedShip> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","get");
            // mobile is 'areacode-number': the personal mobile with user_code when one is set,
            // else the job mobile with jobmobcode. Example: code '86' and number '123' give
            // '86-123'.
            if(TextUtils.isEmpty(XmlHolder.getPersonal().mobile)){
                obj.put("mobile",XmlHolder.getUser().jobmobcode+"-"+ XmlHolder.getUser().jobmobile);
            }else{
                obj.put("mobile",XmlHolder.getUser().user_code+"-"+XmlHolder.getPersonal().mobile);
            }

            obj.put("type",type);
            obj.put("text",text);
            PermissionUtil permissionUtil = new PermissionUtil();
            // Coordinates are sent only when the location check passes.
            if(permissionUtil.checkPermission(m_context,locationCodes)) {
                obj.put("longitude", XmlHolder.getUser().longitude);
                obj.put("latitude", XmlHolder.getUser().latitude);
            }else{
                obj.put("longitude", 0);
                obj.put("latitude", 0);
            }

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtRecommendedShip>(this,posString, 93, RtRecommendedShip.class, back) {};
        return 93;
    }


    public int getRecommendContactsByMobile(List<String> mobiles,SameExecute.HttpBack<RtRecommendedFriend> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","getcardlist");
            // Mobiles are joined with ';', so '1' and '2' give '1;2'; the key is left out when the
            // list is null or empty.
            if (mobiles != null && mobiles.size() > 0) {
                obj.put("mobile", StringUtils.join(mobiles.toArray(), ";"));
            }
            PermissionUtil permissionUtil = new PermissionUtil();
            if(permissionUtil.checkPermission(m_context,locationCodes)) {
                obj.put("longitude", XmlHolder.getUser().longitude);
                obj.put("latitude", XmlHolder.getUser().latitude);
            }else{
                obj.put("longitude", 0);
                obj.put("latitude", 0);
            }

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtRecommendedFriend>(this,posString, 93, RtRecommendedFriend.class, back) {};
        return 93;
    }


    /**
     * Sends action sendfriends with the 'a_' version, under id 44.
     */
    public int sendFriends(SameExecute.HttpBack<RtBase> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "sendfriends");
            obj.put("version", "a_" + String.valueOf(XmlHolder.getPhoneInfo().m_versionCode));
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 44, RtBase.class, back) {};
        return 44;
    }


    /**
     * status is passed through under id 100, the same id getInfoRecord uses for type 4.
     */
    public int setShareStatus(int status,SameExecute.HttpBack<RtBase> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","setsharestatus");
            obj.put("status",status);
            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this,posString, 100, RtBase.class, back) {};
        return 100;

    }
    /**
     * Sends the new mobile, its area code and the picture code under id 96.
     */
    public int changePhoneSmsVerify(String code,String mobile, String imgcode,SameExecute.HttpBack<RtBase> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "sendsmscode");
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("mobcode",code);
            obj.put("mobile",mobile);
            obj.put("imgcode", imgcode);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 96, RtBase.class, back) {};
        return  96;
    }


    /**
     * Sends the new mobile, its area code and the SMS code under id 96, shared with
     * changePhoneSmsVerify.
     */
    public int changePhone(String code,String mobile,String smscode,String pwd, SameExecute.HttpBack<RtPassword> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "changemobile");
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("mobcode", code);
            obj.put("mobile", mobile);
            obj.put("smscode", smscode);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtPassword>(this, postString, 96, RtPassword.class, back) {};
        return 96;

    }

    /**
     * 投诉
     */
    public int complain( String iduser ,String type,String content,List<File> paths,cn.meldetro.ctrl.httpup.HttpBack<RpBase> back){
            // Signed upload on the default client: uid, target uid, type and content go in the
            // body and the files in paths are attached, under id 65.
            long ptime = System.currentTimeMillis()/1000;

        RqUploadComplain base = new RqUploadComplain();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.uid = XmlHolder.getUser().user_id;
        base.touid = iduser;
        base.type = type;
        base.content = content;
        new cn.meldetro.ctrl.httpup.SameExecute<RpBase>(m_context, mAsync, "upload", base, paths, 65, ptime, RpBase.class, back);
        return 65;
    }

    /**
     * role and type are boxed Integers passed through as given, under id 97.
     */
    public int blackListLog(String iduser , Integer role, Integer type, SameExecute.HttpBack<RtBase> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "blacklog");
            obj.put("touid", iduser);
            obj.put("type", type);
            obj.put("role", role);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 97, RtBase.class, back) {};
        return 97;
    }

    /**
     * Sends only uid, under id 98.
     */
    public int getWordDict(SameExecute.HttpBack<RtWordDict> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtWordDict>(this, postString, 98, RtWordDict.class, back) {};
        return 98;

    }

    /**
     * 交换联系方式
     * @param type 交换类型
     * @param touid 人员id
     * @param back 回调
     */
    public int exchangeContact(int type, String touid, SameExecute.HttpBack<RtCardRelation> back) {
        // type and touid are passed through under id 99.
        String postString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "exchange");
            obj.put("type", type);
            obj.put("touid", touid);
            postString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCardRelation>(this, postString, 99, RtCardRelation.class, back) {};
        return 99;
    }

    /**
     * Carries the job-site credentials accountid, jobtoken, managerid and jytoken from the stored
     * user, as the calls that follow do; recposition is fixed to 1.
     */
    public int getJobDetail(String id, SameExecute.HttpBack<RtJobDetail> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "casedetail");
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("caseid",id);
            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("recposition",1);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtJobDetail>(this, posString, 107, RtJobDetail.class, back) {};
        return 107;
    }


    /**
     * Same credentials with action similarcase under id 108.
     */
    public int getJobRecommendJob(String id, SameExecute.HttpBack<RtRecommendJob> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "similarcase");
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("caseid",id);
            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);



            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtRecommendJob>(this, posString, 108, RtRecommendJob.class, back) {};
        return 108;
    }

    /**
     * The caller's type is used as the request id and returned, so the caller chooses which id
     * tracks this call.
     */
    public int getEliteInfo(SameExecute.HttpBack<RtEliteLoginInfo> back,int type) {
        String posString = null;

        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "jylogin");

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);


            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtEliteLoginInfo>(this, posString, type, RtEliteLoginInfo.class, back) {};
        return type;
    }

    /**
     * Same body as getEliteInfo with a fixed id 201.
     */
    public int getEliteInfoNim(SameExecute.HttpBack<RtEliteLoginInfo> back) {
        String posString = null;

        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "jylogin");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);


            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtEliteLoginInfo>(this, posString,201, RtEliteLoginInfo.class, back) {};
        return 201;
    }




    /**
     * Overrides decode so the raw bytes are run through ChildApi.decrype before Jackson parses
     * them; the before and after hooks are overridden as empty.
     */
    public int getEliteDict(SameExecute.HttpBack<RtEliteDict> back) {
        String posString = null;



        try {
            final JSONObject obj = new JSONObject();
            obj.put("action", "getdict");


            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);






            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtEliteDict>(this, posString, 104, RtEliteDict.class, back) {
            @Override
            public void onPostBefore() {

            }

            @Override
            public RtEliteDict onPostDecode(InputStream is) {
                // Starts as an empty RtEliteDict, so any failure in reading, decrypting or parsing
                // returns that object rather than null.
                RtEliteDict rt = new RtEliteDict();


             
                try {
                    ObjectMapper mapper = new ObjectMapper();

                    String str = ChildApi.decrype(FileUtility.readBytes(is));

                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    rt = mapper.readValue(str, RtEliteDict.class);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return rt;
            }

            @Override
            public void onPostAfter() {

            }
        };
        return 104;
    }


    /**
     * actionid is both the request id and the return value, and the request uses mAsync.
     */
    public int getEliteSearch(int actionid,int type,String searchName,String areastr,String highpay,String industry,String degree,String companysize,String companytype,String workyears,Integer casetype,int currpage,String[] caseids,SameExecute.HttpBack<RtEliteSearch> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "searchcase");

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);

            obj.put("type",type);
            obj.put("area",areastr);
            obj.put("highpay",highpay);
            obj.put("casename",searchName);
            obj.put("industry",industry);
            obj.put("degree",degree);
            obj.put("companysize",companysize);
            obj.put("companytype",companytype);
            obj.put("workyear",workyears);           
            // A null caseids sends caseid as an empty string; otherwise it is a JSON array of the
            // ids.
            if(caseids==null)
            obj.put("caseid","");
            else{
                JSONArray jsonArray = new JSONArray();

                for(String id:caseids){
                    jsonArray.put(id);
                }
                obj.put("caseid",jsonArray);
            }


            // casetype is unboxed here, so it has to be non-null; 0 leaves the key out.
            if(casetype!=0)
            obj.put("casetype",casetype);

            obj.put("currpage",currpage);

            posString = obj.toString();



        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtEliteSearch>(this, mAsync, posString, actionid, RtEliteSearch.class, back) {};
        return actionid;
    }



    /**
     * Sends the keyword with action kwdsearch on mAsync under id 106.
     */
    public int getEliteSearchKWD(String kwd,SameExecute.HttpBack<RtEliteKeySearch> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "kwdsearch");

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);

            obj.put("keyword",kwd);

            posString = obj.toString();



        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtEliteKeySearch>(this, mAsync, posString, 106, RtEliteKeySearch.class, back) {};
        return 106;
    }



    /**
     * Sends action casecount under id 114.
     */
    public int getNewCaseCount(SameExecute.HttpBack<RtNewCaseCount> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "casecount");

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);




            posString = obj.toString();



        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtNewCaseCount>(this, posString, 114, RtNewCaseCount.class, back) {};
        return 114;
    }

    /**
     * isJyobCase is sent as isjycase and fromdomain fixed to 1, on mAsync under id 108.
     */
    public void applyJob(String caseid,String resumeid,String resumeLanguage,int isJyobCase,SameExecute.HttpBack<RtBase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("action", "applycase");

            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("caseid", caseid);

            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);

            obj.put("resumeid", resumeid);
            obj.put("isjycase", isJyobCase);
            obj.put("resumelanguage", resumeLanguage);
            obj.put("fromdomain", 1);

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtBase>(this, mAsync, posString, 108, RtBase.class, back) {};
    }

    /**
     * 收藏职位
     * @param caseid           职位id
     * @param casename         职位名称
     * @param type             操作类型
     * @param back             回调函数
     */
    public void collectJob(String caseid,String casename,int type,SameExecute.HttpBack<RtBase> back){
        // type is passed through with the job id and name, under id 108.
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("action", "favcase");

            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("caseid", caseid);

            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);

            obj.put("casename", casename);
            obj.put("type", type);

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtBase>(this, posString, 108, RtBase.class, back) {};
    }


    /**
     * type and currpage are passed through under id 109.
     */
    public void getJobApplyList(  int type,  int currpage,SameExecute.HttpBack<RtApplyRecord> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "applycaselist");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);

            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);

            obj.put("type", type);
            obj.put("currpage", currpage);
            posString = obj.toString();




        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtApplyRecord>(this, posString, 109, RtApplyRecord.class, back) {};
    }


    /**
     * Sends currpage with action posinvitelist under id 110.
     */
    public void getInvitesJob(    int currpage,SameExecute.HttpBack<RtInviteCollect> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "posinvitelist");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);

            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);

            obj.put("currpage", currpage);
            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtInviteCollect>(this, posString, 110, RtInviteCollect.class, back) {};

    }


    /**
     * Same fields as getInvitesJob with action posfavlist under id 111.
     */
    public void getJobCollects(    int currpage,SameExecute.HttpBack<RtInviteCollect> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", "posfavlist");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);

            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);

            obj.put("currpage", currpage);
            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtInviteCollect>(this, posString, 111, RtInviteCollect.class, back) {};

    }


    /**
     * Sends action resumelist under id 108.
     */
    public void getResumeList(SameExecute.HttpBack<RtResume> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "resumelist");

            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);


            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);


            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtResume>(this, posString, 108, RtResume.class, back) {};
    }

    /**
     * Sends action positioncount under id 112.
     */
    public void getJobNotReadSum( SameExecute.HttpBack<RtJobNotReadSum> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "positioncount");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);

            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);

            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtJobNotReadSum>(this, posString, 112, RtJobNotReadSum.class, back) {};

    }

    /**
     * Sends applyid with action viewcase under id 113, read as RtJobNotReadSum.
     */
    public void seeApplyRecord(String applyid,  SameExecute.HttpBack<RtJobNotReadSum> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "viewcase");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);

            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);

            obj.put("applyid", applyid);
            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtJobNotReadSum>(this, posString, 113, RtJobNotReadSum.class, back) {};

    }


    /**
     * Sends action get under id 200.
     */
    public void getLanguage(SameExecute.HttpBack<RtLanguage> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "get");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);



            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtLanguage>(this, posString, 200, RtLanguage.class, back) {};

    }

    public void setLanguage(List<String> reqIds, SameExecute.HttpBack<RtBase> back) {
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "update");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);

            // A null list is replaced by an empty one, so content is always a JSON array, possibly
            // empty.
            if (reqIds == null) {
                reqIds = new ArrayList<>();
            }

            JSONArray jsonArray = new JSONArray();
            for (String id : reqIds) {
                jsonArray.put(id);
            }
            obj.put("content", jsonArray);
            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtBase>(this, posString, 200, RtBase.class, back) {};

    }



    /**
     * spyidarr is passed as a single string with the page number, under id 116.
     */
    public void getHunterList( int currpage,String spyidarr ,SameExecute.HttpBack<RtHunter> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "spylist");
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("currpage",currpage);
            obj.put("spyidarr",spyidarr);

            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtHunter>(this, posString, 116, RtHunter.class, back) {};


    }


    /**
     * Copies fields from spyInfo: cname as name, fullheadpath as icon and position as duty, under
     * id 119.
     */
    public void hunterYunXin(ModSpyInfo spyInfo, SameExecute.HttpBack<RtYunXin> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "spyregister");
            obj.put("spyid",spyInfo.spyid);
            obj.put("name",spyInfo.cname);
            obj.put("icon",spyInfo.fullheadpath);
            obj.put("company",spyInfo.company);
            obj.put("duty",spyInfo.position);

            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtYunXin>(this, posString, 119, RtYunXin.class, back) {};


    }

    /**
     * Sends the spy id and resume id under id 120.
     */
    public void sendResume(String spyid,String resumeid, SameExecute.HttpBack<RtBase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "sendresumetospy");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("spyid",spyid);
            obj.put("resumeid",resumeid);

            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtBase>(this, posString, 120, RtBase.class, back) {};


    }


    /**
     * fromdomain is fixed to 1; the other values pass through under id 121.
     */
    public void applyForJob(String spyid,String caseid,String  type,String resumeid,String objectid,String resumelanguage, SameExecute.HttpBack<RtBase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "dealrecommendcase");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("spyid",spyid);
            obj.put("caseid",caseid);
            obj.put("type",type);
            obj.put("resumeid",resumeid);
            obj.put("objectid",objectid);
            obj.put("fromdomain", 1);
            obj.put("resumelanguage", resumelanguage);

            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtBase>(this, posString, 121, RtBase.class, back) {};


    }

    /**
     * Sends the resume id with action resumesyncperson under id 122.
     */
    public void syncResume(String resumeid, SameExecute.HttpBack<RtResumeSync> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "resumesyncperson");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("resumeid",resumeid);


            posString = obj.toString();


        } catch (JSONException e) {
            LogUtil.print(e);
        }


        new SameExecute<RtResumeSync>(this, posString, 122, RtResumeSync.class, back) {};


    }


    /**
     * Sends the spy id, type and description under id 123.
     */
    public int complainHunter(String spyid, String desc,String type, List<File> paths,SameExecute.HttpBack<RtBase> back){
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "reportspy");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("spyid",spyid);
            obj.put("type",type);
            obj.put("desc",desc);
            OrgObject pics = null;
            if (null != paths && paths.size() > 0) {
                pics = new OrgObject();
                for(int i =0; i<paths.size(); i++){
                    byte[] buffer = FileUtility.readBytes(paths.get(i));
                    // Each file is read and Base64 encoded into top-level keys pic1, pic2 and so
                    // on, so two files give pic1 and pic2.
                    String pic= Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
                    obj.put("pic"+(i+1),pic);
                }

            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, 123, RtBase.class, back) {};
        return 123;
    }


    /**
     * Sends the spy id with action reportstatus under id 124.
     */
    public int hasComplainHunter(String spyid,SameExecute.HttpBack<RtHasComplain> back){
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "reportstatus");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("spyid",spyid);

            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtHasComplain>(this, postString, 124, RtHasComplain.class, back) {};
        return 124;

    }

    /**
     * Sends the spy id with action logchat under id 125.
     */
    public void sendNimHunterLog(String spyid,SameExecute.HttpBack<RtBase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "logchat");
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("spyid",spyid);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 125, RtBase.class, back) {};
    }

    public void publishCase(String jobRequirement, List<String> tags, String resumeId, int type, SameExecute.HttpBack<RtPublishCase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "savejobrequirement");
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("content",jobRequirement);
            // Null tags become an empty JSON array under tag.
            if (tags == null) {
                tags = new ArrayList<String>();
            }
            JSONArray jsonArray = new JSONArray();
            for (String id : tags) {
                jsonArray.put(id);
            }
            obj.put("tag", jsonArray);
            obj.put("resumeid",resumeId);
            obj.put("type",type);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtPublishCase>(this, posString, 127, RtPublishCase.class, back) {};
    }

    /**
     * Sends action getjobrequirement under id 128.
     */
    public void getPublishCase( SameExecute.HttpBack<RtPublishCase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "getjobrequirement");
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }

        new SameExecute<RtPublishCase>(this, posString, 128, RtPublishCase.class, back) {};
    }


    /**
     * divName is sent under divid and areaId under areaid, under id 202.
     */
    public int getCompanyDetail(String coId, String divName, String areaId, SameExecute.HttpBack<RtCompanyDetail> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "getrankspy");
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);
            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);
            obj.put("coid", coId);
            obj.put("divid", divName);
            obj.put("areaid", areaId);

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCompanyDetail>(this, posString, 202, RtCompanyDetail.class, back) {};
        return 202;
    }


    /**
     * managerId and accId go under rank_managerid and rank_relationaccid, separate from the
     * caller's own managerid; id 203.
     */
    public int sendCompanyFriend(String managerId, String accId, String message, SameExecute.HttpBack<RtCardRelation> back) {
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action", "addrankspyfriend");
            obj.put("accountid", XmlHolder.getUser().accountid);
            obj.put("jobtoken", XmlHolder.getUser().jobtoken);
            obj.put("managerid", XmlHolder.getUser().managerid);
            obj.put("jytoken", XmlHolder.getUser().jytoken);
            obj.put("rank_managerid", managerId);
            obj.put("rank_relationaccid", accId);
            obj.put("message", message);

            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCardRelation>(this, posString, 203, RtCardRelation.class, back) {};
        return 203;
    }


    /**
     * Sends action getcertlist under id 134.
     */
    public int getAuthHistoryInfo(SameExecute.HttpBack<RtAuthList> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","getcertlist");
            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAuthList>(this,posString, 134, RtAuthList.class, back) {};
        return 134;

    }

    /**
     * Sends action getfirstcert under id 133.
     */
    public int getAuthInfo(SameExecute.HttpBack<RtAuthInfo> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","getfirstcert");
            posString = obj.toString();

        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtAuthInfo>(this,posString, 133, RtAuthInfo.class, back) {};
        return 133;

    }

    /**
     * Sends action checkcert under id 135.
     */
    public int checkcert(SameExecute.HttpBack<RtCheckCert> back){
        String posString =null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("action","checkcert");
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtCheckCert>(this,posString, 135, RtCheckCert.class, back) {};
        return 135;

    }

    /**
     * type is passed through with the spy id under id 108.
     */
    public void attention(String spyid,int type,SameExecute.HttpBack<RtBase> back){
        String posString = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("action", "setMgrForSpyFocus");
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("accountid",XmlHolder.getUser().accountid);
            obj.put("jobtoken",XmlHolder.getUser().jobtoken);
            obj.put("managerid",XmlHolder.getUser().managerid);
            obj.put("jytoken",XmlHolder.getUser().jytoken);
            obj.put("spyid",spyid);
            obj.put("type",type);
            posString = obj.toString();
        } catch (JSONException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, posString, 108, RtBase.class, back) {};
    }

    /** 只要返回结果的回调：请求失败时rt为null */
    public interface HttpBack<T extends RtBase> {
        void onHttpBack(T rt);
    }

    /**
     * Wraps a one-argument callback as SameExecute.HttpBack, dropping code and info; back has to
     * be non-null because it is called without a check.
     */
    private static <T extends RtBase> SameExecute.HttpBack<T> same(final HttpBack<T> back) {
        return new SameExecute.HttpBack<T>() {
            @Override
            public void onHttpBack(T rt, int code, String info) {
                back.onHttpBack(rt);
            }
        };
    }

    /**
     * A null model or array gives null, which post then puts as the field value.
     */
    private static String json(Object o) {
        return o == null ? null : JsonUtil.encode(o, ChildApi.startNotLine).toString();
    }

    /** fields为键值对，与uid、token一起提交；同一id的请求可以同时进行 */
    private <T extends RtBase> int post(int id, Class<T> cls, SameExecute.HttpBack<T> back, Object... fields) {
        // Always adds uid, token and mid, then walks fields as key-value pairs; keys have to be
        // Strings or the cast throws. A trailing key without a value is ignored:
        // ('action','get','cid') sends only action.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                obj.put((String) fields[i], fields[i + 1]);
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<T>(this, mAsync, postString, id, cls, back) {};
        return id;
    }

    /** 登录成功时保存uid和token */
    private void saveLogin(Integer uid, String token, Integer haspwd) {
        // Persists the whole user object, so fields changed on it just before, such as
        // user_account in login, are saved in the same write.
        XmlHolder.getUser().user_id = uid;
        XmlHolder.getUser().user_token = token;
        XmlHolder.getUser().haspwd = haspwd;
        PreferencesManager.putEx(m_context, XmlHolder.getUser());
    }

    // ================= 直接使用（不注册） =================
    public int requestLoginTest(SameExecute.HttpBack<RtOther> back) {
        // Sends only device details; on result 0 the returned uid, token and haspwd are saved
        // during decoding.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", "logintest");
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("brand", XmlHolder.getPhoneInfo().m_mobile_brand);
            obj.put("model", XmlHolder.getPhoneInfo().m_mobile_model);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtOther>(this, postString, ID_LOGIN, RtOther.class, back) {
            @Override
            public RtOther onPostDecode(InputStream is) {
                RtOther rt = super.onPostDecode(is);
                if (null != rt && rt.result == 0) {
                    saveLogin(rt.uid, rt.token, rt.haspwd);
                }
                return rt;
            }
        };
        return ID_LOGIN;
    }

    /**
     * Adapts a one-argument callback through same().
     */
    public int requestLoginTest(HttpBack<RtOther> back) {
        return requestLoginTest(same(back));
    }

    // ================= 帐号密码登录 =================
    public int requestLogin(String account, String pwd, String imgcode, SameExecute.HttpBack<RtOther> back) {
        // Hashes the password with MD5 first; that hash is what login stores on success.
        return login("login", account, MD5.encode(pwd), imgcode, back);
    }

    // ================= 登录并绑定当前帐号 =================
    public int requestLoginBind(String account, String pwd, String imgcode, SameExecute.HttpBack<RtOther> back) {
        // Same as requestLogin with action loginbind.
        return login("loginbind", account, MD5.encode(pwd), imgcode, back);
    }

    // ================= 用保存的帐号密码重新取token =================
    public int requestLoginAgain(SameExecute.HttpBack<RtOther> back) {
        // user_password holds the value login stored, already in MD5 form, so it is sent without
        // hashing again; imgcode is empty.
        return login("login", XmlHolder.getUser().user_account, XmlHolder.getUser().user_password, "", back);
    }

    /**
     * Sends the stored uid and token along with the new credentials, under ID_LOGIN shared with
     * the other login calls.
     */
    private int login(String action, final String account, final String pwd, String imgcode, SameExecute.HttpBack<RtOther> back) {
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", action);
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("account", account);
            obj.put("pwd", pwd);
            obj.put("imgcode", imgcode);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtOther>(this, postString, ID_LOGIN, RtOther.class, back) {
            @Override
            public RtOther onPostDecode(InputStream is) {
                RtOther rt = super.onPostDecode(is);
                if (null != rt && rt.result == 0) {
                    // account and pwd are final so the anonymous subclass can read them; on
                    // success they become the stored credentials, user_status is set to 0 and
                    // saveLogin persists everything together.
                    XmlHolder.getUser().user_account = account;
                    XmlHolder.getUser().user_password = pwd;
                    XmlHolder.getUser().user_status = 0;
                    saveLogin(rt.uid, rt.token, rt.haspwd);
                }
                return rt;
            }
        };
        return ID_LOGIN;
    }

    // ================= 短信验证码登录（帐号为发送验证码时保存的号码） =================
    public int requestSMSLogin(String smscode, String imgcode, boolean isBind, SameExecute.HttpBack<ModSMSVerify> back) {
        // The account is the stored user_account that requestVerifyCode type 1 or requestOneKey
        // saved; isBind picks the binding action.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("action", isBind ? "smsloginbind" : "smslogin");
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            obj.put("uid", XmlHolder.getUser().user_id);
            obj.put("token", XmlHolder.getUser().user_token);
            obj.put("account", XmlHolder.getUser().user_account);
            obj.put("code", smscode);
            obj.put("imgcode", imgcode);
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<ModSMSVerify>(this, postString, ID_LOGIN, ModSMSVerify.class, back) {
            @Override
            public ModSMSVerify onPostDecode(InputStream is) {
                ModSMSVerify rt = super.onPostDecode(is);
                if (null != rt && rt.result == 0) {
                    XmlHolder.getUser().user_status = 0;
                    saveLogin(rt.uid, rt.token, rt.haspwd);
                }
                return rt;
            }
        };
        return ID_LOGIN;
    }

    // ================= 注册：1发送手机号，2校验短信验证码，3设置密码 =================
    public int requestRegister(int type, String value, SameExecute.HttpBack<RtBase> back) {
        // type 1 stores the number as both user_account and jobmobile, 2 checks the SMS code for
        // that stored account, 3 registers it with the MD5 of value as password. Other types send
        // only mid.
        String postString = null;
        try {
            OrgObject obj = new OrgObject();
            obj.put("mid", XmlHolder.getPhoneInfo().m_machine_id);
            switch (type) {
                case 1:
                    obj.put("action", "sms_register");
                    obj.put("account", value);
                    XmlHolder.getUser().user_account = value;
                    XmlHolder.getUser().jobmobile = value;
                    PreferencesManager.putEx(m_context, XmlHolder.getUser());
                    break;
                case 2:
                    obj.put("action", "sms_register_check");
                    obj.put("account", XmlHolder.getUser().user_account);
                    obj.put("vcode", value);
                    break;
                case 3:
                    obj.put("action", "register");
                    obj.put("account", XmlHolder.getUser().user_account);
                    obj.put("pwd", MD5.encode(value));
                    break;
            }
            postString = obj.toString();
        } catch (OrgException e) {
            LogUtil.print(e);
        }
        new SameExecute<RtBase>(this, postString, ID_REGISTER, RtBase.class, back) {};
        return ID_REGISTER;
    }

    /**
     * Adapts a one-argument callback through same().
     */
    public int requestRegister(int type, String value, HttpBack<RtBase> back) {
        return requestRegister(type, value, same(back));
    }

    // ================= 时间轴：新建、修改、删除、获取 =================
    public int requestTimelineCreate(ModTimeline.ModCreateCall[] calls, Object[] smses, Object[] emails, ModTimeline.ModCreateMeet[] meets, SameExecute.HttpBack<RtBase> back) {
        // Each array is JSON encoded or null, and all go through post under ID_TIME_LINE.
        return post(ID_TIME_LINE, RtBase.class, back, "action", "create", "call", json(calls), "sms", json(smses), "email", json(emails), "meet", json(meets));
    }

    public int requestTimelineUpdate(ModTimeline.ModUpdateCall[] calls, ModTimeline.ModUpdateMeet[] meets, SameExecute.HttpBack<RtBase> back) {
        return post(ID_TIME_LINE, RtBase.class, back, "action", "update", "call", json(calls), "meet", json(meets));
    }

    public int requestTimelineUpdate(ModTimeline.ModUpdateMeet[] meets, SameExecute.HttpBack<RtBase> back) {
        // Passes null calls, so only meets are encoded.
        return requestTimelineUpdate(null, meets, back);
    }

    public int requestTimelineDelete(ModTimeline.ModDeleteCall[] calls, ModTimeline.ModDeleteSms[] smses, ModTimeline.ModDeleteEmail[] emails, ModTimeline.ModDeleteMeet[] meets, SameExecute.HttpBack<RtBase> back) {
        // Unlike the earlier requestTimelineDelete, this one goes through post, so it also sends
        // token and mid.
        return post(ID_TIME_LINE, RtBase.class, back, "action", "del", "dtype", "1", "call", json(calls), "sms", json(smses), "email", json(emails), "meet", json(meets));
    }

    public int requestTimelineGet(String cid, SameExecute.HttpBack<RtTimeline> back) {
        // Fetches the timeline for one card under ID_TIME_LINE.
        return post(ID_TIME_LINE, RtTimeline.class, back, "action", "get", "cid", cid);
    }

    // ================= 合作伙伴调用拍照 =================
    public int requestCountCamera(String cid, int type) {
        // back is null, so no callback is given.
        return post(ID_CARD_LOG, RtBase.class, null, "action", "camera", "cid", cid, "type", type);
    }

    public int requestPartnerCheck(OpenInData inData, SameExecute.HttpBack<RtBase> back) {
        // Passes the key, sign and uid from inData under ID_HTTP.
        return post(ID_HTTP, RtBase.class, back, "action", "partnercheck", "key", inData.key, "sign", inData.sign, "puid", inData.uid);
    }

    public int requestPartnerUpload(String key, String sign, String puid, File pic, SameExecute.HttpBack<RtBase> back) {
        // Reads the whole picture into memory and encodes it with the DEFAULT flag.
        return post(ID_HTTP, RtBase.class, back, "action", "partnerupload", "key", key, "sign", sign, "puid", puid,
                "pic", Base64.encodeToString(FileUtility.readBytes(pic), android.util.Base64.DEFAULT));
    }

    // ================= 名片图片上传：普通方式与base64方式 =================
    public int requestUpload(File pic, SameExecute.HttpBack<RtBase> back) {
        // Sends the file name and its Base64 content with NO_WRAP; requestUploadBase64 differs
        // only in the flag and action name.
        return post(ID_SYNC, RtBase.class, back, "action", "upload", "pic", pic.getName(),
                "data", Base64.encodeToString(FileUtility.readBytes(pic), android.util.Base64.NO_WRAP));
    }

    public int requestUploadBase64(File pic, SameExecute.HttpBack<RtBase> back) {
        return post(ID_SYNC, RtBase.class, back, "action", "uploadbase64", "pic", pic.getName(),
                "data", Base64.encodeToString(FileUtility.readBytes(pic), android.util.Base64.DEFAULT));
    }

    // ================= 微博 =================
    public int requestBindWeibo(long wid, String wtoken, ModWeiboShows shows, ModWeiboTags tags, SameExecute.HttpBack<RtBase> back) {
        // wid is a long; shows and tags are JSON encoded or null.
        return post(ID_WEIBO, RtBase.class, back, "action", "bind", "wid", wid, "wtoken", wtoken, "shows", json(shows), "tags", json(tags));
    }

    public int requestUnbindWeibo(long wid, SameExecute.HttpBack<RtBase> back) {
        return post(ID_WEIBO, RtBase.class, back, "action", "unbind", "wid", wid);
    }

    /** type为1时关联，0时取消关联 */
    public int requestLinkAndUnlink(int type, String cid, long wid, ModWeiboShows show, SameExecute.HttpBack<RtPairWeibo> back) {
        // type 1 links and any other value unlinks, so type 0 or 2 both send 'unlink'.
        return post(ID_WEIBO, RtPairWeibo.class, back, "action", type == 1 ? "link" : "unlink", "cid", cid, "wid", wid, "show", json(show));
    }

    public int requestWeiboGetAll(SameExecute.HttpBack<RtPairWeibo> back) {
        // Sends action getall under ID_WEIBO.
        return post(ID_WEIBO, RtPairWeibo.class, back, "action", "getall");
    }

    // ================= 会议 =================
    public int registerYxid(SameExecute.HttpBack<RtYxId> back) {
        // Sends the stored accountid with action registerneteaseid.
        return post(ID_YUN_XIN, RtYxId.class, back, "action", "registerneteaseid", "accountid", XmlHolder.getUser().accountid);
    }

    public int requestCardInformation(String name, String duty, String coname, String email, String areacode, String areaname, long time, SameExecute.HttpBack<RtMeetingUserId> back) {
        // time is passed as a long with the card fields, under ID_CARDINFORMATION_EDIT.
        return post(ID_CARDINFORMATION_EDIT, RtMeetingUserId.class, back, "action", "create", "name", name, "duty", duty,
                "coname", coname, "email", email, "areacode", areacode, "areaname", areaname, "time", time);
    }

    public int meetLogin(String meetid, String fields, String areaname, String areacode, String userpic, ModCard card, String source, SameExecute.HttpBack<RtBase> back) {
        // Takes cid, name and coname from card, so card has to be non-null.
        return post(ID_MEETING, RtBase.class, back, "action", "enroll", "meetid", meetid, "fields", fields, "areaname", areaname,
                "areacode", areacode, "userpic", userpic, "cid", card.cid, "name", card.name, "coname", card.coname, "source", source);
    }

    public int getUserSignInfo(String meetid, String createid, SameExecute.HttpBack<RtSignInfo> back) {
        return post(ID_MEETING, RtSignInfo.class, back, "action", "getsigninfo", "meetid", meetid, "createid", createid);
    }

    public int getMeetInfo(String meetid, SameExecute.HttpBack<RtMeeting> back) {
        return post(ID_MEETING, RtMeeting.class, back, "action", "getmeetinfo", "meetid", meetid);
    }

    public int getMeetNotice(String meetid, SameExecute.HttpBack<RtMeetNoticeList> back) {
        return post(ID_MEETING, RtMeetNoticeList.class, back, "action", "getnotice", "meetid", meetid);
    }

    public int getMeetSchdule(String meetid, SameExecute.HttpBack<RtSchedule> back) {
        return post(ID_MEETING, RtSchedule.class, back, "action", "gettimetable", "meetid", meetid);
    }

    public int requestSignSchedule(String meetid, SameExecute.HttpBack<RtSignSchedule> back) {
        return post(ID_MEETING, RtSignSchedule.class, back, "action", "getsigntimetable", "meetid", meetid);
    }

    public int addSignSchdule(String meetid, String timetableid, SameExecute.HttpBack<RtBase> back) {
        return post(ID_MEETING, RtBase.class, back, "action", "signtimetable", "meetid", meetid, "timetableid", timetableid);
    }

    public int getMeetActivate(SameExecute.HttpBack<RtBase> back) {
        return post(ID_MEETING, RtBase.class, back, "action", "activate");
    }

    public int reportMeeting(String meetid, String content, SameExecute.HttpBack<RtBase> back) {
        return post(ID_MEETING, RtBase.class, back, "action", "report", "meetid", meetid, "content", content);
    }

    public int addShareMeeting(String meetid, String action, SameExecute.HttpBack<RtShareMeeting> back) {
        // The action name comes from the caller.
        return post(ID_MEETING, RtShareMeeting.class, back, "action", action, "meetid", meetid);
    }

    public int getAllAttendee(String meetid, SameExecute.HttpBack<RtAttendeeAll> back) {
        return post(ID_MEETING, RtAttendeeAll.class, back, "action", "getallattendee", "meetid", meetid);
    }

    public int getMeetDetailAllAttendee(String meetid, SameExecute.HttpBack<RtAttendeeAll> back) {
        return post(ID_MEETING, RtAttendeeAll.class, back, "action", "getdetailattendee", "meetid", meetid);
    }

    public int getSortType(String meetid, SameExecute.HttpBack<RtTagType> back) {
        return post(ID_MEETING, RtTagType.class, back, "action", "gettagtype", "meetid", meetid);
    }

    public int getAttendeeByType(String meetid, String tagid, SameExecute.HttpBack<RtAttendeeType> back) {
        return post(ID_MEETING, RtAttendeeType.class, back, "action", "getattendeebytag", "meetid", meetid, "tagid", tagid);
    }

    public int getAttendeeListInfo(String meetid, SameExecute.HttpBack<RtAttendeeLabel> back) {
        return post(ID_MEETING, RtAttendeeLabel.class, back, "action", "getattendeelabel", "meetid", meetid);
    }

    public int getSingleMeeterInfo(String enrolluid, String meetid, String type, SameExecute.HttpBack<RtUserInfo> back) {
        return post(ID_MEETING, RtUserInfo.class, back, "action", "getattendeeinfo", "enrolluid", enrolluid, "meetid", meetid, "type", type);
    }

    public int editGroupLabel(Label label, SameExecute.HttpBack<RtBase> back) {
        // uidarr is comma-joined when present, so 3 and 7 give '3,7', and null otherwise.
        return post(ID_MEETING, RtBase.class, back, "action", "editlabel", "meetid", label.meetid, "labelid", label.labelid,
                "labelname", label.labelname, "type", label.type, "groupid", label.groupid, "show", label.show,
                "uidarr", label.uidarr == null ? null : TextUtils.join(",", label.uidarr));
    }

    public int getNimAuthId(String meetid, SameExecute.HttpBack<RtAuthId> back) {
        return post(ID_MEETING, RtAuthId.class, back, "action", "getauthuser", "meetid", meetid);
    }

    public int getQRUrl(String mtid, SameExecute.HttpBack<RtQRurl> back) {
        return post(ID_MEETING, RtQRurl.class, back, "action", "getticketqr", "mtid", mtid);
    }

    public int getParReviewStatus(String mtid, SameExecute.HttpBack<RtReviewStatus> back) {
        return post(ID_MEETING, RtReviewStatus.class, back, "action", "getticketstatus", "mtid", mtid);
    }

    public int requestMeetPhotoList(String meetid, SameExecute.HttpBack<RtMeetPhoto> back) {
        return post(ID_MEETING, RtMeetPhoto.class, back, "action", "getphoto", "meetid", meetid);
    }

    public int requestMeetPhotoCount(String meetid, SameExecute.HttpBack<RtPhotoCount> back) {
        return post(ID_MEETING, RtPhotoCount.class, back, "action", "getphotocount", "meetid", meetid);
    }

    public int requestDeleteMeetPhotoList(String meetid, List<Integer> photoids, SameExecute.HttpBack<RtBase> back) {
        // photoids are joined with commas; TextUtils.join needs a non-null list.
        return post(ID_MEETING, RtBase.class, back, "action", "delphoto", "meetid", meetid, "photoids", TextUtils.join(",", photoids));
    }

    public int requestUploadMeetPhoto(Integer source, List<File> paths, String meetid, String enrollname, cn.meldetro.ctrl.httpup.HttpBack<RtUploadPic> back) {
        // One SubFiles entry per path with size and source; the list uploads on the 150 second
        // client under the httpup interface's ID_UPLOAD_MEET_PIC, which is also returned.
        long ptime = System.currentTimeMillis()/1000;
        RqUploadMeetPic base = new RqUploadMeetPic();
        base.pkey = "YOUR_PKEY";
        base.psign = MD5.encode(ptime + "YOUR_PSIGN_SECRET");
        base.ptime = ptime;
        base.meetid = meetid;
        base.enrollname = enrollname;
        base.files = new RqUploadMeetPic.SubFiles[paths.size()];
        for (int i = 0; i < base.files.length; i++) {
            base.files[i] = new RqUploadMeetPic.SubFiles();
            base.files[i].size = paths.get(i).length();
            base.files[i].source = source;
        }
        new cn.meldetro.ctrl.httpup.SameExecute<RtUploadPic>(m_context, mAsyncMeetUpload, "upload", base, paths, cn.meldetro.ctrl.httpup.HttpDefaultFace.ID_UPLOAD_MEET_PIC, ptime, RtUploadPic.class, back);
        return cn.meldetro.ctrl.httpup.HttpDefaultFace.ID_UPLOAD_MEET_PIC;
    }
}
