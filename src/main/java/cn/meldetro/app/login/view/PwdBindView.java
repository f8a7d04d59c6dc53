/*
 * Drives the password form of the account-bind screen in BindAccountActivity. It looks up the
 * views, wires click and text listeners, checks input and runs a two-step bind. bind() checks the
 * network and the fields, then queryInfo asks whether the account exists and is already bound.
 * Every outcome goes to the activity's handler as one Message: what 1 carries a Bundle of the
 * inputs, and what 0 carries error text in obj. bindAccount posts what 2 with the RtUser on
 * success, and on failure can show or refresh the image-code row. oldAccount is set when that row
 * appears, so the account watcher can hide the row once the account changes.
 */
package cn.meldetro.app.login.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityResendPwd;
import cn.meldetro.app.login.BindAccountActivity;
import cn.meldetro.app.login.ChooseAreaCodeActivity;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtQuery;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.ctrl.view.IdentifyPwdView;
import cn.meldetro.framework.utils.SoftKeyboardUtil;

/**
 * 账号绑定的View
 */
public class PwdBindView implements View.OnClickListener, DialogInterface.OnClickListener {
	/** 账号和密码输入框 */
	public EditText account_et;
	/**
	 * Its trimmed text is what gets sent; the clear button and the visibility toggle act on it.
	 */
	private EditText password_et;
	/** 图形验证码输入 */
	private EditText identify_et;
	/** 清空图标 */
	private ImageView account_clear_btn, password_clear_btn, password_visible;
	/** 图形验证码布局 */
	public View mIdentifyLayout;
	/** 图形验证码 */
	private IdentifyPwdView mIdentifyIV;
	/** 登录按钮 */
	private Button login_btn;
	/**
	 * Supplies the views, mcApp, handler and dialogs, and receives the phone and area code when
	 * the user switches to SMS login.
	 */
	private BindAccountActivity activity;
	/**
	 * 切换到验证码登录 SMS 短信登录
	 */
	private TextView mSmsLogin;
	/**
	 * 忘记登录密码 FP Forget Password
	 */
	private TextView mForgetPsd;
	/** 记录验证码图片输入框的上一个账号，查看账号是否发生切换 */
	private String oldAccount;
	/**
	 * Shows the area code with a leading "+"; bind() and the SMS switch strip it, so "+86" is sent
	 * as "86".
	 */
	public TextView pwdChooseAreaCode;

