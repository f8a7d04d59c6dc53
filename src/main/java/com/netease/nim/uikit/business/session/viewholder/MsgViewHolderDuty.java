/*
 * Renders a duty card from the message attachment, with a "think again" button, an apply button
 * and a detail area. Each of the three sends a local broadcast carrying `caseid`, `spyid`,
 * `objectid` and the message itself. The buttons send `handle_apply` with a `DutyFace` type, and
 * the detail area sends `go_duty_detail` with a `hashandle` flag. `bindContentView` parses the
 * attachment into the shared `dutyInfo` field, strips HTML from each text and asks
 * `NimDutyUtil.hasHandle` for the chat page. That answer greys out "think again" and hides apply
 * once either action is stored.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.mkmode.DutyInfo;
import com.netease.nim.uikit.business.session.helper.NimDutyUtil;
import com.netease.nim.uikit.business.session.module.DutyFace;
import com.netease.nim.uikit.business.session.module.LocalExtensionKey;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;

public class MsgViewHolderDuty extends MsgViewHolderBase {
    private TextView mCaseTV;
    private TextView mSalaryTV;
    private TextView mCompanyTV;
    private TextView mPlaceTV;
    private TextView mYearTV;
    private TextView mEducationTV;
    private TextView mThinkTV;
    private TextView mApplyTV;
    private View mDetailView;
    /**
     * Replaced on every bind and read by the click listeners at click time, so a click always uses
     * the most recently bound card. Null before the first bind, hence the null checks.
     */
    private DutyInfo dutyInfo;

    public MsgViewHolderDuty(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_duty_layout;
    }

    @Override
    protected void inflateContentView() {
        mCaseTV = (TextView) view.findViewById(R.id.msg_case_tv);
        mSalaryTV = (TextView) view.findViewById(R.id.msg_salary_tv);
        mCompanyTV = (TextView) view.findViewById(R.id.msg_company_name_tv);
        mPlaceTV = (TextView) view.findViewById(R.id.smg_work_place);
        mYearTV = (TextView) view.findViewById(R.id.smg_work_time);
        mEducationTV = (TextView) view.findViewById(R.id.smg_education);
        mThinkTV = (TextView) view.findViewById(R.id.smg_think_again);
        mApplyTV = (TextView) view.findViewById(R.id.smg_apply);
        mDetailView = view.findViewById(R.id.to_detail_layout);
        // Listeners are attached once here, not per bind, and read `dutyInfo` and `message` when
        // clicked.
        mThinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //再考虑一下
                Bundle bundle = new Bundle();
                bundle.putString("caseid",dutyInfo==null?"":dutyInfo.caseid);
                bundle.putString("spyid",dutyInfo==null?"":dutyInfo.spyid);
                bundle.putString("objectid",dutyInfo==null?"":dutyInfo.objectid);
                // `CANCELAPPLY` is what tells the `handle_apply` receiver this was "think again"
                // and not an apply; both buttons share the action name.
                bundle.putString("type",DutyFace.CANCELAPPLY);
                bundle.putSerializable("immessage",message);
                BroadcastUtil.sendLocalBroadcast(context,"handle_apply",bundle);
            }
        });

        mApplyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //立即应聘
                Bundle bundle = new Bundle();
                bundle.putString("caseid",dutyInfo==null?"":dutyInfo.caseid);
                bundle.putString("spyid",dutyInfo==null?"":dutyInfo.spyid);
                bundle.putString("objectid",dutyInfo==null?"":dutyInfo.objectid);
                // `APPLY` is the only code that later counts as handled on the job detail page
                // too.
                bundle.putString("type",DutyFace.APPLY);
                bundle.putSerializable("immessage",message);
                BroadcastUtil.sendLocalBroadcast(context,"handle_apply",bundle);
            }
        });

        mDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击查看详情
                Bundle bundle = new Bundle();
                bundle.putString("caseid",dutyInfo==null?"":dutyInfo.caseid);
                bundle.putString("spyid",dutyInfo==null?"":dutyInfo.spyid);
                bundle.putString("objectid",dutyInfo==null?"":dutyInfo.objectid);
                // Judged for `PAGE_JOB_DETAIL` at click time, so a stored `CANCELAPPLY` reports
                // false here even though the card itself shows as handled.
                bundle.putBoolean("hashandle", NimDutyUtil.hasHandle(message,LocalExtensionKey.HANDLE_DUTY_KEY,DutyFace.PAGE_JOB_DETAIL));
                bundle.putSerializable("immessage",message);
                BroadcastUtil.sendLocalBroadcast(context,"go_duty_detail",bundle);
            }
        });
    }


    @Override
    protected void bindContentView() {
        dutyInfo = DutyInfo.getDutyInfoFromMessage(message.getAttachment());
        // `Html.fromHtml(...).toString()` drops markup and decodes entities, so only plain text
        // reaches the view.
        mCaseTV.setText(Html.fromHtml(dutyInfo.casename).toString());
        mSalaryTV.setText(Html.fromHtml(dutyInfo.salary).toString());
        mCompanyTV.setText(Html.fromHtml(dutyInfo.coname).toString());
        mPlaceTV.setText(Html.fromHtml(dutyInfo.area).toString());
        mYearTV.setText(Html.fromHtml(dutyInfo.workyear).toString());
        mEducationTV.setText(Html.fromHtml(dutyInfo.degree).toString());
        // For `PAGE_NIM` either stored `APPLY` or `CANCELAPPLY` yields true.
        boolean hasHandle = NimDutyUtil.hasHandle(message,LocalExtensionKey.HANDLE_DUTY_KEY,DutyFace.PAGE_NIM);
        setButtonStyle(hasHandle);
    }

    /**
     * Both branches set colour, text, enabled state and visibility, so a reused holder never keeps
     * a previous card's state.
     */
    private void setButtonStyle(boolean hasHandle){
        if(hasHandle){
            mThinkTV.setTextColor(context.getResources().getColor(R.color.gray_bbbbbb));
            mThinkTV.setText("已处理");
            mThinkTV.setEnabled(false);
            // `GONE` removes the apply button from layout, leaving the disabled "handled" label
            // alone.
            mApplyTV.setVisibility(View.GONE);
        }else{
            mThinkTV.setTextColor(context.getResources().getColor(R.color.black_333333));
            mThinkTV.setText("再考虑一下");
            mThinkTV.setEnabled(true);
            // Restores the apply button that a handled card may have hidden on this same holder.
            mApplyTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This override and the two below have the base holder lay the card out as a middle item with
     * no bubble and no head image.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowBubble() {return false;}

    @Override
    protected boolean isShowHeadImage() {return false;}
}
