/*
 * Non-cancelable, centered dialog showing a message with two phrases passed for highlighting, plus
 * one button that only dismisses it. Pressing back dismisses the dialog and also finishes the
 * owning activity, so back leaves the screen while the button stays on it.
 */
package cn.meldetro.app.resume.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.util.SpannableUtil;

public class ResumeEmptyDialog extends Dialog implements View.OnClickListener {
    private MCBaseActivity context;
    private TextView message;
    private TextView agreeBtn;

    /**
     * This value never changes, so touches outside the dialog and the default back-key cancel are
     * both disabled.
     */
    private boolean cancelable = false;

    public ResumeEmptyDialog(MCBaseActivity context) {
        super(context, R.style.nim_common_dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_resume_dialog);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);

        message = (TextView) findViewById(R.id.dialog_message_text);
        String content = context.getResources().getString(R.string.resume_empty_reason_detail);
        String content1 = "邮箱注册";
        String content2 = "绑定手机号";
        // The message text, two fixed literal phrases (not resources) and a blue color resource
        // are passed to SpannableUtil.getSpannable.
        SpannableStringBuilder s = SpannableUtil.getSpannable(context, content, content1, content2, R.color.blue_01a9f0);
        message.setText(s);

        agreeBtn = (TextView) findViewById(R.id.dialog_agree_text);
        agreeBtn.setOnClickListener(this);

        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.gravity= Gravity.CENTER;

        // The gravity change reaches the window only when the attributes are passed back through
        // setAttributes.
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_agree_text) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here because setCancelable(false) blocks the default cancel. The dialog
        // is dismissed before the activity is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            context.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
