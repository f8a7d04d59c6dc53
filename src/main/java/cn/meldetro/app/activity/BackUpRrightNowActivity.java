/*
 * Screen with three entry points. A login link opens LoginActivity. The backup button hands its
 * clicks to a OneKeyRegisterTool built with this activity. A privacy link opens the URL held in a
 * string resource through an ACTION_VIEW intent.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.common.OneKeyRegisterTool;
import cn.meldetro.app.login.LoginActivity;

public class BackUpRrightNowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backuprightnow);
		
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(LoginActivity.class);
			}
		});
		
		findViewById(R.id.backup_rightnow_btn).setOnClickListener(new OneKeyRegisterTool(this));
		
		findViewById(R.id.privacy_items).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				
				Intent in = new Intent( Intent.ACTION_VIEW,Uri.parse(getString(R.string.party_option_privacy) ));
				startActivity(in);
			}
		});
	}

	@Override
	public void onBackPressed() 
	{		
		// Resets the remembered open-in data to null before the default back handling closes the
		// screen.
		mcApp.remember.setOpenInData(null);
		super.onBackPressed();
	}

}
