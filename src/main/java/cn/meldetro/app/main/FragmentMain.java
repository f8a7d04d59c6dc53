/*
 * Drives the home contact list: it binds the layout's views, sets up a sectioned RecyclerView with
 * swipe-to-delete menus, a floating section title and a right-side letter index, and sends header
 * and empty-view taps to other screens or to popups. Sort and display choices pass through
 * HomeSortPopupWindow's static mSortString and mShowString and a SharedPreferences file, then into
 * mcApp.uidata and MainUtility, which rebuild the list. initView reads mcApp from the activity
 * stored in onAttach, so it must run after attach. The connectivity receiver is registered in
 * initData and unregistered in onDestroy. The first-sync and update listeners are paired between
 * onStart and onStop, and the list is refreshed on every onResume.
 */
package cn.meldetro.app.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.label.view.LabelManageActivity;
import cn.meldetro.app.login.BindAccountActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.adapter.AdapterHomeList;
import cn.meldetro.app.main.addman.ActivityAddMan;
import cn.meldetro.app.main.batchcards.BatchCardsActivity;
import cn.meldetro.app.main.viewmodel.ActivityMainViewModel;
import cn.meldetro.app.main.widget.RecyclerViewWithHeaderFooter;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.app.search.NoCrashLayoutManager;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.app.share.ActivityCardShare;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.ctrl.api.AssistantApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.uidata.UIDataUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.MyLetterListView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.NetUtil;
import cn.meldetro.module.util.AnimationUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

public class FragmentMain extends BaseFragment implements View.OnClickListener, DefineFace, MyLetterListView.OnTouchLetterChangeListener {
    private MCApplication mcApp;
    /**
     * Set in onAttach by a cast, so a host that is not an MCBaseActivity fails there with
     * ClassCastException; everything that reads mcApp depends on it.
     */
    private MCBaseActivity activity;
    private MyLetterListView myLetterListView;//联系人列表索引（右侧）
    private ActivityMainViewModel activityMainViewModel;
    private View matte;
    private View mSortShowL;
    private TextView mSortTitle;
    private TextView mShowTitle;
    private ImageView mSortArrow;
    private ImageView mShowArrow;
    private ImageView mTakePhote;
    private ImageView recent_photo;//最新名片
    private ImageView recent_hot_point;//最新名片上的红点
    /**
     * Target adapter position of the last moveToPosition call, kept so the scroll listener can
     * finish aligning it once the layout has moved.
     */
    private int mIndex;
    private RecyclerViewWithHeaderFooter contactGLV;//联系人列表
    private View mEmptyView;
    private TextView mEmptyTextTV;
    private ImageView mEmptyIV;
    private Button mEmptyButton;
    private TextView mEmptyRefreshTextTV;
    private LinearLayout footerViewTV;
    private SortUtility mSortUtility;
    private NetworkReceiver mNetWorkReceiver;
    private ModuleUpdateApp moduleUpdateApp;
    private TextView addcard_icon;
    private TextView mFloatTitle;
    private int mSuspensionHeight;//悬浮title的高度
    /**
     * 0 means the sort popup is active and 1 means the show popup; onClick sets it and
     * setSortTitle reads it to choose which title TextView to update.
     */
    public int mNowType;

    private AppBarLayout appBarLayout;
    private View mBarView;

    private LinearLayout mBindAccountView;

    public final int GUIDE_TYPE_2 = 2;
    public final int GUIDE_TYPE_3 = 3;
    /**
     * One preferences file holds both the saved sort type (typeName, an int) and the recent-card
     * red dot (redDot, a boolean).
     */
    public final String fileName = "home_list_type";
    public final String typeName = "type";
    public final String redDot = "reddot";
    /**
     * Must be true for NetworkReceiver to call AssistantApi.onHttpLogin; it starts false and
     * nothing in this class sets it.
     */
    public boolean guideHasFinish = false;
    public ListenerFirstSyncEvent listenerFirstSyncEvent;

    private HomeBottomPopupWindow mPopupWindow;
    private HomeSortPopupWindow mSortPw;

    /**
     * Loaded from preferences by getValue, defaulting to 1, and used by getSortType when the
     * popup's static sort value is null.
     */
    public Integer mDefaultSort = 1;
    /**
     * Filter key passed to MainUtility; the surrounding spaces are part of the value, as setSort
     * compares keys such as " has " and " no " literally.
     */
    public String mType = " all ";

    /**
     * True while at least one row's swipe menu is open, recomputed by the adapter's swipe
     * callbacks.
     */
    public Boolean mHasSomeSwipeOn = false;

