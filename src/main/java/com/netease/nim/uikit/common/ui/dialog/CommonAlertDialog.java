/*
 * Centered alert dialog with an optional title, a message, and either one button or a row of two
 * or three buttons, the mode being fixed by which constructor is used. Each text argument is an
 * Object: a String is shown as given, and any other value is cast to int and used as a string
 * resource id. onCreate fills and shows the views for the chosen mode. onClick hands the pressed
 * button to the matching listener and then dismisses. onKeyDown decides from the isClick flag
 * whether Back closes the dialog.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    /**
     * Title text or resource id; null hides the title view.
     */
    private Object strTitle;
    private Object strContent;
    private Object strNeutral;
    private Object strNegative;
    private Object strPositive;
    private Object strOneText;
    /**
     * Never set to true in this class, so touching outside does not cancel and Back handling is
     * left to onKeyDown.
     */
    private boolean cancelable = false;

    /**
     * True selects the button row of two or three buttons; false selects the single button.
     */
    private boolean oneOrTwoBtn = true;

    private TextView mTitle;
    private TextView mContent;
    private TextView btnOne;
    private TextView btnNeutral;
    private TextView btnNegative;
    private TextView btnPositive;
    private LinearLayout neutralView;
    private LinearLayout twoBtnLL;

    private OnDoubleButtonClickListener btnListener;
    private OnMoreButtonClickListener moreListener;
    private OnSingleButtonClickListener sureListener;

    /**
     * Whether Back dismisses the dialog; true from every constructor and changed only through
     * setClick.
     */
    private boolean isClick = true;

    public interface OnDoubleButtonClickListener {
        abstract void onPositive(CommonAlertDialog alertDialog);

        abstract void onNegative(CommonAlertDialog alertDialog);
    }

    /**
     * Used with the three-button constructor; only onNegative receives the dialog.
     */
    public interface OnMoreButtonClickListener {
        abstract void onPositive();

        abstract void onNeutral();

        abstract void onNegative(CommonAlertDialog alertDialog);
    }

    public interface OnSingleButtonClickListener {
        abstract void onClick(CommonAlertDialog alertDialog);
    }

    /**
     * Single-button mode: strOneText labels the button and sureListener receives its click.
     */
    public CommonAlertDialog(Activity activity, Object strTitle, Object strContent, Object strOneText, OnSingleButtonClickListener sureListener) {
        super(activity, R.style.nim_common_dialog_style);
        this.activity = activity;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strOneText = strOneText;
        this.oneOrTwoBtn = false;
        this.sureListener = sureListener;
        this.isClick = true;
    }

    /**
     * Two-button mode; strNeutral stays null, so onCreate does not make the neutral view visible.
     */
    public CommonAlertDialog(Activity activity, Object strTitle, Object strContent, Object strCancel, Object strSure, OnDoubleButtonClickListener listener) {
        super(activity, R.style.nim_common_dialog_style);
        this.activity = activity;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strNegative = strCancel;
        this.strPositive = strSure;
        this.btnListener = listener;
        this.oneOrTwoBtn = true;
        this.isClick = true;
    }

    /**
     * Three-button mode; in onClick this listener is consulted before any two-button listener.
     */
    public CommonAlertDialog(Activity activity, Object strTitle, Object strContent, Object strCancel, Object strNeutral, Object strSure, OnMoreButtonClickListener listener) {
        super(activity, R.style.nim_common_dialog_style);
        this.activity = activity;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.strNegative = strCancel;
        this.strNeutral = strNeutral;
        this.strPositive = strSure;
        this.moreListener = listener;
        this.oneOrTwoBtn = true;
        this.isClick = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_common_alert_dialog);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);

        mTitle = (TextView) findViewById(R.id.dialog_title);
        mContent = (TextView) findViewById(R.id.dialog_content);

        // A String title is set as text; any other non-null value is used as a string resource id.
        if (strTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            if (strTitle instanceof String) {
                mTitle.setText(String.valueOf(strTitle));
            } else {
                mTitle.setText((int) strTitle);
            }
        } else {
            mTitle.setVisibility(View.GONE);
        }

        // The message follows the same String-or-resource-id rule; unlike the title it is never
        // hidden here.
        if (strContent instanceof String) {
            mContent.setText(String.valueOf(strContent));
        } else {
            mContent.setText((int) strContent);
        }

        twoBtnLL = (LinearLayout) findViewById(R.id.bottom_view);
        btnOne = (TextView) findViewById(R.id.one_btn);
        // Button-row mode hides the single button, and all three row buttons get this click
        // listener even when the neutral one stays hidden.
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
            if (strPositive instanceof String) {
                btnPositive.setText(String.valueOf(strPositive));
            } else {
                btnPositive.setText((int) strPositive);
            }
            // The neutral container is shown only when a neutral label was given, which only the
            // three-button constructor does.
            if (strNeutral != null) {
                neutralView.setVisibility(View.VISIBLE);
                if (strNeutral instanceof String) {
                    btnNeutral.setText(String.valueOf(strNeutral));
                } else {
                    btnNeutral.setText((int) strNeutral);
                }
            }
            if (strNegative instanceof String) {
                btnNegative.setText(String.valueOf(strNegative));
            } else {
                btnNegative.setText((int) strNegative);
            }
        } else {
            twoBtnLL.setVisibility(View.GONE);
            btnOne.setVisibility(View.VISIBLE);
            if (strOneText instanceof String) {
                btnOne.setText(String.valueOf(strOneText));
            } else {
                btnOne.setText((int) strOneText);
            }
            btnOne.setOnClickListener(this);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        // Showing is skipped when there is no activity or it is finishing, so the dialog is never
        // attached to a window that is going away.
        if (activity == null || activity.isFinishing()) return;
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Sure goes to the three-button listener if set, else to the two-button listener; cancel
        // uses the same order, and neutral reaches only the three-button listener.
        if (v.getId() == R.id.dialog_sure) {
            if (moreListener != null) {
                moreListener.onPositive();
            } else {
                if (btnListener != null) {
                    btnListener.onPositive(CommonAlertDialog.this);
                }
            }
        } else if (v.getId() == R.id.dialog_neutral) {
            if (moreListener != null) {
                moreListener.onNeutral();
            }
        } else if (v.getId() == R.id.dialog_cancel) {
            if (moreListener != null) {
                moreListener.onNegative(CommonAlertDialog.this);
            } else {
                if (btnListener != null) {
                    btnListener.onNegative(CommonAlertDialog.this);
                }
            }
        } else if (v.getId() == R.id.one_btn) {
            if (sureListener != null) {
                sureListener.onClick(CommonAlertDialog.this);
            }
        }
        // Runs after the listener for every click, so any button press closes the dialog.
        dismiss();
    }

    /**
     * Sets whether Back dismisses the dialog; read by onKeyDown.
     */
    public void setClick(boolean b){
        this.isClick = b;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses only while isClick is true and is otherwise swallowed; both paths return
        // false. Other keys get the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (isClick){
                dismiss();
            }else {
                return false;
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
