/*
 * Edits one contact card in place. The card arrives as an intent extra, its fields are copied into
 * the form, and the save button writes the trimmed values back into the card and the local
 * database before finishing. Most setup runs through mHandler messages: message 0 wires each field
 * to its clear button and adds two soft-keyboard listeners, message 2 loads and shows the card,
 * and message 1 comes from a keyboard listener to shrink or restore the card photo header.
 * mShowStatus records which optional phone and extra rows are visible and drives the two "add"
 * pickers. newCard and mOldCard hold snapshots used for the unsaved-change check and for keeping
 * stored phone values that were not edited.
 */
package cn.meldetro.app.carddetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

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
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.ModCompany;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.CardUtil;
import cn.meldetro.ctrl.util.PhoneNumberFormat;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.module.widget.ScrollViewEx;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is also the click, focus, touch and editor-action listener for its own views, so
 * those callbacks below dispatch on view id.
 */
public class ActivityCardEdit extends MCBaseActivity implements CardEditTypeIble, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, TextView.OnEditorActionListener {

    /**
     * Result code set, with a "card_id" extra, after the user confirms deletion.
     */
    public static final int DELETE_CARD = 3001;

    /**
     * Callback used by addOnSoftKeyBoardVisibleListener; keyBoardHeight actually receives the
     * visible window frame height, not the keyboard's own height.
     */
    interface IKeyBoardVisibleListener {
        void onSoftKeyBoardVisible(boolean visible, int keyBoardHeight);
    }

    /**
     * key for card
     */
    public static final String CARD = "CARD";
    /**
     * 名片
     */
    private ModCard card = new ModCard();
    /**
     * Filled from the database by the update callback while a back photo is awaited; only its
     * photo status and the card itself are used there.
     */
    private ModCard oldcard = new ModCard();

    /**
     * Source of the "areaname" value shown in mPlaceTV.
     */
    private DataItemDetail mItem = new DataItemDetail();
    private ModCardRelation modCardRelation;

    /**
     * Set when a back photo is expected to change; the update callback keeps reloading the card
     * until its back photo status is 2, then clears this flag.
     */
    private boolean mIsRefreshBack = false;

    //--------------------------------------------------- CardPhotoView--------------------------------
    private final int BIGGER = 1, SMALLER = 2;
    /**
     * Clear buttons, one per field, paired with their fields through view tags in message 0.
     */
    private ImageView nameBtn, jobBtn, companyBtn, addressBtn, emailBtn;
    private CompanyAutoCompleteView companyET;

    private ImageView mobile1Btn, mobile2Btn, telephone1Btn, telephone2Btn, faxBtn;
    private ImageView weixinBtn, qqBtn, websiteBtn;

    private EditText nameET, jobET, addressET, emailET;

    private EditText mobile1ET, mobile2ET, telephone1ET, telephone2ET, faxET, weixinET, qqET, websiteET;


    /**
     * Row containers toggled by showData and bottomClick; their visibility also decides where
     * focus goes in onEditorAction.
     */
    private View mPhone1V,mTel1V,mPhone2V,mTel2V,mFaxV,mWeiXinV,mQQV,mWebV;

    /**
     * True while the company field has focus; the keyboard listener and the company text watcher
     * only move the dropdown or scroll when it is set.
     */
    boolean isCompanyFocuse = false;

    /**
     * Delete row, hidden while the keyboard is shown and shown again when it closes.
     */
    private LinearLayout mDeleteLayout;

    private CommonTopView mTopView;


    //--------------------------------------------------- CardPhotoView--------------------------------
    private int mCardPhotoViewHeight = 0;
    /**
     * Header size in effect: SMALLER after setCardPhotoHeight(true), BIGGER after
     * setCardPhotoHeight(false), and 0 before either, so the first call in either direction always
     * applies.
     */
    private int mCurrentState = 0;
    /**
     * True when the intent extra "micreate" is set; such a card is written with localDB.safePutOne
     * on save, opened in the detail screen, and shown without the delete button.
     */
    public boolean mIsMICreate = false;


    private CardPhotoView mCardPhotoView;

    private TextView editCardSplitLine,mAddPhoneTV,mAddMoreTV;

    ScrollView scrollView;

    /**
     * Parallel lists: entry i of editTexts pairs with entry i of editTextBts, so the add order in
     * initViews must match for each field to get its own clear button.
     */
    private List<EditText> editTexts = new ArrayList<EditText>();
    private List<ImageView> editTextBts = new ArrayList<ImageView>();

    private BottomDialog mBottomBottomDialog;

    /**
     * Set by saveData; onClick sends extra refresh broadcasts when either flag is true.
     */
    private boolean coNameChange;//记录公司是否改变
    private boolean addressChange;//记录地址是否改变


    /**
     * Last keyboard state from message 1: SMALLER when the keyboard is shown, BIGGER when hidden.
     */
    private int mKeywordState;

    /**
     * Phone numbers as first displayed, including any formatting the watcher applied while
     * isFirstFormat was true; saveData treats a field still equal to these as unedited.
     */
    private ModCard mOldCard = new ModCard();
    /**
     * True only while showData fills the form, so the phone watcher records its formatted output
     * into mOldCard during that first fill.
     */
    private boolean isFirstFormat = true;

    /**
     * Bottom bar: the left button deletes the card and the right button saves it.
     */
    private TextView mBottomLeft,mBottomRight;

    private TextView mPlaceTV;

    /**
     * Suggestion adapter for companyET, refreshed later by CompanyListTask.
     */
    private CardEditCompanyAdapter companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews looks up its views in the layout set here.
        setContentView(R.layout.activity_card_edit_new);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {

        // One picker shared by both add buttons; the chosen label string comes back to
        // bottomClick.
        mBottomBottomDialog = new BottomDialog(this);
        mBottomBottomDialog.setOnItemListener(new BottomDialog.OnItemClickListener() {
            @Override
            public void onClick(String content) {

                bottomClick(content);

            }
        });

        //top
        mTopView = (CommonTopView) findViewById(R.id.edit_card_top_view);
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.edit_card_title);


        scrollView = (ScrollView) findViewById(R.id.scroll_edit);

        mDeleteLayout = (LinearLayout) findViewById(R.id.card_edit_delete_btn);

        nameET = (EditText) findViewById(R.id.edit_card_contact_edit_name_et);
        jobET = (EditText) findViewById(R.id.edit_card_contact_edit_job_et);
        companyET = (CompanyAutoCompleteView) findViewById(R.id.edit_card_contact_edit_company_et);

        addressET = (EditText) findViewById(R.id.edit_card_contact_edit_address_et);
        emailET = (EditText) findViewById(R.id.edit_card_contact_edit_email_et);

