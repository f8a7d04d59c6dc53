/*
 * Shows an image verification code fetched from the server, together with a text line used for
 * loading and retry messages. A tap on the image or the text checks the network, tells the
 * listener to clear its input, then calls getIdentify, which requests a new code. A successful
 * reply is Base64-decoded into a bitmap and shown on the UI thread. Loading and failure states go
 * through setStyle and the handler, which swap the image for the message text. The context must be
 * an Activity, and an MCBaseActivity when the network is down.
 */
package cn.meldetro.ctrl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtVerifyCode;

import java.io.ByteArrayInputStream;

public class GraphIdentityView extends FrameLayout implements View.OnClickListener{
    /**
     * Kept for inflation, network checks and the Activity casts in onClick and getIdentify.
     */
    private Context context;
    private ImageView mIdentifyTV;
    private TextView mRetryText;
    private ClearETListener clearETListener;

    public GraphIdentityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GraphIdentityView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GraphIdentityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.verify_view_layout,null);
        mIdentifyTV = (ImageView)view.findViewById(R.id.picture_identify_code);
        mIdentifyTV.setOnClickListener(this);
        mRetryText = (TextView) view.findViewById(R.id.identify_empty_text);
        mRetryText.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.picture_identify_code:
            case R.id.identify_empty_text:
                // Without a network only a toast appears; the listener and the request are
                // skipped.
                if(UsefulApi.isNetAvailable(context)) {
                    if (clearETListener != null) clearETListener.clearET();
                    getIdentify();
                }else {
                    ((MCBaseActivity)context).showShortToast(R.string.no_network);
                }
                break;
        }
    }

    public void getIdentify(){
        // Loading state: grey text is shown in place of the image, and the image is disabled until
        // the reply arrives.
        setStyle(R.string.identify_loading,R.color.grey_999999,false);

        MCApplication.getInstance().httpUtil.getVerifyCode("getverifycode", new SameExecute.HttpBack<RtVerifyCode>() {
            @Override
            public void onHttpBack(final RtVerifyCode rt, int op, String msg) {
                if(rt!=null&&rt.result==0) {
                    // The reply may arrive off the UI thread, so view changes go through
                    // runOnUiThread here and through the handler on failure.
                    byte[] decode = Base64.decode(rt.verifycode, Base64.DEFAULT);
                    final ByteArrayInputStream bais = new ByteArrayInputStream(decode);

                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRetryText.setVisibility(View.GONE);
                            mIdentifyTV.setImageBitmap(BitmapFactory.decodeStream(bais));
                            mIdentifyTV.setVisibility(View.VISIBLE);
                            mIdentifyTV.setEnabled(true);
                        }
                    });

                }else {
                    // Failure shows the blue retry text and re-enables the image.
                    setStyle(R.string.identify_reloading,R.color.blue_01a9f0,true);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it delivers messages on the looper of the
     * thread that builds the view, normally the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int text = bundle.getInt("text");
            int color = bundle.getInt("color");
            boolean enable = bundle.getBoolean("enable");
            // A text of -1 leaves the message text and visibility alone and applies only the
            // enabled state; the setStyle calls here always pass a real string.
            if(text!=-1){
                mRetryText.setText(text);
                mRetryText.setTextColor(getResources().getColor(color));
                mIdentifyTV.setVisibility(View.GONE);
                mRetryText.setVisibility(View.VISIBLE);
            }
            mIdentifyTV.setEnabled(enable);
        }
    };

    /**
     * Packs the state into a Bundle and posts it instead of touching views directly, so it can be
     * called from any thread.
     */
    private void setStyle(int text,int color,boolean enable){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("text",text);
        bundle.putInt("color",color);
        bundle.putBoolean("enable",enable);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void setClearETListener(ClearETListener listener){
        this.clearETListener = listener;
    }

    /**
     * Implemented by the host to clear the typed code before a new image loads.
     */
    public interface ClearETListener{
        void clearET();
    }
}
