/*
 * Fills the company and contact rows of a card detail screen from a ModCard, shows the card's
 * location on an embedded AMap view, and offers a link to a company structure screen when contacts
 * are known for the card's company. The host activity builds this module after its layout is set,
 * forwards map lifecycle calls through onResume, onPause, onSaveInstanceState and onDestroy, and
 * then calls refreshPersonalCompany with each card. A refresh shows or hides each row, tracks the
 * last visible row so its split line can be hidden, and triggers checkCompanyStructure. That
 * method reads a cached row from the local database, or requests one over HTTP and stores it
 * first. The contact count reaches CompanyStructureHandler as a Message, which updates the contact
 * text, the entry's visibility and the mIsClick flag that gates one click path.
 */
package cn.meldetro.app.carddetail;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardprocessing.ActivityCardProcessing;
import cn.meldetro.app.cardprocessing.ActivityPersonalCardProcessing;
import cn.meldetro.app.companystructure.ActivityCompanyStructure;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtCompanyStructure;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.util.AppUtils;
import gao.json.encode.OrgException;
import gao.json.encode.OrgObject;
import cn.meldetro.framework.utils.DataItemDetail;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.framework.utils.DateUtils;
import cn.meldetro.framework.utils.FormatUtil;
import cn.meldetro.module.logutil.LogUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Listens for map load and map clicks and for row clicks and long clicks; it owns no layout of its
 * own, so every view field points into the host activity's view tree.
 */
public class ModulePersonalCompany implements AMap.OnMapLoadedListener, AMap.OnMapClickListener, View.OnClickListener, View.OnLongClickListener, DefineFace {

    private MCBaseActivity activity;
    /**
     * Row tag read by showCompanyLine; it holds an R.string id or 0, and showCompanyLine resets it
     * to 0 after each call.
     */
    private int mLastView = 0;

    private TextView emailBtn;
    private TextView address_btn;
    private TextView company_name_btn;
    private TextView web_btn;
    private TextView qqBtn;
    private TextView weixinBtn;
    private View mEmailSpiltLine;
    private View mAddressSplitLine;
    private View mWebsiteSplitLine;
    private View mCampanySplitLine;
    private View mWeixinSpiltLine;
    private View mQQSpiltLine;
    public  LinearLayout include_company_ll;
    private LinearLayout emailLL;
    private LinearLayout address_ll;
    private LinearLayout company_name_ll;
    private LinearLayout web_ll;
    private LinearLayout weixinLL;
    private LinearLayout qqLL;
    private LinearLayout mCompanyLayout;
    private LinearLayout mCompanyStructure;
    private TextView mCompanyName;
    private TextView mFindContactsNumber;
    private LinearLayout mNameLayout,mDutyLayout;
    private LinearLayout mHeaderView,mHeaderLayout;
    private LinearLayout mNameView,mCardView;
    /**
     * True only while the handler has seen a positive contact count; it gates the company name
     * button path in onClick so a tap does not open the structure screen when no contacts are
     * known.
     */
    private boolean mIsClick = false;
    /**
     * Card most recently given to refreshPersonalCompany or setCard; onClick and onMapLoaded
     * return early while it is null, and onMapLoaded reads its coordinates for the marker.
     */
    private ModCard detailCard;
    /**
     * Holds the local user's details, appended once at the end of initView.
     */
    private DataItemDetail mItem = new DataItemDetail();
    private TextView nameBtn;
    private TextView positionTV;
    private View mCompanySpiltView;

    private TextureMapView mMapView = null;
    /**
     * Map obtained from mMapView in initView; setUpMap configures it only on that first
     * assignment.
     */
    private AMap aMap;

    /**
     * Optional listener told after each refresh whether any contact row is shown.
     */
    private CompanyCallBack mCallback;



