/*
 * Shows an image verification code as the background of a single tappable TextView. getIdentify
 * stores the request type and asks the server for an image. Tapping the view clears the host's
 * input through the listener and requests again with the last stored type, without checking the
 * network. Every view change after the request goes through runOnUiThread, and setmIdentifyTVStyle
 * applies background, text, text colour and enabled state in one place.
 */
package cn.meldetro.ctrl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtIdentify;

import java.io.ByteArrayInputStream;

public class IdentifyPwdView extends FrameLayout implements View.OnClickListener {
    /**
     * Request type codes passed to requestIdentify.
     */
    public static final String REGIST = "1";
    public static final String LOGIN = "2";
    public static final String PASSWORD = "3";

    private Context context;
    private TextView mIdentifyTV;
    private ClearETListener clearETListener;
    /**
     * Stays null until getIdentify is first called; onClick reuses whatever value it holds.
     */
    private String identifyType;

    public IdentifyPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public IdentifyPwdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IdentifyPwdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.identify_view_layout,null);
        mIdentifyTV = (TextView)view.findViewById(R.id.login_page_login_identify_picture);
        mIdentifyTV.setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_page_login_identify_picture:
                if(clearETListener!=null){
                    clearETListener.clearET();
                }
                getIdentify(identifyType);
                break;
        }
    }

    public void getIdentify(String type) {
        identifyType = type;
        // Loading state: grey background and text, with the view disabled so taps do nothing until
        // the reply arrives.
        setmIdentifyTVStyle(R.color.grey_ececec, R.string.identify_loading, R.color.grey_999999, false);
        MCApplication.getInstance().httpUtil.requestIdentify(type, new SameExecute.HttpBack<RtIdentify>() {
            @Override
            public void onHttpBack(RtIdentify rtIdentify, int op, String msg) {
                if (rtIdentify != null && rtIdentify.result == 0) {
                    // The reply carries Base64 image bytes, which are decoded into a bitmap on the
                    // UI thread.
                    byte[] decodedString = Base64.decode(rtIdentify.vcodepic, Base64.DEFAULT);
                    final ByteArrayInputStream bais = new ByteArrayInputStream(decodedString);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passing -1 keeps the background and clears the text, so the bitmap
                            // set next is the only content.
                            setmIdentifyTVStyle(-1,-1,R.color.blue_01a9f0,true);
                            mIdentifyTV.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(bais)));
                        }
                    });

                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure shows the retry text and re-enables the view, so a tap
                            // fetches again.
                            setmIdentifyTVStyle(R.color.grey_ececec,R.string.identify_reloading,R.color.blue_01a9f0,true);
                        }
                    });
                }
            }
        });
    }

    /**
     * A bgColor of -1 skips the background change; a res of -1 clears the text rather than leaving
     * the old message.
     */
    private void setmIdentifyTVStyle(int bgColor,int res,int textColor,boolean enable){
        if(bgColor!=-1) {
            mIdentifyTV.setBackgroundColor(getResources().getColor(bgColor));
        }
        if(res!=-1){
            mIdentifyTV.setText(getResources().getString(res));
        }else {
            mIdentifyTV.setText("");
        }
        mIdentifyTV.setTextColor(getResources().getColor(textColor));
        mIdentifyTV.setEnabled(enable);
    }

    public void setClearETListener(ClearETListener listener){
        this.clearETListener = listener;
    }

    public interface ClearETListener{
        void clearET();
    }
}
