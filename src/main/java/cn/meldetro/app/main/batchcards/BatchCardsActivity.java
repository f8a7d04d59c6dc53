/*
 * Lets the user pick many cards and run one batch action on the picked set: add labels, save to
 * the phone book, export a spreadsheet, group email, group SMS, delete, or send friend requests,
 * chosen by the mBatchType code from the launch intent. refreshData loads cards from the local
 * database and marks the ids that cannot be picked for the chosen action. setSort then asks the
 * presenter to fill the grouped lists, and the presenter answers through batch(), which posts a
 * Message that MyHandler handles. Picks live in mCheckData and in the card adapter's mCheckIds.
 * The search overlay edits its own copy of the picks and merges it back only when the user
 * confirms. Save and export first go through runtime permission checks and the EasyPermissions
 * callbacks.
 */
package cn.meldetro.app.main.batchcards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.SelectLabelActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.app.main.SortUtility;
import cn.meldetro.app.main.batchcards.adapter.AdapterBatchCards;
import cn.meldetro.app.main.batchcards.adapter.AdapterBatchSearch;
import cn.meldetro.app.main.batchcards.util.OptionSearch;
import cn.meldetro.app.main.contacts.addfriends.AddFriendsActivity;
import cn.meldetro.app.main.model.SpellLetterModel;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.app.share.ManyCardsForEmailOrSmsShare;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModRecommendedFriend;
import cn.meldetro.ctrl.models.RtBatchAddFriend;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.PhoneUtil;
import cn.meldetro.ctrl.util.nodoubleclick.NewNoDoubleClick;
import cn.meldetro.ctrl.util.nodoubleclick.NewNoDoubleClickListenerImpl;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.StrUtil;
import cn.meldetro.module.util.AnimationUtil;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description : 批量名片列表页面
 */
