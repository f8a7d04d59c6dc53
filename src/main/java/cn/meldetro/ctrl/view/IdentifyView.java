/*
 * Loads an image verification code from the server and shows it as the background of one TextView,
 * which also carries the loading and retry messages. getIdentify remembers the request type. A tap
 * checks the network first, then clears the host's input through the listener and repeats the
 * request with that type. Reply handling always returns to the UI thread via runOnUiThread, and
 * setIdentifyTVStyle sets background, text, colour and enabled state together. The context must be
 * an Activity, and an MCBaseActivity for the offline toast.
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
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtIdentify;

import java.io.ByteArrayInputStream;

public class IdentifyView extends FrameLayout implements View.OnClickListener {
    /**
     * Request type codes passed to requestIdentify; CHANGE_PHONE is a fourth code beside the other
     * three.
     */
    public static final String REGIST = "1";
    public static final String LOGIN = "2";
    public static final String PASSWORD = "3";
    public static final String CHANGE_PHONE = "4";

    private Context context;
    private TextView mIdentifyTV;
    private ClearETListener clearETListener;
    /**
     * Null until the first getIdentify call; taps reuse whatever value it holds.
     */
    private String identifyType;

    public IdentifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public IdentifyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public IdentifyView(Context context, AttributeSet attrs, int defStyle) {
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
                // When offline, only a toast is shown and the current image stays.
                if(UsefulApi.isNetAvailable(context)) {
                    if (clearETListener != null) clearETListener.clearET();
                    getIdentify(identifyType);
                }else {
                    ((MCBaseActivity)context).showShortToast(R.string.no_network);
                }
                break;
        }
    }

    public void getIdentify(String type) {
        identifyType = type;
        // The view is disabled while loading, so taps do nothing until the reply arrives.
        setIdentifyTVStyle(R.color.grey_ececec, R.string.identify_loading, R.color.grey_999999, false);
        MCApplication.getInstance().httpUtil.requestIdentify(type, new SameExecute.HttpBack<RtIdentify>() {
            @Override
            public void onHttpBack(RtIdentify rtIdentify, int op, String msg) {
                if (rtIdentify != null && rtIdentify.result == 0) {
                    byte[] decodedString = Base64.decode(rtIdentify.vcodepic, Base64.DEFAULT);
                    final ByteArrayInputStream bais = new ByteArrayInputStream(decodedString);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps the background and empties the text, leaving the decoded
                            // bitmap set next as the only content.
                            setIdentifyTVStyle(-1,-1,R.color.blue_01a9f0,true);
                            mIdentifyTV.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(bais)));
                        }
                    });

                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure shows the retry text in blue and re-enables taps.
                            setIdentifyTVStyle(R.color.grey_ececec,R.string.identify_reloading,R.color.blue_01a9f0,true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Passing -1 as bgColor leaves the background unchanged; passing -1 as res clears the text.
     */
    private void setIdentifyTVStyle(int bgColor, int res, int textColor, boolean enable){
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
