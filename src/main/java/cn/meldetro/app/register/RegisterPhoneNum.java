/*
 * Runs the phone-number step. A click checks that the number is an 11-digit mainland mobile number
 * and then shows a progress dialog. It sends a PHONENUM request asking for a captcha SMS, and on
 * success slides to the captcha step, whose moveIn starts the countdown.
 */
package cn.meldetro.app.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;
import cn.meldetro.module.logutil.LogUtil;

import java.util.regex.Pattern;

public class RegisterPhoneNum extends RegisterBase {

	public RegisterPhoneNum(ActivityRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setIsShowNext(true);
		switch (v.getId()) {
		case R.id.register_phonenum_register_btn:
			sendMessageForCaptcha();
			break;
		default:
			break;
		}
	}

	@Override
	protected void doSuccess() {
		mProgressDialog.dismiss();
		if (activity.isShowNext()) {
			activity.showViewByStep(PHONENUM, CAPTCHA);
		}
	}

	@Override
	protected void doFailed(String info) {
		mProgressDialog.dismiss();
		Api.showMessageToast(activity, info, false);
	}

	private void sendMessageForCaptcha() {
		String phoneNum = activity.register_phonenum_et.getText().toString()
				.trim();
		if (isValidPhoneNum(phoneNum)) {
			showProgressDialog(activity, "正在发送验证短信");
			if (activity.mcApp != null) {
				id = activity.mcApp.httpUtil.requestRegister(PHONENUM,
						phoneNum, new SameExecute.HttpBack<RtBase>() {

							@Override
							public void onHttpBack(RtBase rt, int code,
									String info) {
								sendMessage(rt);
							}
						});
			} else {
				LogUtil.print("APP", "mcApp为空");
			}
		}

	}

	private boolean isValidPhoneNum(String phoneNum) {
		// 匹配手机号码
		Pattern mPattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$");
		boolean isValid;
		// 非大陆手机号码弹出输入有误对话框
		if (!mPattern.matcher(phoneNum).find()) {
			// An invalid number shows this dialog, and no request is sent.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("请检查手机号码");
			builder.setMessage("请检查您输入的手机号码是否有误，目前我们只支持大陆手机。");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			isValid = false;
		} else {
			isValid = true;
		}
		return isValid;
	}

}
