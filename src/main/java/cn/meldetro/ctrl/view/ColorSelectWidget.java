/*
 * Presents five colour choices plus a no-limit choice as one compound view. Each of the six
 * buttons forwards its click to the SelectEvent, passing the matching check image. The widget
 * never changes its own marks on a click; marks change only through setSelectColorCheck or
 * setSelectAll. At most one colour check is visible at a time. The no-limit label switches between
 * two text views depending on whether a colour is chosen.
 */
package cn.meldetro.ctrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class ColorSelectWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Check images for each choice. setSelectColorCheck hides the five colour ones together before
     * showing at most one of them.
     */
    private ImageView mColorNoLimitIV;
    private ImageView mColorGrayIV;
    private ImageView mColorRedIV;
    private ImageView mColorGreenIV;
    private ImageView mColorOrangeIV;
    private ImageView mColorPurpleIV;

    /**
     * The no-limit label shown when no colour is chosen.
     */
    private TextView mNoLimitTV;
    private TextView mNoLimitTVUnselected;// 选中了非不限的条件时 这个显示

    public ColorSelectWidget(Context context){
        super(context);
        initView(context);
    }

    public ColorSelectWidget(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // Inflated with attachToRoot false and attached by addView at the end, so the lookups
        // below run on the detached view.
        View view = LayoutInflater.from(context).inflate(R.layout.search_color_tag_title_layout, this, false);
        mNoLimitTV = (TextView) view.findViewById(R.id.select_no_limit_text);
        mNoLimitTVUnselected = (TextView) view.findViewById(R.id.unselected_no_limit_text);
        mColorNoLimitIV = (ImageView) view.findViewById(R.id.select_no_limit_iv);
        mColorGrayIV = (ImageView) view.findViewById(R.id.select_gray_check);
        mColorRedIV = (ImageView) view.findViewById(R.id.select_red_check);
        mColorGreenIV = (ImageView) view.findViewById(R.id.select_green_check);
        mColorOrangeIV = (ImageView) view.findViewById(R.id.select_orange_check);
        mColorPurpleIV = (ImageView) view.findViewById(R.id.select_purple_check);

        view.findViewById(R.id.select_no_limit_btn).setOnClickListener(this);
        view.findViewById(R.id.select_gray_btn).setOnClickListener(this);
        view.findViewById(R.id.select_red_btn).setOnClickListener(this);
        view.findViewById(R.id.select_green_btn).setOnClickListener(this);
        view.findViewById(R.id.select_orange_btn).setOnClickListener(this);
        view.findViewById(R.id.select_purple_btn).setOnClickListener(this);

        // Starts in the no-limit state, the same state that setSelectAll produces.
        mNoLimitTVUnselected.setVisibility(View.GONE);
        mNoLimitTV.setVisibility(View.VISIBLE);
        mColorNoLimitIV.setBackgroundResource(R.drawable.color_select_widget_no_limit_bg);
        mNoLimitTV.setTextColor(getResources().getColor(R.color.blue_01a9f0));
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // event must already be set through setSelectEvent, or any of these clicks throws
        // NullPointerException. Ids not listed here are ignored.
        switch(v.getId()){
            case R.id.select_gray_btn:
                event.selectGrayBtn(mColorGrayIV);
                break;
            case R.id.select_red_btn:
                event.selectRedBtn(mColorRedIV);
                break;
            case R.id.select_green_btn:
                event.selectGreenBtn(mColorGreenIV);
                break;
            case R.id.select_orange_btn:
                event.selectOrangeBtn(mColorOrangeIV);
                break;
            case R.id.select_purple_btn:
                event.selectPurpleBtn(mColorPurpleIV);
                break;
            case R.id.select_no_limit_btn:
                event.selectNoLimitBtn(mColorNoLimitIV);
                break;
        }
    }

    private SelectEvent event;

    public void setSelectEvent(SelectEvent event){
        this.event = event;
    }

    /**
     * Each method receives the check image of the clicked choice, which is the kind of argument
     * setSelectColorCheck takes.
     */
    public interface SelectEvent{
        void selectGrayBtn(ImageView iv);
        void selectRedBtn(ImageView iv);
        void selectGreenBtn(ImageView iv);
        void selectOrangeBtn(ImageView iv);
        void selectPurpleBtn(ImageView iv);
        void selectNoLimitBtn(ImageView iv);
    }

    public void setSelectAll(){
        // With true, the image argument is ignored and the else branch restores the no-limit
        // label.
        setSelectColorCheck(mColorNoLimitIV, true);
    }

    /**
     * Clears every colour check and resets the no-limit background first, so marks never
     * accumulate across calls.
     */
    public void setSelectColorCheck(ImageView needVisi, boolean isNoLimit){
        mColorGrayIV.setVisibility(View.GONE);
        mColorRedIV.setVisibility(View.GONE);
        mColorGreenIV.setVisibility(View.GONE);
        mColorOrangeIV.setVisibility(View.GONE);
        mColorPurpleIV.setVisibility(View.GONE);
        mColorNoLimitIV.setBackgroundResource(R.drawable.color_select_widget_no_limit_bg);

        // For example, setSelectColorCheck(mColorRedIV, false) shows only the red check and
        // switches to the unselected no-limit text. A null image, or true for isNoLimit, takes the
        // else branch and shows no colour check at all.
        if(needVisi != null && !isNoLimit){
            needVisi.setVisibility(View.VISIBLE);
            mNoLimitTVUnselected.setVisibility(View.VISIBLE);
            mNoLimitTV.setVisibility(View.GONE);
            // Both label views are given the same blue. Only which of the two is visible differs
            // between the branches.
            mNoLimitTVUnselected.setTextColor(getResources().getColor(R.color.blue_01a9f0));
        } else {
            mNoLimitTV.setVisibility(View.VISIBLE);
            mNoLimitTVUnselected.setVisibility(View.GONE);
            mNoLimitTV.setTextColor(getResources().getColor(R.color.blue_01a9f0));
        }
    }


}
