/*
 * Shows a card someone shared and lets the user save it to the local database. onCreate reads
 * sharecid, shareuid and key from the intent extras and asks the server for the card.
 * doHttpBackOne merges the reply into the card field and fills the personal, company, head and
 * photo sections. If a card with the same cid is already stored, it opens that card's detail
 * screen instead. Tapping download fetches the card again, stores it locally and opens its detail
 * screen. The app bar's collapse state drives the header style, and back navigation goes to
 * ActivityMain.
 */
package cn.meldetro.app.share;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.cardinfo.util.AppBarStateChangeListener;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtGetShareCard;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import com.google.android.material.appbar.AppBarLayout;

public class ActivityCardShare extends MCBaseActivity implements View.OnClickListener {
    /**
     * Share identifiers from the intent extras; both the preview request and the download request
     * reuse them unchanged.
     */
    private String sharecid ;
    private int shareuid ;
    private String key ;
    /**
     * A single card instance that changeTo fills field by field; the views and the local database
     * receive this same object, and the detail screen receives its cid.
     */
    private ModCard card =new ModCard();
    /**
     * Reused by onBackPressed to launch ActivityMain.
     */
    Intent intent = new Intent();
    private String from="";
    public ActivityCardShareHead controlerHead;
    private ActivityCardShareCompany mCompany;
    private ActivityCardSharePerson mPersonal;
    private LinearLayout personalLayout;
    private LinearLayout companyLayout;
    private LinearLayout shareLayout;
    private LinearLayout cardTempShareView;
    public ShowCardImage mCardPhotoVeiw;
    private AppBarLayout appBarLayout;

