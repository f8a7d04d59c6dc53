/*
 * Backs a message-notification settings screen with LiveData for SMS reminder settings and the
 * no-disturb push schedule. Posting a NewMessageNoticeRequestEnum value to executeLiveData makes a
 * switchMap call the repository: GET_INFO fetches reminder info, and any other value saves it. The
 * result is exposed through remindInfoSource. Posting to executeNoDisLiveData works the same way
 * for the no-disturb status or time. Every setter stages its new values in the repository before
 * posting the request value. No-disturb settings are read from preferences first, fall back to the
 * NIM MixPushService config, and are cached back to preferences.
 */
package cn.meldetro.app.simple.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import cn.meldetro.activity.R;
import cn.meldetro.app.nimchat.util.GoToSettingUtil;
import cn.meldetro.app.simple.config.NewMessageNoticeRequestEnum;
import cn.meldetro.app.simple.data.NewMessageNoticeRepositoryImpl;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.nim.NoDisModel;
import cn.meldetro.ctrl.httpnew.model.nim.RemindInfo;
import cn.meldetro.ctrl.httpnew.model.resume.RtRemindInfo;
import cn.meldetro.ctrl.repository.MCRemoteDataSource;
import cn.meldetro.ctrl.viewModel.BaseViewModel;
import cn.meldetro.ctrl.viewModel.LiveDataSource;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewMessageNoticeViewModel extends BaseViewModel {
    public MutableLiveData<NewMessageNoticeRequestEnum> executeLiveData;//免扰模式，提醒模式(只获取)和短信提醒配置
    private Application context;
    private NewMessageNoticeRepositoryImpl messageNoticeRepository;//数据管理类
    public MutableLiveData<NewMessageNoticeRequestEnum> executeNoDisLiveData;
    public LiveData<Result<NoDisModel>> noDisHttpLiveData;//设置免扰模式状态和免扰模式时间
    public LiveDataSource<RtRemindInfo> remindInfoSource;//短信事件设置的结果
    /**
     * Choice labels for the reminder frequency, built once by getRemindTypeData and then reused.
     */
    private List<String> remindData;
    /**
     * Holds View.VISIBLE or View.GONE as computed by showNoticeLayout().
     */
    private MutableLiveData<Integer> showNoticeLayout;//显示去设置布局状态
    public MutableLiveData<NoDisModel> noDisViewLiveData;//免扰模式的一些属性

    public NewMessageNoticeViewModel(Application context) {
        super(context);
        executeLiveData = new MutableLiveData<>();
        executeNoDisLiveData = new MutableLiveData<>();
        noDisViewLiveData=new MutableLiveData<>();

        this.context = context;
        messageNoticeRepository= (NewMessageNoticeRepositoryImpl) setRepository(new NewMessageNoticeRepositoryImpl(new MCRemoteDataSource()));

        // switchMap observes only the LiveData returned for the latest request value, so a newer
        // request replaces the source of an earlier one.
        LiveData rtRemindSource = Transformations.switchMap(executeLiveData, (nmnre) -> {
            if (nmnre == NewMessageNoticeRequestEnum.GET_INFO) {
                return messageNoticeRepository.getRemindInfoHttp();
            } else {
                return messageNoticeRepository.setRemindInfoHttp(context, nmnre);
            }
        });
        // Values other than NOT_DIS_STATUS and NOT_DIS_TIME map to an empty MutableLiveData with
        // no value, so noDisHttpLiveData emits nothing for them.
        noDisHttpLiveData = Transformations.switchMap(executeNoDisLiveData, nmnre -> {
            if (nmnre == NewMessageNoticeRequestEnum.NOT_DIS_STATUS || nmnre == NewMessageNoticeRequestEnum.NOT_DIS_TIME) {
                return messageNoticeRepository.setNoDisNotification(context, nmnre);
            } else {
                return new MutableLiveData<>();
            }
        });

        remindInfoSource = new LiveDataSource<>(rtRemindSource);
        // Sets the initial visibility right away, so observers of getShowNoticeLayoutStatus get a
        // value on their first subscription.
        setShowNoticeLayoutStatus();
    }

    /*-----免扰模式配置相关-------*/
    public List<String> getNoDisLeftData() {
        // Start-time choices. The first entry, 20:00, matches the default start time used by
        // setLoginNoDis.
        return Arrays.asList("20:00", "21:00", "22:00", "23:00", "00:00");
    }

    public List<String> getNoDisRightData() {
        // End-time choices. The first entry, 06:00, matches the default end time used by
        // setLoginNoDis.
        return Arrays.asList("06:00", "07:00", "08:00", "09:00");
    }

    /**
     * Must run before getLastNoDis, getDisturbtimefrom or getDisturbtimeto, because those read the
     * value posted here.
     */
    public void getNoDisData() {
        NoDisModel noDisModel = getNoDisModel();
        this.noDisViewLiveData.setValue(noDisModel);
    }

    /**
     * 获取免扰模式配置，本地没有时从云信读取并缓存
     */
    private NoDisModel getNoDisModel() {
        NoDisModel noDisModel = new NoDisModel();
        PreferencesManager.getEx(context, noDisModel);//获取本地免扰设置时间
        // getDataSuccess stays false when preferences held no saved copy, so the SDK config is
        // read instead.
        if (!noDisModel.getDataSuccess) {
            NoDisturbConfig config = NIMClient.getService(MixPushService.class).getPushNoDisturbConfig();
            // When the SDK returns no config, the model keeps getDataSuccess false and is not
            // saved, so the next call tries the SDK again.
            if (null != config) {
                noDisModel.getDataSuccess = true;
                noDisModel.notdisturb = config.isOpen();
                noDisModel.disturbtimefrom = config.getStartTimeString();
                noDisModel.disturbtimeto = config.getStopTimeString();
                PreferencesManager.putEx(context, noDisModel);
            }
        }
        // The repository is seeded with the resulting model whether it came from preferences, the
        // SDK, or neither.
        messageNoticeRepository.initNoDis(noDisModel);
        return noDisModel;
    }

    /**
     * Reads the model last posted by getNoDisData.
     */
    public boolean getLastNoDis() {
        NoDisModel noDisModel = noDisViewLiveData.getValue();
        return noDisModel.notdisturb;
    }

    public String getDisturbtimefrom() {
        NoDisModel noDisModel = noDisViewLiveData.getValue();
        return noDisModel.disturbtimefrom;
    }

    public String getDisturbtimeto() {
        NoDisModel noDisModel = noDisViewLiveData.getValue();
        return noDisModel.disturbtimeto;
    }

    public void getRemindInfo() {
        setRemindInfo(NewMessageNoticeRequestEnum.GET_INFO);
    }

    public void setNoDisStatusInfo(boolean status) {
        this.messageNoticeRepository.setNoDisStatusInfo(status);
        executeNoDisLiveData.setValue(NewMessageNoticeRequestEnum.NOT_DIS_STATUS);
    }

    public void setNoDis(String startTime, String stopTime) {
        this.messageNoticeRepository.setNoDis(startTime, stopTime);
        executeNoDisLiveData.setValue(NewMessageNoticeRequestEnum.NOT_DIS_TIME);
    }

    /**
     * 在登录的时候，设置缓存的免扰模式时间
     */
    public void setLoginNoDis() {
        // Re-sends the cached setting only when noDisSetSuccess is false. If the mode is on, empty
        // times fall back to 20:00–06:00. If it is off, only the status false is sent.
        NoDisModel noDisModel = getNoDisModel();
        if (!noDisModel.noDisSetSuccess) {
            if (noDisModel.notdisturb) {
                String fromTime = TextUtils.isEmpty(noDisModel.disturbtimefrom) ? "20:00" : noDisModel.disturbtimefrom;
                String toTime = TextUtils.isEmpty(noDisModel.disturbtimeto) ? "06:00" : noDisModel.disturbtimeto;
                setNoDis(fromTime, toTime);
            } else {
                setNoDisStatusInfo(false);
            }
        }
    }

    public void setRemindStatusInfo(boolean status) {
        // Works on the last fetched RemindInfo, or on a fresh empty one if nothing has been
        // fetched, and then posts SMS_REMIND_STATUS.
        this.messageNoticeRepository.setRemindStatusInfo(getRemindInfoData(), getCheckedString(status));
        setRemindInfo(NewMessageNoticeRequestEnum.SMS_REMIND_STATUS);
    }

    public void setRemindTimes(String times) {
        this.messageNoticeRepository.setRemindTimes(getRemindInfoData(), times);
        setRemindInfo(NewMessageNoticeRequestEnum.SMS_REMIND_TIMES);
    }

    /**
     * Each call posts a new value, which re-triggers the switchMap even when the same enum is
     * posted twice.
     */
    private void setRemindInfo(NewMessageNoticeRequestEnum requestEnum) {
        executeLiveData.setValue(requestEnum);
    }

    public int showNoticeLayout() {
        int visbility = View.GONE;
        // The layout is shown only when notifications are disabled for the app, and hidden
        // otherwise.
        if (!GoToSettingUtil.isNotificationEnabled(context)) {
            visbility = View.VISIBLE;
        }
        return visbility;
    }


    public String getCheckedString(boolean isChecked) {
        // Encodes a switch state in the string form used by the reminder fields: true gives "1"
        // and false gives "0".
        return isChecked ? "1" : "0";
    }

    public boolean isOpen(String status) {
        // Null, empty and "0" count as off, and any other value counts as on; for example "1" and
        // "2" both return true.
        if (TextUtils.isEmpty(status) || status.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据type获取频率提醒的字符串
     *
     * @param type 值
     * @return 字符串
     */
    public String getRemindType(String type) {
        // Starts with the every-day label, so "1" and any unrecognised type both produce it.
        String content = context.getResources().getString(R.string.setting_remind_frequency_every_day);
        switch (type) {
            case "2"://隔三日
                content = context.getResources().getString(R.string.setting_remind_frequency_three_day);
                break;
            case "3"://每周
                content = context.getResources().getString(R.string.setting_remind_frequency_every_week);
                break;
            case "1"://每天
            default:
                break;
        }
        return content;
    }

    /**
     * 根据字符串，获取对应的type
     *
     * @param str 频率提醒的字符串
     * @return type值
     */
    public String getRemindTypeString(String str) {
        // The reverse of getRemindType: any string that matches neither the three-day nor the
        // every-week label maps to "1".
        String resultType = "1";
        if (str.equals(context.getResources().getString(R.string.setting_remind_frequency_three_day))) {
            resultType = "2";
        } else if (str.equals(context.getResources().getString(R.string.setting_remind_frequency_every_week))) {
            resultType = "3";
        }
        return resultType;
    }

    public List<String> getRemindTypeData() {
        // Filled once, in the order every day, every three days, every week, and the same list is
        // returned afterwards.
        if (null == remindData) {
            remindData = new ArrayList<>();
            remindData.add(context.getString(R.string.setting_remind_frequency_every_day));
            remindData.add(context.getString(R.string.setting_remind_frequency_three_day));
            remindData.add(context.getString(R.string.setting_remind_frequency_every_week));
        }
        return remindData;
    }

    /**
     * 获取绑定的手机号码
     *
     * @param phone 手机号
     * @return 手机号码或未绑定提示
     */
    public String getRemindPhoneNumber(String phone) {
        // An empty argument gives the not-bound text; otherwise the phone number is taken from the
        // latest fetched RemindInfo.
        if (TextUtils.isEmpty(phone)) {
            return context.getResources().getString(R.string.setting_not_bind_text);
        } else {
            return getRemindInfoData().getPhone();
        }
    }

    public MutableLiveData<Integer> getShowNoticeLayoutStatus() {
        return showNoticeLayout;
    }

    public RemindInfo getRemindInfoData() {
        // Returns a new empty RemindInfo while no fetched reminder info is available, so callers
        // can use the result without a null check.
        if (null == remindInfoSource.vmLiveData || null == remindInfoSource.vmLiveData.getValue() || null == remindInfoSource.vmLiveData.getValue().getData().remindInfo) {
            return new RemindInfo();
        } else {
            return remindInfoSource.vmLiveData.getValue().getData().remindInfo;
        }
    }


    public void setShowNoticeLayoutStatus() {
        // Created lazily because the constructor calls this method to set the first value; later
        // calls recompute the visibility.
        if (showNoticeLayout == null) {
            showNoticeLayout = new MutableLiveData<>();
        }
        showNoticeLayout.setValue(showNoticeLayout());
    }
}
