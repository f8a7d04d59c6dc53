/*
 * Shows one card's detail page inside a pager. It loads the card from the local database by the id
 * in its arguments, fills the header, related-card, label, remark, personal and bottom sections,
 * and refreshes them when activity results or local broadcasts arrive. Company and map setup runs
 * through mCompanyHandler as a chain of queued messages: MSG_INIT builds ModuleCompany,
 * MSG_SOFT_REFRESH then sets up the map once and fetches attachments, and their arrival posts
 * MSG_GET_ATTACHMENT to redraw the card photo. Background threads do the database and image work
 * and post messages to mCompanyHandler or mHandler to update the views. The field card is replaced
 * whenever a result or broadcast reloads it, so each later refresh reads the newest copy.
 */
package cn.meldetro.app.carddetail.view;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardDetailViewPage;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.carddetail.CardDetailUtility;
import cn.meldetro.app.carddetail.ControlerHead;
import cn.meldetro.app.carddetail.FirstIntoCardNewTeachShared;
import cn.meldetro.app.carddetail.ModuleCompany;
import cn.meldetro.app.carddetail.ModulePersonal;
import cn.meldetro.app.companystructure.BaseFragment;
import cn.meldetro.app.main.AcceptCardPersonActivity;
import cn.meldetro.app.note.ActivityRemarks;
import cn.meldetro.app.photoalbum.common.LocalImageHelper;
import cn.meldetro.ctrl.api.BitmapApi;
import cn.meldetro.ctrl.api.UploadAttachmentOnce;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.models.RtCardAttachment;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.ctrl.view.CardSharePopupWindow;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.module.util.FileUtility;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pager page for a single card, identified by the "cid" argument; it also handles clicks on the
 * edit, share, remarks and hand-out views it registers.
 */
public class ScreenSlidePageFragment extends BaseFragment implements View.OnClickListener {

    Context 				mContext;
    MCBaseActivity 			mActivity;
    private CommonTopView mTopView;

    private ControlerHead controlerHead;

    private ModuleCompany mCompany;
    private ModulePersonal mPersonal;

    /**
     * Starts as an empty card so the field is never null, and is replaced by the database copy in
     * initViews and again on reloads.
     */
    private ModCard card = new ModCard();

    // 修改界面返回的判断
    public static int REQUEST_EDIT = 100;
    public static final String CID = "CID";
    public static final int INFORME_SEARCH_ADDRESS = 1024;
    private TextView remarkDetail;
    private RelativeLayout remarksLayout;

    // 头部中间
    private RelateBusinessCardView mRelateCard;
    private View mRelateCardViewSpiltView;
    public static final int RESULT_TO_REMARK = 1010;
    public static final int RESULT_TO_LABEL = 1011;
    public static final int RESULT_TO_HANDCARD_CENTER = 1012;

    // 用于底部按钮的显示
    public CardDetailBottomView mBottomView;

    private RefreshCardDetailReceiver mRefreshCardDetailReceiver;

    private CardSharePopupWindow mSharePop;

    public ScrollViewEx mScrollViewEx;
    private LinearLayout mHeadLayout;
    /**
     * Measured again on every scroll event, because the header has no height until it has been
     * laid out.
     */
    private int mHeaderHeight = 0;
    /**
     * Set by the scroll listener so that reloads after an edit or hand-out redraw the name in the
     * title only while the header is scrolled out of view.
     */
    private boolean isShowCardName = false;
    private TextView mCardDate = null;

    private DataItemDetail 	mItem = new DataItemDetail();
    public ActivityCardDetailLabelView mLabelView;
    private View 			mRightSelectMatte;


