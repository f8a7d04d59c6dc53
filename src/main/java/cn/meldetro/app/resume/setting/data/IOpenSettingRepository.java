/*
 * Declares how the resume's open status is saved remotely and compared with the status held since
 * construction.
 */
package cn.meldetro.app.resume.setting.data;

import android.content.Context;

import cn.meldetro.ctrl.interfaces.DataCallBack;

public interface IOpenSettingRepository {

   void saveData(Context context, String openStatus,DataCallBack dataCallBack);

   String getStatus();

   boolean statusHasChanged(String statusForCompare);
}
