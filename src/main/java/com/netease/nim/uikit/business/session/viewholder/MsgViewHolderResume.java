/*
 * Renders a resume card from the attachment's `ResumeInfo`. It shows the name on one line, then
 * position and company joined by " | ", then work years, gender and area joined the same way. Each
 * part is added only when its field is non-empty, and a separator is added only when the part it
 * follows is present. Every text passes through `Html.fromHtml(...).toString()` to drop markup.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.mkmode.ResumeInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderResume extends MsgViewHolderBase{
    private TextView mNameTV;
    private TextView mDutyCompanyTV;
    private TextView mYearGenderPlaceTV;
    private ResumeInfo resumeInfo;

    public MsgViewHolderResume(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_resume_layout;
    }

    @Override
    protected void inflateContentView() {
        mNameTV = view.findViewById(R.id.msg_resume_name);
        mDutyCompanyTV = view.findViewById(R.id.msg_resume_duty_company);
        mYearGenderPlaceTV = view.findViewById(R.id.msg_resume_year_gender_place);
    }

    @Override
    protected void bindContentView() {
        resumeInfo = ResumeInfo.getResumeInfoFromMessage(message.getAttachment());
        mNameTV.setText(Html.fromHtml(resumeInfo.cname).toString());
        StringBuilder dutyCompany = new StringBuilder();
        StringBuilder yearGenderPlace = new StringBuilder();

        // Example: position "Engineer" and company "Acme" give "Engineer | Acme"; with no position
        // only "Acme" is shown, and with neither the line is empty.
        dutyCompany.append(!TextUtils.isEmpty(resumeInfo.position)?resumeInfo.position:"").
                append((!TextUtils.isEmpty(resumeInfo.company)?(TextUtils.isEmpty(resumeInfo.position)?resumeInfo.company:(" | "+resumeInfo.company)):""));
        mDutyCompanyTV.setText(Html.fromHtml(dutyCompany.toString()).toString());
        String gender;
        String resume;
        String area = "";
        resume = !TextUtils.isEmpty(resumeInfo.workyear)?(resumeInfo.workyear+"工作经验"):"";
        if(!TextUtils.isEmpty(resumeInfo.gender)){
            // Any non-empty gender other than "0" is shown as the second label.
            if(resumeInfo.gender.equals("0"))
                gender = "男";
            else
                gender = "女";
            // The separator goes before gender only when a work-year part precedes it.
            gender = !TextUtils.isEmpty(resumeInfo.workyear)?(" | "+gender):gender;
        }else{
            gender = "";
        }
        if(!TextUtils.isEmpty(resumeInfo.area)){
            area = "现居住"+resumeInfo.area;
            // The separator before the area needs both work year and gender to be non-empty.
            area = (!TextUtils.isEmpty(resumeInfo.workyear)&&!TextUtils.isEmpty(resumeInfo.gender))?(" | "+area):area;
        }
        // Example: workyear "3年", gender "0", area "Beijing" give "3年工作经验 | 男 | 现居住Beijing".
        yearGenderPlace.append(resume).
                append(gender).
                append(area);
        mYearGenderPlaceTV.setText(Html.fromHtml(yearGenderPlace.toString()).toString());
    }

    @Override
    protected boolean isResumeItem() {
        return true;
    }
}
