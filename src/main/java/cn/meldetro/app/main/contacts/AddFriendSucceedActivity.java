/*
 * Shows the screen reached after a card has been sent to a number, and lists recommended contacts
 * below it. initData reads the "mobile" extra and starts a chain of three requests. getShareStatus
 * resolves the share status, falling back to the saved user value. getRecommendMobile then filters
 * the candidate numbers into mobiles, and getRecommendInfo fetches details for the first batch.
 * mobiles acts as a pending queue: with share status 0 each successful batch is removed, so
 * onLoadMore pages through the rest; with any other status only the first three are fetched and
 * paging is refused. Row actions go through ExchangeCardsTool, and doBack and doFail report the
 * outcome.
 */
package cn.meldetro.app.main.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.contacts.adapter.RecommendContactsAdapter;
import cn.meldetro.app.simple.ActivityPrivacy;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtCardRelation;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.models.RtRecommendedFriend;
import cn.meldetro.ctrl.models.RtRecommendedShip;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.RecyclerViewWithLoad;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendSucceedActivity extends MCBaseActivity implements View.OnClickListener, PullListener {

    /**
     * Request code passed to ActivityPrivacy and matched in onActivityResult to reload the list.
     */
    public static final int GOTO_ACTIVITY_PRIVACY = 1001;

    private RecyclerViewWithLoad recommendContactsLV;//推荐人脉列表
    private RecommendContactsAdapter contactsAdapter;
    private TextView emptyHint;
    private LinearLayout recommendLL;

    private CommonTopView topView;

    /**
     * Read by getRecommendInfo to choose the batch size (10 or 3) and the adapter mode, and by
     * onLoadMore to decide whether paging is allowed.
     */
    private int sharestatus = 0;//共享状态，0 表示已同意共享
    /**
     * Overwritten in initData from the "mobile" extra; recommendations equal to this number are
     * filtered out.
     */
    private String mobile = "";
    /**
     * Accumulates results across batches; the adapter is always handed this same list instance.
     */
    private List<ModRecommendedFriend> recommendedFriends = new ArrayList<>();
    /**
     * Pending candidate numbers; filled by getRecommendMobile and consumed from the front by
     * getRecommendInfo.
     */
    private List<String> mobiles = new ArrayList<>();
    /**
     * Set before each detail request and cleared in its callback, so onLoadMore cannot start an
     * overlapping batch.
     */
    private boolean isLoadingMore = false;

    /**
     * The extra key "mobile" must match the one read in initData.
     */
    public static void gotoAddFriendSucceedActivity(MCBaseActivity oldActivity, String mobile) {
        Intent intent = new Intent();
        intent.putExtra("mobile", mobile);
        intent.setClass(oldActivity, AddFriendSucceedActivity.class);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_succeed_main);
    }

    @Override
    public void initViews() {
        setTopView();

        recommendContactsLV = findViewById(R.id.add_friend_recommend_contacts_lv);
        recommendContactsLV.setLoadMoreListener(this);
        emptyHint = findViewById(R.id.empty_hint);
        emptyHint.setOnClickListener(this);
        recommendLL = findViewById(R.id.recommend_ll);

        // getShareStatus calls contactsAdapter.setLoadState, so the adapter created here must
        // exist before that chain starts.
        setContactsAdapter();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");

        getShareStatus();
    }

    public void setTopView() {
        topView = findViewById(R.id.add_friend_succeed_topview);
        topView.setGoBackVisible(true);
        topView.setTitle("发送成功");
        topView.getRightTextButton().setVisibility(View.VISIBLE);
        topView.getRightTextButton().setText("完成");
    }

    @Override
    protected void rightBtnClick() {
        finish();
    }

    public void getShareStatus() {
        contactsAdapter.setLoadState(-1);
        // Either branch of the callback continues to getRecommendMobile, so a failed status
        // request still loads recommendations using the saved value.
        mcApp.httpUtil.getInfoRecord("", "", 4, new SameExecute.HttpBack<RtInfoRecord>() {
            @Override
            public void onHttpBack(RtInfoRecord rt, int resultCode, String errorMessage) {
                //获取共享状态，失败时使用本地保存的值
                if (rt != null && rt.result == 0 && rt.share != null) {
                    XmlHolder.getUser().sharestatus = rt.share.sharestatus;
                    // Persisting the fresh status means a later failed request falls back to this
                    // value rather than an older one.
                    PreferencesManager.putEx(mcApp, XmlHolder.getUser());
                    sharestatus = rt.share.sharestatus;
                } else {
                    sharestatus = XmlHolder.getUser().sharestatus;
                }
                getRecommendMobile();
            }
        });
    }

    public void getRecommendMobile() {
        mcApp.httpUtil.getRecommendContactsMobile("3", mobile, new SameExecute.HttpBack<RtRecommendedShip>() {
            @Override
            public void onHttpBack(final RtRecommendedShip rt, int resultCode, String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rt != null && rt.result == 0) {

                                    // The server count is saved before hidestatus is checked, so
                                    // it is stored even when the section is hidden.
                                    XmlHolder.getOther().addFriendNum = rt.num;
                                    PreferencesManager.putEx(mcApp, XmlHolder.getOther());

                                    // hidestatus 1 hides the whole section and no detail request
                                    // is made.
                                    if (rt.hidestatus == 1) {
                                        recommendLL.setVisibility(View.GONE);
                                    } else {
                                        recommendLL.setVisibility(View.VISIBLE);

                                        if (rt.mobile != null && rt.mobile.length > 0) {
                                            // The cap is checked before adding, so at most 41
                                            // numbers are queued: after the 41st add count is 41
                                            // and the next pass breaks.
                                            int count = 0;
                                            for (int i = 0; i < rt.mobile.length; i++) {
                                                if (count > 40) break;
                                                ModCardRelation m = mcApp.localDB.getCardRelationByPhone(rt.mobile[i]);
                                                String mobileNum = PhoneUtil.formatPhoneNum(rt.mobile[i].replace("-", "").trim());
                                                // Skips numbers whose local relation has status "05"
                                                // and the number just sent to; the comparison uses
                                                // the formatted number, while the raw entry is what
                                                // gets queued.
                                                if ((m == null || !m.status.equals("05")) && !mobile.equals(mobileNum)) {
                                                    mobiles.add(rt.mobile[i]);
                                                    count++;
                                                }
                                            }
                                            // If every number was filtered out, mobiles is empty
                                            // and the request is made with an empty list.
                                            getRecommendInfo(mobiles);
                                        } else {
                                            showEmptyPage(true, getResources().getString(R.string.none_of_recommend_contacts));
                                        }
                                    }
                                } else {
                                    showEmptyPage(true, getResources().getString(R.string.none_of_recommend_contacts));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends the head of the queue, then merges the reply into recommendedFriends and sets the
     * adapter state from the outcome.
     */
    public void getRecommendInfo(List<String> mobiles) {
        isLoadingMore = true;

        List<String> mobilesTemp;

        if (sharestatus == 0) {
            // subList is a view of the head of the queue: with 25 numbers this sends the first 10,
            // with 2 numbers both.
            mobilesTemp = mobiles.subList(0, mobiles.size() <= 10 ? mobiles.size() : 10);
        } else {
            mobilesTemp = mobiles.subList(0, mobiles.size() <= 3 ? mobiles.size() : 3);
        }

        // The batch size is captured now so that the callback knows how many entries to drop from
        // the queue.
        int num = mobilesTemp.size();

        mcApp.httpUtil.getRecommendContactsByMobile(mobilesTemp, new SameExecute.HttpBack<RtRecommendedFriend>() {
            @Override
            public void onHttpBack(final RtRecommendedFriend rt, int resultCode, String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingMore = false;

                        if (rt != null && rt.result == 0) {
                            if (rt.list != null && rt.list.length > 0) {

                                if (sharestatus == 0) {
                                    // Removes indices num-1 down to 0, so each index stays valid
                                    // as the list shrinks (num 10 removes 9, 8, … 0); the breaks
                                    // stop early if the list is already shorter. The queue is
                                    // trimmed only at status 0, so at other statuses the numbers
                                    // stay for onActivityResult to reuse.
                                    for (int i = num - 1; i >= 0; i--) {
                                        if (mobiles.size() <= 0) break;
                                        if (mobiles.size() <= i) break;
                                        mobiles.remove(i);
                                    }
                                }

                                for (ModRecommendedFriend recommendedFriend : rt.list) {
                                    if (recommendedFriend != null) {
                                        ModCardRelation mcr = mcApp.localDB.getCardRelationByPhone(recommendedFriend.mobile);
                                        // Drops entries whose local relation is "05". For status
                                        // "01" with roletype "01", _relationstatus is blanked when
                                        // CheckHandoutCardTime returns true and copied from the
                                        // relation otherwise.
                                        if (mcr == null || !mcr.status.equals("05")) {
                                            if (mcr != null && mcr.status.equals("01") && mcr.roletype.equals("01")) {
                                                if (DateUtils.CheckHandoutCardTime(mcr.createtime)) {
                                                    recommendedFriend._relationstatus = "";
                                                } else {
                                                    recommendedFriend._relationstatus = mcr.status;
                                                }
                                            }

                                            recommendedFriends.add(recommendedFriend);
                                        }
                                    }
                                }

                                // The adapter mode follows the share status: 0 at status 0, -4
                                // otherwise.
                                if (sharestatus == 0) {
                                    contactsAdapter.setDatas(recommendedFriends, 0);
                                } else {
                                    contactsAdapter.setDatas(recommendedFriends, -4);
                                }
                                showEmptyPage(false, "");
                            } else {
                                // An empty reply sets load state 0 and shows the empty page, even
                                // if earlier batches had already filled the list.
                                contactsAdapter.setLoadState(0);
                                showEmptyPage(true, getResources().getString(R.string.none_of_recommend_contacts));
                            }
                        } else {
                            // On failure, items already shown stay visible with load state -2;
                            // with nothing shown, the fail_loading text appears, and onClick
                            // treats that text as a retry trigger.
                            if (recommendedFriends.size() > 0) {
                                contactsAdapter.setLoadState(-2);
                            } else {
                                contactsAdapter.setLoadState(0);
                                showEmptyPage(true, getResources().getString(R.string.fail_loading));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The adapter and layout manager are created only once, but the click listener is set again on
     * every call.
     */
    public void setContactsAdapter() {
        showEmptyPage(false, "");
        if (contactsAdapter == null) {
            contactsAdapter = new RecommendContactsAdapter(this);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            recommendContactsLV.setLayoutManager(llm);
            recommendContactsLV.setAdapter(contactsAdapter);
        }

        contactsAdapter.setOnClick(new RecommendContactsAdapter.onClick() {
            @Override
            public void sendCard(ModRecommendedFriend friend) {
                // From 3 takes the default branch in ExchangeCardsTool.doSend, so friend.mobile is
                // the target and the null card becomes a card with an empty cid.
                ExchangeCardsTool.sendOutCards(AddFriendSucceedActivity.this, 3, "03", null, friend.mobile, "", new ExchangeCardsTool.BackListener() {
                    @Override
                    public void doHttpBack(Object responseInfo, int code, String fail_data) {
                        doBack(friend, (RtCardRelation) responseInfo);
                    }

                    @Override
                    public void doFailBack(String exception) {
                        doFail(exception);
                    }

                    @Override
                    public void doSuccessBack() {
                        // Called once the user confirms in the popup, before the request goes out;
                        // doBack closes this progress dialog.
                        showLoadingProgressDialog("发送中");
                    }
                });
            }

            @Override
            public void openPrivacy() {
                ActivityPrivacy.gotoActivityPrivacy(AddFriendSucceedActivity.this, GOTO_ACTIVITY_PRIVACY);
            }
        });
    }

    public void showEmptyPage(boolean state, String hintTxt) {
        if (state) {
            emptyHint.setVisibility(View.VISIBLE);
            emptyHint.setText(hintTxt);
            recommendContactsLV.setVisibility(View.GONE);
        } else {
            emptyHint.setVisibility(View.GONE);
            recommendContactsLV.setVisibility(View.VISIBLE);
        }
    }

    public void doBack(final ModRecommendedFriend friend, final RtCardRelation rt) {
        // Switches to the UI thread because the result updates dialogs and the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingProgress();

                if (rt != null) {
                    if (rt.result == 0 && rt.friends != null && rt.friends.length > 0) {

                        // A successful send increments the saved friend counter that
                        // getRecommendMobile otherwise sets from the server.
                        XmlHolder.getOther().addFriendNum++;
                        PreferencesManager.putEx(mcApp, XmlHolder.getOther());

                        // Only the first returned relation is used; it is stored locally so later
                        // getCardRelationByPhone lookups see it.
                        ModCardRelation moc = rt.friends[0];
                        if (moc != null) {
                            friend._relationstatus = moc.status;
                        }
                        mcApp.localDB.safePutOne_without_sync(moc);
                        // friend is the same instance held in recommendedFriends, so redrawing the
                        // list shows its updated _relationstatus.
                        contactsAdapter.setDatas(recommendedFriends);
                    } else if (rt.result == 1 && !TextUtils.isEmpty(rt.errinfo)) {
                        // A server message equal to no_personal_info gets the two-button dialog;
                        // error codes "105" and "106" map to local strings, and any other message
                        // is shown as sent.
                        if (rt.errinfo.equals(getResources().getString(R.string.no_personal_info))) {
                            noneOfPersonalInfo(getResources().getString(R.string.no_personal_info));
                        } else if (rt.errcode.equals("105")) {
                            doFail(getResources().getString(R.string.has_been_handed_out));
                        } else if (rt.errcode.equals("106")) {
                            doFail(getResources().getString(R.string.has_been_exchanged));
                        } else {
                            doFail(rt.errinfo);
                        }

                    } else {
                        doFail(getResources().getString(R.string.send_fail));
                    }

                } else {
                    doFail(getResources().getString(R.string.send_fail));
                }
            }
        });
    }

    /**
     * Only the improve_personal_mobile text gets a button that opens the edit screen with argument
     * 0; any other text gets a plain single-button dialog.
     */
    public void doFail(String exception) {
        if (exception.equals(getResources().getString(R.string.improve_personal_mobile))) {
            showDialog(null, exception, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog) {
                    EditMyCenterActivity.goMyCenterActivity(AddFriendSucceedActivity.this, 0);
                }
            });
        } else {
            showDialog("", exception, "好", null);
        }
    }

    public void noneOfPersonalInfo(final String exception) {
        // The positive button opens the edit screen with 1010 as its argument; the negative button
        // only dismisses the dialog.
        showDialog("", exception, R.string.cancel, R.string.go_to_edit_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                EditMyCenterActivity.goMyCenterActivity(AddFriendSucceedActivity.this, 1010);
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.empty_hint){
            // A retry happens only while the fail_loading text is shown. It resumes from the
            // pending queue when numbers remain, otherwise it fetches the numbers again.
            if(emptyHint.getText().toString().trim().equals(getResources().getString(R.string.fail_loading))){
                contactsAdapter.setLoadState(-1);
                emptyHint.setVisibility(View.GONE);
                recommendContactsLV.setVisibility(View.VISIBLE);

                if (mobiles != null && mobiles.size() > 0) {
                    getRecommendInfo(mobiles);
                } else {
                    getRecommendMobile();
                }
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // With an empty queue, load state -3 is set. A request already in flight, or a non-zero
        // share status, makes this call return with no effect.
        if (mobiles.size() > 0) {
            if (isLoadingMore || sharestatus != 0) return;
            contactsAdapter.setLoadState(-1);
            getRecommendInfo(mobiles);
        } else {
            contactsAdapter.setLoadState(-3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case GOTO_ACTIVITY_PRIVACY:
                // The saved user status decides the reload. Because the queue is only trimmed at
                // status 0, mobiles still holds the earlier numbers, and the list is cleared and
                // refetched from the head.
                if (XmlHolder.getUser().sharestatus == 0) {
                    sharestatus = 0;
                    recommendedFriends.clear();
                    contactsAdapter.setDatas(recommendedFriends, -1);
                    getRecommendInfo(mobiles);
                }
                break;
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
