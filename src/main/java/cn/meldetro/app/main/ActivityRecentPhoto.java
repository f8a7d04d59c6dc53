/*
 * Shows recently photographed cards as a grouped, swipeable list with a floating group title
 * pinned above it. All list data comes from the shared mcApp.uidata. onResume, the local broadcast
 * receiver and the HTTP recent-update listener each select the tag found by id " new ", call
 * updateData, refresh the list and then call reshLayout. reshLayout toggles the empty view and the
 * edit button, rebuilds mCardIds and redraws the count text. Swipe-menu callbacks record posCard
 * and dragTime, and a remote update arriving within dragpadTime of a finger lift is ignored.
 * Tapping a card routes by its state to a detail screen or a contact screen.
 */
package cn.meldetro.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.adapter.AdapterRecentList;
import cn.meldetro.app.main.batchcards.BatchCardsActivity;
import cn.meldetro.app.main.widget.RecyclerViewWithHeaderFooter;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.app.search.RecyclerViewDivider;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.CardUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuLayout;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is driven by AdapterRecentList inside a RecyclerViewWithHeaderFooter. Scroll position
 * is tracked in mCurrentPosition so the floating title can follow the first visible group.
 */
public class ActivityRecentPhoto extends MCBaseActivity implements View.OnClickListener {
    /**
     * Request code used by both camera launches; onActivityResult does no handling of its own, so
     * the result goes only to the superclass.
     */
    private static final int REQUEST_CUSTOMCAMERA = 10;
    public static final int TYPE_ON_ITEM_CLICK = 0;
    private static final int REQUEST_RETAKE_CARD = 12;

    private ImageView mBack;
    private TextView mTitle;
    private ImageView mEdit;
    private ImageView mCamera;
    private RelativeLayout mFloatLy;
    private TextView mFloatTitle;
    private TextView mClearnTv;
    private HomeBottomPopupWindow mPopupWindow;
    private View mMatte;

    /**
     * Tracks whether any swipe menu is open; it is reset to false in onCreate and rewritten by the
     * open and close callbacks.
     */
    private Boolean mHasSomeSwipeOn;

    private AdapterRecentList contactAdapterRecycler;
    /**
     * Ids of every listed card whose state is not 4, in group then item order; they are passed to
     * the card-detail screen so it can page across them.
     */
    private List<String> mCardIds = new ArrayList<>();

    private RecyclerViewWithHeaderFooter contactGLVRecycler;
    private RelativeLayout main_right_contactbk_rl;
    private LinearLayout rid_empty_view;
    private TextView cardCountT;
    private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
    private Button takePhotoBtn;
    /**
     * Adapter position of the first visible item, compared on every scroll to detect when the
     * floating title must change.
     */
    private int mCurrentPosition = 0;

    private View mTitleView;

    /**
     * Height of the floating title bar, sampled on each scroll-state change and used as the
     * threshold for pushing it up.
     */
    private int mSuspensionHeight;

