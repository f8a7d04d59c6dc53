/*
 * Prompts the user to register. The register button simply opens LoginActivity, while the login
 * button opens it for a result, and this screen finishes itself once that login reports RESULT_OK.
 * initViews wires both buttons and the title bar, and initData does nothing.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.module.widget.CommonTopView;

public class ActivityRegisterWarn extends MCBaseActivity implements View.OnClickListener {
	/** 自定义标题栏 */
	private CommonTopView commonTopView;

	/**
	 * This request code links onActivityResult back to the login started by the login button.
	 */
	private final int REQUEST_RETAKE_LOGIN = 33;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_login_warn);
	}

	@Override
	public void initViews() {
		Button btn_registration = (Button) findViewById(R.id.register_btn);
		Button btn_relogoin = (Button) findViewById(R.id.login_btn);
		btn_registration.setOnClickListener(this);
		btn_relogoin.setOnClickListener(this);

		initTopView();
	}

	@Override
	public void initData() {
	}

	public void initTopView() {
		// The title bar view must exist in the register_login_warn layout set in onCreate, or this
		// cast and the calls after it fail.
		commonTopView = (CommonTopView) findViewById(R.id.register_login_warn_top_view);
		commonTopView.setTitle("注册");
		commonTopView.setGoBackVisible(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			// 注册
			showActivity(LoginActivity.class);
			break;
		case R.id.login_btn:
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_RETAKE_LOGIN);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both checks must pass: a cancelled login or a result for any other request code leaves
		// this screen open.
		if (requestCode == REQUEST_RETAKE_LOGIN && resultCode == RESULT_OK) {
			finish();
		}

	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
