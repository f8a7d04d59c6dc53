/*
 * Lists the cards of one label group in sections with floating headers and, for most types, a
 * letter index bar for jumping. The "type" and "tagname" extras choose the presenter request
 * issued by getDataByType and the initial title. The presenter answers through showDataByType,
 * which copies the sections into mCards and mSections, rebuilds header keys and the card total in
 * setItemKeys, binds the adapter, and updates the index bar, empty page and title. Results from
 * request code 1 and local label or card broadcasts trigger presenter refreshes, and finish
 * reports RESULT_OK after a card deletion so the top-level page reloads.
 */
package cn.meldetro.app.label.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.adapter.SmartLabelSecondaryAdapter;
import cn.meldetro.app.label.presenter.SmartLabelSecondaryImpl;
import cn.meldetro.app.label.presenter.SmartLabelSecondaryPresenter;
import cn.meldetro.app.label.presenter.SmartSecondaryUIPresent;
import cn.meldetro.app.main.widget.FloatingItemDecoration;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.uidata.UIDataUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.MyLetterListView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能标签-既可以按公司，按职务，按城市-二级页面
 */
public class SmartLabelSecondaryActivity extends MCBaseActivity implements MyLetterListView.OnTouchLetterChangeListener, SmartSecondaryUIPresent {

    /**
     * The first three values arrive from SmartLabelActivity together with a tagname; the last
     * three select fixed lists with their own titles.
     */
    public static final String TYPE_BY_COMPANY_CARDS = "按公司";
    public static final String TYPE_BY_DUTY_CARDS = "按职务";
    public static final String TYPE_BY_CITY_CARDS = "按城市";
    public static final String TYPE_NO_LABEL_CARDS = "未添加标签";
    public static final String TYPE_SHOOTING_CARDS = "最近30天内拍摄";
    public static final String TYPE_VIEW_CARDS = "最近30天内查看";

    public CommonTopView commonTopView;
    private RecyclerView mRecycler;
    private SmartLabelSecondaryAdapter contactAdapter;

    private SmartLabelSecondaryPresenter mPresenter;
    /**
     * mIndex and mMove hold a pending jump: moveToPosition stores the target and sets mMove when
     * it lies below the visible range, and the scroll listener finishes aligning it.
     */
    private int mIndex = 0;
    private boolean mMove;
    private String type = "";
    private String tagname = "";

    private MyLetterListView myLetterListView;
    private EmptyView mEmptyView;
    private FloatingItemDecoration floatingItemDecoration;

