/*
 * Shows the phone contacts passed in by the caller that can still be invited and lets the user
 * invite one row or all eligible rows at once. initData sorts each passed contact by the local
 * card relation for its phone number, which gives the displayed list and the smaller list of
 * contacts that can be invited. Row taps and the bottom button go through MobileContactPresenter
 * with hand type "05". The presenter reports back through the InviteView callbacks, which update
 * the rows, the bottom button and the isSending flag. Those callbacks re-post their work with
 * runOnUiThread.
 */
package cn.meldetro.app.main.contacts.addfriends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 仅保留邀请好友界面的联系人
 */
public class InviteMobileContactsActivity extends MCBaseActivity implements MobileContactsContract.InviteView,View.OnClickListener {

    /**
     * Created in initData; the presenter's constructor also passes itself back through
     * setPresenter, so both assignments end with the same instance.
     */
    private MobileContactsContract.Presenter mPresenter;

    private CommonTopView commonTopView;
    private TextView mBottom;
    private RecyclerView recyclerView;
    private MobileContactsAdapter adapter;
    /**
     * Local relation looked up when a single row is tapped, kept so the success callback can
     * delete it afterwards.
     */
    private ModCardRelation modCardRelation;

    /**
     * Contacts received in the intent; replaced by the extra when it is present, otherwise left as
     * an empty list.
     */
    private List<ModRecommendedFriend> inviteFriendsList = new ArrayList<>();
    /**
     * Rows handed to the adapter: every passed contact except those whose local relation has
     * status "05".
     */
    private List<ModRecommendedFriend> inviteFriendshowList = new ArrayList<>();
    /**
     * Subset of the shown rows that the bottom button invites in one batch; whether it is empty
     * decides the button's text and colour.
     */
    private List<ModRecommendedFriend> mayInviteFriendsList = new ArrayList<>();

    /**
     * Adapter position of the last tapped row; the matching entry of inviteFriendshowList sits one
     * index lower.
     */
    private int mPosition=0;


    /**
     * Set when the presenter shows the progress dialog and cleared by every result callback; while
     * it is set, row taps are ignored.
     */
    private boolean isSending = false;

