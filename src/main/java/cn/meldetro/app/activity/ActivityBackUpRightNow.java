/*
 * Shows a screen offering login, registration and a privacy link. initViews looks up its three
 * buttons and initData wires them to onClick, so initViews must run before initData or the
 * listener calls hit null fields. Login and register both open LoginActivity. The privacy button
 * passes the privacy string resource as a URI to whatever app handles ACTION_VIEW. Leaving with
 * back clears the remembered open-in data first.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.LoginActivity;

public class ActivityBackUpRightNow extends MCBaseActivity implements View.OnClickListener {
	private Button login_btn;
	private Button backup_rightnow_btn;
	private Button privacy_items_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backuprightnow);
	}

	@Override
	public void initViews() {
		login_btn = (Button) findViewById(R.id.backup_rightnow_login_btn);
		backup_rightnow_btn = (Button) findViewById(R.id.backup_rightnow_register_now_btn);
		privacy_items_btn = (Button) findViewById(R.id.backup_rightnow_privacy_items_btn);
	}

	@Override
	public void initData() {
		login_btn.setOnClickListener(this);
		privacy_items_btn.setOnClickListener(this);
		backup_rightnow_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backup_rightnow_login_btn:
			showActivity(LoginActivity.class);
			break;
		case R.id.backup_rightnow_privacy_items_btn:
			Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.party_option_privacy)));
			startActivity(intent);
			break;
		case R.id.backup_rightnow_register_now_btn:
			//注册
			showActivity(LoginActivity.class);
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// The open-in data is reset to null before the default back handling runs, so it is
		// cleared whenever this screen is left by back.
		mcApp.remember.setOpenInData(null);
		super.onBackPressed();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

}
