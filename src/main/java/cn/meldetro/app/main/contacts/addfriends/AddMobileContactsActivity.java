/*
 * Shows the phone's contacts that match app users and lets the user send a card to one of them or
 * to all at once. initData builds the presenter and the adapter, then asks for contact permission.
 * Once permission is held, the presenter reads the contacts and calls back setMobileMatchInfo,
 * which asks for matches. The matches arrive in showInfo, which fills the lists behind the screen.
 * Contacts left unmatched are handed to InviteMobileContactsActivity through the top bar's right
 * button. While matching runs, a timer and a handler update a loading dialog, and dismiss tears
 * both down.
 */
package cn.meldetro.app.main.contacts.addfriends;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtBatchAddFriend;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the view in MobileContactsContract, as the click listener for the bottom button and as
 * the EasyPermissions callback target. Presenter callbacks post their UI work through
 * runOnUiThread, so they may be called from any thread.
 */
public class AddMobileContactsActivity extends MCBaseActivity implements View.OnClickListener, MobileContactsContract.AddView, EasyPermissions.PermissionCallbacks {
    private CommonTopView commonTopView;
    private TextView mBottom;
    private EmptyView mEmpty;
    private RecyclerView recyclerView;
    private MobileContactsAdapter adapter;
    private MobileContactsContract.Presenter mPresenter;
    /**
     * Every local contact keyed by mobile number. showInfo removes each matched entry, so what
     * stays are the contacts with no match, which rightBtnClick passes on for inviting.
     */
    private HashMap<String, ModRecommendedFriend> inviteFriends = new HashMap<>();
    /**
     * Every matched contact in display order. addOrInviteFriendSuccess reads it at adapter
     * position minus one, so its order must stay in step with the adapter.
     */
    private List<ModRecommendedFriend> addFriendsList = new ArrayList<>();
    /**
     * Matched contacts whose relation status is not "01". Its size decides the bottom button's
     * text and background, and the batch send uses it as its list.
     */
    private List<ModRecommendedFriend> mayAddFriendList = new ArrayList<>();
    /**
     * Adapter position of the last single send tap, read back when that send's result arrives.
     */
    private int mPosition = 0;
    /**
     * Set by showProgressDialog() and cleared by each result callback, so sendCard ignores taps
     * while a request is in flight.
     */
    private boolean isSending = false;

    /**
     * Passed as given to permissionUtil.checkPermission before contacts are read.
     */
    private int[] codes = {3, 4};
    /**
     * Local relation found by the tapped contact's phone at tap time, checked again once the send
     * succeeds.
     */
    private ModCardRelation modCardRelation;
    private AlertDialog mAlertDialog;
    /**
     * Percentage shown in the matching dialog, raised by timerTask.
     */
    private int loading = 0;
    /**
     * Usable for one run only: dismiss cancels it and sets it to null, and the handler then stops
     * redrawing the dialog.
     */
    Timer timer = new Timer();
    private CommonAlertDialog commonAlertDialog;

