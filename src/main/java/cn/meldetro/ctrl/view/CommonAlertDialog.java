/*
 * Builds a centered alert dialog with a title, body text and either one button or a bottom row of
 * negative, optional neutral and positive buttons; the constructor used decides which.
 * Constructors only store the raw labels. onCreate inflates the layout and resolves each label,
 * which may be a String or an Integer string resource id, and the body may also be any
 * CharSequence. Every button click goes through onClick, which forwards to the listener the
 * constructor stored and then dismisses the dialog. Touch-outside and framework cancelling stay
 * disabled, while the back key dismisses the dialog unless setClick(false) was called.
 */
package cn.meldetro.ctrl.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.framework.core.BaseActivity;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle, mContent, btnOne, btnPositive,btnNegative,btnNeutral;
    private LinearLayout twoBtnLL,neutralView;
    /**
     * Each label may be null, a String, or an Integer taken as a string resource id; strContent
     * may also be any CharSequence such as a Spanned.
     */
    private Object strTitle,strNegative,strNeutral, strPositive, strContent, strOneText;
    /**
     * Stays false in this class, so onCreate always disables both touch-outside cancelling and
     * framework cancelling.
     */
    private boolean cancelable = false;
    /**
     * True selects the bottom button row, used by the two- and three-button constructors; false
     * selects the lone one_btn button.
     */
    private boolean oneOrTwoBtn = true;
    private OnDoubleButtonClickListener btnListener;
    private OnSingleButtonClickListener sureListener;
    private OnMoreButtonClickListener moreListener;
    /**
     * Gates only the back key in onKeyDown; it starts true and changes only through setClick.
     */
    private boolean isClick = true;

    /**
     * Used by show to refuse showing on a finishing activity, and by onCreate to adjust that
     * activity's window.
     */
    private BaseActivity activity;

    public interface OnDoubleButtonClickListener {
        void onNegative(CommonAlertDialog dialog);

        void onPositive(CommonAlertDialog dialog);
    }

    /**
     * Three-button callback; only onNegative receives the dialog, and onClick dismisses the dialog
     * after any of the three calls.
     */
    public interface OnMoreButtonClickListener {
        void onNegative(CommonAlertDialog dialog);

        void onNeutral();

        void onPositive();
    }

    public interface OnSingleButtonClickListener {
        void onClick(CommonAlertDialog dialog);
    }

    /**
     * Two-button form: strNeutral stays null, so onCreate hides the neutral slot, and cancel and
     * sure clicks go to btnListener.
     */
    public CommonAlertDialog(BaseActivity activity, Object strTitle, Object strContent,
                             Object strNegative, Object strPositive,
                             OnDoubleButtonClickListener btnListener) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strNegative = strNegative;
        this.strPositive = strPositive;
        this.btnListener = btnListener;
        oneOrTwoBtn = true;
        isClick = true;
    }

    /**
     * Three-button form: it shares the bottom row with the two-button form, and the neutral slot
     * is shown when strNeutral is a non-empty String or an Integer.
     */
    public CommonAlertDialog(BaseActivity activity, Object strTitle, Object strContent,
                             Object strNegative,Object strNeutral, Object strPositive,
                             OnMoreButtonClickListener moreListener) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strNegative = strNegative;
        this.strNeutral = strNeutral;
        this.strPositive = strPositive;
        this.moreListener = moreListener;
        oneOrTwoBtn = true;
        isClick = true;
    }

    /**
     * Single-button form: oneOrTwoBtn set to false makes onCreate hide the bottom row and route
     * one_btn clicks to sureListener.
     */
    public CommonAlertDialog(BaseActivity activity, Object strTitle,
                             Object strContent, Object strOneText,
                             OnSingleButtonClickListener sureListener) {
        super(activity, R.style.common_dialog_style);
        this.activity = activity;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strOneText = strOneText;
        oneOrTwoBtn = false;
        this.sureListener = sureListener;
        isClick = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_alert_dialog);
        this.setCanceledOnTouchOutside(cancelable);
        this.setCancelable(cancelable);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mContent = (TextView) findViewById(R.id.dialog_content);
        twoBtnLL = (LinearLayout) findViewById(R.id.bottom_view);
        btnOne = (TextView) findViewById(R.id.one_btn);

        // Title rules: a non-empty String is shown as text and an Integer as a string resource id;
        // null, an empty String or any other type hides the title. For example, strTitle "" gives
        // GONE.
        if(strTitle != null){
            if (strTitle instanceof String) {
                if (!TextUtils.isEmpty(String.valueOf(strTitle))) {
                    mTitle.setText(String.valueOf(strTitle));
                    mTitle.setVisibility(View.VISIBLE);
                }else{
                    mTitle.setVisibility(View.GONE);
                }
            } else if(strTitle instanceof Integer){
                mTitle.setText((Integer) strTitle);
                mTitle.setVisibility(View.VISIBLE);
            }else{
                mTitle.setVisibility(View.GONE);
            }
        }else{
            mTitle.setVisibility(View.GONE);
        }

        // String is tested before CharSequence, so an empty String leaves the layout's default
        // text instead of blanking it; null or an unrecognised type also keeps that default.
        if(strContent != null) {
            if (strContent instanceof String) {
                if (!TextUtils.isEmpty(String.valueOf(strContent))) {
                    mContent.setText(String.valueOf(strContent));
                }
            } else if(strContent instanceof Spanned){
                mContent.setText((Spanned)strContent);
            }else if(strContent instanceof CharSequence){
                mContent.setText((CharSequence) strContent);
            }else if(strContent instanceof Integer){
                mContent.setText((Integer) strContent);
            }
        }
        // Button views are looked up only in this branch, so btnPositive, btnNeutral and
        // btnNegative stay null in single-button dialogs.
        if (oneOrTwoBtn) {
            twoBtnLL.setVisibility(View.VISIBLE);
            btnOne.setVisibility(View.GONE);
            btnPositive = (TextView) findViewById(R.id.dialog_sure);
            neutralView = (LinearLayout) findViewById(R.id.dialog_neutral_view);
            btnNeutral = (TextView) findViewById(R.id.dialog_neutral);
            btnNegative = (TextView) findViewById(R.id.dialog_cancel);
            btnPositive.setOnClickListener(this);
            btnNeutral.setOnClickListener(this);
            btnNegative.setOnClickListener(this);
            if(strPositive != null){
                if (strPositive instanceof String) {
                    if (!TextUtils.isEmpty(String.valueOf(strPositive))) {
                        btnPositive.setText(String.valueOf(strPositive));
                    }
                } else {
                    // Any non-String positive label is cast to Integer, so it must be a string
                    // resource id; a value of any other type would throw ClassCastException here.
                    btnPositive.setText((Integer) strPositive);
                }
            }
            // The neutral slot is hidden for null or an empty String, and shown for an Integer or
            // a non-empty String; any other type leaves the layout's own visibility.
            if(strNeutral != null){
                if (strNeutral instanceof String) {
                    if (!TextUtils.isEmpty(String.valueOf(strNeutral))) {
                        btnNeutral.setText(String.valueOf(strNeutral));
                        neutralView.setVisibility(View.VISIBLE);
                    }else{
                        neutralView.setVisibility(View.GONE);
                    }
                } else if(strNeutral instanceof Integer){
                    btnNeutral.setText((Integer) strNeutral);
                    neutralView.setVisibility(View.VISIBLE);
                }
            }else{
                neutralView.setVisibility(View.GONE);
            }
            if(strNegative != null){
                if (strNegative instanceof String) {
                    if (!TextUtils.isEmpty(String.valueOf(strNegative))) {
                        btnNegative.setText(String.valueOf(strNegative));
                    }
                } else if(strNegative instanceof Integer){
                    btnNegative.setText((Integer) strNegative);
                }
            }
        } else {
            twoBtnLL.setVisibility(View.GONE);
            btnOne.setVisibility(View.VISIBLE);
            btnOne.setOnClickListener(this);
            if(strOneText != null){
                if (strOneText instanceof String) {
                    if (!TextUtils.isEmpty(String.valueOf(strOneText))) {
                        btnOne.setText(String.valueOf(strOneText));
                    }
                } else if(strOneText instanceof Integer){
                    btnOne.setText((Integer) strOneText);
                }
            }
        }
        // Applies centered gravity to the host activity's window attributes; skipped when no
        // activity was passed.
        if(activity != null){
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void show() {
        // Shows only while the activity is alive, because the window manager can reject a dialog
        // window added to a finishing activity.
        if(activity != null){
            if(!activity.isFinishing()){
                super.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // In the sure and cancel cases moreListener takes precedence over btnListener; each
        // constructor sets only one of them.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if(moreListener != null){
                    moreListener.onNegative(this);
                }else if(btnListener != null){
                    btnListener.onNegative(this);
                }
                break;
            // Neutral clicks reach only moreListener; the two-button form hides this button
            // anyway.
            case R.id.dialog_neutral:
                if(moreListener != null){
                    moreListener.onNeutral();
                }
                break;
            case R.id.dialog_sure:
                if(moreListener != null){
                    moreListener.onPositive();
                }else if (btnListener != null){
                    btnListener.onPositive(this);
                }
                break;

            case R.id.one_btn:
                if(sureListener != null){
                    sureListener.onClick(this);
                }
                break;
        }
        // Runs after the listener for every click, so listeners see a dialog that is still showing
        // and need not dismiss it themselves.
        dismiss();

    }

    /**
     * Passing false makes the back key do nothing.
     */
    public void setClick(boolean click) {
        isClick = click;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses directly when isClick is true, independent of the cancelable flag, and
        // returns false in both cases so the event is reported as unhandled; other keys get the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isClick){
                dismiss();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
