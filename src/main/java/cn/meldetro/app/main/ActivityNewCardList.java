/*
 * Shows the cards whose ids arrive in the "NewCardList" intent extra, or in the saved add_cardList
 * when that is set, in a swipeable RecyclerView under a header whose count digits are coloured.
 * Tapping a row opens the card detail or the contact, depending on the card's state. A confirmed
 * swipe-delete removes the card from the local DB and saves the shortened id list. A recent-update
 * listener (registered in onStart, removed in onStop) and a local broadcast receiver (registered
 * in onCreate, removed in onDestroy) both redraw the list and the count. posCard and dragTime
 * record the last swiped row, and dragTime holds back update refreshes for two seconds after a
 * finger leaves.
 */
package cn.meldetro.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.adapter.AdapterNewcardList;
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

public class ActivityNewCardList extends MCBaseActivity implements View.OnClickListener {
    // 返回按钮
    private ImageView mBack;
    // 继续拍摄按钮
    private TextView mLeftBT;
    // 返回主页按钮
    private TextView mRightBT;
    // 卡片数量
    private TextView cardCountT;
    /**
     * Ids of the cards shown, in display order; it is replaced wholesale in initData and onResume,
     * so each replacement must be passed to the adapter via setSections.
     */
    private ArrayList<String> mCardIds = new ArrayList<String>();
    private View mTitleView;
    private AdapterNewcardList contactAdapterRecycler;
    private RecyclerViewWithHeaderFooter contactGLVRecycler;
    /**
     * True while any row's swipe menu is open; recomputed on every open and close callback.
     */
    private Boolean mHasSomeSwipeOn = false;
    /**
     * First visible adapter position, refreshed on each scroll.
     */
    private int mCurrentPosition = 0;
    // 需要滚动到顶部的item位置
    private int mIndex = 0;
    // 接受卡片状态信息
    private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
    // 滚动后是否需要把 mIndex 位置的item对齐到顶部
    private boolean mMove;
    private final static int REQUEST_CUSTOMCAMERA = 10;
    /**
     * Id of the card whose row the finger last left, or "" when none; clicks, dialogs, broadcasts
     * and onStop reset it.
     */
    public String posCard = "";
    /**
     * Time in ms of the last finger-leave; set to 0 after a confirmed delete so the next update is
     * not held back.
     */
    private long dragTime = 0;
    private int dragpadTime = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card_list);
        initBroadcastCardDetail();
        // Uses mTitleView, so initViews must already have assigned it or the layout-params call
        // throws.
        initTopHeight();
    }

    /**
     * Pushes the title bar below the status bar, which is transparent here, by giving it a top
     * margin equal to the status bar height; the cast requires its parent to be a RelativeLayout.
     */
    private void initTopHeight() {
        int statusBarHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleView.setLayoutParams(layoutParams);
    }

    @Override
    public void initViews() {
        contactGLVRecycler = (RecyclerViewWithHeaderFooter) findViewById(R.id.main_right_contact_glv_recycler);
        mBack = (ImageView) findViewById(R.id.back);
        cardCountT = (TextView) findViewById(R.id.recent_count);
        ViewStub stub = (ViewStub) findViewById(R.id.simple_bottom_stub);
        // The bottom bar only exists after inflation, so the findViewById calls below must come
        // after this.
        stub.inflate();
        View mBottomView = findViewById(R.id.simple_bottom);
        mLeftBT = (TextView) mBottomView.findViewById(R.id.left_button);
        mRightBT = (TextView) mBottomView.findViewById(R.id.right_button);
        mTitleView = findViewById(R.id.title_ly);
        mLeftBT.setOnClickListener(this);
        mRightBT.setOnClickListener(this);
        mutuallyButtonStyle();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // initRV runs after this so the adapter is built with this list; onResume may replace it
        // with the saved list.
        mCardIds = intent.getStringArrayListExtra("NewCardList");
        mBack.setOnClickListener(this);
        initRV();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Updates are delivered only between onStart and onStop, because onStop unregisters this
        // listener.
        mcApp.httpUtil.registerNewUpdateEventForRecent(new ListenerUpdateAll(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The saved list takes priority over the intent list, so deletions saved in the delete
        // dialog survive returning to this screen.
        if (XmlHolder.getOther().add_cardList != null) {
            mCardIds = XmlHolder.getOther().add_cardList;
        }
        // Selects the tag whose id is " new " (spaces included) and rebuilds the UI data before
        // the adapter is redrawn.
        ModTag tag = mcApp.localDB.uiFindTagById(" new ");
        mcApp.uidata.setSelectedTag(tag);
        mcApp.uidata.updateData();
        contactAdapterRecycler.setSections(mCardIds);
        contactGLVRecycler.notifyDataSetChanged();
        reshLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mcApp.httpUtil.unRegisterNewUpdateEventForRecent();
        if (contactGLVRecycler != null) {
            // Open swipe menus are closed and posCard is cleared so a stale swipe target is not
            // kept across a stop.
            contactGLVRecycler.closeAllMenu();
        }
        posCard = "";
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered once in onCreate and must be removed here so it does not
        // outlive the activity.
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
        switch (keyCode) {
            // Consumes the search key by opening the search screen; every other key goes to the
            // default handling.
            case KeyEvent.KEYCODE_SEARCH://监控搜索按钮
                showActivity(ActivitySearch.class);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initRV() {
        contactGLVRecycler.setHasFixedSize(true);//使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        contactGLVRecycler.setLayoutManager(manager);
        // Divider 0.33 dp thick with 14 insets on each side.
        contactGLVRecycler.addItemDecoration(new RecyclerViewDivider(this, 0, AppUtil.dip2px(getResources(), 0.33),
                getResources().getColor(R.color.split_eeefef), 14, 14));

        final ActivityNewCardList activity = this;
        contactAdapterRecycler = new AdapterNewcardList(this, mCardIds);
        contactGLVRecycler.setAdapter(contactAdapterRecycler);
        contactAdapterRecycler.setSwipeIOnMenuAction(new SwipeMenuLayout.IOnMenuAction() {
            @Override
            public void onOpen(SwipeMenuLayout layout) {
                synchronized (mHasSomeSwipeOn) {
                    // Asks the RecyclerView whether any menu is open rather than just setting
                    // true, so the flag is correct with several rows.
                    mHasSomeSwipeOn = contactGLVRecycler.hasSomeMenuOpen();
                }
            }

            @Override
            public void onClose(SwipeMenuLayout layout) {
                synchronized (mHasSomeSwipeOn) {
                    // Excludes the closing layout because it may still report itself as open
                    // during the callback; its first child also loses its pressed highlight.
                    mHasSomeSwipeOn = contactGLVRecycler.hasSomeMenuOpenNotMe(layout);

                    View holder = layout.getChildAt(0);
                    if (null != holder && holder instanceof LinearLayout) {
                        holder.setPressed(false);
                    }
                }
            }

            @Override
            public void onFingerLeave(int mOldTouchedPos) {
                dragTime = System.currentTimeMillis();
                // -1 means no row was touched; otherwise the position indexes mCardIds directly,
                // so adapter positions must match list indexes.
                if (mOldTouchedPos == -1) {
                    posCard = "";
                } else {
                    posCard = mCardIds.get(mOldTouchedPos);
                }
                Log.i("OpenRightMenu", "mOldTouchedPos=" + mOldTouchedPos + "posCard=" + posCard);
            }
        });
        contactAdapterRecycler.setOnItemClickListener(new ClickListener(activity));
        contactGLVRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Aligns item mIndex to the top after a scroll. Example: mIndex 12 with first
                // visible 9 gives child 3; if its top is 150 px, scrollBy(0, 150) brings item 12
                // to the top. The check skips items that are not attached.
                if (mMove) {
                    mMove = false;
                    int n = mIndex - ((LinearLayoutManager) contactGLVRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    if (0 <= n && n < contactGLVRecycler.getChildCount()) {
                        int top = contactGLVRecycler.getChildAt(n).getTop();
                        contactGLVRecycler.scrollBy(0, top);
                    }
                }

                if (mCurrentPosition != manager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = manager.findFirstVisibleItemPosition();
                }
            }
        });
        //注册删除的监听
        contactAdapterRecycler.setOnItemDeleteListener(new AdapterNewcardList.OnItemDeleteListener() {
            @Override
            public void onItemDlete(View view, final ModCard modCard) {
                // No dialog is shown once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                showDialog(R.string.delete_contacts, CardUtil.getDeleteCardContent(modCard), R.string.cancel, R.string.delete, new CommonAlertDialog.OnDoubleButtonClickListener() {
                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        dragTime = 0;
                        // Removes the first matching id string, deletes the card from the DB,
                        // redraws, then saves the list so onResume reloads it without this card.
                        mCardIds.remove(modCard.cid);
                        contactGLVRecycler.immediatelycloseMenu();
                        mcApp.localDB.uiDeleteCard(modCard);
                        posCard = "";
                        contactAdapterRecycler.setSections(mCardIds);
                        contactGLVRecycler.notifyDataSetChanged();
                        XmlHolder.getOther().add_cardList = mCardIds;
                        PreferencesManager.putEx(mcApp, XmlHolder.getOther());
                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        // Cancelling only closes the menu; the list and DB are unchanged.
                        contactGLVRecycler.immediatelycloseMenu();
                        posCard = "";
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click first closes open swipe menus and clears the swipe target.
        contactGLVRecycler.immediatelycloseMenu();
        posCard = "";
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.left_button:
                Intent cameraIntent = new Intent();
                cameraIntent.setClass(ActivityNewCardList.this, ActivityCamera.class);
                cameraIntent.putExtra("CameraType", 0);
                // Opens the camera with CameraType 0 and finishes this screen right after.
                startActivityForResult(cameraIntent, REQUEST_CUSTOMCAMERA);
                finish();
                break;
            case R.id.right_button:
                Intent intent = new Intent();
                intent.setClass(ActivityNewCardList.this, ActivityMain.class); // ActivityMain
                //防止与主界面产生交互 不重复叠加
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Does nothing until initRV has built the adapter. The formatted text's count is located with
     * indexOf and coloured over its length. For example, 12 cards colour the 2 characters starting
     * at the first "12".
     */
    public void reshLayout() {
        if (this.getContactAdapter() == null) {
            return;
        }
        String number = String.format(getString(R.string.recent_once_count), String.valueOf(mCardIds.size()));
        int indexNum = number.indexOf(String.valueOf(mCardIds.size()));
        int bytes = String.valueOf(mCardIds.size()).length();
        SpannableStringBuilder styledText = new SpannableStringBuilder(number);
        styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2d7eff)), indexNum, indexNum + bytes, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        cardCountT.setText(styledText);
    }

    public AdapterNewcardList getContactAdapter() {
        return contactAdapterRecycler;
    }

    public RecyclerViewWithHeaderFooter getContactRecyclerView() {
        return contactGLVRecycler;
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
     * No view model is used.
     */
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    public void onContactClick(ActivityNewCardList activity, ModCard card) {
        if (card == null) {
            return;
        }
        int state = activity.mcApp.uidata.getCardState(card);
        // States -1 to 4 open the card detail, 6 opens the contact, and every other state (5
        // included) does nothing.
        switch (state) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                showDetail(activity, card);
                break;

            case 6:
                ContactApi.gotoContact(activity, card);
                break;
            default:
                break;
        }
    }

    public void showDetail(ActivityNewCardList activity, ModCard card) {
        // Passes the whole id list along with the card id.
        ActivityCardInfo.toCardDetail(activity, card.cid, mCardIds);
    }

    //云名片详情广播类
    private class RefreshCardDetailReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired for failed uploads and finished edits; it redraws the rows, clears the swipe
            // target and recounts.
            ActivityNewCardList.this.getContactRecyclerView().notifyDataSetChanged();
            posCard = "";
            reshLayout();
        }
    }

    //初始化广播
    private void initBroadcastCardDetail() {
        // The guard keeps the receiver from being registered twice.
        if (mRefreshCardDetailReceiver == null) {
            mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
            IntentFilter inf = new IntentFilter();
            inf.addAction("card.upload.code.fail");
            inf.addAction("card.edit.finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, inf);
        }
    }


    private void mutuallyButtonStyle() {
        // Relabels the shared bottom bar: left continues shooting, right returns home.
        mLeftBT.setText("继续拍摄");
        mRightBT.setText("返回主页");
        //按钮相互替换 样式调整
        mRightBT.setTextColor(0xffffffff);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightBT.getLayoutParams();
        lp.setMargins(AppUtil.dip2px(this, 14), 0, AppUtil.dip2px(this, 18), 0);
        mRightBT.setLayoutParams(lp);
        mRightBT.setBackground(getResources().getDrawable(R.drawable.common_blue_button_selector));
    }

    /**
     * Redraws the list when recent-card counts change, unless a swipe happened within dragpadTime.
     */
    public class ListenerUpdateAll implements HttpUtil.UpdateNewRecent {
        private ActivityNewCardList activity;

        public ListenerUpdateAll(ActivityNewCardList activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdateNewRecent(int c1, int c2, int c3, int total) {
            // Example: a finger leaves at t; an update at t+1500 ms is dropped and one at t+2500
            // ms is handled. Dropped updates are not replayed.
            if ((System.currentTimeMillis() - dragTime) < dragpadTime) {
                return;
            }
            // Refreshes only when at least one of the three counts is positive; total is not
            // checked.
            if (c1 > 0 || c3 > 0 || c2 > 0) {
                // Moves to the UI thread, since the view and adapter work below must run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ModTag tag = mcApp.localDB.uiFindTagById(" new ");
                        mcApp.uidata.setSelectedTag(tag);
                        mcApp.uidata.updateData();
                        getContactRecyclerView().notifyDataSetChanged();
                        reshLayout();
                    }
                });
            }
        }
    }


    @Override
    protected int getStatusBarColor() {
        // Transparent status bar; initTopHeight keeps the title below it.
        return Color.TRANSPARENT;
    }

    /**
     * Forwards row taps to onContactClick; the position is not used.
     */
    private class ClickListener implements AdapterNewcardList.OnItemClickListener {
        private ActivityNewCardList activity;

        public ClickListener(ActivityNewCardList activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View v, ModCard card, int position) {
            activity.onContactClick(activity, card);
        }
    }
}