    /**
     * The activity's layout must already be set, because initView looks up every view by id and at
     * once calls setters on several of them; a view missing from the layout would fail there.
     */
    public ModulePersonalCompany(MCBaseActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        include_company_ll  = (LinearLayout)activity.findViewById(R.id.card_detail_include_company_ll);
        mCompanySpiltView = activity.findViewById(R.id.card_detail_company_ll_spiltview);
        emailLL             = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_email_ll);
        emailBtn            = (TextView)activity.findViewById(R.id.card_detail_contact_info_email_btn);
        emailBtn.setOnClickListener(this);
        emailBtn.setOnLongClickListener(this);
        mEmailSpiltLine     = activity.findViewById(R.id.card_detail_contact_info_email_view);
        address_ll          = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_address_ll);
        address_btn         = (TextView)activity.findViewById(R.id.card_detail_contact_info_address_btn);
        address_btn.setOnClickListener(this);
        address_btn.setOnLongClickListener(this);
        mAddressSplitLine   = activity.findViewById(R.id.card_detail_contact_info_address_view);
        mMapView            = (TextureMapView)activity.findViewById(R.id.card_detail_contact_info_address_iv);
        // The map view gets onCreate with the saved state before getMap is used; the host must
        // forward the later lifecycle calls in the same way.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        weixinLL            = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_weixin_ll);
        weixinBtn           = (TextView)activity.findViewById(R.id.card_detail_contact_info_weixin_btn);
        mWeixinSpiltLine    = activity.findViewById(R.id.card_detail_contact_info_weixin_view);
        qqLL                = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_qq_ll);
        qqBtn               = (TextView)activity.findViewById(R.id.card_detail_contact_info_qq_btn);
        mQQSpiltLine        = activity.findViewById(R.id.card_detail_contact_info_qq_view);
        web_ll              = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_web_ll);
        web_btn             = (TextView)activity.findViewById(R.id.card_detail_contact_info_web_btn);
        web_btn.setOnClickListener(this);
        web_btn.setOnLongClickListener(this);
        mWebsiteSplitLine   = activity.findViewById(R.id.card_detail_contact_info_web_view);
        company_name_ll     = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_company_ll);
        company_name_btn    = (TextView)activity.findViewById(R.id.card_detail_contact_info_company_btn);
        company_name_btn.setOnLongClickListener(this);
        mCampanySplitLine   = activity.findViewById(R.id.card_detail_contact_info_company_view);
        mNameLayout = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_name_ll);
        mDutyLayout = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_duty_ll);
        mCompanyLayout = (LinearLayout)activity.findViewById(R.id.card_detail_contact_info_company);
        mCompanyStructure = (LinearLayout)activity.findViewById(R.id.company_structure_contacts_ll);
        mFindContactsNumber = (TextView)activity.findViewById(R.id.company_contacts_information_text);
        mCompanyStructure.setOnClickListener(this);
        mItem.append(RtMyInfo.getDataItemDetailFromLocal(activity.mcApp));

    }

    /**
     * Starts the camera at zoom 13 with zoom buttons hidden, and routes load and click events to
     * this object so onMapLoaded can place the marker and a tap opens the full map screen.
     */
    private void setUpMap() {
        if (aMap != null) {
            aMap.setOnMapLoadedListener(this);
            aMap.setOnMapClickListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13.0F));
            aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    // Each touch on the map asks the view three levels above the map to stop its
                    // ancestors intercepting touch events, so drags pan the map instead of being
                    // taken by an enclosing view.
                    mMapView.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }

    /**
     * Decides whether the cached company structure row can be reused or must be fetched. The local
     * query runs first; with a company name present, the row is reused when checkIsNextDay reports
     * false and rows exist, otherwise it is requested with the fixed argument "2" if a network is
     * available. Each path that finds no usable data hides the structure entry and clears
     * mIsClick.
     */
    public void checkCompanyStructure(final ModCard card){

        DataItemResult items = getCompanyStructure(card);
         if(!TextUtils.isEmpty(card.coname)){
             boolean isnextday  = DateUtils.checkIsNextDay(card.coname,activity.mcApp,System.currentTimeMillis());

             // Both conditions are needed: an empty local result forces a network request even
             // when checkIsNextDay reports false.
             if(!isnextday && items.getDataCount() != 0){
                 activity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                    //第二次向数据库请求查询
                         getLocalDB(card);
                     }
                 });
             }else{
                    // Without a network the entry is hidden at once instead of waiting for a
                    // request that cannot be sent.
                    if(!UsefulApi.isNetAvailable(activity)){
                        mCompanyStructure.setVisibility(View.GONE);
                        company_name_ll.setClickable(false);
                        mIsClick = false;
                    }else{
                        activity.mcApp.httpUtil.requestCompanyStructure(card.coname, "2",new SameExecute.HttpBack<RtCompanyStructure>() {
                            @Override
                            public void onHttpBack(final RtCompanyStructure rt, int i, String s) {
                                // The callback's work is posted to the UI thread because it
                                // touches views; a good response is saved under the company name
                                // and then re-read, so the handler works from the stored row.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only a non-null response with result 0 is stored; any
                                        // other outcome, including a null response, hides the
                                        // structure entry.
                                        if(rt!=null&&rt.result==0){
                                            activity.mcApp.localDB.saveCompanyStructure(card.coname,rt);
                                            //第一次向数据库请求查询
                                            getLocalDB(card);
                                        }else{
                                            mCompanyStructure.setVisibility(View.GONE);
                                            company_name_ll.setClickable(false);
                                            mIsClick = false;
                                        }
                                    }
                                });
                            }
                        });
                    }

             }

         }else{
             // With no company name there is nothing to look up, so the company row cannot be
             // tapped.
             company_name_ll.setClickable(false);
         }


    }

    /**
     * Re-reads the stored structure for the card's company and reports it to
     * CompanyStructureHandler: message 1 carries the first row's contacts value as a string, and
     * message 2 means no row was found.
     */
    private void getLocalDB(ModCard card){
        DataItemResult items = getCompanyStructure(card);
        if(items.getDataCount()>0){
            Message maessage = new Message();
            maessage.what = 1;
            Bundle databundle=new Bundle();
            databundle.putString("contacts", items.getItem(0).getString("contacts"));
            maessage.setData(databundle);
            CompanyStructureHandler.sendMessage(maessage);

        }else{
            Message maessage = new Message();
            maessage.what = 2;
            CompanyStructureHandler.sendMessage(maessage);
        }
    }

    /**
     * Reads rows of the ModCompanyStructure table whose companyname equals the card's company
     * name; doubling single quotes keeps a name such as O'Neil inside the SQL literal as O''Neil.
     */
    private DataItemResult getCompanyStructure(ModCard card){
        DataItemResult items;
        // escape single quotes for the SQL string literal
        String coname = card.coname == null ? null : card.coname.replace("'", "''");
        StringBuffer sbsql = new StringBuffer();
        sbsql.append("SELECT * FROM [" + "ModCompanyStructure" + "] where [");
        sbsql.append("companyname" + "]='" + coname + "';");
        items = activity.mcApp.localDB.getResult(sbsql.toString());
        return items;
    }

    /**
     * Created during construction, so it delivers on the looper of the thread that built this
     * module. Both message kinds end by setting the structure entry's visibility, the company
     * row's clickability and mIsClick together.
     */
    Handler CompanyStructureHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    Bundle bundle=msg.getData();
                    int contactsnum = 0;
                    try{
                        // A missing or non-numeric value leaves the count at 0, which the next
                        // check treats as no contacts.
                        contactsnum =  Integer.parseInt(bundle.getString("contacts"));
                    }catch (Throwable throwable){

                    }
                    if(contactsnum>0){
                        // Counts above 10000 are shown in units of ten thousand with one decimal:
                        // 23456 becomes 2.3456, which "#.0" formats as 2.3 before the suffix is
                        // added. Exactly 10000 is not above the limit and is shown as the raw
                        // string with the person suffix.
                        if(contactsnum>10000){
                            float num = (contactsnum)/10000f;
                            DecimalFormat df2  = new DecimalFormat("#.0");
                            String contactsvalue = df2.format(num);
                            mFindContactsNumber.setText(contactsvalue+"万人");
                        }else{
                            mFindContactsNumber.setText(bundle.getString("contacts")+"人");
                        }
                        mCompanyStructure.setVisibility(View.VISIBLE);
                        company_name_ll.setClickable(true);
                        mIsClick = true;
                        company_name_ll.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    }else{
                        mCompanyStructure.setVisibility(View.GONE);
                        company_name_ll.setClickable(false);
                        mIsClick = false;
                    }

                    break;
                case 2:
                    mCompanyStructure.setVisibility(View.GONE);
                    company_name_ll.setClickable(false);
                    mIsClick = false;
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Every click is ignored until a card is set, because the branches read detailCard or open a
     * screen for it.
     */
    @Override
    public void onClick(View v) {
        if (detailCard == null) {
            return;
        }
        Bundle bundle;
        switch (v.getId()) {

            case R.id.company_structure_contacts_ll:
                // The structure screen opens only when checkNetworkState returns true, and it
                // receives the company name under the key coname.
                if (UsefulApi.checkNetworkState(activity)) {
                    Intent i = new Intent(activity,ActivityCompanyStructure.class);
                    bundle = new Bundle();
                    bundle.putString("coname", detailCard.coname);
                    i.putExtras(bundle);
                    activity.startActivity(i);
                }
                break;
            case R.id.card_detail_contact_info_email_btn:
                doSendEmail(emailBtn.getText().toString(), detailCard.name, detailCard.cid);
                break;

            case R.id.card_detail_contact_info_address_btn:
                // A tap on the address text opens the map screen only when the host is
                // ActivityPersonalCardDetail; other hosts ignore it.
                if (activity instanceof ActivityPersonalCardDetail) {
                    showCardMap();
                }
                break;
            case R.id.card_detail_contact_info_address_iv:
                showCardMap();
                break;
            case R.id.card_detail_contact_info_company_ll:
                if (UsefulApi.checkNetworkState(activity)) {
                    Intent i = new Intent(activity,ActivityCompanyStructure.class);
                    bundle = new Bundle();
                    bundle.putString("coname", detailCard.coname);
                    i.putExtras(bundle);
                    activity.startActivity(i);
                }
                break;
            case R.id.card_detail_contact_info_company_btn:
                // Unlike the other structure entries, this path also requires mIsClick, so it
                // opens only after the handler has seen a positive contact count.
                if (UsefulApi.checkNetworkState(activity) && mIsClick) {
                    Intent i = new Intent(activity,ActivityCompanyStructure.class);
                    bundle = new Bundle();
                    bundle.putString("coname", detailCard.coname);
                    i.putExtras(bundle);
                    activity.startActivity(i);

                }
                break;
            case R.id.card_detail_contact_info_web_btn:
                doWeb(web_btn.getText().toString());
                break;
        }
    }

    /**
     * Opens the map screen with the card read from the locally stored user info, not with
     * detailCard, and marks the request as coming from card detail.
     */
    private void showCardMap(){
        Bundle bundle = new Bundle();
        ModCard card = RtMyInfo.getCardFromLocal(activity.mcApp);
        bundle.putSerializable("card", card);
        bundle.putBoolean("isfromcarddetail", true);
        activity.showActivity(ActivityCardDetailMap.class, bundle);
    }

    /**
     * The card's name followed by a colon and a newline becomes the opening text of the mail; if
     * starting the intent throws, for example when no app handles mailto, a toast asks the user to
     * set up a mailbox.
     */
    private void doSendEmail(String email, String name, String cid) {
        try {
            Uri uri = Uri.parse("mailto:" + email);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_TEXT, name + ":\n");
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.showShortToast(R.string.please_set_your_mailbox);
        }
    }

    /**
     * Long presses on the email, address, company and website texts open a copy dialog with that
     * row's current text; other ids do nothing but are still consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.card_detail_contact_info_email_btn:
                CardDetailUtility.showCopyDialog(activity, emailBtn.getText());
                break;
            case R.id.card_detail_contact_info_address_btn:
                CardDetailUtility.showCopyDialog(activity, address_btn.getText());
                break;
            case R.id.card_detail_contact_info_company_btn:
                CardDetailUtility.showCopyDialog(activity, company_name_btn.getText());
                break;
            case R.id.card_detail_contact_info_web_btn:
                CardDetailUtility.showCopyDialog(activity, web_btn.getText());
                break;
        }
        // Returning true consumes the long press, so the click listener does not also fire after
        // the copy dialog is shown.
        return true;
    }

    /**
     * Stores the card first so clicks and the map callback use it, then fills the rows. When
     * fields is exactly "100", each row is shown purely by whether its value is empty; otherwise
     * the codes in fields and changeFields also decide the flag passed to AppUtils.showPIImg and
     * whether the map is drawn. A null card clears detailCard and leaves every view unchanged; for
     * a non-null card, fields must be non-null, and outside the "100" case so must changeFields.
     */
    public void refreshPersonalCompany(ModCard card) {
        detailCard          = card;

        if (card != null) {
            // isvisible turns true once any contact row is shown; lastview keeps the R.string id
            // of the last shown row in the order email, address, weixin, qq, website, so a later
            // visible row overwrites an earlier one.
            boolean isvisible   = false;
            int lastview        = 0;

                if(card.fields.equals("100")){

                    if (FormatUtil.isEmpty(card.email1)) {

                        emailLL.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        emailLL.setVisibility(View.VISIBLE);
                        emailBtn.setText(card.email1);
                        lastview = R.string.email;
                    }
                    if (FormatUtil.isEmpty(card.coaddr)) {

                        address_ll.setVisibility(View.GONE);
                        mMapView.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        address_ll.setVisibility(View.VISIBLE);
                        // The address text goes through optimizeAddr here but is shown unchanged
                        // in the other branch.
                        address_btn.setText(optimizeAddr(card.coaddr));
                        lastview = R.string.address;
                        showMap(card);
                    }
                    if (FormatUtil.isEmpty(card.weixin)) {

                        weixinLL.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        weixinLL.setVisibility(View.VISIBLE);
                        weixinBtn.setText(card.weixin);
                        lastview = R.string.weixin;
                    }
                    if (FormatUtil.isEmpty(card.qq)) {

                        qqLL.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        qqLL.setVisibility(View.VISIBLE);
                        qqBtn.setText(card.qq);
                        lastview = R.string.qq;
                    }
                    // Runs for every card in this branch; checkCompanyStructure itself handles an
                    // empty company name.
                    checkCompanyStructure(card);

                    if (FormatUtil.isEmpty(card.cowebs)) {

                        web_ll.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        web_ll.setVisibility(View.VISIBLE);
                        web_btn.setText(card.cowebs);
                        lastview = R.string.website;
                    }
            }else{
                    // The codes from card.fields and card.changeFields both go into the fields
                    // list, so a code listed in either string counts as present; for example
                    // fields "7,11" with changeFields "12" yields 7, 11 and 12.
                    List<String> fields = new ArrayList<String>();
                    List<String> changeFields = new ArrayList<String>();
                    Collections.addAll(fields, card.fields.toString().split(","));
                    Collections.addAll(fields, card.changeFields.toString().split(","));
                    emailLL.setVisibility(View.VISIBLE);
                    if(FormatUtil.isEmpty(card.email1)){
                        emailLL.setVisibility(View.GONE);
                    }else{
                        emailBtn.setText(card.email1);
                        isvisible = true;
                        lastview = R.string.email;
                        // With code 11 present the email row is passed false to showPIImg,
                        // otherwise true; codes 12 and 10 do the same below for address and
                        // website.
                        if(fields.contains("11")||changeFields.contains("11")){
                            AppUtils.showPIImg(emailLL,false);
                        }else{
                            AppUtils.showPIImg(emailLL,true);
                        }
                    }
                    address_ll.setVisibility(View.VISIBLE);
                   if(FormatUtil.isEmpty(card.coaddr)){
                       address_ll.setVisibility(View.GONE);
                       mMapView.setVisibility(View.GONE);
                   }else{
                       address_btn.setText(card.coaddr);
                       isvisible = true;
                       lastview = R.string.address;
                       // The map is drawn only when code 12 is present; without it the map stays
                       // hidden even though the address text is shown.
                       if(fields.contains("12")||changeFields.contains("12")){
                           AppUtils.showPIImg(address_ll,false);
                           showMap(card);
                       }else{
                           AppUtils.showPIImg(address_ll,true);
                           mMapView.setVisibility(View.GONE);
                       }
                   }
                    if (FormatUtil.isEmpty(card.weixin)) {

                        weixinLL.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        weixinLL.setVisibility(View.VISIBLE);
                        weixinBtn.setText(card.weixin);
                        lastview = R.string.weixin;
                    }
                    if (FormatUtil.isEmpty(card.qq)) {

                        qqLL.setVisibility(View.GONE);
                    } else {
                        isvisible = true;
                        qqLL.setVisibility(View.VISIBLE);
                        qqBtn.setText(card.qq);
                        lastview = R.string.qq;
                    }
                    web_ll.setVisibility(View.VISIBLE);
                    if(FormatUtil.isEmpty(card.cowebs)){
                        web_ll.setVisibility(View.GONE);
                    }else{
                        web_btn.setText(card.cowebs);
                        isvisible = true;
                        lastview = R.string.website;
                        if(fields.contains("10")||changeFields.contains("10")){
                            AppUtils.showPIImg(web_ll,false);
                        }else{
                            AppUtils.showPIImg(web_ll,true);
                        }
                    }

                    // The structure lookup runs only when the card has a company name and code 7
                    // is present.
                    if (!FormatUtil.isEmpty(card.coname)&&(fields.contains("7")||changeFields.contains("7"))) {
                        checkCompanyStructure(card);
                    }

                }


            // The whole block and its separator follow isvisible, so a card with none of the five
            // values shows no company section.
            if (isvisible) {
                include_company_ll.setVisibility(View.VISIBLE);
                mCompanySpiltView.setVisibility(View.VISIBLE);
            } else {
                include_company_ll.setVisibility(View.GONE);
                mCompanySpiltView.setVisibility(View.GONE);
            }

            activity.mcApp.cutCorner.cutCorner(include_company_ll);
            // Runs after the rows are set so that the split line under the last shown row is
            // hidden; with only email and qq present, lastview is the qq id and only the qq line
            // is hidden.
            hideLastViewShow(lastview,card);
            if (mCallback != null) {
                mCallback.closeSpiltView(isvisible);
            }

            // On these card detail and processing hosts, the name, duty and company rows are shown
            // only when the matching card value is non-empty.
            if(activity instanceof ActivityCardDetailViewPage || activity instanceof ActivityCardDetailViewPage
                            || activity instanceof ActivityCardProcessing || activity instanceof ActivityPersonalCardProcessing){

                if (!TextUtils.isEmpty(card.name)) {
                    mNameLayout.setVisibility(View.VISIBLE);
                } else {
                    mNameLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(card.duty)) {
                    mDutyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDutyLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(card.coname)) {
                    mCompanyLayout.setVisibility(View.VISIBLE);
                } else {
                    mCompanyLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Compares lastview with each row's R.string id; a match hides exactly that row's split line,
     * and with lastview 0 all five stay visible.
     */
    private void hideLastViewShow(int lastview,ModCard card) {
        if (lastview == R.string.email) {
            mEmailSpiltLine.setVisibility(View.GONE);
        } else
            mEmailSpiltLine.setVisibility(View.VISIBLE);
        if (lastview == R.string.address) {
            mAddressSplitLine.setVisibility(View.GONE);
        } else
            mAddressSplitLine.setVisibility(View.VISIBLE);
        if (lastview == R.string.weixin) {
            mWeixinSpiltLine.setVisibility(View.GONE);
        } else
            mWeixinSpiltLine.setVisibility(View.VISIBLE);
        if (lastview == R.string.qq) {
            mQQSpiltLine.setVisibility(View.GONE);
        } else
            mQQSpiltLine.setVisibility(View.VISIBLE);
        if (lastview == R.string.website) {
            mWebsiteSplitLine.setVisibility(View.GONE);
        } else
            mWebsiteSplitLine.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a request object with the user's id and token, the card id, the company name and the
     * client type, passes its string through ChildApi.encrype, and opens ActivityCommonWeb with
     * the result as the page query. If a put throws, the error is logged and the object goes out
     * with the entries added so far.
     */
    private void doGotoCompany(ModCard card, String companyName) {
        OrgObject oo = new OrgObject();
        try {
            oo.put("action", "get");
            oo.put("uid", XmlHolder.getUser().user_id);
            oo.put("token", XmlHolder.getUser().user_token);
            oo.put("cid", card.cid);
            oo.put("cname", companyName);
            oo.put("client", "Android");
        } catch (OrgException e) {
            LogUtil.print(getClass().getSimpleName(), e.toString());
        }
        String params = ChildApi.encrype(oo.toString());
        String url = "http://company.card-app.example/index.php" + "?p=" + params;
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("companyname", companyName);
        bundle.putString("cid", card.cid);
        bundle.putString("rightBtn", activity.getResources().getString(R.string.modify_or_error));
        bundle.putInt("titleType", 1);
        activity.showActivity(ActivityCommonWeb.class, bundle);
    }

    /**
     * An address that contains no "http" anywhere gets the http scheme prefixed, so a bare host
     * name still opens in a browser; if starting the intent throws, the illegal URL toast is
     * shown.
     */
    private void doWeb(String url) {
        try {
            if (!url.contains("http")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.showShortToast(R.string.url_illegal);
        }

    }

    /**
     * Null coordinates are replaced with 0.0 on the card itself, so the caller's card is changed.
     * Coordinates rejected by isWrongLatLon hide the map, yet setMap is still called; the runnable
     * passed to it redraws the marker through onMapLoaded and then shows the map.
     */
    private void showMap(ModCard card) {
        if (card != null) {
            if(card.latitude==null){
                card.latitude = 0.0;
            }
            if(card.longitude==null){
                card.longitude = 0.0;
            }
            if (card.latitude == 100.0) {
                card.latitude = 100.0;
            }
           if(CacheCardDetailApi.isWrongLatLon(card.longitude,card.latitude)){
                  mMapView.setVisibility(View.GONE);
           }

            CacheCardDetailApi.setMap(card,activity, true,new Runnable() {
                @Override
                public void run() {
                    onMapLoaded();
                    mMapView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Returns an empty string for null input, for text containing the fixed marker string, or for
     * text whose first 63 characters hold none in the range U+4E00 to U+A007; otherwise returns
     * those characters trimmed, so a padded CJK address comes back without its surrounding spaces.
     */
    private static String sub_beforeWork(String s) {
        String out;
        if (s == null) {
            out = "";
        } else {
            if (s.length() > 63) {
                s = s.substring(0, 63);
            }
            if (s.indexOf("台北市") != -1) {
                out = "";
            } else {//统计中文字符
                int i = 0;
                for (int j = 0; j < s.length(); j++) {
                    char c = s.charAt(j);
                    if (c >= '\u4E00' && c < '\uA008')
                        i++;
                }
                if (i == 0) {
                    out = "";
                } else {
                    out = s.trim();
                }
            }
        }
        return out;
    }

    /**
     * Implemented by the host to react to whether the company section is visible after a refresh.
     */
    public interface CompanyCallBack {
        void closeSpiltView(boolean isvisible);
    }

    /**
     * Hides the split line of the row named by mLastView only when both a tag and a bitmap are
     * present, and always clears the tag afterwards so the next call starts from 0.
     */
    private void showCompanyLine(Bitmap bp) {
        if (mLastView > 0 && bp != null) {
            switch (mLastView) {
                case R.string.address:
                    mAddressSplitLine.setVisibility(View.GONE);
                    break;
                case R.string.company:
                    mCampanySplitLine.setVisibility(View.GONE);
                    break;
                case R.string.website:
                    mWebsiteSplitLine.setVisibility(View.GONE);
                    break;
            }
        }
        mLastView = 0;
    }

    /**
     * Inserts a space after 号 when a digit precedes it and a letter or digit follows, so 5号8楼
     * becomes 5号 8楼; a 号 at the end or before a space is left alone.
     */
    private String optimizeAddr(String addr) {
        Pattern pattern = Pattern.compile("(?<=[0-9])号(?=[0-9A-Za-z])");
        return pattern.matcher(addr).replaceAll("号 ");


    }

    /**
     * Sets the card without refreshing any view, which is enough for clicks and the map callback
     * to use it.
     */
    public void setCard(ModCard card){
        detailCard = card;
    }

    /**
     * Each of these four forwards a host activity lifecycle call to the map view and must be
     * called from the matching activity callback.
     */
    public void onDestroy() {
        mMapView.onDestroy();
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onMapLoaded() {
        // The coordinates are validated on detailCard, and the marker is placed using that same
        // card. Nothing is drawn until a card has been supplied.
        if (detailCard == null) {
            return;
        }
        // Valid coordinates replace any earlier marker with one at the card's position and centre
        // the camera at zoom 13; coordinates rejected by isWrongLatLon hide the map instead.
        if(!CacheCardDetailApi.isWrongLatLon(detailCard.longitude,detailCard.latitude)){
            aMap.clear();
            ModCard card;
            card = detailCard;
            LatLng latLng = new LatLng(card.latitude, card.longitude);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(13.0F));
            MarkerOptions markerOp = new MarkerOptions();
            markerOp.icon(BitmapDescriptorFactory.fromResource(R.drawable.maptable_location_linkman)).position(latLng);
            aMap.addMarker(markerOp);
        }else{
            mMapView.setVisibility(View.GONE);
        }
    }

    /**
     * A tap anywhere on the small map opens the full map screen, just like the address text.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        showCardMap();
    }

    /**
     * Replaces any earlier callback; passing null stops the notification, since
     * refreshPersonalCompany checks for it.
     */
    public void setCallback(CompanyCallBack callback) {
        mCallback = callback;
    }
}
