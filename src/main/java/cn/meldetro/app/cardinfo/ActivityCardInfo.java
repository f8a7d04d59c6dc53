/*
 * Shows a swipeable detail pager over a list of card IDs, resolving each card from the local DB
 * and switching a white or black title bar by the card's processing state and by how far the page
 * fragment's app bar is expanded. initData reads the IDs, start position and caller from the
 * intent; it also relies on the views that initViews finds. Page changes update the current card,
 * the title and the stored open time. When the caller was the camera screen, a floating progress
 * panel is inflated and a ValueAnimator runs from 0 to 194, pausing at 72 or 144 while the card
 * state is 1 or 2. Each later state reported through setTypeTitle resumes it. Attachment adding
 * goes through a bottom dialog to the camera or an image picker; results and handler messages are
 * passed on to the fragment of the current page.
 */
package cn.meldetro.app.cardinfo;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.FirstIntoCardNewTeachShared;
import cn.meldetro.app.carddetail.adapter.CardDetailPagerAdapter;
import cn.meldetro.app.carddetail.model.CardIdModel;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.cardinfo.adapter.CardInfoAdapter;
import cn.meldetro.app.cardinfo.inteface.TackAttachmentClickListener;
import cn.meldetro.app.cardinfo.inteface.TransparentChangedListener;
import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.CardSharePopupWindow;
import cn.meldetro.ctrl.view.ILLViewPager;

import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for view clicks, bottom-dialog items, app-bar transparency changes,
 * animator frames and EasyPermissions results, so all of those arrive at methods of this one
 * instance.
 */
public class ActivityCardInfo extends MCBaseActivity implements View.OnClickListener, DefineFace, BottomDialog.OnItemClickListener, TransparentChangedListener, ValueAnimator.AnimatorUpdateListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks{

    /**
     * Intent extra keys: CPOS is the start index, CID the card to open, EXTRA_CIDS a serialized
     * CardIdModel of all IDs, and FROM the caller's getClass().toString(), which is "class "
     * followed by the full class name.
     */
    public static final String CPOS = "CPOS";
    public static final String CID = "CID";
    public static final String EXTRA_CIDS = "CIDs";
    public static final String FROM = "FROM";

    /**
     * Default read for CPOS when it is absent; initData treats any negative value as "find the
     * index of CID in the list".
     */
    public static final int NONE = -2;
    public static final int NONE_POS = -1;

    /**
     * Layout codes understood only by titleChange; they pick which of the white and black top bars
     * and buttons are visible.
     */
    public static final int TITLE_WHITE_ONE_BUTTON = 111;
    public static final int TITLE_WHITE_TWO_BUTTON = 222;
    public static final int TITLE_BLACK_ONE_BUTTON = 333;
    public static final int TITLE_BLACK_TWO_BUTTON = 444;
    public static final int TITLE_WHITE_NO_BUTTON = 555;
    public static final int REQUEST_ATTACH_CAMERA = 300;

    public static final String FROM_MAIN ="main";
    public static final String FROM_RECENT = "recent";

    public static int REQUEST_EDIT = 100;
    /**
     * While true, onBackPressed ignores the back key and the back buttons.
     */
    public boolean mSaving = false;

    /**
     * Passed to permissionUtil both to request permissions and to derive the request code matched
     * in the permission callbacks.
     */
    int[] readAndWriteCodes = {
            3, 4
    };

    private ILLViewPager mViewPager;
    private View mWhiteTopView;
    private ImageView mBackIV;
    private TextView mTitleTV;
    private TextView mShareTV;
    private TextView mEditTV;

    //缩小后展示
    private ImageView mBack2IV;
    private TextView mShare2TV;
    private TextView mEdit2TV;
    private View mMatte;
    /**
     * Index into mCIDs of the shown page; setFragmentTitle resyncs it from the pager.
     */
    private int mPos;
    private String mCID;
    private List<String> mCIDs;
    /**
     * Card of the visible page; edit, share, attachment counts and the animation stops all read
     * it.
     */
    private ModCard mCurrentCard;
    private CardInfoAdapter mCardinfoAdapter;
    private CardSharePopupWindow mSharePop;
    public BottomDialog bottomDialog;
    private String from;
    /**
     * Set on the first page change; after that needShowTeach returns false.
     */
    private boolean hasScroll = false;  //默认未扫动
    private boolean showTeach = false;  //默认不显示教学
    /**
     * Once the panel's close button is tapped, showCameraCardView stops showing the panel for the
     * rest of this activity.
     */
    private boolean cardviewClosed = false;  //默认未关闭弹框
    /**
     * Only used on the pre-API-19 path, where cancel stands in for pause and must not run twice.
     */
    private boolean isAnimatorPause = false;
    /**
     * Clamped to exactly 72 or 144 when the animation stops, so showCameraCardView's equality
     * checks can tell which stop it is waiting at.
     */
    private Integer progressValue = 0;//在监听中记录进度条的最新值
    private int cardStopAnimationType = 0;//0:初始状态；1:已停在第一阶段；2:已停在第二阶段
    /**
     * Stays null until a page change or a transparency callback sets it; showTitle treats null as
     * expanded and shows the white bar.
     */
    private AppBarStateChangeListener.State mExpandState;
    private FirstIntoCardNewTeachShared shared;
    private View inflated;  //拍名片悬浮框
    private View teachInflated;  //教学悬浮框

