/*
 * Login screen: fills the account field from the stored user's display account and wires up the
 * login, register, forgot-password and privacy buttons. Login first checks the network. When it is
 * up and both trimmed fields are non-empty, it passes them to LoginTool. When it is down, a dialog
 * appears whose buttons come back through this class's DialogInterface callback, so a retry runs
 * the same checks again.
 */
package cn.meldetro.app.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.common.LoginTool;
import cn.meldetro.app.register.ActivityRegister;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.party.PartyApi;

/**
 * Implements both listener types: View clicks come from the buttons, and dialog clicks come from
 * the network dialog, which gets this as its listener.
 */
public class ActivityLogin extends MCBaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {
	private Button login_btn;
	private EditText account_et;
	private EditText password_et;
	private Button register_btn;
	private Button forgetPwd_btn;
	private Button privacy_items_btn;

	private LoginTool loginTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initViews() {
		account_et = (EditText) findViewById(R.id.login_account_et);
		password_et = (EditText) findViewById(R.id.login_password_et);
		login_btn = (Button) findViewById(R.id.login_login_btn);
		register_btn = (Button) findViewById(R.id.login_register_btn);
		forgetPwd_btn = (Button) findViewById(R.id.login_forgetPwd_btn);
		privacy_items_btn = (Button) findViewById(R.id.login_privacy_items_btn);
	}

	@Override
	public void initData() {
		account_et.setText(XmlHolder.getUser().user_account_show);
		login_btn.setOnClickListener(this);
		forgetPwd_btn.setOnClickListener(this);
		privacy_items_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		loginTool = new LoginTool(this);
		PartyApi.setRegister(register_btn);
		PartyApi.setPassword(forgetPwd_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forgetPwd_btn:
			GAUtil.sendEvent(mcApp, 103, null, null, null);
			showActivity(ActivityResendPwd.class);
			break;
		case R.id.login_login_btn:
			GAUtil.sendEvent(mcApp, 102, null, null, null);
			login();
			break;
		case R.id.login_register_btn:
			GAUtil.sendEvent(mcApp, 101, null, null, null);
			showActivity(ActivityRegister.class);
			break;
		case R.id.login_privacy_items_btn:
			// Opens the privacy-terms address from a string resource in whatever app handles
			// ACTION_VIEW.
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.party_option_privacy)));
			startActivity(in);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The neutral button opens the system wireless settings and leaves this screen in place.
		// The positive button calls login again, which checks the network once more.
		switch (which) {
		case DialogInterface.BUTTON_NEUTRAL:
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		case DialogInterface.BUTTON_POSITIVE:
			login();
			break;
		}
	}

	private void login() {
		// The network is checked before the input, so when offline, empty fields go unreported and
		// only the network dialog shows.
		if (UsefulApi.isNetAvailable(this)) {
			if (checkInputData()) {
				// Both values are trimmed before they are sent; the third argument is always an
				// empty string from this screen.
				loginTool.onLogin(account_et.getText().toString().trim(), password_et.getText().toString().trim(), "");
			}
		} else {
			showAlertDialog(null);
		}
	}

	private boolean checkInputData() {
		boolean flag = false;
		// The account is checked first, so only the first missing field is reported. Example: both
		// empty shows "请输入账号", and the password prompt appears only after an account is entered.
		if (TextUtils.isEmpty(account_et.getText().toString().trim())) {
			showDialog("提示", "请输入账号", null, null, "好的", null, null, null, null);
		} else if (TextUtils.isEmpty(password_et.getText().toString().trim())) {
			showDialog("提示", "请输入密码", null, null, "好的", null, null, null, null);
		} else {
			flag = true;
		}
		return flag;
	}

	/** 弹出"检查网络"提示窗口 */
	private void showAlertDialog(String info) {
		// info only picks the dialog's message: null gives the full explanation, and any other
		// value gives a dialog with no message. The only caller here passes null.
		if (info == null) {
			showDialog("检查网络", "登录需要联网。请打开Wi-Fi或移动数据。", null, null, "重试", "设置网络", null, this, null);
		} else {
			showDialog("检查网络", null, null, null, "重试", "设置网络", null, this, null);
		}
	}
}
