/*
 * Acts as the entry screen, offering login, one-key registration, a privacy page and direct use,
 * and it can skip itself by running a login test automatically. On every start, if PartyApi.isGold
 * held when the screen was created and the stored run state says not logged in, it either sends a
 * login test behind a progress dialog or, when there is no network, shows a retry dialog. A
 * successful test marks the run state as logged in, saves it, opens the main screen and finishes
 * this one. The dialog's retry button repeats the same check, its neutral button opens wireless
 * settings, and cancelling it closes the activity.
 */
package cn.meldetro.app.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.common.OneKeyRegisterTool;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.http.HttpUtil;
import cn.meldetro.ctrl.models.RtOther;
import cn.meldetro.ctrl.party.PartyApi;

import cn.meldetro.framework.GaoPreferences.PreferencesManager;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener,DialogInterface.OnClickListener,DialogInterface.OnCancelListener,HttpUtil.HttpBack<RtOther>{
	private View oneKeyReg;
	private View registerLoginBtn;
	private View privacyItemsBtn;
	private View useDirect;

	private Handler handler;
	private AlertDialog alertDialog = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Read once in operation(); isJumpOtherActivity uses this cached value on every start.
	 */
	private boolean isGold;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// Applied to the launching intent here and again in onNewIntent when the activity is
		// reused.
		ClearTopUtility.clearTopWelcome(this, getIntent());
		init();
		operation();
	}
	private void init() {
		handler = new Handler();
		registerLoginBtn = findViewById(R.id.register_login_btn);
		oneKeyReg = findViewById(R.id.onekeyregishter_btn);
		useDirect = findViewById(R.id.use_derect_btn);
		privacyItemsBtn = findViewById(R.id.privacy_items);
	}
	private void operation() {
		registerLoginBtn.setOnClickListener(this);
		privacyItemsBtn.setOnClickListener(this);
		oneKeyReg.setOnClickListener(new OneKeyRegisterTool(this));
		useDirect.setOnClickListener(this);
		isGold = PartyApi.isGold(this);
		PartyApi.setRegister((Button)oneKeyReg);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		ClearTopUtility.clearTopWelcome(this, intent);
		super.onNewIntent(intent);
	}
	@Override
	protected void onStart() {
		super.onStart();
		isJumpOtherActivity();
	}
	@Override
	protected void onStop() {
		// The dialog is dismissed while the screen is stopped; showDialog keeps and reuses the
		// same instance later.
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
		super.onStop();
	}
	public void onClick(View v) {

		if(v==registerLoginBtn){
			showActivity(LoginActivity.class);
			return;
		}
		
		if(v==privacyItemsBtn){
			Intent in = new Intent(Intent.ACTION_VIEW,Uri.parse(this.getString(R.string.party_option_privacy)));
			this.startActivity(in);
			return;
		}
		
		if(v==useDirect){
			// Event 104 is recorded before the login test is sent. The callback is posted to a
			// handler created on the UI thread before onBack runs.
			mcApp.eventDB.databaseEvent1(104, null, null, null, null);
			// deliver the login test result on the UI thread
			final Handler handler = new Handler();
			mcApp.httpUtil.requestLoginTest(new HttpUtil.HttpBack<RtOther>() {
				
				@Override
				public void onHttpBack(final RtOther rt) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							onBack(rt);
						}
					});
				}
			});
			return;
		}

	}

	/**
	 * A null result means the request failed and a generic toast is shown. A result of 0 opens the
	 * main screen; any other value shows the server's errinfo. Unlike onHttpBack, this path
	 * neither saves the login state nor finishes this screen.
	 */
	void onBack(RtOther rt){
		if(rt==null){
			Api.showMessageToast(getApplicationContext(), "通信失败", false);
		}else if(rt.result==0){
			showActivity(ActivityMain.class);
		}else{
			Api.showMessageToast(this, rt.errinfo, false);
		}
	}
	
	private void isJumpOtherActivity() {
		// Runs only when both conditions hold, so once islogin is 1 or the gold flag is false, the
		// welcome screen simply stays.
		if(isGold&&XmlHolder.getIsrun().islogin==0){
			if(UsefulApi.isNetAvailable(this)){
				showProgressDialog();
				mcApp.httpUtil.requestLoginTest(this);
			}else{
				showDialog(null);
			}
		}
	}

	/**
	 * The callback is moved to the UI thread before touching dialogs. The progress dialog is
	 * hidden after each of the three branches.
	 */
	public void onHttpBack(final RtOther rt) {
		runOnUiThread(new Runnable() {					
			@Override
			public void run() {
				if(rt==null){
	
					showDialog(null);
				}else if(rt.result!=0){
					showDialog(rt.errinfo);
				}else{
					// The flag is persisted so the next start skips the automatic check.
					XmlHolder.getIsrun().islogin = 1;
					PreferencesManager.putEx(getApplicationContext(), XmlHolder.getIsrun());
					showActivity(ActivityMain.class);
					finish();
				}
				hideProgressDialog();
			}
		});
	}
	/**
	 * The dialog is built once and reused; a null info falls back to a default message. If it is
	 * already showing, show() is posted to the handler to run after the current main-thread work.
	 */
	private void showDialog(String info){
		if(alertDialog==null){
			alertDialog = new AlertDialog.Builder(this)
														 .setTitle("检测网络")
														 .setPositiveButton("重试", this)
														 .setNeutralButton("设置网络", this)													 
														 .setOnCancelListener(this)
														 .create();
		}
		String s = info==null?"首次使用应用需要联网。请打开Wi-Fi或移动数据。":info;
		alertDialog.setMessage(s);
		if(alertDialog.isShowing()){
			handler.post(new Runnable() {
				public void run() {
					alertDialog.show();
				}
			});
		}else{
			alertDialog.show();
		}
	}
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Retrying reruns the whole check, which may show the progress dialog or this dialog
			// again.
			isJumpOtherActivity();
			break;
			
		case DialogInterface.BUTTON_NEUTRAL:
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		}
	}
	/**
	 * Cancelling the network dialog closes the welcome screen.
	 */
	public void onCancel(DialogInterface dialog) {
		finish();
	}
	private void showProgressDialog(){
		if(progressDialog==null){
			// Created lazily and cancelable; later calls reuse the same instance.
			progressDialog = ProgressDialog.show(this, "请稍后...", null, true, true);	
		}else{
			progressDialog.show();
		}		
	}
	private void hideProgressDialog(){
		if(progressDialog!= null){
			progressDialog.cancel();
		}
	}
}