    /**
     * Starts this screen with the given contacts stored under the "inviteList" extra.
     */
    public static void gotoInviteFriendsActivity(Activity activity , ArrayList<ModRecommendedFriend> inviteFriendList){

        Intent intent = new Intent();
        // The key must match the one read in initData, or the screen opens with an empty list.
        intent.putParcelableArrayListExtra("inviteList",inviteFriendList);
        intent.setClass(activity, InviteMobileContactsActivity.class);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_contacts_layout);

    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {

        commonTopView = (CommonTopView) findViewById(R.id.mobile_contacts_topView);
        mBottom = (TextView) findViewById(R.id.mobile_contacts_bottom);

        recyclerView = (RecyclerView) findViewById(R.id.mobile_contacts_recyclerView);
        // Draws a 0.33dp divider in colour split_eeefef between rows, passing 14 and 14 as the
        // divider's two insets.
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef),14,14));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Kept hidden until initData has filled the adapter.
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        // When the extra is missing, the default empty list stays and the sorting loop below runs
        // zero times.
        if (getIntent().getParcelableArrayListExtra("inviteList") != null) {
            inviteFriendsList = getIntent().getParcelableArrayListExtra("inviteList");
        }
        mPresenter = new MobileContactPresenter(this);

        commonTopView.setGoBackVisible(true);
        commonTopView.setTitle(R.string.invite_my_phone_contacts);
        mBottom.setOnClickListener(this);
        adapter = new MobileContactsAdapter(this,MobileContactsAdapter.TYPE_INVITE_FRIENDS);

        recyclerView.setAdapter(adapter);
        // Example: a contact with no local relation is shown and can be invited; a relation with
        // status "03" is shown with "03" and can also be invited.
        for (ModRecommendedFriend friend : inviteFriendsList){
            ModCardRelation cardRelation = mcApp.localDB.getCardRelationByPhone(friend.mobile);
            if (cardRelation == null) {

                inviteFriendshowList.add(friend);
                mayInviteFriendsList.add(friend);
            } else if(!cardRelation.status.equals("05")){

                if (cardRelation.status.equals("01")) {

                    // 按发送时间和角色决定显示为已邀请("01")还是可再次邀请("07")
                    if (DateUtils.CheckHandoutCardTime(cardRelation.createtime) || cardRelation.roletype.equals("02") || cardRelation.show.equals("07")) {
                        // Any one of the three checks is enough, so a relation with roletype "02"
                        // becomes "07" whatever its createtime.
                        friend._relationstatus = "07";
                        mayInviteFriendsList.add(friend);
                    } else {
                        friend._relationstatus = "01";
                    }

                } else {
                    // Any other status is copied onto the row unchanged, and the row stays
                    // eligible for the batch invite.
                    friend._relationstatus = cardRelation.status;
                    mayInviteFriendsList.add(friend);
                }
                inviteFriendshowList.add(friend);
            }
        }
        // The button is blue with the "invite all" text only while at least one contact is
        // eligible; otherwise it is grey with the "already invited all" text.
        if (mayInviteFriendsList.size() > 0) {
            mBottom.setText(R.string.invite_all_person);
            mBottom.setBackgroundResource(R.drawable.common_blue_button_selector);
        } else {

            mBottom.setText(R.string.already_invite_all_person);
            mBottom.setBackgroundResource(R.drawable.add_friend_button_grey_bg);
        }
        mBottom.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(inviteFriendshowList);

        // Header count equals all shown rows, including ones already marked "01".
        adapter.setTitleNum(inviteFriendshowList.size());

        adapter.setOnClick(new MobileContactsAdapter.onClick() {
            @Override
            public void sendCard(ModRecommendedFriend mRecommendedfriends, int position) {

            }

            @Override
            public void inviteFriend(ModRecommendedFriend mRecommendedfriends, int position) {
                // Drops the tap while a send is in progress or the network check fails; mPosition
                // and modCardRelation are left untouched in that case.
                if (isSending || !UsefulApi.checkNetworkState(InviteMobileContactsActivity.this))
                    return;
                mPosition = position;
                // Read again at tap time rather than reused from initData, so the success callback
                // sees the relation as it stands now.
                modCardRelation = mcApp.localDB.getCardRelationByPhone(mRecommendedfriends.mobile);
                // Hand type "05" makes the presenter route its callbacks to this InviteView.
                mPresenter.addOrInviteFriend(InviteMobileContactsActivity.this,mRecommendedfriends,"05");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mobile_contacts_bottom:
                // Does nothing when no contact is eligible or the network check fails. The send
                // starts only if InfoUtil reports personal info; otherwise the user is asked to
                // fill it in.
                if (mayInviteFriendsList.size() > 0 && UsefulApi.checkNetworkState(this)) {
                    if (InfoUtil.hasInfo(mcApp)) {
                        mPresenter.addOrInviteFriends(mcApp, mayInviteFriendsList, "05");
                    } else {
                        // showErrorDialog recognises this exact text and offers a button that
                        // opens the personal info editor.
                        showErrorDialog(this.getResources().getString(R.string.no_personal_info));
                    }
                }
                break;
        }
    }

    @Override
    public void setPresenter(MobileContactsContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void addOrInviteFriendSuccess(final RtCardRelation response, final int code, final String msg) {

        // The work is posted to the UI thread because it touches views, the adapter and the local
        // DB.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();
                isSending = false;
                if (response != null) {
                    if (response.result == 0 && response.friends != null && response.friends.length > 0) {
                        // When the previous local relation had status "03" or "01", it is deleted
                        // before the server's relation is stored, and result code 1235 is set for
                        // the activity that started this one.
                        if (modCardRelation != null  &&  (modCardRelation.status.equals("03") || modCardRelation.status.equals("01"))) {
                            mcApp.localDB.uiDeleteCardRelation(modCardRelation);
                            InviteMobileContactsActivity.this.setResult(1235);
                        }

                        showShortToast(R.string.already_invited);

                        // Only the first returned relation is stored and used for the row's new
                        // status. The success branch above requires friends to be non-empty.
                        ModCardRelation cardRelation = response.friends[0];
                        mcApp.localDB.safePutOne_without_sync(cardRelation);
                        // Example: a tap on adapter position 3 reads list index 2. That entry is
                        // then removed from the batch list, so a later "invite all" skips it.
                        ModRecommendedFriend recommendedFriend = inviteFriendshowList.get(mPosition - 1);
                        mayInviteFriendsList.remove(recommendedFriend);

                        if (recommendedFriend != null) {
                            // A userid that parses to a number above zero is stored as a
                            // ModPersonal; a missing or non-positive userid stores the contact
                            // record itself.
                            if (!TextUtils.isEmpty(recommendedFriend.userid) && Double.valueOf(recommendedFriend.userid) > 0) { // 已是自然人
                                ModPersonal personal = ModPersonal.setModRecommendedFriend(recommendedFriend);
                                mcApp.localDB.safePutOne_without_sync(personal);

                            } else {
                                mcApp.localDB.safePutOne_without_sync(recommendedFriend);
                            }
                            // The row takes the status of the relation the server returned and is
                            // redrawn at the tapped position.
                            recommendedFriend._relationstatus = cardRelation.status;
                            adapter.updateItemDate(recommendedFriend, mPosition);
                        }
                        // Recomputes the bottom button because the removal above may have emptied
                        // the batch list.
                        if (mayInviteFriendsList.size() > 0) {
                            mBottom.setText(R.string.invite_all_person);
                            mBottom.setBackgroundResource(R.drawable.common_blue_button_selector);
                        } else {
                            mBottom.setText(R.string.already_invite_all_person);
                            mBottom.setBackgroundResource(R.drawable.add_friend_button_grey_bg);
                        }

                    } else if (response.result == 1 && !TextUtils.isEmpty(response.errinfo)) {
                        if (response.errcode.equals("105")) {
                            showErrorDialog(getResources().getString(R.string.has_been_handed_out));
                        } else if (response.errcode.equals("106")) {
                            showErrorDialog(getResources().getString(R.string.has_been_exchanged));
                        } else {
                            showErrorDialog(response.errinfo);
                        }
                    }else {
                        showErrorDialog(getResources().getString(R.string.fail_invited));
                    }
                }else {
                    showErrorDialog(getResources().getString(R.string.fail_invited));
                }
            }
        });

    }

    @Override
    public void addOrInviteFriendsSuccess(RtBatchAddFriend response) {

        // Clears isSending before anything else so that a failed batch still allows new taps.
        runOnUiThread(()->{
            isSending = false;
            closeLoadingProgress();
            if (response != null && response.result == 0) {
                showShortToast(R.string.already_invited);
                // Every shown row, including ones that already had "01" or another status, is
                // marked "01" after a successful batch.
                Iterator<ModRecommendedFriend> iterator = inviteFriendshowList.iterator();
                while (iterator.hasNext()){
                    ModRecommendedFriend recommendedFriend = iterator.next();
                    recommendedFriend._relationstatus="01";
                }
                // With the batch list emptied, the button switches to the grey "already invited
                // all" state.
                mayInviteFriendsList.clear();
                adapter.setData(inviteFriendshowList);
                mBottom.setText(R.string.already_invite_all_person);
                mBottom.setBackgroundResource(R.drawable.add_friend_button_grey_bg);

            } else {
                // A null response and a non-zero result both show the same failure toast, and the
                // rows are left unchanged.
                showShortToast(this.getResources().getString(R.string.fail_invited));
            }
        });

    }

    @Override
    public void showProgressDialog() {
        // The presenter calls this before a send starts; isSending stays set until a result or
        // failure callback clears it.
        isSending = true;
        showLoadingProgressDialog(getString(R.string.sending_card));
    }

    public void showErrorDialog(String errorMessage){
        // No dialog is shown once the activity is finishing.
        if(this.isFinishing())
            return;
        // The dialog type is chosen by comparing the message text with resource strings, so
        // callers must pass those exact strings to get the edit buttons.
        if (errorMessage.equals(getResources().getString(R.string.no_personal_info))) {
            showDialog(null, errorMessage, R.string.common_text_cancel, R.string.go_to_edit_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog commonAlertDialog) {
                    // Opens the personal info editor with request code 1010; the single-button
                    // branch below uses 0.
                    EditMyCenterActivity.goMyCenterActivity(InviteMobileContactsActivity.this, 1010);
                }

                @Override
                public void onNegative(CommonAlertDialog commonAlertDialog) {
                    commonAlertDialog.dismiss();
                }
            });
        } else if (errorMessage.equals(getResources().getString(R.string.improve_personal_mobile))) {
            showDialog(null, errorMessage, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog commonAlertDialog) {
                    EditMyCenterActivity.goMyCenterActivity(InviteMobileContactsActivity.this, 0);
                }
            });
        } else {
            // Any other message gets a plain OK dialog with no click listener.
            showDialog(null, errorMessage, R.string.common_text_ok, null);
        }
    }

    @Override
    public void sendFailed(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is closed and the flag cleared even when the content matches
                // none of the cases below.
                isSending = false;
                closeLoadingProgress();
                if(!TextUtils.isEmpty(content)){
                    // "01" asks the user to check the other person's phone number, and "02" opens
                    // the login screen. The improve-mobile text shows the dialog that leads to the
                    // editor.
                    if(content.equals("01")){
                        showErrorDialog("请核实对方手机号");
                    }else if(content.equals("02")){
                        Intent intent = new Intent(InviteMobileContactsActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if (content.equals(getResources().getString(R.string.improve_personal_mobile))){
                        showErrorDialog(InviteMobileContactsActivity.this.getResources().getString(R.string.improve_personal_mobile));
                    }
                }
            }
        });
    }
}
