/*
 * Shows a phone number in a dialog and hands it to the system dialer. onCreate inflates the
 * layout. initViews then wires the cancel button, and initData displays the number and queues
 * MSG_CALL on the handler. When the handler runs, it dismisses the dialog and starts an
 * ACTION_DIAL intent. Cancelling or detaching removes a still-queued MSG_CALL so the dialer does
 * not open afterwards.
 */
package cn.meldetro.app.carddetail;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.framework.core.OperationInit;

public class DialogCall extends Dialog implements OperationInit,View.OnClickListener {


    private TextView mobileTV;
    private Button cancelCallBtn;
    private String number;
    private static final int MSG_CALL =1 ;

    public DialogCall(MCBaseActivity context, String title, String aFileName, int flags) {
        super(context, flags);
        // The title argument is used as the phone number that is shown and dialed.
        number = title;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case MSG_CALL:{
                    DialogCall.this.dismiss();
                    // ACTION_DIAL opens the dialer prefilled rather than placing the call; for
                    // example, number 12345 becomes tel:12345.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
                    getContext().startActivity(intent);
                }break;
            }
        }
    };
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call);
        // initViews must run first because initData writes into mobileTV.
        initViews();
            initData();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(MSG_CALL);
    }

    @Override
    public void initViews() {
        mobileTV = (TextView) findViewById(R.id.dialog_call_mobile_tv);
        cancelCallBtn = (Button) findViewById(R.id.dialog_call_cancel_call_btn);


        cancelCallBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setCanceledOnTouchOutside(false);
            mobileTV.setText(number);
        // Sent with no delay, so the dialer opens on the next looper pass unless cancel removes
        // the message first.
        handler.sendEmptyMessage(MSG_CALL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_call_cancel_call_btn:
                    DialogCall.this.dismiss();
                    handler.removeMessages(MSG_CALL);
                break;
        }
    }

}
