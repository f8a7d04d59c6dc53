/*
 * Shows the user's own card on a detail screen. The card is loaded from local storage and then
 * drawn by the head, personal and company sections. A Timer task runs every 5 seconds to reload
 * that card and post numbered messages to `handler`, which redraws the head photo on the main
 * thread. The server info request registered in onStart also ends in a handler message. Local
 * broadcasts update the stored card or close the screen, and picture results either upload a new
 * front photo or store a back photo locally.
 */
package cn.meldetro.app.carddetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.view.RightSelectPopupWindow;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.util.NetTime;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityPersonalCardDetail extends BaseDetailActivity implements View.OnClickListener {
    /**
     * The card on screen; getCardFromLocal reassigns it, and it is read by the timer thread, the
     * handler, the receiver and the popup callbacks.
     */
    private ModCard card = new ModCard();
    private int mHeaderHeight = 0;
    /**
     * True while the title bar shows the card name instead of the fixed title, so an edit-finish
     * broadcast refreshes the name only when it is visible.
     */
    private boolean isShowCardName = false;
    public ControlerPersonalHead controlerHead;
    private LinearLayout mHeadLayout;
    private ModulePersonalCompany mCompany;
    private CommonTopView mTopView;
    private ImageButton mRightSelectBtn;
    private LinearLayout mRightSelectLayout;
    private RightSelectPopupWindow mRightSelectPopupWindow;
    private View mRightSelectMatte;
    private View mCommSpiltView;

    private TextView mCardDate = null;
    private DataItemDetail mItem = new DataItemDetail();
    public static final String CID = "CID";
    /**
     * Used as a flag key inside mItem and handed to the popup, not as display text.
     */
    private String isMyinfo = "ismyinfo";
    /**
     * Stays true until the first delayed scroll-to-top in onStart has run, so later onStart calls
     * keep the user's scroll position.
     */
    private boolean mIsCreate = true;
    public ScrollViewEx mScrollViewEx;
    public int mScroll_Y = 0;
    private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
    private Timer mTimer; //定时任务

    /**
     * Set when a back photo is waiting to be processed; the timer clears it once it sees
     * picbstatus 2.
     */
    private boolean mIsRefreshBack = false;
    private SharedPreferences mCardDetailSharedPreferences;
    private ModulePersonal mPersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_personal_detail);
        mCompany = new ModulePersonalCompany(ActivityPersonalCardDetail.this, savedInstanceState);
        mCompany.setCard(card);
        mCompany.refreshPersonalCompany(card);
    }

    @Override
    public void initViews() {
        // The card must be loaded before ModulePersonal and ControlerPersonalHead are built,
        // because both receive it here.
        getCardFromLocal(card);
        mItem.setBooleanValue(isMyinfo, true);

        mPersonal = new ModulePersonal(ActivityPersonalCardDetail.this);
        mPersonal.setCard(card);

        controlerHead = new ControlerPersonalHead(ActivityPersonalCardDetail.this, findViewById(R.id.card_detail_head_ll), mItem);
        mTopView = (CommonTopView) findViewById(R.id.card_detail_topView);


        mTopView.setTitle(R.string.contact_detail);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);

        mRightSelectBtn = mTopView.getmRightImageViewButton();
        mRightSelectBtn.setVisibility(View.VISIBLE);
        mRightSelectLayout = mTopView.getmRightSelectLayout();
        mRightSelectMatte = findViewById(R.id.carddetail_rightselect_matte);

        // Tapping the right area of the top bar opens the options popup; see rightImgBtnClick.
        mRightSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightImgBtnClick();
            }
        });

        mCommSpiltView = findViewById(R.id.card_detail_comm_ll_spiltview);
        mCommSpiltView.setVisibility(View.GONE);

        mCardDate = (TextView) findViewById(R.id.card_detail_carddate_info_number);
        initScrollView();

        initBroadcastCardDetail();
        initTimer();

    }

    //第一次进来的时候检测 是否存在本地的背面图片存在没有显示
    private void checkPhotoBackStatus() {
        // The check runs only when the back picture is empty or is a path under the SD card
        // folder. In that case a non-empty second entry in the photo list marks a local back
        // photo, and the timer then redraws the head once the server status changes.
        if (TextUtils.isEmpty(card.picb) || card.picb.contains(AppSettingStore.SDCARD_PATH)) {
            List<String> lists = CardDetailUtility.getCardDetailPhoto(ActivityPersonalCardDetail.this, card, true);
            if (lists.size() > 1) {
                String backphoto = lists.get(1);
                if (!TextUtils.isEmpty(backphoto)) {
                    mIsRefreshBack = true;
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        mCompany.onResume();

        // With no front picture path there is nothing to redraw, so the head is left as it is.
        if (!TextUtils.isEmpty(card.pic)) {
            controlerHead.setTeachingView();
            controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", true, true);
        }
    }

    @Override
    public void onPause() {
        mCompany.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        mCompany.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void getCardFromLocal(ModCard modCard) {
        // This reloads the card and also merges the stored detail values into mItem, so callers
        // refresh both with one call.
        card = RtMyInfo.updateCardFromLocal(mcApp, modCard);
        mItem.append(RtMyInfo.getDataItemDetailFromLocal(mcApp));
    }

    private void initTimer() {
        //定时器 用来做定时查询是否有数据过来
        mTimer = new Timer();
        // The task runs on the Timer's own thread, first right away (delay 0) and then every 5000
        // ms. Any view work is sent to `handler` as a message rather than done here.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When there is no network, the whole tick is skipped, including the reload.
                if (UsefulApi.isNetAvailable(mcApp)) {
                    getCardFromLocal(card);
                    // For example, after a back photo is picked mIsRefreshBack is true. The first
                    // tick that reads picbstatus 2 sends message 3 and clears the flag, so the
                    // head is redrawn only once.
                    if (mIsRefreshBack && card.picbstatus == 2) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                        mIsRefreshBack = false;
                    }

                    //清理旧的名片大图，需要时刷新图片显示
                    Message msg = new Message();
                    // Message 5 goes out on every tick that has network; the handler redraws only
                    // when cleanOldCardBigPhoto returns true.
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }
        }, 0, 5000);
    }

    private void initBroadcastCardDetail() {
        // The null check keeps the receiver from being registered twice; it is unregistered in
        // onDestroy.
        if (mRefreshCardDetailReceiver == null) {
            mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("card.personaledit.finish");
            intentFilter.addAction("cardperosonaldetail.fresh.gps.data");
            intentFilter.addAction("cardperosonaldetail.fresh.detai.finish");
            intentFilter.addAction("cardpicture.change.finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshCardDetailReceiver, intentFilter);
        }
    }

    private void initScrollView() {
        mScrollViewEx = (ScrollViewEx) findViewById(R.id.card_detail_scrollviewex);
        mHeadLayout = (LinearLayout) findViewById(R.id.card_detail_head_ll);
        mScrollViewEx.setScrollViewListener(new ScrollViewEx.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewEx scrollView, int x, int y, int oldx,
                                        int oldy) {
                mHeaderHeight = mHeadLayout.getHeight();
                // The header height is read on every scroll because it is 0 until layout, and
                // while it is 0 the fixed title stays. For example, with a 300 px header, y = 301
                // shows the card name and y = 300 shows the title.
                if (mHeaderHeight > 0 && y > mHeaderHeight) {
                    mTopView.setCardNamePosition(card);
                    isShowCardName = true;
                } else {
                    mTopView.setCardTitle(R.string.contact_detail);
                    isShowCardName = false;
                }

                mScroll_Y = y;

            }
        });
    }

    @Override
    public void initData() {
        // initData runs after initViews has loaded the card and created the controllers it uses
        // here.
        mcApp.uidata.onEnterCardDetail(card);

        controlerHead.refreshHead(card);
        mPersonal.refreshPersonal(card);
        mCardDate.setText(NetTime.Time2String2(card.createtime));

        checkPhotoBackStatus();
        CardDetailUtility.cleanOldCardBigPhoto(mcApp, card);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //每次打开详细界面 请求基本信息
        mcApp.httpUtil.registerUpdateEventForOne(card, runnable);
        // 500 ms after the first start the scroll view is put back at the top; mIsCreate makes
        // this happen only once.
        mScrollViewEx.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsCreate) {
                    mScrollViewEx.scrollTo(0, 0);
                    mIsCreate = false;
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mcApp.httpUtil.unRegisterUpdateEventForOne();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controlerHead.onDestory();

        mCompany.onDestroy();
        // Stopping the timer and clearing queued messages keeps later ticks and pending messages
        // from touching views after destroy.
        mTimer.cancel();
        clearMessage();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshCardDetailReceiver);
    }

    public void clearMessage() {
        handler.removeMessages(0);
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The info request is started from the UI thread whatever thread calls this runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mcApp.httpUtil.getMyInfo(new SameExecute.HttpBack<RtMyInfo>() {
                        @Override
                        public void onHttpBack(RtMyInfo rt, int code, String info) {
                            // The response is applied only when result is 0, at least one card is
                            // returned and cards[0].operation is not 2. Only the photo fields are
                            // copied from cards[0] into card, and message 1 then redraws the
                            // photo.
                            if (rt != null && rt.result == 0 && rt.cards.length > 0 && rt.cards[0].operation != 2) {
                                mcApp.httpUtil.setMyInfoPhotos(rt, mcApp);
                                card.logopic = rt.cards[0].logopic;
                                card.pic = rt.cards[0].pic;
                                card.picb = rt.cards[0].picb;
                                card.picbstatus = rt.cards[0].picbstatus;
                                Message msg = new Message();
                                msg.what = 1;
                                //发起刷新缓存图片的消息
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }
            });
        }
    };

    @Override
    public ModCard getCard() {
        return card;
    }

    private class RefreshCardDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Detail-finish closes the screen, GPS data is stored and reloaded, edit-finish
            // refreshes every section, and picture-change refreshes only the head.
            if (action.equals("cardperosonaldetail.fresh.detai.finish")) {
                finish();
            } else if (action.equals("cardperosonaldetail.fresh.gps.data")) {
                // The latitude and longitude extras are written under the keys "longitude1" and
                // "latitude1" in the "myinfo" preferences. commit writes them synchronously,
                // before the card is reloaded below.
                SharedPreferences sharedpreferences = context.getSharedPreferences("myinfo", MODE_PRIVATE);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("longitude1", bundle.getString("longitude"));
                    editor.putString("latitude1", bundle.getString("latitude"));
                    editor.commit();
                }
                getCardFromLocal(card);
            } else if (action.equals("card.personaledit.finish")) {
                getCardFromLocal(card);

                mPersonal.refreshPersonal(card);
                mCompany.refreshPersonalCompany(card);

                // The name in the title bar is refreshed only if it is showing; otherwise the next
                // scroll sets it.
                if (isShowCardName) {
                    mTopView.setCardNamePosition(card);
                }
                controlerHead.refreshHead(card);
                controlerHead.startLocation(mItem);

                // The popup exists only after the right button was tapped once, so its contact
                // data is reset only then.
                if (mRightSelectPopupWindow != null) {
                    mRightSelectPopupWindow.initContact();
                }
            } else if (action.equals("cardpicture.change.finish")) {
                getCardFromLocal(card);
                controlerHead.refreshHead(card);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no extras are ignored whatever their result code.
        if (data != null && data.getExtras() != null) {
            switch (resultCode) {
                // Result code 2004 carries a new front picture. The work is done on a clone, so
                // `card` itself is not changed by the upload. On success the clone is saved
                // locally and drawn; on failure the local file is deleted.
                case 2004:
                    final String pictureFrontPath = data.getStringExtra("pic");
                    // If the "source" extra is missing, the source defaults to 1.
                    final Integer frontsoucre = data.getIntExtra("source", 1);
                    if (!TextUtils.isEmpty(pictureFrontPath)) {
                        final ModCard newCard = (ModCard) card.clone();
                        newCard.pic = pictureFrontPath;
                        newCard.source = frontsoucre;
                        newCard._frontStatus = 1;

                        //先隐藏掉旧的图像
                        newCard.delpic = 0;
                        showLoadingProgress("上传中");

                        File bfile;
                        // A path under the SD card folder is used directly; any other path is
                        // resolved to a file through UploadPictureTool.
                        if (newCard.pic.contains(AppSettingStore.SDCARD_PATH)) {
                            bfile = new File(pictureFrontPath);
                        } else {
                            bfile = UploadPictureTool.getPicFile(mcApp, newCard.pic, false, false);
                        }
                        final File file = bfile;
                        // The upload names the card by the current card's cid and source.
                        mcApp.httpUtil.requestMIFrontUpload(card.cid, card.source, bfile, new HttpBack<RpBase>() {
                            @Override
                            public void onHttpBack(RpBase data, final int code, String info) {
                                // The upload callback's result is applied on the UI thread,
                                // because it closes the progress dialog and redraws views.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeLoadingProgress();
                                        if (code == 0) {
                                            RtMyInfo.saveLocalPreferences(mcApp, newCard, mItem);
                                            controlerHead.mCardPhotoVeiw.refreshPhoto(newCard, "card", true, false);
                                        } else {
                                            showShortToast("上传失败");
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }

                                });

                            }
                        });

                    }
                    break;
                // Result code 0 carries a back picture, which is stored locally without an upload.
                // card.picb is set before cloning, so both card and clone hold the new path.
                // mIsRefreshBack then lets the timer redraw the head when picbstatus reaches 2.
                case 0:
                    final String picturePath = data.getExtras().getString("picturePath");

                    if (!TextUtils.isEmpty(picturePath)) {
                        int mIndex = controlerHead.mCardPhotoVeiw.mIndex;
                        card.picb = picturePath;
                        final ModCard newCard = (ModCard) card.clone();
                        newCard.delpicb = 0;

                        //先在头部图像显示一个背面图像 进度条形如读取图像的状态
                        mIsRefreshBack = true;
                        RtMyInfo.savePic(mcApp, newCard);
                        controlerHead.mCardPhotoVeiw.refreshPhoto(newCard, "card", true, false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    protected void rightImgBtnClick() {
        // The card is reloaded on every tap. The popup is built only on the first tap and reused
        // after that, keeping the card and handler it was given.
        getCardFromLocal(card);
        if (mRightSelectPopupWindow == null) {
            mRightSelectPopupWindow = new RightSelectPopupWindow(ActivityPersonalCardDetail.this, mRightSelectBtn, mRightSelectMatte,
                    card, handler, isMyinfo);

            mRightSelectPopupWindow.setCallBack(new RightSelectPopupWindow.RightSelectViewCallBack() {
                @Override
                public void toActivityEdit() {
                    Intent intentEdit = new Intent(ActivityPersonalCardDetail.this, ActivityPersonalCardEdit.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CARD", card);
                    intentEdit.putExtras(bundle);
                    startActivity(intentEdit);
                }

                @Override
                public void setTitleBarColor(boolean isshowpop) {
                    // While the popup is shown, the status bar takes the matte colour; when it
                    // closes, the fixed colour is restored.
                    if (isshowpop) {
                        setStatusbarColor(getResources().getColor(R.color.carddetail_matte_bg));
                    } else {
                        setStatusbarColor(Color.parseColor("#01a9f0"));
                    }
                }

                @Override
                public void cleanData() {
                    // This local card shadows the field. An empty card and empty details are saved
                    // over the stored own info, and temporary photos are cleared.
                    ModCard card = new ModCard();
                    DataItemDetail item = new DataItemDetail();
                    RtMyInfo.saveLocalPreferences(mcApp, card, item);
                    RtMyInfo.clearTempPhoto(mcApp);
                }
            });
        }
        // The arrow is hidden 100 ms later rather than at once.
        mTopView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTopView.getRightSelectArraw().setVisibility(View.GONE);
            }
        }, 100);
        mRightSelectPopupWindow.showWindow();
    }

    /**
     * While this is true, both the system back key and the top bar's back button are ignored.
     */
    public boolean mSaving = false;

    @Override
    protected void goBackButtonClick() {
        if (!mSaving) {
            super.goBackButtonClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mSaving) {
            super.onBackPressed();
        }
    }

    /**
     * The handler is created with the activity, so messages are handled on the main thread. This
     * class sends 1 (server photo update), 3 (back photo processed) and 5 (old big photo check);
     * the handler is also given to RightSelectPopupWindow, and 4 closes the screen while 2 hides
     * the top bar arrow.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    controlerHead.refreshHead(card);
                    break;
                case 1:
                    controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", true, true);
                    break;
                case 5:
                    boolean isrefreshcard = CardDetailUtility.cleanOldCardBigPhoto(mcApp, card);
                    if (isrefreshcard) {
                        controlerHead.mCardPhotoVeiw.refreshPhoto(card, "card", true, false);
                    }
                    break;
                case 4:
                    finish();
                    break;
                case 2:
                    mTopView.getRightSelectArraw().setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