    private View mWhiteTopView;//上半层
    private ImageView mBackIV;
    private TextView mTitleTV;
    private ImageView mBack2IV;//下半层
    private ImageView mExpandIV;
    /**
     * Mirrors the app bar state as last set by showBlack or showWhite, and stays null until the
     * offset listener first fires.
     */
    private AppBarStateChangeListener.State mExpandState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_temp);

           // When a non-empty from extra is present the share extras are not read, so the request
           // below goes out with sharecid and key null and shareuid 0.
           from =  getIntent().getStringExtra("from");
           if(TextUtils.isEmpty(from)){
               Bundle bundle =  getIntent().getExtras();
               sharecid = bundle.getString("sharecid");
               shareuid = bundle.getInt("shareuid");
               key = bundle.getString("key");
           }
        // The reply is handled by doHttpBackOne, which uses the section controllers created in
        // initData and the views found in initViews, so those must exist by the time the reply
        // arrives.
        mcApp.httpUtil.getUserShareInformation(sharecid, shareuid, key, new SameExecute.HttpBack<RtGetShareCard>() {
            @Override
            public void onHttpBack(RtGetShareCard back, int taskid, String data) {
                doHttpBackOne(back);
            }
        });

    }


    @Override
    public void initData() {
        if(card!=null){
            Log.i("card==",card.name);
            // The section controllers built here stay empty until doHttpBackOne refreshes them
            // with the server reply.
            mPersonal = new ActivityCardSharePerson(ActivityCardShare.this);
            mCompany = new ActivityCardShareCompany(ActivityCardShare.this);
            controlerHead= new ActivityCardShareHead(this,findViewById(R.id.card_temp_head_ll));

        }
    }

    @Override
    public void initViews() {
        initTopViews();
        mCardPhotoVeiw = new ShowCardImage(this);
        mCardPhotoVeiw = findViewById(R.id.cardtemp_header_cardphotoview);
        personalLayout = findViewById(R.id.card_temp_personal_ll);
        personalLayout.setVisibility(View.VISIBLE);
        companyLayout = findViewById(R.id.card_temp_include_company_ll);
        companyLayout.setVisibility(View.VISIBLE);
        shareLayout = findViewById(R.id.card_temp_share_view);
        // 234 out of 255 leaves the share bar background about 92% opaque.
        shareLayout.getBackground().setAlpha(234);//0~255透明度值
        cardTempShareView =  findViewById(R.id.download);
        cardTempShareView.setOnClickListener(this);

        appBarLayout = findViewById(R.id.app_bar_layout);
        mExpandIV = findViewById(R.id.card_info_z_icon);
        // The header starts collapsed, but mExpandState records nothing until the offset listener
        // reports a state.
        appBarLayout.setExpanded(false);
        mExpandIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the last state the listener recorded; while mExpandState is
                // still null the else branch runs, which collapses the bar and turns the matte on.
                if (mExpandState == AppBarStateChangeListener.State.COLLAPSED) {
                    appBarLayout.setExpanded(true);
                    mCardPhotoVeiw.setmMatte(false);
                } else {
                    appBarLayout.setExpanded(false);
                    mCardPhotoVeiw.setmMatte(true);
                }
            }
        });
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onTransparentChanged(State state, float transparent, SWIPE swipe) {
                    // In the IDLE state the header switches only past a 0.2 threshold in the swipe
                    // direction: transparent 0.5 while swiping down shows the white header, 0.1
                    // while swiping up shows the dark one, and 0.1 while swiping down changes
                    // nothing. Fully expanded or collapsed states switch directly.
                    if (state == State.IDLE) {
                        if (swipe == SWIPE.DOWN) {
                            if (transparent >= 0.2) {
                                showWhite();
                            }
                        } else {
                            if (transparent <= 0.2) {
                                showBlack();
                            }
                        }
                    } else {
                        if (state == State.EXPANDED) {
                            showWhite();
                        } else {
                            showBlack();
                        }
                    }
                }

                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {

                }

                // Collapsed look: matte over the photo, the expand icon, and the lower back button
                // visible. It also sets mExpandState so the expand icon's click handler expands on
                // the next tap.
                private void showBlack() {

                    mCardPhotoVeiw.setmMatte(true);

                    mExpandIV.setImageResource(R.drawable.zhan_icon);
                    mExpandState = State.COLLAPSED;
                    mWhiteTopView.setVisibility(View.GONE);
                    mBack2IV.setVisibility(View.VISIBLE);
                }

                // Expanded look, the inverse of showBlack; it sets mExpandState so the next tap on
                // the expand icon collapses.
                private void showWhite() {

                    mCardPhotoVeiw.setmMatte(false);

                    mExpandIV.setImageResource(R.drawable.shou_icon);
                    mExpandState = State.EXPANDED;
                    mWhiteTopView.setVisibility(View.VISIBLE);
                    mBack2IV.setVisibility(View.GONE);
                }
            });
        }



    }
    /**
     * Both back buttons route to onClick, which calls onBackPressed.
     */
    public void initTopViews(){
        mWhiteTopView = findViewById(R.id.top_white_layout);
        mBackIV = findViewById(R.id.top_white_back);
        mTitleTV = findViewById(R.id.top_white_title);
        mBack2IV = findViewById(R.id.top_back);
        mBackIV.setOnClickListener(this);
        mBack2IV.setOnClickListener(this);
        mTitleTV.setText(getString(R.string.contact_detail));
    }

    /**
     * 网络不可用时提示
     */
    public void showTips() {
        // Offered when onClick finds no network; the dialog's button sends the user to the system
        // network settings.
        showDialog("检查网络", "网络异常，请稍后再试", "好",
                new CommonAlertDialog.OnSingleButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog) {
                        //连接手机设置网络
                        final Intent intent;
                        // Above API level 10 the Wi-Fi settings action is used; older systems get
                        // an explicit component for the wireless settings screen, started with the
                        // VIEW action.
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent("android.settings.WIFI_SETTINGS");
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                    }
                });
    }
    public void downloadTheCard(){
        // Sends the same share identifiers as the preview request; doHttpBack handles the reply.
        mcApp.httpUtil.downloadShareCard(0, sharecid, shareuid, key, new SameExecute.HttpBack<RtGetShareCard>() {
            @Override
            public void onHttpBack(RtGetShareCard back, int taskid, String data) {
                doHttpBack(back);
            }
        });
    }
    private void doHttpBack(final RtGetShareCard rt) {
        // The HTTP callbacks post their work with runOnUiThread because they touch views and show
        // toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    if(rt!=null){
                        // A result of 0 is the success case: the card is merged and saved locally,
                        // its detail screen is opened by cid, and this screen closes.
                        if(rt.result==0){
                            changeTo(rt);
                            mcApp.localDB.safePutOne_without_sync(card);
                            showShortToast("下载成功");
                            ActivityCardInfo.toOneCardDetailForResult(ActivityCardShare.this,card.cid);
                            finish();
                        }else{
                            showShortToast("下载失败" );
                        }
                    }else{
                        showShortToast("请求服务器失败");
                    }
            }
        });
    }
    private void doHttpBackOne(final RtGetShareCard rt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null reply shows the server-failure toast, and a nonzero result shows a
                // different toast; in both cases the sections stay empty.
                if(rt!=null){
                    // On success every section is refreshed from the merged card, then
                    // showDownload decides whether to offer the download bar or jump to an
                    // existing local copy.
                    if(rt.result==0){
                        changeTo(rt);
                        mPersonal.setCard(card);
                        mPersonal.refreshPersonal(card);
                        mCompany.setCard(card);
                        mCompany.refreshCompany(card);
                        controlerHead.refreshHead(card);
                        mCardPhotoVeiw.setCard(card,0,shareuid);
                        showDownload();
                    }else{
                        showShortToast("通讯失败" );
                    }
                }else{
                    showShortToast("请求服务器失败");
                }
            }
        });
    }
    /**
     * Merges only cards[0] into the card field. An empty array leaves card unchanged, and each
     * null field in the reply keeps the value already in card.
     */
    private void changeTo(RtGetShareCard rt){
        if(rt.cards.length==0){
            return;
        }
        if(rt.cards[0].name!=null){
            card.name = rt.cards[0].name; }
        if(rt.cards[0].duty!=null){
            card.duty = rt.cards[0].duty; }
        if(rt.cards[0].coname!=null){
            card.coname = rt.cards[0].coname; }
        if(rt.cards[0].mobile1!=null){
            card.mobile1= rt.cards[0].mobile1; }
        if(rt.cards[0].mobile2!=null){
            card.mobile2= rt.cards[0].mobile2; }
        if(rt.cards[0].tel1!=null){
            card.tel1 = rt.cards[0].tel1; }
        if(rt.cards[0].tel2!=null){
            card.tel2 = rt.cards[0].tel2; }
        if(rt.cards[0].fax!=null){
            card.fax = rt.cards[0].fax; }
        if(rt.cards[0].email1!=null){
            card.email1 = rt.cards[0].email1; }
        if(rt.cards[0].email2!=null){
            card.email2 = rt.cards[0].email2; }
        if(rt.cards[0].weixin!=null){
            card.weixin = rt.cards[0].weixin; }
        if(rt.cards[0].qq!=null){
            card.qq = rt.cards[0].qq; }
        if(rt.cards[0].cowebs!=null){
            card.cowebs = rt.cards[0].cowebs; }
        if(rt.cards[0].coaddr!=null){
            card.coaddr = rt.cards[0].coaddr; }
        if(rt.cards[0].longitude!=null){
            // The coordinates and the numeric fields below arrive as strings and are parsed, so
            // "116.4" becomes 116.4. A string that is not a number makes the parse throw
            // NumberFormatException.
            card.longitude = Double.valueOf(rt.cards[0].longitude); }
        if(rt.cards[0].latitude!=null){
            card.latitude = Double.valueOf(rt.cards[0].latitude); }
        if(rt.cards[0].fields!=null){
            card.fields = rt.cards[0].fields; }
        if(rt.cards[0].logopic!=null){
            card.logopic = rt.cards[0].logopic; }
        if(rt.cards[0].pic!=null){
            card.pic = rt.cards[0].pic; }
        if(rt.cards[0].picb!=null){
            card.picb = rt.cards[0].picb; }
        if(rt.cards[0].carddate!=null){
            card.carddate = rt.cards[0].carddate; }
        if(rt.cards[0].cid!=null){
            card.cid = rt.cards[0].cid; }
        if(rt.cards[0].operation!=null){
            // operation, audit, picstatus and picbstatus parse as int, and createtime and
            // updatetime parse as long; a value past the type's range also throws
            // NumberFormatException.
            card.operation = Integer.parseInt(rt.cards[0].operation); }
        if(rt.cards[0].audit!=null){
            card.audit = Integer.parseInt(rt.cards[0].audit); }
        if(rt.cards[0].createtime!=null){
            card.createtime = Long.parseLong(rt.cards[0].createtime); }
        if(rt.cards[0].updatetime!=null){
            card.updatetime = Long.parseLong(rt.cards[0].updatetime); }
        if(rt.cards[0].picstatus!=null){
            card.picstatus = Integer.parseInt(rt.cards[0].picstatus); }
        if(rt.cards[0].picbstatus!=null){
            card.picbstatus = Integer.parseInt(rt.cards[0].picbstatus); }
        if(rt.cards[0].picangle!=null){
            card.picangle = rt.cards[0].picangle; }
        if(rt.cards[0].piccutangle!=null){
            card.piccutangle = rt.cards[0].piccutangle; }
        if(rt.cards[0].picbangle!=null){
            card.picbangle = rt.cards[0].picbangle; }
        if(rt.cards[0].picbcutangle!=null){
            card.picbcutangle = rt.cards[0].picbcutangle; }
    }

    public void showDownload(){
        // Looks up the merged cid locally. With no stored card the download bar is shown; an
        // existing card opens its detail screen directly and this screen closes, so an already
        // saved card is not offered for download here.
        ModCard existentCard =  mcApp.localDB.uiFindCardById(card.cid);
        if(existentCard==null){
            cardTempShareView.setVisibility(View.VISIBLE);
        }else{
            ActivityCardInfo.toOneCardDetailForResult(ActivityCardShare.this,card.cid,1000);
            finish();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.download:
                // Checks connectivity first; without a network the settings dialog is shown
                // instead of sending the request.
                if(UsefulApi.isNetAvailable(this)){
                    downloadTheCard();
                }
                else{
                    showTips();
                }
                break;
            case R.id.top_back:
            case R.id.top_white_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }
    @Override
    public void onBackPressed() {
        // After the default back handling, ActivityMain is started with the reused intent field
        // and this activity is finished.
        super.onBackPressed();
       intent.setClass(ActivityCardShare.this,ActivityMain.class);
        startActivity(intent);
       finish();
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