	public PwdBindView(BindAccountActivity activity) {
		this.activity = activity;
		// initData must run after initView because it uses account_et and login_btn, which
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		account_et = activity.findViewById(R.id.login_account_et);
		account_clear_btn = activity.findViewById(R.id.account_clear_btn);
		account_clear_btn.setOnClickListener(this);
		pwdChooseAreaCode = activity.findViewById(R.id.pwd_choose_area_code);
		pwdChooseAreaCode.setOnClickListener(this);

		password_et = activity.findViewById(R.id.login_password_et);
		password_clear_btn = activity.findViewById(R.id.password_clear_btn);
		password_clear_btn.setOnClickListener(this);
		password_visible = activity.findViewById(R.id.password_visible);
		password_visible.setOnClickListener(this);

		mIdentifyIV = activity.findViewById(R.id.login_pwd_identify_view);
		identify_et = activity.findViewById(R.id.login_identify_pwd_et);
		mIdentifyLayout = activity.findViewById(R.id.login_identify_layout);
		// The image-code row starts hidden; within this class only setIdentifyV makes it visible.
		mIdentifyLayout.setVisibility(View.GONE);

		login_btn = activity.findViewById(R.id.login_login_btn);
		mSmsLogin = activity.findViewById(R.id.sms_login_btn_text);
		mForgetPsd = activity.findViewById(R.id.forget_psd_btn);
		mSmsLogin.setOnClickListener(this);
		mForgetPsd.setOnClickListener(this);
		// When the code image asks for it, the typed code is emptied and focus moves back to its
		// input.
		mIdentifyIV.setClearETListener(new IdentifyPwdView.ClearETListener() {

			@Override
			public void clearET() {
				identify_et.setText("");
				identify_et.setFocusable(true);
				identify_et.requestFocus();
			}
		});
		account_et.addTextChangedListener(new CommonTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// On the screen named "ChangeContactInfoActivity" the account clear button stays
				// hidden whatever is typed.
				if ("ChangeContactInfoActivity".equals(activity.activityName)) {
					account_clear_btn.setVisibility(View.GONE);
				} else if (account_et.getText().toString().trim().length() > 0) {
					account_clear_btn.setVisibility(View.VISIBLE);
				} else {
					account_clear_btn.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 图片验证码显示时账号发生变化，清空并隐藏图片验证码
				if (!TextUtils.isEmpty(oldAccount) && mIdentifyLayout.getVisibility() == View.VISIBLE && !oldAccount.equals(s.toString().trim())) {
					identify_et.setText("");
					mIdentifyLayout.setVisibility(View.GONE);
				}
			}
		});
		password_et.addTextChangedListener(new CommonTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (password_et.getText().toString().trim().length() > 0) {
					password_clear_btn.setVisibility(View.VISIBLE);
					// Moves the cursor to the end of the trimmed text after each change.
					password_et.setSelection(password_et.getText().toString().trim().length());
				} else {
					password_clear_btn.setVisibility(View.GONE);
				}
			}
		});
	}

	public void initData() {
		// Prefills the account saved on the shared user object.
		account_et.setText(XmlHolder.getUser().user_account);
		// The login button's listener is set here, not in initView.
		login_btn.setOnClickListener(this);
	}

	public void setAccount(String account) {
		account_et.setText(account);
	}

	public void setChooseAreaCode(String code) {
		pwdChooseAreaCode.setText("+" + code);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.account_clear_btn:
				account_et.setText("");
				break;
			case R.id.password_clear_btn:
				password_et.setText("");
				break;
			case R.id.password_visible:
				// The icon's tag holds the current state: "bukeshi_icon" means the password is
				// hidden, so a click shows it and stores the other tag.
				if (password_visible.getTag().equals("bukeshi_icon")) {
					password_visible.setImageResource(R.drawable.keshi_icon);
					password_visible.setTag("keshi_icon");
					//显示密码
					password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					password_visible.setImageResource(R.drawable.bukeshi_icon);
					password_visible.setTag("bukeshi_icon");
					//隐藏密码
					password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.pwd_choose_area_code: //选择所在地区
				ChooseAreaCodeActivity.gotoChooseAreaCodeActivity(activity, 1001);
				break;
			case R.id.login_login_btn: //登录
				bind();
				break;
			case R.id.forget_psd_btn: //忘记密码
				// Read through the activity's mPwdView; the code keeps its "+" here, unlike in
				// bind().
				String account = activity.mPwdView.account_et.getText().toString().trim();
				String code = activity.mPwdView.pwdChooseAreaCode.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("phone", account);
				intent.putExtra("code", code);
				intent.setClass(activity, ActivityResendPwd.class);
				activity.startActivity(intent);
				break;
			case R.id.sms_login_btn_text: //短信登录
				// Hands the typed phone and the bare area code to the activity before
				// exchangeUI(0) switches the form.
				activity.phone = account_et.getText().toString().trim();
				activity.code = pwdChooseAreaCode.getText().toString().trim().replace("+", "");
				activity.exchangeUI(0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Reached when this object serves as a dialog's listener: the positive button retries
			// the bind, and the neutral one opens wireless settings.
			case DialogInterface.BUTTON_POSITIVE:
				bind();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				break;
			default:
				break;
		}
	}

	private void bind() {
		SoftKeyboardUtil.hidenInputMethod(activity);
		// The network is checked first; when it fails, checkInputData does not run, so no input
		// prompt is shown.
		if (UsefulApi.checkNetworkState(activity) && checkInputData()) {
			queryInfo(account_et.getText().toString().trim(), pwdChooseAreaCode.getText().toString().trim().replace("+", ""), password_et.getText().toString().trim(), identify_et.getText().toString().trim());
		}
	}

	/** 显示图片验证码 */
	public void setIdentifyV() {
		// Records the account at the moment the row appears, as the baseline for the account
		// watcher.
		oldAccount = account_et.getText().toString().trim();
		mIdentifyLayout.setVisibility(View.VISIBLE);
		identify_et.setFocusable(true);
		identify_et.requestFocus();
	}

	/** 刷新验证码 */
	public void refreshIdentify() {
		// Does nothing while the row is hidden; otherwise it loads a new image and clears the old
		// typed code.
		if (mIdentifyLayout.getVisibility() == View.VISIBLE) {
			mIdentifyIV.getIdentify("2");
			identify_et.setText("");
		}
	}

	/**
	 * 验证输入用户名和密码是否合法
	 */
	private boolean checkInputData() {
		// The checks run in order (account, password, image code), and the first empty field shows
		// a dialog and stops.
		if (TextUtils.isEmpty(account_et.getText().toString().trim())) {
			activity.showDialog("提示", "请输入账号", "好的", null);
			return false;
		}
		if (TextUtils.isEmpty(password_et.getText().toString().trim())) {
			activity.showDialog("提示", "请输入密码", "好的", null);
			return false;
		}
		// The image code is required only while its row is visible.
		if (mIdentifyLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(identify_et.getText().toString().trim())) {
			activity.showDialog("提示", "请输入验证码", "好的", null);
			return false;
		}
		return true;
	}

	/**
	 * 验证是否存在账号,以及账号是否绑定了账号
	 */
	private void queryInfo(final String account, final String pwdChooseAreaCode, final String password, final String identify) {

		// Each reply, null or not, ends as exactly one handler message.
		activity.mcApp.httpUtil.queryUserInfo("getbindinfo", account, pwdChooseAreaCode, new SameExecute.HttpBack<RtQuery>() {
			@Override
			public void onHttpBack(RtQuery layer, int connectCount, String errInfo) {
				Message msg = new Message();
				if (layer != null) {
					if (layer.result == 0) {
						String meldetroUid = layer.bindinfo.uid;
						String uid = layer.bindinfo.accountid;
						// Type "2" means the account does not exist and is checked before either
						// uid.
						if (layer.bindinfo.type.equals("2")) {
							msg.what = 0;
							msg.obj = activity.getString(R.string.account_not_exist_text);
						} else if (!TextUtils.isEmpty(meldetroUid) && !TextUtils.isEmpty(uid)) { //返回的码图uid有值，且就业账号的uid有值，表示两个都绑定了
							msg.what = 0;
							msg.obj = activity.getString(R.string.account_bind_51job_text);
						} else if (!TextUtils.isEmpty(meldetroUid) && TextUtils.isEmpty(uid)) { //码图有值但是就业的没有值，可以绑定
							// what 1 means the account may be bound, and the inputs travel in the
							// Bundle under mobile, mobcode, pwd and imgcode with no obj.
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("mobile", account);
							bundle.putString("mobcode", pwdChooseAreaCode);
							bundle.putString("pwd", password);
							bundle.putString("imgcode", identify);
							msg.setData(bundle);
						}else { //否则显示账号不存在
							msg.what = 0;
							msg.obj = activity.getString(R.string.account_not_exist_text);
						}
					} else {
						// A non-zero result shows the server's own errinfo.
						msg.what = 0;
						msg.obj = layer.errinfo;
					}
				} else {
					msg.what = 0;
					msg.obj = activity.getString(R.string.server_connect_error);
				}
				activity.handler.sendMessage(msg);
			}
		});

	}
	/**
	 * 账号绑定
	 */
	public void bindAccount(String account, String pwdChooseAreaCode, String password, String identify) {

		// On success the message has what 2 and the RtUser in obj; on failure what keeps Message's
		// default of 0 and obj holds the error text.
		activity.mcApp.httpUtil.pwdAccount("pwdbind", account, pwdChooseAreaCode, password, identify, new SameExecute.HttpBack<RtUser>() {
			@Override
			public void onHttpBack(RtUser layer, int connectCount, String errInfo) {
				Message msg = new Message();
				if (layer != null) {
					if (layer.result == 0) {
						msg.what = 2;
						msg.obj = layer;
					} else {
						// Error code "200" shows the image code input, as on the password login; a shown code is refreshed.
						final boolean askIdentify = "200".equals(layer.errcode);
						// The view changes are posted with runOnUiThread rather than made directly
						// inside the HTTP callback.
						activity.runOnUiThread(() -> {
							if (askIdentify)
								setIdentifyV();
							// Runs after setIdentifyV, so a row just shown for "200" gets a fresh
							// image at once, and an already visible row is refreshed on any
							// failure.
							refreshIdentify();
						});
						msg.obj = layer.errinfo;
					}
				} else {
					// With no reply the connection-error text is shown, and what stays 0.
					msg.obj = activity.getString(R.string.server_connect_error);
				}
				activity.handler.sendMessage(msg);
			}
		});

	}
}
