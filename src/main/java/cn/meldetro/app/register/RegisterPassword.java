/*
 * Runs the password step. A click checks that the password is 6–16 characters and stores the
 * trimmed value in the activity for the final auto-login. It then sends the value as a PASSWORD
 * request; on success it hides the keyboard and advances to the finished panel if isShowNext still
 * holds.
 */
package cn.meldetro.app.register;

import android.app.AlertDialog;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtBase;

public class RegisterPassword extends RegisterBase {

	public RegisterPassword(ActivityRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setIsShowNext(true);
		switch (v.getId()) {
		case R.id.register_password_register_btn:
			setPassword();
			break;
		}
	}

	@Override
	protected void doSuccess() {
		mProgressDialog.dismiss();
		Api.hideKeyBoard(activity);
		if (activity.isShowNext()) {
			activity.showViewByStep(PASSWORD, END);
		}
		
	}

	@Override
	protected void doFailed(String info) {
		mProgressDialog.dismiss();
		Api.showMessageToast(activity, info, false);
	}

	private void setPassword() {
		if (isValidPwd()) {
			showProgressDialog(activity, "正在发送密码");
			String pwd = activity.register_password_et.getText().toString()
					.trim();
			// Stored before the request so the login from the finished panel can use it.
			activity.setPwd(pwd);
			id = activity.mcApp.httpUtil.requestRegister(PASSWORD, pwd,
					new SameExecute.HttpBack<RtBase>() {
						@Override
						public void onHttpBack(RtBase rt, int code,
								String info) {
							sendMessage(rt);
						}
					});
		}
	}
	
	private boolean isValidPwd() {
		int length = activity.register_password_et.length();
		boolean isValid;
		// Valid lengths run from 6 to 16 inclusive; 5 or 17 characters show the error dialog and
		// return false.
		if (length < 6 || length > 16) {
			new AlertDialog.Builder(activity)
					.setTitle("密码错误")
					.setMessage("密码为6~16个字符")
					.setPositiveButton("好", null)
					.show();
			isValid = false;
		} else {
			isValid = true;
		}

		return isValid;

	}
}
