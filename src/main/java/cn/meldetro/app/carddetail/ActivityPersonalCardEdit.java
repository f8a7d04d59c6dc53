/*
 * Edits the user's own card or, when started with the "micreate" extra, builds a new hand-entered
 * card with a fresh id. initViews pairs thirteen text fields with their clear buttons and attaches
 * the keyboard listeners. initData loads the card and fills the form through showData, and the
 * Finish button runs saveData, which stores the card locally and then sends it to the server.
 * Keyboard show and hide events pass through mHandler to setCardPhotoHeight, which shrinks or
 * restores the card photo header; in edit mode a 3-second timer polls for a pending back picture.
 * Area and picture results come back through onActivityResult, keyed by result code, and a local
 * broadcast closes the screen.
 */
package cn.meldetro.app.carddetail;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.adapter.CardEditCompanyAdapter;
import cn.meldetro.app.carddetail.model.CardEditTypeIble;
import cn.meldetro.app.carddetail.view.BottomDialog;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.app.carddetail.view.CompanyAutoCompleteView;
import cn.meldetro.app.carddetail.view.SoftKeyboardUtil;
import cn.meldetro.app.carddetail.view.TouchImageView;
import cn.meldetro.app.cardprocessing.ActivityPersonalCardProcessing;
import cn.meldetro.app.communicaterecord.SearchingLocation;
import cn.meldetro.app.communicaterecord.SearchingLocationEx;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.login.City.CityCard;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.httpup.HttpBack;
import cn.meldetro.ctrl.httpup.RpBase;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtGetAreaByGPS;
import cn.meldetro.ctrl.models.RtMiCreate;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.logutil.LogUtil;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * @explain 修改personal名片
 */