    /**
     * mMove and mIndex form a pending one-shot request: when mMove is true, the next onScrolled
     * aligns item mIndex with the top of the list.
     */
    private boolean mMove;
    private int mIndex = 0;
    /**
     * Id of the card whose swipe menu the finger last left on, or empty; every click, stop, delete
     * dialog and broadcast clears it.
     */
    public String posCard = "";
    /**
     * Time of the last finger lift on a swipe menu. Together with dragpadTime (2000 ms), it blocks
     * remote refreshes while the user is mid-gesture.
     */
    public long dragTime = 0;
    private int dragpadTime = 2000;
    /**
     * mType, mSortType and mShowType are read from the launching intent and forwarded only to
     * BatchCardsActivity.
     */
    private String mType = " all ";
    private Integer mSortType;
    private Integer mShowType;

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be a non-null Boolean before any swipe callback runs, because those callbacks
        // synchronize on this object.
        mHasSomeSwipeOn = false;
        setContentView(R.layout.activity_recent_photo);
        // The receiver is registered here and unregistered in onDestroy, so it stays live while
        // the activity is stopped.
        this.initBroadcastCardDetail();
        // mTitleView must already be assigned by initViews before this call, otherwise
        // getLayoutParams would throw.
        this.initTopHeight();
    }

    /**
     * Pushes the title bar down by the status bar height so it sits below the status bar. For
     * example, a 24 px status bar gives the title a 24 px top margin.
     */
    private void initTopHeight() {
        int height = super.getStatusBarHeight();// 获取状态栏高度
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        linearParams.setMargins(0, height, 0, 0);
        mTitleView.setLayoutParams(linearParams);
    }

    /**
     * @brief init view
     */
    @Override
    public void initViews() {
        contactGLVRecycler = (RecyclerViewWithHeaderFooter) this.findViewById(R.id.main_right_contact_glv_recycler);
        rid_empty_view = (LinearLayout) this.findViewById(R.id.rid_empty_view);
        main_right_contactbk_rl = (RelativeLayout) this.findViewById(R.id.main_right_contactbk_rl);
        mFloatLy = this.findViewById(R.id.recent_float_ly);
        mFloatTitle = this.findViewById(R.id.recent_float_title_tv);
        mClearnTv = this.findViewById(R.id.recent_clearn_tv);
        mTitle = this.findViewById(R.id.title);
        mBack = this.findViewById(R.id.back);
        mEdit = this.findViewById(R.id.edit);
        mCamera = this.findViewById(R.id.camera);
        takePhotoBtn = findViewById(R.id.recent_take_photo);
        cardCountT = findViewById(R.id.recent_count);
        mMatte = findViewById(R.id.recent_matte);
        mTitleView = findViewById(R.id.title_ly);
        takePhotoBtn.setOnClickListener(this);
        mClearnTv.setOnClickListener(this);

        mCamera.setVisibility(View.VISIBLE);
        mEdit.setVisibility(View.GONE);

        // The recycler shows rid_empty_view itself when it has no items; reshLayout also sets that
        // view's visibility directly.
        contactGLVRecycler.setEmptyView(rid_empty_view);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * @Title: initData
     * @Description: init data
     */
    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, which replaces the " all "
        // default. The two int extras fall back to 1 and 6.
        mType = getIntent().getStringExtra("mType");
        mSortType = getIntent().getIntExtra("mSortType", 1);
        mShowType = getIntent().getIntExtra("mShowType", 6);

        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mCamera.setOnClickListener(this);

        // initRV needs both the views from initViews and the adapter-independent fields above, so
        // it runs last.
        initRV();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new listener is registered on every start; unRegisterUpdateEventForRecent in onDestroy
        // is the matching removal.
        mcApp.httpUtil.registerUpdateEventForRecent(new ListenerUpdateAll(this));
    }

    /**
     * @brief reload data when activity onresume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Selecting the tag with id " new " before updateData determines which cards uidata groups
        // into the recent arrays read by the adapter.
        ModTag tapModTag = mcApp.localDB.uiFindTagById(" new ");
        mcApp.uidata.setSelectedTag(tapModTag);
        mcApp.uidata.updateData();
        contactGLVRecycler.notifyDataSetChanged();
        reshLayout();

        // Once the screen has been shown, any pending added-card list is emptied and persisted, so
        // it is not reported again. The size check avoids rewriting preferences when the list is
        // already empty.
        if (XmlHolder.getOther().add_cardList != null) {
            if (XmlHolder.getOther().add_cardList.size() > 0) {
                XmlHolder.getOther().add_cardList.clear();
                PreferencesManager.putEx(mcApp, XmlHolder.getOther());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open swipe menu when leaving the screen, and clears posCard so no card stays
        // marked.
        if (contactGLVRecycler != null) {
            contactGLVRecycler.closeAllMenu();
        }
        this.posCard = "";
    }

    @Override
    protected void onDestroy() {
        // Unregisters the HTTP callback and the local broadcast receiver before the superclass
        // teardown, so neither touches views after destruction.
        mcApp.httpUtil.unRegisterUpdateEventForRecent();
        if (mRefreshCardDetailReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCardDetailReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware search key opens the search screen and consumes the event; every other key
        // goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                this.showActivity(ActivitySearch.class);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initRV() {
        // With setHasFixedSize(true), adapter content changes do not trigger a relayout of the
        // recycler's own size.
        contactGLVRecycler.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        contactGLVRecycler.setLayoutManager(manager);
        // Turning off change animations stops rows from flashing when the receiver calls
        // notifyItemRangeChanged over the whole list.
        if (contactGLVRecycler.getItemAnimator() != null) {
            ((SimpleItemAnimator) contactGLVRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // add ItemDecoration
        contactGLVRecycler.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, AppUtil.dip2px(this.getResources(), 0.33), this.getResources()
                .getColor(R.color.split_eeefef), 14, 14));
        contactAdapterRecycler = new AdapterRecentList(this);
        contactGLVRecycler.setAdapter(contactAdapterRecycler);
        // The swipe callbacks keep mHasSomeSwipeOn in step with the recycler, and onFingerLeave
        // records which card was touched.
        contactAdapterRecycler.setSwipeIOnMenuAction(new SwipeMenuLayout.IOnMenuAction() {
            @Override
            public void onOpen(SwipeMenuLayout view) {
                // On open, any menu open anywhere in the list counts, including the one just
                // opened.
                synchronized (mHasSomeSwipeOn) {
                    mHasSomeSwipeOn = contactGLVRecycler.hasSomeMenuOpen();
                }
            }

            @Override
            public void onClose(SwipeMenuLayout view) {
                synchronized (mHasSomeSwipeOn) {
                    // On close, the closing view is excluded, so the flag stays true only if
                    // another row still has its menu open.
                    mHasSomeSwipeOn = contactGLVRecycler.hasSomeMenuOpenNotMe(view);
                    // Clears the pressed state of the row's first child when it is a LinearLayout,
                    // so the closed row is not left highlighted.
                    View vm = view.getChildAt(0);
                    if (vm != null) {
                        if (vm instanceof LinearLayout) {
                            vm.setPressed(false);
                        }
                    }
                }
            }

            @Override
            public void onFingerLeave(int oldPos) {
                // Stamped on every finger lift, including oldPos -1, so a lift alone starts the
                // 2000 ms window during which ListenerUpdateAll skips refreshes.
                dragTime = System.currentTimeMillis();
                // -1 means no row was under the finger, so posCard is cleared.
                if (oldPos == -1) {
                    posCard = "";
                } else {
                    // Maps the flat adapter position to a group and item index. A negative item
                    // means a group header, and posCard is then left unchanged.
                    AdapterRecentList.DoublePosition doublePosition = getContactAdapter().getDoublePosition(oldPos);
                    if (doublePosition.item >= 0) {
                        List<ModCard> cards = mcApp.uidata.getRecentArrays().get(doublePosition.group);
                        ModCard card = cards.get(doublePosition.item);
                        posCard = card.cid;
                    }
                }
                Log.i("OpenRightMenu", "mOldTouchedPos=" + oldPos + "posCard=" + posCard);
            }
        });
        // Holds the activity for use inside the anonymous listeners below, where this refers to
        // the listener object.
        final ActivityRecentPhoto activity = this;
        contactAdapterRecycler.setOnItemClickListener(new AdapterRecentList.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ModCard card, int _index) {
                onContactClick(activity, card);
            }
        });

        contactGLVRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-read on each scroll-state change so the push-up threshold matches the bar's
                // current laid-out height.
                mSuspensionHeight = mFloatLy.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child views are indexed from the first visible item. For example, with mIndex 7
                // and first visible position 4, n is 3, and scrolling by child 3's top brings item
                // 7 to the top.
                if (mMove) {
                    mMove = false;
                    int n = mIndex - ((LinearLayoutManager) contactGLVRecycler.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    if (0 <= n && n < contactGLVRecycler.getChildCount()) {
                        int top = contactGLVRecycler.getChildAt(n).getTop();
                        contactGLVRecycler.scrollBy(0, top);// 滚动到顶部
                    }
                }

                // the next item is a group header: push the floating title up
                if (contactAdapterRecycler.getItemViewType(mCurrentPosition + 1) == 10010) {
                    // Only the header directly after the current first item can collide with the
                    // floating bar, so only that view is measured.
                    View view = manager.findViewByPosition(mCurrentPosition + 1);
                    if (view != null) {
                        // The bar moves up by the overlap. With a 40 px bar and a header top of
                        // 25, Y becomes -15, so the header appears to push the bar off screen.
                        if (view.getTop() <= mSuspensionHeight) {
                            mFloatLy.setY(-(mSuspensionHeight - view.getTop()));
                        } else {
                            mFloatLy.setY(0);
                        }
                    }
                }

                // When the first visible item changes, the bar is reset to Y 0 and retitled for
                // the new position.
                if (mCurrentPosition != manager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = manager.findFirstVisibleItemPosition();
                    mFloatLy.setY(0);
                    touchFloatTitle();
                }
            }
        });

        contactAdapterRecycler.setOnItemDeleteListener(new AdapterRecentList.OnItemDeleteListener() {
            @Override
            public void onItemDlete(View view, final ModCard modCard) {
                // No confirmation dialog is shown once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }

                showDialog(R.string.delete_contacts, CardUtil.getDeleteCardContent(modCard), R.string.cancel, R
                                .string.delete, new CommonAlertDialog.OnDoubleButtonClickListener() {
                            @Override
                            public void onPositive(CommonAlertDialog dialog) {
                                // Resetting dragTime to 0 means the next remote update is not held
                                // back by the drag window.
                                dragTime = 0;
                                // Both buttons close the swipe menu at once and clear posCard.
                                // Only the positive button deletes the card from the local DB and
                                // redraws the list.
                                contactGLVRecycler.immediatelycloseMenu();
                                mcApp.localDB.uiDeleteCard(modCard);
                                posCard = "";
                                contactGLVRecycler.notifyDataSetChanged();
                            }

                            @Override
                            public void onNegative(CommonAlertDialog dialog) {
                                contactGLVRecycler.immediatelycloseMenu();
                                posCard = "";
                            }
                        }
                );
            }
        });

        // Sets the floating title for the initial position 0 as soon as the adapter exists.
        touchFloatTitle();
    }

    /**
     * Shows the title of the group at mCurrentPosition, or hides it when there are no groups. The
     * clear button is shown only when that title contains the fixed text checked here.
     */
    private void touchFloatTitle() {
        if (contactAdapterRecycler != null && contactAdapterRecycler.getGroupCount() > 0) {
            mFloatTitle.setVisibility(View.VISIBLE);
            mFloatTitle.setText(contactAdapterRecycler.getTitle(mCurrentPosition));
            if (contactAdapterRecycler.getTitle(mCurrentPosition).contains("识别失败的名片")) {
                mClearnTv.setVisibility(View.VISIBLE);
            } else {
                mClearnTv.setVisibility(View.GONE);
            }
        } else {
            mFloatTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click closes open swipe menus and clears posCard before dispatching by view id.
        this.contactGLVRecycler.immediatelycloseMenu();
        this.posCard = "";

        switch (view.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.recent_take_photo:
            case R.id.camera:
                Intent cIntent = new Intent();
                cIntent.setClass(this, ActivityCamera.class);
                cIntent.putExtra("CameraType", 0);
                startActivityForResult(cIntent, REQUEST_CUSTOMCAMERA);
                break;
            case R.id.edit:
                // The popup is built once and reused. Its click handler opens batch editing with
                // the intent-supplied sort, show and type values.
                if (mPopupWindow == null) {
                    mPopupWindow = new HomeBottomPopupWindow(this, "ActivityRecentPhoto", mMatte);
                    mPopupWindow.setClickListener((k) -> BatchCardsActivity.gotoBatchCardsActivity(k, mSortType, mShowType,
                            mType, this));
                    // The matte is shown alongside the popup and hidden again when the status-bar
                    // callback reports open as true.
                    mPopupWindow.setStatusBarListener((k, open) -> {
                        if (open) {
                            mMatte.setVisibility(View.GONE);
                        }
                    });
                }
                mPopupWindow.showWindow(mEdit, "#bfbfbf");
                mMatte.setVisibility(View.VISIBLE);
                break;
            case R.id.recent_clearn_tv:
                // Guards against acting when the button is hidden. touchFloatTitle shows it only
                // for the matching group title.
                if (mClearnTv.getVisibility() == View.VISIBLE) {
                    // The cards returned by lookRecent(0) are handed to the adapter's own
                    // confirmation dialog.
                    List<ModCard> list = mcApp.uidata.lookRecent(0);
                    contactAdapterRecycler.showAlertDialog(list);
                    contactGLVRecycler.immediatelycloseMenu();
                    posCard = "";
                }

                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns early until initRV has created the adapter, since the layout toggles and the
     * floating title depend on it.
     */
    public void reshLayout() {
        if (this.getContactAdapter() == null) {
            return;
        }

        // The edit button appears only when some group title contains the item_recent_photo2
        // string. With no groups, the list is hidden and the empty view shown.
        if (getContactAdapter().getGroupCount() > 0) {
            main_right_contactbk_rl.setVisibility(View.VISIBLE);
            rid_empty_view.setVisibility(View.GONE);
            boolean failedCardFlag = false;
            mcApp.uidata.lookRecentGroupNum();
            for (int i = 0; i < mcApp.uidata.lookRecentGroupNum(); i++) {
                String title = mcApp.uidata.lookRecentGroup(i);
                if (title.contains(this.getResources().getString(R.string.item_recent_photo2))) {
                    failedCardFlag = true;
                }
            }
            if (failedCardFlag) {
                mEdit.setVisibility(View.VISIBLE);
            } else {
                mEdit.setVisibility(View.GONE);
            }

            // mCardIds is rebuilt from scratch on each call, so it tracks the latest uidata arrays
            // without duplicates from earlier calls.
            this.mCardIds.clear();
            List<List<ModCard>> mcards = mcApp.uidata.getRecentArrays();
            if (mcards.size() > 0) {
                for (int i = 0; i < mcards.size(); i++) {
                    for (int j = 0; j < mcards.get(i).size(); j++) {
                        ModCard card = mcards.get(i).get(j);
                        if (card.getState() != 4) {
                            mCardIds.add(card.cid);
                        }
                    }
                }
            }
        } else {
            main_right_contactbk_rl.setVisibility(View.GONE);
            mEdit.setVisibility(View.GONE);
            rid_empty_view.setVisibility(View.VISIBLE);
        }
        touchFloatTitle();
        // Formats the recent count into the template and colors the number. For example, with a
        // count of 12, start is the index of "12" and end is its length 2, so the span covers
        // [start, start+2).
        String recent = String.format(ActivityRecentPhoto.this.getString(R.string.recent_count), String.valueOf(mcApp.uidata.getNearNum()));
        int start = recent.indexOf(String.valueOf(mcApp.uidata.getNearNum()));
        int end = String.valueOf(mcApp.uidata.getNearNum()).length();
        SpannableStringBuilder spanStr = new SpannableStringBuilder(recent);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2d7eff)), start, start + end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        cardCountT.setText(spanStr);
    }

    public AdapterRecentList getContactAdapter() {
        return this.contactAdapterRecycler;
    }

    public RecyclerViewWithHeaderFooter getContactRecyclerView() {
        return this.contactGLVRecycler;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A null card does nothing. States -1 to 3 open the paged detail, 4 opens a single-card
     * detail, 6 opens the contact screen, and any other state is ignored.
     */
    public void onContactClick(
            ActivityRecentPhoto context,
            ModCard card) {
        if (card == null) {
            return;
        }

        // The state comes from uidata rather than the card object, so it reflects uidata's current
        // view of the card.
        int state = context.mcApp.uidata.getCardState(card);
        switch (state) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
                this.showProcessing(context, card);
                break;
            case 4:
                // Opens detail for this card id alone with request code 16, in contrast to
                // showProcessing, which also passes mCardIds.
                ActivityCardInfo.toOneCardDetailForResult(context, card.cid, 16);
                break;
            case 6:
                ContactApi.gotoContact(context, card);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the card at its id within the mCardIds list, with request code 16 and -1 as the final
     * argument.
     */
    public void showProcessing(ActivityRecentPhoto context, ModCard card) {
        ActivityCardInfo.toCardDetail(context, card.cid, mCardIds, 16, -1);
    }

    /**
     * The card travels as the "DEL_CARD" extra. rightImgBtnClick passes null, so no card is
     * attached in that case.
     */
    public static void showCamera(ActivityRecentPhoto context, ModCard card) {
        Intent cIntent = new Intent(context, ActivityCamera.class);
        cIntent.putExtra("DEL_CARD", card);
        cIntent.putExtra("CameraType", 0);
        context.startActivityForResult(cIntent, REQUEST_CUSTOMCAMERA);
    }

    /**
     * Camera button in the title
     */
    @Override
    protected void rightImgBtnClick() {
        showCamera(this, null);
    }

    /**
     * Handles the two actions registered in initBroadcastCardDetail. It reloads uidata the same
     * way onResume does, then refreshes the list and layout.
     */
    private class RefreshCardDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ModTag tapModTag = mcApp.localDB.uiFindTagById(" new ");
            mcApp.uidata.setSelectedTag(tapModTag);
            mcApp.uidata.updateData();

            // An upload-failure broadcast rebinds every row in place through
            // notifyItemRangeChanged. Any other action, or none, triggers a full
            // notifyDataSetChanged.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("card.upload.code.fail")) {
                    // 名片局部更新
                    contactAdapterRecycler.notifyItemRangeChanged(0, contactAdapterRecycler.getItemCount());
                } else {
                    getContactRecyclerView().notifyDataSetChanged();
                }
            } else {
                getContactRecyclerView().notifyDataSetChanged();
            }
            // Clears the touched-card marker, since the rows it referred to may have changed.
            posCard = "";
            reshLayout();
        }
    }

    /**
     * @Title: initBroadcastCardDetail
     * @Description: register broadcast
     */
    private void initBroadcastCardDetail() {
        // The null check makes registration happen at most once per instance, so onDestroy has a
        // single receiver to remove.
        if (mRefreshCardDetailReceiver == null) {
            mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("card.upload.code.fail");
            intentFilter.addAction("card.edit.finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, intentFilter);
        }
    }

    /**
     * @brief data update listener when card uploaded to server success and then get the uploaded data
     */
    public class ListenerUpdateAll implements HttpUtil.UpdateRecent {
        /**
         * Holds the activity passed at construction so the UI work can be posted with
         * runOnUiThread.
         */
        private ActivityRecentPhoto activity;

        public ListenerUpdateAll(ActivityRecentPhoto activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdateRecent(final int newNum, final int forceNum, final int forceDelNum, final int upNum) {
            Log.i("OpenRightMenu", "dragTime=" + ((System.currentTimeMillis() - dragTime) < dragpadTime));
            // Updates arriving within 2000 ms of the last finger lift are dropped outright, not
            // deferred. For example, one arriving 1500 ms after a lift is skipped, while one at
            // 2500 ms proceeds.
            if ((System.currentTimeMillis() - dragTime) < dragpadTime) {
                return;
            }
            // Only new, forced or force-deleted counts cause a refresh. An update with just upNum
            // set does nothing.
            if (newNum > 0 || forceDelNum > 0 || forceNum > 0) {
                // runOnUiThread makes the uidata reload and view refresh run on the UI thread,
                // whatever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ModTag tapModTag = mcApp.localDB.uiFindTagById(" new ");
                        mcApp.uidata.setSelectedTag(tapModTag);
                        mcApp.uidata.updateData();

                        contactAdapterRecycler.notifyDataSetChanged();
                        reshLayout();
                    }
                });
            }
        }
    }

}
