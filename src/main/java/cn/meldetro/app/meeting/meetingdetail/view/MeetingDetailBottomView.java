/*
 * Renders the single action button at the bottom of the meeting detail screen and runs the action
 * that matches its current type. setType picks the label, and for some types the background, from
 * the public constants; onClick then switches on the same stored type, so the two switches must
 * stay in step. Actions that navigate read meeting, comFrom and source, which the host sets
 * beforehand. Two branches cast the context to MeetDetailActivity, so they work only when that
 * activity hosts the view.
 */
package cn.meldetro.app.meeting.meetingdetail.view;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.PWDLoginActivity;
import cn.meldetro.app.meeting.meetingdetail.view.meetdetail.MeetDetailActivity;
import cn.meldetro.app.meeting.model.RtMeeting;
import cn.meldetro.app.meeting.nimui.activity.ActivityRecentContacts;
import cn.meldetro.app.meeting.person.PrefectInformationHint;

public class MeetingDetailBottomView extends FrameLayout implements View.OnClickListener {

    public Context mContext;
    private Button mBotton;
    private LinearLayout mAllLayout;
    private RelativeLayout mLayout;
    /**
     * Supplies the ids and title put into launched intents; setMeeting must be called before a
     * register, re-register or message click, since those branches read it without a null check.
     */
    private RtMeeting.Meeting meeting;
    private String source="";
    /**
     * Holds one of the constants below; it stays 0 until setType is called, and 0 matches no case,
     * so clicks do nothing.
     */
    int type = 0;
    /**
     * Only the value 4 is tested: it makes the message action close the host activity instead of
     * opening the contact list.
     */
    int comFrom = 0;
    public static final int REGISTER_NOW = 1;
    public static final int REGISTRATION_REVIEW = 2;
    public static final int MESSAGE = 3;
    public static final int RE_REGISTER = 4;
    public static final int REPORT = 5;
    public static final int SUBMIT = 6;
    public static final int MEETING_END = 7;
    //底部布局初始化
    public MeetingDetailBottomView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MeetingDetailBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MeetingDetailBottomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void initView() {
        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout and the lookups below find them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.meeting_detail_bottom_layout, this, true);
        mBotton = (Button) view.findViewById(R.id.meeting_bottom);
        mLayout = (RelativeLayout) view.findViewById(R.id.meeting_bottom_layout_ll);
        mAllLayout = (LinearLayout) view.findViewById(R.id.meeting_bottom_layout_all);

        // The outer layout and the button both route to this view's onClick, so a tap on either
        // runs the same action.
        mAllLayout.setOnClickListener(this);
        mBotton.setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
        // Only the review, message and meeting-end types set a background; the others keep
        // whatever background mLayout already has, so going from a grey type back to REGISTER_NOW
        // stays grey. Values outside the constants change nothing but are still stored.
        switch (type) {
            case REGISTER_NOW:
                mBotton.setText("立即报名");
                break;
            case REGISTRATION_REVIEW:
                mLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_button_grey_bg));
                mBotton.setText("审核中");
                break;
            case MESSAGE:
                mLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_button_green_bg));
                 mBotton.setText("发消息");
                break;
            case RE_REGISTER:
                mBotton.setText("审核不通过，重新报名");
                break;
            case REPORT:
                mBotton.setText("确定举报");
                break;
            case SUBMIT:
                mBotton.setText("提交中");
                break;
            case MEETING_END:
                mLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_button_grey_bg));
                mBotton.setText("会议已结束");
                break;
        }
    }



    public void setMeeting(RtMeeting.Meeting meeting) {
        this.meeting = meeting;
    }

    public void setComFrom(int comFrom) {
        this.comFrom = comFrom;
    }

    public void setSource(String source) {
        this.source=source;
    }


    @Override
    public void onClick(View view) {
        switch (type) {
            //未报名进入填写个人信息页面
            case REGISTER_NOW:
                // A user_status of 0 goes straight to the information form with the meeting's id,
                // title, creator id and the source string; any other status opens password login,
                // with meeting set to true and from set to MeetingDetailActivity.
                if (XmlHolder.getUser().user_status==0) {
                    Intent intent = new Intent(mContext, PrefectInformationHint.class);
                    intent.putExtra("meetid", meeting.meetid);
                    intent.putExtra("title", meeting.meettitle);
                    intent.putExtra("createid", meeting.meetcreateid);
                    intent.putExtra("source", source);
                    mContext.startActivity(intent);
                } else{
                    //提示登录
                    Intent intent = new Intent(mContext, PWDLoginActivity.class);
                    intent.putExtra("meeting", true);
                    intent.putExtra("meetid", meeting.meetid);
                    intent.putExtra("createid", meeting.meetcreateid);
                    intent.putExtra("from", "MeetingDetailActivity");
                    mContext.startActivity(intent);
                }
                break;
            //审核中
            case REGISTRATION_REVIEW:

                break;
                //发消息
            case MESSAGE:
                // The cast requires the host context to be a MeetDetailActivity. For any other
                // comFrom, the recent contacts screen opens with the creator id, the
                // show-enroll-info flag, the meeting id and the enroll status.
                if(comFrom ==4){
                   ((MeetDetailActivity)mContext).finish();
                }else {
                    Intent intent = new Intent(mContext, ActivityRecentContacts.class);
                    Log.i("checkEnrollstatus", "meeting.meetid==" + meeting.meetid + "meetcreateid=" + meeting.meetcreateid+"meetshowenrollinfo="+meeting.meetshowenrollinfo);
                    intent.putExtra("meetcreateid", meeting.meetcreateid);
                    intent.putExtra("meetshowenrollinfo", meeting.meetshowenrollinfo);
                    intent.putExtra("meetid", meeting.meetid);
                    intent.putExtra("enrollstatus", meeting.enrollstatus);
                    mContext.startActivity(intent);
                }

                break;
                //重新报名
            case RE_REGISTER:
                // Same branching as REGISTER_NOW, except that source is not passed to the form.
                if (XmlHolder.getUser().user_status==0) {
                    Intent reIntent = new Intent(mContext, PrefectInformationHint.class);
                    reIntent.putExtra("meetid", meeting.meetid);
                    reIntent.putExtra("title", meeting.meettitle);
                    reIntent.putExtra("createid", meeting.meetcreateid);

                    mContext.startActivity(reIntent);
                } else{
                    //提示登录
                    Intent intent = new Intent(mContext, PWDLoginActivity.class);
                    intent.putExtra("meeting", true);
                    intent.putExtra("meetid", meeting.meetid);
                    intent.putExtra("createid", meeting.meetcreateid);
                    intent.putExtra("from", "MeetingDetailActivity");
                    mContext.startActivity(intent);
                }
                break;
            // Validation and submission are done by doCheckReportLenght on the host activity's
            // mReportPop; REGISTRATION_REVIEW, SUBMIT and MEETING_END have no click action.
            case REPORT:
                    ((MeetDetailActivity)mContext).mReportPop.doCheckReportLenght();
                break;
        }
    }


}