public class ActivityPersonalCardEdit extends MCBaseActivity implements
        CardEditTypeIble, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,TextView.OnEditorActionListener{
    /**
     * Key under which the card is put in the Bundle handed to the area picker in onClick.
     */
    public static final String CARD = "CARD";
    private CommonTopView mTopView;

    /**
     * The card being edited. initData replaces this default with the stored card or a new one, and
     * saveData and onActivityResult write form values and picture results back into it before it
     * is stored.
     */
    private ModCard card = new ModCard();
    /**
     * Carries the area fields "areaname" and "areacode". It is filled from local storage in
     * initData, updated by the area picker result and the GPS lookup, and sent with the card on
     * save.
     */
    private DataItemDetail mItem = new DataItemDetail();
    private RefreshCardDetailReceiver mRefreshCardDetailReceiver;
    // 是否更新背面
    private boolean mIsRefreshBack = false;
    /**
     * Keyboard states carried in Message.arg1 to mHandler: BIGGER when the keyboard hides (full
     * photo header), SMALLER when it shows (header cut to 119 dp).
     */
    private final int BIGGER = 0x01;
    private final int SMALLER = 0x02;

    private TextView mPlaceTV;
    private CardPhotoView mCardPhotoView;
    private SearchingLocationEx mLocation;
    private LinearLayout mPlaceLayout;
    private TextView mAddPhoneTV;
    private TextView mAddMoreTV;
    /**
     * Full header height, recorded by setCardPhotoHeight on its first call and restored when the
     * keyboard hides; 0 means not yet recorded.
     */
    private int mCardPhotoViewHeight = 0;
    private BottomDialog mBottomDialog;
    /**
     * True when the screen was started with the "micreate" extra, so a card is created by hand
     * rather than the stored one edited. It selects the title, the GPS lookup, the polling timer
     * and which save request is sent.
     */
    public boolean mIsMICreate = false;
    /**
     * Last keyboard state received by mHandler.
     */
    private int mKeywordState = 0;
    /**
     * State last applied by setCardPhotoHeight. It is 0 until the first call, so either direction
     * runs once, and repeated events of the same kind then do nothing.
     */
    private int mCurrentState = 0;
    /**
     * Polling timer, created by initTimer in edit mode and cancelled in onDestroy.
     */
    private Timer mTimer;

    private EditText nameET,jobET,addressET,emailET;
    private CompanyAutoCompleteView companyET;
    private EditText mobile1ET,mobile2ET;
    private EditText telephone1ET,telephone2ET;
    private EditText faxET;
    private EditText weixinET;
    private EditText qqET;
    private EditText websiteET;
    private ImageView nameBtn,jobBtn,companyBtn;
    private ImageView mobile1Btn,mobile2Btn,telephone1Btn,telephone2Btn,faxBtn;
    private ImageView addressBtn,emailBtn;
    private ImageView weixinBtn;
    private ImageView qqBtn;
    private ImageView websiteBtn;

    private View mPhone1V,mPhone2V,mTel1V,mTel2V,mFaxV;
    private View mWeiXinV,mQQV,mWebV;

    /**
     * Parallel lists: the field at index i and the button at index i are tied through each other's
     * tags in initViews, so their add order must match.
     */
    private List<EditText> editTexts = new ArrayList<EditText>();
    private List<ImageView> editTextBts = new ArrayList<ImageView>();
    private ArrayAdapter arrayAdapter;

    CardEditCompanyAdapter companyAdapter;
    public ScrollView  scrollView;
    /**
     * True while the company field has focus. The keyboard listener and the text watcher resize,
     * refilter and scroll for the company list only in that case.
     */
    boolean isCompanyFocuse = false;
    boolean isKeyShowFirst = true;

    /**
     * Height in pixels given to the company suggestion list: the visible frame height minus 227
     * dp, set each time the keyboard appears. While it is 0, clicking or focusing the field does
     * not open the list.
     */
    int height = 0;

    /**
     * Keys 0 to 7 stand for mobile 1, mobile 2, telephone 1, telephone 2, fax, weixin, qq and
     * website; true means the row is shown. showData fills all eight keys, and the add links and
     * bottomClick unbox these values, so they must not run before showData.
     */
    private Map<Integer, Boolean> mShowStatus = new HashMap<Integer, Boolean>();
    /**
     * A reset clears name and company in showData, and a successful edit then returns result 1101.
     */
    private boolean isReset = false; //是否重置名片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_card_edit_new);
    }

    /**
     * Sets the top bar by mode, finds the fields, pairs each field with its clear button, and
     * attaches two keyboard listeners: one for the photo header and one for the company list.
     */
    @Override
    public void initViews() {
        // The bottom dialog reports the chosen option by its title text. bottomClick matches that
        // text against the same string resources used to build the option lists in onClick.
        mBottomDialog = new BottomDialog(ActivityPersonalCardEdit.this);
        mBottomDialog.setOnItemListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onClick(String title) {
                bottomClick(title);
            }
        });
        // Both extras default to false, so a plain start edits the stored card without resetting
        // it.
        mIsMICreate = getIntent().getBooleanExtra("micreate", false);
        isReset = getIntent().getBooleanExtra("reset", false);
        mTopView = (CommonTopView) this.findViewById(R.id.edit_card_top_view);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
        if (mIsMICreate) {
            mTopView.setTitle(R.string.manual_input_card);
            // A new hand-entered card looks up the current area by GPS here; the result arrives in
            // headerHandler.
            startLocation();
        } else {
            mTopView.setTitle(R.string.edit_card_title);
        }
        mTopView.setRightTitle(R.string.finish);
        mTopView.setRightButtonVisible(true);
        mTopView.setRightButtonClick(true);

        scrollView = (ScrollView) findViewById(R.id.scroll_edit);
        nameET = (EditText) this.findViewById(R.id.edit_card_contact_edit_name_et);
        jobET = (EditText) this.findViewById(R.id.edit_card_contact_edit_job_et);
        companyET = (CompanyAutoCompleteView) this.findViewById(R.id.edit_card_contact_edit_company_et);
        addressET = (EditText) this.findViewById(R.id.edit_card_contact_edit_address_et);
        emailET = (EditText) this.findViewById(R.id.edit_card_contact_edit_email_et);
        mPlaceTV = (TextView) this.findViewById(R.id.edit_card_contact_edit_place_et);
        mPlaceLayout = (LinearLayout) this.findViewById(R.id.edit_card_place_layout);
        mPlaceLayout.setVisibility(View.VISIBLE);
        mPlaceLayout.setOnClickListener(this);
        mAddPhoneTV = (TextView) this.findViewById(R.id.edit_add_text);
        mAddMoreTV = (TextView) this.findViewById(R.id.edit_add_more_text);
        mAddPhoneTV.setOnClickListener(this);
        mAddMoreTV.setOnClickListener(this);

        // Must run before the lists below are filled, because it looks up the phone, fax, weixin,
        // qq and website fields and buttons that the lists include.
        initFlodView();

        editTexts.add(nameET);
        editTexts.add(jobET);
        editTexts.add(companyET);
        editTexts.add(mobile1ET);
        editTexts.add(mobile2ET);
        editTexts.add(telephone1ET);
        editTexts.add(telephone2ET);
        editTexts.add(faxET);
        editTexts.add(addressET);
        editTexts.add(emailET);
        editTexts.add(websiteET);
        editTexts.add(weixinET);
        editTexts.add(qqET);
        nameBtn = (ImageView)this.findViewById(R.id.edit_card_contact_edit_name_btn);
        jobBtn = (ImageView)this.findViewById(R.id.edit_card_contact_edit_job_btn);
        companyBtn = (ImageView)this.findViewById(R.id.edit_card_contact_edit_company_btn);
        addressBtn = (ImageView)this.findViewById(R.id.edit_card_contact_edit_address_btn);
        emailBtn = (ImageView)this.findViewById(R.id.edit_card_contact_edit_email_btn);
        mCardPhotoView = (CardPhotoView) this.findViewById(R.id.edit_card_header_cardphotoview);
        editTextBts.add(nameBtn);
        editTextBts.add(jobBtn);
        editTextBts.add(companyBtn);
        editTextBts.add(mobile1Btn);
        editTextBts.add(mobile2Btn);
        editTextBts.add(telephone1Btn);
        editTextBts.add(telephone2Btn);
        editTextBts.add(faxBtn);
        editTextBts.add(addressBtn);
        editTextBts.add(emailBtn);
        editTextBts.add(websiteBtn);
        editTextBts.add(weixinBtn);
        editTextBts.add(qqBtn);

        companyET.setOnClickListener(this);
        // Each field gets the shared focus listener, its own watcher and a tag pointing at its
        // clear button. Each button gets a tag pointing back at its field, which the default
        // branch of onClick uses to clear it.
        for (int i = 0;i<editTexts.size();i++){
            EditText editText = editTexts.get(i);
            ImageView editTextBt = editTextBts.get(i);
            editText.setTag(editTextBt);
            editTextBt.setTag(editText);
            editText.setOnFocusChangeListener(this);
            editText.addTextChangedListener(new EditTextWatcher(editText));
            editTextBt.setOnClickListener(this);
        }

        // The back-picture poll runs only when editing an existing card.
        if (!mIsMICreate){
            initTimer();
        }
        // Keyboard changes are forwarded as message 1 with the state in arg1, so the header resize
        // runs in mHandler on the main thread.
        SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                int state;
                if (!visible) {
                    state = ActivityPersonalCardEdit.this.BIGGER;
                } else {
                    state = ActivityPersonalCardEdit.this.SMALLER;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = state;
                mHandler.sendMessage(msg);
            }
        });

        // Both views use onTouch, but only the scroll view has a case there, which blocks
        // scrolling while the company list is open.
        companyET.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);

        // This second keyboard listener drives the company suggestion list rather than the photo
        // header.
        addOnSoftKeyBoardVisibleListener(this, new ActivityPersonalCardEdit.KeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean isVisiable, int displayHight) {
                if(isVisiable){
                    // Example: if the visible frame is 1100 px and 227 dp comes to 681 px, the
                    // list gets 419 px.
                    height = displayHight -  AppUtil.dip2px(ActivityPersonalCardEdit.this, 227);
                    if (isCompanyFocuse){
                        companyET.setDropDownHeightll(height);
                        // An empty company field scrolls the form by 76 dp before the full list
                        // opens. Refiltering with the current text refreshes the suggestions
                        // before they are shown.
                        if(companyET.getText().toString().length() == 0){
                            scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityPersonalCardEdit.this, 76));
                        }
                        companyET.performFiltering(companyET.getText(), 0);
                        companyET.showDropDown();
                    }

                }else {
                    if (isCompanyFocuse){
                        if (companyET.isPopupShowing()){
                            // When the keyboard hides with the list open, the list is refiltered
                            // and shown again with 0 passed as its height.
                            companyET.setDropDownHeightll(0);
                            companyET.performFiltering(companyET.getText(), 0);
                            companyET.showDropDown();
                        }
                    }
                }
            }
        });
        mCardPhotoView.mViewGroup.setVisibility(View.VISIBLE);
        // Registers the receiver that closes this screen; onDestroy unregisters it.
        initBroadcastEditCardDetail();
    }

    /**
     * Last keyboard visibility reported by the global layout listener. It suppresses repeated
     * callbacks, and onClick also reads it before opening the company list.
     */
    boolean isVisiableForLast = false;


    interface KeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean isVisible, int displayHight);
    }

    /**
     * Measures on every global layout of the decor view: a visible frame below 0.8 of the decor
     * height counts as the keyboard being shown. Example: 1100 of 1920 gives about 0.57, so shown;
     * 1850 of 1920 gives about 0.96, so hidden. The listener is called only when the result
     * differs from isVisiableForLast.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final ActivityPersonalCardEdit.KeyBoardVisibleListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int displayHight = rect.bottom - rect.top;
                int hight = decorView.getHeight();

                int keyboardHeight = hight - displayHight;
                double ratio = (double) displayHight / hight;

                boolean isVisible = false;
                if (ratio < 0.8) {
                    isVisible = true;
                } else {
                    isVisible = false;
                }
                if (isVisible != isVisiableForLast) {
                    isVisiableForLast = isVisible;
                    listener.onSoftKeyBoardVisible(isVisible, displayHight);
                }
            }
        });
    }

    @Override
    protected void goBackButtonClick() {
        super.goBackButtonClick();
    }

    /**
     * Loads the area info and the card, fills the form, then sets up the company suggestions.
     */
    @Override
    public void initData() {
        // 获取区域信息
        mItem.append(RtMyInfo.getDataItemDetailFromLocal(mcApp));

        // Edit mode reads the stored card. Manual creation starts a fresh card with an upper-case
        // random UUID as cid, audit 1, fields "100", card type 300 and the network time as its
        // creation time.
        if (!mIsMICreate){
            card = RtMyInfo.getCardFromLocal(mcApp);
        }else {
            card = new ModCard();
            card.cid = UUID.randomUUID().toString().toUpperCase();
            card.audit = 1;  //待审核状态补全手动录入的名片
            card.fields = "100";
            card.cardtype = 300; //名片类型：主动创建名片
            card.createtime = mcApp.netTime.getNetTime();
        }

        // The stored card may be absent, so an empty card keeps the later field reads from hitting
        // null.
        if (card == null) {
            card = new ModCard();
        }
        // When the photo pager changes page, each page's scroll view is set to 119 dp and
        // scrolled: by 29.5 dp when the photo at the new index is empty, or to the bottom
        // otherwise. The scroll is posted so it runs after the new height has been laid out.
        mCardPhotoView.setCallback(new CardPhotoView.CardPhotoViewCallBack() {

            @Override
            public void editcardchange(int index) {
                if (mCardPhotoView.mCardEditPagerAdapter != null) {
                    int count = mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final ScrollViewEx scrollviewex = (ScrollViewEx) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.cardphotoview_scrollviewex);
                        if (scrollviewex != null) {
                            List<String> photos = CardDetailUtility.getCardDetailPhoto(ActivityPersonalCardEdit.this, card, true);
                            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) scrollviewex.getLayoutParams();
                            params1.height = AppUtil.dip2px(ActivityPersonalCardEdit.this, 119);
                            scrollviewex.setLayoutParams(params1);
                            if (TextUtils.isEmpty(photos.get(index))) {
                                final int move_y = AppUtil.dip2px(ActivityPersonalCardEdit.this, 29.5f);
                                scrollviewex.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollviewex.scrollTo(0, move_y);
                                    }
                                });

                            } else {
                                scrollviewex.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollviewex.fullScroll(ScrollViewEx.FOCUS_DOWN);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        // The form is filled first, then a pending back picture is checked, which may set the flag
        // the timer polls on.
        showData();

        checkPhotoBackStatus();
        CardDetailUtility.cleanOldCardBigPhoto(mcApp, card);
        // Threshold 0 lets the suggestion list open while the field is still empty, which onClick
        // and onFocusChange rely on.
        companyET.setThreshold(0);
        companyET.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The adapter starts with the card's company name; CompanyListTask supplies the stored
        // company lists later.
        companyAdapter = new CardEditCompanyAdapter(mcApp,R.layout.company_association_listitem,card.coname);
        companyET.setAdapter(companyAdapter);

        new ActivityPersonalCardEdit.CompanyListTask(mcApp, companyAdapter).execute();

        companyET.setDropDownHorizontalOffset(AppUtil.dip2px(this,-100));
        companyET.setOnEditorActionListener(this);

    }

    /**
     * 刷新后名片背面是否编辑过
     */
    private void checkPhotoBackStatus() {
        // Treats the back picture as pending when picb is empty or points into the local picture
        // folder, yet the photo list has a non-empty second entry. The timer then polls until the
        // server reports the back processed.
        if (TextUtils.isEmpty(card.picb) || card.picb.contains(AppSettingStore.SDCARD_PATH)) {
            List<String> lists = CardDetailUtility.getCardDetailPhoto(this, card, true);
            if (lists.size() > 1) {
                String backphoto = lists.get(1);
                if (!TextUtils.isEmpty(backphoto)){
                    mIsRefreshBack = true;
                }
            }
        }
    }

    /**
     * 初始化定时器定时刷新数据
     */
    private void initTimer() {
        // Runs at once and then every 3000 ms on the timer's own thread. Each run does nothing
        // unless mIsRefreshBack is set.
        mTimer = new Timer();// 实例化Timer类
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mIsRefreshBack) {
                    mcApp.httpUtil.getMyInfo(new SameExecute.HttpBack<RtMyInfo>() {
                        @Override
                        public void onHttpBack(RtMyInfo rt, int code, String info) {
                            // Only the first card of the response is checked. When its picbstatus
                            // is 2, the server's back picture is taken, polling stops, and message
                            // 1 redraws the photo on the main thread.
                            if (rt != null && rt.result == 0) {
                                if (rt.cards[0].picbstatus == 2) {
                                    card.picb = rt.cards[0].picb;
                                    card.picbstatus = rt.cards[0].picbstatus;
                                    mIsRefreshBack = false;
                                    Message msg = new Message();
                                    msg.what = 1;
                                    CardDetailEditHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            }
        };
        mTimer.schedule(timerTask, 0, 3000);
    }
    /**
     * Reveals one hidden row for the chosen option, focuses it and refreshes the add link. Mobile
     * and telephone each have two rows, and the second is shown when the first already is.
     * Example: with mobile 1 shown and mobile 2 hidden, choosing mobile sets key 1 true and
     * reveals mobile 2.
     */
    private void bottomClick(String title) {
        if (title.equals(getResources().getString(R.string.mobile))){
            if (mShowStatus.get(0)){
                mShowStatus.put(1,true);
                mPhone2V.setVisibility(View.VISIBLE);
                showFocus(mobile2ET);
            }else {
                mShowStatus.put(0,true);
                mPhone1V.setVisibility(View.VISIBLE);
                showFocus(mobile1ET);
            }
            refreshAddPhone();
        }
        if (title.equals(getResources().getString(R.string.telephone))){
            if (mShowStatus.get(2)){
                mShowStatus.put(3,true);
                mTel2V.setVisibility(View.VISIBLE);
                showFocus(telephone2ET);
            }else {
                mShowStatus.put(2,true);
                mTel1V.setVisibility(View.VISIBLE);
                showFocus(telephone1ET);
            }
            refreshAddPhone();
        }
        if (title.equals(getResources().getString(R.string.fax))){
            mShowStatus.put(4,true);
            mFaxV.setVisibility(View.VISIBLE);
            showFocus(faxET);
            refreshAddPhone();
        }
        if (title.equals(getResources().getString(R.string.weixin))){
            mShowStatus.put(5,true);
            mWeiXinV.setVisibility(View.VISIBLE);
            showFocus(weixinET);
            refreshAddMore();
        }
        if (title.equals(getResources().getString(R.string.qq))){
            mShowStatus.put(6,true);
            mQQV.setVisibility(View.VISIBLE);
            showFocus(qqET);
            refreshAddMore();
        }
        if (title.equals(getResources().getString(R.string.website))){
            mShowStatus.put(7,true);
            mWebV.setVisibility(View.VISIBLE);
            showFocus(websiteET);
            refreshAddMore();
        }
    }

    /**
     * Focus is requested 100 ms later, after the current event and the caller's visibility change
     * have been handled.
     */
    private void showFocus(final EditText et) {
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                et.requestFocus();
            }
        },100);
    }

    /**
     * The five phone-type rows share one layout with the same child ids, and the weixin, qq and
     * website rows share another, so each row's children are looked up inside its own container.
     * All phone-type fields therefore carry the id card_edit_phone_content_et, which the text
     * watcher checks to apply phone formatting.
     */
    private void initFlodView() {
        mPhone1V = this.findViewById(R.id.card_edit_phone1);
        TextView mPhone1TV = (TextView) mPhone1V.findViewById(R.id.card_edit_title_tv);
        mobile1ET= (EditText) mPhone1V.findViewById(R.id.card_edit_phone_content_et);
        mobile1Btn = (ImageView) mPhone1V.findViewById(R.id.card_edit_clear_btn);

        mPhone2V = this.findViewById(R.id.card_edit_phone2);
        TextView mPhone2TV = (TextView) mPhone2V.findViewById(R.id.card_edit_title_tv);
        mobile2ET = (EditText) mPhone2V.findViewById(R.id.card_edit_phone_content_et);
        mobile2Btn = (ImageView) mPhone2V.findViewById(R.id.card_edit_clear_btn);

        mTel1V = this.findViewById(R.id.card_edit_tel1);
        TextView mTel1TV = (TextView) mTel1V.findViewById(R.id.card_edit_title_tv);
        telephone1ET = (EditText) mTel1V.findViewById(R.id.card_edit_phone_content_et);
        telephone1Btn = (ImageView) mTel1V.findViewById(R.id.card_edit_clear_btn);

        mTel2V = this.findViewById(R.id.card_edit_tel2);
        TextView mTel2TV = (TextView) mTel2V.findViewById(R.id.card_edit_title_tv);
        telephone2ET = (EditText) mTel2V.findViewById(R.id.card_edit_phone_content_et);
        telephone2Btn = (ImageView) mTel2V.findViewById(R.id.card_edit_clear_btn);

        mFaxV = this.findViewById(R.id.card_edit_fax);
        TextView mFaxTV = (TextView) mFaxV.findViewById(R.id.card_edit_title_tv);
        faxET =(EditText) mFaxV.findViewById(R.id.card_edit_phone_content_et);
        faxBtn = (ImageView) mFaxV.findViewById(R.id.card_edit_clear_btn);
        mWeiXinV = this.findViewById(R.id.card_edit_weixin);
        TextView mWeiXinTV = (TextView) mWeiXinV.findViewById(R.id.card_edit_title_tv);
        weixinET = (EditText)mWeiXinV.findViewById(R.id.card_edit_content_et);
        weixinBtn = (ImageView)mWeiXinV.findViewById(R.id.card_edit_clear_btn);

        mQQV = this.findViewById(R.id.card_edit_qq);
        TextView mQQTV = (TextView) mQQV.findViewById(R.id.card_edit_title_tv);
        qqET = (EditText)mQQV.findViewById(R.id.card_edit_content_et);
        qqBtn = (ImageView)mQQV.findViewById(R.id.card_edit_clear_btn);

        mWebV = this.findViewById(R.id.card_edit_web);
        TextView  mWebTV = (TextView) mWebV.findViewById(R.id.card_edit_title_tv);
        websiteET = (EditText)mWebV.findViewById(R.id.card_edit_content_et);
        websiteBtn = (ImageView)mWebV.findViewById(R.id.card_edit_clear_btn);

        mPhone1TV.setText(getString(R.string.mobile));
        mPhone2TV.setText(getString(R.string.mobile));
        mTel1TV.setText(getString(R.string.telephone));
        mTel2TV.setText(getString(R.string.telephone));
        mFaxTV.setText(getString(R.string.fax));
        mWeiXinTV.setText(getString(R.string.weixin));
        mQQTV.setText(getString(R.string.qq));
        mWebTV.setText(getString(R.string.website));

        mobile2ET.setHint(getString(R.string.edit_card_input_mobile));
        mobile1ET.setHint(getString(R.string.edit_card_input_mobile));
        telephone1ET.setHint(getString(R.string.edit_card_input_tel));
        telephone2ET.setHint(getString(R.string.edit_card_input_tel));
        faxET.setHint(getString(R.string.edit_card_input_fax));
        weixinET.setHint(getString(R.string.edit_card_input_weixin));
        qqET.setHint(getString(R.string.edit_card_input_qq));
        websiteET.setHint(getString(R.string.edit_card_input_website));

        // weixin and qq are limited to 50 characters, and qq uses the phone keypad.
        weixinET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        qqET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        qqET.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Message 1 comes from the polling timer and redraws the photo header on the main thread with
     * the updated back picture.
     */
    Handler CardDetailEditHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mCardPhotoView.setCard(card, "editcard", true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fills the form from the card and records in mShowStatus which optional rows are shown. A row
     * appears only if its value is non-empty, so empty rows stay hidden until added through the
     * add links.
     */
    private void showData() {
        // A reset clears name and company and sets audit back to 1 before display, so saving sends
        // the emptied fields.
        if (isReset) {
            card.name = "";
            card.coname ="";
            card.audit = 1;
        }
        mCardPhotoView.setCard(card, "editcard", true);

        nameET.setText(card.name);
        // Puts the cursor after the name; the name must be non-null here.
        nameET.setSelection(card.name.length());
        jobET.setText(card.duty);
        companyET.setText(card.coname);
        addressET.setText(card.coaddr);
        emailET.setText(card.email1);
        // The stored area name is shown when present; otherwise the default area name from
        // XmlHolder is used.
        if (!TextUtils.isEmpty(mItem.getString("areaname"))) {
            mPlaceTV.setText(mItem.getString("areaname"));
        } else {
            mPlaceTV.setText(XmlHolder.getOther().areaname);
        }

        if (!TextUtils.isEmpty(card.mobile1)) {
            mPhone1V.setVisibility(View.VISIBLE);
            mobile1ET.setText(card.mobile1);
            mShowStatus.put(0,true);
        }else {
            mShowStatus.put(0,false);
        }

        if (!TextUtils.isEmpty(card.mobile2)) {
            mPhone2V.setVisibility(View.VISIBLE);
            mobile2ET.setText(card.mobile2);
            mShowStatus.put(1,true);
        }else {
            mShowStatus.put(1,false);
        }

        if (!TextUtils.isEmpty(card.tel1)) {
            mTel1V.setVisibility(View.VISIBLE);
            telephone1ET.setText(card.tel1);
            mShowStatus.put(2,true);
        }else {
            mShowStatus.put(2,false);
        }

        if (!TextUtils.isEmpty(card.tel2)) {
            mTel2V.setVisibility(View.VISIBLE);
            telephone2ET.setText(card.tel2);
            mShowStatus.put(3,true);
        }else {
            mShowStatus.put(3,false);
        }

        if (!TextUtils.isEmpty(card.fax)) {
            mFaxV.setVisibility(View.VISIBLE);
            faxET.setText(card.fax);
            mShowStatus.put(4,true);
        }else {
            mShowStatus.put(4,false);
        }

        if (!TextUtils.isEmpty(card.weixin)) {
            mWeiXinV.setVisibility(View.VISIBLE);
            weixinET.setText(card.weixin);
            mShowStatus.put(5,true);
        }else {
            mShowStatus.put(5,false);
        }

        if (!TextUtils.isEmpty(card.qq)) {
            mQQV.setVisibility(View.VISIBLE);
            qqET.setText(card.qq);
            mShowStatus.put(6,true);
        }else {
            mShowStatus.put(6,false);
        }

        if (!TextUtils.isEmpty(card.cowebs)) {
            mWebV.setVisibility(View.VISIBLE);
            websiteET.setText(card.cowebs);
            mShowStatus.put(7,true);
        }else {
            mShowStatus.put(7,false);
        }
        // Both links are refreshed only after all eight keys have been set.
        refreshAddPhone();
        refreshAddMore();
    }

    /**
     * The add-more link hides once weixin, qq and website are all shown.
     */
    private void refreshAddMore() {
        if (showMoreInfo()){
            mAddMoreTV.setVisibility(View.VISIBLE);
        }else {
            mAddMoreTV.setVisibility(View.GONE);
        }
    }

    /**
     * The add-phone link hides once both mobiles, both telephones and fax are all shown.
     */
    private void refreshAddPhone() {
        if (showAddPhone()){
             mAddPhoneTV.setVisibility(View.VISIBLE);
        }else {
            mAddPhoneTV.setVisibility(View.GONE);
        }
    }

    /**
     * showAddPhone : 是否显示添加电话
     */
    private boolean showAddPhone() {
        if (mShowStatus.get(0) && mShowStatus.get(1) && mShowStatus.get(2) && mShowStatus.get(3) && mShowStatus.get(4)){
            return false;
        }else{
            return true;
        }
    }

    /**
     * showMoreInfo : 是否显示更多信息
     */
    private boolean showMoreInfo() {
        if (mShowStatus.get(5) && mShowStatus.get(6) && mShowStatus.get(7)){
            return false;
        }else{
            return true;
        }
    }


    /**
     * saveData : 保存联系人信息
     */
    private void saveData() {
        // Saving needs a non-empty trimmed name; otherwise only a toast appears and nothing is
        // written.
        String name = nameET.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            String duty = jobET.getText().toString().trim();
            String coname = companyET.getText().toString().trim();
            String mobile1 = mobile1ET.getText().toString().trim();
            String mobile2 = mobile2ET.getText().toString().trim();
            String tel1 = telephone1ET.getText().toString().trim();
            String tel2 =  telephone2ET.getText().toString().trim();
            String fax = faxET.getText().toString().trim();
            String coaddr = addressET.getText().toString().trim();
            String email1 = emailET.getText().toString().trim();
            String cowebs = websiteET.getText().toString().trim();
            String weixin = weixinET.getText().toString().trim();
            String qq = qqET.getText().toString().trim();

            card.name = name;
            card.duty = duty;
            card.coname = coname;
            // Asterisks are removed from mobile numbers before saving, e.g. "12*34" becomes
            // "1234".
            if (mobile1.contains("*")){
                mobile1 = mobile1.replace("*", "");
            }
            if (mobile2.contains("*")){
                mobile2 = mobile2.replace("*", "");
            }
            card.mobile1 = mobile1;
            card.mobile2 = mobile2;
            card.tel1 = tel1;
            card.tel2 = tel2;
            card.fax = fax;
            // Longitude is reset to 0.00 and latitude to 100.00 only when the address text
            // changed, so an unchanged address keeps its stored position.
            if(!card.coaddr.equals(coaddr)){
                card.coaddr = coaddr;
                card.longitude = 0.00;
                card.latitude = 100.00;
            }
            card.email1 = email1;
            card.cowebs = cowebs;
            card.weixin = weixin;
            card.qq = qq;
            // The area shown on screen is copied into mItem so it is stored locally and sent with
            // the card.
            mItem.setStringValue("areaname", mPlaceTV.getText().toString());
            // The local copy is written before the request, so it holds the edits even when the
            // server call fails.
            updateLocalData(card);
            // Edit mode sends the whole card with mItem. Success is result 0, after which a reset
            // returns result 1101 and the screen closes.
            if (!mIsMICreate) {
                mcApp.httpUtil.requestMyinfoEdit(card, mItem, new SameExecute.HttpBack<RtBase>() {

                    @Override
                    public void onHttpBack(final RtBase rt, int code, String info) {
                        // Toasts and finish go through runOnUiThread, so they run on the main
                        // thread whichever thread delivers the response.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (rt != null && rt.result == 0) {
                                    if (isReset) {
                                        setResult(1101, null);
                                    }
                                    showShortToast(R.string.saved);
                                    finish();
                                } else {
                                    Toast.makeText(ActivityPersonalCardEdit.this, "编辑保存失败，请重试！", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                });
            } else {
                // Manual creation sends the area code and area name separately, together with the
                // card.
                mcApp.httpUtil.requestMyinfoMICreate(mItem.getString("areacode"), mItem.getString("areaname"), card, new HttpBack<RtMiCreate>() {
                    @Override
                    public void onHttpBack(final RtMiCreate rt, int code, String info) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For a manual create, a null response or a non-empty errinfo
                                // counts as failure.
                                if (rt == null) {
                                    Toast.makeText(ActivityPersonalCardEdit.this, "编辑保存失败，请重试！", Toast.LENGTH_SHORT).show();
                                } else if (!TextUtils.isEmpty(rt.errinfo)){
                                    Toast.makeText(ActivityPersonalCardEdit.this,rt.errinfo,Toast.LENGTH_SHORT).show();
                                }else{
                                    showShortToast(R.string.saved);
                                    finish();
                                }
                            }
                        });
                    }
                });

            }
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.name_not_null_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * updateLocalData: 保存到本地
     *
     * @param card
     */
    private void updateLocalData(ModCard card) {
        // 保存到本地数据库
        RtMyInfo.saveLocalPreferences(mcApp,card,mItem);

    }

    /**
     * Handles the company field, the area row and the two add links by id. Any other view is a
     * clear button, whose tag is its field.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_card_contact_edit_company_et:
                // The company list opens on click only when the field is empty, a list height has
                // been measured and the keyboard is up.
                if (companyET.getText().toString().length() == 0  && height !=0 && isVisiableForLast){
                    companyET.setFocusable(true);
                    companyET.performFiltering(companyET.getText(), 0);

                    companyET.setDropDownHeightll(height);
                    companyET.showDropDown();
                    scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityPersonalCardEdit.this, 76));
                }

                break;
            case R.id.edit_card_place_layout:
                // The area picker needs the network and is started with request code 10; its
                // answer is matched on result code 2 in onActivityResult. Without a network, only
                // an alert is shown.
                if (UsefulApi.isNetAvailable(mcApp)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CARD, card);
                    intent.putExtras(bundle);
                    // 跳转至选择国家界面
                    intent.setClass(this, CityCard.class);
                    startActivityForResult(intent, 10);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(
                                    this.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_title))
                            .setMessage(this.getString(R.string.no_network))
                            .setPositiveButton(
                                    this.getString(R.string.common_text_sure),
                                    null).show();
                }
                break;
            case R.id.edit_add_text:
                // The keyboard is hidden before the bottom dialog opens. Mobile and telephone are
                // offered while either of their two rows is still hidden.
                Api.hideSoftInputFromWindow(ActivityPersonalCardEdit.this);
                List<String> data = new ArrayList<String>();
                if (!mShowStatus.get(0) || !mShowStatus.get(1)) {
                    data.add(getResources().getString(R.string.mobile));
                }
                if (!mShowStatus.get(2) || !mShowStatus.get(3)) {
                    data.add(getResources().getString(R.string.telephone));
                }
                if (!mShowStatus.get(4)) {
                    data.add(getResources().getString(R.string.fax));
                }
                mBottomDialog.showPopupWindow(data);
                break;
            case R.id.edit_add_more_text:
                // Each of weixin, qq and website is offered only while its row is hidden.
                Api.hideSoftInputFromWindow(ActivityPersonalCardEdit.this);
                List<String> moredata = new ArrayList<String>();
                if (!mShowStatus.get(5)) {
                    moredata.add(getResources().getString(R.string.weixin));
                }
                if (!mShowStatus.get(6)) {
                    moredata.add(getResources().getString(R.string.qq));
                }
                if (!mShowStatus.get(7)) {
                    moredata.add(getResources().getString(R.string.website));
                }
                mBottomDialog.showPopupWindow(moredata);
                break;
            default:
                // Clearing the field fires its watcher, which then hides this button because the
                // text is empty.
                Object tag = v.getTag();
                if(tag instanceof EditText){
                    EditText editText = (EditText)tag;

                    editText.setText("");

                }
                break;


        }
    }

    /**
     * Only the company field reacts. Focus sets isCompanyFocuse and sizes the list; when the field
     * is empty and a height is known, it also opens the full list and scrolls the form by 76 dp.
     * Losing focus clears the flag.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()){
            case R.id.edit_card_contact_edit_company_et:
                if(hasFocus ){
                    isCompanyFocuse = true;
                    companyET.setDropDownHeightll(height);
                    if(companyET.getText().toString().length() == 0 && height !=0){
                        companyET.performFiltering(companyET.getText(), 0);
                        companyET.showDropDown();

                        scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityPersonalCardEdit.this, 76));
                    }

                }else {
                    isCompanyFocuse = false;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Counts '+' characters, e.g. "+8+6" gives 2. The text watcher uses this count to move the
     * cursor back by the number of signs it removes.
     */
    public int getNum(String mStr){
        int mObj=0;
        Pattern p = Pattern.compile("\\+", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mStr);
        while(m.find()){
            mObj++;
        }
        return mObj;
    }

    /**
     * Works only with a network: saveData runs and then "card.personaledit.finish" is broadcast.
     * The broadcast goes out as soon as saveData returns, before the server answers, and also when
     * saving stopped on an empty name.
     */
    @Override
    protected void rightBtnClick() {
        if (UsefulApi.checkNetworkState(this)) {
            saveData();
            sendLocalBroadcast(this, "card.personaledit.finish");
            return;
        } else {
            return;
        }
    }

    /**
     * Cases switch on resultCode, not requestCode, and run only when extras are present: 2 is the
     * area picker, 0 a picture path, 2002 a back picture and 2004 a front picture.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getExtras() != null) {
            switch (resultCode) {
                case 2:
                    Bundle bundleArea = data.getExtras();
                    if (bundleArea != null) {
                        // An empty area code keeps the previous one, while the area name is always
                        // replaced.
                        if (!TextUtils.isEmpty(bundleArea.getString("areacode"))) {
                            mItem.setStringValue("areacode",bundleArea.getString("areacode"));
                        }
                        mItem.setStringValue("areaname",bundleArea.getString("areaname"));
                        mPlaceTV.setText(mItem.getString("areaname"));
                    }
                    break;
                case 0:
                    String picturePath = data.getExtras().getString("picturePath");
                    if (!TextUtils.isEmpty(picturePath)) {
                        // 添加个人名片，如果没有正面，则跳转至名片处理页面
                        if (TextUtils.isEmpty(card.pic)) {
                            CardDetailUtility.setCardDetailOldTime(mcApp, card.createtime);
                            Intent intent = new Intent(this,
                                    ActivityPersonalCardProcessing.class);
                            startActivity(intent);
                            // This action is the one this screen's own receiver listens for.
                            // finish does not end the method, so the picture below is still stored
                            // as the back afterwards.
                            sendLocalBroadcast(this, "cardperosonaldetail.fresh.detai.finish");
                            finish();
                        }
                        card.picb = picturePath;
                        card.delpicb = 0;
                        mIsRefreshBack = true;
                        // 更新到本地数据库
                        RtMyInfo.savePic(mcApp,card);
                        mCardPhotoView.setCard(card, "editcard", true);
                    }
                    break;
                case 2002:
                    String pictureBackPath = data.getStringExtra("picb");
                    // The source defaults to 1 when the extra is missing.
                    Integer backsoucre = data.getIntExtra("source", 1);
                    if (!TextUtils.isEmpty(pictureBackPath)) {
                        card.picb = pictureBackPath;
                        card.source = backsoucre;
                        // The back status and mIsRefreshBack mark the new back for the poll. In
                        // manual creation nothing is stored locally at this point.
                        card._backStatus = 1;
                        mIsRefreshBack = true;
                        if (!mIsMICreate){
                            // 刷新本地数据库
                            updateLocalData(card);
                        }
                        mCardPhotoView.setCard(card, "editcard", false);
                    }
                    break;
                case 2004:
                    String pictureFrontPath = data.getStringExtra("pic");
                    // The source defaults to 1 when the extra is missing.
                    Integer frontsoucre = data.getIntExtra("source", 1);
                    if (!TextUtils.isEmpty(pictureFrontPath)) {
                        card.pic = pictureFrontPath;
                        card.source = frontsoucre;
                        card.delpic = 0;
                        card._frontStatus = 1;
                        // In edit mode a new front is stored locally and uploaded at once behind a
                        // loading indicator; manual creation only redraws.
                        if (!mIsMICreate){
                            // 刷新本地数据库
                            updateLocalData(card);
                            showLoadingProgress("上传中");
                            File bfile = null;
                            // A path inside the local picture folder is used directly as the file;
                            // otherwise UploadPictureTool resolves the stored picture to a file.
                            if (card.pic.contains(AppSettingStore.SDCARD_PATH)) {
                                bfile = new File(card.pic);
                            } else {
                                bfile = UploadPictureTool.getPicFile(mcApp, card.pic, false, false);
                            }
                            mcApp.httpUtil.requestMIFrontUpload(card.cid, card.source, bfile, new HttpBack<RpBase>() {
                                @Override
                                public void onHttpBack(final RpBase data, final int code, String info) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeLoadingProgress();
                                            // On a failed upload the file is kept: it is the
                                            // card's own picture, which card.pic names.
                                            if(code == 0){
                                                // Success is judged on the HTTP code being 0, not on
                                                // the response object.
                                                mCardPhotoView.setCard(card, "editcard", false);
                                            }else{
                                                showShortToast("上传失败");
                                            }
                                        }
                                    });
                                }
                            });
                        }else {
                            mCardPhotoView.setCard(card, "editcard", false);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The receiver is unregistered on every destroy. The timer exists only in edit mode and is
     * cancelled only then.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRefreshCardDetailReceiver);
        super.onDestroy();
        if (!mIsMICreate){
            mTimer.cancel();
        }
    }

    /**
     * Handles message 1 from SoftKeyboardUtil: SMALLER shrinks the photo header and BIGGER
     * restores it. Both are skipped while the pager adapter is null.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mKeywordState = msg.arg1;
                    if (mKeywordState == SMALLER) {
                        if (mCardPhotoView.mCardEditPagerAdapter != null) {
                            setCardPhotoHeight(true);
                        }
                    } else if (mKeywordState == BIGGER) {
                        if (mCardPhotoView.mCardEditPagerAdapter != null) {
                            setCardPhotoHeight(false);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * setCardPhotoHeight : key show and close
     */
    private void setCardPhotoHeight(boolean isSmall) {
        // The first call records the header's current height as the full size, and later BIGGER
        // calls restore it.
        if (mCardPhotoViewHeight == 0) {
            int layoutHight = mCardPhotoView.getHeight();
            mCardPhotoViewHeight = layoutHight;
        }
        if (isSmall) {
            // mCurrentState skips repeated work when several events of the same kind arrive.
            if (mCurrentState != SMALLER){
                mCardPhotoView.mIsEditCard = true;
                List<String> photos = CardDetailUtility.getCardDetailPhoto(this,card,true);
                mCardPhotoView.mViewGroupEditCard.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCardPhotoView.getLayoutParams();
                // The header and each page's scroll view are set to 119 dp, and each page is then
                // scrolled to the part that fits.
                params.height = AppUtil.dip2px(this, 119);
                mCardPhotoView.setLayoutParams(params);
                LogUtil.print("jordan setCardPhotoHeight small");
                if (mCardPhotoView.mCardEditPagerAdapter != null) {
                    int count = mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final ScrollViewEx scrollviewex = (ScrollViewEx) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.cardphotoview_scrollviewex);
                        if (scrollviewex != null) {
                            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) scrollviewex.getLayoutParams();
                            params1.height = AppUtil.dip2px(this, 119);
                            scrollviewex.setLayoutParams(params1);
                            // mIndex % 2 selects entry 0 or 1 of the photo list, e.g. mIndex 3
                            // uses entry 1.
                            int index = mCardPhotoView.mIndex % 2;
                            if (TextUtils.isEmpty(photos.get(index))) {
                                // An empty photo scrolls by 29.5 dp and a present one to the
                                // bottom. Posting runs the scroll after the new height is laid
                                // out.
                                final int move_y = AppUtil.dip2px(this, 29.5f);
                                scrollviewex.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollviewex.scrollTo(0, move_y);
                                    }
                                });

                            } else {
                                scrollviewex.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollviewex.fullScroll(ScrollViewEx.FOCUS_DOWN);
                                    }
                                });
                            }
                        }
                    }
                }
                mCurrentState = SMALLER;
                // 更新前半张后半张 UI
                mCardPhotoView.reFrushEditCardBottonNavigation(mCardPhotoView.mIndex);
            }
        }else {
            if (mCurrentState != BIGGER){
                // Restoring hides the edit group, returns the header and scroll views to the
                // recorded height, and resets each page's image zoom to 1.0.
                mCardPhotoView.mIsEditCard = false;
                mCardPhotoView.mViewGroupEditCard.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCardPhotoView.getLayoutParams();
                params.height = mCardPhotoViewHeight;
                mCardPhotoView.setLayoutParams(params);
                if (mCardPhotoView.mCardEditPagerAdapter != null) {
                    int count = mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        TouchImageView imageview = (TouchImageView) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.card_photo_image);
                        ScrollViewEx scrollviewex =  (ScrollViewEx) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.cardphotoview_scrollviewex);
                        if (imageview != null) {
                            imageview.setZoom(1.0f);
                        }
                        if (scrollviewex != null) {
                            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) scrollviewex.getLayoutParams();
                            params1.height = mCardPhotoViewHeight;
                            scrollviewex.setLayoutParams(params1);
                        }
                    }
                }
                mCurrentState = BIGGER;
            }
        }

    }

    /**
     * Returning true consumes touches on the scroll view while the company list is open, so the
     * form does not scroll under it. Every other case returns false and leaves the event to the
     * view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        switch (v.getId()) {
            case R.id.scroll_edit:
                if(companyET.isPopupShowing()){
                    result = true;
                }
                break;
        }

        return result;
    }

    /**
     * The Next key on the company field closes its list and moves focus to the first shown row
     * among mobile 1, mobile 2, telephone 1, telephone 2 and fax, or to email when none is shown.
     * Returning true stops the default focus move.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        if(actionId == EditorInfo.IME_ACTION_NEXT && v.getId() ==  R.id.edit_card_contact_edit_company_et){
            companyET.dismissDropDown();
            if(mPhone1V.getVisibility() == View.VISIBLE){
                mobile1ET.requestFocus();
            }else if(mPhone2V.getVisibility() == View.VISIBLE){
                mobile2ET.requestFocus();
            }else if(mTel1V.getVisibility() == View.VISIBLE){
                telephone1ET.requestFocus();
            }else if(mTel2V.getVisibility() == View.VISIBLE){
                telephone2ET.requestFocus();
            }else if(mFaxV.getVisibility() == View.VISIBLE){
                faxET.requestFocus();
            }else{
                emailET.requestFocus();
            }

            result = true;
        }




        return result;
    }

    /**
     * Reads the company names and recent companies from the local database into fields and returns
     * null. onTaskFinished then hands both lists to the adapter. Weak references keep the task
     * from holding the application and adapter alive; if either is gone by then, its step is
     * skipped.
     */
    private static class CompanyListTask extends SilentTask {
        private final WeakReference<MCApplication> mcApp;
        private final WeakReference<CardEditCompanyAdapter> companyAdapter;

        private List<ModCompany> mObject;

        private List<String> mRecentCompany ;

        private CompanyListTask(MCApplication _mcApp,
                                CardEditCompanyAdapter cardEditCompanyAdapter) {
            mcApp = new WeakReference<MCApplication>(_mcApp);
            this.companyAdapter = new WeakReference<CardEditCompanyAdapter>(cardEditCompanyAdapter);
        }
        @Override
        protected DataItemResult doInBackground(String... params) {
            MCApplication mcApplication = this.mcApp.get();
            if (mcApplication != null) {
                mObject = mcApplication.localDB.getCardCompany();
                mRecentCompany = mcApplication.localDB.getRecentCardCompany();
            }
            return null;
        }
        @Override
        protected void onTaskFinished(DataItemResult result) {
            CardEditCompanyAdapter companyAdapter1 = this.companyAdapter.get();
            if (companyAdapter1 != null) {
                companyAdapter1.refreshData(mObject,mRecentCompany);
            }
        }
    }

    /**
     * Per-field watcher: shows the clear button only while the trimmed text is non-empty, formats
     * phone-type fields, and keeps the company field scrolled into place.
     */
    class EditTextWatcher implements TextWatcher {
        EditText editText ;
        boolean isAdd = true;
        public EditTextWatcher(EditText editText){
            this.editText = editText;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // count > 0 means characters were inserted in this change. afterTextChanged, which
            // runs next, uses isAdd to choose between formatting and unformatting.
            if(count > 0){
                isAdd = true;
            }else{
                isAdd = false;
            }


            ImageView bt = (ImageView)editText.getTag();


            if(editText.getText().toString().trim().length() > 0){
                bt.setVisibility(View.VISIBLE);
            }else{
                bt.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Applies only to the five phone-type fields, which share this id.
            if(editText.getId() == R.id.card_edit_phone_content_et){
                String text = editText.getText().toString();
                int length = text.length();
                int save_index = editText.getSelectionEnd();
                if(length>0) {

                    // The first character is kept as is, so a leading '+' survives, while any '+'
                    // after it is removed. Example: "+86+1" with the cursor at 5 becomes "+861"
                    // with the cursor at 4.
                    String leftText = text.substring(0,1);
                    String lastText = text.substring(1, length);
                    if (lastText.contains("+")) {
                        int move_index = getNum(lastText);
                        lastText = lastText.replace("+", "");
                        // The watcher is detached around setText and reattached afterwards, so the
                        // replacement does not re-enter this method.
                        editText.removeTextChangedListener(this);

                        editText.setText(leftText + lastText);
                        editText.setSelection(save_index - move_index);
                        editText.addTextChangedListener(this);
                    }else if(isAdd){
                        // On insertion into text longer than 8 characters, spaces and dashes are
                        // stripped and PhoneNumberFormat formats the number again. The text is
                        // replaced only when the result differs.
                        if(length >8) {
                            String temp_str = text.replace(" ", "");
                            temp_str =temp_str.replace("-", "");

                            String format_str = PhoneNumberFormat.formatPhoneNumber(temp_str);
                            if (!format_str.equals(text)) {

                                editText.removeTextChangedListener(this);

                                // The cursor is shifted by the offset PhoneNumberFormat returns,
                                // then clamped to the new length.
                                int move_index = PhoneNumberFormat.addMoveSize(text, format_str, save_index);

                                move_index = save_index + move_index;

                                editText.setText(format_str);
                                if (move_index > format_str.length()) {
                                    move_index = format_str.length();
                                }
                                editText.setSelection(move_index);

                                editText.addTextChangedListener(this);

                            }
                        }
                    }else{
                        // On deletion, only text of exactly 10 characters is stripped of spaces
                        // and dashes. The cursor moves back by the count from getFormatStrNum,
                        // clamped at 0.
                        if (length == 10) {
                            editText.removeTextChangedListener(this);

                            int move_index = PhoneNumberFormat.getFormatStrNum(text, save_index);

                            String temp_str = text.replace(" ", "");
                            temp_str = temp_str.replace("-", "");
                            int index = save_index - move_index;
                            if (index < 0) {
                                index = 0;
                            }
                            editText.setText(temp_str);
                            editText.setSelection(index);

                            editText.addTextChangedListener(this);
                        }
                    }

                }

            }
            // Each edit of the focused company field scrolls the form by 76 dp, keeping it in
            // place for the suggestion list.
            if(editText.getId() == R.id.edit_card_contact_edit_company_et){
                if(isCompanyFocuse){
                    scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityPersonalCardEdit.this, 76));

                }

            }



        }
    }

    /**
     * Starts a location search and has the server turn the coordinates into an area. Success posts
     * message 11 with the area name and stores the area code straight into mItem; failure posts
     * message 12.
     */
    public void startLocation() {
        mLocation = new SearchingLocationEx(mcApp, new SearchingLocation.LocationBack() {
            @Override
            public void onLocationBack(double geoLongitude, double geoLatitude) {
                mcApp.httpUtil.requestAreaByGPS(String.valueOf(geoLongitude), String.valueOf(geoLatitude), new SameExecute.HttpBack<RtGetAreaByGPS>() {
                    @Override
                    public void onHttpBack(RtGetAreaByGPS rt, int code, String info) {
                        if (rt != null && rt.result == 0){
                            Message message = new Message();
                            message.what = 11;
                            Bundle bundle = new Bundle();
                            bundle.putString("areaname", rt.areainfo.areaname);
                            message.setData(bundle);
                            headerHandler.sendMessage(message);
                            mItem.setStringValue("areacode", rt.areainfo.areacode);
                        }else{
                            Message message = new Message();
                            message.what = 12;
                            headerHandler.sendMessage(message);
                        }
                    }
                });
            }
        });
        mLocation.start();
    }

    /**
     * Shows the looked-up area for message 11, or the default place text for message 12. Both go
     * through showPlace, which stops location updates.
     */
    Handler headerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    Bundle bundle = msg.getData();
                    showPlace(bundle.getString("areaname"));
                    break;
                case 12:
                    showPlace("");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * An empty name, as sent on failure, shows the default place string. The place row is made
     * visible either way.
     */
    private void showPlace(String cityname) {
        if (!TextUtils.isEmpty(cityname)) {
            mPlaceTV.setText(cityname);
            mPlaceLayout.setVisibility(View.VISIBLE);
        } else {
            mPlaceTV.setText(getResources().getString(R.string.carddetail_activity_place_china));
            mPlaceLayout.setVisibility(View.VISIBLE);
        }
        if (mLocation != null){
            mLocation.stop();
        }
    }

    /**
     * initBroadcastEditCardDetail : 注册关闭编辑页的广播
     */
    private void initBroadcastEditCardDetail() {
        // The null check limits registration to once. The receiver finishes this screen for the
        // "cardperosonaldetail.fresh.detai.finish" action, which onActivityResult also sends.
        if (mRefreshCardDetailReceiver == null) {
            mRefreshCardDetailReceiver = new RefreshCardDetailReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter
                    .addAction("cardperosonaldetail.fresh.detai.finish");
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRefreshCardDetailReceiver, intentFilter);
        }
    }

    /**
     * Finishes this screen when the matching action arrives; a null or other action is ignored.
     */
    private class RefreshCardDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // 关闭编辑界面
                if (action.equals("cardperosonaldetail.fresh.detai.finish")) {
                    finish();
                }
            }
        }
    }

}