        mAddPhoneTV = (TextView) findViewById(R.id.edit_add_text);
        mAddMoreTV = (TextView) findViewById(R.id.edit_add_more_text);

        mBottomRight = (TextView) findViewById(R.id.common_right_bottom_layout);
        mBottomLeft = (TextView) findViewById(R.id.common_left_bottom_layout);
        mBottomLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);

        mAddPhoneTV.setOnClickListener(this);
        mAddMoreTV.setOnClickListener(this);


        // initFlodView must run before the lists are filled, because it assigns the row fields and
        // buttons added here; earlier, the entries would be null.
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

        mPlaceTV = (TextView) findViewById(R.id.edit_card_contact_edit_place_et);


        nameBtn = (ImageView) findViewById(R.id.edit_card_contact_edit_name_btn);
        jobBtn = (ImageView) findViewById(R.id.edit_card_contact_edit_job_btn);
        companyBtn = (ImageView) findViewById(R.id.edit_card_contact_edit_company_btn);

        addressBtn = (ImageView) findViewById(R.id.edit_card_contact_edit_address_btn);
        emailBtn = (ImageView) findViewById(R.id.edit_card_contact_edit_email_btn);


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


        mCardPhotoView = (CardPhotoView) findViewById(R.id.edit_card_header_cardphotoview);

        // Listener wiring is deferred to message 0 on the main looper instead of being done
        // inline.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Maps a picker label back to a row by comparing it with the same localized strings the picker
     * was built from, then reveals that row, focuses it and updates the matching add button. For
     * mobile and telephone the second row is used only when the first is already shown; for
     * example a card with mobile1 empty and mobile2 set has status 0 false, so picking mobile
     * reveals the first row. Relies on showData having set all status keys.
     */
    private void bottomClick(String content) {

        if (content.equals(getResources().getString(R.string.mobile))) {
            if (mShowStatus.get(0)){
                //第二排
                mShowStatus.put(1,true);
                mPhone2V.setVisibility(View.VISIBLE);
                showFocus(mobile2ET);

            }else{
                //第一排
                mShowStatus.put(0,true);
                mPhone1V.setVisibility(View.VISIBLE);
                showFocus(mobile1ET);
            }
            refreshAddPhone();
        }
        if (content.equals(getResources().getString(R.string.telephone))) {
            if (mShowStatus.get(2)){
                //第二排
                mShowStatus.put(3,true);
                mTel2V.setVisibility(View.VISIBLE);
                showFocus(telephone2ET);
            }else{
                //第一排
                mShowStatus.put(2,true);
                mTel1V.setVisibility(View.VISIBLE);
                showFocus(telephone1ET);
            }
            refreshAddPhone();
        }
        if (content.equals(getResources().getString(R.string.fax))) {
            mShowStatus.put(4,true);
            mFaxV.setVisibility(View.VISIBLE);
            showFocus(faxET);
            refreshAddPhone();
        }
        if (content.equals(getResources().getString(R.string.weixin))) {
            mShowStatus.put(5,true);
            mWeiXinV.setVisibility(View.VISIBLE);
            showFocus(weixinET);
            refreshAddMore();
        }
        if (content.equals(getResources().getString(R.string.qq))) {
            mShowStatus.put(6,true);
            mQQV.setVisibility(View.VISIBLE);
            showFocus(qqET);
            refreshAddMore();
        }
        if (content.equals(getResources().getString(R.string.website))) {
            mShowStatus.put(7,true);
            mWebV.setVisibility(View.VISIBLE);
            showFocus(websiteET);
            refreshAddMore();
        }
    }

    /**
     * The focus request is posted with a 100 ms delay, so it runs after the current click and
     * visibility change have been handled.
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
     * Each included row reuses the same child ids, so views are searched inside each row
     * container. Mobile, telephone and fax rows use card_edit_phone_content_et, the id the text
     * watcher checks before applying phone formatting; weixin, qq and website rows use
     * card_edit_content_et and are never formatted.
     */
    private void initFlodView() {

        mPhone1V = findViewById(R.id.card_edit_phone1);
        TextView title1Phone1V = (TextView) mPhone1V.findViewById(R.id.card_edit_title_tv);
        mobile1ET = (EditText) mPhone1V.findViewById(R.id.card_edit_phone_content_et);
        mobile1Btn = (ImageView) mPhone1V.findViewById(R.id.card_edit_clear_btn);


        mPhone2V = findViewById(R.id.card_edit_phone2);
        TextView title1Phone2V = (TextView) mPhone2V.findViewById(R.id.card_edit_title_tv);
        mobile2ET = (EditText) mPhone2V.findViewById(R.id.card_edit_phone_content_et);
        mobile2Btn = (ImageView) mPhone2V.findViewById(R.id.card_edit_clear_btn);

        mTel1V = findViewById(R.id.card_edit_tel1);
        TextView title1Tel1V = (TextView) mTel1V.findViewById(R.id.card_edit_title_tv);
        telephone1ET = (EditText) mTel1V.findViewById(R.id.card_edit_phone_content_et);
        telephone1Btn = (ImageView) mTel1V.findViewById(R.id.card_edit_clear_btn);


        mTel2V = findViewById(R.id.card_edit_tel2);
        TextView title1Tel2V = (TextView) mTel2V.findViewById(R.id.card_edit_title_tv);
        telephone2ET = (EditText) mTel2V.findViewById(R.id.card_edit_phone_content_et);
        telephone2Btn = (ImageView) mTel2V.findViewById(R.id.card_edit_clear_btn);

        mFaxV = findViewById(R.id.card_edit_fax);
        TextView title1FaxV = (TextView) mFaxV.findViewById(R.id.card_edit_title_tv);
        faxET = (EditText) mFaxV.findViewById(R.id.card_edit_phone_content_et);
        faxBtn = (ImageView) mFaxV.findViewById(R.id.card_edit_clear_btn);

        mWeiXinV = findViewById(R.id.card_edit_weixin);
        TextView title1WeiXinV = (TextView) mWeiXinV.findViewById(R.id.card_edit_title_tv);
        weixinET = (EditText) mWeiXinV.findViewById(R.id.card_edit_content_et);
        weixinBtn = (ImageView) mWeiXinV.findViewById(R.id.card_edit_clear_btn);

        mQQV = findViewById(R.id.card_edit_qq);
        TextView title1QQV = (TextView) mQQV.findViewById(R.id.card_edit_title_tv);
        qqET = (EditText) mQQV.findViewById(R.id.card_edit_content_et);
        qqBtn = (ImageView) mQQV.findViewById(R.id.card_edit_clear_btn);

        mWebV = findViewById(R.id.card_edit_web);
        TextView title1WebV = (TextView) mWebV.findViewById(R.id.card_edit_title_tv);
        websiteET = (EditText) mWebV.findViewById(R.id.card_edit_content_et);
        websiteBtn = (ImageView) mWebV.findViewById(R.id.card_edit_clear_btn);

        title1Phone1V.setText(getString(R.string.mobile));
        title1Phone2V.setText(getString(R.string.mobile));
        title1Tel1V.setText(getString(R.string.telephone));
        title1Tel2V.setText(getString(R.string.telephone));
        title1FaxV.setText(getString(R.string.fax));
        title1WeiXinV.setText(getString(R.string.weixin));
        title1QQV.setText(getString(R.string.qq));
        title1WebV.setText(getString(R.string.website));



        mobile2ET.setHint(getString(R.string.edit_card_input_mobile));
        mobile1ET.setHint(getString(R.string.edit_card_input_mobile));
        telephone1ET.setHint(getString(R.string.edit_card_input_tel));
        telephone2ET.setHint(getString(R.string.edit_card_input_tel));
        faxET.setHint(getString(R.string.edit_card_input_fax));
        weixinET.setHint(getString(R.string.edit_card_input_weixin));
        qqET.setHint(getString(R.string.edit_card_input_qq));
        websiteET.setHint(getString(R.string.edit_card_input_website));
        // weixin and qq input is capped at 50 characters, and qq also gets a phone keypad.
        weixinET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        qqET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        qqET.setInputType(InputType.TYPE_CLASS_PHONE);

    }

    @Override
    public void initData() {

        // Card loading and display happen in message 2.
        mHandler.sendEmptyMessage(2);


        //card
        mCardPhotoView.setCallback(new CardPhotoView.CardPhotoViewCallBack() {

            @Override
            public void editcardchange(int position) {

                if (null != mCardPhotoView.mCardEditPagerAdapter) {
                    int count = mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final ScrollViewEx scrollviewex = (ScrollViewEx) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.cardphotoview_scrollviewex);
                        if (scrollviewex != null) {
                            List<String> detailPhoto = CardDetailUtility.getCardDetailPhoto(ActivityCardEdit.this, card, false);
                            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) scrollviewex.getLayoutParams();
                            final int height = AppUtil.dip2px(ActivityCardEdit.this, 119);
                            p.height = height;
                            scrollviewex.setLayoutParams(p);
                            if (TextUtils.isEmpty(detailPhoto.get(position))) {
                                final int move_y = AppUtil.dip2px(ActivityCardEdit.this, 29.5f);
                                scrollviewex.post(new Runnable() {
                                    public void run() {
                                        scrollviewex.scrollTo(0, move_y);
                                    }
                                });
                            } else {
                                scrollviewex.post(new Runnable() {
                                    public void run() {
                                        scrollviewex.fullScroll(View.FOCUS_DOWN);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Message 0 wires listeners, message 1 carries a keyboard state in arg1, message 2 loads the
     * card; other values are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case 0:

                    // Cross-tagging lets the watcher find a field's clear button and the click
                    // handler find a clear button's field.
                    for (int i = 0; i < editTexts.size(); i++) {
                        EditText editTextK = editTexts.get(i);
                        ImageView editTextL = editTextBts.get(i);

                        editTextK.setTag(editTextL);
                        editTextL.setTag(editTextK);

                        editTextK.setOnFocusChangeListener(ActivityCardEdit.this);

                        editTextK.addTextChangedListener(new EditTextWatcher(editTextK));
                        editTextL.setOnClickListener(ActivityCardEdit.this);
                    }

                    // Keyboard shown maps to SMALLER and hidden to BIGGER; the state is posted as
                    // message 1 instead of being applied inside the callback.
                    SoftKeyboardUtil.observeSoftKeyboard(ActivityCardEdit.this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

                        @Override
                        public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {

                            int keywordState = visible ? ActivityCardEdit.this.SMALLER : ActivityCardEdit.this.BIGGER;
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = keywordState;
                            sendMessage(msg);
                        }
                    });

                    scrollView.setOnTouchListener(ActivityCardEdit.this);

                    companyET.setOnClickListener(ActivityCardEdit.this);


                    // Dropdown height is the visible frame height minus 227 dp; for example a 1200
                    // px frame at density 3 gives 1200 − 681 = 519 px. With an empty company field
                    // the form scrolls to 76 dp so the field stays above the list.
                    addOnSoftKeyBoardVisibleListener(ActivityCardEdit.this, new IKeyBoardVisibleListener() {
                        @Override
                        public void onSoftKeyBoardVisible(boolean visible, int keyBoardHeight) {
                            if (visible) {
                                mDeleteLayout.setVisibility(View.GONE);
                                height = keyBoardHeight - AppUtil.dip2px(ActivityCardEdit.this, 227);
                                if (isCompanyFocuse) {
                                    companyET.setDropDownHeightll(height);
                                    if (companyET.getText().toString().length() == 0) {
                                        scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityCardEdit.this, 76));
                                    }
                                    companyET.performFiltering(companyET.getText(), 0);
                                    companyET.showDropDown();
                                }

                            } else {
                                // When the keyboard closes while the company popup is open, 0 is
                                // passed to setDropDownHeightll and the list is filtered and shown
                                // again.
                                mDeleteLayout.setVisibility(View.VISIBLE);
                                if (isCompanyFocuse){
                                    if (companyET.isPopupShowing()){
                                        companyET.setDropDownHeightll(0);
                                        companyET.performFiltering(companyET.getText(), 0);
                                        companyET.showDropDown();
                                    }

                                }
                            }
                        }
                    });

                    break;
                case 1:
                    // SMALLER shrinks the photo header to make room for the keyboard and BIGGER
                    // restores it; both branches need the pager adapter to exist.
                    mKeywordState = msg.arg1;
                    if (mKeywordState == SMALLER) {                                                             //小于缩小阀值的时候
                        if (null != mCardPhotoView.mCardEditPagerAdapter) {
                            setCardPhotoHeight(true);
                        }

                    } else if (mKeywordState == BIGGER && mCardPhotoView.mCardEditPagerAdapter != null) {//大于放大阀值的时候
                        setCardPhotoHeight(false);

                    }

                    break;
                case 2:

                    // Intent extras CARD, "cardrelation" and "micreate" supply the card, its
                    // relation and the creation flag.
                    card = (ModCard) getIntent().getSerializableExtra(CARD);
                    modCardRelation = (ModCardRelation) getIntent().getSerializableExtra("cardrelation");


                    mIsMICreate = getIntent().getBooleanExtra("micreate", false);

                    if (null == card) {
                        card = new ModCard();                                                                           //二次安全保证,避免名片为空引起的异常,防止不可测的问题弹到首页
                    } else {

                        // For an existing card with no back photo path, the path is taken from the
                        // XmlHolder cache keyed by card id.
                        if (!mIsMICreate) {
                            if (TextUtils.isEmpty(card.picb)) {
                                card.picb = XmlHolder.getOther().CardPhotoBackDetail.getString(card.cid);

                            }
                        }
                    }
                    // The delete button appears only for cards that are not being created in this
                    // flow.
                    if (!mIsMICreate) {
                        mBottomLeft.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLeft.setVisibility(View.GONE);
                    }


                    showData();                                                                                         //显示数据


                    checkPhotoBackStatus();//刷新图片
                    CardDetailUtility.cleanOldCardBigPhoto(mcApp, card);
                    mCardPhotoView.showCardBottomImage(true);

                    //加载公司姓名
                    companyET.setThreshold(0);//设置触发字符数
                    companyET.setDropDownBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));//列表选项背景（虽然设置为透明，目的是取消自带边框）

                    // The adapter is created with the card's company name; companies from the
                    // database arrive asynchronously through CompanyListTask.
                    companyAdapter = new CardEditCompanyAdapter(mcApp, R.layout.company_association_listitem, card.coname);
                    companyET.setAdapter(companyAdapter);
                    CompanyListTask companyListTask = new CompanyListTask(mcApp, companyAdapter);
                    companyListTask.execute();
                    // The dropdown is shifted 100 dp to the left, and editor actions from
                    // companyET go to onEditorAction.
                    companyET.setDropDownHorizontalOffset(AppUtil.dip2px(ActivityCardEdit.this, -100));
                    companyET.setOnEditorActionListener(ActivityCardEdit.this);

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Dropdown height computed by the visibility listener; it stays 0 until the keyboard has been
     * shown once, and the company click and focus handlers skip opening the list while it is 0.
     */
    int height = 0;
    /**
     * Last reported keyboard state, so the layout listener only reports changes.
     */
    boolean isVisiableForLast = false;

    /**
     * Detects the keyboard from layout: it counts as shown when the visible window frame is under
     * 80% of the decor view height. For example a 2000 px decor with a 1500 px frame gives 0.75,
     * so shown, and a 1700 px frame gives 0.85, so hidden. The listener is called only when this
     * state flips and receives the visible frame height.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final IKeyBoardVisibleListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                /** 可视区域高度 */
                int visibleHeight = rect.bottom - rect.top;
                boolean visible = (double) visibleHeight / decorView.getHeight() < 0.8;

                if (visible != isVisiableForLast) {
                    isVisiableForLast = visible;
                    listener.onSoftKeyBoardVisible(isVisiableForLast, visibleHeight);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers runnable for update events about this card while the activity is started;
        // onStop unregisters before the base stop.
        mcApp.httpUtil.registerUpdateEventForOne(card, runnable);
    }

    @Override
    protected void onStop() {
        mcApp.httpUtil.unRegisterUpdateEventForOne();
        super.onStop();
    }

    /**
     * Called on update events for the card and switches to the UI thread. It acts only while a
     * back photo is awaited: it reloads the card from the database, using an empty card if none is
     * found, and once picbstatus is 2 it shows that card in the header and stops waiting.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mIsRefreshBack) {
                        oldcard = mcApp.localDB.uiFindCardById(card.cid);
                        if (oldcard == null) {
                            oldcard = new ModCard();
                        }
                        if (oldcard.picbstatus == 2) {
                            mCardPhotoView.setCard(oldcard, "editcard", false);
                            mIsRefreshBack = false;
                        }
                    }
                }
            });
        }
    };

    /**
     * Starts waiting for a back photo when the card has no back path, or one under the SD card
     * path, and the detail photo list has a non-empty second entry.
     */
    private void checkPhotoBackStatus() {
        if (TextUtils.isEmpty(card.picb) || card.picb.contains(AppSettingStore.SDCARD_PATH)) {
            List<String> detailPhoto = CardDetailUtility.getCardDetailPhoto(this, card, false);
            if (detailPhoto.size() > 1 && !TextUtils.isEmpty(detailPhoto.get(1))) {
                mIsRefreshBack = true;
            }
        }
    }

    private ModCard newCard = new ModCard();


    private Map<Integer,Boolean> mShowStatus = new HashMap<>();


    /**
     * Fills the form and mShowStatus from card, showing each optional row only when the card has a
     * value for it. Status keys are 0 mobile1, 1 mobile2, 2 tel1, 3 tel2, 4 fax, 5 weixin, 6 qq
     * and 7 website; all eight are set here, and the add buttons and bottomClick read them.
     */
    private void showData() {
        // newCard is the baseline for change(); its phone and extra fields are reset below from
        // the text after setText, so formatting applied by the watcher does not count as an edit.
        newCard = (ModCard) card.clone();
        mOldCard.mobile1 = card.mobile1;
        mOldCard.mobile2 = card.mobile2;
        mOldCard.tel1 = card.tel1;
        mOldCard.tel2 = card.tel2;
        mOldCard.fax = card.fax;
        mCardPhotoView.setCard(card, "editcard", false);
        nameET.setText(card.name);
        nameET.setSelection(card.name.length());
        jobET.setText(card.duty);
        companyET.setText(card.coname);
        addressET.setText(card.coaddr);
        emailET.setText(card.email1);
        mPlaceTV.setText(mItem.getString("areaname"));

        if (!TextUtils.isEmpty(card.mobile1)){
            mPhone1V.setVisibility(View.VISIBLE);
            mobile1ET.setText(card.mobile1);
            mShowStatus.put(0,true);
        }else{
            mShowStatus.put(0,false);
        }
        newCard.mobile1 = mobile1ET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.mobile2)){
            mPhone2V.setVisibility(View.VISIBLE);
            mobile2ET.setText(card.mobile2);
            mShowStatus.put(1,true);
        }else{
            mShowStatus.put(1,false);
        }
        newCard.mobile2 = mobile2ET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.tel1)){
            mTel1V.setVisibility(View.VISIBLE);
            telephone1ET.setText(card.tel1);
            mShowStatus.put(2,true);
        }else{
            mShowStatus.put(2,false);
        }
        newCard.tel1 = telephone1ET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.tel2)){
            mTel2V.setVisibility(View.VISIBLE);
            telephone2ET.setText(card.tel2);
            mShowStatus.put(3,true);
        }else{
            mShowStatus.put(3,false);
        }
        newCard.tel2 = telephone2ET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.fax)){
            mFaxV.setVisibility(View.VISIBLE);
            faxET.setText(card.fax);
            mShowStatus.put(4,true);
        }else{
            mShowStatus.put(4,false);
        }
        newCard.fax = faxET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.weixin)){
            mWeiXinV.setVisibility(View.VISIBLE);
            weixinET.setText(card.weixin);
            mShowStatus.put(5,true);
        }else{
            mShowStatus.put(5,false);
        }
        newCard.weixin = weixinET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.qq)){
            mQQV.setVisibility(View.VISIBLE);
            qqET.setText(card.qq);
            mShowStatus.put(6,true);
        }else{
            mShowStatus.put(6,false);
        }
        newCard.qq = qqET.getText().toString().trim();
        if (!TextUtils.isEmpty(card.cowebs)){
            mWebV.setVisibility(View.VISIBLE);
            websiteET.setText(card.cowebs);
            mShowStatus.put(7,true);
        }else{
            mShowStatus.put(7,false);
        }
        newCard.cowebs = websiteET.getText().toString().trim();

        refreshAddPhone();
        refreshAddMore();
        // Ends the first-fill window; later phone formatting no longer updates mOldCard.
        isFirstFormat = false;

    }

    /**
     * The add-more button is hidden once the weixin, qq and website rows are all shown, and in
     * that case the website row's split line is hidden too.
     */
    private void refreshAddMore() {
        if (showMoreInfo()) {
            mAddMoreTV.setVisibility(View.VISIBLE);
        } else {
            editCardSplitLine = (TextView) mWebV.findViewById(R.id.edit_card_split_line);
            editCardSplitLine.setVisibility(View.GONE);
            mAddMoreTV.setVisibility(View.GONE);
        }

    }

    /**
     * The add-phone button stays visible while any of the five phone-type rows (keys 0 to 4) is
     * hidden.
     */
    private void refreshAddPhone() {
        if (showAddPhone()) {
            mAddPhoneTV.setVisibility(View.VISIBLE);
        } else {
            mAddPhoneTV.setVisibility(View.GONE);
        }

    }

    private boolean showAddPhone() {
        if (mShowStatus.get(0) && mShowStatus.get(1) && mShowStatus.get(2) && mShowStatus.get(3) && mShowStatus.get(4)) {
            return false;
        }
        return true;
    }

    private boolean showMoreInfo() {
        if (mShowStatus.get(5) && mShowStatus.get(6) && mShowStatus.get(7)) {
            return false;
        }
        return true;
    }


    /**
     * Reads and trims every field. Phone values still equal to their first-displayed form in
     * mOldCard are replaced by the stored database values, so only edited numbers are saved in
     * their new form. A name is required: with an empty name a long toast is shown and nothing is
     * written.
     */
    private void saveData() {

        String name = nameET.getText().toString().trim();
        String duty = jobET.getText().toString().trim();
        String coname = companyET.getText().toString().trim();

        String mobile1 = mobile1ET.getText().toString().trim();
        String mobile2 = mobile2ET.getText().toString().trim();
        String tel1 = telephone1ET.getText().toString().trim();
        String tel2 = telephone2ET.getText().toString().trim();
        String fax = faxET.getText().toString().trim();
        String coaddr = addressET.getText().toString().trim();
        String email = emailET.getText().toString().trim();

        String coweb1 = websiteET.getText().toString().trim();
        String weixin = weixinET.getText().toString().trim();
        String qq = qqET.getText().toString().trim();

        // Looked up by cid; when no stored card exists, the typed phone values are used as they
        // are.
        ModCard oldCard = mcApp.localDB.uiFindCardById(card.cid);
        if (oldCard != null) {
            if (mobile1.equals(mOldCard.mobile1)) {
                mobile1 = oldCard.mobile1;
            }

            if (mobile2.equals(mOldCard.mobile2)) {
                mobile2 = oldCard.mobile2;
            }

            if (tel1.equals(mOldCard.tel1)) {
                tel1 = oldCard.tel1;
            }

            if (tel2.equals(mOldCard.tel2)) {
                tel2 = oldCard.tel2;
            }

            if (fax.equals(mOldCard.fax)) {
                fax = oldCard.fax;
            }

        }

        if (!TextUtils.isEmpty(name)) {

            card.name = name;
            card.duty = duty;
            // A changed company name resets _cosortid. coNameChange and addressChange are computed
            // against the old values before those are overwritten, so this order matters.
            if (!card.coname.equals(coname)) {
                card._cosortid = 0;
            }

            coNameChange = !card.coname.equals(coname);
            card.coname = coname;
            addressChange = !card.coaddr.equals(coaddr);

            // Asterisks are removed from both mobiles after the stored values are restored, e.g.
            // "12**34" becomes "1234".
            if (mobile1.contains("*")) {
                mobile1 = mobile1.replace("*", "");
            }
            if (mobile2.contains("*")) {
                mobile2 = mobile2.replace("*", "");
            }

            card.mobile1 = mobile1;
            card.mobile2 = mobile2;
            card.tel1 = tel1;
            card.tel2 = tel2;
            card.fax = fax;
            card.coaddr = coaddr;
            card.email1 = email;
            card.cowebs = coweb1;
            card.weixin = weixin;
            card.qq = qq;

            // A card being created is written with safePutOne, the detail screen is opened, result
            // 1001 is set, and the card is exported to contacts when that setting is on.
            if (mIsMICreate) {
                mcApp.localDB.safePutOne(card);
                ActivityCardInfo.toOneCardDetailForResult(this, card.cid);
                setResult(1001);
                if (mcApp.uidata.getExportContacts()) {
                    ContactApi.saveAutoContactThread(card, mcApp);
                }

            } else {
                // For an existing card, audit values above 1 drop to 1, fields are carried over
                // from the stored copy, ignore is cleared, and then the card is updated.
                if (card.audit > 1) {
                    card.audit = 1;
                }
                ModCard storedCard = mcApp.localDB.uiFindCardById(card.cid);

                if (storedCard != null) {
                    card.fields = storedCard.fields;
                }

                card.ignore = 0;
                mcApp.localDB.uiUpdateCard(card);
            }

            showShortToast(R.string.saved);

            finish();
            return;
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.name_not_null_msg), Toast.LENGTH_LONG).show();
            return;
        }

    }

    /**
     * Dispatches by view id; ids not listed fall to the default branch, which handles clear
     * buttons through their tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left_bottom_layout:

                if (card != null) {
                    deleteCard(card);
                }

                break;

            // The broadcasts are sent after saveData whether or not it saved; coNameChange and
            // addressChange keep the values from the last save that passed the name check.
            case R.id.common_right_bottom_layout:
                saveData();
                sendLocalBroadcast(ActivityCardEdit.this, "card.edit.finish");
                if (coNameChange) {
                    sendLocalBroadcast(ActivityCardEdit.this, "company.structure.refresh");
                }

                if (addressChange) {
                    sendLocalBroadcast(ActivityCardEdit.this, "card.address.refresh");
                }

                sendLocalBroadcast(ActivityCardEdit.this, "fresh.relatedcard");

                break;

            // Offers only phone types that still have a hidden row: mobile while either mobile row
            // is hidden, telephone likewise, and fax while its row is hidden.
            case R.id.edit_add_text:
                Api.hideSoftInputFromWindow(this);
                List<String> data = new ArrayList<>();
                if (!mShowStatus.get(0) || !mShowStatus.get(1)) {
                    data.add(getResources().getString(R.string.mobile));
                }
                if (!mShowStatus.get(2) || !mShowStatus.get(3)) {
                    data.add(getResources().getString(R.string.telephone));
                }
                if (!mShowStatus.get(4)) {
                    data.add(getResources().getString(R.string.fax));
                }
                mBottomBottomDialog.showPopupWindow(data);
                break;
            // Offers each of weixin, qq and website whose row is still hidden.
            case R.id.edit_add_more_text:
                Api.hideSoftInputFromWindow(this);
                List<String> dataAll = new ArrayList<>();
                if (!mShowStatus.get(5)) {
                    dataAll.add(getResources().getString(R.string.weixin));
                }
                if (!mShowStatus.get(6)) {
                    dataAll.add(getResources().getString(R.string.qq));
                }
                if (!mShowStatus.get(7)) {
                    dataAll.add(getResources().getString(R.string.website));
                }

                mBottomBottomDialog.showPopupWindow(dataAll);
                break;

            // A tap opens the company suggestions only when the field is empty, the keyboard is up
            // and a dropdown height has been computed.
            case R.id.edit_card_contact_edit_company_et:
                if (companyET.getText().toString().length() == 0 && height != 0 && isVisiableForLast) {
                    companyET.setFocusable(true);

                    companyET.performFiltering(companyET.getText(), 0);
                    companyET.setDropDownHeightll(height);
                    companyET.showDropDown();
                    scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityCardEdit.this, 76));
                }
                break;
            default:

                // Clear buttons carry their EditText as tag; clearing the text makes the watcher
                // hide the button again.
                Object tag = v.getTag();
                if (tag instanceof EditText) {
                    ((EditText) tag).setText("");
                }

                break;

        }
    }

    /**
     * Asks for confirmation first. On confirm the card is deleted locally, its id is removed from
     * the stored add_cardList (written back through PreferencesManager), a toast and a broadcast
     * follow, and DELETE_CARD with "card_id" is returned before finishing. Cancel only dismisses
     * the dialog.
     */
    private void deleteCard(final ModCard modCard) {
        showDialog(Integer.valueOf(R.string.delete_contacts), CardUtil.getDeleteCardContent(modCard), Integer.valueOf(R.string.cancel), Integer.valueOf(R.string.delete), new
                CommonAlertDialog.OnDoubleButtonClickListener() {

                    @Override
                    public void onPositive(CommonAlertDialog dialog) {
                        mcApp.localDB.uiDeleteCard(modCard);
                        if (XmlHolder.getOther().add_cardList != null && XmlHolder.getOther().add_cardList.size() > 0) {
                            XmlHolder.getOther().add_cardList.remove(modCard.cid);
                            PreferencesManager.putEx(ActivityCardEdit.this.mcApp, XmlHolder.getOther());

                        }
                        showShortToast(getString(R.string.deleted) + card.name);


                        sendLocalBroadcast(ActivityCardEdit.this, "fresh.relatedcard");
                        Intent dataIntent = new Intent();
                        dataIntent.putExtra("card_id", card.cid);
                        setResult(DELETE_CARD, dataIntent);
                        finish();

                    }

                    @Override
                    public void onNegative(CommonAlertDialog dialog) {
                        dialog.dismiss();

                    }
                });
    }

    /**
     * Only companyET has effects here: gaining focus sets isCompanyFocuse and the dropdown height,
     * and an empty field with a known height opens the list and scrolls to 76 dp.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.edit_card_contact_edit_company_et) {
            if (hasFocus) {
                isCompanyFocuse = true;
                companyET.setDropDownHeightll(height);
                if (companyET.getText().toString().length() == 0 && height != 0) {
                    companyET.performFiltering(companyET.getText(), 0);
                    companyET.showDropDown();
                    scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityCardEdit.this, 76));
                }
            } else {
                isCompanyFocuse = false;
            }
        }
    }

    /**
     * Counts '+' characters in str, e.g. "8+6+" gives 2; the case flag has no effect on '+'. The
     * phone watcher uses the count to move the cursor back after removing them.
     */
    public int getNum(String str) {
        int result = 0;
        final String regEX = "\\+";
        Pattern p = Pattern.compile(regEX, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            result++;
        }
        return result;
    }

    /**
     * Dispatches on resultCode, not requestCode. 2001 and 2005 set a new front photo, 2002 a new
     * back photo, and 0 a back photo from the "picturePath" extra; each updates the header and
     * broadcasts the edit. source defaults to 1 when its extra is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            // The front photo path comes in "pic", and only a non-empty path changes the card.
            case 2001: {
                String path = data.getStringExtra("pic");
                Integer source = data.getIntExtra("source", 1);
                if (!TextUtils.isEmpty(path)) {
                    card.pic = path;
                    card.source = source;
                    card._frontStatus = 1;
                    // A card being created is not written here; it is written when saved.
                    if (!mIsMICreate) {
                        mcApp.localDB.safePutOne(card);
                    }
                    mCardPhotoView.setCard(card, "editcard", false);
                    sendLocalBroadcast(ActivityCardEdit.this, "card.edit.finish");
                }
            }
            break;
            case 2002:
                String path = data.getStringExtra("picb");
                Integer source = data.getIntExtra("source", 1);
                if (!TextUtils.isEmpty(path)) {
                    card.picb = path;
                    card.source = source;
                    card._backStatus = 1;
                    // A new back photo starts the wait handled by runnable.
                    mIsRefreshBack = true;
                    if (!mIsMICreate) {
                        mcApp.localDB.safePutOne(card);
                    }
                    mCardPhotoView.setCard(card, "editcard", false);
                    sendLocalBroadcast(ActivityCardEdit.this, "card.edit.finish");
                }
                break;
            case 2005: {
                String path2 = data.getStringExtra("pic");
                Integer source2 = data.getIntExtra("source", 1);
                if (!TextUtils.isEmpty(path2)) {
                    card.pic = path2;
                    card.source = source2;
                    card._frontStatus = 1;
                    // Unlike 2001, this path clears delpic and writes the card even during
                    // creation.
                    card.delpic = 0;
                    mcApp.localDB.safePutOne(card);
                    mCardPhotoView.setCard(card, "editcard", false);
                    sendLocalBroadcast(ActivityCardEdit.this, "card.edit.finish");
                }
            }
            break;

            case 0: {
                if (data != null) {
                    // Read from the extras bundle; nothing happens when data is absent.
                    String picturePath = data.getExtras().getString("picturePath");
                    if (!TextUtils.isEmpty(picturePath)) {
                        card.picb = picturePath;

                        card.delpicb = 0;
                        mIsRefreshBack = true;

                        mCardPhotoView.setCard(card, "editcard", false);
                        // Written with safePutOne_without_sync instead of safePutOne.
                        mcApp.localDB.safePutOne_without_sync(card);
                        sendLocalBroadcast(ActivityCardEdit.this, "card.edit.finish");
                    }
                }
                break;
            }
        }

    }

    /**
     * Leaving with unsaved edits asks first; otherwise the activity finishes at once.
     */
    @Override
    protected void goBackButtonClick() {
        if (change()) {
            showTipDialog(R.string.edit_center_back_tip, R.string.leave_text, R.string.continue_edit);
        } else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same unsaved-change check and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resizes the photo header. true shrinks it to 119 dp, shows mViewGroupEditCard and sets
     * SMALLER; false restores the height cached on the first call, hides that group, resets page
     * zoom to 1 and sets BIGGER. A repeat call in the same direction returns early.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setCardPhotoHeight(boolean isBigger) {

        // The first call caches the full header height; 0 means it has not been measured yet.
        if (mCardPhotoViewHeight == 0) {
            mCardPhotoViewHeight = mCardPhotoView.getHeight();
        }

        if (isBigger) {
            if (mCurrentState == SMALLER) {                                           //若已经是缩小状态，return 掉
                return;
            } else {
                mCardPhotoView.mIsEditCard = true;
                mCardPhotoView.mViewGroupEditCard.setVisibility(View.VISIBLE);
                List<String> detailPhoto = CardDetailUtility.getCardDetailPhoto(this, card, false);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardPhotoView.getLayoutParams();
                layoutParams.height = AppUtil.dip2px(ActivityCardEdit.this, 119);
                mCardPhotoView.setLayoutParams(layoutParams);
                if (null != mCardPhotoView.mCardEditPagerAdapter) {
                    int count = mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        final ScrollViewEx scrollviewex = (ScrollViewEx) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.cardphotoview_scrollviewex);
                        if (scrollviewex != null) {
                            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) scrollviewex.getLayoutParams();
                            final int height = AppUtil.dip2px(ActivityCardEdit.this, 119);
                            p.height = height;
                            scrollviewex.setLayoutParams(p);
                            // mIndex % 2 picks entry 0 or 1 of the photo list. An empty photo is
                            // scrolled to 29.5 dp and a present one to the bottom, posted so the
                            // scroll runs after the new height is applied.
                            if (TextUtils.isEmpty(detailPhoto.get(mCardPhotoView.mIndex % 2))) {
                                final int move_y = AppUtil.dip2px(ActivityCardEdit.this, 29.5f);
                                scrollviewex.post(new Runnable() {
                                    public void run() {
                                        scrollviewex.scrollTo(0, move_y);
                                    }
                                });
                            } else {
                                scrollviewex.post(new Runnable() {
                                    public void run() {
                                        scrollviewex.fullScroll(View.FOCUS_DOWN);
                                    }
                                });
                            }
                        }

                    }
                }


            }
            mCurrentState = SMALLER;
            // Reached only after a real shrink, since the already-small case returned above.
            mCardPhotoView.reFrushEditCardBottonNavigation(mCardPhotoView.mIndex);
        } else {
            if (mCurrentState == BIGGER) {                                                //若已经是放大状态，return 掉
                return;
            } else {

                mCardPhotoView.mIsEditCard = false;
                mCardPhotoView.mViewGroupEditCard.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCardPhotoView.getLayoutParams();

                // Restores the height cached before the first shrink.
                layoutParams.height = mCardPhotoViewHeight;

                mCardPhotoView.setLayoutParams(layoutParams);

                if (null != mCardPhotoView.mCardEditPagerAdapter) {
                    int count = mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        TouchImageView touchImageView = (TouchImageView) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.card_photo_image);
                        ScrollViewEx scrollViewEx = (ScrollViewEx) mCardPhotoView.mCardEditPagerAdapter.mViewGroup.getChildAt(i).findViewById(R.id.cardphotoview_scrollviewex);
                        if (touchImageView != null) {
                            // Pages return to zoom 1 when the header is restored.
                            touchImageView.setZoom(1f);
                        }
                        if (scrollViewEx != null) {
                            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) scrollViewEx.getLayoutParams();
                            p.height = mCardPhotoViewHeight;
                            scrollViewEx.setLayoutParams(p);
                        }


                    }
                }

                mCurrentState = BIGGER;
            }
        }
    }


    /**
     * While the company popup is shown, touches on the scroll view are consumed so the form does
     * not scroll under the list.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.scroll_edit) {
            if (companyET.isPopupShowing()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Next on the company field closes the list and moves focus to the first visible phone-type
     * row in the order mobile1, mobile2, tel1, tel2, fax, or to email when none is visible.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_NEXT && v.getId() == R.id.edit_card_contact_edit_company_et) {
            companyET.dismissDropDown();
            if (mPhone1V.getVisibility()==View.VISIBLE){
                mobile1ET.requestFocus();
            }else if (mPhone2V.getVisibility()==View.VISIBLE){
                mobile2ET.requestFocus();
            }else if (mTel1V.getVisibility()==View.VISIBLE){
                telephone1ET.requestFocus();
            }else if (mTel2V.getVisibility()==View.VISIBLE){
                telephone2ET.requestFocus();
            }else if (mFaxV.getVisibility()==View.VISIBLE){
                faxET.requestFocus();
            }else{
                emailET.requestFocus();
            }

            return true;
        }
        return false;
    }

    /**
     * Attached to every edited field in message 0. It shows or hides the field's clear button,
     * formats phone-type rows, and keeps the form scrolled for the company field.
     */
    class EditTextWatcher implements TextWatcher {
        EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;

        }

        /**
         * Whether the last change added characters; set in onTextChanged and read in
         * afterTextChanged.
         */
        boolean isAdd = true;
        boolean isAddJia = false;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count > 0) {
                isAdd = true;// true  添加
            } else {
                isAdd = false;// false 删除
            }

            // The clear button is shown only while the trimmed text is non-empty.
            ImageView bt = (ImageView) editText.getTag();
            String string = editText.getText().toString().trim();
            if (string.length() > 0) {
                bt.setVisibility(View.VISIBLE);
            } else {
                bt.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only rows using card_edit_phone_content_et (mobiles, telephones and fax) are
            // formatted.
            if (editText.getId() == R.id.card_edit_phone_content_et) {
                String text = editText.getText().toString();
                int length = text.length();
                int cursorPos = editText.getSelectionEnd();
                if (length > 0) {
                    String afterFirst = text.substring(1, length);
                    // A '+' is kept only as the first character; later ones are removed and the
                    // cursor moves back by their count. For example "+86+10" with the cursor at 6
                    // becomes "+8610" with the cursor at 5. The listener is detached around
                    // setText so this edit does not re-enter the watcher.
                    if (afterFirst.contains("+")) {
                        int plusCount = getNum(afterFirst);
                        String replace = afterFirst.replace("+", "");
                        editText.removeTextChangedListener(this);
                        editText.setText(text.substring(0, 1) + replace);
                        editText.setSelection(cursorPos - plusCount);
                        editText.addTextChangedListener(this);
                    } else {
                        if (isAdd) { // 输入
                            // Formatting starts once the text is longer than 8 characters: spaces
                            // and dashes are stripped, PhoneNumberFormat rebuilds the text, and
                            // the cursor is shifted by addMoveSize and then clamped to the new
                            // length.
                            if (length > 8) {
                                String phoneNumberFormat = PhoneNumberFormat.formatPhoneNumber(text.replace(" ", "").replace("-", ""));
                                if (!phoneNumberFormat.equals(text)) {
                                    editText.removeTextChangedListener(this);  //第1步:去掉对EditText的监听

                                    int addSize = PhoneNumberFormat.addMoveSize(text, phoneNumberFormat, cursorPos);

                                    int i = cursorPos + addSize;
                                    editText.setText(phoneNumberFormat);   //第2步:设置EditText的内容

                                    if (i > phoneNumberFormat.length()) {
                                        i = phoneNumberFormat.length();
                                    }
                                    editText.setSelection(i);                                //第3步:将光标定位到合适的位置
                                    editText.addTextChangedListener(this);                    //第4步:为EditText重新安装监听
                                }

                                // During the first fill the formatted value becomes the baseline
                                // saveData compares against.
                                if (isFirstFormat) {
                                    if (editText == mobile1ET) {
                                        mOldCard.mobile1 = phoneNumberFormat;
                                    }
                                    if (editText == mobile2ET) {
                                        mOldCard.mobile2 = phoneNumberFormat;
                                    }
                                    if (editText == telephone1ET) {
                                        mOldCard.tel1 = phoneNumberFormat;
                                    }
                                    if (editText == telephone2ET) {
                                        mOldCard.tel2 = phoneNumberFormat;
                                    }
                                    if (editText == faxET) {
                                        mOldCard.fax = phoneNumberFormat;
                                    }
                                }

                            }
                        } else {    // 删除
                            // On deletion at exactly 10 characters, all spaces and dashes are
                            // removed and the cursor moves back by getFormatStrNum's count,
                            // floored at 0.
                            if (length == 10) {
                                editText.removeTextChangedListener(this);  //第1步:去掉对EditText的监听
                                int formatStrNum = PhoneNumberFormat.getFormatStrNum(text, cursorPos);
                                String replace = text.replace(" ", "").replace("-", "");

                                int i = cursorPos - formatStrNum;
                                if (i < 0) {
                                    i = 0;
                                }

                                editText.setText(replace); //第2步:设置EditText的内容
                                editText.setSelection(i);  //第3步:将光标定位到合适的位置
                                editText.addTextChangedListener(this); //第4步:为EditText重新安装监听
                            }
                        }

                    }
                }

            }

            // Keeps the form scrolled to 76 dp while the company field has focus and its text
            // changes.
            if (editText.getId() == R.id.edit_card_contact_edit_company_et && isCompanyFocuse) {
                scrollView.smoothScrollTo(0, AppUtil.dip2px(ActivityCardEdit.this, 76));
            }
        }
    }


    /**
     * True when any trimmed field differs from newCard. It compares name, job, company, every
     * phone row, email, address, weixin, qq and website; photos are not compared.
     */
    private boolean change() {
        return !(newCard.name.equals(nameET.getText().toString().trim()) && newCard.duty.equals(jobET.getText()
                .toString().trim()) && newCard.coname
                .equals(companyET.getText()
                        .toString().trim()) && newCard.mobile1
                .equals(mobile1ET
                        .getText()
                        .toString().trim()) && newCard.mobile2.equals(mobile2ET
                .getText().toString().trim()) && newCard.tel1
                .equals(telephone1ET
                        .getText().toString().trim()) && newCard.tel2.equals(telephone2ET
                .getText()
                .toString().trim()) && newCard.fax
                .equals(faxET
                        .getText()
                        .toString().trim()) && newCard.email1
                .equals(emailET.getText()
                        .toString()
                        .trim()) && newCard.coaddr
                .equals(addressET.getText()
                        .toString().trim()) && newCard.weixin.equals(weixinET.getText()
                .toString().trim()) && newCard.qq
                .equals(qqET
                        .getText()
                        .toString().trim()) && newCard.cowebs
                .equals(websiteET
                        .getText()
                        .toString().trim()));
    }

    /**
     * onNegative finishes the activity; onPositive does nothing, which leaves the user editing.
     */
    public void showTipDialog(int title, int confirm, int cancel) {
        showDialog(null, Integer.valueOf(title), Integer.valueOf(confirm), Integer.valueOf(cancel), new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onNegative(CommonAlertDialog dialog) {
                finish();
            }

            @Override
            public void onPositive(CommonAlertDialog dialog) {

            }
        });
    }


    /**
     * A static class holding weak references, so a running task does not keep the application or
     * adapter reachable. doInBackground loads all card companies and the recently used ones, and
     * onTaskFinished hands both lists to the adapter if it still exists. The result value is
     * always null.
     */
    private static class CompanyListTask extends SilentTask {

        private final WeakReference<MCApplication> mcApp;
        private final WeakReference<CardEditCompanyAdapter> companyAdapter;
        private List<ModCompany> mObject;
        private List<String> mRecentCompany;

        private CompanyListTask(MCApplication mcApp, CardEditCompanyAdapter adapter) {
            this.mcApp = new WeakReference<MCApplication>(mcApp);
            this.companyAdapter = new WeakReference<CardEditCompanyAdapter>(adapter);

        }

        @Override
        protected DataItemResult doInBackground(String... strings) {

            MCApplication mt = mcApp.get();
            if (mt != null) {
                mObject = mt.localDB.getCardCompany();

                //根据新近联系的名片排序
                mRecentCompany = mt.localDB.getRecentCardCompany();

            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {

            CardEditCompanyAdapter adapterListObjects = companyAdapter.get();
            if (adapterListObjects != null) {
                adapterListObjects.refreshData(mObject, mRecentCompany);
            }

        }


    }

}
