/*
 * Entry screen that gates login and direct use behind a privacy-agreement checkbox, whose state is
 * saved in the isrun record. The buttons check isAgree and then open login, call directUse, or
 * show a reminder; the privacy link opens a web view. directUse and isJumpOtherActivity both send
 * requestLoginTest, and their callbacks move to the UI thread and open ActivityMain on success. A
 * reused network alert dialog retries isJumpOtherActivity from its positive button and is
 * dismissed in onStop. isFocus stops late results from acting while the screen is stopped.
 * initBroadcast registers a global "close" receiver and a local "register.notice" receiver, which
 * onDestroy removes.
 */
package cn.meldetro.app.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.login.FinishReceiver;
import cn.meldetro.app.login.PWDLoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.cleartop.ClearTopUtility;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.RtOther;
import cn.meldetro.ctrl.modelsxml.XmlIsRun;
import cn.meldetro.ctrl.party.PartyApi;
import cn.meldetro.framework.GaoPreferences.PreferencesManager;

public class ActivityWelcome extends MCBaseActivity  implements View.OnClickListener,
		DialogInterface.OnClickListener,DialogInterface.OnCancelListener {

	/**
	 * Created in initData; showAlertDialog uses it to post a re-show.
	 */
	private Handler handler;
	/**
	 * True between onStart and onStop; doJumpOtherActivityBack ignores results while it is false.
	 */
	private boolean isFocus;
	/**
	 * Built once by showAlertDialog, then reused; dismissed in onStop.
	 */
	private AlertDialog alertDialog = null;
	private TextView register_login_btn,
			privacy_items_btn;//隐私协议
	private boolean consent = false;//是否同意协议
	private Button onkey_register_btn, use_direct_btn;
	/**
	 * Read once in initData; isJumpOtherActivity contacts the server only when this is true.
	 */
	private boolean isGold;
	private CheckBox checkBox;
	/**
	 * Non-null once initBroadcast has registered it, which lets onDestroy know whether to
	 * unregister.
	 */
	private CloseMyself mReceiver;

	/**
	 * Registered locally for "register.notice" in initBroadcast and unregistered in onDestroy.
	 */
	private FinishReceiver finishReceiver = new  FinishReceiver(this);

	/**
	 * Logs out through httpUtil when attached as a dialog button handler.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mcApp.httpUtil.logout();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// The launching intent goes through ClearTopUtility here, and a reused instance's intent
		// goes through it again in onNewIntent.
		ClearTopUtility.clearTopWelcome(this,getIntent());

	}

	@Override
	public void initViews() {
		register_login_btn=(TextView)findViewById(R.id.welcome_register_login_btn);
		register_login_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_login_btn.getPaint().setAntiAlias(true);
		register_login_btn.setText(Html.fromHtml(getResources().getString(R.string.direct_use)));
		onkey_register_btn =(Button)findViewById(R.id.welcome_regishter_btn);
		use_direct_btn =(Button)findViewById(R.id.welcome_use_direct_btn);
		privacy_items_btn = (TextView)findViewById(R.id.welcome_privacy_items_btn);
		checkBox = (CheckBox)findViewById(R.id.check_box);
		// Restores the saved choice: isAgree 1 means agreed, any other value leaves the box
		// unchecked.
		checkBox.setChecked(XmlHolder.getIsrun().isAgree==1);
	}

	@Override
	public void initData() {
		register_login_btn.setOnClickListener(this);
		privacy_items_btn.setOnClickListener(this);
		use_direct_btn.setOnClickListener(this);
		onkey_register_btn.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean agree) {
				XmlIsRun isrun = XmlHolder.getIsrun();
				isrun.isAgree = agree?1:0;
				// Each toggle resets isUpload to 0 and stamps the time before the whole isrun
				// record is persisted.
				isrun.isUpload = 0;
				isrun.timeAgree = System.currentTimeMillis();
				PreferencesManager.putEx(ActivityWelcome.this, isrun);
			}
		});
		handler = new Handler();
		isGold = PartyApi.isGold(this);
		PartyApi.setRegister(onkey_register_btn);
		initBroadcast();
	}

	@Override
	public void onClick(View v) {
		// Register, login and both direct-use buttons require isAgree 1; the privacy link works
		// without agreement.
		switch(v.getId()){
			case R.id.welcome_regishter_btn:
				if(XmlHolder.getIsrun().isAgree==1){
					showActivity(PWDLoginActivity.class);
				}else{
					showDiagle();
				}
				break;
			case R.id.welcome_register_login_btn:
				if(XmlHolder.getIsrun().isAgree==1){
					directUse();
				}else{
					showDiagle();
				}
				break;
			case R.id.welcome_privacy_items_btn:
				Intent in = new Intent(ActivityWelcome.this,ActivityWebView.class);
				startActivity(in);
				break;
			case R.id.welcome_use_direct_btn:
				if(XmlHolder.getIsrun().isAgree==1){
					directUse();
				}else{
					showDiagle();
				}
				break;
		}
	}

	/**
	 * Only reminds the user to agree; its single button just closes the dialog.
	 */
	public void showDiagle(){
		new AlertDialog
				.Builder(this)
				.setMessage(R.string.pop_to_agree)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton(R.string.ok, null)
				.show();
	}
	
	
	/**
	 * Network alert buttons: positive retries the login test, neutral opens the system wireless
	 * settings.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case DialogInterface.BUTTON_POSITIVE:
				isJumpOtherActivity();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				break;
		}
	}
	
	@Override
	protected void onStart() {
		isFocus = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		isFocus = false;
		// Dismissed so the reused dialog is not left showing on a stopped activity; the instance
		// is kept.
		if(alertDialog != null ){
			alertDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Skipped when initBroadcast never ran, because unregisterReceiver throws for a receiver
		// that was never registered.
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		ClearTopUtility.clearTopWelcome(this,intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}
	
	private void isJumpOtherActivity(){
		// Acts only when isGold is true and islogin is 0; otherwise nothing happens.
		if(isGold&&XmlHolder.getIsrun().islogin==0){
			if(!UsefulApi.isNetAvailable(this)){
				// With no network, the alert shows its default first-use message and offers retry.
				showAlertDialog(null);
				return;
			}
			// This progress indicator is closed by mumDismiss in doJumpOtherActivityBack, but only
			// if isFocus is still true then.
			mumShow("请稍后...", null, null);
			mcApp.httpUtil.requestLoginTest(new SameExecute.HttpBack<RtOther>(){
				@Override
				public void onHttpBack(RtOther rt, int code, String info) {
					doJumpOtherActivityBack(rt);
				}});
		}
	}

	public void initBroadcast(){
		// The null check makes repeated calls register each receiver only once.
		if(mReceiver==null){
			mReceiver=new CloseMyself();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("close");
			registerReceiver(mReceiver, intentFilter);
			IntentFilter filter = new IntentFilter();
			filter.addAction("register.notice");
			LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,filter);
		}
	}

	public class CloseMyself extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes this screen on the global "close" broadcast registered in initBroadcast.
			if(intent.getAction().equals("close")){
				finish();
			}

		}
	}
	private void doJumpOtherActivityBack(final RtOther rt ){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Results arriving after onStop are dropped, including the mumDismiss call.
				if(isFocus){
					if(rt == null){
						showAlertDialog(null);
					}else if(rt.result == 0){
						// Success sets islogin to 1 and persists it, so a later
						// isJumpOtherActivity skips the request.
						XmlHolder.getIsrun().islogin = 1;
						PreferencesManager.putEx(getApplicationContext(), XmlHolder.getIsrun());
						showActivity(ActivityMain.class);
						finish();
					}else{
						showAlertDialog(rt.errinfo);
					}
					mumDismiss();
				}
			}
		});
	}


	/**
	 * Unlike isJumpOtherActivity, this has no network check, progress indicator or isFocus test;
	 * failures only show a toast.
	 */
	private void directUse(){
		mcApp.httpUtil.requestLoginTest(new SameExecute.HttpBack<RtOther>(){
			@Override
			public void onHttpBack(RtOther rt, int code, String info) {
				doLoginTestBack(rt);
			}});
	}

	private void doLoginTestBack(final RtOther rt){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(rt == null){
					showShortToast("通信失败");
				}else if(rt.result==0){
					showActivity(ActivityMain.class);
					finish();
				}else{
					showShortToast(rt.errinfo);
				}
			}
		});
	}

	private void showAlertDialog(String info){
		// Created once with this activity as click and cancel listener, so cancelling the dialog
		// finishes the activity.
		if(alertDialog == null){
			alertDialog = new AlertDialog.Builder(this)
					.setTitle("检测网络")
					.setPositiveButton("重试",this)
					.setNeutralButton("设置网络", this)
					.setOnCancelListener(this)
					.create();
		}
		String s = info;
		// A null info selects the default first-use network message; server errinfo is shown as
		// given.
		if(info == null){
			s = "首次使用应用需要联网。请打开Wi-Fi或移动数据。";
		}
		alertDialog.setMessage(s);
		// If the dialog is already showing, its message changes in place and show() is posted to
		// the handler rather than called directly.
		if(alertDialog.isShowing()){
			handler.post(new Runnable() {
				@Override
				public void run() {
					alertDialog.show();
				}
			});
		}else{
			alertDialog.show();
		}
	}
}
