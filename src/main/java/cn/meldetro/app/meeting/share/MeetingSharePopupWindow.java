/*
 * Builds and immediately shows a bottom share sheet for a meeting over a dimming view supplied by
 * the caller. The constructor runs initView, which wires the share callbacks; initView then calls
 * initPopWindow, which creates the PopupWindow and calls showWindow. WeChat friend and moments
 * sharing use ShareMeetingToWechat when the app is installed. SMS and email go through one
 * EmailOrSmsShareMeeting created per popup. The matte becomes visible on show and invisible
 * whenever the popup is dismissed.
 */
package cn.meldetro.app.meeting.share;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.RtMeeting;

public class MeetingSharePopupWindow {
    private Context context;
    /**
     * Dimming view owned by the caller; it is shown with the popup and hidden when the popup
     * closes.
     */
    private View mMatte;
    private View mLayout;
    private PopupWindow mPopupWindow;
    private RtMeeting.Meeting mRtShareMeetingJSON;

    /*一起参会 --> 发邀请*/
    private EmailOrSmsShareMeeting emailOrSmsShareMeeting;

    /**
     * Showing happens during construction, so a new instance is on screen as soon as the
     * constructor returns.
     */
    public MeetingSharePopupWindow(Context c, View v, RtMeeting.Meeting rt_share) {
        mMatte = v;
        context = c;
        mRtShareMeetingJSON = rt_share;
        initView();
    }

    /**
     * 初始化界面
     */
    @SuppressWarnings("deprecation")
    public void initView() {
        mLayout = LayoutInflater.from(context).inflate(R.layout.meeting_share_pop_layout, null);
        ShareViewMeeting mShareView = (ShareViewMeeting) mLayout.findViewById(R.id.meeting_share_view);

       /*一起参会--> 发邀请*/
        emailOrSmsShareMeeting = new EmailOrSmsShareMeeting((MCBaseActivity) this.context, mRtShareMeetingJSON);
        mShareView.setCallback(new ShareViewMeeting.ShareViewCallBack() {
            @Override
            public void shareWxFriend() {
                // Without WeChat installed, an info dialog appears instead. It is skipped while
                // the activity is finishing, and its button only closes it.
                if (ShareMeetingToWechat.checkWXIsInstalled(context)) {
                    // The current user's id from XmlHolder is passed along with the meeting.
                    ShareMeetingToWechat shareToWechat = new ShareMeetingToWechat((MCBaseActivity) context, mRtShareMeetingJSON, XmlHolder.getUser().user_id);
                    shareToWechat.shareToWxFriend();
                } else {
                    if (!((MCBaseActivity) context).isFinishing())
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_title))
                                .setMessage(context.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_no_weixinapp))
                                .setPositiveButton(context.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int id) {

                                            }
                                        }).show();
                }
            }

            @Override
            public void shareWxMoments() {
                if (ShareMeetingToWechat.checkWXIsInstalled(context)) {
                    ShareMeetingToWechat shareToWechat = new ShareMeetingToWechat((MCBaseActivity) context, mRtShareMeetingJSON, XmlHolder.getUser().user_id);
                    shareToWechat.shareToWxMoments();
                } else {
                    if (!((MCBaseActivity) context).isFinishing())
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_title))
                                .setMessage(context.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_no_weixinapp))
                                .setPositiveButton(context.getString(R.string.carddetail_activity_rightselect_saved_to_contacts_sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int id) {
                                            }
                                        })
                                .show();
                }
            }

            @Override
            public void shareSMS() {
                // Fetches the SMS text from the server first; the SMS app opens from that
                // request's callback.
                emailOrSmsShareMeeting.shareToSms();
            }

            @Override
            public void shareEmail() {
                emailOrSmsShareMeeting.shareToMail();
            }
        });

        TextView mCancelTV = (TextView) mLayout.findViewById(R.id.share_pop_cancel);
        mCancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initPopWindow();
    }

    private void initPopWindow() {
        // A focusable popup receives key events, and the transparent background lets outside
        // touches close it.
        mPopupWindow = new PopupWindow(mLayout, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // 设置在popwindow消失之后移除matte view
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mMatte.setVisibility(View.INVISIBLE);
            }
        });
        mLayout.setFocusable(true);
        mLayout.setFocusableInTouchMode(true);
        mLayout.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false even after dismissing, so the back event is not consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                return false;
            }
        });
        showWindow();
    }

    /**
     * Can be called again after a dismiss to show the same popup and matte again.
     */
    public void showWindow() {
        mMatte.setVisibility(View.VISIBLE);
        // 设置显示到底部
        mPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShow() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
        mMatte.setVisibility(View.INVISIBLE);
    }

}
