package cn.meldetro.app.simple.mycenter;

import android.content.DialogInterface;

import cn.meldetro.app.BasePresenter;
import cn.meldetro.app.BaseView;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;

import java.util.List;

public class MyCenterContract {

  public interface View extends BaseView<Presenter> {
    void showInfo();

    /** 同步名片 */
    void syncCardSuccess(String sid);

    /** 拒绝名片 */
    void refuseCardSuccess(ModCardRelation cardRelation);

    /** 接受名片 */
    void acceptCardSuccess(ModCardRelation cardrelation);

    void needCompleteInfo();

    void failureDialog(String content, boolean bool, String title, String right, String cancel, DialogInterface.OnClickListener rightListener);

    void acceptFailed(String errorCode);

    void failureToast(String msg);

    /** 关闭转圈加载对话框 */
    void closeLoadingDialog();

    /** 关闭视图加载 */
    void closeDownLoading(boolean bool);

    /** 发送名片成功 */
    void sendSuccess(ModCardRelation relation);

    void sendFailed(String title, String content);

    /** 删除好友 */
    void deleteFriendSuccess(ModCardRelation cardrelation);

    void sendFailedOwn(String string);

    /** 互换通讯录 */
    void exchangeContactSuccess(ModCardRelation relation);
  }

  public interface Presenter extends BasePresenter {
    void getInfo(MyCenterActivity activity, ModPersonal modPersonal, ModCardRelation relation, List<ModRecord> records, List<ModEducation> educations, String cid, String sid, int page, int type);

    void syncCard(MCApplication context, ModCardRelation relation, String actid);

    /** 拒绝名片 */
    void refuseCard(MCApplication mcApp, ModCardRelation cardRelation);

    /** 接受名片 */
    void acceptCard(MCApplication mcApp, ModCardRelation cardrelation);

    /** 发送名片 */
    void sendCard(MCBaseActivity activity, String phone, ModCardRelation relation);

    /** 删除好友 */
    void deleteFriends(MCApplication mcApp, String roleid, String accid);

    void exchangeContact(MCApplication mcApp, int type, String content);
  }
}
