/*
 * Saves a resume's open status through HttpApi and keeps the status the repository was created
 * with. saveData sends the resume id and the new status, then reports the outcome through
 * DataCallBack. getStatus and statusHasChanged read only the stored starting value, and a save
 * never updates it.
 */
package cn.meldetro.app.resume.setting.data;

import android.content.Context;

import cn.meldetro.app.constant.ConstantString;
import cn.meldetro.app.resume.setting.OpenSettingEnum;
import cn.meldetro.ctrl.httpnew.BaseSubscriber;
import cn.meldetro.ctrl.httpnew.HttpApi;
import cn.meldetro.ctrl.httpnew.HttpResult;
import cn.meldetro.ctrl.interfaces.DataCallBack;
import cn.meldetro.ctrl.util.TextUtil;

public class OpenSettingRepository implements IOpenSettingRepository {
   private HttpApi httpApi;
   private final String old_openStatus;
   private final String resumeid;

   public OpenSettingRepository(HttpApi httpApi, String openStatus,String resumeid) {
      this.httpApi =httpApi;
      // When TextUtil reports the incoming status empty, the type of OpenSettingEnum.OPEN_ALL is
      // stored instead, so this path never stores an empty status.
      this.old_openStatus = TextUtil.isEmpty(openStatus) ? OpenSettingEnum.OPEN_ALL.getType(): openStatus;
      this.resumeid =resumeid;
   }

   /**
    * The request takes the subscriber first and then resumeid and openStatus. The subscriber is
    * built with the context, a progress message and false.
    */
   @Override
   public void saveData(final Context context, String openStatus,final DataCallBack dataCallBack) {
      httpApi.editOpenStatus(new BaseSubscriber<HttpResult>(context,"保存中",false){
         @Override
         public void onError(Throwable e) {
            super.onError(e);
            dataCallBack.failure(ConstantString.COMMON_ERROR);
         }

         @Override
         public void onNext(HttpResult result) {
            super.onNext(result);
            if (result!=null){
               // Only a status of "1" counts as success, and success passes an empty string. Any
               // other status passes the server's message as the failure text. A null status from
               // getStatus() would throw here.
               if (result.getStatus().equals("1")) {
                  dataCallBack.success("");
               } else {
                  dataCallBack.failure(result.getMsg());
               }
            }else{
               dataCallBack.failure(ConstantString.COMMON_ERROR);
            }
         }
      },resumeid,openStatus);
   }

   @Override
   public String getStatus() {
      return old_openStatus;
   }

   /**
    * Returns true when the given status equals the stored starting status.
    */
   @Override
   public boolean statusHasChanged(String statusForCompare) {
      return old_openStatus.equals(statusForCompare);
   }
}