    public static final int REQUEST_ATTACH_CAMERA 					= 300;
    public static final int RESULT_TO_BIG_PICTUIR 				    = 1013;
    /**
     * True until the first onStart, which scrolls the page to the top only once.
     */
    private boolean 		                                            mIsCreate = true;
    /**
     * Public last vertical scroll offset in pixels, updated on every scroll event.
     */
    public int     mScroll_Y = 0;
    /**
     * Becomes true after MSG_RESUME or after the map is set up, and onResume forwards to mCompany
     * only once it is true.
     */
    private boolean 		mCompanyAsyncInitOK = false;
    /**
     * Handles codes 2, 3 and 4 on the thread that created the fragment; for code 4 the photo is
     * redrawn only when cleanOldCardBigPhoto returns true.
     */
    Handler CardDetailHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mTopView.getRightSelectArraw().setVisibility(View.GONE);
                    break;
                case 3:
                    controlerHead.refreshHead(card);
                    break;
                case 4:
                    boolean isrefreshcard = CardDetailUtility.cleanOldCardBigPhoto(mActivity.mcApp, card);
                    if (isrefreshcard)
                        controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false,true);
                    break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Stores the page index under "num" and the card id under "cid"; initView reads them back and
     * falls back to 1 and an empty id when there are no arguments.
     */
    public static ScreenSlidePageFragment newInstance(int num, String cardid) {
        ScreenSlidePageFragment f = new ScreenSlidePageFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putString("cid",cardid);
        f.setArguments(args);
        return f;
    }
    FirstIntoCardNewTeachShared 				shared;
    /**
     * Page index, passed to invokeIsInMyStage so the map and attachment work runs only for the
     * page the activity reports as in its stage.
     */
    int    			mNum;
    String              mCardId;
    // 地图控件只初始化一次
    private boolean 		mIsMapViewInit = false;

    // token Id
    private final int  MSG_INIT			=	1;
    /**
     * These values are message codes for mCompanyHandler; MSG_INIT's value 1 is also the code
     * mHandler reacts to by calling refreshViews.
     */
    private final int  MSG_REFRESH		=	2;
    private final int  MSG_RESUME		=	3;
    private final int  MSG_SOFT_REFRESH =	4;
    private final int  MSG_SET_DATE_TEXT	=	5;
    private final int  MSG_GET_ATTACHMENT	=	6;

    //////////////////////////////////////////////////////////////////////////
    /////////////////////////                    ////////////////////////////
    //////////              初始化设置                      //////////////
    /////////////////////////                    ////////////////////////////
    /////////////////////////////////////////////////////////////////////////
    Handler			mCompanyHandler   =   new Handler() {
        // Runs each step of the company section in order on its looper, so ModuleCompany is built
        // only after initView has returned and the views exist.
        public void handleMessage(Message msg) {
            int _token = msg.what;
            Bundle _bundle;
            Message _msg;
            switch (_token) {
                case MSG_INIT:
                    _bundle = (Bundle) msg.obj;
                    // The bundle is the savedInstanceState given to initView, which can hold the
                    // state mCompany wrote in onSaveInstanceState.
                    mCompany = new ModuleCompany((MCBaseActivity) mContext, ScreenSlidePageFragment.this, _bundle);
                    breakALeg();
                    break;

                case MSG_REFRESH:
                    mCompany.refreshCompany(card);
                    // MSG_RESUME is queued rather than called inline, so mCompany.onResume runs
                    // after the refresh and after any message already waiting.
                    _msg = new Message();
                    _msg.what = MSG_RESUME;
                    mCompanyHandler.sendMessage(_msg);
                    break;

                case MSG_RESUME:
                    mCompany.onResume();
                    mCompanyAsyncInitOK = true;
                    break;

                case MSG_SOFT_REFRESH:
                    // Runs at most once, and only while the activity reports this page as in its
                    // stage, so off-screen pages skip both the map and the attachment request.
                    if (!mIsMapViewInit && ((ActivityCardDetailViewPage) mActivity).invokeIsInMyStage(mNum)) {
                        mIsMapViewInit = true;
                        // The map is set up only for coordinates that isWrongLatLon accepts; the
                        // company section is refreshed in both cases.
                        if(card != null && !CacheCardDetailApi.isWrongLatLon(card.longitude, card.latitude))
                        {
                            mCompany.setUpMapView(null);
                            mCompanyAsyncInitOK = true;
                        }
                        mCompany.refreshCompany(card);
                        //init attachment
                        ((ActivityCardDetailViewPage) mActivity).mcApp.httpUtil.requestAttachment(card.cid, new SameExecute.HttpBack<RtCardAttachment>() {
                            @Override
                            public void onHttpBack(RtCardAttachment rt, int code, String info) {
                                // Attachments are stored one by one in the local database, and the
                                // photo is redrawn only on code 0 with a non-null list; on failure
                                // nothing is posted.
                                if(code == 0 && rt != null && rt.attachs != null) {
                                    MCApplication mcApp = ((ActivityCardDetailViewPage) mActivity).mcApp;
                                    for (ModCardAttachment one : rt.attachs)
                                        mcApp.localDB.safePutOne(one);
                                    // The callback posts a message instead of redrawing directly,
                                    // so the photo refresh runs on the handler's looper.
                                    Message msg = new Message();
                                    msg.what = MSG_GET_ATTACHMENT;
                                    mCompanyHandler.sendMessage(msg);
                                }
                            }
                        });
                    }
                    break;
                case MSG_SET_DATE_TEXT:
                    // Set here rather than in the background thread of initData so the TextView is
                    // updated on the handler's thread, after onEnterCardDetail has returned.
                    mCardDate.setText(NetTime.Time2String2(card.createtime));
                    break;
                case MSG_GET_ATTACHMENT:
                    controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false,true);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Used by saveAsyncAlbumCard, which sends code 1 (MSG_INIT) from its worker thread to redraw
     * the head, related card and personal section.
     */
    Handler         mHandler  =   new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshViews();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.card_view_page_card_detailinfo;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState){
        Message msgInit = new Message();
        msgInit.what = MSG_INIT;
        msgInit.obj = savedInstanceState;
        mCompanyHandler.sendMessage(msgInit);
        // getArguments is null-checked, so a fragment built without newInstance gets page 1 and an
        // empty card id.
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        mCardId = (getArguments() != null) ? getArguments().getString("cid"): "";
        // initViews must run before refreshViews, because refreshViews uses controlerHead,
        // mRelateCard and mPersonal, which initViews creates.
        setContentView(mLayout);
        refreshViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = (MCBaseActivity)context;
    }

    /**
     * The order matters: initData passes mHandCardCenter to mBottomView, and initViews is what
     * finds both views.
     */
    private void setContentView(View view) {
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        String cardId =  mCardId;
        // An unknown id yields an empty ModCard rather than null; for a stored card with no back
        // photo, picb is filled from the XmlHolder store keyed by cid.
        card = mActivity.mcApp.localDB.uiFindCardById(cardId);
        if (card == null)
            card = new ModCard();
        else{
            if(TextUtils.isEmpty(card.picb)) {
                card.picb = XmlHolder.getOther().CardPhotoBackDetail.getString(card.cid);
            }
        }
        // 头部控件
        mPersonal = new ModulePersonal(mActivity, this);
        // The top bar is looked up in the activity, not in this page's view, so every page
        // configures the same shared bar.
        mTopView = (CommonTopView) mActivity.findViewById(R.id.card_detail_topView);
        mTopView.setTitle(R.string.contact_detail);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
        mTopView.setRightTitle(R.string.edit);
        mTopView.setRightButtonClick(true);
        mTopView.setRightShareTitle(R.string.batch_share);
        mTopView.setRightShareButtonClick(true);
        mRightSelectMatte = view.findViewById(R.id.carddetail_rightselect_matte);

        controlerHead = new ControlerHead(mActivity,view.findViewById(R.id.card_detail_head_ll),
                mItem,mRightSelectMatte);
        // 中部控件
        initRelateCard(view);
        //中部标签
        mLabelView = (ActivityCardDetailLabelView)view.findViewById(R.id.card_detail_label_view);
        mLabelView.setLabelValue(card);
        // 备注
        remarksLayout = (RelativeLayout) view.findViewById(R.id.take_remarks);
        remarkDetail = (TextView) view.findViewById(R.id.remarks_detail);
        List<ModNote> notes = mActivity.mcApp.localDB.uiGetNotesOfCard(card);
        // Only the first note returned for the card is shown; with no notes the text stays as laid
        // out.
        if(notes != null && notes.size() > 0)
            remarkDetail.setText(notes.get(0).note);
        remarksLayout.setOnClickListener(this);
        initScrollView(view);
        initBroadcastCardDetail();
        mCardDate = (TextView) view.findViewById(R.id.card_detail_carddate_info_number);

        //底部内容
        mBottomView = (CardDetailBottomView) view.findViewById(R.id.card_datail_bottom_layout);
        mHandCardCenter = (LinearLayout) view.findViewById(R.id.hand_out_card_center);
        mHandCardCenter.setOnClickListener(this);
        mPromptLayout = (RelativeLayout) view.findViewById(R.id.card_detail_hand_card_prompt);
        mPromptBottom = (RelativeLayout)view.findViewById(R.id.card_detail_handcard_point_layout);
        mPromptBottom.setOnClickListener(this);

    }

    public void refreshHeadPhoto() {
        refreshCardPic(card);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mCompany is created from a queued message, so it can still be null here, and it is
        // resumed only after MSG_RESUME or map setup has set the flag.
        if (mCompany != null && mCompanyAsyncInitOK) {
            mCompany.onResume();
        }
        mTopView.setRightButtonClick(true);
        needShowTeach();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onAttach; while mContext is null the teach prompt check is
        // skipped, since it needs a context to read the shared value.
        if (isVisibleToUser) {

            if (mContext != null) {
                needShowTeach();
            }
        }
    }
    @Override
    public void onPause() {
        // mCompany can still be null if the page pauses before MSG_INIT has been handled.
        if (mCompany != null) {
            mCompany.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (mCompany != null) {
            // The company state goes into the same bundle, which comes back through initView and
            // MSG_INIT to the ModuleCompany constructor.
            mCompany.onSaveInstanceState(outState);
        }
    }

    private void refreshCardPic(ModCard card) {
        controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false,true);
    }

    // 中部相关名片的View
    private void initRelateCard(View view) {
        mRelateCardViewSpiltView = view.findViewById(R.id.card_detail_relate_card_ll_spiltview);
        mRelateCard = (RelateBusinessCardView) view.findViewById(R.id.card_detail_relatebusinesscard_view);
        mRelateCard.setVisibility(View.VISIBLE);
        // The callback lets the related-card view decide whether the divider above it is shown.
        mRelateCard.setCallBack(new RelateBusinessCardView.RelateBusinessViewCallBack() {
            @Override
            public void closeSpiltView(boolean isshow) {
                if (isshow){
                    mRelateCardViewSpiltView.setVisibility(View.VISIBLE);
                }else {
                    mRelateCardViewSpiltView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     *  初始化刷新广播
     */
    private void initBroadcastCardDetail() {
        // Registered at most once per instance; onDestroy unregisters it, and
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        if (mRefreshCardDetailReceiver == null) {
            mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("card.edit.finish");
            intentFilter.addAction("carddetail_relatedcard.finish");
            intentFilter.addAction("cardperosonaldetail.fresh.gps.data");
            intentFilter.addAction("cardpicture.change.finish");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mRefreshCardDetailReceiver, intentFilter);
        }
    }

    private void initScrollView(View view) {
        mScrollViewEx = (ScrollViewEx) view.findViewById(R.id.card_detail_scrollviewex);
        mHeadLayout = (LinearLayout) view.findViewById(R.id.card_detail_head_ll);
        mScrollViewEx.setScrollViewListener(new ScrollViewEx.ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollViewEx scrollView, int x, int y, int oldx, int oldy) {
                // y代表了当前滑动到的y位置，长度是像素级别的。
                // 滑过头部后标题显示名称
                mHeaderHeight = mHeadLayout.getHeight();
                if (mHeaderHeight > 0 && y > mHeaderHeight) {
                    mTopView.setCardDetailNamePosition(card);
                    isShowCardName = true;
                } else {
                    mTopView.setCardTitle(R.string.contact_detail);
                    isShowCardName = false;
                }
                mScroll_Y = y;
            }
        });
    }

    private void initData() {
        // onEnterCardDetail and the old photo cleanup run off the calling thread, and the date
        // text is posted back through mCompanyHandler between them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mActivity.mcApp.uidata.onEnterCardDetail(card);
                Message _msg = new Message();
                _msg.what = MSG_SET_DATE_TEXT;
                mCompanyHandler.sendMessage(_msg);
                CardDetailUtility.cleanOldCardBigPhoto(mActivity.mcApp, card);
            }
        }).start();
        // The bottom bar is filled at once from the loaded card and its state, without waiting for
        // the worker thread.
        mBottomView.setBottomInfo(card, card.getState(), null);
        mBottomView.setHandCardCenter(mHandCardCenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and callbacks on both handlers are dropped first, so queued steps do
        // not run after mCompany is destroyed.
        clearMessage();
        if (mCompany != null) {
            mCompany.onDestroy();
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshCardDetailReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The related card is updated on every start, through runOnUiThread on the host activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRelateCard.updateRelateCard(card);
            }
        });

        if (mIsCreate) {
            mScrollViewEx.scrollTo(0, 0);
            mIsCreate = false;
        }
    }

    /**
     * Shared by initView and by mHandler code 1; it redraws the three sections from the current
     * card field.
     */
    private void refreshViews() {
        controlerHead.refreshHead(card);
        mRelateCard.setCard(card);
        mPersonal.refreshPersonal(card);
    }

    public ModCard getCard() {
        return card;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label section is refreshed from the card field on an OK label result; the card is
        // not reloaded here.
        if(requestCode == RESULT_TO_LABEL && resultCode == Activity.RESULT_OK){
            mLabelView.setLabelValue(card);
        }
        // The block runs for request code 2, request code RESULT_TO_BIG_PICTUIR, result code
        // RESULT_TO_HANDCARD_CENTER, or any result that carries extras. For example, a
        // RESULT_TO_REMARK result without extras is ignored.
        if ((2 == requestCode || RESULT_TO_HANDCARD_CENTER ==resultCode || RESULT_TO_BIG_PICTUIR == requestCode) || (data != null && data.getExtras() != null)) {
            // This switch reads the request code and the next one reads the result code, and both
            // run, so a single result can be handled by both.
            switch (requestCode) {
                case 2:
                    // Picked album files are saved only once the helper reports an OK result; the
                    // flag is reset and the checked list is cleared on every request-2 result.
                    if (LocalImageHelper.getInstance().isResultOk()) {
                        LocalImageHelper.getInstance().setResultOk(false);
                        List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                        if (files.size() > 0) {
                            new saveAsyncAlbumCard(files, card.cid);
                        }
                        LocalImageHelper.getInstance().setCurrentSize(files.size());
                    }
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    break;
                case 10:
                    // Only result code 0 carrying a non-empty "picturePath" updates the back
                    // photo; delpicb is reset to 0 and the card is saved with
                    // safePutOne_without_sync.
                    if (resultCode == 0) {
                        String picturePath = data.getExtras().getString("picturePath");
                        if (!TextUtils.isEmpty(picturePath)) {
                            card.picb = picturePath;
                            card.delpicb = 0;
                            controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false,true);
                            ((ActivityCardDetailViewPage) mContext).mcApp.localDB.safePutOne_without_sync(card);
                            ((ActivityCardDetailViewPage) mContext).setResult(Activity.RESULT_OK);
                        }
                    }
                    break;
                case REQUEST_ATTACH_CAMERA:
                    // The attachments come as a serialized "LIST" extra; they are logged one by
                    // one and uploaded in a single UploadAttachmentOnce call with argument 1.
                    List<ModCardAttachment> attachments = (List<ModCardAttachment>) data.getSerializableExtra("LIST");
                    if (attachments != null && !attachments.isEmpty()) {
                        showUploadWindow();
                        for (ModCardAttachment attachment : attachments) {
                            Log.v("zxc", attachment.cid);
                        }
                        new UploadAttachmentOnce(mActivity, card, attachments, 1, UploadAttachmentOnce.UpType.CUSTOM, null);
                    }
                    break;
                case RESULT_TO_BIG_PICTUIR:
                    if (resultCode == Activity.RESULT_OK) {
                        controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false, true);
                    ((ActivityCardDetailViewPage)mActivity).setResult(Activity.RESULT_OK);
                    }
                break;
                default:
                    break;
            }
            switch (resultCode) {
                case RESULT_TO_REMARK:
                    // The remark text is replaced by the "note" extra, which can be null.
                    String notes = data.getStringExtra("note");
                    remarkDetail.setText(notes);
                    break;
                case RESULT_TO_HANDCARD_CENTER:
                    String cardId = mCardId;
                    // After a hand-out the card is reloaded by id, with an empty ModCard when it
                    // is gone, and each section is redrawn from the reloaded copy.
                    card = mActivity.mcApp.localDB.uiFindCardById(cardId);
                    if (card == null) {
                        card = new ModCard();
                    }
                    // 删除名片信息，显示暂无信息
                    controlerHead.refreshHeadByClear(card);
                    mPersonal.refreshPersonal(card);
                    if (mCompany != null) {
                        // mCompany is null-checked here because it is built asynchronously.
                        mCompany.setSaveMapData(true);
                        mCompany.refreshCompany(card);
                    }
                    if (isShowCardName == true) {
                        mTopView.setCardDetailNamePosition(card);
                    }
                    // 刷新bottom
                    mBottomView.refreshBottomInfo(card, card.getState());
                    mActivity.setResult(Activity.RESULT_OK);
                    break;
                case 2001:
                    String pic = data.getStringExtra("pic");
                    if (!TextUtils.isEmpty(pic)) {
                        card.pic = pic;
                        // A non-empty "pic" becomes the front photo, with _frontStatus set to 1,
                        // and the card is saved before the photo view is redrawn.
                        card._frontStatus = 1;
                        mActivity.mcApp.localDB.safePutOne(card);
                        controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false,true);
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                    break;
                case 2005:
                    String pictureFrontPath = data.getStringExtra("pic");
                    // "source" defaults to 1 when the extra is missing; delpic is reset so the new
                    // front photo is kept.
                    Integer picturefrontsoucre = data.getIntExtra("source", 1);
                    if (!TextUtils.isEmpty(pictureFrontPath)) {
                        card.pic = pictureFrontPath;
                        card.source = picturefrontsoucre;
                        card._frontStatus = 1;
                        card.delpic = 0;
                        mActivity.mcApp.localDB.safePutOne(card);
                        controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", false,true);
                        mActivity.setResult(Activity.RESULT_OK);
                    }
                    break;
                case 3001:
                    String id = data.getStringExtra("card_id");
                    if (!TextUtils.isEmpty(id)){
                        Intent intent = new Intent();
                        intent.putExtra("card_id",id);
                        mActivity.setResult(Activity.RESULT_OK,intent);
                    }
                    // The activity finishes for any 3001 result; it returns a "card_id" only when
                    // one is present.
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rightTextButton:
                Intent intentEdit = new Intent(mActivity, ActivityCardEdit.class);
                Bundle bundle = new Bundle();
                // The edit screen gets the current card and the bottom view's card relation, which
                // can be null.
                bundle.putSerializable("CARD", this.card);
                bundle.putSerializable("cardrelation", mBottomView.modCardRelation);
                intentEdit.putExtras(bundle);
                startActivityForResult(intentEdit, REQUEST_EDIT);
                break;
            case R.id.rightTextButton_share:
                if (UsefulApi.checkNetworkState(mContext)){
                    // The popup is created on the first click only; later clicks call showWindow
                    // on the same instance, which keeps the card it was created with.
                    if (mSharePop == null) {
                        mSharePop = new CardSharePopupWindow(mActivity, this.card, false);
                    } else {
                        mSharePop.showWindow();
                    }
                }
                break;
            case R.id.hand_out_card_center:
                // A hand-out needs a network connection and a loaded card relation; the result
                // comes back as RESULT_TO_HANDCARD_CENTER.
                if (UsefulApi.checkNetworkState(mContext) && mBottomView.modCardRelation != null){
                    AcceptCardPersonActivity.gotoAcceptCardPersonActivity(mActivity, mBottomView.modCardRelation.touid, mBottomView.modCardRelation.touuid, RESULT_TO_HANDCARD_CENTER);
                }
                break;
            case R.id.take_remarks:
                ModCard card = getCard();
                Intent intent = new Intent(mActivity, ActivityRemarks.class);
                intent.putExtra("card", card);
                intent.putExtra("isfrom", "ActivityCardDetail");
                startActivityForResult(intent, RESULT_TO_REMARK);
                break;
            case R.id.card_detail_handcard_point_layout:
                // shared is created in needShowTeach, which onResume and setUserVisibleHint call
                // before the prompt can be shown.
                shared.initShared();
                mPromptLayout.setVisibility(View.GONE);
                break;

        }
    }
    private RelativeLayout mPromptLayout;
    private LinearLayout mHandCardCenter;
    private RelativeLayout mPromptBottom;
    /**
     * Posts MSG_SOFT_REFRESH; the call from MSG_INIT starts the map and attachment step as soon as
     * mCompany exists.
     */
    public void breakALeg(){
        Message msgDelay = new Message();
        msgDelay.what = MSG_SOFT_REFRESH;
        mCompanyHandler.sendMessage(msgDelay);
    }
    public void delayRefresh(){
        // Waits 2000 ms on a new thread, then posts code 4, which is MSG_SOFT_REFRESH on
        // mCompanyHandler; that step does nothing once mIsMapViewInit is true or while the page is
        // not in stage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = 4;
                mCompanyHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 接收名片更新的广播
     */
    private class RefreshCardDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stays -1 except for a picture change, which sets it to 1 so the activity result
            // becomes 1024 instead of RESULT_OK.
            int type = -1;
            if (action.equals("carddetail_relatedcard.finish")) {
                mRelateCard.updateRelateCard(card);
            } else if (action.equals("card.edit.finish")) {
                String cardId =  mCardId;
                // After an edit, the card is reloaded by id and every section is redrawn from it,
                // with an empty ModCard if the card is gone.
                card = mActivity.mcApp.localDB.uiFindCardById(cardId);
                if (card == null)
                    card = new ModCard();
                controlerHead.refreshHead(card);
                mPersonal.refreshPersonal(card);
                if (mCompany != null) {
                    mCompany.refreshCompany(card);
                }
                if (isShowCardName == true) {
                    mTopView.setCardDetailNamePosition(card);
                }
                // 刷新bottom
                mBottomView.refreshBottomInfo(card, card.getState());
            }else if (action.equals("cardpicture.change.finish")) {
                String cardId =  mCardId;
                // After a picture change, only the head is redrawn from the reloaded card.
                card = mActivity.mcApp.localDB.uiFindCardById(cardId);
                if (card == null)
                    card = new ModCard();
                controlerHead.refreshHead(card);
                type = 1;
            } else if (action.equals("cardperosonaldetail.fresh.gps.data")) {
                // With valid coordinates the map is set up and marks company init as done;
                // otherwise only the company section is refreshed.
                if(card != null && !CacheCardDetailApi.isWrongLatLon(card.longitude, card.latitude))
                {
                    mCompany.setUpMapView(null);
                    mCompanyAsyncInitOK = true;
                }else{
                    mCompany.refreshCompany(card);
                }
            }

            if (type > 0){
                mActivity.setResult(1024);
            }else {
                mActivity.setResult(Activity.RESULT_OK);
            }
        }
    }
    /**
     * Reads the MediaStore DATA column for the URI, falls back to the URI path when there is no
     * cursor or the column is null, and returns an empty string if any step throws.
     */
    public String UritoPath(Uri url)
    {
        String picturePath = "";

        try {
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = mActivity.getContentResolver().query(url, filePathColumns, null, null, null);

            if (c != null) {
                // Only the first row is read; the cursor is closed before the fallback check.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                picturePath = c.getString(columnIndex);
                c.close();
                if(picturePath == null)
                    picturePath = url.getPath();
            } else {
                picturePath = url.getPath();
            }
        } catch (Exception e) {
            picturePath = "";
        }

        return picturePath;
    }
    /**
     * Runs the album import on its own thread, which the constructor starts, so creating an
     * instance is all a caller does.
     */
    private class saveAsyncAlbumCard implements Runnable{
        List<LocalImageHelper.LocalFile> afiles = new ArrayList<LocalImageHelper.LocalFile>();
        List<ModCardAttachment> attachments = new ArrayList<ModCardAttachment>();
        String    acid;
        String picturePath;
        public saveAsyncAlbumCard(List<LocalImageHelper.LocalFile> files,String cid){
            afiles.addAll(files);
            acid = cid;
            new Thread(this).start();
        }
        @Override
        public void run() {
            showUploadWindow();
            for (int index = 0;index < afiles.size(); index++) {
                // Each picked file gets a new upper-case UUID, which is used both to build the
                // file name from getPicString and to identify the attachment.
                String uuid = UUID.randomUUID().toString().toUpperCase();
                long time = mActivity.mcApp.netTime.getNetTime();
                String ontake_pic = UploadPictureTool.getPicString(uuid, false, 4);
                //文件需要从file压缩成file
                Bitmap bitmapatta = BitmapApi.funGetPic(new File(UritoPath(Uri.parse(afiles.get(index).getOriginalUri()))), 1024, 0, 0, 0);
                InputStream is =  UploadPictureTool.getSmallInputStream(bitmapatta);
                File file = UploadPictureTool.getAttachmentFile(mActivity.mcApp, ontake_pic, false, false);
                FileUtility.copyStream(is, file);
                // picturePath is overwritten each time, so after the loop it holds the last file's
                // path, or null when no file was returned.
                picturePath = file != null ? file.getPath() : null;
                ModCardAttachment attachment = UploadPictureTool.buildNewAttachment(uuid, acid, time, true);
                attachments.add(attachment);
            }
            // Code MSG_INIT (1) makes mHandler call refreshViews; the upload of all attachments
            // together starts right after, with argument 0.
            Message message = new Message();
            message.what = MSG_INIT;
            mHandler.sendMessage(message);
            new UploadAttachmentOnce(mActivity, card, attachments, 0, UploadAttachmentOnce.UpType.CUSTOM, null);
        }
    }
    private void showUploadWindow() {
        // Posts MSG_REFRESH (2) to the activity's own handler, and only when the host is an
        // ActivityCardDetailViewPage.
        if (mActivity instanceof ActivityCardDetailViewPage) {
            ActivityCardDetailViewPage activityCardDetailViewPage = (ActivityCardDetailViewPage) mActivity;
            Message msg = new Message();
            msg.what = MSG_REFRESH;
            activityCardDetailViewPage.mHandler.sendMessage(msg);
        }
    }
    private void clearMessage(){
        mHandler.removeMessages(0);
        // removeCallbacksAndMessages(null) drops every pending message and callback, including the
        // code 0 messages removed just before.
        mHandler.removeCallbacksAndMessages(null);
        mCompanyHandler.removeMessages(0);
        mCompanyHandler.removeCallbacksAndMessages(null);
    }

    private void needShowTeach(){
        // The shared value is created lazily, and the prompt is shown or hidden on every call to
        // match its current value.
        if (shared ==null){
            shared = new FirstIntoCardNewTeachShared(mContext);
        }
        if (shared.getValue()){
            mPromptLayout.setVisibility(View.VISIBLE);
        }else {
            mPromptLayout.setVisibility(View.GONE);
        }
    }
}
