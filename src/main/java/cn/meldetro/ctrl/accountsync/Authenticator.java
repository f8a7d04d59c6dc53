/*
 * Connects the app's login to the system account settings. When the user adds an account of this
 * type in system settings, the instance addAccount answers with an intent that opens LoginActivity
 * and carries the system's response object. Once login succeeds, the static addAccount creates the
 * account, turns on automatic contacts sync for it and reports the new account back through that
 * response. getAuthToken answers with the token of the user held by XmlHolder. The other callbacks
 * report no features, refuse property editing or return null.
 */
package cn.meldetro.ctrl.accountsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

/**
 * 系统账户：从系统设置添加账户时打开登录界面，登录成功后把账户加入系统并打开联系人同步
 */
public class Authenticator extends AbstractAccountAuthenticator {
	/**
	 * Kept as the application so the login intent can be built without an activity.
	 */
	private MCApplication mContext;

	public Authenticator(MCApplication context) {
		super(context);
		mContext = context;
	}

	/**
	 * 登录成功后调用，response是系统添加账户时交给登录界面的回应，可为null
	 */
	public static void addAccount(Context context, String name, String password, Parcelable response) {
		Account account = new Account(name, Constant.ACCOUNT_TYPE);
		AccountManager.get(context).addAccountExplicitly(account, password, null);
		// Sync is switched on only after addAccountExplicitly has run, so it applies to the
		// account just created.
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		// The result is reported only when the flow began in system settings; a login started
		// inside the app passes null or another Parcelable, and nothing is reported.
		if (response instanceof AccountAuthenticatorResponse) {
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, Constant.ACCOUNT_TYPE);
			((AccountAuthenticatorResponse) response).onResult(result);
		}
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.setAction(Constant.ACCOUNT_LOGIN_ACTION);
		// The response travels in the intent so LoginActivity can hand it back to the static
		// addAccount after login.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		// A bundle with KEY_INTENT makes AccountManager show the login screen instead of finishing
		// the request here.
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
		// The account argument supplies only the name and type; the token always comes from the
		// user currently held in XmlHolder.
		result.putString(AccountManager.KEY_AUTHTOKEN, XmlHolder.getUser().user_token);
		return result;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		Bundle result = new Bundle();
		// Reports that the requested features are missing, whatever they are.
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		return null;
	}
}
