/*
 * Connects the contact screens to the network calls, the local card relations and the phone's
 * contact provider. Each instance serves either an AddView or an InviteView, chosen by the
 * constructor, and every request routes its results by hand type: "04" goes to the AddView and any
 * other value to the InviteView. Batch and single invites start requests and report back through
 * the view's progress, success and failure callbacks. Contact import reads the device contacts on
 * a new thread, picks one valid mainland number per contact, sorts the contacts by local relation
 * and hands the result to the AddView from that thread.
 */
package cn.meldetro.app.main.contacts.addfriends;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.ExchangeCardsTool;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtBatchAddFriend;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileContactPresenter implements MobileContactsContract.Presenter {
    /**
     * Only one of these two fields is set per instance, depending on the constructor used.
     */
    private MobileContactsContract.AddView view;
    private MobileContactsContract.InviteView inviteView;

    public MobileContactPresenter(MobileContactsContract.AddView view) {
        this.view = view;
        view.setPresenter(this);
    }
    public MobileContactPresenter(MobileContactsContract.InviteView view) {
        this.inviteView = view;
        view.setPresenter(this);
    }

    @Override
    public void addOrInviteFriends(final MCApplication context,List<ModRecommendedFriend> mRecommendedFriends, final String handType) {
        // A batch send requires the user's own mobile number in XmlHolder's personal record;
        // without it the view gets the improve_personal_mobile text instead of a request.
        if (!TextUtils.isEmpty(XmlHolder.getPersonal().mobile)){

        // The progress dialog is shown before the request starts, so the view's busy state covers
        // the whole round trip.
        if (handType.equals("04")) {
            view.showProgressDialog();
        } else {
            inviteView.showProgressDialog();
        }

        // The raw response is passed on, possibly null; success checks happen in the view.
        context.httpUtil.handOutCards(handType, mRecommendedFriends, new SameExecute.HttpBack<RtBatchAddFriend>() {
            @Override
            public void onHttpBack(RtBatchAddFriend response, int code, String msg) {
                if (handType.equals("04")) {
                    view.addOrInviteFriendsSuccess(response);
                } else {
                    inviteView.addOrInviteFriendsSuccess(response);
                }
            }
        });
        } else {
            if (handType.equals("04")) {
                view.sendFailed(context.getResources().getString(R.string.improve_personal_mobile));
            } else {
                inviteView.sendFailed(context.getResources().getString(R.string.improve_personal_mobile));
            }
        }

    }

    @Override
    public void addOrInviteFriend(final MCBaseActivity context,final ModRecommendedFriend cardRelation,final String handType) {

        // Sends to this contact's mobile and name; ExchangeCardsTool reports through the three
        // callbacks below.
        ExchangeCardsTool.sendOutCards(context, 3, handType, null, cardRelation.mobile, cardRelation.name, new ExchangeCardsTool.BackListener() {
            @Override
            public void doHttpBack(Object response, int code, String msg) {

                // The response arrives as an Object and is cast to RtCardRelation before it goes
                // to the view.
                if (handType.equals("04")) {
                    view.addOrInviteFriendSuccess((RtCardRelation) response, code, msg);
                } else {
                    inviteView.addOrInviteFriendSuccess((RtCardRelation) response, code, msg);
                }
            }

            @Override
            public void doFailBack(String failRes) {
                //发送名片失败

                if (handType.equals("04")) {
                    view.sendFailed(failRes);
                } else {
                    inviteView.sendFailed(failRes);
                }
            }

            @Override
            public void doSuccessBack() {

                if (handType.equals("04")) {
                    view.showProgressDialog();
                } else {
                    inviteView.showProgressDialog();
                }
            }
        });

    }

    @Override
    public void getMobileMatchInfo(final MCApplication context,List<String> list) {
        context.httpUtil.getRecommendContactsByMobile(list, new SameExecute.HttpBack<RtRecommendedFriend>() {
            @Override
            public void onHttpBack(RtRecommendedFriend response, int code, String msg) {
                // The loading dialog is closed before any result is checked, so every outcome
                // dismisses it.
                view.closeLoadingProgressDialog();
                if (response != null && response.result == 0) {
                    // A successful result with an empty list shows the same empty view as a failed
                    // one.
                    if (response.list.length > 0) {
                        // Arrays.asList wraps the response array, so the list handed to the view
                        // has a fixed size.
                        List<ModRecommendedFriend> responseList = Arrays.asList(response.list);
                        view.showInfo(responseList);
                    } else {
                        view.LoadingEmptyView();
                    }
                } else {
                    view.LoadingEmptyView();
                }
            }
        });
    }

    @Override
    public void getMobileContactInfos(MCApplication context) {
        view.showLoadingProgressDialog();
        // The constructor starts the worker thread itself, so this call returns at once and the
        // results reach the view from that thread.
        new ImportContactsAsync(context, view);
    }

    private static void getPhoneContacts(MCApplication context,MobileContactsContract.AddView view) {

        // Phone number to contact, for every contact not excluded by a relation with status "05";
        // passed to the view together with mobileList.
        HashMap<String, ModRecommendedFriend> mayInviteFriendMap = new HashMap<>();
        // Same phone numbers as the map above, in the map's iteration order, which HashMap leaves
        // unspecified.
        List<String> mobileList = new ArrayList<>();
        // Keyed by phone number, so when two contacts share a number, the one read later replaces
        // the earlier one.
        Map<String, ModRecommendedFriend> friendsByPhone = new HashMap<>();

        ContentResolver resolver = context.getContentResolver();

        //扫描通讯录手机联系人信息

        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        Uri dataUri = Uri.parse("content://com.android.contacts/data");

        // Reads only the raw contact ids; each contact's details come from the data table queried
        // per id below.
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    List<String> phoneList = new ArrayList<>();

                    ModRecommendedFriend friends = new ModRecommendedFriend();
                    if (id != null) {
                        // Reads every data row of this raw contact, keeping the value column and
                        // its MIME type to tell phone rows from name rows.
                        Cursor dataCursor = resolver.query(dataUri, new String[]{"data1", "mimetype"}, "raw_contact_id=?", new String[]{id}, null);
                        if (dataCursor != null && dataCursor.moveToFirst()) {
                            do {
                                String data1 = dataCursor.getString(0);
                                String mime = dataCursor.getString(1);
                                if (!TextUtils.isEmpty(data1)) {
                                    if ("vnd.android.cursor.item/phone_v2".equals(mime)) {
                                        phoneList.add(data1);
                                    } else if ("vnd.android.cursor.item/name".equals(mime)) {
                                        // If a contact has several name rows, the last one read
                                        // wins.
                                        friends.name = data1;
                                    }
                                }
                            } while (dataCursor.moveToNext());
                        }

                        // 取第一个有效的大陆手机号
                        if (phoneList.size() > 0) {
                            for (String str : phoneList) {
                                // Example: "138-0000-0000 " loses its dashes and spaces before
                                // PhoneUtil formats it and checks it.
                                String phone = PhoneUtil.formatPhoneNum(str.replace("-", "").trim());
                                int r = 0;
                                if (PhoneUtil.isChinaMainlandPhone(phone)) r = ExchangeCardsTool.verifyPhoneNumber(context,phone);
                                // The number must be a mainland number and verifyPhoneNumber must
                                // return 0. The first number that passes is kept, and a contact
                                // with no such number is left out.
                                if (PhoneUtil.isChinaMainlandPhone(phone) && r == 0) {
                                    friends.mobile = phone;
                                    friendsByPhone.put(friends.mobile, friends);
                                    break;
                                }
                            }
                        }
                        // The data cursor is closed after each contact.
                        if (dataCursor != null)
                            dataCursor.close();
                    }

                } while (cursor.moveToNext());

                cursor.close();

                // Sorted by local relation the same way as InviteMobileContactsActivity.initData,
                // except that every contact not excluded here goes into both outputs.
                for (Map.Entry<String, ModRecommendedFriend> entry : friendsByPhone.entrySet()) {
                    String phone = entry.getKey();
                    ModRecommendedFriend mobileFriends = entry.getValue();
                    ModCardRelation cardRelation = context.localDB.getCardRelationByPhone(phone);
                    if (cardRelation == null) {
                        mobileList.add(phone);
                        mayInviteFriendMap.put(phone, mobileFriends);
                    } else if (!cardRelation.status.equals("05")) {
                        if (cardRelation.status.equals("01")) {

                            // 按发送时间和角色决定显示为已邀请("01")还是可再次邀请("07")
                            if (DateUtils.CheckHandoutCardTime(cardRelation.createtime) || cardRelation.roletype.equals("02") || cardRelation.show.equals("07")) {
                                mobileFriends._relationstatus = "07";
                            } else {
                                mobileFriends._relationstatus = "01";
                            }

                        } else {
                            mobileFriends._relationstatus = cardRelation.status;
                        }
                        mobileList.add(phone);
                        mayInviteFriendMap.put(phone,mobileFriends);
                    }

                }

                // Called on the worker thread, so the view must switch threads itself before
                // touching UI.
                view.setMobileMatchInfo(mayInviteFriendMap, mobileList);


            } else { // 通讯录空
                // A query that returns no rows gets a separate empty-contacts view, distinct from
                // a null cursor.
                cursor.close();
                view.readContactEmptyView();
            }
        } else { // 游标获取失败

            // A null cursor from the contacts query means the contacts could not be read.
            view.failedToReadContact();
        }

    }

    //异步初始化通讯录线程
    private class ImportContactsAsync implements Runnable {

        private MCApplication context;
        private MobileContactsContract.AddView view;

        public ImportContactsAsync(MCApplication context,MobileContactsContract.AddView view) {
            this.context = context;
            this.view = view;
            // Building the object starts the thread at once; callers only construct it and keep no
            // reference.
            new Thread(this).start();
        }

        @Override
        public void run() {
            MobileContactPresenter.getPhoneContacts(context,view);
        }
    }

}