public class BatchCardsActivity extends MCBaseActivity implements BatchCardsContract.View,
        NewNoDoubleClick, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Values for the mComeFrom extra. gotoBatchCardsActivity picks one from the caller's class,
     * and refreshData loads recent cards only for FROM_RECENT.
     */
    public static final String FROM_MAIN = "MAIN";
    public static final String FROM_RECENT = "RECENT";
    public static final String FROM_FRIENDS = "FRIENDS";
    //批量名片列表数据
    private List<ModCard> mAllCards = new ArrayList<>();
    //修改按时间排序
    private List<ModCard> mAllCardsSortTime = new ArrayList<>();
    //筛选后的名片列表
    private List<ModCard> mOnceAllCards = new ArrayList<>();
    //所有Title头
    private List<String> mTitles = new ArrayList<>();
    //展示的列表数据
    private List<List<ModCard>> mContents = new ArrayList<>();
    //检索筛选后列表
    private List<SpellLetterModel> mSpellLetters = new ArrayList<>();
    //check缓存
    private Map<String, Integer> mCheckData = new HashMap<>();
    //所有名片数据
    private Map<String, ModCard> mAllIdCards = new HashMap<>();
    //所有没有信息(手机，邮箱)的名片Id
    private Set<String> mAllNoInfoIDs = new HashSet<>();
    //筛选后的没有信息名片Id
    private Set<String> mOnceNoInfoIDs = new HashSet<>();
    //批量添加朋友名片状态
    private HashMap<String, String> mAddFriendNoInfo = new HashMap<>();
    //排序
    private Integer mDefultSort = 1;
    //展示
    private Integer mDefultShow = 6;
    /**
     * Type filter handed to the presenter by setSort. initData replaces this default with the
     * "mType" intent extra.
     */
    public String mType = " all ";
    //按钮模式
    public String mBatchType = "0";
    //一次最多操作的名片数
    private int mMemberLimit = 50;

    private View matte;
    private View mSortShowL;
    private TextView mSortTitle;
    private TextView mShowTitle;
    private ImageView mSortArrow;
    private ImageView mShowArrow;

    /**
     * Sort code from the last setSort call. onActivityResult sorts again after labels are added
     * only while this is 5.
     */
    public int sorttype;
    /**
     * Which popup is open: 0 for sort, 1 for show. setSortTitle uses it to choose which title to
     * rewrite, and setArrowAnimation uses it to choose which arrow to turn.
     */
    private int mNowType;
    /**
     * Set only through setPresenter. initData builds the presenter with this view and drops the
     * reference, so the presenter must register itself there before refreshData calls it.
     */
    private BatchCardsContract.Presenter mPresenter;

    //排序数据源
    private SortUtility mSortUtility;
    //名片展示
    private RecyclerView mCardsRV;
    /**
     * Footer view that is inflated with no parent. showBottomView writes the count of visible
     * cards into its count field.
     */
    private LinearLayout footerViewTV;
    private AdapterBatchCards mAdapter;
    /**
     * Height of the floating section header, read when the scroll state changes. onScrolled uses
     * it to push the header up when the next title row reaches it.
     */
    private int mSuspensionHeight;
    /**
     * Sticky header over the card list. It shows the title of the section at the top and that
     * section's check box.
     */
    private View mFloatLayout;
    private TextView mFloatTitle;
    private CheckBox mFloatCB;
    private View mFloatGrayV;
    //名片搜索展示
    private RecyclerView mSearchRV;
    private AdapterBatchSearch mSearchAdapter;
    //搜索数据过滤
    private OptionSearch mOptionSearch;
    private EmptyView mCardsEV;
    private EmptyView mSearchResultEV;
    //搜索相关
    private EditText mSearchET;
    private TextView mSearchTV;
    //输入法控制器
    private InputMethodManager mInput;
    private CheckBox mCheckBox;
    private Button mBatchB;
    private View mAllCardsV;
    private View mSearchCardsV;
    private View mBatchHandV;

    //用户输入搜索的布局
    private View mTitleSearchV;
    //排序与展示弹窗
    private BatchCardsSortPW mSortPw;

    //是否展示搜索布局
    private boolean mShowSearchView = false;
    //批量按钮文案
    private String mBatchButtonString = "";
    //消息
    private final MyHandler mHandler = new MyHandler(this);
    //第一次修改数据进行初始化
    public boolean isFirstRefresh = true;

    /**
     * Data source flag. initData overwrites it from the intent, and refreshData compares it with
     * FROM_RECENT.
     */
    private String mComeFrom = FROM_MAIN;

    /**
     * Delay in milliseconds handed to OptionSearch, set by refreshData from the card count: 0
     * under 1000 cards, 300 under 5000, and 400 above that. For example, 2500 cards gives 300.
     */
    private int mOptionSearchTime = 0;

    //读写联系人权限
    int[] readAndWriteCodes = new int[]{3, 4};
    //读写外部存储权限
    int[] externalCodes = new int[]{2, 1};

    //是否发送状态
    private boolean isSending = false;
    /**
     * DELETE, SHOW_LIST, SAVE_TO_CONTACT, EXPORT_TO_EXCEL and ADD_FRIENDS are Message.what codes
     * for MyHandler. UNCHECKED and CHECKED are the values stored in mCheckData. DELETE and CHECKED
     * share the value 1, but they are used in different places.
     */
    public static final int DELETE = 1;
    public static final int UNCHECKED = 0;
    public static final int CHECKED = 1;
    public static final int SHOW_LIST = 2;
    public static final int SAVE_TO_CONTACT = 3;
    public static final int EXPORT_TO_EXCEL = 4;
    public static final int ADD_FRIENDS = 5;

    //选择标签页面的请求码
    private final int requestCode = 10010;

    /**
     * Orders cards by _sortid first and then by _namepy. For example, a card with _sortid "a"
     * comes before one with "b", whatever the names. refreshData uses it to order mAllCards.
     */
    Comparator<ModCard> comparator = new Comparator<ModCard>() {
        public int compare(ModCard lhsData, ModCard rhsData) {
            // 根据配置排序
            int ret = lhsData._sortid.compareTo(rhsData._sortid);
            if (ret != 0) {
                return ret;
            }
            return lhsData._namepy.compareTo(rhsData._namepy);
        }
    };

    /**
     * setKeyboardSetting looks up views by id, so it has to run after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_cards_layout);
        setKeyboardSetting();
    }

    /**
     * Finds the views, hooks up the click, touch and text listeners, and builds both adapters in
     * initRV. initData later calls refreshData, which uses those adapters, so this has to run
     * first.
     */
    @Override
    public void initViews() {
        mInput = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mSortArrow = (ImageView) findViewById(R.id.sort_arrow);
        mShowArrow = (ImageView) findViewById(R.id.show_arrow);
        mSortTitle = (TextView) findViewById(R.id.sort_title);
        mShowTitle = (TextView) findViewById(R.id.show_title);
        mSearchTV = (TextView) findViewById(R.id.batch_search_tv);
        mSearchET = (EditText) findViewById(R.id.batch_search_et);
        mCheckBox = (CheckBox) findViewById(R.id.batch_checkbox);
        mBatchB = (Button) findViewById(R.id.batch_button);
        mSortShowL = findViewById(R.id.sort_show_layout);
        matte = findViewById(R.id.batch_sort_matte);
        mFloatTitle = (TextView) findViewById(R.id.batch_group_item_company_title);
        mFloatLayout = findViewById(R.id.batch_header_layout);
        mFloatCB = (CheckBox) findViewById(R.id.title_check);
        mFloatGrayV = findViewById(R.id.head_lay);
        mCardsRV = (RecyclerView) findViewById(R.id.batch_cards_rv);
        // Inflated with a null root, so the footer is not attached to any parent here.
        footerViewTV = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.batch_footer_layout, null);
        mSearchRV = (RecyclerView) findViewById(R.id.batch_search_result);
        //空页面
        mSearchResultEV = (EmptyView) findViewById(R.id.batch_search_no_result);
        mCardsEV = (EmptyView) findViewById(R.id.batch_no_cards);
        mAllCardsV = findViewById(R.id.batch_all_cards_layout);
        mSearchCardsV = findViewById(R.id.batch_search_cards_layout);
        mBatchHandV = findViewById(R.id.batch_hand_layout);
        mTitleSearchV = findViewById(R.id.batch_search_title_ll);
        //点击事件
        findViewById(R.id.sort_layout).setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        findViewById(R.id.show_layout).setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        findViewById(R.id.batch_all_select_layout).setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        findViewById(R.id.search_clear_btn).setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        mSearchTV.setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        findViewById(R.id.batch_go_back).setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        mBatchB.setOnClickListener(new NewNoDoubleClickListenerImpl(this));
        mFloatLayout.setOnClickListener(new NewNoDoubleClickListenerImpl(this));


        // The first touch while the card list is shown switches to the search layout and fills the
        // search adapter with every card. It returns false so the EditText still takes focus and
        // opens the keyboard.
        mSearchET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mShowSearchView) {
                    //显示搜索界面
                    mSearchET.setCursorVisible(true);
                    showSearchLayout();
                    //初始化展示
                    mSearchAdapter.setData(mAllCards);
                    //搜索页面空展示
                    mSearchResultEV.setVisibility(mSearchRV, mAllCards, R.string.home_empty_page_nocard_text, R.drawable.kong_pic, null);
                }
                return false;
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query shows the full list again at once. Any other query goes through
                // OptionSearch with the mOptionSearchTime delay, which calls getKeyword, then
                // presenter.doSearch, then showSearchResult.
                String searchItem = s.toString().trim();
                if (searchItem.length() == 0) {
                    mSearchAdapter.setData(mAllCards);
                    //搜索页面空展示
                    mSearchResultEV.setVisibility(mSearchRV, mAllCards, R.string.home_empty_page_nocard_text, R.drawable.kong_pic, null);
                } else {
                    //过滤处理
                    mOptionSearch.optionSearch(mSearchET.getText().toString().trim(), mOptionSearchTime);
                }
            }
        });
        // The cursor stays hidden until the keyboard listener from setKeyboardSetting shows it.
        mSearchET.setCursorVisible(false);
        initRV();
    }

    /**
     * Reads the launch extras, builds the presenter and the sort popup, then starts the first
     * load. refreshData needs mBatchType and mComeFrom, so the extras are read before it.
     */
    @Override
    public void initData() {
        mOptionSearch = new OptionSearch();
        // OptionSearch calls back with the keyword once its delay has passed. The search always
        // runs against the full mAllCards, not the filtered list.
        mOptionSearch.setListener(new OptionSearch.IFinishListener() {

            @Override
            public void getKeyword(String keyword) {
                mPresenter.doSearch(keyword, null, mAllCards, mcApp);
            }
        });
        new BatchCardsPresenter(BatchCardsRepository.getInstance(), this);
        mSortUtility = new SortUtility();
        // These keys match the ones written by gotoBatchCardsActivity. The sort defaults to 1 and
        // the show mode defaults to 6 when the extras are missing.
        mBatchType = getIntent().getStringExtra("batch_type");
        mDefultSort = getIntent().getIntExtra("mDefaultSort", 1);
        mDefultShow = getIntent().getIntExtra("mDefaultShow", 6);
        mType = getIntent().getStringExtra("mType");
        mComeFrom = getIntent().getStringExtra("mComeFrom");
        //pw初始化数据
        mSortPw = new BatchCardsSortPW(this, mSortShowL, matte, mNowType, mDefultSort, mDefultShow, mSortUtility);
        //初始化排序
        initTitle();
        //刷新界面
        refreshData();
        // Format string that setBatchText uses to add the selected count. It is read here, after
        // refreshData, and the first initBatchButton(0) call does not use it.
        mBatchButtonString = getResources().getString(R.string.batch_button);
        initBatchButton(0);//初始化按钮状态
    }

    /**
     * Starts the batch screen with an action code, default sort, default show mode and title type.
     * mComeFrom is added only when the caller is the main, recent-photo or add-friends screen.
     */
    public static void gotoBatchCardsActivity(String type, Integer defaultSort, Integer defaultShow, String titleType, Context context) {
        Intent i = new Intent(context, BatchCardsActivity.class);
        i.putExtra("batch_type", type);
        i.putExtra("mDefaultSort", defaultSort);
        i.putExtra("mDefaultShow", defaultShow);
        i.putExtra("mType", titleType);
        if (context instanceof ActivityMain) {
            i.putExtra("mComeFrom", FROM_MAIN);
        } else if (context instanceof ActivityRecentPhoto) {
            i.putExtra("mComeFrom", FROM_RECENT);
        } else if (context instanceof AddFriendsActivity) {
            i.putExtra("mComeFrom", FROM_FRIENDS);
        }
        context.startActivity(i);
    }

    /**
     * Runs after a DELETE message. It removes each checked id from mAllCards, mAllCardsSortTime
     * and mAllIdCards, clears the picks and sorts again. Because isFirstRefresh is set, the next
     * SHOW_LIST rebuilds mCheckData and mAllIdCards from the cards that are left.
     */
    private void refreshDeleteData() {
        for (String id : mAdapter.mCheckIds) {
            ModCard card = mAllIdCards.get(id);
            if (card != null) {
                //被删除的名片
                if (mAllCards.contains(card)) {
                    mAllCards.remove(card);
                    mAllCardsSortTime.remove(card);
                }
                if (mAllIdCards.containsKey(id)) {
                    mAllIdCards.remove(id);
                }
            }
        }
        mAdapter.clearCheck();
        isFirstRefresh = true;
        //重新排序
        setSort(mSortPw.mSortString, 0, mType);
        initBatchButton(0);
    }

    /**
     * Removes the checked cards that are not listed in allSelectCardId and keeps the listed ones
     * checked. For example, checked {a,b,c} with allSelectCardId [b] removes a and c from the data
     * and from mCheckIds, rebuilds mCheckData with only b as CHECKED, and the button then shows 1.
     * A null list counts as empty, so every checked card is removed.
     */
    private void refreshDeleteData(ArrayList<String> allSelectCardId) {
        if (allSelectCardId == null) {
            allSelectCardId = new ArrayList<>();
        }
        //获取删除的数据
        List<String> allId = new ArrayList<>();
        for (String id : mAdapter.mCheckIds) {
            if (allSelectCardId.contains(id)) {
                continue;
            }
            ModCard card = mAllIdCards.get(id);
            if (card != null) {
                //被删除的名片
                if (mAllCards.contains(card)) {
                    mAllCards.remove(card);
                    mAllCardsSortTime.remove(card);
                }
                if (mAllIdCards.containsKey(id)) {
                    mAllIdCards.remove(id);
                }
            }
            allId.add(id);
        }

        for (String id : allId) {
            if (mAdapter.mCheckIds.contains(id))
                mAdapter.mCheckIds.remove(id);
        }
        // mCheckData is rebuilt from scratch so that no entries are left for deleted cards.
        mCheckData.clear();
        for (ModCard card : mAllCards) {
            if (allSelectCardId.contains(card.cid)) {
                mCheckData.put(card.cid, CHECKED);
            } else {
                mCheckData.put(card.cid, UNCHECKED);
            }
        }
        //重新排序
        setSort(mSortPw.mSortString, 0, mType);
        if (allSelectCardId.size() > 0) {
            initBatchButton(allSelectCardId.size());
        } else {
            initBatchButton(0);
        }

    }

    /**
     * Gives the presenter the card list for a sort type: type 1 gets the time-ordered list, and
     * any other value gets the name-ordered mAllCards.
     */
    @Override
    public List<ModCard> getAllCards(int type) {
        //按时间排序
        if (type == 1) {
            return mAllCardsSortTime;
        } else {
            //按名字排序
            return mAllCards;
        }
    }

    /**
     * Clears every derived list and map, loads the cards again, marks the ids that cannot be
     * picked for the current action, then asks for a sorted rebuild. isFirstRefresh makes the next
     * SHOW_LIST fill mCheckData and mAllIdCards from the new cards.
     */
    private void refreshData() {
        isFirstRefresh = true;
        mAllCards.clear();
        mOnceAllCards.clear();
        mTitles.clear();
        mContents.clear();
        mSpellLetters.clear();
        mCheckData.clear();
        mAllIdCards.clear();
        mAllNoInfoIDs.clear();
        // The recent source loads the same query twice, so mAllCards and mAllCardsSortTime are
        // separate lists. The full source loads the list that getAllCards returns for type 1 into
        // mAllCardsSortTime.
        if (mComeFrom.equals(FROM_RECENT)) {
            mAllCards = mcApp.localDB.uiGetRecentCards(" all ");
            mAllCardsSortTime = mcApp.localDB.uiGetRecentCards(" all ");
        } else {
            mAllCards = mcApp.localDB.uiGetCards(2, null);
            mAllCardsSortTime = mcApp.localDB.uiGetCards(1, null);
        }
        if (mAllCards.size() < 1000) {
            mOptionSearchTime = 0;
        } else if (mAllCards.size() < 5000) {
            mOptionSearchTime = 300;
        } else {
            mOptionSearchTime = 400;
        }
        // The comparator order is applied here on top of whatever order the database returned.
        Collections.sort(mAllCards, comparator);
        //初始化没有信息的
        //群发短信
        if (mBatchType.equals("5")) {
            for (ModCard card : mAllCards) {
                if (TextUtils.isEmpty(card.mobile1) && TextUtils.isEmpty(card.mobile2)) {
                    mAllNoInfoIDs.add(card.cid);
                }
            }
        }
        //邮件群发
        if (mBatchType.equals("4")) {
            for (ModCard card : mAllCards) {
                if (TextUtils.isEmpty(card.email1) && TextUtils.isEmpty(card.email2)) {
                    mAllNoInfoIDs.add(card.cid);
                }
            }
        }
        //名片添加好友没有信息的
        if (mBatchType.equals("7")) {
            // For code 7, the presenter decides which cards cannot be picked and fills
            // mAddFriendNoInfo with a status text for each one. Both adapters receive that map.
            mPresenter.addFriendDataCulling(mcApp, mAllCards, mAllNoInfoIDs, mAddFriendNoInfo);
            mAdapter.setmAddFriendNoInfo(mAddFriendNoInfo);
            mSearchAdapter.setmAddFriendNoInfo(mAddFriendNoInfo);
        }
        // Both adapters get the same set object, so later additions, such as after a friend
        // request, reach both.
        mAdapter.setmAllNoInfoIDs(mAllNoInfoIDs);
        mSearchAdapter.setmAllNoInfoIDs(mAllNoInfoIDs);
        setSort(mSortPw.mSortString, 0, mType);
    }

    /**
     * initTitle:标题初始化
     */
    private void initTitle() {
        // At the first call from initData, mAllCards is still empty, so these counts are zero. The
        // SHOW_LIST handler sets them again once the data is loaded.
        mSortUtility.setSortStringItem(mAllCards.size(), LocalApi.getNoCardsNum(mAllCards));
        mSortTitle.setText(mSortUtility.getShowTitle(mDefultSort));
        mShowTitle.setText(mSortUtility.getTitle(mDefultShow));
    }

    /***
     *批量处理按钮初始化
     */
    private void initBatchButton(int number) {
        // Picks the button label from the action code and adds the selected count through
        // setBatchText. An unknown code leaves the text unchanged.
        switch (mBatchType) {
            //加标签
            case "0":
                setBatchText(getString(R.string.batch_add_label), number);
                break;
            //保存到电话簿
            case "1":
                setBatchText(getString(R.string.batch_save_book), number);
                break;
            //分享名片
            case "2":
                setBatchText(getString(R.string.batch_share), number);
                break;
            //导出excel
            case "3":
                setBatchText(getString(R.string.batch_out_excel), number);
                break;

            //邮件群发
            case "4":
                setBatchText(getString(R.string.batch_email), number);
                break;
            //群发短信
            case "5":
                setBatchText(getString(R.string.batch_message), number);
                break;
            //批量删除
            case "6":
                setBatchText(getString(R.string.batch_delete), number);
                break;
            //派发名片
            case "7":
                setBatchText(getString(R.string.hand_out_card), number);
                break;
            default:
                break;
        }
    }

    /**
     * A count of zero or less shows the plain title. Otherwise mBatchButtonString is formatted
     * with the title and the count, for example the label text and 3.
     */
    private void setBatchText(String title, int number) {
        if (number <= 0) {
            mBatchB.setText(title);
        } else {
            mBatchB.setText(String.format(mBatchButtonString, title, number));
        }
    }

    @Override
    public void setPresenter(BatchCardsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    //获取当前展示的名片数
    private void showBottomView() {
        // Counts the cards after filtering, not every loaded card. The count line is hidden when
        // it is zero.
        int count = mOnceAllCards.size();
        TextView countTV = (TextView) footerViewTV.findViewById(R.id.count);
        if (count > 0) {
            countTV.setVisibility(View.VISIBLE);
            ((TextView) footerViewTV.findViewById(R.id.count)).setText(count + getString(R.string.contact_count));
        } else {
            countTV.setVisibility(View.GONE);
        }
    }

    //判断是否全选
    private void setAllChecked(Set<String> allCheckIds) {
        // Ticks select-all only if every visible card is checked or cannot be picked, and at least
        // one visible card can be picked. Visible {a checked, b no info, c unchecked} gives false,
        // and checking c makes it true. It is also false when the visible list or the pick set is
        // empty.
        boolean isAllChecked = true;
        boolean isAllNoInfo = true;
        if (mOnceAllCards.size() > 0 && allCheckIds.size() > 0) {
            for (ModCard card : mOnceAllCards) {
                //没有信息就是默认选中项
                if (!allCheckIds.contains(card.cid) && !mAllNoInfoIDs.contains(card.cid)) {
                    isAllChecked = false;
                    break;
                }
                // The loop stops at the first unchecked card that can be picked, so isAllNoInfo
                // may not be cleared. That case already leaves isAllChecked false, so the result
                // does not change.
                if (!mAllNoInfoIDs.contains(card.cid))
                    isAllNoInfo = false;
            }
        } else {
            isAllChecked = false;
        }
        if (isAllNoInfo)
            isAllChecked = false;//所有都没有信息
        mCheckBox.setChecked(isAllChecked);
    }

    /**
     * Presenter callback after doSearch. It sets the empty state first and then loads the results
     * into the search adapter.
     */
    @Override
    public void showSearchResult(List<ModCard> result) {
        mSearchResultEV.setVisibility(mSearchRV, result, R.string.no_search_result,
                R.drawable.kong_pic, null);
        mSearchAdapter.setData(result);
    }

    /**
     * Wraps a presenter result in a Message. The Handler was built on the thread that created the
     * activity, so the work in handleMessage runs on that thread.
     */
    @Override
    public void batch(int what, Bundle bundle) {
        Message message = Message.obtain();
        message.what = what;
        if (bundle != null) {
            message.setData(bundle);
        }
        mHandler.sendMessage(message);
    }

    /**
     * Static class with a WeakReference, so queued messages do not keep a finished activity in
     * memory. Messages that arrive after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<BatchCardsActivity> mActivity;

        private MyHandler(BatchCardsActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BatchCardsActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Runs after the presenter has filled mOnceAllCards, mTitles and mContents. It
                // closes the loader, sets the empty state, resets the header to the first section,
                // loads the adapter, and restores the select-all box, the scroll position and the
                // footer count.
                case SHOW_LIST:
                    activity.closeLoadingProgress();
                    activity.mCardsEV.setVisibility(activity.mCardsRV, activity.mOnceAllCards, R.string.home_empty_page_nocard_text, R.drawable.kong_pic, null);
                    // This runs only on the first SHOW_LIST after a load or delete. Every card
                    // starts UNCHECKED and the id map is rebuilt. Later re-sorts keep the existing
                    // picks.
                    if (activity.isFirstRefresh) {
                        activity.isFirstRefresh = false;
                        //默认select数据 重新赋值
                        for (ModCard card : activity.mAllCards) {
                            activity.mCheckData.put(card.cid, 0);
                            activity.mAllIdCards.put(card.cid, card);
                        }
                    }
                    activity.mSortUtility.setSortStringItem(activity.mAllCards.size(), LocalApi.getNoCardsNum(activity.mAllCards));
                    activity.refreshShowTitle(activity.mSortPw.mShowString);
                    // The list is reloaded, so the floating header returns to row 0 and the first
                    // title, or "" when there are no sections.
                    activity.mCurrentPosition = 0;
                    activity.mCurrentTitle = activity.mTitles.size() > 0 ? activity.mTitles.get(0) : "";
                    activity.mAdapter.setData(activity.mContents, activity.mTitles);//初始化展示
                    activity.floatTitleSetting(true);
                    activity.setAllChecked(activity.mAdapter.mCheckIds);
                    activity.moveToPosition(activity.mCurrentPosition);
                    activity.showBottomView();
                    break;

                // Result of the presenter's export. It only closes the loader and shows a toast.
                case EXPORT_TO_EXCEL:
                    //隐藏
                    activity.closeLoadingProgress();
                    Toast.makeText(activity, "导出到手机存储中文件夹maketion成功", Toast.LENGTH_LONG).show();
                    break;
                case DELETE:
                    //刷新展示
                    activity.closeLoadingProgress();
                    activity.showShortToast(activity.getString(R.string.delete_success));
                    //列表刷新
                    activity.refreshDeleteData();
                    break;
                // Result of sending friend requests. The result is a RtBatchAddFriend stored under
                // the "rt" key, and a result of 0 means success. On success, every sent id can no
                // longer be picked and gets a status text. Picks in both adapters are then
                // cleared, and the button and select-all box are refreshed.
                case ADD_FRIENDS:
                    // Cleared before the result is checked, so a failed send also allows a new
                    // attempt.
                    activity.isSending = false;
                    //需要刷新展示的数据
                    Bundle bundle = msg.getData();
                    // Message.getData never returns null, so a message without data leaves obj
                    // null and takes the failure branch.
                    Serializable serializable = bundle.getSerializable("rt");
                    RtBatchAddFriend obj = (RtBatchAddFriend) serializable;
                    activity.closeLoadingProgress();

                    if (obj != null && obj.result == 0) {
                        activity.showShortToast(R.string.send_success);
                        //增加到没有信息里
                        for (String uuId : activity.mAdapter.mCheckIds) {
                            activity.mAllNoInfoIDs.add(uuId);
                            activity.mAddFriendNoInfo.put(uuId, "向该手机号发送过请求");
                            activity.mOnceNoInfoIDs.add(uuId);
                        }
                        activity.mAdapter.setmAllNoInfoIDs(activity.mAllNoInfoIDs);
                        activity.mAdapter.setmAddFriendNoInfo(activity.mAddFriendNoInfo);
                        activity.mSearchAdapter.setmAddFriendNoInfo(activity.mAddFriendNoInfo);
                        activity.mSearchAdapter.setmAllNoInfoIDs(activity.mAllNoInfoIDs);
                        activity.mAdapter.mCheckIds.clear();
                        activity.mSearchAdapter.mCheckIds.clear();

                        activity.setAllChecked(activity.mAdapter.mCheckIds);//设置全选状态
                        activity.initBatchButton(activity.mAdapter.mCheckIds.size());//设置按钮状态
                        activity.mAdapter.notifyData();//刷新数据
                    } else {
                        activity.showShortToast(activity.getResources().getString(R.string.send_fail));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    //滑动到指定的title头
    private String mCurrentTitle = "";
    /**
     * Adapter index of the first visible row. It decides the floating header's title and check
     * state and whether the header must be pushed up.
     */
    private int mCurrentPosition = 0;

    /**
     * Title of the section now shown in the floating header.
     */
    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    /**
     * Sets up the grouped card list with a sticky header and the search result list. The card
     * adapter shares mCheckData, and both adapters report pick changes back here.
     */
    private void initRV() {
        mCardsRV.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mCardsRV.setLayoutManager(layoutManager);
        mAdapter = new AdapterBatchCards(this, mCheckData);
        mCardsRV.setAdapter(mAdapter);
        //check操作监听
        mAdapter.setOnCheckedChangeListener(new AdapterBatchCards.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(Set<String> mAllCheckIds) {
                initBatchButton(mAllCheckIds.size());
                setAllChecked(mAllCheckIds);
            }
        });
        //浮标check状态变更
        mAdapter.setOnCheckedChangeFloatListener(new AdapterBatchCards.OnCheckedChangeFloatListener() {
            @Override
            public void onCheckedChange(int checkFloat) {
                setFloatCBLayShow(checkFloat);
            }
        });
        mCardsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = mFloatTitle.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rows of view type 10010 are section titles. When the next title row rises into
                // the header area, the header moves up by the overlap. For example, a 40 px header
                // with the next title at top 25 gives setY(-15).
                int type = mAdapter.getItemViewType(mCurrentPosition + 1);
                //判断标题的第一个开始往上推动
                if (type == 10010) {
                    View view = layoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (view != null) {
                        if (view.getTop() <= mSuspensionHeight) {
                            mFloatLayout.setY(-(mSuspensionHeight - view.getTop()));
                        } else {
                            mFloatLayout.setY(0);
                        }
                    }

                }
                // When another row becomes the first visible one, the header returns to its place
                // and takes that row's section title and check state.
                if (mCurrentPosition != layoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = layoutManager.findFirstVisibleItemPosition();
                    mFloatLayout.setY(0);
                    mCurrentTitle = mAdapter.getTitle(mCurrentPosition);
                    mFloatTitle.setText(mCurrentTitle);
                    setFloatCBLayShow(mAdapter.getFloatChecked(mCurrentTitle));
                }
            }
        });
        //搜索界面
        mSearchRV.setHasFixedSize(true);
        mSearchRV.setLayoutManager(new LinearLayoutManager(this));
        // Thin divider with 14 px insets on each side, used only in the search list.
        mSearchRV.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));
        mSearchAdapter = new AdapterBatchSearch(this);
        mSearchRV.setAdapter(mSearchAdapter);
        // When the search picks match the main picks, the button reads cancel, which discards the
        // search. Otherwise it reads confirm, and batch_search_tv merges the search picks back.
        mSearchAdapter.setOnSearchCheckedChangeListener(new AdapterBatchSearch.OnSearchCheckedChangeListener() {
            @Override
            public void onSearchCheckedChange(List<String> mCheckIds) {
                if (StrUtil.compare(mCheckIds, new ArrayList<>(mAdapter.mCheckIds))) {
                    mSearchTV.setText(getString(R.string.common_text_cancel));
                } else {
                    mSearchTV.setText(getString(R.string.search_ok));
                }
            }
        });
    }

    /**
     * 浮标选中状态
     *
     * @param checked isChecked
     */
    private void setFloatCBLayShow(int checked) {
        // Code 1 shows the header box checked and enabled. Code 2 shows it unchecked and enabled.
        // Code 3 shows it unchecked and disabled under a grey overlay. Any other code leaves it
        // unchanged.
        switch (checked) {
            case 1:
                mFloatCB.setChecked(true);
                mFloatGrayV.setVisibility(View.GONE);
                mFloatCB.setEnabled(true);
                break;
            case 2:
                mFloatCB.setChecked(false);
                mFloatGrayV.setVisibility(View.GONE);
                mFloatCB.setEnabled(true);
                break;
            case 3:
                mFloatCB.setChecked(false);
                mFloatGrayV.setVisibility(View.VISIBLE);
                mFloatCB.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the return from the label picker, which was started with requestCode. Only a
     * successful result while sort code 5 is active triggers a new sort.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode
                && resultCode == Activity.RESULT_OK) {
            //添加标签添加成功，刷新页面
            if (sorttype == 5) {
                setSort(sorttype, 0, mType);
            }
        }
    }

    @Override
    public void onNewNoDoubleClick(View view) {
        // Handles every click that comes through NewNoDoubleClickListenerImpl.
        switch (view.getId()) {
            //按照标签排序
            case R.id.sort_layout:
                // Opens the popup in sort mode. Show mode (1) below uses the same popup.
                mNowType = 0;
                mSortPw.showWindow(mSortShowL, mNowType);
                setArrowAnimation(mNowType, true);
                break;
            //展示方式
            case R.id.show_layout:
                mNowType = 1;
                mSortPw.showWindow(mSortShowL, mNowType);
                setArrowAnimation(mNowType, true);
                break;
            // Toggles select-all for the visible, filtered cards only. Unchecking clears only
            // those cards, so picks made under another filter stay.
            case R.id.batch_all_select_layout:
                //全选与反选
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    //全部设置未选中
                    for (ModCard card : mOnceAllCards) {
                        mCheckData.put(card.cid, UNCHECKED);
                        if (mAdapter.mCheckIds.contains(card.cid)) {
                            mAdapter.mCheckIds.remove(card.cid);
                        }
                    }
                    mAdapter.notifyData();
                    initBatchButton(mAdapter.mCheckIds.size());
                } else {
                    //获取选择状态
                    int canSelect = mOnceAllCards.size() - mOnceNoInfoIDs.size();
                    boolean nextStep = true;
                    if (canSelect > 0) {
                        // Export (code 3) has no limit. Show mode 6 compares against the limit
                        // directly, while modes 7 and 8 also count picks held outside the view
                        // through getAllCheckCanBatch.
                        if (!mBatchType.equals("3")) {
                            switch (mSortPw.mShowString) {
                                //检查全选数量
                                case 6:
                                    if (canSelect > mMemberLimit) {
                                        nextStep = false;
                                    }
                                    break;
                                case 7:
                                case 8:
                                    nextStep = getAllCheckCanBatch(canSelect);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (!nextStep) {
                            showDialog(R.string.common_dialog_title_text, "一次最多操作" + mMemberLimit + "张名片", R.string.common_dialog_sure_text, null);
                            return;
                        }
                        mCheckBox.setChecked(true);
                        //全部设置选中
                        for (ModCard card : mOnceAllCards) {
                            //没有信息的先不添加
                            if (!mAllNoInfoIDs.contains(card.cid)) {
                                mCheckData.put(card.cid, CHECKED);
                                mAdapter.mCheckIds.add(card.cid);
                            }
                        }
                        initBatchButton(mAdapter.mCheckIds.size());//设置按钮状态
                        mAdapter.notifyData();//刷新数据
                    } else {
                        showShortToast(getString(R.string.batch_no_select_card));
                    }
                }
                break;
            // Runs the action for mBatchType on the current picks. Most actions do nothing when
            // nothing is picked.
            case R.id.batch_button:
                switch (mBatchType) {
                    //加标签
                    case "0":
                        if (mAdapter.mCheckIds.size() > 0) {
                            // The label page returns through onActivityResult with this
                            // requestCode.
                            SelectLabelActivity.toSelectLabelActivity(BatchCardsActivity.this, getModCards(), SelectLabelActivity.PAGE_BATCH, requestCode);
                        }
                        break;
                    //保存到电话簿
                    case "1":
                        // Save (1) and export (3) run at once only when permission is already
                        // granted. Otherwise they run in onPermissionsGranted.
                        checkPermission();
                        break;
                    //导出excel
                    case "3":
                        checkPermission();
                        break;
                    //邮件群发
                    case "4":
                        if (mAdapter.mCheckIds.size() > 0) {
                            ArrayList<String> list = new ArrayList<>(mAdapter.mCheckIds);
                            new ManyCardsForEmailOrSmsShare(this).emailGroupSending(list);
                        }
                        break;
                    //群发短信
                    case "5":
                        if (mAdapter.mCheckIds.size() > 0) {
                            ArrayList<String> list = new ArrayList<>(mAdapter.mCheckIds);
                            new ManyCardsForEmailOrSmsShare(this).massTexting(list);
                        }
                        break;
                    //批量删除
                    case "6":
                        // The ids are copied so the dialog title is built from one fixed list. The
                        // title uses the first picked card's name and, when more than one card is
                        // picked, the total count.
                        final List<String> deleteCards = new ArrayList<>(mAdapter.mCheckIds);
                        if (deleteCards.size() > 0) {
                            // If the first id is no longer in the map, the click is ignored.
                            if (!mAllIdCards.containsKey(deleteCards.get(0)))
                                return;
                            ModCard card = mAllIdCards.get(deleteCards.get(0));
                            if (card == null) {
                                return;
                            }
                            String title = mAdapter.mCheckIds.size() == 1 ? ("删除" + card.name + "？") : ("删除" + card.name + "等" + mAdapter.mCheckIds.size() + "张名片？");
                            showDialog(R.string.common_dialog_title_text, title, R.string.cancel, R.string.ok, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                @Override
                                public void onPositive(CommonAlertDialog dialog) {
                                    //提交删除数据
                                    if (mAdapter.mCheckIds.size() > 0) {
                                        showLoadingProgressDialog("名片删除中...");
                                        List<ModCard> cards = getModCards();
                                        mPresenter.doDelete(mcApp, cards);
                                    }
                                }

                                @Override
                                public void onNegative(CommonAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                    //派发名片
                    case "7":
                        // Sending friend requests needs the user's own profile, including their
                        // own mobile number. isSending blocks a second send until the ADD_FRIENDS
                        // message arrives.
                        if (mAdapter.mCheckIds.size() > 0) {
                            //确认是否有自己信息
                            if (InfoUtil.hasInfo(mcApp)) {
                                if (!TextUtils.isEmpty(XmlHolder.getPersonal().mobile)) {
                                    if (!isSending) {
                                        List<ModRecommendedFriend> friends = new ArrayList<>();
                                        for (String uuId : mAdapter.mCheckIds) {
                                            ModCard card = mAllIdCards.get(uuId);
                                            // If any picked id is missing from the map, the whole
                                            // send stops before anything is sent.
                                            if (card == null)
                                                return;
                                            ModRecommendedFriend friend = new ModRecommendedFriend();
                                            friend.name = card.name;
                                            // Uses mobile1, or mobile2 when mobile1 is empty, or
                                            // "" when both are empty. Dashes are stripped and the
                                            // text trimmed before formatPhoneNum, so "1-23 "
                                            // becomes "123".
                                            String mobile = (!TextUtils.isEmpty(card.mobile1)) ? card.mobile1 : ((TextUtils.isEmpty(card.mobile1) && !TextUtils.isEmpty(card.mobile2)) ? card.mobile2 : "");
                                            mobile = mobile.replace("-", "").trim();
                                            mobile = PhoneUtil.formatPhoneNum(mobile);
                                            friend.mobile = mobile;
                                            friend._uuid = card.cid;
                                            friends.add(friend);
                                        }
                                        isSending = true;
                                        showLoadingProgressDialog("发送中...");
                                        mPresenter.addFriends(mcApp, friends);
                                    }
                                } else {
                                    // No own mobile number leads to a one-button prompt that opens
                                    // the profile editor with code 0.
                                    showDialog(null, R.string.improve_personal_mobile, R.string.common_text_sure, new CommonAlertDialog.OnSingleButtonClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog) {
                                            EditMyCenterActivity.goMyCenterActivity(BatchCardsActivity.this, 0);
                                        }
                                    });
                                }
                            } else {
                                // No dialog is shown on a window that is already closing.
                                if (isFinishing()) return;
                                showDialog("", R.string.no_personal_info, R.string.cancel, R.string.go_to_edit_personal_info, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                    @Override
                                    public void onPositive(CommonAlertDialog dialog) {
                                        EditMyCenterActivity.goMyCenterActivity(BatchCardsActivity.this, 1010);
                                    }

                                    @Override
                                    public void onNegative(CommonAlertDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The button text tells the two cases apart: cancel drops the search picks, and
            // confirm merges the search adapter's checked and unchecked sets.
            case R.id.batch_search_tv:
                if (mSearchTV.getText().equals(getString(R.string.common_text_cancel))) {
                    showCardsLayout();
                } else {
                    showCardsLayout(mSearchAdapter.mCheckIds, mSearchAdapter.mCancelCheckIds);
                }
                break;
            case R.id.batch_go_back:
                doBack();
                break;
            // Clearing the text fires afterTextChanged, which loads the full card list into the
            // search list again.
            case R.id.search_clear_btn:
                mSearchET.setText("");
                break;
            // Toggles every card in the current section. When checking, the adapter returns
            // whether it succeeded, and the header box shows that result.
            case R.id.batch_header_layout:
                //浮标点击选中效果
                if (mFloatCB.isChecked()) {
                    mFloatCB.setChecked(false);
                    mAdapter.setFloatChecked(mCurrentTitle, 0);
                } else {
                    boolean isChecked = mAdapter.setFloatChecked(mCurrentTitle, 1);
                    mFloatCB.setChecked(isChecked);
                }
                break;
            default:
                break;
        }
    }

    //导出excel表格
    private void outExcel() {
        if (mAdapter.mCheckIds.size() > 0) {
            mPresenter.exportToExcel(this, new ArrayList<>(mAdapter.mCheckIds));
        }
    }

    //保存到手机通讯录
    private void saveToBook() {
        if (mAdapter.mCheckIds.size() > 0) {
            int numIdentify = 0;
            // LinkedHashSet keeps the order in which mCheckIds is walked and drops duplicates.
            final Set<String> allCards = new LinkedHashSet<>();
            for (String cardId : mAdapter.mCheckIds) {
                ModCard card = mAllIdCards.get(cardId);
                // One picked id that is missing from the map stops the whole save.
                if (card == null)
                    return;
                if (card.fields.equals("100")) {
                    allCards.add(cardId);
                } else {
                    numIdentify++;
                }
            }
            if (numIdentify > 0) {
                if (allCards.size() > 0) {
                    showDialog(null,
                            String.format(getResources().getString(R.string.batch_identify_not_save), numIdentify + ""),
                            R.string.cancel, R.string.batch_continue, new CommonAlertDialog.OnDoubleButtonClickListener() {
                                @Override
                                public void onPositive(CommonAlertDialog dialog) {
                                    //重新赋值
                                    mPresenter.saveToContact(BatchCardsActivity.this, new ArrayList<>(allCards));
                                }

                                @Override
                                public void onNegative(CommonAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showDialog(null, getResources().getString(R.string.batch_identify_not_save2),
                            R.string.common_text_ok, null);
                }
            } else {
                mPresenter.saveToContact(this, new ArrayList<>(allCards));
            }
        }
    }

    /**
     * 判断展示方式的全选
     *
     * @param all 需要check的
     * @return 是否未超出操作上限
     */
    private boolean getAllCheckCanBatch(int all) {
        // Counts the picks that do not match the current show mode: cards without a pic in mode 7,
        // cards with a pic otherwise. Those already use part of the limit. For example, a limit of
        // 50 with 10 such picks and 45 new cards gives 45 > 40, which returns false.
        int hasPic = 0;
        for (String cardId : mAdapter.mCheckIds) {
            ModCard card = mAllIdCards.get(cardId);
            if (card != null) {
                if (mSortPw.mShowString == 7) {
                    if (TextUtils.isEmpty(card.pic))
                        hasPic++;
                } else {
                    if (!TextUtils.isEmpty(card.pic))
                        hasPic++;
                }
            }
        }
        return all <= (mMemberLimit - hasPic);
    }

    /**
     * 获取已选中的card
     */
    private List<ModCard> getModCards() {
        // Turns the picked ids into cards in the order mCheckIds is walked. Ids missing from the
        // map are skipped.
        List<ModCard> modCards = new ArrayList<>();
        for (String id : mAdapter.mCheckIds) {
            if (mAllIdCards.containsKey(id)) {
                modCards.add(mAllIdCards.get(id));
            }
        }

        return modCards;
    }

    /**
     * In search mode with search picks that differ from the main picks, asks whether to keep them:
     * save merges them, and not saving discards them. Matching picks just leave search mode.
     * Outside search mode the activity closes.
     */
    private void doBack() {
        if (mShowSearchView) {
            if (!StrUtil.compare(new ArrayList<>(mSearchAdapter.mCheckIds),
                    new ArrayList<>(mAdapter.mCheckIds))) {
                showDialog(R.string.common_dialog_title_text, R.string.give_up_select_cards,
                        R.string.no_save, R.string.save, new CommonAlertDialog.OnDoubleButtonClickListener() {
                            @Override
                            public void onPositive(CommonAlertDialog dialog) {
                                showCardsLayout(mSearchAdapter.mCheckIds, mSearchAdapter.mCancelCheckIds);
                            }

                            @Override
                            public void onNegative(CommonAlertDialog dialog) {
                                showCardsLayout();
                            }
                        });
            } else {
                showCardsLayout();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button and is marked handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //展示搜索布局
    private void showSearchLayout() {
        mSearchRV.scrollToPosition(0);
        mShowSearchView = true;
        mSearchTV.setVisibility(View.VISIBLE);
        mSearchTV.setText(getString(R.string.common_text_cancel));
        mAllCardsV.setVisibility(View.GONE);
        mSearchCardsV.setVisibility(View.VISIBLE);
        mBatchHandV.setVisibility(View.GONE);
        mSearchAdapter.initCheckedData(mCheckData);
    }

    /**
     * Leaves search mode and applies the search result: checked ids become CHECKED and unchecked
     * ones UNCHECKED. The search's checked set becomes the adapter's pick set and sets the button
     * count.
     */
    private void showCardsLayout(Set<String> allSelectCards, Set<String> unSelectCards) {
        showCardsLayout();
        for (String slt : allSelectCards) {
            mCheckData.put(slt, CHECKED);
        }
        for (String unSlt : unSelectCards) {
            mCheckData.put(unSlt, UNCHECKED);
        }
        initBatchButton(allSelectCards.size());
        setAllChecked(allSelectCards);
        mAdapter.setmCheckIds(allSelectCards);
        mAdapter.notifyData();
    }

    /**
     * Back to the card list. Clearing the text also resets the search list through the
     * TextWatcher, and the keyboard is hidden after focus is cleared.
     */
    private void showCardsLayout() {
        mShowSearchView = false;
        mSearchTV.setVisibility(View.GONE);
        mAllCardsV.setVisibility(View.VISIBLE);
        mSearchCardsV.setVisibility(View.GONE);
        mBatchHandV.setVisibility(View.VISIBLE);
        mSearchET.setText("");
        mSearchET.clearFocus();
        //添加隐藏输入法
        hideInputWindow();
    }

    /**
     * Shows the floating header only when there are sections. Passing report as true also resets
     * its vertical offset.
     */
    public void floatTitleSetting(boolean report) {
        if (mTitles != null && mTitles.size() > 0) {
            if (report) {
                mFloatLayout.setY(0);
            }
            mFloatTitle.setText(mCurrentTitle);
            mFloatLayout.setVisibility(View.VISIBLE);
        } else {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 排序或者展示的图表动画
     *
     * @param type    排序还是展示
     * @param isPopup 弹出还是隐藏
     */
    public void setArrowAnimation(int type, boolean isPopup) {
        // Type 0 animates the sort arrow and title, and any other type animates the show arrow and
        // title.
        if (type == 0) {
            AnimationUtil.setArrowAnimation(isPopup, mSortArrow, mSortTitle, R.drawable.list_arrow_blue_icon2, R.drawable.home_xiangxia,
                    getResources().getColor(R.color.color_2d7eff), getResources().getColor(R.color.grey_666666), mcApp);
        } else {
            AnimationUtil.setArrowAnimation(isPopup, mShowArrow, mShowTitle, R.drawable.list_arrow_blue_icon2, R.drawable.home_xiangxia,
                    getResources().getColor(R.color.color_2d7eff), getResources().getColor(R.color.grey_666666), mcApp);
        }
    }

    /**
     * 设置标题名称
     */
    public void setSortTitle(Integer type) {
        // mNowType decides whether the sort title or the show title is rewritten. The sort title
        // uses getShowTitle and the show title uses getTitle.
        if (mNowType == 0) {
            mSortTitle.setText(mSortUtility.getShowTitle(type));
        } else {
            mShowTitle.setText(mSortUtility.getTitle(type));
        }
    }

    /**
     * 设置标题名称
     */
    private void refreshShowTitle(Integer id) {
        // Rewrites the show title from the popup's current show code after each SHOW_LIST.
        mShowTitle.setText(mSortUtility.getTitle(id));
    }

    // 设置默认标题文字的颜色
    public void setSortShowColor() {
        mSortTitle.setTextColor(getResources().getColor(R.color.grey_666666));
        mShowTitle.setTextColor(getResources().getColor(R.color.grey_666666));
    }

    // 检查选择数量是否超出上限
    public boolean checkMaxNum(int numCard, int numCheck) {
        int checkedSize = numCard;
        if (this.mBatchType.equals("3")) {
            return true;
        } else {
            if (mMemberLimit > 0 && checkedSize + numCheck > mMemberLimit) {//最多只能加50张
                this.showDialog(R.string.common_dialog_title_text, "一次最多操作" + mMemberLimit + "张名片", R.string.common_dialog_sure_text, null);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 设置排序方式
     */
    public void setSort(int sort, int flag, String type) {
        // Saves the sort code and shows the loader. The presenter fills the passed lists in place
        // and replies with SHOW_LIST, which closes the loader.
        sorttype = sort;
        showLoadingProgressDialog(getString(R.string.loading));
        mPresenter.updateData(mcApp, mOnceAllCards, mTitles, mContents, mSpellLetters,
                type, sort, mComeFrom, mOnceNoInfoIDs, mBatchType, mAllNoInfoIDs);
    }

    //滑动到指定位置
    private void moveToPosition(int position) {
        // A target above the first visible row, or below the last one, is reached by
        // scrollToPosition. A target on screen is scrolled by its child's top offset so that it
        // lands at the top.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mCardsRV.getLayoutManager();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();

        if (position <= firstItem) {
            //跳转位置在firstItem之前，直接scrollToPosition
            mCardsRV.scrollToPosition(position);
        } else if (position <= lastItem) {
            //跳转位置在firstItem和lastItem之间(在屏幕当中)，
            // scrollBy来滑动到指定位置
            int top = mCardsRV.getChildAt(position - firstItem).getTop();
            mCardsRV.scrollBy(0, top);
        } else {
            //跳转位置在lastItem之后，直接scrollToPosition
            mCardsRV.scrollToPosition(position);
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideInputWindow() {
        // Hides the keyboard for the focused window. It does nothing when the input manager is
        // inactive or nothing has focus.
        if (mSearchET == null) {
            mInput = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (mInput != null && mInput.isActive()) {
            if (getCurrentFocus() != null) {
                mInput.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The search cursor is shown only while the soft keyboard is open, tracked by a listener on
     * the root layout.
     */
    private void setKeyboardSetting() {
        keyboardHide(findViewById(android.R.id.content));
        SoftKeyboardStateUtil softKeyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.batch_layout));
        softKeyboardStateUtil.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                mSearchET.setCursorVisible(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mSearchET.setCursorVisible(false);
            }
        });
    }

    /**
     * 检查权限后执行导出excel或保存到通讯录
     */
    private void checkPermission() {
        //导出excel
        if (mBatchType.equals("3") && permissionUtil.checkAndRequestPermission(this, externalCodes, getResources().getString(R.string.permission_batch_out_excel),
                getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use))) {
            outExcel();
        }
        //保存到手机通讯录
        if (mBatchType.equals("1") && permissionUtil.checkAndRequestPermission(this, readAndWriteCodes, getResources().getString(R.string.permission_batch_save_contacts),
                getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use))) {
            saveToBook();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request codes come from the same code arrays used when asking, so each grant runs the
        // action it belongs to and shows its toast.
        int readAndWriteCode = permissionUtil.getRequestCode(readAndWriteCodes);//读写联系人权限
        int externalCode = permissionUtil.getRequestCode(externalCodes);//读写外部存储权限
        if (requestCode == readAndWriteCode) {
            saveToBook();
            showShortToast(R.string.permission_give_contacts);
        }
        if (requestCode == externalCode) {
            outExcel();
            showShortToast(R.string.permission_give_external);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both checks run, but each acts only when mBatchType matches its action.
        checkPermissionDenied(perms, "1", readAndWriteCodes, R.string.permission_batch_save_contacts);
        checkPermissionDenied(perms, "3", externalCodes, R.string.permission_batch_out_excel);
    }

    private void checkPermissionDenied(List<String> perms, String type, int[] permissions, int permission) {
        //只关心保存的 已经拒绝过的
        if (mBatchType.equals(type) && !permissionUtil.checkPermission(mcApp, permissions)) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this, getResources().getString(permission));
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Each toast is shown only when requestCode matches the code built from its permission
        // group.
        showRationaleDeniedToast(requestCode, readAndWriteCodes, R.string.permission_not_give_contacts);
        showRationaleDeniedToast(requestCode, externalCodes, R.string.permission_not_give_external);
    }

    private void showRationaleDeniedToast(int requestCode, int[] permissions, int permission) {
        if (requestCode == permissionUtil.getRequestCode(permissions)) {
            showShortToast(permission);
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
