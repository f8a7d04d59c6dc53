/*
 * Contract for loading and saving the user's message-reminder settings. Each call hands back
 * LiveData that later receives a Result tagged with the request type.
 */
package cn.meldetro.app.simple.data;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import cn.meldetro.app.simple.config.NewMessageNoticeRequestEnum;
import cn.meldetro.ctrl.httpnew.Result;
import cn.meldetro.ctrl.httpnew.model.resume.RtRemindInfo;

public interface INewMessageNoticeRepository {

    MutableLiveData<Result<RtRemindInfo>> getRemindInfoHttp();

    MutableLiveData<Result<RtRemindInfo>> setRemindInfoHttp(Application application, NewMessageNoticeRequestEnum type);

}
