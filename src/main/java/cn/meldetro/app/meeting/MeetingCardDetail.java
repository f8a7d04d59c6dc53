/*
 * Shows the card of one person enrolled in a meeting and lets the viewer save that card or open a
 * chat with them. The intent extras set the ids and the publisher flag, and getUserInfo asks the
 * server for the person's data. Its UI-thread callback stores carduuid, enrollid, labels and
 * enroll time in fields, then showUserInfo fills the personal, company and head panels from
 * showCard. Unless the card is the viewer's own, downloadStatus then decides which action buttons
 * appear. The download button sends a hashed request, copies the reply into saveCard and writes it
 * to the local database.
 */
package cn.meldetro.app.meeting;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.app.share.ActivityCardShareCompany;
import cn.meldetro.app.share.ActivityCardShareHead;
import cn.meldetro.app.share.ActivityCardSharePerson;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtGetDownloadStatus;
import cn.meldetro.ctrl.models.RtGetShareCard;
import cn.meldetro.ctrl.models.RtUserInfo;
import cn.meldetro.ctrl.view.TagView;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class MeetingCardDetail extends MCBaseActivity implements View.OnClickListener{
    private String meetid="";
    private String enrolluid="";
    private String enrollid="";
    /**
     * Chosen by the "publisher" extra: picks the request type, the chat button text, team or
     * one-to-one chat, and which id downloadTheCard and downloadStatus send.
     */
    private boolean publisher=false;
    /**
     * Empty until getUserInfo's reply; the download and status requests both hash it, so they must
     * run after that reply.
     */
    private String carduuid="";
    private String fromPages="";

    private CommonTopView mTopView;

    /**
     * Built from the meeting info reply by setShowCard and drawn by the panels; it is never saved.
     */
    private ModCard showCard=new ModCard();
    /**
     * Filled from the download reply by changeTo and written to the local database; it is separate
     * from showCard.
     */
    private ModCard saveCard=new ModCard();

    private LinearLayout personalLayout;
    private LinearLayout companyLayout;
    private LinearLayout shareLayout;
    private LinearLayout downloadChat;
    private LinearLayout chat;
    private LinearLayout cardTempShareView;
    private LinearLayout sharedownload;
    private TextView chattext;
    private LinearLayout download_chat_ll;
    /**
     * Holds the last status string from downloadStatus; "1" keeps the download button visible.
     */
    private String status="";
    private TagView tagView;
    private RelativeLayout tagViewLL;
    private View tagViewLine;

    private RelativeLayout enrollcreatedtLL;
    private View enrollcreatedtLine;
    private TextView enrollcreatedtNumber;

    private ActivityCardSharePerson mPersonal;
    private ActivityCardShareCompany mCompany;
    public ActivityCardShareHead controlerHead;
    /**
     * Sent to getSingleMeeterInfo: "2" when publisher is true, otherwise "1".
     */
    private String type="";
    private String yxuid="";
    private View line;
    private View shareLayoutLine;
    /**
     * Labels are only appended and never cleared, so a second getUserInfo reply would add them
     * again.
     */
    List<String> meetLabel=new ArrayList<>();

    /**
     * Shown only when publisher is false.
     */
    private String enrollcreatedt="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_temp);
    }

    @Override
    public void initViews() {
        initTopViews();
        personalLayout=(LinearLayout)findViewById(R.id.card_temp_personal_ll);
        personalLayout.setVisibility(View.VISIBLE);
        companyLayout=(LinearLayout)findViewById(R.id.card_temp_include_company_ll);
        companyLayout.setVisibility(View.VISIBLE);

        tagView=(TagView)findViewById(R.id.meet_card_label_tv);
        tagViewLine=findViewById(R.id.card_temp_relate_card_ll_spiltview);
        tagViewLL=(RelativeLayout)findViewById(R.id.meet_card_label_ll);

        enrollcreatedtLL=(RelativeLayout)findViewById(R.id.meet_enrollcreatedt_ll);
        enrollcreatedtLine=findViewById(R.id.meet_enrollcreatedt_ll_spiltview);
        enrollcreatedtNumber=(TextView)findViewById(R.id.meet_enrollcreatedt_number);

        shareLayout=(LinearLayout)findViewById(R.id.card_temp_share_view);
        // Background alpha 234 of 255 keeps the share bar slightly see-through.
        shareLayout.getBackground().setAlpha(234);
        shareLayoutLine=findViewById(R.id.card_temp_share_view_line);
        sharedownload=(LinearLayout)findViewById(R.id.download);
        sharedownload.setVisibility(View.GONE);
        download_chat_ll=(LinearLayout)findViewById(R.id.card_meeting_view);
        downloadChat=(LinearLayout)findViewById(R.id.meeting_download_ll);
        chattext=(TextView) findViewById(R.id.meeting_chat_tx);
        downloadChat.setOnClickListener(this);
        chat=(LinearLayout)findViewById(R.id.meeting_chat_ll);
        chat.setOnClickListener(this);
        // The download and chat row stays hidden until showUserInfo or downloadStatus shows it.
        download_chat_ll.setVisibility(View.GONE);
        // Uses the same view id as shareLayoutLine, so both fields refer to one separator.
        line=findViewById(R.id.card_temp_share_view_line);
    }

    public void initTopViews() {
        mTopView=(CommonTopView)findViewById(R.id.card_temp_topView);
        mTopView.setTitle(R.string.contact_detail);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
    }


    @Override
    public void initData() {
        // This value from the intent is replaced by the server's enrollid when getUserInfo gets a
        // reply.
        enrollid=getIntent().getStringExtra("enrollid");
        enrolluid=getIntent().getStringExtra("enrolluid");
        meetid=getIntent().getStringExtra("meetid");
        yxuid=getIntent().getStringExtra("yxuid");
        fromPages=getIntent().getStringExtra("page");
        publisher=getIntent().getBooleanExtra("publisher",false);
        // chattext and chat must already be set by initViews, because both are used here.
        if(publisher){
            type="2";
            chattext.setText(R.string.auth_team_text);
            // A publisher who is not in the meeting's main team gets no chat button.
            if(!mcApp.nimHttpUtil.inMainTeam(meetid)){
                chat.setVisibility(View.GONE);
            }
        }else {
            type="1";
            chattext.setText(R.string.p2p_chat_text);
        }

        getUserInfo();
    }

    public void showUserInfo(RtUserInfo.Data rt){
        mPersonal=new ActivityCardSharePerson(this);
        mCompany=new ActivityCardShareCompany(this);
        controlerHead=new ActivityCardShareHead(this,findViewById(R.id.card_temp_head_ll));
        // showCard has to be filled before any panel refreshes, because each panel reads it.
        setShowCard(rt);
        mPersonal.setCard(showCard);
        mPersonal.refreshPersonal(showCard);
        mCompany.setCard(showCard);
        mCompany.refreshCompany(showCard);
        if(publisher){
            controlerHead.refreshHead(showCard);
        }else {
            controlerHead.refreshHead(showCard);
        }

        // Compares with the logged-in user's id: on one's own card the action row is hidden and
        // the progress dialog closes here, because downloadStatus is skipped.
        if(enrolluid.equals(XmlHolder.getUser().user_id.toString())){
            line.setVisibility(View.GONE);
            download_chat_ll.setVisibility(View.GONE);
            mumDismiss();
        }else{
            line.setVisibility(View.VISIBLE);
            // The loading dialog opened by getUserInfo stays up until downloadStatus answers.
            downloadStatus();

        }
        if(publisher){
            enrollcreatedtLL.setVisibility(View.GONE);
            enrollcreatedtLine.setVisibility(View.GONE);
        }else{
            enrollcreatedtLL.setVisibility(View.VISIBLE);
            enrollcreatedtLine.setVisibility(View.VISIBLE);
            enrollcreatedtNumber.setText(enrollcreatedt);
        }
        initAllTagView(meetLabel,tagView);
    }

    @Override
    public void onClick(View v) {
        // The download tap needs a network, otherwise showTips opens; the chat tap needs the chat
        // SDK to be logged in.
        switch (v.getId()){
            case R.id.meeting_download_ll:
                if(UsefulApi.isNetAvailable(this)){
                    downloadTheCard();
                }else{
                    showTips();
                }
                break;
            case R.id.meeting_chat_ll:
                if(NIMClient.getStatus()!= StatusCode.LOGINED){
                    showShortToast("云信登录失败");
                    return;
                }
                if(publisher){
                    // A publisher chats through the meeting's advisory team; the callback gives
                    // that team's id.
                    mcApp.nimHttpUtil.getAdvisoryTeamId(meetid,new NimHttpUtil.HelperAdvisoryCallback() {
                        @Override
                        public void onAdvisoryId(String teamid) {
                            // An empty id means there is no team yet, so a progress dialog opens
                            // and getAuthId is asked to create one; otherwise the team session
                            // opens and this screen finishes.
                            if (teamid.equals("")){
                                DialogMaker.showProgressDialog(MeetingCardDetail.this,"创建会话");
                                mcApp.nimHttpUtil.getAuthId(MeetingCardDetail.this,meetid,yxuid);
                            }else {
                                NimUIKit.startTeamSession(MeetingCardDetail.this,teamid);
                                finish();
                            }
                        }
                    });
                }else {
                    // Someone who is not the publisher gets a one-to-one session with yxuid.
                    NimUIKit.startP2PSession(this,yxuid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers a dialog whose button opens the device's network settings.
     */
    public  void showTips(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检查网络")
                .setMessage("无法连接网络，请检查您的网络连接状态。")
                .setPositiveButton("好", new DialogInterface.OnClickListener() {   //注意此处，应该为接口DialogInterface
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // SDK versions above 10 open the Wi-Fi settings action; older ones start
                        // the settings app's wireless screen by its explicit component name.
                        Intent intent = null;
                        //判断手机系统的版本
                        if (Build.VERSION.SDK_INT > 10) {
                            //系统版本大于10
                            intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        } else {
                            //Android版本小于3的操作方式
                            intent = new Intent();
                            ComponentName component = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Opens a loading dialog and requests the enrolled person's info for this meeting. Every
     * failing branch closes the dialog; on success showUserInfo, or downloadStatus after it,
     * closes it.
     */
    public void getUserInfo(){
        mumShow("","加载中．．．",null);
        mcApp.httpUtil.getSingleMeeterInfo(enrolluid, meetid, type, new SameExecute.HttpBack<RtUserInfo>() {
            @Override
            public void onHttpBack(final RtUserInfo rt, int code, String info) {

                // The HTTP callback may not run on the main thread, so all view changes are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply or a non-zero result counts as a failed call and shows a
                        // toast; an empty data array only closes the dialog.
                        if(rt!=null&&rt.result==0){
                            if(rt.data.length>0){
                                // Only the first data entry is used; its carduuid and enrollid
                                // feed the later download and status hashes.
                                carduuid=rt.data[0].carduuid;
                                enrollid=rt.data[0].enrollid;
                                if(rt.data[0].label!=null&&rt.data[0].label.length>0){
                                    setMeetLabel( rt.data[0].label);
                                }
                                enrollcreatedt = rt.data[0].enrollcreatedt;
                                // Labels and enrollcreatedt are stored first because showUserInfo
                                // reads them from fields.
                                showUserInfo(rt.data[0]);
                            }else {
                                mumDismiss();
                            }

                        }else {
                            mumDismiss();
                            showShortToast("通讯失败");
                        }

                    }
                });
            }
        });
    }

    /**
     * Copies each label's labelname into meetLabel in order, keeping duplicates.
     */
    private void setMeetLabel(RtUserInfo.label[] meetLabels) {
        int i;
        for (i=0;i<meetLabels.length;++i){
            meetLabel.add(meetLabels[i].labelname);
        }
    }

    /**
     * 标签显示tagview效果
     */
    private void initAllTagView(List<String> list,TagView tagView) {
        // Each tag is WRAP_CONTENT wide and 23dp tall, turned into pixels for this screen.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtil.dip2px(this, 23.0F));
        // With no labels the label row and its line keep the visibility the layout gives them.
        if(list.size()>0){
            tagViewLine.setVisibility(View.VISIBLE);
            tagViewLL.setVisibility(View.VISIBLE);
            // Clears old tags first so a second call does not show each label twice.
            tagView.removeAllViews();
            for(int i =0;i<list.size();i++){
                String name = list.get(i);
                TextView textView = (TextView)LayoutInflater.from(MeetingCardDetail.this).inflate(R.layout.meet_tag_item, null, false);

                textView.setText(name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                tagView.addView(textView,lp);
            }
        }
    }

    /**
     * 下载这个人
     * */
    public void downloadTheCard(){
        // Publishers identify the person by enrolluid, others by enrollid; either must parse as an
        // int, or parseInt throws.
        int temp;
        if(publisher){
            temp=Integer.parseInt(enrolluid);
        }else {
            temp=Integer.parseInt(enrollid);
        }
        // The key is the MD5 of a fixed prefix, carduuid and the id as text; for carduuid "abc"
        // and id 42 the hashed text ends in "abc42".
        String key= MD5.encode("51Job" + carduuid + String.valueOf(temp));
        mcApp.httpUtil.downloadShareCard(1, carduuid, temp, key, new SameExecute.HttpBack<RtGetShareCard>() {
            @Override
            public void onHttpBack(RtGetShareCard rt, int code, String info) {

                // The reply is handled on the UI thread by doHttpBack.
                doHttpBack(rt);
            }
        });
    }

    /**
     * 读取这个人的下载状态
     * */
    public void downloadStatus(){
        // Uses the same id choice and key as downloadTheCard, so both requests name the card in
        // the same way.
        int temp;
        if(publisher){
            temp=Integer.parseInt(enrolluid);
        }else {
            temp=Integer.parseInt(enrollid);
        }
        String key= MD5.encode("51Job" + carduuid + String.valueOf(temp));
        mcApp.httpUtil.downloadShareCardStatus(carduuid, temp, key, new SameExecute.HttpBack<RtGetDownloadStatus>() {
            @Override
            public void onHttpBack(final RtGetDownloadStatus rt, int code, String info) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(rt!=null&&rt.result==0){
                            status=rt.status;
                            // Status "1" shows both download and chat; any other status shows the
                            // row with the download button hidden.
                            if(status.equals("1")){
                                download_chat_ll.setVisibility(View.VISIBLE);
                            }else{
                                download_chat_ll.setVisibility(View.VISIBLE);
                                downloadChat.setVisibility(View.GONE);
                            }
                        }else {
                            showShortToast("请求服务器失败");
                        }
                        // Closes the dialog opened by getUserInfo, whether the request worked or
                        // not.
                        mumDismiss();
                    }
                });
            }
        });
    }

    /**
     * Saves the card only when the reply is non-null and result is 0, then hides the download
     * button and shows chat.
     */
    private void doHttpBack(final RtGetShareCard rt){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rt!=null){
                    if(rt.result==0){
                        changeTo(rt);
                        // changeTo must run first so that saveCard holds the downloaded fields
                        // before it is stored.
                        mcApp.localDB.safePutOne_without_sync(saveCard);
                        showShortToast("下载成功");
                        download_chat_ll.setVisibility(View.VISIBLE);
                        downloadChat.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                    }else{
                        showShortToast("下载失败");
                    }
                }else{
                    showShortToast("请求服务器失败");
                }
            }
        });
    }

    /**
     * Copies the first card of the reply into saveCard field by field. A null field keeps
     * saveCard's current value, but an empty string still overwrites it. An empty cards array
     * changes nothing, and the saved card is then left as it was.
     */
    private void changeTo(RtGetShareCard rt){
        if(rt.cards.length!=0){
            if(rt.cards[0].name!=null){
                saveCard.name=rt.cards[0].name;
            }
            if(rt.cards[0].duty!=null){
                saveCard.duty=rt.cards[0].duty;
            }
            if(rt.cards[0].coname!=null){
                saveCard.coname=rt.cards[0].coname;
            }
            if(rt.cards[0].mobile1!=null){
                saveCard.mobile1=rt.cards[0].mobile1;
            }
            if(rt.cards[0].mobile2!=null){
                saveCard.mobile2=rt.cards[0].mobile2;
            }
            if(rt.cards[0].tel1!=null){
                saveCard.tel1=rt.cards[0].tel1;
            }
            if(rt.cards[0].tel2!=null){
                saveCard.tel2=rt.cards[0].tel2;
            }
            if(rt.cards[0].fax!=null){
                saveCard.fax=rt.cards[0].fax;
            }
            if(rt.cards[0].email1!=null){
                saveCard.email1=rt.cards[0].email1;
            }
            if(rt.cards[0].email2!=null){
                saveCard.email2=rt.cards[0].email2;
            }
            if(rt.cards[0].weixin!=null){
                saveCard.weixin=rt.cards[0].weixin;
            }
            if(rt.cards[0].qq!=null){
                saveCard.qq=rt.cards[0].qq;
            }
            if(rt.cards[0].cowebs!=null){
                saveCard.cowebs=rt.cards[0].cowebs;
            }
            if(rt.cards[0].coaddr!=null){
                saveCard.coaddr=rt.cards[0].coaddr;
            }
            if(rt.cards[0].longitude!=null){
                // Coordinates come as strings; a non-numeric value makes Double.valueOf throw.
                saveCard.longitude=Double.valueOf(rt.cards[0].longitude);
            }
            if(rt.cards[0].latitude!=null){
                saveCard.latitude=Double.valueOf(rt.cards[0].latitude);
            }
            if(rt.cards[0].fields!=null){
                saveCard.fields=rt.cards[0].fields;
            }

            if(rt.cards[0].logopic!=null){
                saveCard.logopic=rt.cards[0].logopic;
            }
            if(rt.cards[0].pic!=null){
                saveCard.pic=rt.cards[0].pic;
            }
            if(rt.cards[0].picb!=null){
                saveCard.picb=rt.cards[0].picb;
            }
            if(rt.cards[0].carddate!=null){
                saveCard.carddate=rt.cards[0].carddate;
            }
            if(rt.cards[0].cid!=null){
                saveCard.cid=rt.cards[0].cid;
            }
            if(rt.cards[0].operation!=null){
                // operation, audit, picstatus, picbstatus, createtime and updatetime arrive as
                // strings and are parsed; non-numeric text throws.
                saveCard.operation=Integer.parseInt(rt.cards[0].operation);
            }
            if(rt.cards[0].audit!=null){
                saveCard.audit=Integer.parseInt(rt.cards[0].audit);
            }
            if(rt.cards[0].createtime!=null){
                saveCard.createtime=Long.parseLong(rt.cards[0].createtime);
            }
            if(rt.cards[0].updatetime!=null){
                saveCard.updatetime=Long.parseLong(rt.cards[0].updatetime);
            }
            if(rt.cards[0].picstatus!=null){
                saveCard.picstatus=Integer.parseInt(rt.cards[0].picstatus);
            }
            if(rt.cards[0].picbstatus!=null){
                saveCard.picbstatus=Integer.parseInt(rt.cards[0].picbstatus);
            }
            if(rt.cards[0].picangle!=null){
                saveCard.picangle=rt.cards[0].picangle;
            }
            if(rt.cards[0].piccutangle!=null){
                saveCard.piccutangle=rt.cards[0].piccutangle;
            }
            if(rt.cards[0].picbangle!=null){
                saveCard.picbangle=rt.cards[0].picbangle;
            }
            if(rt.cards[0].picbcutangle!=null){
                saveCard.picbcutangle=rt.cards[0].picbcutangle;
            }
            // opentime is a number, so 0 is taken as absent and keeps the current value.
            if(rt.cards[0].opentime!=0){
                saveCard.opentime=rt.cards[0].opentime;
            }
        }

    }

    /**
     * Fills showCard from the meeting info reply, skipping null or empty strings so showCard keeps
     * its defaults; a null rt changes nothing.
     */
    private void setShowCard(RtUserInfo.Data rt){
        if(rt!=null){
            if(!TextUtils.isEmpty(rt.mobile1)){
                showCard.mobile1=rt.mobile1;
            }
            if(!TextUtils.isEmpty(rt.mobile2)){
                showCard.mobile2=rt.mobile2;
            }
            if(!TextUtils.isEmpty(rt.tel1)){
                showCard.tel1=rt.tel1;
            }
            if(!TextUtils.isEmpty(rt.tel2)){
                showCard.tel2=rt.tel2;
            }
            if(!TextUtils.isEmpty(rt.fax)){
                showCard.fax=rt.fax;
            }
            if(!TextUtils.isEmpty(rt.coaddr)){
                showCard.coaddr=rt.coaddr;
            }
            if(!TextUtils.isEmpty(rt.cowebs)){
                showCard.cowebs=rt.cowebs;
            }
            if(!TextUtils.isEmpty(rt.logopic)){
                showCard.logopic=rt.logopic;
            }
            // Reply field names differ from the card's: cardpic becomes pic, email becomes email1,
            // enrollname becomes name, enrollcompany becomes coname, enrollpos becomes duty and
            // carduuid becomes cid.
            if(!TextUtils.isEmpty(rt.cardpic)){
                showCard.pic=rt.cardpic;
            }

            if(!TextUtils.isEmpty(rt.weixin)){
                showCard.weixin=rt.weixin;
            }
            if(!TextUtils.isEmpty(rt.qq)){
                showCard.qq=rt.qq;
            }
            if(!TextUtils.isEmpty(rt.email)){
                showCard.email1=rt.email;
            }
            if(!TextUtils.isEmpty(rt.enrollname)){
                showCard.name=rt.enrollname;
            }
            if(!TextUtils.isEmpty(rt.enrollcompany)){
                showCard.coname=rt.enrollcompany;
            }
            if(!TextUtils.isEmpty(rt.enrollpos)){
                showCard.duty=rt.enrollpos;
            }
            if(!TextUtils.isEmpty(rt.carduuid)){
                showCard.cid=rt.carduuid;
            }
        }
    }
}
