/*
 * Shows a static layout whose only wired control is the back button; there is no data to load and
 * no view model.
 */
package cn.meldetro.app.simple;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;

/**
 * “我的”页面中的招人入口：说明用微信小程序招人
 */
public class HunterAppletCodeActivity extends MCBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hunter_applet_code);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	/**
	 * The back button is the only registered view, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
