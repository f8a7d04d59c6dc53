/*
 * Shows a full-width loading dialog on a custom layout in place of the stock progress look, with a
 * message set after it appears. showLoadingProgress and closeLoadingProgress act only when the
 * constructor's context is an Activity that is not finishing; any other context makes both do
 * nothing. The message view exists only after onCreate, so the text must be set after show.
 */
package cn.meldetro.ctrl.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.meldetro.activity.R;

public class CustomDialog extends ProgressDialog {

    private TextView mMessage;
    private Context context;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    /**
     * Replaces the ProgressDialog content with the custom layout and stretches the window to the
     * full width with wrap-content height.
     */
    private void init(Context context) {
        setContentView(R.layout.custom_dialog);
        mMessage = (TextView) findViewById(R.id.tv_load_dialog);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);

    }

    /**
     * Throws if called before the dialog has been shown once, because mMessage is assigned in
     * onCreate.
     */
    public void setmMessage(String string) {
        mMessage.setText(string);
    }


    /**
     * 展示全局loading对话框
     *
     * @param msg        对话框显示内容
     * @param cancelable 是否可以取消
     */
    public void showLoadingProgress(String msg, boolean cancelable) {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(activity.isFinishing()){
                return;
            }
        }else{
           return;
        }
        if (cancelable) {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } else {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
        // show runs first so that onCreate has created mMessage before setmMessage writes to it.
        show();
        setmMessage(msg);

    }

    /**
     * 取消全局loading对话框
     */
    public void closeLoadingProgress() {
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(activity.isFinishing()){
                return;
            }
        }else{
            return;
        }
        if (isShowing()) {
            // Uses cancel rather than dismiss, so any cancel listener fires as well.
            cancel();
        }
    }
}
