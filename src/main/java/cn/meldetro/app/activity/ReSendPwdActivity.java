/*
 * Asks the server to resend account details for a phone number. The number is checked locally
 * first, and only a valid one is sent. The reply callback hands every UI update to a Handler:
 * success shows a toast and closes the screen, while failure keeps the screen open with the error
 * shown.
 */
package cn.meldetro.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.RtBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReSendPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button resendBtn;
	private Button cancelBtn;
	private EditText zhangHao;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resendpwd);
		init();
		operation();
	}


	private void init() {
		// Created in onCreate, so it posts to the main thread's looper, where the toasts and
		// finish run.
		handler = new Handler();
		resendBtn = (Button)findViewById(R.id.resendPwdBtn);
		cancelBtn = (Button)findViewById(R.id.cancelBtn);
		zhangHao = (EditText)findViewById(R.id.zhangHao);
	}
	

	private void operation() {
		resendBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}


	public void onClick(View v) {
		if (resendBtn == v) {
			final String account = zhangHao.getText().toString();
			if (isNumAvailable(account)) {
				mcApp.httpUtil.requestFindPassword(account, new HttpUtil.HttpBack<RtBase>() {
					
					public void onHttpBack(final RtBase rt) {
						// A null reply means the request failed, result 0 means success, and any
						// other result shows the server's errinfo.
						if (rt == null) {
							handler.post(new Runnable() {
								public void run() {
									Api.showMessageToast(getApplicationContext(), "通信失败", false);
								}
							});
						} else {
							if (rt.result == 0) {
								handler.post(new Runnable() {
									public void run() {
										Api.showMessageToast(getApplicationContext(), "正在将账户信息发送至" + account, false);
										finish();
									}
								});
							} else {
								handler.post(new Runnable() {
									public void run() {
										Api.showMessageToast(ReSendPwdActivity.this, rt.errinfo, false);
									}
								});
							}
						}
					}
				});
			}
		} else if (cancelBtn == v) {
			finish();
		}
	}


	private boolean isNumAvailable(String strNum) {
    	boolean rt = true;
		// Matches exactly 11 digits starting with 13, 14, 15 or 18: "13812345678" passes, while
		// "12812345678" and "1381234567" fail. An invalid number shows a dialog and returns false,
		// so no request is sent.
		Pattern PhonePattern = Pattern.compile("^(13|14|15|18)\\d{9}$");
		Matcher matcher = PhonePattern.matcher(strNum);
		if (!matcher.find()) {
			new AlertDialog.Builder(this)
				.setTitle("请检查手机号码")
				.setMessage("请检查您输入的手机号码是否有误，目前我们只支持大陆手机。")
				.setPositiveButton("好", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			rt = false;
		}
		return rt;
	}
}
