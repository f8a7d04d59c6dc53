/*
 * Lists recommended contacts drawn from the host NewCompanyActivity's mobile numbers, loads them
 * in pages and lets the user send a card to each. loadData calls refreshView, which copies the
 * numbers and either shows an empty state or asks the presenter for the user's info.
 * getMyInfoSuccess stores that info, falling back to the locally saved copy, and calls showInfo to
 * size the paging window and request the first range. showCompanyRelationShipInfo merges each
 * returned friend with its local card relation and picks the adapter state. onLoadMore advances
 * the window, and LoadingFail rolls it back. The paging fields and the isLoadingMore and
 * isUploading flags are shared across all of these callbacks.
 */
package cn.meldetro.app.newcompany.fragemnt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.elite.LazyLoadFragment;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.newcompany.NewCompanyActivity;
import cn.meldetro.app.newcompany.adapter.RelationShipAdapter;
import cn.meldetro.app.simple.ActivityPrivacy;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.app.simple.auth.AuthUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtInfoRecord;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.pull.PullListener;
import cn.meldetro.ctrl.view.pull.RecyclerViewWithLoad;
import cn.meldetro.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelationShipFragment extends LazyLoadFragment implements PullListener,View.OnClickListener {
    private RecyclerViewWithLoad mRecycleLayout;
    private RelationShipAdapter mAdapter;
    private List<ModRecommendedFriend> modRecommendedFriends = new ArrayList<>();
    private NewCompanyActivity mActivity;
    private LinearLayoutManager manager;
    /**
     * startIndex to endIndex is the slice of mobiles last requested (end exclusive), and
     * loadableNum is the highest end paging may reach.
     */
    private int endIndex = 0, startIndex = 0, loadableNum = 0;
    private ModPersonal modPersonal;
    /**
     * Request codes that let onActivityResult tell the privacy screen apart from the verification
     * screen.
     */
    private static int PRIVACY_SETTING = 1;
    private static int EMAIL_VERIFICATION = 2;
    /**
     * Set true when the sending dialog appears and false on success or failure; while it is true,
     * sendCard ignores further taps.
     */
    private boolean isUploading = false;
    private Context context;
    private String certstatus = "";
    private ModCardRelation modCardRelation;
    private MCApplication mcApp;
    private List<String> mobiles = new ArrayList<>();
    /**
     * Adapter row of the card being sent, so that andCompanyFriendSuccess updates the same row;
     * this only holds because one send runs at a time.
     */
    private int mPosition = 0;
    private boolean isVisibleToUser;
    private boolean isLoadingMore = false;

    public static RelationShipFragment newInstance(int index){
        RelationShipFragment fragment = new RelationShipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a NewCompanyActivity or this cast throws.
        mActivity = (NewCompanyActivity) context;
        this.context = context;
    }

    @Override
    public void initView(Bundle bundle) {
        mRecycleLayout = mLayout.findViewById(R.id.company_structure_relationship_recycler);
        mRecycleLayout.setHasFixedSize(true);
        manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleLayout.setLayoutManager(manager);
        mAdapter = new RelationShipAdapter(mActivity);
        mRecycleLayout.setAdapter(mAdapter);
        mRecycleLayout.setLoadMoreListener(this);
        // Called here so the adapter's callbacks are in place before any data is shown.
        initDate();
    }

    public void initDate() {

        mcApp = mActivity.mcApp;

        mAdapter.setOnClick(new RelationShipAdapter.onClick() {
            @Override
            public void openPrivacy() {
                ActivityPrivacy.fragmentGotoActivityPrivacy(RelationShipFragment.this, PRIVACY_SETTING);
            }

            @Override
            public void emailVerification() {
                // modPersonal must already be set, which happens in getMyInfoSuccess or after the
                // verification result.
                AuthUtil.showAuthPage(mActivity,modPersonal.certstatus,EMAIL_VERIFICATION);
            }

            @Override
            public void addMoreFriend() {
                Intent intent = new Intent(mActivity, ActivityMain.class);
                // Clears activities above ActivityMain and asks it for page 1, then closes this
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("viewPage", 1);
                mActivity.startActivity(intent);
                mActivity.finish();
            }

            @Override
            public void sendCard(ModRecommendedFriend modRecommendedFriend, int position) {

                boolean isNetWorkActive;
                // Returns silently while a send is in progress, when no activity is attached, or
                // when the network is down.
                if (isUploading) {
                    return;
                }
                if (mActivity != null) {
                    isNetWorkActive = UsefulApi.checkNetworkState(mActivity);
                } else {
                    return;
                }
                if (!isNetWorkActive) {
                    return;
                }
                mPosition = position;
                // Keeps the local card relation for this number, then hands the friend to the
                // presenter, tagged with this page's constant.
                modCardRelation = mcApp.localDB.getCardRelationByPhone(modRecommendedFriend.mobile);
                mActivity.mPresenter.andCompanyFriend(mActivity, modRecommendedFriend, NewCompanyActivity.PAGE_RELATION);
            }

            @Override
            public void refreshInfo() {
                showInfo();
            }
        });
    }

    public void refreshView() {
        // Numbers are appended to mobiles, and the paging indexes point into this list.
        mobiles.addAll(Arrays.asList(mActivity.mobile));
        //未点击或网络错误
        if (mActivity.isLoadShipFail){
            mAdapter.setEmptyView(-7);
            return;
        }
        //查询联络圈人脉返回空 mobile.length=0
        if (mActivity.isShowShipEmpty){
            mAdapter.setEmptyView(-8);
            return;
        }
        //正常情况
        mAdapter.setEmptyView(-10);
        // Normal case: paging only starts once the user's info reaches getMyInfoSuccess, which
        // then calls showInfo.
        mActivity.mPresenter.getMyInfo(mcApp, 1);
    }

    /**
     * Resets the window and result list, then sizes the window. Example: sharestatus is not 1,
     * certstatus is "01", there are 25 numbers and 2 local friends. Then endIndex = 10 and initNum
     * = 2*5+10 = 20, which is not above 25, so loadableNum = 20 and the first request covers 0 to
     * 10.
     */
    public void showInfo() {
        startIndex = 0;
        endIndex = 0;
        loadableNum = 0;
        modRecommendedFriends.clear();
        certstatus = modPersonal.certstatus;
        // With three or fewer numbers, all of them load in one request; for example, 2 numbers
        // give endIndex = loadableNum = 2.
        if (mobiles.size() > 3) {
            //隐私设置
            if (XmlHolder.getUser().sharestatus == 1) {
                // With sharing status 1, only the first 3 numbers can ever be loaded.
                endIndex = 3;
                loadableNum = 3;
            } else {
                //实名认证
                if (certstatus.equals("01")) {
                    if (mobiles.size() <= 10) {
                        endIndex = mobiles.size();
                        loadableNum = mobiles.size();
                    } else {
                        endIndex = 10;
                        // The cap grows by 5 for each friend in the local database and starts at
                        // 10; if it exceeds the list size, the list size is used instead.
                        int initNum = mcApp.localDB.getMyFriendNumber() * 5 + 10;
                        if (initNum <= mobiles.size()) {
                            loadableNum = initNum;
                        } else {
                            loadableNum = mobiles.size();
                        }
                    }

                } else {
                    // When certstatus is not "01" and more than 3 numbers exist, only 3 are
                    // loadable.
                    endIndex = 3;
                    loadableNum = 3;
                }
            }
        } else {
            endIndex = mobiles.size();
            loadableNum = mobiles.size();
        }
        mActivity.mPresenter.getCompanyRelationShipInfo(mcApp, mobiles, startIndex, endIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onLoadMore() {
        // Ignores the request while a page is still loading or while the fragment is not visible.
        if(isLoadingMore){
            return;
        }
        if (!isVisibleToUser){
            return;
        }
        getMoreCompanyShipInfo();
    }

    private void getMoreCompanyShipInfo() {
        // Example with endIndex 10 and loadableNum 20: since 20 >= 20, the window becomes 10 to
        // 20. On the next call 20 is not below 20, so the finished state -3 is set. With
        // loadableNum 15 instead, the window would be 10 to 15.
        if (endIndex < loadableNum) {
            mAdapter.setLoadState(-1);
            isLoadingMore = true;
            if (loadableNum >= endIndex + 10) {
                startIndex = endIndex;
                endIndex += 10;
            } else {
                startIndex = endIndex;
                endIndex = loadableNum;
            }
            mActivity.mPresenter.getCompanyRelationShipInfo(mcApp, mobiles, startIndex, endIndex);
        } else {
            mAdapter.setLoadState(-3);
        }
    }

    public void getMyInfoSuccess(RtInfoRecord retRecord) {
        // A null record, a non-zero result or missing info all fall back to the locally saved
        // personal info.
        if (retRecord == null || retRecord.result != 0 || retRecord.info == null) {
            modPersonal = InfoUtil.getMyInfo(mcApp);
        } else {
            modPersonal = new ModPersonal();
            modPersonal.setInfo(retRecord.info);
            // certstatusnew is copied into certstatus because showInfo and the click handlers read
            // certstatus.
            modPersonal.certstatus = modPersonal.certstatusnew;
            InfoUtil.saveInfo(mcApp, modPersonal);
        }
        showInfo();
    }

    public void showCompanyRelationShipInfo(final List<ModRecommendedFriend> recommendedFriends) {

        // Runs on the UI thread because it changes the adapter and the list.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                isLoadingMore = false;

                // A local relation with status "01" becomes "07" if CheckHandoutCardTime passes,
                // roletype is "02" or show is "07", and otherwise stays "01". Any other local
                // status is copied as is. Friends with no local relation keep their own status.
                for (ModRecommendedFriend friend : recommendedFriends) {
                    ModCardRelation cardRelation = mcApp.localDB.getCardRelationByPhone(friend.mobile);
                    if (cardRelation != null) {
                        if (cardRelation.status.equals("01")) {
                            if (DateUtils.CheckHandoutCardTime(cardRelation.createtime) || cardRelation.roletype.equals("02") || cardRelation.show.equals("07")) {
                                friend._relationstatus = "07";
                            } else {
                                friend._relationstatus = "01";
                            }
                        } else {
                            friend._relationstatus = cardRelation.status;
                        }
                    }
                    // Rows accumulate across pages; only showInfo clears them.
                    modRecommendedFriends.add(friend);
                }
                //隐私设置
                if (XmlHolder.getUser().sharestatus == 1) {
                    // closeLoadMore(true) is used in the branches where rows are withheld: sharing
                    // status 1, certstatus other than "01", or a cap below the number count.
                    mRecycleLayout.closeLoadMore(true);
                    mAdapter.updateDate(modRecommendedFriends,-4);
                } else {
                    //实名认证
                    if (certstatus.equals("01")) {
                        //每次都已取完数据
                        if (endIndex == loadableNum) {
                            //mobiles 大于loadableNum显示获取更多
                            if (loadableNum < mobiles.size()) {
                                // The cap has been reached but more numbers exist; for example, 25
                                // numbers with loadableNum 20.
                                mRecycleLayout.closeLoadMore(true);
                                mAdapter.updateDate(modRecommendedFriends,-6);
                            } else {
                                //所有数据取完
                                mRecycleLayout.closeLoadMore(false);
                                mAdapter.updateDate(modRecommendedFriends,0);
                            }
                        } else {
                            // endIndex is still below loadableNum, so onLoadMore can fetch further
                            // pages.
                            mRecycleLayout.closeLoadMore(false);
                            mAdapter.updateDate(modRecommendedFriends,0);
                        }

                    } else {
                        mRecycleLayout.closeLoadMore(true);
                        mAdapter.updateDate(modRecommendedFriends,-5);
                    }
                }
            }
        });
    }

    public void andCompanyFriendSuccess(ModRecommendedFriend modRecommendedFriend) {
        // Clears the send guard and refreshes the row saved in mPosition.
        isUploading = false;
        mAdapter.updateItemDate(modRecommendedFriend, mPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //隐私设置
        if (requestCode == PRIVACY_SETTING) {
            //隐私设置关闭
            if (XmlHolder.getUser().sharestatus == 0) {
                // Privacy sharing was turned off: the list reloads when certstatus is "01", and
                // otherwise load state -5 is set. modPersonal must already be set.
                if (modPersonal.certstatus.equals("01")) {
                    showInfo();
                } else {
                    mAdapter.setLoadState(-5);
                }
            }

        }
        //邮箱认证
        if (requestCode == EMAIL_VERIFICATION) {
            // Re-reads the locally saved info after the verification screen and reloads the list
            // once certstatus is "01".
            modPersonal = InfoUtil.getMyInfo(mcApp);
            if (modPersonal.certstatus.equals("01")) {
                showInfo();
            }
        }

    }

    public void showProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showLoadingProgressDialog(mActivity.getResources().getString(R.string.sending_card));
                // The guard is set together with the dialog, so sendCard sees it for the whole
                // time the card is being sent.
                isUploading = true;
            }
        });

    }

    public void sendFailed(final String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUploading = false;
                mActivity.closeLoadingProgress();
                if (!TextUtils.isEmpty(content)) {
                    // "01" shows a dialog asking to check the other person's number and "02" opens
                    // login; any other value only closes the progress dialog.
                    if (content.equals("01")) {
                        showErrorDialog("请核实对方手机号");
                    } else if (content.equals("02")) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    public void LoadingFail() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
                // Rolls the window back so the same page is requested again; for example, a failed
                // 10 to 20 request resets endIndex to 10.
                endIndex = startIndex;
                mRecycleLayout.closeLoadMore(false);
                // If rows are already shown, only the footer shows the error; otherwise the whole
                // list shows the empty view.
                if (modRecommendedFriends.size() > 0) {
                    mAdapter.setLoadState(-2);
                } else {
                    mAdapter.setEmptyView(-9);
                }
            }
        });
    }

    public void showErrorDialog(final String msg) {
        if (mActivity.isFinishing()) return;
        // The message is compared with string resources to pick a dialog: the missing-info text
        // gets two buttons and opens editing with request code 1010, the mobile text gets one
        // button with code 0, and anything else gets a plain OK dialog.
        if (msg.equals(mActivity.getResources().getString(R.string.no_personal_info))) {
            mActivity.showDialog(null, msg, R.string.common_text_cancel, R.string.go_to_edit_personal_info,
                    new CommonAlertDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onPositive(CommonAlertDialog dialog) {
                            EditMyCenterActivity.goMyCenterActivity(mActivity, 1010);
                        }

                        @Override
                        public void onNegative(CommonAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (msg.equals(mActivity.getResources().getString(R.string.improve_personal_mobile))) {
            mActivity.showDialog(null, msg, R.string.common_text_sure,
                    new CommonAlertDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog) {
                            EditMyCenterActivity.goMyCenterActivity(mActivity, 0);
                        }
                    });
        } else {
            mActivity.showDialog(null, msg, R.string.common_text_ok, null);
        }
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.new_company_structure_relationship_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return true;
    }

    @Override
    protected void loadData() {
        // Starts the load chain through refreshView.
        refreshView();
    }
}