    /**
     * Set when moveToPosition jumped to a target below the visible range; the next onScrolled
     * clears it and does the final alignment.
     */
    private boolean mMove;
    /**
     * First visible adapter position as last seen by the scroll listener; the floating title's
     * text and offset follow it.
     */
    private int mCurrentPosition = 0;
    private String mCurrentTitle = "";
    /**
     * Last value passed to setLoadingDataFailView; setSort replays it so a later sort change keeps
     * showing the failed-load empty state.
     */
    private boolean loadingDataSuccess = true;
    private AdapterHomeList contactAdapter;//联系人适配adapter
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; only what == 1 is handled, and arg1 is passed on as the count for the
     * reading animation.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainUtility.playReadingAnimation(FragmentMain.this, msg.arg1);
                    break;
            }
        }
    };

    public static FragmentMain newInstance() {
        return new FragmentMain();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the concrete base activity because initView, dialogs and receiver registration
        // all need MCBaseActivity members.
        this.activity = (MCBaseActivity) activity;
    }

    @Override
    public int getLayoutID() {
        return R.layout.home_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Everything below relies on mcApp, so this must come first; the ViewModel is scoped to
        // the host activity, not to this fragment.
        mcApp = activity.mcApp;
        activityMainViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(ActivityMainViewModel.class);

        matte = mLayout.findViewById(R.id.home_sort_matte);
        contactGLV = (RecyclerViewWithHeaderFooter) mLayout.findViewById(R.id.main_right_contact_glv);// 列表控件
        mEmptyView = mLayout.findViewById(R.id.id_empty_view);
        myLetterListView = (MyLetterListView) mLayout.findViewById(R.id.main_right_letter_search_lsv);
        mEmptyTextTV = (TextView) mLayout.findViewById(R.id.home_empty_text);
        mEmptyIV = (ImageView) mLayout.findViewById(R.id.home_empty_iv);
        mEmptyRefreshTextTV = (TextView) mLayout.findViewById(R.id.home_empty_refresh);
        mEmptyButton = (Button) mLayout.findViewById(R.id.home_take_photo);

        // Inflated with a null parent, so layout params from the XML root are not applied; initRV
        // attaches it as the list footer.
        footerViewTV = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.main_right_contact_footerview_tv, null);


        mLayout.findViewById(R.id.sort_layout).setOnClickListener(this);
        mLayout.findViewById(R.id.show_layout).setOnClickListener(this);
        mSortShowL = mLayout.findViewById(R.id.sort_show_layout);

        mSortArrow = (ImageView) mLayout.findViewById(R.id.sort_arrow);
        mShowArrow = (ImageView) mLayout.findViewById(R.id.show_arrow);

        mSortTitle = (TextView) mLayout.findViewById(R.id.sort_title);
        mShowTitle = (TextView) mLayout.findViewById(R.id.show_title);

        mFloatTitle = mLayout.findViewById(R.id.home_float_title_tv);

        addcard_icon = (TextView) mLayout.findViewById(R.id.add_card);
        recent_photo = (ImageView) mLayout.findViewById(R.id.recent_photo);
        mTakePhote = (ImageView) mLayout.findViewById(R.id.take_photo);
        recent_hot_point = (ImageView) mLayout.findViewById(R.id.recent_hot_point);

        mLayout.findViewById(R.id.home_search_view).setOnClickListener(this);
        appBarLayout = mLayout.findViewById(R.id.app_bar_layout);

        mBindAccountView = mLayout.findViewById(R.id.bind_account_view);
        mBindAccountView.setOnClickListener(this);


        mTakePhote.setOnClickListener(this);
        mEmptyRefreshTextTV.setOnClickListener(this);
        myLetterListView.setOnTouchLetterChangeListener(this);
        mLayout.findViewById(R.id.map_button).setOnClickListener(this);
        mLayout.findViewById(R.id.batch_button).setOnClickListener(this);
        mLayout.findViewById(R.id.recent_photo_layout).setOnClickListener(this);
        mLayout.findViewById(R.id.add_card).setOnClickListener(this);
        mLayout.findViewById(R.id.label_manage_layout).setOnClickListener(this);

        // This view has the same id as mEmptyButton, so onClick sends it down the same camera path
        // as the header's take-photo icon.
        mEmptyView.findViewById(R.id.home_take_photo).setOnClickListener(this);

        // Builds the list before initData reads preferences and switchPage may leave for another
        // screen from the launch extras.
        initRV();

        initData();

        switchPage();

        mBarView = mLayout.findViewById(R.id.statusBar_height);
        // The spacer takes the exact status bar height, and the app bar is padded by that plus
        // 44dp converted to pixels; for example, a 72px status bar and 44dp converting to 132px
        // give 204px of top padding.
        mBarView.getLayoutParams().height = activity.getStatusBarHeight();
        appBarLayout.setPadding(0, mBarView.getLayoutParams().height + AppUtil.dip2px(activity, 44.0F), 0, 0);
    }

    /**
     * 初始化 RV & adapter
     */
    private void initRV() {
        // The footer is added before the adapter is set.
        contactGLV.addFooterView(footerViewTV);
        contactGLV.setHasFixedSize(true);
        NoCrashLayoutManager layoutManager = new NoCrashLayoutManager(getActivity());
        contactGLV.setLayoutManager(layoutManager);
        //分割线item
        contactGLV.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, AppUtil.dip2px(getResources(), 0.33), getResources().getColor(R.color.split_eeefef), 14, 14));

        contactAdapter = new AdapterHomeList(getActivity());
        contactGLV.setAdapter(contactAdapter);
        // Hands the empty view, its button and the bind-account view to the list, which shows them
        // when there are no rows.
        contactGLV.setMainEmptyView(mEmptyView, mEmptyButton, mBindAccountView);//列表为空时显示那个view


        contactAdapter.setSwipeIOnMenuAction(new SwipeMenuLayout.IOnMenuAction() {
            @Override
            public void onOpen(SwipeMenuLayout swipeMenuLayout) {
                // On open the flag is recomputed from the whole list, so it stays true while any
                // row's menu is open.
                synchronized (mHasSomeSwipeOn) {
                    mHasSomeSwipeOn = contactGLV.hasSomeMenuOpen();
                }
            }

            @Override
            public void onClose(SwipeMenuLayout swipeMenuLayout) {
                synchronized (mHasSomeSwipeOn) {
                    // On close the closing layout is excluded, since it may still count as open
                    // while it animates shut.
                    mHasSomeSwipeOn = contactGLV.hasSomeMenuOpenNotMe(swipeMenuLayout);
                }
            }

            @Override
            public void onFingerLeave(int direction) {
            }
        });
        //item整个item点击事件
        contactAdapter.setOnItemClickListener(new AdapterHomeList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModCard modCard, int intMode) {
                // A row tap goes to MainUtility with the tapped card and the adapter's mode, and 0
                // as the third argument.
                MainUtility.onContactClick(activity, modCard, 0, intMode);
            }
        });

        contactAdapter.setOnItemDeleteListener(new AdapterHomeList.OnItemDeleteListener() {
            @Override
            public void onItemDlete(View view, ModCard modCard, ModCardRelation modCardRelation) {
                // Deletion is confirmed first; the card is only removed in the dialog's positive
                // callback.
                deletedCardDialog(modCard);
            }
        });

        contactGLV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Caches the floating title's height for onScrolled; it stays 0 until the first
                // scroll state change.
                mSuspensionHeight = mFloatTitle.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Second step of moveToPosition: after scrollToPosition the target is only just
                // visible, so this scrolls it to the top. For example, with mIndex 40 and first
                // visible 35, n is 5 and the list scrolls by child 5's top.
                if (mMove) {
                    mMove = false;

                    // Checking n against the child count guards getChildAt when the target ended
                    // up outside the laid-out children.
                    int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                    if (0 <= n && n < contactGLV.getChildCount()) {
                        int top = contactGLV.getChildAt(n).getTop();
                        contactGLV.scrollBy(0, top);
                    }
                }
                //显示悬浮view（下一项为分组标题时）
                if (contactAdapter.getItemViewType(mCurrentPosition + 1) == 10010) {
                    View topView = layoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (topView != null) {
                        if (topView.getTop() <= mSuspensionHeight) {
                            int dY = -(mSuspensionHeight - topView.getTop());
                            mFloatTitle.setY(dY);
                        } else {
                            mFloatTitle.setY(0);
                        }
                    }
                }
                // When the first visible row changes, the offset is reset and the title text is
                // taken from the adapter for the new position.
                if (mCurrentPosition != layoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = layoutManager.findFirstVisibleItemPosition();
                    mFloatTitle.setY(0);
                    mCurrentTitle = contactAdapter.getTitle(mCurrentPosition);
                    mFloatTitle.setText(mCurrentTitle);
                }
            }
        });


    }

    public void deletedCardDialog(final ModCard modCard) {
        // The message is the localized delete word, a space, the card's name and " ?".
        activity.showDialog(R.string.delete_contacts, getString(R.string.delete) + " " + modCard.name + " ?",
                R.string.cancel, R.string.delete,
                new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog alertDialog) {
                        // Both buttons close the open swipe menu at once so the row does not stay
                        // half-open after the dialog.
                        contactGLV.immediatelycloseMenu();
                        // Removal goes through the local database; the list is not refreshed here.
                        mcApp.localDB.uiDeleteCard(modCard);
                    }

                    @Override
                    public void onNegative(CommonAlertDialog alertDialog) {
                        contactGLV.immediatelycloseMenu();
                    }
                });
    }

    /**
     * Creates the helpers, registers the connectivity receiver (unregistered in onDestroy),
     * applies the saved sort type to uidata and restores the red dot from preferences.
     */
    public void initData() {
        mSortUtility = new SortUtility();
        mNetWorkReceiver = new NetworkReceiver();
        initNetworkFilter();
        listenerFirstSyncEvent = new ListenerFirstSyncEvent(this);
        moduleUpdateApp = new ModuleUpdateApp((MCBaseActivity) getActivity());
        mcApp.uidata.setSortType(getValue());
        myLetterListView.setVisibility(View.VISIBLE);

        // Mode 0 is Context.MODE_PRIVATE; the same file is used by getValue, onClick and
        // scrollToTop.
        SharedPreferences spType = getActivity().getSharedPreferences(fileName, 0);
        if (spType != null) {
            showPhotoPoint(spType.getBoolean(redDot, false));
        }
    }

    /**
     * Besides returning the saved sort type, it overwrites the popup's static sort value with it
     * and resets the static show value to 6 on every call.
     */
    public int getValue() {
        SharedPreferences sp = getActivity().getSharedPreferences(fileName, 0);
        if (sp != null) {
            mDefaultSort = sp.getInt(typeName, 1);
        } else {
            mDefaultSort = 1;
        }
        HomeSortPopupWindow.mSortString = mDefaultSort;
        HomeSortPopupWindow.mShowString = 6;
        return mDefaultSort;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.home_search_view:
                ((MCBaseActivity) getActivity()).showActivity(ActivitySearch.class);
                break;
            case R.id.recent_photo_layout:
                // Opening recent photos clears the red dot in preferences and on screen, so it
                // does not come back on the next initData.
                MainUtility.showRecentPhoto(getActivity(), mType, getSortType(), getShowType());
                SharedPreferences spType = getActivity().getSharedPreferences(fileName, 0);
                SharedPreferences.Editor edit = spType.edit();
                edit.putBoolean(redDot, false);
                // commit writes synchronously, so the flag is on disk before showPhotoPoint runs.
                edit.commit();
                showPhotoPoint(false);
                break;
            case R.id.home_take_photo:
            case R.id.take_photo:
                // Request code 10, like 17 for the add-card screen, is handled in
                // MainUtility.onActivityResult through this fragment's override.
                Intent intent = new Intent(getActivity(), ActivityCamera.class);
                intent.putExtra("CameraType", 0);
                intent.putExtra("IntentType", 1);
                startActivityForResult(intent, 10);
                break;
            case R.id.map_button:
                ((MCBaseActivity) getActivity()).showActivity(ActivityMap.class);
                break;
            case R.id.add_card:
                startActivityForResult(new Intent(getActivity(), ActivityAddMan.class), 17);
                break;
            case R.id.sort_layout:
                // The sort and show buttons share one HomeSortPopupWindow; mNowType tells it which
                // list to show. Any open bottom popup is dismissed first so only one popup is
                // visible.
                mNowType = 0;

                if (mPopupWindow != null && mPopupWindow.isShow()) {
                    mPopupWindow.dismiss();
                }

                if (mSortPw == null) {
                    // The first tap constructs the popup with the current type and default sort;
                    // later taps reuse it through showWindow.
                    mSortPw = new HomeSortPopupWindow(this, mSortShowL, matte, mNowType, mDefaultSort, mSortUtility);
                } else {
                    mSortPw.showWindow(mSortShowL, mNowType);
                }

                setArrowAnimation(mNowType, true);

                break;
            case R.id.show_layout:
                mNowType = 1;

                if (mPopupWindow != null && mPopupWindow.isShow()) {
                    mPopupWindow.dismiss();
                }

                if (mSortPw == null) {
                    mSortPw = new HomeSortPopupWindow(this, mSortShowL, matte, mNowType, mDefaultSort, mSortUtility);
                } else {
                    mSortPw.showWindow(mSortShowL, mNowType);
                }

                setArrowAnimation(mNowType, true);

                break;
            case R.id.batch_button:
                // The reverse of the sort case: an open sort popup is dismissed before the bottom
                // popup opens.
                if (mSortPw != null && mSortPw.isShow()) {
                    mSortPw.dismiss();
                }

                if (mPopupWindow == null) {
                    // The bottom popup is built once. Its button choice opens the batch screen
                    // with the current sort, show and filter values, read when the button is
                    // tapped.
                    mPopupWindow = new HomeBottomPopupWindow(getActivity(), matte);
                    mPopupWindow.setClickListener(new HomeBottomPopupWindow.ClickListener() {
                        @Override
                        public void onClick(String buttonStr) {
                            BatchCardsActivity.gotoBatchCardsActivity(buttonStr, getSortType(),
                                    getShowType(), mType, getActivity());
                        }
                    });
                    mPopupWindow.setStatusBarListener(new HomeBottomPopupWindow.StatusBarListener() {

                        @Override
                        public void needChange(String whichForm, boolean haveMatte) {
                            // When the popup reports that it had a matte, the host activity's
                            // matte is hidden again.
                            if (haveMatte) {
                                ((ActivityMain) activity).setMatteVOrG(View.GONE);
                            }
                        }
                    });
                }

                mPopupWindow.showWindow(matte, "#bfbfbf");
                ((ActivityMain) activity).setMatteColor(R.color.common_translucence);
                ((ActivityMain) activity).setMatteVOrG(View.VISIBLE);

                break;
            case R.id.home_empty_refresh:
                // The failed-load empty view's refresh text starts a sync at once.
                activity.mcApp.sync.syncImmediately();
                break;
            case R.id.bind_account_view:
                ((MCBaseActivity) getActivity()).showActivity(BindAccountActivity.class);
                break;
            case R.id.label_manage_layout:
                startActivity(new Intent(getActivity(), LabelManageActivity.class));
                break;
        }
    }

    @Override
    public void onTouchLetterChange(String s, int index) {
        int sortType = XmlHolder.getSetting().sortType;
        contactGLV.immediatelycloseMenu();
        switch (sortType) {
            case 2:
                if (s.equals("search"))
                    moveToPosition(0);
                else
                    moveToPosition(0 + mcApp.uidata.getLetterSearchPosition(UIDataUtil.sub_char2num(s.charAt(0))));//返回的是某一个索引-具体联系人列表的整体item的位置
                break;
            case 4:
                if (s.equals("search"))
                    moveToPosition(0);
                else
                    moveToPosition(mcApp.uidata.getCoNameLetterSearchPosition(index));
                break;
            case 5:
                if (s.equals("search"))
                    moveToPosition(0);
                else
                    moveToPosition(mcApp.uidata.getCoNameLetterSearchPosition(index) - 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("activity", "onActivityResult==" + activity);
        // Result handling is delegated to MainUtility together with this fragment and the host
        // activity.
        MainUtility.onActivityResult(this, requestCode, resultCode, data, activity);
    }

    /**
     * 跳转到索引对应的位置
     *
     * @param n 所有数据中的第n个
     */
    private void moveToPosition(int n) {
        // There are three cases, by where n falls. With first 10 and last 20: n = 5 calls
        // scrollToPosition, which puts it at the top; n = 15 scrolls by the top of child 5; n = 30
        // calls scrollToPosition, which only brings it to the bottom, so mMove makes onScrolled
        // finish the job.
        mIndex = n;
        int firstItem = ((LinearLayoutManager) contactGLV.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) contactGLV.getLayoutManager()).findLastVisibleItemPosition();

        if (n <= firstItem) {
            contactGLV.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = contactGLV.getChildAt(n - firstItem).getTop();
            contactGLV.scrollBy(0, top);
        } else {
            contactGLV.scrollToPosition(n);
            mMove = true;
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            // Acts only while get_time_sync is 0, for the connectivity action, when the device is
            // connected, the first-sync assistant reports ASSISTANT_FIRSTSYNC_STOP and
            // guideHasFinish is true; then it starts the HTTP login.
            if (XmlHolder.getUser().get_time_sync == 0)
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    if (!NetUtil.checkConnection(getActivity())
                            || XmlHolder.getUser().get_time_sync != 0
                            || mcApp.eventAssistant.getStatus("ASSISTANT_FIRSTSYNC") != ASSISTANT_FIRSTSYNC_STOP)
                        return;
                    if (guideHasFinish)
                        AssistantApi.onHttpLogin(mcApp);
                }
        }
    }

    private void initNetworkFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the host activity, not on the fragment's context, and unregistered on the
        // same activity in onDestroy.
        activity.registerReceiver(mNetWorkReceiver, filter);
    }

    public void setArrowAnimation(int sortShowNowWhich, boolean clickShowWhich) {
        // 0 animates the sort arrow and title, and any other value animates the show ones;
        // clickShowWhich is passed through to the animation, together with the two drawables and
        // the two colors.
        if (sortShowNowWhich == 0) {
            AnimationUtil.setArrowAnimation(clickShowWhich, mSortArrow, mSortTitle, R.drawable.list_arrow_blue_icon2,
                    R.drawable.home_xiangxia, getResources().getColor(R.color.color_2d7eff), getResources().getColor(R.color.grey_666666), mcApp);
        } else {
            AnimationUtil.setArrowAnimation(clickShowWhich, mShowArrow, mShowTitle, R.drawable.list_arrow_blue_icon2,
                    R.drawable.home_xiangxia, getResources().getColor(R.color.color_2d7eff), getResources().getColor(R.color.grey_666666), mcApp);
        }
    }


    private void showLoginDialog() {
        // The positive button opens LoginActivity with a fixed login action string; the negative
        // button only dismisses.
        activity.showDialog(null, R.string.login_warn_text, R.string.cancel,
                R.string.login_meldetro_now, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog alertDialog) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setAction("com.meldetro.account.login");
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(CommonAlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                });
    }

    /**
     * Scrolls to the top, saves the red dot as true only when cards were added (addCardNum > 0),
     * then plays the reading animation for that count after 600 ms.
     */
    public void scrollToTop(int addCardNum) {
        scrollToTop();
        SharedPreferences spType = activity.getSharedPreferences(fileName, 0);
        SharedPreferences.Editor edit = spType.edit();
        edit.putBoolean(redDot, addCardNum > 0 ? true : false);
        edit.commit();

        sendHandler(addCardNum);
    }

    public void refreshList() {
        // Takes the arrays, sections and relation cards from uidata together so the adapter's rows
        // and section titles match.
        contactAdapter.setData(mcApp.uidata.getArrays(), mcApp.uidata.getSections(), mcApp.uidata.getAllRelationCard());
        contactGLV.notifyDataSetChanged();
    }

    public void sendHandler(int arg1) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = arg1;
        // The 600 ms delay starts the animation after the list has scrolled to the top.
        handler.sendMessageDelayed(msg, 600);
    }

    /**
     * true means the data loaded and an empty list is shown as empty; false means the failed-load
     * view with the refresh link. The value is stored for setSort.
     */
    public void setLoadingDataFailView(boolean stopLoading) {
        setLoadingEmpty(stopLoading);
        loadingDataSuccess = stopLoading;
    }

    private void setLoadingEmpty(boolean status) {
        if (status) {
            mEmptyRefreshTextTV.setVisibility(View.GONE);
            mEmptyIV.setImageDrawable(activity.getResources().getDrawable(R.drawable.kong_pic));
            mEmptyTextTV.setText(getResources().getString(R.string.recent_empty_page_first_text));
            // A user type of "2" gets the bind-account prompt in place of the take-photo button.
            if ("2".equals(XmlHolder.getUser().type)) {
                mEmptyButton.setVisibility(View.GONE);
                mBindAccountView.setVisibility(View.VISIBLE);
            } else {
                mEmptyButton.setVisibility(View.VISIBLE);
                mBindAccountView.setVisibility(View.GONE);
            }
        } else {
            mEmptyIV.setImageDrawable(activity.getResources().getDrawable(R.drawable.offline_icon));
            mEmptyTextTV.setText(getResources().getString(R.string.fail_load));
            mEmptyRefreshTextTV.setVisibility(View.VISIBLE);
            mEmptyButton.setVisibility(View.GONE);
            mBindAccountView.setVisibility(View.GONE);
        }
        // Both branches end by handing the empty-view refresh to MainUtility.
        MainUtility.setEmptyRefreshList(this, true);
    }

    public void setSort(int sortPage, int letterShow, String key) {
        // For the " has " and " no " filter keys the no-card text is shown with no action. For
        // other keys the bind-account prompt or the replayed loading state is used.
        if (key.equals(" has ") || key.equals(" no ")) {
            mEmptyTextTV.setText(getResources().getString(R.string.home_empty_page_nocard_text));
            mEmptyButton.setVisibility(View.GONE);
            mBindAccountView.setVisibility(View.GONE);
            mEmptyRefreshTextTV.setVisibility(View.GONE);
        } else {
            mEmptyTextTV.setText(getResources().getString(R.string.recent_empty_page_first_text));
            if ("2".equals(XmlHolder.getUser().type)) {
                mEmptyButton.setVisibility(View.GONE);
                mBindAccountView.setVisibility(View.VISIBLE);
            } else {
                setLoadingEmpty(loadingDataSuccess);
            }
        }
        // The sort type is set in uidata before MainUtility rebuilds the list. After that the list
        // jumps to the top and the floating title is reset to the first section.
        mcApp.uidata.setSortType(sortPage);
        myLetterListView.setVisibility(letterShow);
        MainUtility.refreshMainList(this, key);
        moveToPosition(0);
        floatTitleSetting(true);
        contactGLV.immediatelycloseMenu();
    }

    /**
     * @param defaultSort 真正的联系人默认排序的类型
     */
    public void setSortTitle(Integer defaultSort) {
        // Uses mNowType to decide whether the new label belongs on the sort title or on the show
        // title.
        if (mNowType == 0)
            mSortTitle.setText(mSortUtility.getLabelTitle(defaultSort));
        else
            mShowTitle.setText(mSortUtility.getLabelTitle(defaultSort));
    }


    public void showPhotoPoint(boolean isShow) {
        if (isShow)
            recent_hot_point.setVisibility(View.VISIBLE);
        else
            recent_hot_point.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing if the host is finishing. Otherwise it starts the first-sync listener,
        // checks for an app update and registers a new update-all listener, which onStop
        // unregisters.
        if (activity.isFinishing()) return;

        listenerFirstSyncEvent.onStart();
        moduleUpdateApp.onUpdateApp();
        mcApp.httpUtil.registerUpdateEventForAll(new ListenerUpdateAll(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list with the current filter on every resume, then asks the ViewModel for
        // duplicate-card notices.
        MainUtility.refreshMainActivity(this, mType);

        updateRepeat();

        // Cards queued while the screen was away trigger a scroll to the top with their count. The
        // queue is then cleared and saved so the same cards are not counted again.
        if (XmlHolder.getOther().add_cardList != null
                && XmlHolder.getOther().add_cardList.size() > 0) {
            scrollToTop(XmlHolder.getOther().add_cardList.size());
            XmlHolder.getOther().add_cardList.clear();
            PreferencesManager.putEx(mcApp, XmlHolder.getOther());
        }
    }

    public void updateRepeat() {
        activityMainViewModel.repeatCardNotice(mcApp);
    }

    @Override
    public void onStop() {
        // Mirrors onStart and closes any open swipe menu before the fragment stops.
        mcApp.httpUtil.unRegisterUpdateEventForAll();
        listenerFirstSyncEvent.onStop();
        contactGLV.immediatelycloseMenu();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The letter view is cleaned up only if it was created, and the receiver from initData is
        // unregistered from the same activity.
        if (myLetterListView != null)
            myLetterListView.remove();
        activity.unregisterReceiver(mNetWorkReceiver);
    }

    private void switchPage() {
        // Reads the extras of the host activity's launch Intent; with no extras nothing happens.
        Intent intentActivity = getActivity().getIntent();
        Bundle extrab = intentActivity.getExtras();
        if (extrab != null) {
            // The share flag extra opens the shared card: if the card is not in the local
            // database, the host Intent, with its extras, is retargeted to ActivityCardShare;
            // otherwise the detail screen gets a new ModCard with only cid set.
            Boolean isFromWechat = extrab.getBoolean("isfromwechat", false);
            if (isFromWechat) {
                String cid = extrab.getString("sharecid");
                int uid = extrab.getInt("shareuid");
                String key = extrab.getString("key");

                if (mcApp.localDB.uiFindCardById(cid) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sharecid", cid);
                    bundle.putInt("shareuid", uid);
                    bundle.putString("key", key);
                    intentActivity.putExtras(extrab);
                    intentActivity.setClass(getActivity(), ActivityCardShare.class);
                    startActivity(intentActivity);
                } else {
                    ModCard card = new ModCard();
                    card.cid = cid;
                    MainUtility.showDetail((MCBaseActivity) getActivity(), card, -1);
                }
            }

            String infoType = extrab.getString("type");
            // Type "2" needs all four extras to be non-empty and mob to match the signed-in user's
            // mobile. The relation for uid must also exist and have a status other than "03"
            // before the other user's centre opens with 102.
            if (!TextUtils.isEmpty(infoType) && infoType.equals("2")) {
                String cid = extrab.getString("cid");
                String uid = extrab.getString("uid");
                String gid = extrab.getString("gid");
                String mob = extrab.getString("mob");
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(mob) || TextUtils.isEmpty(gid))
                    return;
                if (!mob.equals(XmlHolder.getPersonal().mobile))
                    return;
                ModCardRelation cardRelation = mcApp.localDB.getCardRelationByUid(uid);
                if (cardRelation == null || cardRelation.status.equals("03"))
                    return;
                MyCenterActivity.goOtherCenterActivity(activity, uid, 102);
            } else if (!TextUtils.isEmpty(infoType) && infoType.equals("1")) {
                String cid = extrab.getString("cid");
                String uid = extrab.getString("uid");
                String key = extrab.getString("key");
                String mob = extrab.getString("mob");

                // Type "1" needs only the mobile match. It then resolves uid to a card id and
                // shows that card's detail if the card is found.
                if (TextUtils.isEmpty(mob) || !mob.equals(XmlHolder.getPersonal().mobile))
                    return;

                String cardId = mcApp.localDB.uiGetCardByUid(uid);
                ModCard card = mcApp.localDB.uiFindCardById(cardId);
                if (card == null) return;
                MainUtility.showDetail((MCBaseActivity) getActivity(), card, -1);

            } else if (!TextUtils.isEmpty(infoType) && infoType.equals("3")) {
                // Type "3" checks the relation only, with no mobile match, before opening the
                // other user's centre.
                String uid = extrab.getString("uid");
                ModCardRelation cardRelation = mcApp.localDB.getCardRelationByUid(uid);
                if (cardRelation == null || cardRelation.status.equals("03"))
                    return;
                MyCenterActivity.goOtherCenterActivity(((MCBaseActivity) getActivity()), uid, 102);
            }
        }
    }

    public Integer getSortType() {
        // Prefers the popup's static value and falls back to mDefaultSort; getShowType falls back
        // to 6 the same way.
        return HomeSortPopupWindow.mSortString == null ? mDefaultSort : HomeSortPopupWindow.mSortString;
    }

    public Integer getShowType() {
        return HomeSortPopupWindow.mShowString == null ? 6 : HomeSortPopupWindow.mShowString;
    }

    public RecyclerViewWithHeaderFooter getContactGLV() {
        return contactGLV;
    }

    public void setSortStingSum(int which) {
        // Passes the current card count and the chosen entry to SortUtility, then relabels both
        // titles from the popup's static values and refreshes the red point when the host is
        // ActivityMain.
        int countNum = mcApp.uidata.getCards().size();
        mSortUtility.setSortStringItem(countNum, which);
        mSortTitle.setText(mSortUtility.getLabelTitle(HomeSortPopupWindow.mSortString));
        mShowTitle.setText(mSortUtility.getLabelTitle(HomeSortPopupWindow.mShowString));
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).refreshRedPoint();
        }
    }

    public void floatTitleSetting(boolean isTop) {
        // Hides the floating title when there are no sections, which is the case for a sort
        // without headers or for an empty list.
        List<String> sections = mcApp.uidata.getSections();
        if (sections == null || sections.size() <= 0) {
            mFloatTitle.setVisibility(View.GONE);
            return;
        }
        if (isTop) {
            // When isTop is true, tracking restarts from position 0 with no push-up offset;
            // otherwise the title keeps the current position.
            mCurrentPosition = 0;
            mFloatTitle.setY(0);
        }
        mCurrentTitle = contactAdapter.getTitle(mCurrentPosition);
        mFloatTitle.setText(mCurrentTitle);
        mFloatTitle.setVisibility(View.VISIBLE);
    }

    public void scrollToTop() {
        // Does nothing before initView has bound both views; the app bar is expanded too so the
        // header is fully shown.
        if (contactGLV != null && appBarLayout != null) {
            contactGLV.scrollToPosition(0);
            appBarLayout.setExpanded(true);
        }
    }

    public AdapterHomeList getContactAdapter() {
        return contactAdapter;
    }

    public MyLetterListView getLetterListView() {
        return myLetterListView;
    }

    public LinearLayout getFooterViewTV() {
        return footerViewTV;
    }

    public View getmEmptyView() {
        return mEmptyView;
    }

    public ImageView getrecentphoto_icon() {
        return recent_photo;
    }

    public TextView getaddcard_icon() {
        return addcard_icon;
    }
}
