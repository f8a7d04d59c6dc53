/*
 * Screen for adding friends. It shows three entry rows from AddFriendsAdapter plus a "my card"
 * item that opens a QR card popup. initViews looks up the views and sets up the list, and initData
 * then sets the title and wires the adapter's callbacks, so initViews has to run first. The
 * contacts row opens AddMobileContactsActivity after a network check, the cards row opens
 * BatchCardsActivity, and the WeChat row shares the user's own card. personal is loaded on first
 * need and then reused by both the popup and the share.
 */
package cn.meldetro.app.main.contacts.addfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.app.main.batchcards.BatchCardsActivity;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.app.share.QrCardPopupWindow;
import cn.meldetro.app.share.ShareToWechat;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModPersonal;
import cn.meldetro.ctrl.models.ModRecord;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

public class AddFriendsActivity extends MCBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private LinearLayout myWeixinCard;
    private CommonTopView commonTopView;
    private ModCard modCard;
    private ModPersonal personal;
    private AddFriendsActivity mActivity;
    private QrCardPopupWindow qrCardPopupWindow;
    private AddFriendsAdapter mAdapter;

    /**
     * Starts this screen from a fragment, using the fragment's activity as the context.
     */
    public static void fragmentGotoAddFriendsActivity(BaseFragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AddFriendsActivity.class);
        fragment.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_add_friends_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    public void initViews() {
        commonTopView = findViewById(R.id.add_friends_topView);
        myWeixinCard = findViewById(R.id.add_friends_my_weixin_card_layout);
        mRecyclerView = findViewById(R.id.add_friends_recyclerView);
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));
        mRecyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        myWeixinCard.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Kept so the anonymous callbacks below can pass this activity.
        mActivity = this;
        commonTopView.setGoBackVisible(true);
        commonTopView.setTitle(R.string.add_friends);

        mAdapter = new AddFriendsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClick(new AddFriendsAdapter.onClick() {
            @Override
            public void openContacts() {
                // Navigation happens only when the network check returns true.
                if (UsefulApi.checkNetworkState(AddFriendsActivity.this)) {
                    AddMobileContactsActivity.gotoAddFriendsActivity(AddFriendsActivity.this);
                }
            }

            @Override
            public void batchCards() {
                BatchCardsActivity.gotoBatchCardsActivity("7", 1, 6, " all ", mActivity);
            }

            @Override
            public void shareWeiXin() {
                // The personal info is fetched once and cached, but the card is rebuilt from it on
                // every share.
                if (personal == null)
                    personal = InfoUtil.getMyInfo(mcApp);
                modCard = ModPersonal.setModcard(mcApp, personal);
                // When WeChat is not installed, a dialog is shown instead of sharing.
                if (ShareToWechat.checkWXIsInstalled(mActivity)) {
                    new ShareToWechat(mActivity, modCard, XmlHolder.getUser().user_id, true).shareToWechat();
                } else {
                    showDialog(R.string.carddetail_activity_rightselect_saved_to_contacts_title,
                            R.string.carddetail_activity_rightselect_saved_to_contacts_no_weixinapp,
                            R.string.carddetail_activity_rightselect_saved_to_contacts_sure, null);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_friends_my_weixin_card_layout) {
            if (personal == null) {
                personal = InfoUtil.getMyInfo(mcApp);
            }
            modCard = ModPersonal.setModcard(mcApp, personal);
            // The popup is created on the first tap and reused afterward; each time it is shown
            // with a freshly built card.
            if (qrCardPopupWindow == null) {
                qrCardPopupWindow = new QrCardPopupWindow(this, true);
                qrCardPopupWindow.showPopupWindow(modCard);
            } else {
                qrCardPopupWindow.showPopupWindow(modCard);
            }

        }
    }

    public String getPersonalInfo() {
        // Looks up the user's own record in the local database by its card id. Returns that
        // record's cardurl, or an empty string when no record is found.
        ModRecord modRecord = mcApp.localDB.uiGetRecordById(XmlHolder.getPersonal().recordcardid);
        if (modRecord != null)
            return modRecord.cardurl;
        else return "";
    }
}
