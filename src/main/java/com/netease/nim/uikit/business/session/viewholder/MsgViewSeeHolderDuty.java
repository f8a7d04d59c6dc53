/*
 * Renders a read-only duty card with no buttons; tapping anywhere on the item sends a
 * `go_duty_detail` local broadcast. That broadcast carries the ids, the message and whether
 * `NimDutyUtil` considers it handled for the job detail page. `bindContentView` parses the
 * attachment into `dutyInfo`, fills the texts as they arrive without stripping HTML, and re-runs
 * `showFirstTime`. A time line ending in "由你发起的沟通" appears only when the info's `isfirst` is "1".
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.mkmode.DutyInfo;
import com.netease.nim.uikit.business.session.helper.NimDutyUtil;
import com.netease.nim.uikit.business.session.module.DutyFace;
import com.netease.nim.uikit.business.session.module.LocalExtensionKey;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

public class MsgViewSeeHolderDuty extends MsgViewHolderBase {
    private TextView mCaseTV;
    private TextView mSalaryTV;
    private TextView mCompanyTV;
    private TextView mPlaceTV;
    private TextView mYearTV;
    private TextView mEducationTV;
    private TextView mTimeTV;
    private View mDetailView;
    private View mLine;
    private DutyInfo dutyInfo;

    public MsgViewSeeHolderDuty(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_see_duty_layout;
    }

    @Override
    protected void inflateContentView() {
        mCaseTV = (TextView) view.findViewById(R.id.msg_case_tv);
        mSalaryTV = (TextView) view.findViewById(R.id.msg_salary_tv);
        mCompanyTV = (TextView) view.findViewById(R.id.msg_company_name_tv);
        mPlaceTV = (TextView) view.findViewById(R.id.smg_work_place);
        mYearTV = (TextView) view.findViewById(R.id.smg_work_time);
        mEducationTV = (TextView) view.findViewById(R.id.smg_education);
        mTimeTV = (TextView) view.findViewById(R.id.see_duty_time_tv);
        mDetailView = view.findViewById(R.id.to_detail_layout);
        mLine = view.findViewById(R.id.see_duty_line);
        // At inflation `dutyInfo` is usually still null, so the time and line start hidden;
        // `bindContentView` re-evaluates them once data is present.
        showFirstTime();
    }

    // The time and line show only on the card that opened the conversation.
    private void showFirstTime() {
        // The line becomes `INVISIBLE` rather than `GONE`, so it keeps its space, while the time
        // collapses entirely.
        if(dutyInfo!=null&&dutyInfo.isfirst.equals("1")){
            mTimeTV.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
        }else{
            mTimeTV.setVisibility(View.GONE);
            mLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the same payload as the detail tap on `MsgViewHolderDuty`, with `hashandle` computed
     * at click time.
     */
    @Override
    protected void onItemClick() {
        Bundle bundle = new Bundle();
        bundle.putString("caseid",this.dutyInfo==null?"":this.dutyInfo.caseid);
        bundle.putString("spyid",this.dutyInfo==null?"":this.dutyInfo.spyid);
        bundle.putString("objectid",this.dutyInfo==null?"":this.dutyInfo.objectid);
        bundle.putBoolean("hashandle",NimDutyUtil.hasHandle(message,LocalExtensionKey.HANDLE_DUTY_KEY,DutyFace.PAGE_JOB_DETAIL));
        bundle.putSerializable("immessage",message);
        BroadcastUtil.sendLocalBroadcast(context,"go_duty_detail",bundle);
    }

    @Override
    protected void bindContentView() {
        dutyInfo = DutyInfo.getDutyInfoFromMessage(message.getAttachment());
        // Must follow the `dutyInfo` assignment, otherwise visibility would reflect the previously
        // bound card.
        showFirstTime();
        mCaseTV.setText(dutyInfo.casename);
        mSalaryTV.setText(dutyInfo.salary);
        mCompanyTV.setText(dutyInfo.coname);
        mPlaceTV.setText(dutyInfo.area);
        mYearTV.setText(dutyInfo.workyear);
        mEducationTV.setText(dutyInfo.degree);
        // The message time is formatted as "MM-dd HH:mm", for example "03-05 14:20", followed by a
        // fixed suffix.
        mTimeTV.setText(TimeUtil.getTimeString(message.getTime(),"MM-dd HH:mm")+" 由你发起的沟通");
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowBubble() {return false;}

    @Override
    protected boolean isShowHeadImage() {return false;}
}
