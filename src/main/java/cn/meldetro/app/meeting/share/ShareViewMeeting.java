/*
 * A compound row of share buttons: it inflates its layout into itself and routes clicks on the
 * chat, Moments and SMS buttons to a ShareViewCallBack. setCallback must run before any click,
 * because onClick calls the callback without a null check.
 */
package cn.meldetro.app.meeting.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.util.PreventRepeatClickUtil;

public class ShareViewMeeting extends LinearLayout implements View.OnClickListener {

    private ShareViewCallBack mShareViewCallBack;

    public ShareViewMeeting(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ShareViewMeeting(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater factory = LayoutInflater.from(context);
        // attachToRoot true makes this LinearLayout the parent of the inflated views.
        View mLayout = factory.inflate(R.layout.view_share_meeting, this, true);
        mLayout.findViewById(R.id.share_meeting_wx_friend).setOnClickListener(this);
        mLayout.findViewById(R.id.share_meeting_wx_moments).setOnClickListener(this);
        mLayout.findViewById(R.id.share_meeting_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that isFastClick reports as too quick are dropped, so a double tap does not start
        // two shares.
        if (!PreventRepeatClickUtil.isFastClick()){
        switch (v.getId()){
            case R.id.share_meeting_wx_friend:
                mShareViewCallBack.shareWxFriend();
                break;
            case R.id.share_meeting_wx_moments:
                mShareViewCallBack.shareWxMoments();
                break;
            case R.id.share_meeting_sms:
                mShareViewCallBack.shareSMS();
                break;
            default:
                break;
        }
        }
    }

    public void setCallback(ShareViewCallBack callback){
        mShareViewCallBack = callback;
    }
    /**
     * No button in this view calls shareEmail, but implementers must still supply it.
     */
    public interface ShareViewCallBack {
        void shareWxFriend();
        void shareWxMoments();
        void shareEmail();
        void shareSMS();
    }
}
