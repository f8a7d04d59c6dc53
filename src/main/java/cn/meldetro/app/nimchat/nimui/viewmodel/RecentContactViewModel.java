/*
 * Holds the list of filtered recent sessions and the user's filter setting for the chat filter
 * page. The constructor loads the list when the page is "filter" and then requests the setting.
 * The setting is stored locally and turned into allowRecommend. The list keeps recent contacts
 * whose extension marks any of three filter keys with "1" and is published through
 * filterMutableLiveData. Whitelist requests report through filterSettingLiveData, tagged with
 * their type. Delete, cancel and clear-unread act on the SDK for P2P sessions, and the first two
 * also remove the contact from filterList.
 */
package cn.meldetro.app.nimchat.nimui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.nimchat.RecentHelp;
import cn.meldetro.app.nimchat.config.NimFilterEnum;
import cn.meldetro.app.nimchat.data.NimFilterListRepositoryImpl;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.RequestCallBack;
import cn.meldetro.ctrl.models.NimFilterSettingModel;
import cn.meldetro.ctrl.viewModel.BaseViewModel;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import com.netease.nim.uikit.api.NimUnifyManagement;
import com.netease.nim.uikit.business.session.helper.NimHelpUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 被过滤的会话：最近会话中地区、薪资或职能不符（扩展字段为"1"）的那些。
 * 进入过滤页时重新读取；白名单和删除请求的结果发到filterSettingLiveData（类型"1"取消过滤，"2"删除）。
 */
public class RecentContactViewModel extends BaseViewModel {
    /**
     * Extension keys checked on each recent contact. One "1" among them marks the session as
     * filtered, and cancelling blanks all three.
     */
    private static final String[] FILTER_KEYS = {"filterarea", "filtersalary", "filterfunc"};
    private static final String PAGE_FILTER = "filter";

    /**
     * Only errors from fetching the filter setting are posted here.
     */
    public MutableLiveData<Result> filterListSettingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Result> filterSettingLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<RecentContact>> filterMutableLiveData = new MutableLiveData<>();
    private final List<RecentContact> filterList = new ArrayList<>();
    private final NimFilterListRepositoryImpl repository;
    private final MCApplication application;
    /**
     * Stays UN_REQUEST until the setting arrives, and stays so if the request fails or returns no
     * data.
     */
    private NimFilterEnum allowRecommend = NimFilterEnum.UN_REQUEST;

    public RecentContactViewModel(MCApplication application, String page, NimFilterListRepositoryImpl repository, NimUnifyManagement management) {
        super(application);
        this.application = application;
        this.repository = (NimFilterListRepositoryImpl) setRepository(repository);
        // Starts loading the list before the setting is requested; the two results arrive
        // independently.
        setPageType(page);
        requestFilterSetting();
    }

    public void setPageType(String pageType) {
        if (PAGE_FILTER.equals(pageType)) loadFilterList();
    }

    private void loadFilterList() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // The list is cleared even when the query returns null, so a failed query shows an
                // empty list.
                filterList.clear();
                if (result != null) {
                    for (RecentContact recent : result) {
                        if (isFiltered(recent)) filterList.add(recent);
                    }
                }
                // Posts the same list instance every time, so later in-place removals are visible
                // to holders of it without a new post.
                filterMutableLiveData.setValue(filterList);
            }
        });
    }

    private boolean isFiltered(RecentContact recent) {
        for (String key : FILTER_KEYS) {
            // For example, an extension with filterarea "0" and filtersalary "1" matches at the
            // second key.
            if ("1".equals(RecentHelp.getRecentExtension(recent, key))) return true;
        }
        return false;
    }

    //取过滤设置，存入本地供设置页使用
    private void requestFilterSetting() {
        repository.getFilterSetting(new RequestCallBack<HttpResult<NimFilterSettingModel>>() {
            @Override
            public void OnSuccess(HttpResult<NimFilterSettingModel> rt) {
                NimFilterSettingModel setting = rt.getData();
                if (setting == null) return;
                // The setting is saved before mapping: a status of "1" gives OPEN, and any other
                // value, null included, gives CLOSE.
                PreferencesManager.putEx(application, setting);
                allowRecommend = "1".equals(setting.status) ? NimFilterEnum.OPEN : NimFilterEnum.CLOSE;
            }

            @Override
            public void OnFail(String errorCode) {
                // The error code is used as both code and message of the error result.
                filterListSettingLiveData.setValue(new Result.Error<>(errorCode, errorCode, null));
            }
        });
    }

    public void handleWhiteList(String contactId, final String type) {
        // The contact id is converted to a user id by NimHelpUtil. The type is echoed in both
        // success and error so the observer can tell cancel from delete.
        repository.handleWhiteList(NimHelpUtil.getUserId(contactId), type, new RequestCallBack<Object>() {
            @Override
            public void OnSuccess(Object rt) {
                filterSettingLiveData.setValue(new Result.Success<>(rt, type));
            }

            @Override
            public void OnFail(String errorCode) {
                filterSettingLiveData.setValue(new Result.Error<>(errorCode, errorCode, null, type));
            }
        });
    }

    //从列表和最近会话中删除
    public void deleteRecent(RecentContact recent) {
        // Removes the contact from the local list only, with no LiveData post; the UI must refresh
        // itself.
        filterList.remove(recent);
        NIMClient.getService(MsgService.class).deleteRecentContact2(recent.getContactId(), SessionTypeEnum.P2P);
    }

    //清空与该联系人的聊天记录
    public void deleteContact(RecentContact recent) {
        // Clears the message history but leaves the recent entry and filterList untouched.
        NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), SessionTypeEnum.P2P);
    }

    //取消过滤：清除不符标记并移出列表
    public void cancelContactFromList(RecentContact recent) {
        filterList.remove(recent);
        Map<String, Object> extension = new HashMap<>();
        for (String key : FILTER_KEYS) {
            // An empty string rather than "0" is written. isFiltered matches only "1", so any
            // other value unmarks the key.
            extension.put(key, "");
        }
        RecentHelp.updateRecentExtension(recent.getContactId(), extension);
    }

    public void clearFilterUnread() {
        // Clears unread counts only for contacts currently in the list, all as P2P sessions.
        for (RecentContact recent : filterList) {
            NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), SessionTypeEnum.P2P);
        }
    }

    public List<RecentContact> getFilterList() {
        return filterList;
    }

    public boolean showEmptyView() {
        return filterList.isEmpty();
    }

    public NimFilterEnum getAllowRecommend() {
        return allowRecommend;
    }

    public LiveData<Result> getFilterSettingLiveData() {
        return filterSettingLiveData;
    }

    public LiveData<List<RecentContact>> getFilterMutableLiveData() {
        return filterMutableLiveData;
    }
}
