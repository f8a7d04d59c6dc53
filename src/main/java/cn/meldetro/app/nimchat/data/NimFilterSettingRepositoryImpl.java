/*
 * Holds a draft of the filter setting. initRequestData seeds it from a copy of the saved model,
 * and the setters edit fields of the draft. same compares the draft with another model, and
 * getOrSaveCareerStatus submits a snapshot of the draft, storing that snapshot locally only when
 * the server accepts it.
 */
package cn.meldetro.app.nimchat.data;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.RequestCallBack;
import cn.meldetro.ctrl.models.NimFilterSettingModel;
import cn.meldetro.ctrl.repository.BaseRepository;
import cn.meldetro.ctrl.repository.MCRemoteDataSource;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

/**
 * 过滤设置的待保存请求：从已保存的设置开始，逐项修改后提交；保存成功后写回本地设置。
 */
public class NimFilterSettingRepositoryImpl extends BaseRepository<MCRemoteDataSource> {
    public static final String STATUS_OPEN = "1";
    public static final String STATUS_CLOSE = "2";
    private NimFilterSettingModel request = new NimFilterSettingModel();

    public NimFilterSettingRepositoryImpl(MCRemoteDataSource source) {
        super(source);
    }

    public void initRequestData(NimFilterSettingModel data) {
        // The clone keeps later edits off the caller's model; data must not be null.
        request = data.clone();
    }

    public boolean same(NimFilterSettingModel data) {
        // Compares only status and the three codes; the display names allowarea and allowfunc are
        // not checked, and two nulls count as equal.
        return TextUtils.equals(request.status, data.status) && TextUtils.equals(request.allowareacode, data.allowareacode)
                && TextUtils.equals(request.allowfunccode, data.allowfunccode) && TextUtils.equals(request.allowsalary, data.allowsalary);
    }

    public String setStatus(boolean open) {
        // Returns the stored code, "1" or "2".
        request.status = open ? STATUS_OPEN : STATUS_CLOSE;
        return request.status;
    }

    public void setPlace(String code, String value) {
        request.allowareacode = code;
        request.allowarea = value;
    }

    public void setFuc(String code, String value) {
        request.allowfunccode = code;
        request.allowfunc = value;
    }

    public void setSalary(String salary) {
        request.allowsalary = salary;
    }

    public LiveData<Result> getOrSaveCareerStatus(final Application application) {
        final MutableLiveData<Result> result = new MutableLiveData<>();
        // A snapshot, so edits made while the request is in flight change neither what is sent nor
        // what is stored.
        final NimFilterSettingModel saving = request.clone();
        remoteDataSource.allowRecommendCase(saving.status, saving.allowareacode, saving.allowsalary, saving.allowfunccode, new RequestCallBack() {
            @Override
            public void OnSuccess(Object rt) {
                // Local preferences are updated only after the server accepts the save.
                PreferencesManager.putEx(application, saving);
                result.setValue(new Result.Success<>(saving, "set"));
            }

            @Override
            public void OnFail(String errorCode) {
                // The error code serves as both the code and the message.
                result.setValue(new Result.Error<>(errorCode, errorCode, null, "set"));
            }
        });
        return result;
    }
}
