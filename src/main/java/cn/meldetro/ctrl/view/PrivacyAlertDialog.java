/*
 * A confirmation dialog that cannot be cancelled, with agree and disagree buttons whose click
 * handlers are installed after show. Agree dismisses the dialog and then calls agree; disagree
 * only calls disagree and leaves the dialog open.
 */
package cn.meldetro.ctrl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 隐私政策确认框：同意后关闭并回调agree；不同意时回调disagree，对话框保留
 */
public class PrivacyAlertDialog extends AlertDialog {

    public interface OnDialogButtonClickListener {
        void agree();

        void disagree();
    }

    private final OnDialogButtonClickListener listener;

    public PrivacyAlertDialog(Context context, OnDialogButtonClickListener listener) {
        super(context);
        this.listener = listener;
        setTitle("用户协议与隐私政策");
        setMessage("请您仔细阅读《用户协议》和《隐私政策》。我们会按照政策收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。");
        // The back key and outside touches cannot close it, so the buttons are the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Buttons are added with null listeners; getButton returns them only once show has created
        // the views, so show replaces their click listeners, bypassing the dialog's automatic
        // dismiss.
        setButton(BUTTON_POSITIVE, "同意", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "不同意", (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.agree();
            }
        });
        getButton(BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.disagree();
            }
        });
    }
}
