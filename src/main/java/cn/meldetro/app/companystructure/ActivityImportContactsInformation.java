/*
 * Shows the user's card photos and polls the server for the card's recognition and audit result
 * while a progress bar creeps forward. onCreate starts a Timer whose task posts message 1 to
 * doActionHandler every five seconds; the handler calls CheckState and bumps the counter i, which
 * also drives the progress bar. CheckState fetches the user's info, and once the first card is
 * bound or newer than oldtime it reloads the card through updateDate and, when fields is "100",
 * hands the audit value to isBoundTrue. That method either saves status "1", fills the bar and
 * leaves through goback, or shows a failure dialog and stops the timer.
 */
package cn.meldetro.app.companystructure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.view.CardPhotoView;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtAuthStatus;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.module.widget.CommonTopView;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityImportContactsInformation extends MCBaseActivity{

    private CommonTopView mTopView;
    private CardPhotoView mPhotoView;
    SharedPreferences mySharedPreferences;
    ModCard card;
    private ProgressBar mPar;
    public boolean isBound;
    public static final String CID = "CID";
    private Timer mTimer;
    private String authstatus = "";//审核状态(1，审核通过)
    /**
     * Last fields value read from the server's first card; only "100" moves on to the audit
     * decision.
     */
    public String fields="";
    public int audit = 0;
    /**
     * Poll counter, starting at 1 and raised once per handled tick; it is also the progress value,
     * shown capped at 80 until success fills the bar.
     */
    public int i = 1;
    /**
     * Creation time passed in by the caller; for an unbound card a poll only counts once the
     * server's createtime is greater than this.
     */
    public long oldtime = 0L;
    /**
     * Set in onPause and cleared in onResume; the success callback returns without leaving while
     * the activity is paused.
     */
    public boolean isonPause = false;
    /**
     * Becomes true in updateDate, so onResume reloads the card only after a poll has found a
     * matching card.
     */
    public boolean isRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_contacts_information_layout);

        initViews();
        // The Timer must exist before setTimerTask schedules on it.
        mTimer = new Timer();
        setTimerTask();
    }

    @Override
    public void initViews() {
        mTopView = (CommonTopView) findViewById(R.id.activity_contacts_import_title);
        mTopView.setTitle(R.string.import_contacts_information);
        mTopView.setGoBackVisible(true);
        mTopView.setGoBackClick(true);
        mPhotoView=(CardPhotoView)findViewById(R.id.company_header_cardphotoview);
        mPar = (ProgressBar)findViewById(R.id.company_contact_Bar);
        mPar.setProgress(i);
    }

    @Override
    public void initData() {
        card=new ModCard();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Reads the caller's extras; a missing key reads as false or 0, so a missing oldtime lets
        // any createtime above 0 pass the check in CheckState.
        isBound = bundle.getBoolean("isBound");
        oldtime = bundle.getLong("oldtime");
        if (isBound){
            card = RtMyInfo.getCardFromLocal(this);
            mPhotoView.setCard(card,"card",true);
        }else{
            // Only this unbound branch assigns mySharedPreferences, so the later fallbacks for an
            // empty back image path run only for unbound cards.
            mySharedPreferences = mcApp.getSharedPreferences("myinfo", MODE_PRIVATE);
            if (mySharedPreferences!=null){
                card.cid=mySharedPreferences.getString("cid","");
                card.pic=mySharedPreferences.getString("ismycardpath_p","");
                card.picb=mySharedPreferences.getString("ismycardpath_b","");
            }
            mPhotoView.setCard(card,"card",true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isonPause = false;
        if (isRefresh){
            card = RtMyInfo.getCardFromLocal(this);
            // An empty back image path from local storage falls back to the path saved in
            // preferences.
            if (mySharedPreferences!=null&&card.picb.equals("")){
                card.picb=mySharedPreferences.getString("ismycardpath_b","");
            }
            mPhotoView.setCard(card,"card",true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isonPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTimer!=null){
            mTimer.cancel();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null&&data.getExtras()!=null) {
            if (resultCode == 0) {
                String picturePath=data.getExtras().getString("picturePath");
                if (!TextUtils.isEmpty(picturePath)) {
                    int index = mPhotoView.mIndex;
                    int offset = 2;
                    // The photo view's even indexes take the front image and odd ones the back,
                    // e.g. index 0 sets pic and index 1 sets picb; only the back image triggers a
                    // refresh here.
                    if (index % offset == 0) {
                        card.pic=picturePath;
                    } else {
                        card.picb=picturePath;
                        mPhotoView.refreshPhoto(card,"card",true,true);
                    }
                }


            }
        }
    }
    /**
     * Called from a poll result: reloads the card from local storage, marks isRefresh so onResume
     * repeats the reload, and fills an empty back path from preferences.
     */
    public void updateDate(){
        card = RtMyInfo.getCardFromLocal(this);
        isRefresh = true;
        if (mySharedPreferences!=null&&card.picb.equals("")){
            card.picb=mySharedPreferences.getString("ismycardpath_b","");
        }
        mPhotoView.setCard(card,"card",true);
    }

    //轮询
    private void setTimerTask() {
        // First run after 1000 ms, then every 5000 ms; the handler makes CheckState run on the
        // thread that created it, and the bar shows i up to 80, e.g. i = 95 still shows 80.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
                if (i>= 80){
                    mPar.setProgress(80);
                }else{
                    mPar.setProgress(i);
                }

            }
        }, 1000, 5000);

    }
    /**
     * Created during field initialization, so it is bound to the thread that constructs the
     * activity; message 1 checks the state and then advances the counter.
     */
    private Handler doActionHandler = new Handler(){
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int msgId = message.what;
            switch (msgId) {
                case 1:
                    //监听名片状态
                    CheckState();
                    i=i+1;
                    break;
            }
        }
    };

    /**
     * With network, fetches the user's info and switches back to the UI thread; only cards[0] is
     * examined, e.g. oldtime 1000 and createtime 1200 proceeds, while 1200 and 1000 waits for the
     * next tick. Without network it shows a dialog whose button leaves the activity.
     */
    private void CheckState(){
        if (UsefulApi.isNetAvailable(this)){
            mcApp.httpUtil.getMyInfo(new SameExecute.HttpBack<RtMyInfo>() {
                @Override
                public void onHttpBack(final RtMyInfo rt, int cnt, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rt!=null&&rt.result == 0&&rt.cards.length>0){
                                fields = rt.cards[0].fields;
                                audit = rt.cards[0].audit;
                                if (isBound||oldtime<rt.cards[0].createtime){
                                    updateDate();
                                    if (fields.equals("100")){
                                        isBoundTrue(audit);
                                    }

                                }
                            }
                        }
                    });
                }
            });
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("检查网络");
            builder.setMessage("无法连接网络，请检查您的网络连接状态。")
                    .setCancelable(false)
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            goback();
                        }
                    });
            builder.show();
            // Cancelling stops further ticks, so no more dialogs or requests pile up; a cancelled
            // Timer cannot be scheduled again.
            mTimer.cancel();
        }

    }
    /**
     * Audit 1 saves status "1"; a reply with result 0 then fills the bar and returns, while the
     * timer keeps running until onDestroy cancels it. Any other audit value shows the failure
     * dialog and stops polling.
     */
    public void isBoundTrue(int bound) {//1,审核通过
        if (bound == 1) {
            authstatus = "1";
            mcApp.httpUtil.requestSaveAuthStatus(authstatus, new SameExecute.HttpBack<RtAuthStatus>() {
                @Override
                public void onHttpBack(final RtAuthStatus rt, int cnt, String msg) {
                    if (rt != null && rt.result.intValue() == 0) {
                        if (isonPause) {
                            return;
                        }
                        int j ;
                        // The bar restarts from the counter capped at 80, e.g. i = 12 sets 12
                        // through 99 and i = 90 sets 80 through 99.
                        if (i >= 80) {
                            j = 80;
                        } else {
                            j = i;
                        }
                        for (; j < 100; j++) {
                            mPar.setProgress(j);
                        }
                        goback();
                    }
                }
            });

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("名片信息识别失败，请重新上传").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            goback();
                        }
                    });
            builder.show();
            mTimer.cancel();
        }
    }
    public void goback(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Every exit path returns RESULT_OK with an empty bundle.
        setResult(RESULT_OK, intent);
        finish();
    }
}
