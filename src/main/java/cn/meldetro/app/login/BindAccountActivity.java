/*
 * Shows either the SMS view or the password view and fills whichever is visible from the intent
 * extras read in initData. Work results come back as messages on the activity's handler, which
 * runs on the main looper. A successful bind updates XmlHolder's user, stores it, and then starts
 * a new login.
 */
package cn.meldetro.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.util.LoginUtil;
import cn.meldetro.app.login.view.PwdBindView;
import cn.meldetro.app.login.view.SmsBindView;
import cn.meldetro.app.simple.InfoUtil;
import cn.meldetro.ctrl.models.RtUser;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

/**
 * 绑定已有账号：短信验证码与密码两种方式切换；绑定成功后保存返回的登录信息并重新登录。
 * 可带 activity（来源界面名）、phone、code（区号）
 */
public class BindAccountActivity extends MCBaseActivity implements View.OnClickListener {
	public String activityName;
	public String phone;
	public String code;
	public SmsBindView mSmsView;
	public PwdBindView mPwdView;
	private View mSmsLayout;
	private View mPwdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mSmsLayout = findViewById(R.id.bind_account_sms_layout);
		mPwdLayout = findViewById(R.id.bind_account_pwd_layout);
		// Every message first closes the loading dialog. Message 1 carries mobile, mobcode, pwd
		// and imgcode in its Bundle for the password view to bind with, and message 2 carries the
		// RtUser to save. Any other message with non-empty text in obj is shown as a toast.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				closeLoadingProgress();
				if (msg.what == 1) {
					Bundle data = msg.getData();
					mPwdView.bindAccount(data.getString("mobile"), data.getString("mobcode"), data.getString("pwd"), data.getString("imgcode"));
				} else if (msg.what == 2) {
					saveUser((RtUser) msg.obj);
				} else if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					showShortToast(msg.obj.toString());
				}
			}
		};
	}

	@Override
	public void initData() {
		activityName = getIntent().getStringExtra("activity");
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		mSmsView = new SmsBindView(this);
		mSmsView.initData();
		mPwdView = new PwdBindView(this);
		// exchangeUI needs the layouts found in initViews and both views made above.
		exchangeUI(0);
	}

	/** 0 显示短信验证码方式，1 显示密码方式，并填入已输入的手机号和区号 */
	public void exchangeUI(int type) {
		mSmsLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		mPwdLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(phone)) {
			// A type other than 0 or 1 hides both layouts yet still fills the password view. Plus
			// signs are removed from the area code, so "+44" becomes "44".
			if (type == 0) {
				mSmsView.setAccount(phone);
			} else {
				mPwdView.setAccount(phone);
			}
		}
		if (!TextUtils.isEmpty(code)) {
			if (type == 0) {
				mSmsView.setChooseAreaCode(code.replace("+", ""));
			} else {
				mPwdView.setChooseAreaCode(code.replace("+", ""));
			}
		}
	}

	private void saveUser(RtUser response) {
		// The user record is changed and written with PreferencesManager.putEx, and the user info
		// is saved, before requestLogin runs.
		XmlHolder.getUser().canbind = response.login.canbind;
		XmlHolder.getUser().user_id = response.login.uid;
		XmlHolder.getUser().user_token = response.login.token;
		XmlHolder.getUser().type = response.login.type;
		XmlHolder.getUser().sharestatus = response.share.sharestatus;
		XmlHolder.getUser().sharetime = response.share.sharetime;
		XmlHolder.getUser().tokenTime = response.time;
		PreferencesManager.putEx(mcApp, XmlHolder.getUser());
		InfoUtil.saveInfo(mcApp, response.user);
		LoginUtil.getInstance(this).requestLogin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Area-code picks return with request code 1001 for the password view and 1002 for the SMS
		// view. The result code is not checked, and a null intent ends the method.
		if (requestCode == 1001) {
			mPwdView.setChooseAreaCode(data.getStringExtra("code"));
		} else if (requestCode == 1002) {
			mSmsView.setChooseAreaCode(data.getStringExtra("code"));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
