/*
 * Shows one meeting's QR ticket and polls the server until the ticket has been checked. onCreate
 * starts a Timer whose ticks, one second after start and every three seconds after that, post
 * message 1 to a main-thread Handler that calls checkStatus. initData reads the "meet" and
 * "comFrom" extras, fills the meeting header, sizes the QR image from the window width and
 * requests the QR URL, which doBack draws. checkStatus reads meeting, so initData must have set it
 * before the first tick. When the check reports data "1", the timer stops and a dialog either
 * returns RESULT_OK to the caller (comFrom "2") or opens the meeting detail page.
 */
package cn.meldetro.app.meeting.tickets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.app.meeting.nimui.models.RtReviewStatus;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModMeeting;
import cn.meldetro.ctrl.models.RtQRurl;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.module.util.ImageLoaderUtil;
import cn.meldetro.module.util.QRCodeUtil;
import cn.meldetro.module.widget.CommonTopView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class QrTicketsActivity extends MCBaseActivity {
    public CommonTopView commonTopView;
    public ImageView meetingPic;
    public TextView meetingName;
    public TextView meetingAddress;
    public TextView meetingTime;
    public ImageView mQR;
    public TextView mHint1;
    public TextView mHint2;
    private LinearLayout mProgressBar;
    private LinearLayout mLayout;
    private LinearLayout meetingLayout;
    private TextView mStatus;
    private DisplayImageOptions options;
    /**
     * Values of the comFrom extra; the ticket list fragment sends "1".
     */
    public final static String TICKETS = "1";
    public final static String MEET_DETAIL = "2";
    /**
     * Side length in pixels of the square QR bitmap; stays 0 until getQRWidth runs.
     */
    int width = 0;
    /**
     * Holds the QR content URL returned by the server, not the meeting logo.
     */
    private String url ="";
    /**
     * Runs the polling ticks on its own thread; cancelled once the ticket is checked and in
     * onDestroy.
     */
    private Timer mTimer;
    public String mStatusText = "";
    private ModMeeting meeting;
    private String comFrom ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_card_qrcode_dialog_layout);
        mTimer= new Timer();
        setTimerTask();
    }
    @Override
    public void initViews() {
        commonTopView = (CommonTopView)findViewById(R.id.card_qrcode_topview);
        commonTopView.setTitle(R.string.electronic_ticket);
        commonTopView.setGoBackVisible(true);
        meetingPic = (ImageView) findViewById(R.id.qrcode_contact_item_logo_iv_meeting);
        meetingName = (TextView) findViewById(R.id.qrcode_group_item_name_meeting);
        meetingAddress = (TextView) findViewById(R.id.qrcode_group_item_third_meeting);
        meetingTime = (TextView) findViewById(R.id.qrcode_group_item_second_meeting);
        mQR = (ImageView) findViewById(R.id.card_qrcode_contact_qr_imageview);
        mHint1 = (TextView) findViewById(R.id.hint);
        mHint2 = (TextView) findViewById(R.id.hint1);
        mProgressBar = (LinearLayout) findViewById(R.id.city_loading);
        mLayout = (LinearLayout) findViewById(R.id.card_qrcode_contact_header_layout);
        meetingLayout = (LinearLayout) findViewById(R.id.card_qrcode_contact_header_meeting);
        mStatus = (TextView) findViewById(R.id.meeting_status);
        setDrawText();
    }

    public void initData() {
        // getExtras() must be non-null here; the list fragment puts both "meet" and "comFrom" into
        // one bundle.
        meeting = (ModMeeting) getIntent().getExtras().getSerializable("meet");
        comFrom = getIntent().getStringExtra("comFrom");
        if (meeting != null) {
            mLayout.setVisibility(View.GONE);
            meetingLayout.setVisibility(View.VISIBLE);
            meetingAddress.setText(meeting.location);
            meetingTime.setText(meeting.meet_date);
            meetingName.setText(meeting.title);
            mStatus.setText(setmStatus());
            // This local url is the meeting logo and hides the url field for the rest of the
            // block.
            String url = meeting.logo_path;
            if (options == null) {
                options = ImageLoaderUtil.getListOptions();
            }
            ImageLoader.getInstance().displayImage(url, meetingPic, options);
            // The width must be computed before the request, because doBack sizes the bitmap with
            // it.
            getQRWidth();
            getQRUrl();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setTimerTask() {
        // Delay 1000 ms, period 3000 ms: checks run about 1 s, 4 s, 7 s and so on after onCreate.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // run executes on the timer thread, so the work is handed to doActionHandler to
                // start checkStatus on the main thread.
                Message message = new Message();
                message.what = 1;
                doActionHandler.sendMessage(message);
            }
        }, 1000, 3000);
    }

    /**
     * Maps the status code to a label; for any other code, such as "04", mStatusText keeps its
     * previous value, "" on first use. Example: "02" gives 报名中.
     */
    public String setmStatus(){
        switch (meeting.status){
            case "01":
                mStatusText = "进行中";
                break;
            case "02":
                mStatusText = "报名中";
                break;
            case "03":
                mStatusText = "已结束";
                break;
        }
        return mStatusText;
    }

    public void getQRUrl(){
        // The loading view replaces the QR image until doBack swaps them back.
        mProgressBar.setVisibility(View.VISIBLE);
        mQR.setVisibility(View.GONE);
        mcApp.httpUtil.getQRUrl(meeting.mtid, new SameExecute.HttpBack<RtQRurl>() {
            @Override
            public void onHttpBack(RtQRurl rt, int code, String info) {
                doBack(rt);
            }
        });
    }

    public void doBack(final RtQRurl rt){
        // View changes are posted to the UI thread whatever thread the HTTP callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                mQR.setVisibility(View.VISIBLE);
                // Three outcomes: a null reply shows a generic failure toast, a nonzero result
                // shows the server's errinfo, and result 0 draws a width-by-width QR code from
                // rt.url.
                if (rt!=null){
                    if (rt.result==0){
                        url = rt.url;
                        Bitmap bitmap = QRCodeUtil.createQRImage(url,width,width,null, "");
                        mQR.setImageBitmap(bitmap);
                    }else{
                        showShortToast(rt.errinfo);
                    }
                }else{
                    showShortToast("获取二维码失败");
                }
            }
        });
    }

    public void setDrawText()
    {
        mHint1.setVisibility(View.INVISIBLE);
        mHint2.setText(R.string.show_electronic_ticket);
        mHint2.setTextColor(getResources().getColor(R.color.grey_979797));
        mHint2.setTextSize(15);
        mHint2.setVisibility(View.VISIBLE);
        meetingAddress.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.site_m_icon), null, null, null);
        meetingAddress
                .setCompoundDrawablePadding(AppUtil.dip2px(this, 5));
        meetingTime.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.time_m_icon), null, null, null);
        meetingTime
                .setCompoundDrawablePadding(AppUtil.dip2px(this, 5));
    }
    public void getQRWidth() {
        WindowManager wm = this.getWindowManager();
        int windowWidth = wm.getDefaultDisplay().getWidth();
        // Example: with a 1080 px window and dip2px returning 330 px for 110, width becomes 750.
        width = windowWidth -  AppUtil.dip2px(this, 110);
    }
    /**
     * Created with the activity on the main thread, so its messages are handled on the main
     * thread.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    checkStatus();
                    break;
            }
        }
    };

    private void checkStatus(){
        mcApp.httpUtil.getParReviewStatus(meeting.mtid, new SameExecute.HttpBack<RtReviewStatus>() {
            @Override
            public void onHttpBack(final RtReviewStatus rt, int code, String info) {
                // Only result 0 with data "1" acts; any other reply is ignored and the next tick
                // asks again.
                if (rt!=null){
                    if (rt.result == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rt.data.equals("1")) {
                                    showAlert("验票成功");
                                    // Cancelling stops later ticks so the success dialog is not
                                    // raised again on following polls.
                                    if (mTimer!=null){
                                        mTimer.cancel();
                                    }
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling once the activity is destroyed, so no further status requests are made for
        // it.
        if (mTimer!=null){
            mTimer.cancel();
        }
        finish();
    }


    private void showAlert(String content){
        // Skips the dialog when the activity is already finishing.
        if (!isFinishing()){
            String s = content==null ? "" : content;
            new AlertDialog.Builder(this).
                    setMessage(s)
                    .setPositiveButton(getString(R.string.common_text_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The dialog cannot be cancelled, so this button is the only way out:
                            // comFrom "2" returns RESULT_OK to the opener, and any other value
                            // opens the meeting detail by its mtid; both then close this page.
                            if (comFrom.equals(MEET_DETAIL)){
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                Intent intent = new Intent(QrTicketsActivity.this, MeetDetailActivity.class);
                                intent.putExtra("meetId",meeting.mtid);
                                startActivity(intent);
                                finish();
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
