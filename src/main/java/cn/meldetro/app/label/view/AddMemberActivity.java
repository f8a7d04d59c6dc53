/*
 * Lets the user pick member cards to add to a label from an alphabetical list with a letter index
 * bar and a search overlay. initViews binds the views and initData wires them up. initData reads
 * the cards already on the label from the intent, grays them in the adapter, fills the letter bar
 * and hands search input to a SearchPresenterImpl. Cancel, confirm and back in search mode all
 * leave search the same way: clear the text, hide the keyboard, then call search(false). The
 * enabled top-right button returns the adapter's selected cards to the caller as a CardModel under
 * "cards".
 */
package cn.meldetro.app.label.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.adapter.AddMemberAdapter;
import cn.meldetro.app.label.model.CardModel;
import cn.meldetro.app.label.presenter.ItemClickListener;
import cn.meldetro.app.label.presenter.LetterListener;
import cn.meldetro.app.label.presenter.SearchPresenter;
import cn.meldetro.app.label.presenter.SearchPresenterImpl;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.MyLetterListView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends MCBaseActivity implements View.OnClickListener, ItemClickListener {

    public CommonTopView mTopView;
    public RecyclerView mListView;

    public AddMemberAdapter mAdapter;
    protected List<ModCard> mImportedMembers; // 已经加进来的名片，会在列表里变成灰色
    private MyLetterListView mLetterView;
    private EmptyView mEmptyView;
    private LetterListener listener;
    private LinearLayoutManager manager;

    private EditText mSearch;
    private TextView mCancel;
    private SwipeMenuRecyclerView mSearchList;
    private ImageView mCleanBtn;

    private SearchPresenter mPresenter;
    /**
     * Result code passed to setResult; EditLabelActivity.onActivityResult checks only the request
     * code and non-null data, not this value.
     */
    private final int mResultCode = 1;
    private TextView mSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_layout);
    }


    @Override
    public void initViews() {
        mTopView = findViewById(R.id.add_member_top_view);
        mListView = findViewById(R.id.add_member_list_view);
        mLetterView = findViewById(R.id.add_member_letter_search_view);
        // search view
        mSearch = findViewById(R.id.search_et);
        mSearch.setHint(R.string.search_member_hint);
        mSearch.setOnClickListener(this);
        mSearch.setLongClickable(false);

        mCancel = findViewById(R.id.search_cancel);
        mCancel.setVisibility(View.GONE);
        mCancel.setOnClickListener(this);

        mSure = findViewById(R.id.search_ok);
        mSure.setOnClickListener(this);

        mCleanBtn = findViewById(R.id.search_clear_btn);
        mCleanBtn.setOnClickListener(this);

        mSearchList = findViewById(R.id.search_result);
        keyboardHide(findViewById(android.R.id.content));
    }




    @Override
    public void initData() {
        // Same key as EditLabelActivity.EXTRA_IMPORTED; the caller adds it only when its adapter
        // exists, so a missing extra falls back to an empty list and setGrayList never receives
        // null.
        Serializable cards = getIntent().getSerializableExtra("EXTRA_IMPORTED");
        mImportedMembers = (cards == null) ? new ArrayList<>() : ((CardModel) cards).getCards();

        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.add_member_title);
        mTopView.setRightButtonVisible(true);
        mTopView.setRightTitle(R.string.common_text_sure);
        mTopView.getRightButton().setTextColor(getResources().getColor(R.color.save_btn_color));
        // The confirm button starts gray and disabled; setRightBtn(true) is what turns it black
        // and clickable.
        mTopView.getRightButton().setEnabled(false);

        mListView.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        mListView.setLayoutManager(manager);

        mListView.addItemDecoration(new RecyclerViewDivider(
                this, 0, AppUtil.dip2px(getResources(), 0.33),
                getResources().getColor(R.color.split_eeefef), 14, 14));

        mAdapter = new AddMemberAdapter(this);
        mAdapter.setGrayList(mImportedMembers);
        mListView.setAdapter(mAdapter);

        // The same LetterListener drives letter-bar touches and scrollTo, so both scroll mListView
        // through one path.
        listener = new LetterListener(this, mListView);
        mLetterView.setOnTouchLetterChangeListener(listener);
        mLetterView.setVisibility(View.VISIBLE);
        mEmptyView = findViewById(R.id.label_empty_view);

        // The section letters shown in the index bar come from the app-wide uidata, not from the
        // adapter's cards.
        char[] letter = mcApp.uidata.lookMemberSections();
        mLetterView.updateLetterListView(letter);

        // Must run after the adapter is attached and mEmptyView is found, because showView reads
        // the adapter's cards and toggles that view.
        showView();


        // Built last, once all the search views exist. The casts assume the presenter
        // implementation is also the text watcher and the editor-action listener for the search
        // box.
        mPresenter = new SearchPresenterImpl(this, mSearchList, mCleanBtn, mCancel, mSure);
        mSearch.addTextChangedListener((SearchPresenterImpl) mPresenter);
        mSearch.setOnEditorActionListener((SearchPresenterImpl) mPresenter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                mSearch.setText("");
                Api.hideKeyBoard(this);
                mPresenter.search(false);
                break;

            case R.id.search_et:
                // Tapping the search box switches the presenter into search mode; the cancel and
                // clear buttons only act on the text or leave search.
                mPresenter.search(true);
                break;

            case R.id.search_clear_btn:
                mSearch.setText("");
                break;
            case R.id.search_ok:
                List<String > selectMember = mPresenter.getWindow().getModifiedList();
                // An empty selection skips the merge and refresh but still falls through to leave
                // search below.
                if (selectMember.size()>0){
                    mAdapter.mergeCheckData(selectMember);
                    mAdapter.notifyDataSetChanged();
                }
                // 确认后退出搜索
                mSearch.setText("");
                Api.hideKeyBoard(this);
                mPresenter.search(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Outside search mode, restore the idle state set in initViews: cancel hidden and
        // long-press off on the search box.
        if (!mPresenter.isSearchMode()) {
            mCancel.setVisibility(View.GONE);
            mSearch.setLongClickable(false);
        }
    }

    /**
     * Scrolls the main list to an adapter position through the letter listener, the same path the
     * index bar uses.
     */
    public void scrollTo(int position) {
        listener.moveToPosition(position);
    }


    /**
     * 返回选中的标签成员
     */
    @Override
    protected void rightBtnClick() {
        // A null or empty selection does nothing, so the screen stays open and no result is set.
        List<ModCard> cards = mAdapter.getMember();
        if (cards != null && cards.size() > 0) {
            Intent mIntent = new Intent();
            mIntent.putExtra("cards", new CardModel(cards));
            setResult(mResultCode, mIntent);
            finish();
        }
    }

    /**
     * 处理联系人为空的情况
     */
    private void showView() {
        // With no cards, EmptyView is shown in place of mListView with the empty-page text and
        // image; otherwise it is hidden.
        if (mAdapter.getCards().size() == 0) {
            mEmptyView.setVisibility(mListView, null,
                    R.string.home_empty_page_first_text, R.drawable.kong_pic,
                    null, false);
        } else
            mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // peekDiff decides which button the search bar offers. If the search selection differs,
        // confirm shows and cancel hides; if not, cancel shows instead.
        if (mPresenter.getWindow().peekDiff()){
            mCancel.setVisibility(View.GONE);
            mSure.setVisibility(View.VISIBLE);
        }else {
            mSure.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右上角按钮
     * @param visible 是否可点击
     */
    public void setRightBtn(boolean visible){
        // The true and false branches are mirror images; false restores exactly the gray, disabled
        // state set in initData.
        if (visible){
            mTopView.getRightButton().setTextColor(getResources().getColor(R.color.black));
            mTopView.getRightButton().setEnabled(true);
        }else {
            mTopView.getRightButton().setTextColor(getResources().getColor(R.color.save_btn_color));
            mTopView.getRightButton().setEnabled(false);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In search mode, back only leaves search, the same steps as the cancel button.
            // Otherwise it finishes explicitly. Both branches return false without calling super
            // for the back key.
            if (mPresenter.isSearchMode()) {
                mSearch.setText("");
                Api.hideKeyBoard(this);
                mPresenter.search(false);

            } else {
                finish();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
