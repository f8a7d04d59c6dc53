/*
 * Fills a hunter profile panel from the ModSpyInfo held by the hosting ActivityNewHunterDetail,
 * read once in initView after the views are found. Empty text fields show "-" or "未填写". A long
 * area is cut short and ends with "...". The self-introduction is rendered from HTML with a
 * full-width indent, and it is collapsed to three lines with a "more" image when its measured
 * width exceeds three rows. Tapping the image expands it.
 */
package cn.meldetro.app.elite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.main.BaseFragment;
import cn.meldetro.ctrl.models.ModSpyInfo;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.framework.utils.AppUtil;

public class FragmentHunterDetail extends BaseFragment {
    private ImageView mMoreLayout;
    private TextView mIntroduction;
    ActivityNewHunterDetail mActivity;
    private TextView mChangeCard;
    private TextView mRate;
    private TextView mTime;
    private TextView mIndustry;
    private TextView mFunction;
    private TextView mAddress;
    private TextView mLevel;
    private TextView mWorkTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an ActivityNewHunterDetail host, because initView reads its spyInfo
        // and isExceedLenght reads its window size.
        mActivity=(ActivityNewHunterDetail) context;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mWorkTime=(TextView)mLayout.findViewById(R.id.work_time);
        mAddress=(TextView) mLayout.findViewById(R.id.hunter_address);
        mLevel=(TextView) mLayout.findViewById(R.id.hunter_level);
        mIntroduction=(TextView) mLayout.findViewById(R.id.hunter_introduction);
        mMoreLayout=(ImageView) mLayout.findViewById(R.id.hunter_introduction_more_layout);
        mIndustry=(TextView) mLayout.findViewById(R.id.hunter_good_at_job);
        mFunction=(TextView) mLayout.findViewById(R.id.hunter_good_at_function);
        mChangeCard=(TextView) mLayout.findViewById(R.id.hunter_change_card_num);
        mRate=(TextView) mLayout.findViewById(R.id.feedback_processing_rate);
        mTime=(TextView) mLayout.findViewById(R.id.hunter_active_time_period_num);
        // The activity's spyInfo must be set before this view is built; a null value fails at the
        // first field read.
        initData(mActivity.spyInfo);
    }

    public void initData(final ModSpyInfo spyInfo) {
        if(TextUtils.isEmpty(spyInfo.workyear)){
            mWorkTime.setText("-");
        }else {
            mWorkTime.setText(spyInfo.workyear);
        }
        if(TextUtils.isEmpty(spyInfo.area)){
            mAddress.setText("-");
        }else{
            String address;
            // When TextUtil.getTextSize reports more than 8, the area is cut to 8 by
            // TextUtil.subString and gets "..." added.
            if(TextUtil.getTextSize(spyInfo.area)>8){
                address= TextUtil.subString(spyInfo.area,8)+"...";
            }else {
                address=spyInfo.area;
            }
            mAddress.setText(address);
        }
        String level=getResources().getString(R.string.hunter_star);
        // Fills the hunter_star format string with spyrank.
        level=String.format(level,spyInfo.spyrank);
        mLevel.setText(level );
        if (TextUtils.isEmpty(spyInfo.selfintro)) {
            mMoreLayout.setVisibility(View.GONE);
            mIntroduction.setText("未填写");
        }else if (isExceedLenght(mIntroduction, "　　" + Html.fromHtml(spyInfo.selfintro))) {
            mMoreLayout.setVisibility(View.VISIBLE);
            mIntroduction.setMaxLines(3);
            // valueOf("END") resolves to TruncateAt.END.
            mIntroduction.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            mIntroduction.setText("　　" + Html.fromHtml(spyInfo.selfintro));
        } else {
            mMoreLayout.setVisibility(View.GONE);
            mIntroduction.setText("　　" + Html.fromHtml(spyInfo.selfintro));
        }
        // The listener is attached even when the image is hidden. Expanding lifts the line limit
        // to Integer.MAX_VALUE and sets the text again.
        mMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreLayout.setVisibility(View.GONE);
                mIntroduction.setMaxLines(Integer.MAX_VALUE);
                mIntroduction.setText("　　" + Html.fromHtml(spyInfo.selfintro));
            }
        });
        mChangeCard.setText(spyInfo.resumecount);
        mRate.setText(spyInfo.applyhandlerate);
        mTime.setText(spyInfo.spyactivetime);
        if(TextUtils.isEmpty(spyInfo.goodatindustry)){
            mIndustry.setText("未填写");
        }else {
            mIndustry.setText(spyInfo.goodatindustry);
        }
        if(TextUtils.isEmpty(spyInfo.goodatfunc)){
            mFunction.setText("未填写");
        }else {
            mFunction.setText(spyInfo.goodatfunc);
        }

    }

    /**
     * Estimates rows by dividing the text's single-line pixel width by the content width: screen
     * width minus 32dp on each side minus 22dp. At 3 px per dp on a 1080px screen, that width is
     * 1080 - 192 - 66 = 822px, so text measuring 2500px gives about 3.04 rows, which is more than
     * 3, and the result is true.
     */
    private boolean isExceedLenght(TextView txtView, String txtContent) {
        float windowsWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        float activityPadding = AppUtil.dip2px(mActivity, 32);
        float contentWidth = windowsWidth - activityPadding * 2 - AppUtil.dip2px(mActivity, 22);
        float textViewWidth = getTextViewLength(txtView, txtContent);
        float row = textViewWidth / contentWidth;
        if (row > 3) {//此处设定超过多少行时显示"更多"
            return true;
        }
        return false;
    }

    private float getTextViewLength(TextView textView, String text) {
        // Measures with the view's own paint so font size and style match; an empty argument falls
        // back to the view's current text.
        TextPaint paint = textView.getPaint();
        if (TextUtils.isEmpty(text)) {
            text = textView.getText().toString();
        }
        return paint.measureText(text);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_hunter_detail_layout;
    }

    @Override
    public boolean needNotReloadView() {
        return false;
    }


}
