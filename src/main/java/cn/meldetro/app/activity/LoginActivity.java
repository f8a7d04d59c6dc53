/*
 * Login screen whose account field is pre-filled from the user stored in XmlHolder. The login
 * button logs event 102, checks that neither field is blank and that the network is available,
 * then passes both strings to a LoginTool built with this activity. Register goes to
 * OneKeyRegisterTool, forgotten password opens ReSendPwdActivity, and the privacy link opens a URL
 * from resources. PartyApi is also handed the register and forgot-password buttons.
 */
package cn.meldetro.app.activity;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.common.LoginTool;
import cn.meldetro.app.common.OneKeyRegisterTool;
import cn.meldetro.ctrl.party.PartyApi;

import java.io.Serializable;

public class LoginActivity extends BaseActivity implements  View.OnClickListener,Serializable{

	private static final long serialVersionUID = 1L;
	private Button loginBtn;
	private Button registerBtn;
	private Button forgetPwdBtn;
	
	private View privacyItemsBtn;
	
	private EditText accountET;
	private EditText pwdET;
	
	private LoginTool logintool;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		init();
		operation();
	}
	
	private void init(){
		loginBtn = (Button)findViewById(R.id.login_btn);
		registerBtn = (Button)findViewById(R.id.register_btn);
		forgetPwdBtn = (Button)findViewById(R.id.forgetPwd_btn);
		
		privacyItemsBtn = findViewById(R.id.privacy_items);
		
		accountET = (EditText)findViewById(R.id.account);
		accountET.setText(XmlHolder.getUser().user_account_show);
		
		pwdET = (EditText)findViewById(R.id.pwd);
		logintool = new LoginTool(this);
		
	}


	private void operation(){
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(new OneKeyRegisterTool(this));
		forgetPwdBtn.setOnClickListener(this);

		privacyItemsBtn.setOnClickListener(this);
		
		PartyApi.setRegister(registerBtn);
		PartyApi.setPassword(forgetPwdBtn);
	}
	@Override
	public void onClick(View v) {
		
		if(v == loginBtn){
			mcApp.eventDB.databaseEvent(102, null, null, null);
			// The && short-circuits, so the network is checked only after both fields pass, and
			// login runs only when both checks succeed.
			if(checkInpuData()&&Api.checkNetworkInfo(this)){
				logintool.onLogin(accountET.getText().toString(), pwdET.getText().toString());
			}
		}else if(v == forgetPwdBtn){
			mcApp.eventDB.databaseEvent(103, null, null, null);
			Intent intent = new Intent(this,ReSendPwdActivity.class);
			startActivity(intent);
		}else if(v == privacyItemsBtn)
        {
			Intent in = new Intent( Intent.ACTION_VIEW,Uri.parse(getString(R.string.party_option_privacy) ));
			startActivity(in);
			
        }	
	}

	/**
	 * Dialog ids for onCreateDialog; each maps to one alert with a single acknowledge button.
	 */
	private static final int NOACCOUNT=0;
	private static final int NOPWD = 1;
	
	/**
	 * Blank means empty after trimming, so an all-space account or password also fails. Only the
	 * first missing field gets its dialog.
	 */
	private boolean checkInpuData(){
		boolean result = false;
		if("".equals(accountET.getText().toString().trim())){
			showDialog(NOACCOUNT);
		}else if("".equals(pwdET.getText().toString().trim())){
			showDialog(NOPWD);
		}else{
			result = true;
		}
		
		return result;
	}
	

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case NOACCOUNT:
			dialog = new AlertDialog.Builder(this).setTitle("请输入账号").setPositiveButton("好的", null).create();
			break;
		case NOPWD:
			dialog = new AlertDialog.Builder(this).setTitle("请输入密码").setPositiveButton("好的", null).create();
			break;
		default:
			// Unrecognised ids fall back to the base class's dialog handling.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
}
