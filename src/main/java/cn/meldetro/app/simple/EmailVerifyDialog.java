/*
 * Builds a two-button alert around the given message and forwards each button press to the
 * listener. It passes the dialog itself, so the caller can dismiss it or reuse it.
 */
package cn.meldetro.app.simple;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.meldetro.activity.R;

/**
 * 邮箱未验证的提示框：取消，或重新发送验证邮件
 */
public class EmailVerifyDialog extends AlertDialog {

	public interface OnButtonClickListener {
		void onPositive(EmailVerifyDialog dialog);

		void onNegative(EmailVerifyDialog dialog);
	}

	/**
	 * Both buttons call the listener without a null check, so it must not be null.
	 */
	public EmailVerifyDialog(Context context, String text, final OnButtonClickListener listener) {
		super(context);
		setMessage(text);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onNegative(EmailVerifyDialog.this);
			}
		});
		setButton(BUTTON_POSITIVE, context.getString(R.string.email_verify_resend), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onPositive(EmailVerifyDialog.this);
			}
		});
	}
}
