/*
 * One-per-activity rating prompt that asks a long-term user to review the app or send feedback.
 * execute runs the eligibility checks in showDialog on an AsyncTask thread. The checks need a
 * logged-in account, at least 10 qualifying main cards, a registration time, and either no earlier
 * prompt or one at least 30 days old. If eligible, showComment waits 5 seconds and the handler
 * shows the dialog and records the show time in the "comment" preferences. Every path ends in
 * resetDialog, which clears the activity's reference and polls the activity's DialogQueue.
 */
package cn.meldetro.app.main.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.simple.ActivityFeedback;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtComment;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.DialogQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private TextView content;
    private ImageView cancel;
    private Button feedback, comment;
    private MCBaseActivity context;
    /**
     * Registration time in seconds. It is read from preferences, or from the server response when
     * no local value exists.
     */
    private long mCreateTime;
    private SharedPreferences mPreferences;
    /**
     * The user_id, appended to the "showtime" and "createtime" preference keys so that each user
     * keeps separate values.
     */
    private Integer uuid;
    private String app_market_url ="http://a.vmall.com/app/C27932";

    public static CommentDialog instance;

    /**
     * Receives message 0 from sendMessage and shows the dialog on the handler's thread.
     */
    private Handler handler = new Handler(){
        public synchronized void handleMessage(Message msg) {

            if(CommentDialog.this.context.isFinishing()||CommentDialog.this.isShowing()){ //如果Activity已经finishing的话那么不执行，否则会弹出一个新的dialog
                return;
            }
            show();
            if(content != null){

                // Whole days since registration, using integer division. For example, 1,000,000
                // seconds gives 11 days. A result of 0 is raised to 1 so the text never says zero
                // days.
                long between_days = (new Date().getTime()/1000 - mCreateTime)/(3600 * 24);
                if(between_days==0) between_days=1;
                content.setText(String.format(context.getString(R.string.comment_content_text), String.valueOf(between_days)));
                // The registration time is written only once. The show time is overwritten on
                // every show, so betweenDate's 30-day rule always measures from the latest prompt.
                if(!mPreferences.contains("createtime" + String.valueOf(uuid)))
                    mPreferences.edit().putLong("createtime" + String.valueOf(uuid),mCreateTime).apply();

                Long nowTime = new Date().getTime()/1000;
                mPreferences.edit().putLong("showtime" + String.valueOf(uuid),nowTime).apply();
            }
            // Runs right after showing, so the queue advances while this dialog is still on
            // screen.
            resetDialog();
        };
    };

    /**
     * Lazily creates one shared dialog tied to the activity passed in, and creates a new one when
     * a different activity is passed.
     */
    public static synchronized CommentDialog getInstance(MCBaseActivity context) {
        if (instance==null || instance.context != context){
            instance=new CommentDialog(context);
        }
        return instance;
    }


    public CommentDialog(MCBaseActivity context) {
        super(context, R.style.UpdateAppDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog_layout);
        initView();
    }

    private void initView(){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        content = findViewById(R.id.content_text);
        cancel = findViewById(R.id.cancel_btn);
        feedback = findViewById(R.id.feedback_btn);
        comment = findViewById(R.id.comment_btn);

        cancel.setOnClickListener(this);
        feedback.setOnClickListener(this);
        comment.setOnClickListener(this);

    }

    /**
     * Moves showDialog off the calling thread, because it may start a network request. It does
     * nothing while the dialog is already visible.
     */
    public synchronized void execute(){

        if(!isShowing()){
            new DialogTask().execute();
        }
    }
    public synchronized void showDialog(){

            // Counts main cards whose fields equal "100" and whose audit equals 1, stopping at 10.
            // Fewer than 10 ends the attempt through resetDialog.
            if(XmlHolder.getUser().accountid >0){
            int count = 0;
            for(ModCard card: context.mcApp.uidata.getMainCards()){
                if(card.fields.equals("100") && card.audit==1){
                    if (++count >= 10) break;
                }
            }

            if(count >= 10){
                uuid = XmlHolder.getUser().user_id;

                mPreferences = context.getSharedPreferences("comment", Context.MODE_PRIVATE);

                final Long showTime = mPreferences.getLong("showtime"+uuid,0);
                mCreateTime = mPreferences.getLong("createtime"+uuid,0);
                //先判断是否弹过框
                if(showTime==0){//没弹过框
                    if(mCreateTime==0){//本地没有注册时间，从服务器获取
                        context.mcApp.httpUtil.requestRegisterTime("get_userinfo", new SameExecute.HttpBack<RtComment>() {
                            @Override
                            public void onHttpBack(RtComment req, int cmd, String back) {
                                if(req == null){
                                    resetDialog();
                                    return;
                                }
                                if(req.result==0){
                                    String createtime = req.userinfo.createtime;
                                    if(!TextUtils.isEmpty(createtime)){
                                        mCreateTime = Long.parseLong(createtime);
                                        betweenDate(showTime);
                                        return;
                                    }
                                }
                                resetDialog();
                            }
                        });
                        return;
                    }else{
                        resetDialog();
                        return;
                    }
                }
                // Reached only when the prompt was shown before; betweenDate then applies the
                // 30-day gap.
                betweenDate(showTime);
            }else {
                resetDialog();
                return;
            }
        }else{
            resetDialog();
        }
    }

    /**
     * Cancels a pending show, whether it is the delayed Runnable or message 0, and dismisses the
     * dialog.
     */
    public void clearMessage(){
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private synchronized void sendMessage() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Turns a seconds timestamp into milliseconds and logs it as a formatted local date.
     */
    private void UnixToDate(long time){
            Long timestamp = time*1000;
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                    format(new java.util.Date(timestamp));
            Log.v("time123",date);
    }

    @Override
    public void onClick(View v) {

        // The feedback and review buttons act only while the network is available. Otherwise a
        // toast appears and the dialog stays open.
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.feedback_btn://意见反馈
                if(UsefulApi.isNetAvailable(context)) {
                    Intent feed_intent = new Intent(context, ActivityFeedback.class);
                    context.startActivity(feed_intent);
                    dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.comment_btn://前往应用市场
                if(UsefulApi.isNetAvailable(context)) {
                    goToAppMarket();
                    dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
        }
    }


    private void goToAppMarket() {

        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent marketIntent = new Intent(
                    "android.intent.action.VIEW", uri);

            List<Intent> otherApp = new ArrayList<Intent>();

            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> list = manager.queryIntentActivities(marketIntent, 0);
            for (ResolveInfo rInfo : list) {
                ActivityInfo aInfo = rInfo.activityInfo;
                if (filterMarket(aInfo.packageName)) continue;

                Intent otherIntent = new Intent("android.intent.action.VIEW", uri);
                otherIntent.setPackage(aInfo.packageName);
                otherApp.add(otherIntent);
            }

            if (otherApp.size() > 0) {
                // The first accepted intent becomes the chooser's target, and the rest are offered
                // as extra entries. With three matches, one is the target and two go into
                // EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(otherApp.remove(0), context.getString(R.string.comment_select_app));
                Intent[] rt = otherApp.toArray(new Intent[0]);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, rt);
                context.startActivity(chooserIntent);
            } else {
                searchApp();
            }
        } catch (Throwable e) {
            searchApp();
        }


    }

    /**
     * Returns true to skip a package. Only the seven listed package names return false, so they
     * are the only ones offered.
     */
    private boolean filterMarket(String pn) {

        if ("com.qihoo.appstore".equals(pn))

            return false;
        if ("com.wandoujia.phoenix2".equals(pn))
            return false;
        if ("com.hiapk.marketpho".equals(pn))
            return false;
        if ("com.dragon.android.pandaspace".equals(pn))
            return false;
        if ("com.xiaomi.market".equals(pn))
            return false;
        if ("com.huawei.appmarket".equals(pn))
            return false;
        if ("com.tencent.android.qqdownloader".equals(pn))
            return false;

        return true;
    }

    /**
     * Fallback that opens app_market_url with a plain VIEW intent. Failures are only printed.
     */
    private void searchApp() {
        try {
            Intent webIntent = new Intent(
                    "android.intent.action.VIEW");

            webIntent.setData(Uri.parse(app_market_url));
            context.startActivity(webIntent);
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Both times are in seconds. Without a registration time nothing is shown. With a previous
     * show, at least 30 whole days must have passed. For example, 2,678,400 seconds gives 31 days,
     * so the dialog shows.
     */
    private synchronized void betweenDate(long showTime){  //秒
        try{
            if(mCreateTime>0){
                if(showTime>0){
                    long now = new Date().getTime()/1000;
                    long between_last_days = (now - showTime)/(3600 * 24);
                    if(between_last_days >= 30){
                        showComment();
                    }else{
                        resetDialog();
                        return;
                    }
                }else{
                    showComment();
                }
            }else{
                resetDialog();
                return ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Waits 5 seconds, then sends message 0. clearMessage can cancel this before it fires.
     */
    private void showComment(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage();
            }
        },5000);
    }

    /**
     * Releases this dialog from the activity and lets the activity's DialogQueue move on. Every
     * path that ends without showing calls it.
     */
    private void resetDialog() {
        context.mCommentDialog = null;
        DialogQueue.getInstance(context).poll();
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The dialog is not cancelable, so the back key is handled here and simply dismisses it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Background task used only to call showDialog away from the caller's thread.
     */
    private class DialogTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected synchronized Void doInBackground(Void... params) {
            showDialog();
            return null;
        }
    }

}
