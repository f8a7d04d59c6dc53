/*
 * Runs with no UI: on creation it adds an account of type "com.meldetro.account" named after the
 * current user and turns on automatic contacts sync for it. It then returns the account name, type
 * and token to the AccountManager caller and finishes.
 */
package cn.meldetro.ctrl.accountsync;

import cn.meldetro.ctrl.modelsxml.XmlHolder;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import cn.meldetro.app.MCApplication;

public class AuthenticatorActivity extends AccountAuthenticatorActivity{
	private MCApplication mcApp;
	
	/**
	 * PARAM_USERNAME 用户名参数
	 */
	public static final String PARAM_USERNAME = "username";
	
	/**
	 * PARAM_PASSWORD 密码参数
	 */
	public static final String PARAM_PASSWORD = "password";
	
	/**
	 * PARAM_AUTHTOKEN_TYPE 验证Token参数
	 */
	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
	
	/**
	 * PARAM_CONFIRMCREDENTIALS 验证
	 */
	public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mcApp = (MCApplication)getApplication();
		
		Account account = new Account(XmlHolder.getUser().user_account, "com.meldetro.account");
		AccountManager mAccountManager = AccountManager.get(this);
		Bundle userdata = new Bundle();
		userdata.putString("SERVER", "");
		// The boolean result of addAccountExplicitly is ignored, so an account that already exists
		// does not stop the steps below.
		mAccountManager.addAccountExplicitly(account, "123456", userdata);
		
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, XmlHolder.getUser().user_account);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.meldetro.account");
		intent.putExtra(AccountManager.KEY_AUTHTOKEN, XmlHolder.getUser().user_token);
		intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
        // setAccountAuthenticatorResult must come before finish, because the bundle is delivered
        // to the AccountManager caller when the activity finishes.
        this.setAccountAuthenticatorResult(intent.getExtras());
        this.setResult(RESULT_OK, intent);
        this.finish();
		
	}
}