    private UpdateReceiver mReceiver = new UpdateReceiver();
    /**
     * Total card count, recomputed by setItemKeys and shown in the title as "(size)".
     */
    private int size = 0;
    /**
     * The adapter is handed these two list instances; showDataByType clears and refills them
     * rather than replacing them, so the adapter keeps seeing current data.
     */
    private List<List<ModCard>> mCards = new ArrayList<>();
    private List<String> mSections = new ArrayList<>();
    private View mBottomLine;
    /**
     * Set when a card page returns RESULT_OK with data; read by finish.
     */
    private boolean isCardDelete = false;

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_label_secondary_layout);
    }

    @Override
    public void initViews() {
        commonTopView = (CommonTopView) findViewById(R.id.smart_label_secondary_top_view);
        myLetterListView = (MyLetterListView) findViewById(R.id.smart_label_right_letter_search_lsv);
        commonTopView.setGoBackVisible(true);
        mRecycler = (RecyclerView) findViewById(R.id.smart_label_right_contact_glv);
        // The 29dp header height set below must match the 29dp offset in moveToPosition and the
        // scroll listener, so a jumped-to item lands just under the floating header.
        floatingItemDecoration = new FloatingItemDecoration(this, getResources().getColor(R.color.split_eeefef),
                AppUtil.dip2px(getResources(), 0.33), AppUtil.dip2px(getResources(), 0.33),
                AppUtil.dip2px(this, 14), AppUtil.dip2px(this, 14));
        //设置标题高度
        floatingItemDecoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29,
                getResources().getDisplayMetrics()));
        mEmptyView = (EmptyView) findViewById(R.id.label_empty_page);
        mBottomLine = findViewById(R.id.line);
        mRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        tagname = getIntent().getStringExtra("tagname");
        // The activity is the SmartSecondaryUIPresent callback, so results arrive in
        // showDataByType.
        mPresenter = new SmartLabelSecondaryImpl(mcApp, this);
        getDataByType();
        mRecycler.addOnScrollListener(new RecyclerViewScrollListener());
        initFliter();
    }

    /**
     * 按每组的起始位置设置悬浮小标题，并统计名片总数
     *
     * @param mCards
     * @param mSections
     */
    public void setItemKeys(List<List<ModCard>> mCards, List<String> mSections) {
        // Removing first keeps repeated refreshes from stacking copies of the decoration, since
        // RecyclerView adds a decoration again on every add call.
        mRecycler.removeItemDecoration(floatingItemDecoration);
        Map<Integer, String> data = new HashMap<>();
        size = 0;
        // Each section's header key is the flat index of its first card. Example: sections A and B
        // with 3 and 2 cards give keys {0: A, 3: B} and size 5; no sections give an empty map and
        // size 0. mCards needs at least as many entries as mSections.
        for (int i = 0, length = 0; i < mSections.size(); i++) {
            data.put(length, mSections.get(i));
            length += mCards.get(i).size();
            size = length;
        }
        floatingItemDecoration.setKeys(data);
        mRecycler.addItemDecoration(floatingItemDecoration);
    }

    /**
     * For the three group types the title is the tagname, later replaced by setLabelMaxWidth with
     * a count appended; other types get a fixed title, and an unmatched type issues no request.
     */
    public void getDataByType() {
        switch (type) {
            case TYPE_BY_CITY_CARDS:
                commonTopView.setTitle(tagname);
                mPresenter.getCityDetail(tagname);
                break;
            case TYPE_BY_DUTY_CARDS:
                commonTopView.setTitle(tagname);
                mPresenter.getPositionDetail(tagname);
                break;
            case TYPE_BY_COMPANY_CARDS:
                commonTopView.setTitle(tagname);
                mPresenter.getCompanyDetail(tagname);
                break;
            case TYPE_NO_LABEL_CARDS:
                commonTopView.setTitle(R.string.smart_label_no_add_label);
                mPresenter.getNoTagGroup();
                break;
            case TYPE_VIEW_CARDS:
                commonTopView.setTitle(R.string.smart_label_view_within_30_days);
                mPresenter.getCheckGroup();
                break;
            case TYPE_SHOOTING_CARDS:
                commonTopView.setTitle(R.string.smart_label_shooting_within_30_days);
                mPresenter.getShootGroup();
        }
    }

    @Override
    public void showDataByType(List<List<ModCard>> mCards, List<String> mSections, boolean refresh) {
        closeLoadingProgress();
        // With refresh false only the existing adapter is redrawn, so an adapter must already
        // exist from an earlier refresh.
        if (refresh) {
            this.mCards.clear();
            this.mSections.clear();
            this.mCards.addAll(mCards);
            this.mSections.addAll(mSections);
            // setItemKeys runs before the title switch below because the titles read the size it
            // computes.
            setItemKeys(this.mCards, this.mSections);
            if (contactAdapter == null) {
                contactAdapter = new SmartLabelSecondaryAdapter(this);
                mRecycler.setAdapter(contactAdapter);
                contactAdapter.setData(this.mCards, this.mSections);
            } else {
                contactAdapter.setData(this.mCards, this.mSections);
            }

            refreshLetterListView();
            setEmptyView(this.mCards, this.mSections);
            // Fixed-title types get the count appended, e.g. five cards show the title followed by
            // "(5)".
            switch (type) {
                case TYPE_NO_LABEL_CARDS:
                    commonTopView.setTitle(getResources().getString(R.string.smart_label_no_add_label) + "(" + size + ")");
                    break;
                case TYPE_VIEW_CARDS:
                    commonTopView.setTitle(getResources().getString(R.string.smart_label_view_within_30_days) + "(" + size + ")");
                    break;
                case TYPE_SHOOTING_CARDS:
                    commonTopView.setTitle(getResources().getString(R.string.smart_label_shooting_within_30_days) + "(" + size + ")");
                    break;
                case TYPE_BY_CITY_CARDS:
                case TYPE_BY_COMPANY_CARDS:
                case TYPE_BY_DUTY_CARDS:
                    setLabelMaxWidth(tagname);
                    break;
            }
        } else {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. RESULT_OK with data marks a card deletion and triggers a
        // full refreshAllGroup; other outcomes only call refreshCheckGroup. The loading dialog is
        // closed in showDataByType.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showLoadingProgressDialog("加载中");
                if (data != null) {
                    //有条名片被删除 用于动态更新是否有名片界面
                    isCardDelete = true;
                    mPresenter.refreshAllGroup(tagname, type);
                } else {
                    mPresenter.refreshCheckGroup(type);
                }
            } else {
                showLoadingProgressDialog("加载中");
                mPresenter.refreshCheckGroup(type);
            }
        }
    }

    private void initFliter() {
        IntentFilter mFliter = new IntentFilter();
        // Label changes lead to refreshNoLabel and card edits to refreshAllGroup; see
        // UpdateReceiver.
        mFliter.addAction("add.label.refresh.note");
        mFliter.addAction("label.refresh");
        mFliter.addAction("card.edit.finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFliter);
    }

    //设置字母索引栏的展示
    private void refreshLetterListView() {
        // The two recent-30-days lists have no letter index bar.
        if (type.equals(TYPE_VIEW_CARDS) || type.equals(TYPE_SHOOTING_CARDS)) {
            myLetterListView.setVisibility(View.GONE);
        } else {
            myLetterListView.setVisibility(View.VISIBLE);
            myLetterListView.updateLetterListView(mcApp.uismartdata.lookSections());
            myLetterListView.setOnTouchLetterChangeListener(this);
        }
    }

    @Override
    public void onTouchLetterChange(String s, int pos) {
        // The "search" entry at the top of the bar jumps to the first item.
        if (s.equals("search")) {
            moveToPosition(0);
        } else {
            int position = mcApp.uismartdata.getLetterPosition(UIDataUtil.sub_char2num(s.charAt(0)));
            moveToPosition(position);
        }
    }

    /**
     * Three cases by where the target sits. Example: first visible 10, last 20. Target 8 scrolls
     * straight to it; target 14 scrolls by child 4's top minus 29dp; target 25 is first brought
     * into view and marked in mMove so the scroll listener aligns it.
     */
    private void moveToPosition(int position) {
        mIndex = position;
        int firstItem = ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecycler.getLayoutManager()).findLastVisibleItemPosition();
        if (position <= firstItem) {
            mRecycler.scrollToPosition(position);               // 第一个可见位置
        } else if (position <= lastItem) {
            // The child index is relative to the first visible item because getChildAt only covers
            // attached views.
            int top = mRecycler.getChildAt(position - firstItem).getTop() - AppUtil.dip2px(this, 29);
            mRecycler.scrollBy(0, top);                       // 可见范围内
        } else {
            mRecycler.scrollToPosition(position);  // 不可见范围
            mMove = true;
        }
    }

    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // mMove is cleared before scrollBy, so the scroll event that scrollBy causes does not
            // run the alignment again.
            if (mMove) {
                mMove = false;
                int n = mIndex - ((LinearLayoutManager) mRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                // The bounds check skips alignment if the target is not among the attached
                // children after the first scroll.
                if (n >= 0 && n < mRecycler.getChildCount()) {

                    int top = mRecycler.getChildAt(n).getTop() - AppUtil.dip2px(SmartLabelSecondaryActivity.this, 29);
                    mRecycler.scrollBy(0, top);                       // 可见范围内
                }
            }
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "add.label.refresh.note":
                case "label.refresh": {
                    mPresenter.refreshNoLabel(type);
                    break;
                }
                case "card.edit.finish":
                    mPresenter.refreshAllGroup(tagname, type);
                    break;
            }
        }
    }

    /**
     * Emptiness is judged by the section list alone; when empty the list and bottom line are
     * hidden behind the no-card empty page.
     */
    public void setEmptyView(List<List<ModCard>> mCards, List<String> mSections) {
        if (mSections == null || mSections.size() < 1) {
            mEmptyView.setVisibility(mRecycler, null, R.string.home_empty_page_nocard_text,
                    R.drawable.kong_pic, null, false);
            mRecycler.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecycler.setVisibility(View.VISIBLE);
            mBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fits tagname plus "(size)" into the title. Available width is screen width minus 150dp minus
     * both text widths; if negative, tagname is ellipsized to the space left after the count.
     * Example: 1080px screen, 150dp = 450px, count 60px, name 700px gives 1080-450-700-60 = -130,
     * so the name is cut to 570px.
     */
    private void setLabelMaxWidth(String tagName) {
        int rightWidth = 0;
        int textWidth = 0;
        int windowsWidth = getWindowManager().getDefaultDisplay().getWidth();
        textWidth = (int) getTextViewLength(commonTopView.getAppTitle(), tagName);
        rightWidth = (int) getTextViewLength(commonTopView.getAppTitle(), num(size));
        int width = windowsWidth - AppUtil.dip2px(this, 150) - textWidth - rightWidth;
        int rightTxt = windowsWidth - AppUtil.dip2px(this, 150) - rightWidth;
        if (width < 0) {

            String txt = (String) TextUtils.ellipsize(tagName, commonTopView.getAppTitle().getPaint(), rightTxt,
                    TextUtils.TruncateAt.END);
            commonTopView.getAppTitle().setText((txt + num(size)));
        } else {
            commonTopView.getAppTitle().setText(tagName + num(size));
        }
    }

    public String num(int size) {
        StringBuffer num = new StringBuffer();
        return num.append("(" + size + ")").toString();
    }

    /**
     * An empty or null text measures the TextView's current text instead.
     */
    public float getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = 0;
        if (TextUtils.isEmpty(text)) {
            textLength = paint.measureText(textView.getText().toString());
        } else {
            textLength = paint.measureText(text);
        }
        return textLength;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        // The presenter's closeTask runs when the page is destroyed.
        if (mPresenter != null)
            mPresenter.closeTask();
    }

    @Override
    public void finish() {
        // RESULT_OK only after a deletion, which makes SmartLabelActivity reload its groups.
        if (isCardDelete) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
