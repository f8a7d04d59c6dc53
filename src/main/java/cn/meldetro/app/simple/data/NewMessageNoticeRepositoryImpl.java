/*
 * Keeps working copies of do-not-disturb settings and reminder settings, edits them through
 * setters, and then sends them. Do-not-disturb goes to the NIM push service, is saved to
 * preferences, and is applied to status-bar notifications. Reminder settings go to the server
 * through the remote data source. initNoDis must run before the do-not-disturb setters and
 * setNoDisNotification, and setRemindStatusInfo or setRemindTimes before setRemindInfoHttp. Each
 * request returns a new MutableLiveData that gets one Result tagged with an enum code.
 */
package cn.meldetro.app.simple.data;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cn.meldetro.app.constant.ConstantString;
import cn.meldetro.app.simple.config.NewMessageNoticeRequestEnum;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.RequestCallBack;
import cn.meldetro.ctrl.httpnew.model.nim.NoDisModel;
import cn.meldetro.ctrl.httpnew.model.nim.RemindInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtRemindInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.repository.BaseRepository;
import cn.meldetro.ctrl.repository.MCRemoteDataSource;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.module.logutil.LogUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public class NewMessageNoticeRepositoryImpl extends BaseRepository<MCRemoteDataSource> implements INewMessageNoticeRepository {

    /**
     * True from sending a reminder save until its callback. A second save made in that time gets
     * an OFTEN_OPERATION error at once.
     */
    private boolean isHttpGetting = false;

    /**
     * Set from model.clone() in initNoDis and null until then. All do-not-disturb setters and the
     * send use this copy.
     */
    private NoDisModel noDisModel;

    /**
     * Reminder settings to send next, replaced by each setRemindStatusInfo or setRemindTimes call.
     */
    private RemindInfo requestRemindInfo;

    public NewMessageNoticeRepositoryImpl(MCRemoteDataSource remoteDataSource) {
        super(remoteDataSource);
    }

    public void initNoDis(NoDisModel model) {
        noDisModel = model.clone();
    }

    public void setNoDisStatusInfo(boolean noDisStatus) {
        // true switches on with the fixed window 20:00 to 06:00, replacing any custom times. false
        // clears only the flag and keeps the stored times.
        noDisModel.notdisturb = noDisStatus;
        if (noDisStatus) {
            noDisModel.disturbtimefrom = "20:00";
            noDisModel.disturbtimeto = "06:00";
        }
    }

    public void setNoDis(String startTime, String endTime) {
        // Always switches on. The time strings are passed to NIM as given.
        noDisModel.notdisturb = true;
        noDisModel.disturbtimefrom = startTime;
        noDisModel.disturbtimeto = endTime;
    }

    public void setRemindStatusInfo(RemindInfo remindInfo, String smsRemindStatus) {
        this.requestRemindInfo = remindInfo.clone();
        requestRemindInfo.setRemind(smsRemindStatus, "1");
    }

    public void setRemindTimes(RemindInfo remindInfo, String smsRemindType) {
        this.requestRemindInfo = remindInfo.clone();
        // Any value other than "0" becomes "1". For example, "2" becomes "1", while "0" stays "0".
        if (!requestRemindInfo.getMpremind().equals("0")) {
            requestRemindInfo.setMpremind("1");
        }
        requestRemindInfo.setRemindtype(smsRemindType);
    }

    /**
     * 设置免扰
     */
    public MutableLiveData<Result<NoDisModel>> setNoDisNotification(final Application application, final NewMessageNoticeRequestEnum requestType) {
        MutableLiveData<Result<NoDisModel>> liveData = new MutableLiveData<>();
        // Sends the current flag and window from noDisModel.
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(noDisModel.notdisturb,
                noDisModel.disturbtimefrom, noDisModel.disturbtimeto).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // On success the model is published, saved with the success flag true, and applied
                // to the status bar.
                liveData.setValue(new Result.Success<NoDisModel>(noDisModel, requestType.getType()));
                saveToLocal(application, true);
                setStatusBarNotification();
            }

            @Override
            public void onFailed(int code) {
                // On failure or exception the model is still saved, but with the flag false, and
                // the error code is left empty.
                liveData.setValue(new Result.Error<NoDisModel>("", ConstantString.COMMON_ERROR, null, requestType.getType()));
                saveToLocal(application, false);
                LogUtil.print("dev", "NoDisturb failde : " + code);
            }

            @Override
            public void onException(Throwable exception) {
                liveData.setValue(new Result.Error<NoDisModel>("", ConstantString.COMMON_ERROR, null, requestType.getType()));
                saveToLocal(application, false);
                LogUtil.print("dev", "NoDisturb exception");
            }
        });

        return liveData;
    }

    private void saveToLocal(Application application, boolean success) {
        // The flag is written onto the model before the whole model is persisted.
        noDisModel.noDisSetSuccess = success;
        PreferencesManager.putEx(application, noDisModel);
    }

    private void setStatusBarNotification() { //设置状态栏提示
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // When the flag is off, begin and end keep the new config's defaults, and the log prints
        // those.
        statusBarNotificationConfig.downTimeToggle = noDisModel.notdisturb;
        if (noDisModel.notdisturb) {
            statusBarNotificationConfig.downTimeBegin = noDisModel.disturbtimefrom;
            statusBarNotificationConfig.downTimeEnd = noDisModel.disturbtimeto;
            statusBarNotificationConfig.downTimeEnableNotification = false;
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
        LogUtil.print("dev", "NoDisturb success and begin : " + statusBarNotificationConfig.downTimeBegin + " end : "
                + statusBarNotificationConfig.downTimeEnd);
    }

    @Override
    public MutableLiveData<Result<RtRemindInfo>> getRemindInfoHttp() {
        MutableLiveData<Result<RtRemindInfo>> liveData = new MutableLiveData<>();
        // Reads the current user's managerid and jobtoken from XmlHolder on every call.
        remoteDataSource.getRemind(XmlHolder.getUser().managerid,
                XmlHolder.getUser().jobtoken, new RequestCallBack<HttpResult<RtRemindInfo>>() {
                    @Override
                    public void OnSuccess(HttpResult<RtRemindInfo> data) {
                        // A success is tagged "10" and carries the server data. A failure uses
                        // error code "1".
                        liveData.setValue(new Result.Success<>(data.getData(), NewMessageNoticeRequestEnum.GET_INFO.getType()));
                    }

                    @Override
                    public void OnFail(String error) {
                        liveData.setValue(new Result.Error<RtRemindInfo>("1", error, null, NewMessageNoticeRequestEnum.GET_INFO.getType()));
                    }
                });
        return liveData;
    }

    @Override
    public MutableLiveData<Result<RtRemindInfo>> setRemindInfoHttp(final Application application, final NewMessageNoticeRequestEnum requestType) {
        MutableLiveData<Result<RtRemindInfo>> liveData = new MutableLiveData<>();
        // Busy guard that answers at once without any network call.
        if (isHttpGetting) {
            liveData.setValue(new Result.Error<RtRemindInfo>("1", ConstantString.OFTEN_OPERATION, null, requestType.getType()));
            return liveData;
        }
        // With no network, this answers with COMMON_ERROR and leaves isHttpGetting unchanged.
        if (!UsefulApi.isNetAvailable(application)) {
            liveData.setValue(new Result.Error<RtRemindInfo>("1", ConstantString.COMMON_ERROR, null, requestType.getType()));
            return liveData;
        }
        isHttpGetting = true;
        // NOT_DIS_TIME ("12") and SMS_REMIND_TIMES ("14") are sent as time requests. Other types
        // are sent with false.
        boolean isRemindTime = requestType == NewMessageNoticeRequestEnum.NOT_DIS_TIME
                || requestType == NewMessageNoticeRequestEnum.SMS_REMIND_TIMES;
        // Captured so that setter calls made while the request is pending do not change what the
        // reply reports.
        final RemindInfo sentRemindInfo = requestRemindInfo;
        remoteDataSource.setRemind(isRemindTime, XmlHolder.getUser().managerid,
                sentRemindInfo, new RequestCallBack<HttpResult<RtRemindInfo>>() {
            @Override
            public void OnSuccess(HttpResult<RtRemindInfo> data) {
                // Cleared in both callbacks so the next save is allowed.
                isHttpGetting = false;
                RtRemindInfo info = new RtRemindInfo();
                // The reply is built from the request that was sent rather than from the server
                // data, so observers see the values that were sent.
                info.remindInfo = sentRemindInfo;
                liveData.setValue(new Result.Success<>(info, requestType.getType()));
            }

            @Override
            public void OnFail(String error) {
                isHttpGetting = false;
                liveData.setValue(new Result.Error<RtRemindInfo>("1", error, null, requestType.getType()));
            }
        });
        return liveData;
    }
}
