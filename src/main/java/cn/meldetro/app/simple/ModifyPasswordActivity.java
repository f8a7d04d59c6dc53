/*
 * Two tabs switch a single container between a password-check fragment and a phone-check fragment,
 * with the password tab selected first. Both fragments are created once in initData and reused, so
 * switching tabs swaps the visible one without building a new instance. logout ends the session
 * and restarts at the login page.
 */
package cn.meldetro.app.simple;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.simple.fragment.VerifyPhoneFragment;
import cn.meldetro.app.simple.fragment.VerifyPwdFragment;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.util.LogoutUtil;

/**
 * 修改密码：用原密码（VerifyPwdFragment）或手机验证码（VerifyPhoneFragment）；修改成功后退出登录回到登录页。
 * 两个页面的结果文字经 handler 显示
 */
public class ModifyPasswordActivity extends MCBaseActivity implements View.OnClickListener {
	/**
	 * Opaque ARGB colours: the blue marks the active tab and the grey marks the inactive one.
	 */
	private static final int SELECTED_COLOR = 0xFF2D7EFF;
	private static final int NORMAL_COLOR = 0xFF666666;
	private TextView mPwdTab;
	private TextView mPhoneTab;
	private Fragment mPwdFragment;
	private Fragment mPhoneFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mPwdTab = (TextView) findViewById(R.id.modify_password_by_pwd);
		mPhoneTab = (TextView) findViewById(R.id.modify_password_by_phone);
		mPwdTab.setOnClickListener(this);
		mPhoneTab.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mPwdFragment = VerifyPwdFragment.newInstance();
		// The phone fragment receives the stored country code and number as they stand when the
		// screen opens.
		mPhoneFragment = VerifyPhoneFragment.newInstance(XmlHolder.getUser().jobmobcode, XmlHolder.getUser().jobmobile);
		show(true);
	}

	private void show(boolean byPwd) {
		// replace removes whatever fragment the container holds before adding the chosen one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.modify_password_container, byPwd ? mPwdFragment : mPhoneFragment).commit();
		mPwdTab.setTextColor(byPwd ? SELECTED_COLOR : NORMAL_COLOR);
		mPhoneTab.setTextColor(byPwd ? NORMAL_COLOR : SELECTED_COLOR);
	}

	/** 清除登录状态，回到登录页 */
	public void logout() {
		LogoutUtil.getInstance().logout(mcApp);
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK clears every existing activity in the task, so
		// pressing back on the login page cannot return to the signed-out screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modify_password_by_pwd) {
			show(true);
		} else if (v.getId() == R.id.modify_password_by_phone) {
			show(false);
		} else {
			finish();
		}
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
