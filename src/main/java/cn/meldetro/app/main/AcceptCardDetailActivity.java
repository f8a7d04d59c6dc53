/*
 * Shows a received business card that is waiting to be accepted, and lets the user reject it or
 * accept it in exchange for their own card. gotoAcceptCardDetailActivity packs the card, sender
 * userid and groupid into the intent. initData reads them back and fills views that initViews
 * binds, so initViews must run first. Phone, landline and email values are masked behind a
 * placeholder, and a per-company contact count is read from a daily-refreshed local table and
 * posted through a main-looper Handler. The company address is geocoded on a worker thread and
 * then shown on an embedded map, and every successful reject, accept or expired-card cleanup
 * returns result code 1234 to the caller.
 */
package cn.meldetro.app.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.ActivityCardDetailViewPage;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.cache2.ThreadOrMain;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModCardRelation;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.models.RtModCard;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.module.widget.CommonTopView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the map listeners so the SDK can call onMapLoaded when the map first loads.
 * setMapWithoutSave also calls onMapLoaded by hand after geocoding, so it must cope with being
 * called more than once.
 */
public class AcceptCardDetailActivity extends MCBaseActivity implements AMap.OnMapLoadedListener, AMap.OnMapClickListener {

    //页面布局
    private CommonTopView commonTopView;
    /**
     * Header and contact-row views, all bound by the init*View methods. Each group has a container
     * whose visibility follows whether the matching card field is empty.
     */
    private ImageView acceptCardsImage;
    private LinearLayout cardDetailNameLL, cardDetailDutyLL, cardDetailCompanyLL;
    private TextView cardDetailNameTV, cardDetailPositionTV, cardDetailCompanynameTV;
    private LinearLayout cardBottomLL;
    private RelativeLayout cardDetailBottom1LL, cardDetailBottom2LL;
    private TextView cardDetailBottom1, cardDetailBottom2;
    /**
     * Per-group containers, plus separator lines (the *Line fields). The separator under the last
     * visible group in each section is hidden by hidePersonLastViewShow or
     * hideCompanyLastViewShow.
     */
    private LinearLayout cardDetailPersonalLL, cardDetailMobile, cardDetailMobile2LL, cardDetailTelephone2LL, cardDetailTelephoneLL, cardDetailFaxLL;
    private RelativeLayout cardDetailMobile1LL, cardDetailTelephone1LL;
    private View cardDetailMobileLine, cardDetailTelLine, cardDetailFaxLine;
    private LinearLayout cardDetailCompanyInfoLL, cardDetailEmailLL, cardDetailAddressLL, cardDetailWeixinLL, cardDetailQQLL, cardDetailWebLL;
    private View cardDetailEmailLine, cardDetailAddressLine, cardDetailWeixinLine, cardDetailQQLine, cardDetailWebLine;
    private TextView cardDetailMobile1Number, cardDetailMobile2Number, cardDetailEmailBtn, cardDetailFaxBtn, cardDetailAddressBtn, cardDetailWeixinBtn, cardDetailQQBtn, cardDetailWebBtn;
    private ImageView cardDetailMobile1SmsBtn, cardDetailMobile2SmsBtn;
    private TextView cardDetailTelephone1Btn, cardDetailTelephone2Btn;
    //地图
    private TextureMapView mMapView = null;
    /**
     * Set in initCompanyInfoView from mMapView. onMapLoaded still checks it for null before
     * drawing.
     */
    private AMap aMap;
    //数据
    private ModCard card = new ModCard();
    /**
     * Sent as the argument to acceptFriendCard, and used as the key for deleteFriendCardByCid when
     * the card has expired.
     */
    private String userid = "";//接受名片的userid
    /**
     * Copy of every local relation, keyed by card id, taken once in initData. The reject and
     * accept callbacks look up card.cid here and change that entry before writing it back to the
     * local DB.
     */
    private HashMap<String, ModCardRelation> cardRelation = new HashMap<String, ModCardRelation>();
    /**
     * Read with a default of 0 when the extra is absent. It is sent as a decimal string to
     * deleteRelation.
     */
    private Integer groupid;
    private LinearLayout mCompanyStructure;
    private TextView mFindContactsNumber;//发现的人脉
    //请求
    private Handler CompanyStructureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    int contactsnum = 0;
                    try {
                        // A missing or non-numeric value leaves contactsnum at 0, and that falls
                        // through to hiding the row.
                        contactsnum = Integer.parseInt(bundle.getString("contacts"));
                    } catch (Throwable e) {
                    }
                    if (contactsnum > 0) {
                        // Counts above 10000 are shown in units of ten thousand. For example,
                        // 25000 gives 2.5 and "2.5万人". Exactly 10000 is not above the limit, so it
                        // shows as "10000人".
                        if (contactsnum > 10000) {
                            float num = 1.0f * contactsnum / 10000f;
                            // "#.0" keeps one decimal place: 12345 gives 1.2345, which formats as
                            // "1.2".
                            DecimalFormat df2 = new DecimalFormat("#.0");
                            String contactsvalue = df2.format(num);
                            mFindContactsNumber.setText(contactsvalue + "万人");
                        } else {
                            // Shows the original string rather than the parsed int, so any
                            // formatting in the stored value is kept.
                            mFindContactsNumber.setText(bundle.getString("contacts") + "人");
                        }
                        mCompanyStructure.setVisibility(View.VISIBLE);
                    } else {
                        mCompanyStructure.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    mCompanyStructure.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Uses startActivityForResult so the caller sees result code 1234 after a reject, accept or
     * expired-card cleanup. groupid is unboxed by putInt.
     */
    public static void gotoAcceptCardDetailActivity(MCBaseActivity activity, ModCard card, String userid, Integer groupid, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cards", card);
        bundle.putString("userid", userid);
        bundle.putInt("groupid", groupid);
        intent.putExtras(bundle);
        intent.setClass(activity, AcceptCardDetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_card_detail_main);
    }

    @Override
    public void initViews() {
        initTopView();
        initImage();
        initHeadView();
        initPersonView();
        initCompanyInfoView();
        setButtomBtn();
    }

    @Override
    public void initData() {
        // Replaces the placeholder card with the one from the launching intent.
        card = (ModCard) getIntent().getSerializableExtra("cards");
        userid = getIntent().getStringExtra("userid");
        groupid = getIntent().getIntExtra("groupid", 0);
        // Loads all local relations into cardRelation so the button callbacks can find the
        // relation for this card without another query.
        cardRelation.putAll(mcApp.localDB.getAllRelationCard());
        initHeadData();
        initPersonData();
        initCompanyInfoData();
    }

    public void initTopView() {
        commonTopView = (CommonTopView) findViewById(R.id.accept_card_topView);
        commonTopView.setTitle("名片详情");
        commonTopView.setGoBackVisible(true);
        commonTopView.setGoBackClick(true);
    }

    public void initImage() {
        acceptCardsImage = (ImageView) findViewById(R.id.accept_cards_image);
        acceptCardsImage.setImageResource(R.drawable.accept_default_image);
    }
    public void initHeadView() {
        //姓名
        cardDetailNameLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_name_ll);
        cardDetailNameTV = (TextView) findViewById(R.id.card_detail_head_name_tv);
        //职务
        cardDetailDutyLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_duty_ll);
        cardDetailPositionTV = (TextView) findViewById(R.id.card_detail_head_position_tv);
        //公司
        cardDetailCompanyLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_company);
        cardDetailCompanynameTV = (TextView) findViewById(R.id.card_detail_head_companyname_tv);
        //发现人脉
        mCompanyStructure = (LinearLayout) findViewById(R.id.company_structure_contacts_ll);
        mFindContactsNumber = (TextView) findViewById(R.id.company_contacts_information_text);
    }

    /**
     * Each of name, duty and company is shown only when non-empty. The company-structure lookup
     * starts last, after the company name is on screen.
     */
    public void initHeadData() {
        if (!TextUtils.isEmpty(card.name)) {
            cardDetailNameLL.setVisibility(View.VISIBLE);
            cardDetailNameTV.setText(card.name);
        } else {
            cardDetailNameLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.duty)) {
            cardDetailDutyLL.setVisibility(View.VISIBLE);
            cardDetailPositionTV.setText(card.duty);
        } else {
            cardDetailDutyLL.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(card.coname)) {
            cardDetailCompanyLL.setVisibility(View.VISIBLE);
            cardDetailCompanynameTV.setText(card.coname);
        } else {
            cardDetailCompanyLL.setVisibility(View.GONE);
        }
        checkCompanyStructure(card);
    }

    /**
     * Binds the personal contact rows. Both SMS buttons are hidden here for good, because no code
     * in this class shows them again.
     */
    public void initPersonView(){
        cardDetailPersonalLL = (LinearLayout) findViewById(R.id.card_detail_personal_ll);
        cardDetailMobile = (LinearLayout) findViewById(R.id.card_detail_contact_info_mobile);//手机
        cardDetailMobileLine = findViewById(R.id.card_detail_contact_info_mobile_view);
        //手机1
        cardDetailMobile1LL = (RelativeLayout) findViewById(R.id.card_detail_contact_info_mobile1_ll);
        cardDetailMobile1Number = (TextView) findViewById(R.id.card_detail_contact_info_mobile1_call_number);
        cardDetailMobile1SmsBtn = (ImageView) findViewById(R.id.card_detail_contact_info_mobile1_sms_btn);
        cardDetailMobile1SmsBtn.setVisibility(View.GONE);
        //手机2
        cardDetailMobile2LL = (LinearLayout) findViewById(R.id.card_detail_contact_info_mobile2_ll);
        cardDetailMobile2Number = (TextView) findViewById(R.id.card_detail_contact_info_mobile2_call_number);
        cardDetailMobile2SmsBtn = (ImageView) findViewById(R.id.card_detail_contact_info_mobile2_sms_btn);
        cardDetailMobile2SmsBtn.setVisibility(View.GONE);
        //座机
        cardDetailTelephoneLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_telephone);//座机
        cardDetailTelLine = findViewById(R.id.card_detail_contact_info_telephone_view);
        //座机1
        cardDetailTelephone1LL = (RelativeLayout) findViewById(R.id.card_detail_contact_info_telephone1_ll);
        cardDetailTelephone1Btn = (TextView) findViewById(R.id.card_detail_contact_info_telephone1_btn);
        //座机2
        cardDetailTelephone2LL = (LinearLayout) findViewById(R.id.card_detail_contact_info_telephone2_ll);
        cardDetailTelephone2Btn = (TextView) findViewById(R.id.card_detail_contact_info_telephone2_btn);
        //传真
        cardDetailFaxLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_fax_ll);
        cardDetailFaxLine = findViewById(R.id.card_detail_contact_info_fax_view);
        cardDetailFaxBtn = (TextView) findViewById(R.id.card_detail_contact_info_fax_btn);
    }

    /**
     * Numbers are never shown: each present mobile or landline row gets the after_look placeholder
     * in blue, while fax is shown in clear. lastView records the last group that appears, in the
     * order mobile, landline, fax. For example, with mobiles and landlines but no fax, lastView
     * ends as telephone, which hides the landline separator and keeps the mobile one.
     */
    public void initPersonData() {
        int lastView = 0;
        //手机
        if (!TextUtils.isEmpty(card.mobile1)) {
            cardDetailPersonalLL.setVisibility(View.VISIBLE);
            cardDetailMobile.setVisibility(View.VISIBLE);
            cardDetailMobile1LL.setVisibility(View.VISIBLE);
            cardDetailMobile1Number.setText(getString(R.string.after_look));
            cardDetailMobile1Number.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            if (!TextUtils.isEmpty(card.mobile2)) {
                cardDetailMobile2LL.setVisibility(View.VISIBLE);
                cardDetailMobile2Number.setText(getString(R.string.after_look));
                cardDetailMobile2Number.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            } else {
                cardDetailMobile2LL.setVisibility(View.GONE);
            }
            lastView = R.string.mobile;
        } else if (!TextUtils.isEmpty(card.mobile2)) {
            cardDetailPersonalLL.setVisibility(View.VISIBLE);
            cardDetailMobile.setVisibility(View.VISIBLE);
            cardDetailMobile2LL.setVisibility(View.GONE);
            cardDetailMobile1Number.setText(getString(R.string.after_look));
            cardDetailMobile1Number.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            lastView = R.string.mobile;
        } else {
            cardDetailMobile.setVisibility(View.GONE);
        }
        //座机
        if (!TextUtils.isEmpty(card.tel1)) {
            cardDetailPersonalLL.setVisibility(View.VISIBLE);
            cardDetailTelephoneLL.setVisibility(View.VISIBLE);
            cardDetailTelephone1LL.setVisibility(View.VISIBLE);
            cardDetailTelephone1Btn.setText(getString(R.string.after_look));
            cardDetailTelephone1Btn.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            if (!TextUtils.isEmpty(card.tel2)) {
                cardDetailTelephone2LL.setVisibility(View.VISIBLE);
                cardDetailTelephone2Btn.setText(getString(R.string.after_look));
                cardDetailTelephone2Btn.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            } else {
                cardDetailTelephone2LL.setVisibility(View.GONE);
            }
            lastView = R.string.telephone;
        } else if (!TextUtils.isEmpty(card.tel2)) {
            cardDetailPersonalLL.setVisibility(View.VISIBLE);
            cardDetailTelephoneLL.setVisibility(View.VISIBLE);
            cardDetailTelephone2LL.setVisibility(View.GONE);
            cardDetailTelephone1LL.setVisibility(View.VISIBLE);
            cardDetailTelephone1Btn.setText(getString(R.string.after_look));
            cardDetailTelephone1Btn.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            lastView = R.string.telephone;
        } else {
            cardDetailTelephoneLL.setVisibility(View.GONE);
        }
        //传真
        if (!TextUtils.isEmpty(card.fax)) {
            lastView = R.string.fax;
            cardDetailPersonalLL.setVisibility(View.VISIBLE);
            cardDetailFaxLL.setVisibility(View.VISIBLE);
            cardDetailFaxBtn.setText(card.fax);
        } else {
            cardDetailFaxLL.setVisibility(View.GONE);
        }
        hidePersonLastViewShow(lastView);
    }

    /**
     * Binds the company rows and prepares the map. onCreate gets null because no saved map state
     * is restored.
     */
    public void initCompanyInfoView() {
        cardDetailCompanyInfoLL = (LinearLayout) findViewById(R.id.card_detail_include_company_ll);
        //邮箱
        cardDetailEmailLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_email_ll);
        cardDetailEmailLine = findViewById(R.id.card_detail_contact_info_email_view);
        cardDetailEmailBtn = (TextView) findViewById(R.id.card_detail_contact_info_email_btn);
        //地址
        cardDetailAddressLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_address_ll);
        cardDetailAddressLine = findViewById(R.id.card_detail_contact_info_address_view);
        cardDetailAddressBtn = (TextView) findViewById(R.id.card_detail_contact_info_address_btn);
        //微信
        cardDetailWeixinLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_weixin_ll);
        cardDetailWeixinLine = findViewById(R.id.card_detail_contact_info_weixin_view);
        cardDetailWeixinBtn = (TextView) findViewById(R.id.card_detail_contact_info_weixin_btn);
        //QQ
        cardDetailQQLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_qq_ll);
        cardDetailQQLine = findViewById(R.id.card_detail_contact_info_qq_view);
        cardDetailQQBtn = (TextView) findViewById(R.id.card_detail_contact_info_qq_btn);
        //公司官网
        cardDetailWebLL = (LinearLayout) findViewById(R.id.card_detail_contact_info_web_ll);
        cardDetailWebLine = findViewById(R.id.card_detail_contact_info_web_view);
        cardDetailWebBtn = (TextView) findViewById(R.id.card_detail_contact_info_web_btn);
        //地图
        mMapView = (TextureMapView) findViewById(R.id.card_detail_contact_info_address_iv);
        mMapView.onCreate(null);
        aMap = mMapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Zoom 13 is also reapplied in onMapLoaded after the camera moves to the card's position.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Asks the third ancestor of the map not to intercept touches, so drags pan the
                // map instead of scrolling the page. This relies on the current nesting depth of
                // the layout.
                mMapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    /**
     * Email is masked; address, WeChat, QQ and website are shown as text. lastview tracks the last
     * present row, in the order email, address, weixin, qq, website, and its separator is hidden.
     * Only a non-empty address starts geocoding and the map.
     */
    public void initCompanyInfoData() {
        int lastview = 0;
        //邮箱
        if (!TextUtils.isEmpty(card.email1)) {
            cardDetailCompanyInfoLL.setVisibility(View.VISIBLE);
            cardDetailEmailLL.setVisibility(View.VISIBLE);
            cardDetailEmailBtn.setText(getString(R.string.after_look));
            cardDetailEmailBtn.setTextColor(getResources().getColor(R.color.blue_01a9f0));
            lastview = R.string.email;
        } else {
            cardDetailEmailLL.setVisibility(View.GONE);
        }
        //地址
        if (!TextUtils.isEmpty(card.coaddr)) {
            cardDetailCompanyInfoLL.setVisibility(View.VISIBLE);
            cardDetailAddressLL.setVisibility(View.VISIBLE);
            cardDetailAddressBtn.setText(card.coaddr);
            setMapWithoutSave(card);
            lastview = R.string.address;
        } else {
            cardDetailAddressLL.setVisibility(View.GONE);
        }
        //微信
        if (!TextUtils.isEmpty(card.weixin)) {
            cardDetailCompanyInfoLL.setVisibility(View.VISIBLE);
            cardDetailWeixinLL.setVisibility(View.VISIBLE);
            cardDetailWeixinBtn.setText(card.weixin);
            lastview = R.string.weixin;
        } else {
            cardDetailWeixinLL.setVisibility(View.GONE);
        }
        //QQ
        if (!TextUtils.isEmpty(card.qq)) {
            cardDetailCompanyInfoLL.setVisibility(View.VISIBLE);
            cardDetailQQLL.setVisibility(View.VISIBLE);
            cardDetailQQBtn.setText(card.qq);
            lastview = R.string.qq;
        } else {
            cardDetailQQLL.setVisibility(View.GONE);
        }
        //网址
        if (!TextUtils.isEmpty(card.cowebs)) {
            cardDetailCompanyInfoLL.setVisibility(View.VISIBLE);
            cardDetailWebLL.setVisibility(View.VISIBLE);
            cardDetailWebBtn.setText(card.cowebs);
            lastview = R.string.website;
        } else {
            cardDetailWebLL.setVisibility(View.GONE);
        }
        hideCompanyLastViewShow(lastview);
    }

    /**
     * The reused bottom buttons are relabelled: the first becomes reject ("拒绝") and the second
     * becomes accept ("接受名片").
     */
    public void setButtomBtn() {
        cardBottomLL = (LinearLayout) findViewById(R.id.accept_cards_bottom_btn);
        cardBottomLL.setVisibility(View.VISIBLE);
        cardDetailBottom1LL = (RelativeLayout) findViewById(R.id.card_detail_bottom_layout_export);
        cardDetailBottom1 = (TextView) findViewById(R.id.card_detail_bottom_export);
        cardDetailBottom1.setText("拒绝");
        cardDetailBottom2LL = (RelativeLayout) findViewById(R.id.card_detail_bottom_hand_card_ll);
        cardDetailBottom2 = (TextView) findViewById(R.id.card_detail_bottom_hand_card);
        cardDetailBottom2.setText("接受名片");

        cardDetailBottom1LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the network check fails, nothing is sent and no loading indicator is shown.
                if (!UsefulApi.checkNetworkState(AcceptCardDetailActivity.this)) {
                    return;
                }
                //删除关系
                AcceptCardDetailActivity.this.showLoadingProgress("");
                // The server callback is handled through runOnUiThread before any views or toasts
                // are touched.
                mcApp.httpUtil.deleteRelation("1", Integer.toString(groupid), new SameExecute.HttpBack<RtBase>() {
                    @Override
                    public void onHttpBack(final RtBase rt, int i, String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AcceptCardDetailActivity.this.closeLoadingProgress();
                                // A null response or a non-zero result keeps the activity open and
                                // only shows a failure toast.
                                if (null == rt || rt.result != 0) {
                                    AcceptCardDetailActivity.this.showShortToast("操作失败");
                                    return;
                                }
                                ArrayList<ModCardRelation> relation = new ArrayList<>();
                                // The relation for card.cid is looked up in the map loaded in
                                // initData; if none is present there is nothing local to hide.
                                ModCardRelation modCardRelation = cardRelation.get(card.cid);
                                if (modCardRelation != null) {
                                    // The local relation is marked "03" and passed to
                                    // uiHideRelation as a one-element list.
                                    modCardRelation.status = "03";
                                    relation.add(modCardRelation);
                                    mcApp.localDB.uiHideRelation(relation);
                                }
                                AcceptCardDetailActivity.this.showShortToast("拒绝成功");
                                // 1234 tells the caller the card was handled, so it can refresh.
                                setResult(1234);
                                AcceptCardDetailActivity.this.finish();
                            }
                        });
                    }
                });
            }
        });

        cardDetailBottom2LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UsefulApi.checkNetworkState(AcceptCardDetailActivity.this)) {
                    return;
                }

                AcceptCardDetailActivity.this.showLoadingProgress("");
                // Accepting requires the user's own card: a non-empty cid, audit at most 1 and
                // fields equal to "100". Otherwise the loading indicator is closed and the user is
                // sent to complete their profile.
                ModCard modCard = RtMyInfo.getCardFromLocal(mcApp);
                if (!TextUtils.isEmpty(modCard.cid) && modCard.audit <= 1 && modCard.fields.equals("100")) {
                    mcApp.httpUtil.acceptFriendCard(userid, new SameExecute.HttpBack<RtModCard>() {
                        @Override
                        public void onHttpBack(final RtModCard rt, int i, String s) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AcceptCardDetailActivity.this.closeLoadingProgress();
                                    if (null != rt) {
                                        // On success the first returned card is stored, and the
                                        // local relation takes that card's cid as touuid with
                                        // status "05". The friend card keyed by the relation's
                                        // touid is then deleted. Finally the new card's detail
                                        // screen opens and this one finishes.
                                        if (rt.result == 0 && rt.cards[0] != null) {
                                            mcApp.localDB.safePutOne(rt.cards[0]);
                                            ModCardRelation modCardRelation = cardRelation.get(card.cid);
                                            if (modCardRelation != null) {
                                                modCardRelation.touuid = rt.cards[0].cid;
                                                modCardRelation.status = "05";
                                                mcApp.localDB.safePutOne(modCardRelation);
                                                mcApp.localDB.deleteFriendCardByCid(modCardRelation.touid);
                                            }
                                            AcceptCardDetailActivity.this.setResult(1234);
                                            ActivityCardDetailViewPage.toCardDetail(AcceptCardDetailActivity.this, rt.cards[0].cid, null);
                                            AcceptCardDetailActivity.this.finish();

                                        } else if (rt.errcode.equals("101")) {
                                            doFailShowDialog("请完善个人信息");
                                        } else if (rt.errcode.equals("102")) {
                                            doFailShowDialog("已失效，无法接受名片");
                                        } else if (rt.errcode.equals("103")) {
                                            doFailShowDialog("对方的名片还未完善，请稍后再试");

                                        } else {
                                            AcceptCardDetailActivity.this.showShortToast("交换名片失败，请重试");
                                        }
                                    } else {
                                        AcceptCardDetailActivity.this.showShortToast("交换名片失败，请重试");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    AcceptCardDetailActivity.this.closeLoadingProgress();
                    //去完善个人信息
                    if (!isFinishing()) {
                        new AlertDialog.Builder(AcceptCardDetailActivity.this).setMessage("请先完善个人信息").setNegativeButton("取消",
                                null).setPositiveButton("好", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // CLEAR_TOP with viewPage 1 returns to an existing ActivityMain
                                // instead of stacking a new one.
                                Intent myCenter = new Intent(AcceptCardDetailActivity.this, ActivityMain.class);
                                myCenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myCenter.putExtra("viewPage", 1);
                                AcceptCardDetailActivity.this.startActivity(myCenter);
                                AcceptCardDetailActivity.this.finish();
                            }
                        }).show();
                    }
                }
            }
        });
    }

    public void doFailShowDialog(String msg) {
        // Does nothing if the activity is finishing or the message is empty.
        if (isFinishing() || TextUtils.isEmpty(msg)) {
            return;
        }

        // The behaviour depends on the exact message text. Changing the expired-card string at the
        // call site without changing it here would drop the cleanup below.
        if (msg.equals("已失效，无法接受名片")) {
            new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("好", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears local state for the expired card: the relation by card.cid and the
                    // friend card by userid. It then returns 1234 so the caller refreshes.
                    mcApp.localDB.uiDeleteCardRelation(card.cid);//删除关系
                    mcApp.localDB.deleteFriendCardByCid(userid);//删除名片
                    setResult(1234);
                    finish();
                }
            }).show();
        } else {
            new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("好", null).show();
        }
    }

    /**
     * Null coordinates are set to 0.0 so that isWrongLatLon and the unboxing in onMapLoaded can
     * run.
     */
    private void setMapWithoutSave(final ModCard card) {
        if (card != null) {
            if (card.latitude == null) {
                card.latitude = 0.0;
            }
            if (card.longitude == null) {
                card.longitude = 0.0;
            }

            if (card.latitude == 100) {
                card.latitude = 100.0;
            }

            // Hides the map at once for bad coordinates. onMapLoaded checks again after geocoding
            // and may show it.
            if (CacheCardDetailApi.isWrongLatLon(card.longitude, card.latitude)) {
                mMapView.setVisibility(View.GONE);
            }
            // Geocoding runs off the main thread. setMap and onMapLoaded then run on the main
            // thread and re-read card.latitude and card.longitude.
            analysis(mcApp, card, new Runnable() {
                @Override
                public void run() {
                    CacheCardDetailApi.setMap(card, AcceptCardDetailActivity.this, false, new Runnable() {
                        @Override
                        public void run() {
                            AcceptCardDetailActivity.this.onMapLoaded();
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs the address analysis on a worker thread, then posts back through context.handler. A
     * null back skips the callback.
     */
    private void analysis(final MCApplication context, final ModCard card, final Runnable back) {
        ThreadOrMain.runThread(new Runnable() {
            @Override
            public void run() {
                context.addressAnalysis.sub_analysisOne_withoutSave(context, card);
                if (back != null) {
                    ThreadOrMain.runMain(context.handler, back);
                }
            }
        });
    }

    //检查企业架构接口
    public void checkCompanyStructure(final ModCard card) {
        // The local lookup runs before the company-name check. An empty name returns with the
        // row's visibility untouched. Cached rows are reused within the same day; the first check
        // on a new day, or an empty cache, goes to the network.
        DataItemResult items = getCompanyStructure(card);
        if (TextUtils.isEmpty(card.coname)) {
            return;
        }
        //是否是隔天的第一次查询
        boolean isnextday = DateUtils.checkIsNextDay(card.coname, mcApp, System.currentTimeMillis());
        if (!isnextday && (items.getDataCount() != 0)) {//本地数据库中有数据,直接读取本地数据库
            // This is already on the UI thread, so runOnUiThread runs getLocalDB at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLocalDB(card);
                }
            });

        } else {//网络请求获取数据
            // Offline with no usable cache, the contact row is hidden.
            if (!UsefulApi.isNetAvailable(this)) {
                mCompanyStructure.setVisibility(View.GONE);
                return;
            }
            mcApp.httpUtil.requestCompanyStructure(card.coname, "2", new SameExecute.HttpBack<RtCompanyStructure>() {
                @Override
                public void onHttpBack(final RtCompanyStructure rt, int code, String info) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rt != null && rt.result == 0) {
                                // The response is stored first and then read back, so the count
                                // shown always comes from the local table.
                                mcApp.localDB.saveCompanyStructure(card.coname, rt);
                                getLocalDB(card);
                            } else {
                                mCompanyStructure.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            });

        }

    }

    //获取本地数据库的查询结果
    private void getLocalDB(ModCard card) {
        // Only the first matching row's "contacts" value is sent. No rows sends what 2, which
        // hides the row.
        DataItemResult items = getCompanyStructure(card);
        if (items.getDataCount() > 0) {//本地数据库中有数据
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("contacts", items.getItem(0).getString("contacts"));
            msg.setData(bundle);
            CompanyStructureHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 2;
            CompanyStructureHandler.sendMessage(msg);
        }
    }

    //查询某家公司的信息
    private DataItemResult getCompanyStructure(ModCard card) {
        // Builds the query by concatenating strings.
        final StringBuffer sbsql = new StringBuffer();
        //单引号转义,防止公司名破坏SQL语句
        String coname = String.valueOf(card.coname).replace("'", "''");
        sbsql.append("SELECT * FROM [ModCompanyStructure] where [companyname]='" + coname + "';");
        return mcApp.localDB.getResult(sbsql.toString());
    }

    @Override
    public void onMapLoaded() {
        // Draws only when the coordinates pass isWrongLatLon and the map exists. clear() comes
        // first so repeated calls leave a single marker.
        if (!CacheCardDetailApi.isWrongLatLon(card.longitude, card.latitude) && aMap != null) {
            mMapView.setVisibility(View.VISIBLE);
            aMap.clear();
            LatLng latLng = new LatLng(card.latitude.doubleValue(), card.longitude.doubleValue());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.maptable_location_linkman)).position(latLng);
            aMap.addMarker(options);
        } else {
            mMapView.setVisibility(View.GONE);
        }
    }

    /**
     * At most one of the three separators is hidden, the one matching lastview. A value of 0
     * leaves all of them visible.
     */
    private void hidePersonLastViewShow(int lastview) {
        //手机
        if (lastview == R.string.mobile) {
            cardDetailMobileLine.setVisibility(View.GONE);
        } else {
            cardDetailMobileLine.setVisibility(View.VISIBLE);
        }
        //座机
        if (lastview == R.string.telephone) {
            cardDetailTelLine.setVisibility(View.GONE);
        } else {
            cardDetailTelLine.setVisibility(View.VISIBLE);
        }
        //传真
        if (lastview == R.string.fax) {
            cardDetailFaxLine.setVisibility(View.GONE);
        } else {
            cardDetailFaxLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as for the personal section, across five rows. A value of 0 keeps every separator
     * visible.
     */
    private void hideCompanyLastViewShow(int lastview) {
        //邮箱
        if (lastview == R.string.email) {
            cardDetailEmailLine.setVisibility(View.GONE);
        } else {
            cardDetailEmailLine.setVisibility(View.VISIBLE);
        }
        //地址
        if (lastview == R.string.address) {
            cardDetailAddressLine.setVisibility(View.GONE);
        } else {
            cardDetailAddressLine.setVisibility(View.VISIBLE);
        }
        //微信
        if (lastview == R.string.weixin) {
            cardDetailWeixinLine.setVisibility(View.GONE);
        } else {
            cardDetailWeixinLine.setVisibility(View.VISIBLE);
        }
        //QQ
        if (lastview == R.string.qq) {
            cardDetailQQLine.setVisibility(View.GONE);
        } else {
            cardDetailQQLine.setVisibility(View.VISIBLE);
        }
        //网址
        if (lastview == R.string.website) {
            cardDetailWebLine.setVisibility(View.GONE);
        } else {
            cardDetailWebLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Map clicks have no effect; the listener is registered only to satisfy the interface.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view needs the activity's lifecycle calls passed on to it. These overrides do
        // that for destroy, resume, pause and state saving.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only the overload that takes a PersistableBundle passes state on to the map.
        mMapView.onSaveInstanceState(outState);
    }
}
