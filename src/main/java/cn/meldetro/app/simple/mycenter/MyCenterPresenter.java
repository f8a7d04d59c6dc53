package cn.meldetro.app.simple.mycenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.app.nimchat.NimMkchatnHelper;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModEducation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtDeleteRelation;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtModCard;
import cn.meldetro.ctrl.models.RtSyncModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCenterPresenter implements MyCenterContract.Presenter {
  private MyCenterContract.View view;

  public static final int LOCAL_INFO = 110;
  public static final int WEB_INFO = 111;
  public static final int WEB_LOCAL_INFO = 112;
  private boolean getWebInfoing = false;

  public MyCenterPresenter(MyCenterContract.View view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void syncCard(final MCApplication context, final ModCardRelation modCardRelation, String roleid) {
    context.httpUtil.syncCardPersonInfo(modCardRelation.touid, roleid, modCardRelation.touuid, new SameExecute.HttpBack<RtSyncModCard>() {

      @Override
      public void onHttpBack(RtSyncModCard rtSyncCard, int statusCode, String message) {
        if (rtSyncCard != null && rtSyncCard.result == 0) {
          if (rtSyncCard.cards == null || rtSyncCard.cards.length <= 0) {
            view.failureToast("同步失败");
            return;
          }

          // 只取第一张名片
          FileApi.deleteCardAllFile(context, rtSyncCard.cards[0].cid);
          context.localDB.safePutOne_without_sync(rtSyncCard.cards[0]);

          modCardRelation.touuid = rtSyncCard.cards[0].cid;
          context.localDB.safePutOne_without_sync(modCardRelation);

          view.syncCardSuccess(rtSyncCard.cards[0].cid);
        } else {
          view.failureToast("同步失败");
        }
      }
    });
  }

  @Override
  public void refuseCard(MCApplication mcApp, final ModCardRelation relation) {
    if (relation != null) {
      String groupId = Integer.toString(relation.groupid);
      mcApp.httpUtil.deleteRelation("1", groupId, new SameExecute.HttpBack<RtBase>() {
        @Override
        public void onHttpBack(RtBase rtData, int statusCode, String message) {
          if (rtData != null && rtData.result == 0) {
            ArrayList<ModCardRelation> list = new ArrayList<>();
            relation.status = "03";
            list.add(relation);
            mcApp.localDB.uiHideRelation(list);
            view.refuseCardSuccess(relation);
          } else {
            view.failureToast(mcApp.getResources().getString(R.string.error_by_net));
          }
        }
      });
    }
  }

  @Override
  public void acceptCard(final MCApplication mcApp, final ModCardRelation relation) {
    if (relation == null) return;
    ExchangeCardsTool.acceptCards(mcApp, relation, new ExchangeCardsTool.BackListener() {
      @Override
      public void doHttpBack(Object data, int statusCode, String message) {
        RtModCard rtModCard = (RtModCard) data;
        if (rtModCard != null) {
          if (rtModCard.result == 0) {
            ModCardRelation cardRelation = null;

            if (rtModCard.friendships != null && rtModCard.friendships.length > 0) {
              cardRelation = rtModCard.friendships[0];
              mcApp.localDB.safePutOne_without_sync(cardRelation);

              view.acceptCardSuccess(cardRelation);
            }

            if (rtModCard.friendinfos != null && rtModCard.friendinfos.length > 0) {
              ModPersonal modPersonal = rtModCard.friendinfos[0];
              modPersonal.certstatus = modPersonal.certstatusnew;
              mcApp.localDB.safePutOne_without_sync(modPersonal);
            }
          } else {
            if (rtModCard.errcode.equals("101")) {
              // 我的信息不完整
              view.needCompleteInfo();
            } else if (rtModCard.errcode.equals("103")) {
              // 对方信息不完整
              view.failureDialog("对方的名片还未完善，请稍后再试", true, null, "好", null, null);
            } else if (rtModCard.errcode.equals("105")) {
              view.acceptFailed(rtModCard.errcode);
            } else {
              view.failureToast(rtModCard.errinfo);
            }
          }
        } else {
          view.failureToast(mcApp.getResources().getString(R.string.exchange_failed));
        }
      }

      @Override
      public void doSuccessBack() {

      }

      @Override
      public void doFailBack(String failMsg) {
        // 我的信息不完整
        view.needCompleteInfo();
      }
    });
  }

  @Override
  public void sendCard(final MCBaseActivity activity, String touuid, final ModCardRelation modCardRelation) {
    ExchangeCardsTool.sendOutCards(activity, 2, "", null, touuid, "", new ExchangeCardsTool.BackListener() {
      @Override
      public void doHttpBack(Object data, int statusCode, String message) {
        if (data != null) {
          RtCardRelation rtCardRelation = (RtCardRelation) data;

          if (rtCardRelation.result == 0 && rtCardRelation.friends != null) {
            ModCardRelation _cardRelation;

            if (modCardRelation != null && (modCardRelation.status.equals("03") || modCardRelation.status.equals("01"))) {
              activity.mcApp.localDB.uiDeleteCardRelation(modCardRelation);
            }

            if (rtCardRelation.friends != null && rtCardRelation.friends.length > 0) {
              _cardRelation = rtCardRelation.friends[0];
              activity.mcApp.localDB.safePutOne_without_sync(_cardRelation);

              view.sendSuccess(_cardRelation);
            } else {
              view.closeLoadingDialog();
            }
          } else if (rtCardRelation.result == 1) {
            if (rtCardRelation.errcode.equals("105")) {
              view.sendFailed(activity.getResources().getString(R.string.has_been_handed_out), rtCardRelation.errinfo);
            } else if (rtCardRelation.errcode.equals("106")) {
              view.sendFailed(activity.getResources().getString(R.string.has_been_exchanged), rtCardRelation.errinfo);
            } else {
              view.sendFailed(rtCardRelation.errinfo, null);
            }
          }
        } else {
          // 失败情况
          view.sendFailed(activity.getResources().getString(R.string.handed_out_failed), null);
        }
      }

      @Override
      public void doSuccessBack() {
        activity.showLoadingProgressDialog(activity.getResources().getString(R.string.sending_card));
      }

      @Override
      public void doFailBack(String failMsg) {
        view.sendFailedOwn(failMsg);
      }
    });
  }

  @Override
  public void deleteFriends(final MCApplication mcApp, String roleid, final String netId) {
    mcApp.httpUtil.deleteFriends(roleid, new SameExecute.HttpBack<RtDeleteRelation>() {
      @Override
      public void onHttpBack(RtDeleteRelation rtDeleteRelation, int statusCode, String message) {
        if (rtDeleteRelation != null && rtDeleteRelation.result == 0) {
          if (rtDeleteRelation.friendships != null && rtDeleteRelation.friendships.length > 0) {
            mcApp.localDB.safePutOne_without_sync(rtDeleteRelation.friendships[0]);
            view.deleteFriendSuccess(rtDeleteRelation.friendships[0]);
            NimMkchatnHelper.deleteFriend(netId);
          }
        } else {
          view.failureToast(mcApp.getResources().getString(R.string.delete_friend_fail));
        }
      }
    });
  }

  @Override
  public void exchangeContact(MCApplication mcApp, int type, String touuid) {
    mcApp.httpUtil.exchangeContact(type, touuid, new SameExecute.HttpBack<RtCardRelation>() {
      @Override
      public void onHttpBack(RtCardRelation rt, int statusCode, String message) {
        if (rt != null && rt.result == 0) {
          if (rt.friends != null && rt.friends.length > 0) {
            mcApp.localDB.safePutOne_without_sync(rt.friends[0]);
            view.exchangeContactSuccess(rt.friends[0]);
          } else {
            view.failureToast("交换失败,请重试");
          }
        } else {
          view.failureToast("交换失败,请重试");
        }
      }
    });
  }

  /**
   * 获取个人信息
   *
   * @param context
   * @param modPersonal
   * @param modCardRelation
   * @param records
   * @param educations
   * @param roleId
   * @param cid
   * @param page
   * @param loadType    信息加载方式
   */
  @Override
  public void getInfo(MyCenterActivity context, ModPersonal modPersonal, ModCardRelation modCardRelation, List<ModRecord> records, List<ModEducation> educations, String roleId, String cid, int page, int loadType) {

    if (loadType == LOCAL_INFO) {
      getLocalInfo(context, modPersonal, roleId, records, educations);
    } else if (loadType == WEB_INFO) {
      getWebInfo(context, modPersonal, modCardRelation, records, educations, roleId, cid, page);
    } else {
      getLocalInfo(context, modPersonal, roleId, records, educations);
      getWebInfo(context, modPersonal, modCardRelation, records, educations, roleId, cid, page);
    }
  }

  private void getWebInfo(final MyCenterActivity context, final ModPersonal modPersonal, final ModCardRelation modCardRelation, final List<ModRecord> records, final List<ModEducation> educations, final String roleId, String cid, int page) {
    if (getWebInfoing) return;
    getWebInfoing = true;
    if (!TextUtils.isEmpty(roleId) && TextUtils.isEmpty(modPersonal.accountid))
      context.showLoadingProgressDialog(context.getString(R.string.loading));

    context.mcApp.httpUtil.getInfoRecord(roleId, cid, page, new SameExecute.HttpBack<RtInfoRecord>() {

      @Override
      public void onHttpBack(RtInfoRecord rtInfo, int statusCode, String message) {
        getWebInfoing = false;
        view.closeLoadingDialog();
        if (rtInfo != null && rtInfo.result == 0) {
          view.closeDownLoading(true);

          if (rtInfo.info != null)//个人信息
            modPersonal.setInfo(rtInfo.info);
          if (records != null && rtInfo.records != null) {
            records.clear();
            ModRecord[] rs = rtInfo.records;
            List<ModRecord> list = Arrays.asList(rs);
            records.addAll(list);
          }
          if (educations != null && rtInfo.education != null) {
            educations.clear();
            ModEducation[] rs = rtInfo.education;
            List<ModEducation> list = Arrays.asList(rs);
            educations.addAll(list);
          }

          if (TextUtils.isEmpty(roleId)) {
            // 自己的信息
            if (rtInfo.info != null) {
              modPersonal.certstatus = modPersonal.certstatusnew;
              InfoUtil.saveInfo(context.mcApp, modPersonal);
            }

            if (rtInfo.records != null)
              context.mcApp.localDB.updateRecords(XmlHolder.getUser().user_id.toString(), records);

            if (rtInfo.education != null)
              context.mcApp.localDB.updateEducations(XmlHolder.getUser().user_id.toString(), educations);
          } else {
            //别人的信息
            if (rtInfo.info != null) {
              modPersonal.certstatus = modPersonal.certstatusnew;
              context.mcApp.localDB.safePutOne_without_sync(modPersonal);
            }

            if (rtInfo.records != null)
              context.mcApp.localDB.updateRecords(roleId, records);

            if (rtInfo.education != null)
              context.mcApp.localDB.updateEducations(roleId, educations);
          }

          view.showInfo();
        } else {
          view.closeDownLoading(false);
          if (statusCode == 4) {
            // 接口超时
            view.failureToast("请求超时");
          }

          if (rtInfo != null && rtInfo.errcode != null && rtInfo.errcode.equals("101")) {
            // 对方已注销
            context.mcApp.localDB.uiDeleteCardRelation(modCardRelation);
            context.mcApp.localDB.deletePersonal(roleId);
            context.mcApp.localDB.deleteRecords(roleId);
            context.mcApp.localDB.deleteEducations(roleId);

            view.failureDialog("对方已注销帐号，不能查看", true, null, "好", null, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                context.finish();
              }
            });
          }
        }
      }
    });
  }


  private void getLocalInfo(MyCenterActivity context, ModPersonal modPersonal, String roleId, List<ModRecord> records, List<ModEducation> educations) {
    List<ModRecord> localRecords;
    List<ModEducation> localEducations;

    if (TextUtils.isEmpty(roleId)) {
      // 自己的信息
      PreferencesManager.getEx(context, modPersonal);
      localRecords = context.mcApp.localDB.getRecords(XmlHolder.getUser().user_id.toString());
      localEducations = context.mcApp.localDB.getEducations(XmlHolder.getUser().user_id.toString());
    } else {
      ModPersonal modPersonalById = context.mcApp.localDB.getPersonalById(roleId);
      modPersonal.setInfo(modPersonalById);

      localRecords = context.mcApp.localDB.getRecords(roleId);

      localEducations = context.mcApp.localDB.getEducations(roleId);
    }

    if (records != null && localRecords != null) {
      records.clear();
      records.addAll(localRecords);
    }

    if (educations != null && localEducations != null) {
      educations.clear();
      educations.addAll(localEducations);
    }

    view.showInfo();
  }

  @Override
  public void start() {

  }
}
