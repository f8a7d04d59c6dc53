/*
 * Shows a row of share buttons inflated from a card layout and passes each tap to one callback.
 * initView makes this view the click listener for five child ids. onClick drops taps that the
 * repeat-click helper reports as too fast, then maps the clicked id to the matching callback
 * method. setCallback must be called before the first tap reaches the switch.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.util.PreventRepeatClickUtil;

public class ShareView extends LinearLayout implements View.OnClickListener {

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot set to true, inflate returns the root it was given, so rootView is
        // this layout and the card's children hang directly under it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_share_card, this ,true);
        rootView.findViewById(R.id.share_qr_code).setOnClickListener(this);
        rootView.findViewById(R.id.share_weixin).setOnClickListener(this);
        rootView.findViewById(R.id.share_sms).setOnClickListener(this);
        rootView.findViewById(R.id.share_email).setOnClickListener(this);
        rootView.findViewById(R.id.share_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap judged too soon after the last one is ignored before any callback runs.
        if (PreventRepeatClickUtil.isFastClick()) {
            return;
        }
        // Ids other than the five registered ones fall to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.share_qr_code:
                mShareViewCallBack.shareQrCode();
                break;
            case R.id.share_weixin:
                mShareViewCallBack.shareWeiXin();
                break;
            case R.id.share_sms:
                mShareViewCallBack.shareSMS();
                break;
            case R.id.share_email:
                mShareViewCallBack.shareEmail();
                break;
            case R.id.share_more:
                mShareViewCallBack.shareMore();
                break;
            default:
                break;
        }
    }

    /**
     * Stays null until setCallback runs; onClick calls it without a null check.
     */
    private ShareViewCallBack mShareViewCallBack;

    public interface ShareViewCallBack {
        void shareQrCode();
        void shareWeiXin();
        void shareMore();
        void shareSMS();
        void shareEmail();
    }

    /**
     * Replaces any callback set earlier.
     */
    public void setCallback(ShareViewCallBack callback){
        mShareViewCallBack = callback;
    }
}
