/*
 * Compound view offering five colour choices, each a clickable button paired with a check marker
 * (a TextView for gray, ImageViews for the rest). Clicks are forwarded to the ColorListener given
 * to setClickListener, along with the marker belonging to the clicked button. The listener can
 * pass that marker back into setColorCheck to show it as the single selection. The listener must
 * be set before the user can click, since onClick calls it directly.
 */
package cn.meldetro.app.label.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.presenter.ColorListener;

public class EditLabelColorView extends LinearLayout implements View.OnClickListener {

    private ColorListener mListener;
    public TextView mColorGrayIV;
    public ImageView mColorRedIV;
    public ImageView mColorGreenIV;
    public ImageView mColorOrangeIV;
    public ImageView mColorPurpleIV;

    public EditLabelColorView(Context context) {
        super(context);
        initView(context);
    }

    public EditLabelColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflated without attaching and then added with addView, so the layout root becomes the
        // single child of this LinearLayout.
        View view = mLayoutInflater.inflate(R.layout.edit_label_color_view, this, false);
        //选中标签
        mColorGrayIV = (TextView) view.findViewById(R.id.select_gray_text);
        mColorRedIV = (ImageView) view.findViewById(R.id.select_red_check);
        mColorGreenIV = (ImageView) view.findViewById(R.id.select_green_check);
        mColorOrangeIV = (ImageView) view.findViewById(R.id.select_orange_check);
        mColorPurpleIV = (ImageView) view.findViewById(R.id.select_purple_check);

        // The buttons are only needed to attach the click listener, so they stay local; the
        // markers are kept as fields because their visibility changes later.
        View mSelectGrayBtn = view.findViewById(R.id.select_gray_btn);
        View mSelectRedBtn = view.findViewById(R.id.select_red_btn);
        View mSelectGreenBtn = view.findViewById(R.id.select_green_btn);
        View mSelectOrangeBtn = view.findViewById(R.id.select_orange_btn);
        View mSelectPurpleBtn = view.findViewById(R.id.select_purple_btn);
        mSelectGrayBtn.setOnClickListener(this);
        mSelectRedBtn.setOnClickListener(this);
        mSelectGreenBtn.setOnClickListener(this);
        mSelectOrangeBtn.setOnClickListener(this);
        mSelectPurpleBtn.setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onClick(View v) {
        // Each case hands the listener the marker that matches the clicked button, so the listener
        // never has to map button ids to markers itself.
        switch (v.getId()) {
            case R.id.select_gray_btn:
                mListener.selectGrayBtn(mColorGrayIV);
                break;
            case R.id.select_red_btn:
                mListener.selectRedBtn(mColorRedIV);
                break;
            case R.id.select_green_btn:
                mListener.selectGreenBtn(mColorGreenIV);
                break;
            case R.id.select_orange_btn:
                mListener.selectOrangeBtn(mColorOrangeIV);
                break;
            case R.id.select_purple_btn:
                mListener.selectPurpleBtn(mColorPurpleIV);
                break;
        }
    }

    public void setClickListener(ColorListener listener) {
        mListener = listener;
    }

    /* 隐藏所有颜色的选中标记，再显示传入的标记
     * mCheckGray 不为 null 时显示它，否则显示 mCheck
     */
    public void setColorCheck(TextView mCheckGray, ImageView mCheck) {
        // Hiding all five first leaves at most one marker visible afterwards. For example,
        // setColorCheck(null, mColorRedIV) shows only red, and passing two nulls clears every
        // marker.
        mColorGrayIV.setVisibility(View.GONE);
        mColorRedIV.setVisibility(View.GONE);
        mColorGreenIV.setVisibility(View.GONE);
        mColorOrangeIV.setVisibility(View.GONE);
        mColorPurpleIV.setVisibility(View.GONE);
        if (mCheckGray != null) {
            mCheckGray.setVisibility(View.VISIBLE);
        } else if (mCheck != null) {
            mCheck.setVisibility(View.VISIBLE);
        }
    }
}