    public static void gotoAddFriendsActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AddMobileContactsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_contacts_layout);
    }

    @Override
    public void initViews() {
        commonTopView = findViewById(R.id.mobile_contacts_topView);
        mBottom = findViewById(R.id.mobile_contacts_bottom);
        mEmpty = findViewById(R.id.no_result);
        recyclerView = findViewById(R.id.mobile_contacts_recyclerView);
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setVisibility(View.GONE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        mPresenter = new MobileContactPresenter(this);
        commonTopView.setGoBackVisible(true);
        commonTopView.setTitle(R.string.my_phone_contacts);
        mBottom.setText(R.string.add_all_person);
        mBottom.setOnClickListener(this);
        adapter = new MobileContactsAdapter(this, MobileContactsAdapter.TYPE_ADD_FRIENDS);
        recyclerView.setAdapter(adapter);
        adapter.setOnClick(new MobileContactsAdapter.onClick() {
            @Override
            public void sendCard(ModRecommendedFriend friend, int position) {
                // Drops the tap while a send is pending or the network check fails, so only one
                // single send is outstanding at a time.
                if (!isSending && UsefulApi.checkNetworkState(AddMobileContactsActivity.this)) {
                    mPosition = position;
                    // Looked up before the request so the success path can delete a local relation
                    // with status "01" or "03" for this phone.
                    modCardRelation = mcApp.localDB.getCardRelationByPhone(friend.mobile);
                    mPresenter.addOrInviteFriend(AddMobileContactsActivity.this, friend, "04");
                }
            }

            @Override
            public void inviteFriend(ModRecommendedFriend friend, int position) {

            }
        });
        // Starts the chain of reading contacts, then setMobileMatchInfo, then showInfo.
        requestPermission();
    }

    private void requestPermission() {
        // Below Android M, permissions granted at install suffice, so contacts are read straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] readContactPermission = {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS
            };
            if (EasyPermissions.hasPermissions(this, readContactPermission)) {
                mPresenter.getMobileContactInfos(mcApp);
            } else {
                // Uses request code 1. EasyPermissions then reports back through
                // onPermissionsGranted or onPermissionsDenied.
                EasyPermissions.requestPermissions(this, "需要读取您的通讯录，用于匹配及推荐朋友",
                        1, readContactPermission);
            }
        } else {
            mPresenter.getMobileContactInfos(mcApp);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Contacts are read only if permissionUtil also reports the codes as granted. Otherwise
        // the screen stays as it is.
        if (permissionUtil.checkPermission(mcApp, codes)) {
            mPresenter.getMobileContactInfos(mcApp);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a permanent denial a dialog from permissionUtil is shown. A plain denial shows the
        // empty view and a toast instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            permissionUtil.showPermanentlyDialog(this, "需要通讯录权限，否则无法进行匹配及推荐朋友");
        } else {
            mEmpty.setVisibility(recyclerView, null, R.string.no_match_mobile_contacts, R.drawable.kong_pic, null, false);
            showShortToast("读取联系人失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 16061 rechecks permission the same way. If the check fails,
        // it falls back to the empty view and toast.
        if (requestCode == 16061) {
            if (permissionUtil.checkPermission(mcApp, codes)) {
                mPresenter.getMobileContactInfos(mcApp);
            } else {
                mEmpty.setVisibility(recyclerView, null, R.string.no_match_mobile_contacts, R.drawable.kong_pic, null, false);
                showShortToast("读取联系人失败");
            }
        }
    }

    @Override
    public void setPresenter(MobileContactsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setMobileMatchInfo(HashMap<String, ModRecommendedFriend> map, List<String> phones) {
        // Replaces the map outright, so the later showInfo and rightBtnClick work on this latest
        // contact read.
        inviteFriends = map;
        if (phones.size() > 0) {
            // Only the first 1000 numbers are sent for matching. With 1500 contacts, the last 500
            // are never matched, so they stay in inviteFriends and reach the invite screen.
            if (phones.size() > 1000) {
                mPresenter.getMobileMatchInfo(mcApp, phones.subList(0, 1000));
            } else {
                mPresenter.getMobileMatchInfo(mcApp, phones);
            }
        } else {
            // With no phone numbers there is nothing to match, so the loading dialog is closed and
            // the empty view shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    mEmpty.setVisibility(recyclerView, null, R.string.no_match_mobile_contacts, R.drawable.kong_pic, null, false);
                }
            });

        }
    }

    @Override
    public void readContactEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                mEmpty.setVisibility(recyclerView, null, R.string.no_match_mobile_contacts, R.drawable.kong_pic, null, false);
            }
        });

    }

    @Override
    public void showInfo(List<ModRecommendedFriend> list) {
        for (ModRecommendedFriend friend : list) {
            // Each returned friend is expected to carry a mobile that was sent, so the map
            // supplies the local contact name and the relation status that the match result lacks.
            ModRecommendedFriend modRecommendedFriend = inviteFriends.get(friend.mobile);
            friend.name = modRecommendedFriend.name;
            friend._relationstatus = modRecommendedFriend._relationstatus;
            if (!friend._relationstatus.equals("01")) {
                mayAddFriendList.add(friend);
            }
            addFriendsList.add(friend);
            // Removing the matched entry leaves only unmatched contacts in the map for the invite
            // step.
            inviteFriends.remove(friend.mobile);
        }
        // The lists are filled before this runnable is posted, so the adapter receives the
        // complete list in a single setData call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmpty.setVisibility(View.GONE);
                mBottom.setVisibility(View.VISIBLE);
                adapter.setTitleNum(addFriendsList.size());
                adapter.setData(addFriendsList);
                recyclerView.setVisibility(View.VISIBLE);

                // The right-hand title appears only when some contacts are left to invite. Tapping
                // it runs rightBtnClick.
                if (inviteFriends.size() > 0) {
                    // 剩余联系人可在下一步邀请
                    commonTopView.setRightTitle(R.string.next);
                }
                // A blue button means at least one contact can still be added. A grey button means
                // every match already has status "01".
                if (mayAddFriendList.size() > 0) {
                    mBottom.setText(R.string.add_all_person);
                    mBottom.setBackgroundResource(R.drawable.common_blue_button_selector);
                } else {
                    mBottom.setText(R.string.already_send_all_person);
                    mBottom.setBackgroundResource(R.drawable.add_friend_button_grey_bg);

                }
            }
        });

    }

    @Override
    public void addOrInviteFriendSuccess(RtCardRelation rt, int flag, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag and the progress first leaves the screen usable whichever
                // branch follows.
                isSending = false;
                closeLoadingProgress();
                if (rt != null) {
                    // Success needs result 0 and at least one returned relation. Any other shape
                    // falls through to an error dialog.
                    if ((rt.result == 0 && rt.friends != null && rt.friends.length > 0)) {
                        // A local relation for this phone with status "03" or "01" is deleted, and
                        // result code 1235 is set for the calling screen.
                        if (modCardRelation != null && (modCardRelation.status.equals("03") || modCardRelation.status.equals("01"))) {
                            mcApp.localDB.uiDeleteCardRelation(modCardRelation);
                            setResult(1235);
                        }
                        showShortToast(R.string.send_success);
                        // Only the first returned relation is used, because a single phone match
                        // yields one relation.
                        ModCardRelation cardRelation = rt.friends[0]; // 手机匹配只更新一个对象
                        mcApp.localDB.safePutOne_without_sync(cardRelation);
                        //更新本地好友信息
                        ModRecommendedFriend friend = addFriendsList.get(mPosition - 1);
                        mayAddFriendList.remove(friend);
                        if (friend != null) {
                            // A numeric userid above zero, such as "123", is stored as a
                            // ModPersonal. An empty id or "0" stores the recommended friend record
                            // itself.
                            if (!TextUtils.isEmpty(friend.userid) && Double.valueOf(friend.userid) > 0) {
                                ModPersonal modPersonal = ModPersonal.setModRecommendedFriend(friend);
                                mcApp.localDB.safePutOne_without_sync(modPersonal);
                            } else {
                                mcApp.localDB.safePutOne_without_sync(friend);
                            }
                            // The row takes the status from the server's relation, and the friend
                            // was already removed from mayAddFriendList above. Both the row and
                            // the button then show the send.
                            friend._relationstatus = cardRelation.status;
                            adapter.updateItemDate(friend, mPosition);
                        }
                        if (mayAddFriendList.size() > 0) {
                            mBottom.setText(R.string.add_all_person);
                            mBottom.setBackgroundResource(R.drawable.common_blue_button_selector);
                        } else {
                            mBottom.setText(R.string.already_send_all_person);
                            mBottom.setBackgroundResource(R.drawable.add_friend_button_grey_bg);
                        }
                    } else if (rt.result == 1 && !TextUtils.isEmpty(rt.errinfo)) {
                        if (rt.errcode.equals("105")) {
                            showErrorDialog(getResources().getString(R.string.has_been_handed_out));
                        } else if (rt.errcode.equals("106")) {
                            showErrorDialog(getResources().getString(R.string.has_been_exchanged));
                        } else {
                            showErrorDialog(rt.errinfo);
                        }
                    } else {
                        showErrorDialog(getResources().getString(R.string.send_fail));
                    }
                } else {
                    showErrorDialog(getResources().getString(R.string.send_fail));
                }

            }

        });

    }

    @Override
    public void addOrInviteFriendsSuccess(RtBatchAddFriend result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSending = false;
                closeLoadingProgress();
                // After a batch success every matched row is marked "01" and mayAddFriendList is
                // emptied. Later taps on the bottom button fail its size check and do nothing.
                if (result != null && result.result == 0) {
                    showShortToast(R.string.handed_out);
                    for (ModRecommendedFriend friend : addFriendsList) {
                        friend._relationstatus = "01";
                    }
                    adapter.setData(addFriendsList);
                    mayAddFriendList.clear();
                    mBottom.setText("已全部发送");
                    mBottom.setBackgroundResource(R.drawable.add_friend_button_grey_bg);
                } else {
                    showShortToast(getResources().getString(R.string.send_fail));
                }
            }

        });

    }

    @Override
    public void LoadingEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown when nothing matched. The "next" title is still set so the user can move
                // on to inviting every contact.
                isSending = false;
                commonTopView.setRightTitle(R.string.next);
                mEmpty.setVisibility(recyclerView, null, R.string.import_no_match_contacts, R.drawable.kong_pic, null, false);
            }
        });
    }

    @Override
    public void sendFailed(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSending = false;
                closeLoadingProgress();
                if (!TextUtils.isEmpty(content)) {
                    // "01" asks the user to check the other person's number, and "02" opens
                    // LoginActivity. Otherwise, content equal to the improve_personal_mobile
                    // string shows the dialog that leads to the profile editor.
                    if (content.equals("01")) {
                        showErrorDialog("请核实对方手机号");
                    } else if (content.equals("02")) {
                        Intent intent = new Intent(AddMobileContactsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (content.equals(getResources().getString(R.string.improve_personal_mobile))) {
                        showErrorDialog(getResources().getString(R.string.improve_personal_mobile));
                    }
                }
            }
        });
    }

    @Override
    public void failedToReadContact() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                mEmpty.setVisibility(recyclerView, null, R.string.no_match_mobile_contacts, R.drawable.kong_pic, null, false);
                showShortToast("读取联系人失败");
            }
        });
    }

    @Override
    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks a send as pending until one of the result callbacks clears the flag.
                isSending = true;
                showLoadingProgressDialog(getResources().getString(R.string.sending_card));
            }
        });
    }

    @Override
    public void closeLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public void showLoadingProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The first tick runs at once and the rest every 800 ms. Scheduling is skipped
                    // while the activity is finishing.
                    timer.schedule(timerTask, 0, 800);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer and closes both dialogs so nothing outlives the activity.
        dismiss();
    }

    @Override
    protected void rightBtnClick() {
        // Copies the unmatched contacts left in inviteFriends into a new list for the invite
        // screen.
        InviteMobileContactsActivity.gotoInviteFriendsActivity(this, new ArrayList<>(inviteFriends.values()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_contacts_bottom:
                // Needs at least one addable contact and a working network. With no personal info,
                // the error dialog that leads to the profile editor is shown instead.
                if (mayAddFriendList.size() > 0 && UsefulApi.checkNetworkState(this)) {
                    if (InfoUtil.hasInfo(mcApp)) {
                        mPresenter.addOrInviteFriends(mcApp, mayAddFriendList, "04");
                    } else {
                        showErrorDialog(getResources().getString(R.string.no_personal_info));
                    }
                }
                break;
            default:
                break;
        }

    }

    public void showErrorDialog(String errorMessage) {
        // Returns early so no dialog is built for an activity that is closing.
        if (isFinishing()) {
            return;
        }
        // The dialog type is chosen by matching the message text, so callers must pass the exact
        // resource strings to get the profile-editor dialogs. Any other text gets a plain OK
        // dialog.
        if (errorMessage.equals(getResources().getString(R.string.no_personal_info))) {
            showDialog(null, errorMessage, R.string.common_text_cancel, R.string.go_to_edit_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    // Opens the profile editor with 1010. onActivityResult here only acts on
                    // 16061, so nothing is done when it returns.
                    EditMyCenterActivity.goMyCenterActivity(AddMobileContactsActivity.this, 1010);
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else if (errorMessage.equals(getResources().getString(R.string.improve_personal_mobile))) {
            showDialog(null, errorMessage, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    EditMyCenterActivity.goMyCenterActivity(AddMobileContactsActivity.this, 0);
                }
            });
        } else {
            showDialog(null, errorMessage, R.string.common_text_ok, null);
        }

    }

    public void showProgressDialog(Context context, String message) {
        // An empty or null message falls back to the default loading text.
        if (TextUtils.isEmpty(message)) message = "加载中...";
        // The dialog is built once and kept. Later calls only update its text and show it again if
        // it was hidden.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(context, R.style.CustomProgressDialog).create();
            View view = LayoutInflater.from(context).inflate(R.layout.add_mobile_match_dialog_layout, null);
            TextView messageTextView = view.findViewById(R.id.tvTip);
            messageTextView.setText(message);

            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.setView(view);

            mAlertDialog.show();
        } else {
            TextView messageTextView = mAlertDialog.findViewById(R.id.tvTip);
            messageTextView.setText(message);
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }
        // The key listener is set again on every call, so the reused dialog keeps back-key
        // handling.
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back while matching asks whether to leave. The positive action closes the
                    // question and keeps matching, and the negative action finishes the activity.
                    // The dialog is kept so dismiss can close it.
                    commonAlertDialog = showDialog(null, R.string.leave_message, R.string.leave_text, R.string.go_on_match, new CommonAlertDialog.OnDoubleButtonClickListener() {

                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            finish();
                        }
                    });
                    // Consuming back stops the dialog from being cancelled directly by the key.
                    return true;
                }
                return false;
            }
        });

    }

    public void dismiss() {
        // Called on empty results, read failure, closeLoadingProgressDialog and onDestroy. It
        // closes whichever dialogs are present.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (commonAlertDialog != null && commonAlertDialog.isShowing()) {
            commonAlertDialog.dismiss();
        }
        // Both timer and task are cancelled and set to null, so a repeat call skips this block.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Redraws only while the timer is alive, so a tick message delivered after dismiss
            // cannot reopen the dialog.
            if (msg.what == 1) {
                if (timer != null) {
                    // With loading at 30, the formatted data_matching string receives "30%".
                    showProgressDialog(AddMobileContactsActivity.this, String.format(getString(R.string.data_matching), String.valueOf(loading) + "%"));
                }
            }
            super.handleMessage(msg);
        }
    };

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Steps from 10 at the first tick to 90 at the ninth, about 6.4 s in. Later ticks send
            // nothing, so the dialog stays at 90% until dismissed.
            if (loading < 90) {
                loading = loading + 10;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        }
    };

    @Override
    protected ViewModel initViewModel() {
        // Gives the base class no ViewModel. This screen keeps its state in fields and works
        // through the presenter.
        return null;
    }
}