    private ProgressBar progressBar;
    private ImageView icon;
    private CardView dot1;
    private CardView dot2;
    private CardView dot3;
    private TextView status1;
    private TextView status2;
    private TextView status3;
    private TextView describe;
    /**
     * Only created in initCameraCardView, so only exists when the activity was opened from the
     * camera screen.
     */
    private ValueAnimator animator;
    /**
     * Processing state of the current card as read through getState(); setTypeTitle's comments
     * give 4 as unrecognizable and 3 as the full detail page.
     */
    private int mPageType;

    /**
     * Values of msg.what handled by mHandler; the obj each case expects is given there.
     */
    public static final int MSG_ROTATION = 0;
    public static final int MSG_ROTATION_FIN = 1;
    public static final int MSG_PROGRESS_SHOW = 2;
    public static final int MSG_PROGRESS_HIDE = 3;
    public static final int MSG_UPLOAD_IMG_FAIL = 4;
    public static final int MSG_UPLOAD_IMG_PART_FAIL = 5;
    public static final String PIC_PATH = "picturePath";

    /**
     * Puts only CID, with no FROM, so the pager holds just this card and the camera progress panel
     * never appears.
     */
    public static void toOneCardDetailForResult(MCBaseActivity activity, String cid, int requestCode) {
        Bundle bundle = new Bundle();// 创建Bundle对象
        bundle.putString(CID, cid);
        activity.showActivity(ActivityCardInfo.class, bundle, requestCode);
    }

