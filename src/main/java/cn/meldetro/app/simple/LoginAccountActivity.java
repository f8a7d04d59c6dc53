/*
 * Account screen that rebuilds the phone text from the stored user in onResume rather than in
 * initData. This refreshes the text each time the screen returns to the foreground, for example
 * after ModifyPhoneActivity closes. AccountSettingActivity reuses this whole screen unchanged.
 */
package cn.meldetro.app.simple;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

/**
 * 登录账号：显示绑定的手机号，可进入修改手机号或修改密码；返回时显示最新的手机号
 */
public class LoginAccountActivity extends MCBaseActivity implements View.OnClickListener {
	private TextView mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_account);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		findViewById(R.id.login_account_modify_phone).setOnClickListener(this);
		findViewById(R.id.login_account_modify_pwd).setOnClickListener(this);
		mPhone = (TextView) findViewById(R.id.login_account_phone);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		String code = XmlHolder.getUser().jobmobcode;
		String phone = XmlHolder.getUser().jobmobile;
		// No phone gives empty text. The code is shown with exactly one leading plus, so "86",
		// "+86" and "++86" all become "+86 " before the number; an empty code shows the number
		// alone.
		mPhone.setText(TextUtils.isEmpty(phone) ? "" : (TextUtils.isEmpty(code) ? "" : "+" + code.replace("+", "") + " ") + phone);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_account_modify_phone) {
			showActivity(ModifyPhoneActivity.class);
		} else if (v.getId() == R.id.login_account_modify_pwd) {
			showActivity(ModifyPasswordActivity.class);
		} else {
			finish();
		}
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
