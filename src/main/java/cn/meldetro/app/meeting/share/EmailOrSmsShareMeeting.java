/*
 * Fetches invitation text for a meeting from the server and hands it to an SMS or email app.
 * shareToSms and shareToMail show a loading indicator and request the text with the type "getsms"
 * or "getemail". The text is stored in mSMSContent or mMailContent, as an empty string on failure.
 * The indicator is dismissed on the UI thread, and then telFriendsBySms or telFriendsByMail builds
 * and launches the intent.
 */
package cn.meldetro.app.meeting.share;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.nimui.models.RtShareMeeting;
import cn.meldetro.ctrl.http.SameExecute;

public class EmailOrSmsShareMeeting {

    private MCBaseActivity mactivity;
    private RtMeeting.Meeting mRtShareMeetingJSON;
    private String mSMSContent;
    private String mMailContent;

    public EmailOrSmsShareMeeting(MCBaseActivity c, RtMeeting.Meeting mRtShare) {
        mactivity = c;
        mRtShareMeetingJSON = mRtShare;
        initShareView();
    }

    private void initShareView() {
        LayoutInflater.from(mactivity).inflate(R.layout.share_to_email, null);
    }

    /**
     * tel friends by mail
     */
    private void telFriendsByMail() {

        // Missing or blank mail text ends the call silently, with no toast, unlike the SMS path.
        if (mMailContent == null || "".equals(mMailContent.trim())) {
            return;
        }
        // ACTION_SEND with a wildcard type lets any matching share target take the mail. The HTML
        // body is converted to styled text, and the subject embeds the meeting title.
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("*/*");

        data.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        data.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("" + mMailContent));
        String subjectStr = String.format("【%s】邀请函", mRtShareMeetingJSON.meettitle);
        data.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectStr);
        // resolveActivity returns null when no installed app handles the intent, and the toast
        // then replaces a launch that would otherwise throw.
        if (data.resolveActivity(mactivity.getPackageManager()) != null) {
            mactivity.startActivity(data);
        } else {
            mactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mactivity.showShortToast("无相关软件...");
                }
            });
        }
    }

    /**
     * Opens the SMS app with the fetched text prefilled through the "sms_body" extra. A missing
     * meeting or empty fetched text shows a failure toast instead.
     */
    public void telFriendsBySms() {
        if (mRtShareMeetingJSON == null) {
            mactivity.showShortToast("获取短信内容失败");
        } else {
            if ("".equals(mSMSContent)) {
                mactivity.showShortToast("获取短信内容失败");
                return;
            }
            String smsText = mSMSContent;
            Intent intentsms = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("smsto:"));
            intentsms.putExtra("sms_body", smsText);
            if (intentsms.resolveActivity(mactivity.getPackageManager()) != null) {
                mactivity.startActivity(intentsms);
            } else {
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mactivity.showShortToast("无相关软件...");
                    }
                });
            }
        }
    }

    public void shareToSms() {
        mactivity.mumShow("", "加载中", null);
        mactivity.mcApp.httpUtil.addShareMeeting(mRtShareMeetingJSON.meetid, "getsms", new SameExecute.HttpBack<RtShareMeeting>() {
            @Override
            public void onHttpBack(RtShareMeeting returnBase, int i, String s) {
                // A null reply or a nonzero result leaves an empty string, which telFriendsBySms
                // reports as a failure.
                if (returnBase == null || returnBase.result != 0) {
                    mSMSContent = "";
                } else {
                    mSMSContent = returnBase.data.content;
                }
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mactivity.mumDismiss();
                    }
                });
                telFriendsBySms();
            }
        });
    }


    public void shareToMail() {

        mactivity.mumShow("", "加载中", null);
        mactivity.mcApp.httpUtil.addShareMeeting(mRtShareMeetingJSON.meetid, "getemail", new SameExecute.HttpBack<RtShareMeeting>() {
            @Override
            public void onHttpBack(RtShareMeeting returnBase, int i, String s) {
                // A null reply or a nonzero result leaves an empty string, so telFriendsByMail
                // returns without opening anything.
                if (returnBase == null || returnBase.result != 0) {
                    mMailContent = "";
                } else {
                    mMailContent = returnBase.data.content;
                }
                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mactivity.mumDismiss();
                    }
                });
                telFriendsByMail();
            }
        });
    }
}