    /**
     * Starts directly with the caller's intent flags; FROM holds the caller class string, so a
     * call from ActivityCamera makes initData inflate the progress panel.
     */
    public static void toOneCardDetailForFlag(MCBaseActivity activity, String cid, int flag) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();// 创建Bundle对象
        intent.setFlags(flag);
        bundle.putString(CID, cid);
        bundle.putString(FROM, activity.getClass().toString());
        intent.putExtras(bundle);
        intent.setClass(activity, cn.meldetro.app.cardinfo.ActivityCardInfo.class);
        activity.startActivity(intent);
    }

    public static void toOneCardDetailForResult(MCBaseActivity activity, String cid) {
        Bundle bundle = new Bundle();// 创建Bundle对象
        bundle.putString(CID, cid);
        bundle.putString(FROM, activity.getClass().toString());
        activity.showActivity(ActivityCardInfo.class, bundle);
    }

    /**
     * A null cids becomes a one-element list holding cid. pos goes under CPOS and is used as is
     * when it is zero or more; the caller must keep it inside the list.
     */
    public static void toCardDetail(MCBaseActivity activity, String cid, List<String> cids, int requestCode, int pos) {
        CardIdModel model = new CardIdModel();
        if (cids == null) {
            model.cards = new ArrayList<>();
            model.cards.add(cid);
        } else {
            model.cards = cids;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CIDS, model);
        bundle.putInt(CPOS, pos);
        bundle.putString(CID, cid);
        activity.showActivity(ActivityCardInfo.class, bundle, requestCode);
    }

    /**
     * Without CPOS, initData falls back to the index of cid in cids, or 0 when cid is not there.
     */
    public static void toCardDetail(MCBaseActivity activity, String cid, List<String> cids) {
        CardIdModel model = new CardIdModel();
        if (cids == null) {
            model.cards = new ArrayList<>();
            model.cards.add(cid);
        } else {
            model.cards = cids;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CIDS, model);
        bundle.putString(CID, cid);
        activity.showActivity(ActivityCardInfo.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info_layout);
        keyboardHide(findViewById(android.R.id.content));
    }

    /**
     * Writes nothing to outState and skips the superclass call, so no view or fragment state goes
     * into the saved bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        // Two sets of top controls exist: the white bar, shown when the header is expanded, and
        // the separate black-bar buttons, shown when collapsed. Both sets route taps to
        // onClick(View).
        mViewPager = (ILLViewPager) findViewById(R.id.cardinfo);
        mMatte = findViewById(R.id.carddetail_rightselect_matte);
        mWhiteTopView = findViewById(R.id.top_white_layout);
        mBackIV = findViewById(R.id.top_white_back);
        mTitleTV = findViewById(R.id.top_white_title);
        mShareTV = findViewById(R.id.top_white_share_tv);
        mEditTV = findViewById(R.id.top_white_edit_tv);

        mBack2IV = findViewById(R.id.top_back);
        mShare2TV = findViewById(R.id.top_share_tv);
        mEdit2TV = findViewById(R.id.top_edit_tv);

        mShareTV.setOnClickListener(this);
        mEditTV.setOnClickListener(this);
        mBackIV.setOnClickListener(this);

        mShare2TV.setOnClickListener(this);
        mEdit2TV.setOnClickListener(this);
        mBack2IV.setOnClickListener(this);

        // Item taps in this dialog come back through onClick(String) by their label text.
        bottomDialog = new BottomDialog(this);
        bottomDialog.setOnItemListener(this);
        initTopHeight();

    }

    /**
     * The status bar is made transparent by getStatusBarColor, so a spacer is sized to its height
     * and the black-bar buttons are pushed down by the same amount to sit below it.
     */
    private void initTopHeight() {
        int statusBarHeight = getStatusBarHeight();

        View mSimpleView = findViewById(R.id.info_simple_view);
        ViewGroup.LayoutParams simpleParams = mSimpleView.getLayoutParams();
        simpleParams.height = statusBarHeight;

        setLayoutParams(mBack2IV, statusBarHeight);
        setLayoutParams(mShare2TV, statusBarHeight);
        setLayoutParams(mEdit2TV, statusBarHeight);
    }

    /**
     * The cast requires the view's parent to be a RelativeLayout; any other parent throws
     * ClassCastException.
     */
    private void setLayoutParams(View view, int marTop) {
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        backParams.topMargin = marTop;
        view.setLayoutParams(backParams);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {

        mCID = getIntent().getStringExtra(CID);
        if (getIntent().getSerializableExtra(EXTRA_CIDS) != null) {
            mCIDs = ((CardIdModel)(getIntent().getSerializableExtra(EXTRA_CIDS))).cards;
        }

        // Falls back to NONE (-2), which the position logic below treats as "not given".
        int pos = getIntent().getIntExtra(CPOS, NONE);

        // An ID with no local card ends the activity before the adapter is built, so none of the
        // pager setup below runs.
        mCurrentCard = mcApp.localDB.uiFindCardById(mCID);
        if (mCurrentCard == null) {
            finish();
            return;
        }

        // mPageType must be set before showTeach, because needShowTeach only allows the overlay
        // for state 3.
        mPageType = mCurrentCard.getState();
        setTypeTitle(mPageType);
        showTeach();
        // Ensures the pager always has a page: a missing or empty list becomes just [mCID]. A
        // non-empty list is kept even if it lacks mCID.
        if (mCIDs == null) {
            mCIDs = new ArrayList<>();
            mCIDs.add(mCID);
        } else if (mCIDs.size() == 0) {
            mCIDs.add(mCID);
        }

        // Example: CPOS 2 opens index 2 directly; with NONE and mCID at index 5 of the list,
        // indexOf gives 5; if mCID is absent, indexOf gives -1 and the page becomes 0.
        if (pos >= 0) {
            mPos = pos;
        } else {
            mPos = mCIDs.indexOf(mCID);
            if (mPos < 0) {
                mPos = 0;//防止进入详情的名片不在mCIDs中
            }
        }

        updateTime(mCID);

        from = getIntent().getStringExtra(FROM);//接受从哪个页面跳转而来
        // Compares against the literal produced by getClass().toString() in the launch helpers, so
        // only entries carrying FROM from ActivityCamera get the panel.
        if (null != from && from.equals("class cn.meldetro.app.camera.ActivityCamera"))
            initCameraCardView();

        mCardinfoAdapter = new CardInfoAdapter(this, getSupportFragmentManager(), mCIDs);
        mViewPager.setAdapter(mCardinfoAdapter);
        // Keeps one page on each side alive, which is why setFragmentTitle ignores titles from
        // pages that are not current.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switches to the black bar before the new card's state is known; setTypeTitle
                // below then applies the full title for that state.
                Fragment fragment = getOccupantFragment();
                if (fragment instanceof FragmentCardDetail) {
                    showBlackTitle();
                    ((FragmentCardDetail) fragment).delayRefresh();
                }

                String cid = mCIDs.get(position);
                ModCard card = mcApp.localDB.uiFindCardById(cid);
                // If the card is missing, mCurrentCard, the title text and the open time stay on
                // the previous card.
                if (card == null) {
                    return;
                }
                mCurrentCard = card;
                mPageType = mCurrentCard.getState();
                hasScroll = true;
                // Forces the collapsed state so setTypeTitle's showTitle call keeps the black bar
                // chosen above.
                mExpandState = AppBarStateChangeListener.State.COLLAPSED;
                setTypeTitle(mPageType);
                updateTime(cid);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The two labels here must match the string cases in onClick(String) exactly; changing one
        // without the other makes the item do nothing.
        mCardinfoAdapter.setTackAttachmentClick(new TackAttachmentClickListener() {
            @Override
            public void onClickTack() {
                List<String> list = new ArrayList<String>();
                list.add("拍摄");
                list.add("从手机相册选择");
                bottomDialog.showPopupWindow(list);
            }
        });

        mCardinfoAdapter.setTransparentChangedListener(this);

        mViewPager.setCurrentItem(mPos);
    }

    /**
     * Applies the state only when pos is the pager's current item, so a preloaded neighbour page
     * cannot overwrite the visible title.
     */
    public void setFragmentTitle(int type, int pos) {
        mPos = mViewPager.getCurrentItem();
        if (pos == mPos) {
            setTypeTitle(type);
        }
    }

    /**
     * Picks the white or black bar from mExpandState first, then sets the text for the state;
     * state 4 forces the opaque white bar even when collapsed. The final call lets every state
     * change advance the camera progress panel.
     */
    private void setTypeTitle(int type) {
        mPageType = type;
        showTitle();
        if (type == 4) {   //无法识别
            showWhiteTitle();
            mWhiteTopView.setAlpha(1);
            mTitleTV.setText(R.string.cannot_recognize);
        } else if (type == 3) {  //名片详情页
            mTitleTV.setText(R.string.contact_detail);

        } else {
            switch (type) {
                case 0:
                    mTitleTV.setText(R.string.cardprocess_data_system_uploading);//上传中
                    break;
                case -1:
                    mTitleTV.setText(R.string.upload_failure);//上传失败
                    break;
                case 1:
                    mTitleTV.setText(R.string.cardprocess_data_system_orcing);//系统自动识别
                    break;
                case 2:
                    mTitleTV.setText(R.string.cardprocess_data_server_identification);//服务器识别中
                    break;
                default:
                    break;
            }
        }
        showCameraCardView();
    }

    /**
     * 刷新页面
     */
    public void refreshPage() {
        mCardinfoAdapter.setPageType(true);
    }

    /**
     * ViewStub.inflate can run only once per stub, so this must not be called again after the
     * overlay exists; in this file only initData calls it.
     */
    private void showTeach() {
        if (needShowTeach()) {
            final ViewStub viewStub = (ViewStub) findViewById(R.id.teach_stub);
            viewStub.inflate();
            teachInflated = findViewById(R.id.teach_layout);
            ImageView teachCloseIV = teachInflated.findViewById(R.id.detail_teach_close);
            teachCloseIV.setOnClickListener(this);
        }
    }

    /**
     * Creates the shared-preference helper lazily on first use. The result is true only when its
     * stored flag is set, the card state is 3 and no page change has happened yet.
     */
    private boolean needShowTeach() {
        if (shared == null) {
            shared = new FirstIntoCardNewTeachShared(this);
        }

        showTeach = shared.getValue() && mPageType == 3 && !hasScroll;
        return showTeach;
    }

    /**
     * 返回全局变量showTeach
     * @return  showTeach
     */
    public boolean getShowTeach() {
        return showTeach;
    }

    /**
     * Rereads the card from the DB instead of using mCurrentCard. Only cards whose fields equal
     * "100" with audit 1 get opentime set to whole epoch seconds (for example 12345 ms becomes 12)
     * and are saved back.
     */
    private void updateTime(String cid) {
        ModCard modCard = mcApp.localDB.uiFindCardById(cid);
        if (modCard != null)
        {
            // fields must be non-null here, otherwise equals throws.
            if (modCard.fields.equals("100") && (modCard.audit == 1))
            {
                modCard.opentime = new Date().getTime() / 1000;
                mcApp.localDB.safePutOne(modCard);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_edit_tv:
            case R.id.top_white_edit_tv:
                //EditView
                Intent intentView = new Intent(this, ActivityCardEdit.class);
                Bundle bundle = new Bundle();// 创建Bundle对象
                bundle.putSerializable("CARD", mCurrentCard);
                intentView.putExtras(bundle);
                startActivityForResult(intentView, REQUEST_EDIT);
                break;
            case R.id.top_share_tv:
            case R.id.top_white_share_tv:
                // Without a network connection the tap does nothing.
                if (UsefulApi.checkNetworkState(this)) {
                    // The first tap only builds the popup. Later taps show the same instance,
                    // given the card of the current page.
                    if (mSharePop == null) {
                        mSharePop = new CardSharePopupWindow(this, mCurrentCard, false);
                    } else {
                        mSharePop.setData(mCurrentCard);
                        mSharePop.showWindow();
                    }
                }
                break;
            case R.id.top_back:
            case R.id.top_white_back:
                onBackPressed();
                break;
            // Besides hiding the overlay, this collapses the current detail fragment's app bar and
            // shows its bottom view, and resets the stored first-time flag through initShared.
            case R.id.detail_teach_close:
                teachInflated.setVisibility(View.GONE);
                showTeach = false;
                shared.initShared();
                Fragment fragment = getOccupantFragment();
                if (fragment instanceof FragmentCardDetail) {
                    FragmentCardDetail fragmentCardDetail = (FragmentCardDetail) fragment;
                    fragmentCardDetail.setAppBarExpand(false, true);
                    fragmentCardDetail.setBottomViewVisibility(View.VISIBLE);
                }


                break;
            // This id belongs to the camera panel, which is only inflated on camera entry, so
            // inflated is non-null whenever this case runs.
            case R.id.close_button:
                cardviewClosed = true;
                inflated.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!mSaving) {
            super.onBackPressed();
        }
    }

    /**
     * Asks the adapter for the item at the current index rather than creating a new one; the cast
     * assumes the adapter returns a Fragment.
     */
    private Fragment getOccupantFragment() {
        return (Fragment) mCardinfoAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
    }

    @Override
    protected int getStatusBarColor() {
        // Drawing under a transparent status bar is why initTopHeight pads the top views.
        return Color.TRANSPARENT;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * 底部弹选框
     * @param msg
     */
    @Override
    public void onClick(String msg) {
        // The cases compare the exact label text built in onClickTack.
        switch (msg) {
            case "拍摄":
                Intent intent = new Intent();
                intent.setClass(this, ActivityCamera.class);
                intent.putExtra("card", mCurrentCard);
                // Passes the current number of attachment picture URLs along with the card, so the
                // camera screen knows how many are already attached.
                intent.putExtra("attachment_count", CardDetailUtility.getCardAttachmentPicUrls(this, mCurrentCard).size());
                intent.putExtra("CameraType", 4);
                startActivityForResult(intent, REQUEST_ATTACH_CAMERA);
                break;
            case "从手机相册选择":
                // Returns when storage access is not yet granted; a permanent denial is then
                // handled in onPermissionsDenied under the storage request code.
                if (!permissionUtil.commonCheckStoragePermission(this, getResources().getString(R.string.check_from_photo)))
                    return;
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                // Caps the total at 7: with 3 attachments already, 4 more may be picked; with 7,
                // the limit is 0.
                option.multiSelectMaxCount = 7 - CardDetailUtility.getCardAttachmentPicUrls(this, mCurrentCard).size();
                PickImageActivity.start(this, 7, 1, option);
                break;
            default:
                break;
        }
    }

    /**
     * 设置名片详情页标题和按钮布局
     * @param titleType 类型
     */
    public void titleChange(int titleType) {
        switch (titleType) {
            case TITLE_WHITE_ONE_BUTTON:
                mWhiteTopView.setVisibility(View.VISIBLE);
                mEditTV.setVisibility(View.VISIBLE);
                mShareTV.setVisibility(View.GONE);
                setBlackTitleShow(View.GONE);
                break;
            case TITLE_WHITE_TWO_BUTTON:
                mWhiteTopView.setVisibility(View.VISIBLE);
                mEditTV.setVisibility(View.VISIBLE);
                mShareTV.setVisibility(View.VISIBLE);
                setBlackTitleShow(View.GONE);
                break;
            // Sets the black buttons one by one instead of calling setBlackTitleShow, so that
            // share stays hidden.
            case TITLE_BLACK_ONE_BUTTON:  //拍摄名片或手机相册名片详情页
                mWhiteTopView.setVisibility(View.GONE);
                mBack2IV.setVisibility(View.VISIBLE);
                mEdit2TV.setVisibility(View.VISIBLE);
                mShare2TV.setVisibility(View.GONE);
                break;
            case TITLE_BLACK_TWO_BUTTON:
                mWhiteTopView.setVisibility(View.GONE);
                setBlackTitleShow(View.VISIBLE);
                break;
            // Hides both white-bar buttons while the white bar's back button stays shown.
            case TITLE_WHITE_NO_BUTTON: // 无法识别
                mWhiteTopView.setVisibility(View.VISIBLE);
                mShareTV.setVisibility(View.GONE);
                mEditTV.setVisibility(View.GONE);
                setBlackTitleShow(View.GONE);
                break;

            default:
                break;
        }
    }

    private void setBlackTitleShow(int visibility) {
        mBack2IV.setVisibility(visibility);
        mEdit2TV.setVisibility(visibility);
        mShare2TV.setVisibility(visibility);
    }

    @Override
    public void onTransparentChanged(AppBarStateChangeListener.State state, float ratio, AppBarStateChangeListener.SWIPE swipe) {
        if (state == AppBarStateChangeListener.State.IDLE) {
            if (swipe == AppBarStateChangeListener.SWIPE.DOWN){
                if (ratio >= 0.2 ) {
                    showWhiteTitle();
                    mExpandState = AppBarStateChangeListener.State.EXPANDED;
                }
            } else {
                if (ratio <= 0.2) {
                    showBlackTitle();
                    mExpandState = AppBarStateChangeListener.State.COLLAPSED;
                }
            }
            mWhiteTopView.setAlpha(ratio);

        } else if (state == AppBarStateChangeListener.State.EXPANDED){
            showWhiteTitle();
            mWhiteTopView.setAlpha(1);
            mExpandState = AppBarStateChangeListener.State.EXPANDED;
        } else {
            showBlackTitle();
            mExpandState = AppBarStateChangeListener.State.COLLAPSED;
        }
    }

    /**
     * A null mExpandState falls to the white branch.
     */
    private void showTitle() {
        if (mExpandState == AppBarStateChangeListener.State.COLLAPSED) {
            showBlackTitle();
        } else {
            showWhiteTitle();
        }
    }

    /**
     * State 3 gets share and edit, state 4 the white bar with no buttons even when collapsed, and
     * every other state edit only.
     */
    private void showBlackTitle() {
        if (mPageType == 3)
            titleChange(TITLE_BLACK_TWO_BUTTON);
        else if (mPageType == 4)
            titleChange(TITLE_WHITE_NO_BUTTON);
        else
            titleChange(TITLE_BLACK_ONE_BUTTON);
    }

    /**
     * Same state mapping as showBlackTitle, but for the expanded header.
     */
    private void showWhiteTitle() {
        if (mPageType == 3)
            titleChange(TITLE_WHITE_TWO_BUTTON);
        else if (mPageType == 4)
            titleChange(TITLE_WHITE_NO_BUTTON);
        else
            titleChange(TITLE_WHITE_ONE_BUTTON);
    }

    //加载拍名片悬浮框
    private void initCameraCardView() {
        // The stub can be inflated only once; in this file the only caller is initData on camera
        // entry.
        final ViewStub viewStub = (ViewStub) findViewById(R.id.viewSub);
        viewStub.inflate();
        inflated = findViewById(R.id.viewSub_inflate);

        icon = inflated.findViewById(R.id.shibie);         //图标
        progressBar = inflated.findViewById(R.id.camer_card_progressbar);  //进度条
        progressBar.setProgress(1);
        progressBar.setProgress(0);
        describe = inflated.findViewById(R.id.describe);   //介绍

        dot1 = inflated.findViewById(R.id.dot1);
        dot2 = inflated.findViewById(R.id.dot2);
        dot3 = inflated.findViewById(R.id.dot3);
        status1 = inflated.findViewById(R.id.status1);
        status2 = inflated.findViewById(R.id.status2);
        status3 = inflated.findViewById(R.id.status3);

        ImageView close = inflated.findViewById(R.id.close_button);
        close.setOnClickListener(this);
        TextView takeNext = (TextView) inflated.findViewById(R.id.take_next);
        takeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();// 创建Intent对象
                // CLEAR_TOP finishes any activities above an existing camera screen in the task
                // instead of stacking a new one on this page.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(ActivityCardInfo.this, ActivityCamera.class);
                startActivity(intent);
            }
        });
        TextView home = (TextView) inflated.findViewById(R.id.back_to_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With SINGLE_TOP added, an existing main activity brought to the top receives the
                // intent itself rather than being recreated.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(ActivityCardInfo.this, ActivityMain.class);
                startActivity(intent);
            }
        });

        //动画属性设置，只是初始化//
        animator = ValueAnimator.ofInt(0, 194);
        // 194 steps in 1940 ms at a linear pace gives 10 ms per step, the same rate animResume
        // uses to size its remaining duration. Nothing starts it here; showCameraCardView does.
        animator.setDuration(1940);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);

    }

    //根据mPageType,显示不同的页面
    public void showCameraCardView() {
        // Returns when the panel was closed, the caller was not the camera screen, or the panel
        // was never inflated.
        if (cardviewClosed)
            return;
        if (null == from || !from.equals("class cn.meldetro.app.camera.ActivityCamera"))
            return;
        if (inflated == null)
            return;

        // Trace: state 1 starts from 0 and onAnimationUpdate pauses at 72. State 2 sees 72 and
        // resumes, and the animation pauses at 144. State 3 sees 144 and resumes to 194. A state
        // that first arrives as 2 or 3 with progress 0 starts from the beginning.
        switch (mPageType) {
            case -1:
                describe.setText(R.string.upload_failure);     //失败
                inflated.setVisibility(View.VISIBLE);
                break;
            case 0:
                describe.setText(R.string.cardprocess_data_system_uploading);  //上传
                inflated.setVisibility(View.VISIBLE);
                break;
            case 1:
                inflated.setVisibility(View.VISIBLE);
                describe.setText("下一步，将自动进入精准识别");
                if (progressValue == 0)
                    animator.start();
                break;
            case 2:  //正在识别
                inflated.setVisibility(View.VISIBLE);
                describe.setText("结束后，将自动修正识别结果");
                if (progressValue == 0){
                    animator.start();
                } else if (progressValue == 72) {   //判断是否经过状态恢复，72为第一阶段拍照和资料上传完成获取到图片后停留的进度值
                    animResume();
                }
                break;
            case 3:  //已识别  完成
                inflated.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.shibiefin_icon);
                describe.setText("已自动修正识别结果");
                if (progressValue == 0)  //一次也没有
                    animator.start();
                else if (progressValue == 144) //已经停留过
                    animResume();
                break;
            case 4:  //如果无法识别，不显示
                inflated.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void animPause() {
        // From API 19 the animator can pause and resume in place. Older versions cancel, which
        // leaves the value where it stopped, and the flag keeps cancel from running twice.
        if (Build.VERSION.SDK_INT >= 19) {
            animator.pause();
        } else {
            if (!isAnimatorPause) {
                animator.cancel();//直接取消会停留在当前进度
                isAnimatorPause = true;
            }
        }
    }

    private void animResume() {
        if (Build.VERSION.SDK_INT >= 19) {
            animator.resume();
        } else {
            // Example: stopped at 72, the restart runs 73 to 194 over (194 - 72) * 10 = 1220 ms;
            // stopped at 144, it runs over 500 ms, keeping the 10 ms per step pace.
            animator.setIntValues(progressValue + 1, 194);//让动画从当前进度继续集训
            long duration = (long) (194 - progressValue) * 10;//总共有194，每跳一次耗时10ms
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(0);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Colours dot and label 1 from 22 to 93, dot 2 from 94 to 165 and dot 3 from 166 on.
        // Nothing resets them, so each stays coloured once reached.
        progressValue = (Integer) animation.getAnimatedValue();
        if (progressValue >= 22 && progressValue < 94) {
            dot1.setCardBackgroundColor(getResources().getColor(R.color.color_2d7eff));
            status1.setTextColor(getResources().getColor(R.color.color_2d7eff));
        } else if (progressValue >= 94 && progressValue < 166) {
            dot2.setCardBackgroundColor(getResources().getColor(R.color.color_2d7eff));
            status2.setTextColor(getResources().getColor(R.color.color_2d7eff));
        } else if (progressValue >= 166) {
            dot3.setCardBackgroundColor(getResources().getColor(R.color.color_2d7eff));
            status3.setTextColor(getResources().getColor(R.color.color_2d7eff));
        }
        // Frames can land past a stop (for example at 75), so the value is clamped to 72 to match
        // showCameraCardView's resume check. cardStopAnimationType keeps each stop from pausing
        // more than once, and the check reads whichever card is current.
        if (progressValue >= 72 && progressValue < 144){
            if (mCurrentCard.getState() == 1 && cardStopAnimationType < 1) {
                animPause();
                cardStopAnimationType = 1;
                progressValue = 72;//正好停在第一个阶段点
            }
        } else if (progressValue >= 144){
            if (mCurrentCard.getState() == 2 && cardStopAnimationType < 2) {
                animPause();
                cardStopAnimationType = 2;
                progressValue = 144;//正好停在第二个阶段点
            }
        }
        // The bar shows the real animated value, which can differ from the clamped progressValue
        // by the overshoot.
        progressBar.setProgress((Integer) animation.getAnimatedValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including edits, attachment photos and picker selections, is passed on to
        // the fragment of the current page.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getOccupantFragment();
        fragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * requestCode为permissionUtil.getRequestCode(readAndWriteCodes)检查的读写权限。
     */
    private void checkPermission() {
        // Requests the codes in readAndWriteCodes with rationale and button texts; the result
        // comes back through the EasyPermissions callbacks below, keyed by
        // getRequestCode(readAndWriteCodes).
        permissionUtil.checkAndRequestPermission(this, readAndWriteCodes, getResources().getString(R.string.permission_card_detail_rationale),
                getResources().getString(R.string.permission_go_accredit), getResources().getString(R.string.permission_not_use));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == permissionUtil.getRequestCode(readAndWriteCodes)) {
            showShortToast(R.string.permission_give_contacts);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The permanent-denial dialog for the read and write codes appears only if they are still
        // not granted and at least one was denied permanently. The storage code from the album
        // path gets its own dialog built from the photo-picking text.
        if (requestCode == permissionUtil.getRequestCode(readAndWriteCodes)) {
            if (!permissionUtil.checkPermission(mcApp, readAndWriteCodes)
                    && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                permissionUtil.showPermanentlyDialog(this, getResources().getString(R.string.permission_card_detail_rationale));
            }
        }
        if (requestCode == permissionUtil.getStorageRequestCode() && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            permissionUtil.showPermanentlyDialog(this, String.format(getResources().getString(R.string.permission_need_external), getResources().getString(R.string.check_from_photo)));
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        // Only the read and write request gets a toast; other request codes are ignored.
        if (requestCode == permissionUtil.getRequestCode(readAndWriteCodes)) {
            showShortToast(R.string.permission_not_give_contacts);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the activity. It is public, and it drops every message once the activity is
     * finishing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishing())
                return;

            switch (msg.what) {
                // 旋转后切换大图
                case MSG_ROTATION:
                    // Expects a RotationEntry as obj; any other obj is ignored.
                    if (msg.obj instanceof CardDetailPagerAdapter.RotationEntry) {
                        ((CardDetailPagerAdapter.RotationEntry) msg.obj).setImageBitmapWrap();
                    }
                    break;
                // 旋转完成后捕获旋转标志
                case MSG_ROTATION_FIN:
                    if (msg.obj instanceof View)
                        ((View) msg.obj).setEnabled(true);
                    break;
                case MSG_PROGRESS_SHOW:
                    showLoadingProgressDialog("图片上传中...");
                    break;
                case MSG_PROGRESS_HIDE:
                    closeLoadingProgress();
                    Fragment fragment =  getOccupantFragment();
                    // Calls onResume directly to make the current page reload; a detail fragment
                    // also reloads its attachment photos.
                    fragment.onResume();
                    if (fragment instanceof FragmentCardDetail)
                        ((FragmentCardDetail)fragment).refreshAttachPhoto();
                    break;
                case MSG_UPLOAD_IMG_PART_FAIL:
                    // obj must be a String or the cast throws; it becomes the dialog's message
                    // before the current page is reloaded.
                    String content = (String) msg.obj;
                    closeLoadingProgress();
                    showDialog("无法连接网络", content, R.string.ok, null);
                    fragment =  getOccupantFragment();
                    fragment.onResume();
                    break;
                case MSG_UPLOAD_IMG_FAIL:
                    closeLoadingProgress();
                    // obj must be a String; it is shown as the dialog message, and unlike the
                    // partial failure the page is not reloaded.
                    String picPath = (String) msg.obj;
                    showDialog("无法连接网络", picPath, R.string.ok, null);
                    break;
                default:
                    break;
            }

        }
    };

}
