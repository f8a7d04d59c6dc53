/*
 * Creates, edits or merges a label and its member cards. The intent action ("add", "edit" or
 * "merge") chooses the title, the name popup's page type, and whether members can be added and the
 * list scrolled. The "model" extra's LabelModel list goes to an EditLabelImpl, which is given this
 * activity as its EditLabelView; showMember fills the adapter and the member count. Adding members
 * round-trips through AddMemberActivity under request code 1, and returned cards are appended and
 * recorded in the adapter's change map. Save passes the name, tags and changed members to the
 * presenter. An empty name, or leaving with unsaved changes, is routed through mHandler to a
 * dialog.
 */
package cn.meldetro.app.label.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.view.CommonEditBottomPopupWindow;
import cn.meldetro.app.label.adapter.EditLabelAdapter;
import cn.meldetro.app.label.model.CardModel;
import cn.meldetro.app.label.model.LabelBean;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.presenter.EditLabelImpl;
import cn.meldetro.app.label.presenter.EditLabelPresenter;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.swipemenurecyclerview.EditLabelRecyclerView;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditLabelActivity extends MCBaseActivity implements View.OnClickListener, EditLabelView {

    /**
     * Matched in onActivityResult to recognise the AddMemberActivity result.
     */
    private final int mRequestCode = 1;
    private CommonTopView mTopView;
    public EditLabelRecyclerView mListView;
    private TextView mAddBtn;
    public TextView mLabelNum;

    private EditLabelAdapter mAdapter;
    private EditLabelPresenter mPresenter;
    private Serializable mModel;

    private TextView mLabelName;
    private RelativeLayout mEdit;
    private CommonEditBottomPopupWindow editBottomPopupWindow;
    private Toast mToast;
    /**
     * Baseline name for the unsaved-changes check on back. It is set only for "edit" with data, so
     * for "add" any typed name counts as a change.
     */
    private String mLocalName = "";
    private final int MaxNum = 24;
    private String mAction;
    /**
     * Page type for the name popup; it defaults to the edit page and switches to the add page only
     * for the "add" action.
     */
    private int pageType = 0;
    public static final String EXTRA_IMPORTED = "EXTRA_IMPORTED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label_layout);
        keyboardHide(findViewById(android.R.id.content));
        // When the soft keyboard closes, the name-edit popup is dismissed too, so it does not stay
        // open without its keyboard.
        SoftKeyboardStateUtil softKeyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.label_edit_layout));
        softKeyboardStateUtil.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (editBottomPopupWindow != null && editBottomPopupWindow.isShow()) {
                    editBottomPopupWindow.dismiss();
                }
            }
        });
    }


    @Override
    public void initViews() {
        mTopView = findViewById(R.id.edit_label_topView);
        mListView = findViewById(R.id.edit_label_listview);
        mLabelNum = findViewById(R.id.label_num);
        mAddBtn = findViewById(R.id.add_label_btn);
        mAddBtn.setOnClickListener(this);
        mLabelName = findViewById(R.id.label_name);
        mEdit = findViewById(R.id.label_name_edit);
        mEdit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTopView.setGoBackVisible(true);
        mAction = getIntent().getAction();
        // Set before the action check so that "edit", "merge" or a null action all get the edit
        // page type.
        pageType = CommonEditBottomPopupWindow.PAGE_TAG_EDIT;
        if ("add".equals(mAction)) {
            mTopView.setTitle(R.string.add_label_title);
            pageType = CommonEditBottomPopupWindow.PAGE_TAG__ADD;
        } else {
            mTopView.setTitle(R.string.label_title);
        }
        mTopView.setRightButtonVisible(true);
        mTopView.setRightTitle(R.string.save);

        mListView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);

        mAdapter = new EditLabelAdapter(this);

        mListView.setAdapter(mAdapter);

        mModel = getIntent().getSerializableExtra("model");

        mPresenter = new EditLabelImpl(this, this, mAction);
        // A missing model gives the presenter null; a present one is assumed to be a LabelBean
        // whose data is a list of LabelModel.
        ArrayList<LabelModel> data = (mModel == null) ? null : (ArrayList<LabelModel>) ((LabelBean) mModel).getData();
        mPresenter.getMember(data);
        // In edit mode the first entry's tag name becomes mLocalName, the value goBackButtonClick
        // compares against.
        if ("edit".equals(mAction) && data != null && data.size() > 0) {
            mLocalName = data.get(0).getTag().tagname;
        }


    }


    /**
     * 添加成员或编辑标签名
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Adding members passes the adapter's current data as EXTRA_IMPORTED, so AddMemberActivity
        // can gray cards already on the label, and closes any open swipe menu first. The name
        // popup is created once and reused. Its tag listener is set again on each show and only
        // copies the new name into mLabelName; nothing is saved until the save button.
        switch (v.getId()) {
            case R.id.add_label_btn:
                Intent intent = new Intent(this, AddMemberActivity.class);
                if (mAdapter != null) {
                    intent.putExtra(EXTRA_IMPORTED, new CardModel(mAdapter.getData()));
                }
                startActivityForResult(intent, mRequestCode);
                mListView.closeMenu();
                break;
            case R.id.label_name_edit:
                if (editBottomPopupWindow == null) {
                    editBottomPopupWindow = new CommonEditBottomPopupWindow(this);
                }
                editBottomPopupWindow.showWindow(mLabelName, pageType);
                editBottomPopupWindow.setTagName(mLabelName.getText().toString().trim());
                editBottomPopupWindow.setTagClickListener(new CommonEditBottomPopupWindow.TagClickListener() {
                    @Override
                    public void tagName(String tagName) {
                        editBottomPopupWindow.dismiss();
                        mLabelName.setText(tagName);
                    }
                });
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == mRequestCode && data != null) {
            // The returned cards are appended to the adapter's card list, and each is then
            // registered in the change map keyed by cid. A cid already in the map has its recorded
            // change marked with operation 0; a new cid is added as is. For example, with "a"
            // already in the map and "a","b" returned, a's record gets operation 0 and b is put.
            List<ModCard> cards = ((CardModel) data.getSerializableExtra("cards")).getCards();
            List<ModCard> list = mAdapter.getCards();
            list.addAll(cards);

            HashMap<String, ModCard> changeMap = mAdapter.getChangeMap();
            for (ModCard card : cards) {
                if (changeMap.containsKey(card.cid)) {
                    // 如果是在原生数据里面，取改动表中对应的改动记录，为本次合并做登记
                    ModCard mergeCard = changeMap.get(card.cid);
                    if (mergeCard == null) {
                        // A null entry under an existing key returns at once. The remaining cards
                        // are not registered, and neither the refresh nor the count update runs.
                        return;
                    }
                    mergeCard.operation = 0;
                } else {
                    // 普通添加到改动表即可
                    changeMap.put(card.cid, card);
                }
            }
            mAdapter.notifyDataSetChanged();
            // The count is the list size after appending; for example, 3 existing cards plus 2
            // returned show 5.
            mLabelNum.setText(String.format(
                    getResources().getString(R.string.label_manage_have_member), String.valueOf(list.size())));
        }
    }


    @Override
    protected void rightBtnClick() {

        String name = mLabelName.getText().toString().trim();
        Message message = new Message();
        // An empty trimmed name, or a missing adapter, posts message 0 with the tip text, which
        // the handler shows as a single-button dialog.
        if (!TextUtils.isEmpty(name) && mAdapter != null) {
            List<ModTag> tags = mAdapter.getTags();
            List<ModCard> newCards = mAdapter.getChangeMember();
            mPresenter.save(name, tags, newCards);
        } else {
            message.what = 0;
            message.obj = getResources().getString(R.string.label_name_not_null_tip);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void showMember(List<ModTag> tags, List<ModCard> members) {
        mAdapter.setData(tags, members);
        // Merging hides the add button and turns off list scrolling; every other action keeps
        // both.
        boolean scrollEnable = !"merge".equals(mAction);
        if (!scrollEnable) {
            mAddBtn.setVisibility(View.GONE);
        }
        mListView.setScrollEnable(scrollEnable);

        // The name field is filled only when exactly one tag is given; with several tags it keeps
        // its current text.
        if (tags != null && tags.size() == 1) {
            mLabelName.setText(tags.get(0).tagname);
        }
        int count = 0;
        if (members != null && members.size() > 0) {
            count = members.size();
        }
        mLabelNum.setText(String.format(
                getResources().getString(R.string.label_manage_have_member), String.valueOf(count)));
    }


    @Override
    protected void goBackButtonClick() {
        // Cancels any toast still showing from showToast before leaving or prompting.
        if (mToast != null) {
            mToast.cancel();
        }

        int count = 0;
        String name = mLabelName.getText().toString().trim();
        if (mAdapter != null) {
            // Counts the adapter's changed members; both this count and a renamed label lead to
            // the save prompt instead of leaving.
            count = mAdapter.getChangeMember().size();    // 改动数量
        }
        // 名字没有改动(与原有相同)，并且没有任何成员改动，点击直接后退，不做提示
        if (name.equals(mLocalName) && count <= 0) {
            finish();
        } else {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key takes the same path as the top-bar back button and is
            // consumed.
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Shows the dialogs through the message queue. Message 0 shows a one-button dialog with
     * msg.obj as the text. Message 1 asks whether to save: save reruns rightBtnClick and no-save
     * finishes the activity.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = msg.obj.toString();
                    showDialog(R.string.common_dialog_title_text, result, R.string.common_dialog_sure_text,
                            null);
                    break;

                case 1:
                    showDialog(R.string.common_dialog_title_text, R.string.label_save_edit_tips,
                            R.string.no_save, R.string.save, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                @Override
                                public void onPositive(CommonAlertDialog dialog) {
                                    rightBtnClick();
                                }

                                @Override
                                public void onNegative(CommonAlertDialog dialog) {
                                    finish();
                                }
                            });
                    break;
            }
        }
    };

    /**
     * A centered long toast is created and shown only while mToast is null; the instance is kept
     * so goBackButtonClick can cancel it.
     */
    public void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        }
    }
}
