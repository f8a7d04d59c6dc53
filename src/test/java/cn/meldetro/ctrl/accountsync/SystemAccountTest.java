/*
 * Tests adding this app's account from the system settings: the authenticator's addAccount returns
 * the intent that opens the login screen, the test signs in through that screen, and then checks
 * what the response handed to the app received. The three tests reach the main screen by different
 * routes: a plain SMS code, a wrong code followed by a picture code, or binding the older card
 * account. loginAskedBySettings must run first in each test, because it sets app, authenticator
 * and answer.
 */
package cn.meldetro.ctrl.accountsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ImageView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.login.DirectBindActivity;
import cn.meldetro.app.login.IdentityVerifyActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import com.netease.nim.uikit.common.util.DemoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The phone's settings, Accounts, add this app's account: the app signs in and the account joins the system. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SystemAccountTest {
	/**
	 * Set fresh by loginAskedBySettings for each test.
	 */
	private MCApplication app;
	private Authenticator authenticator;
	/** What the settings hear back through the response they handed to the app. */
	private Bundle answer;

	/**
	 * Besides the settings' answer, checks the chat account, the stored account and its contacts
	 * sync, and the auth token.
	 */
	@Test
	public void accountAddedFromTheSystemSettingsSignsInAndSyncsContacts() {
		LoginActivity login = loginAskedBySettings();
		SmsVerifyActivity verify = Ui.askForCode(login, "13801000701");
		Ui.typeCode(verify, Ui.smsCode("13801000701"));
		AccountSteps.next(ActivityMain.class);
		assertEquals("the chat account", XmlHolder.getPersonal().neteaseid, DemoCache.getAccount());
		// Index 0 throws if the sign-in stored no account of this type, which fails the test.
		Account account = AccountManager.get(app).getAccountsByType(Constant.ACCOUNT_TYPE)[0];
		assertEquals("13801000701", account.name);
		assertTrue(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));
		// The authenticator is called directly, with null response and options, and the token is
		// read from the returned bundle.
		assertEquals(XmlHolder.getUser().user_token,
				authenticator.getAuthToken(null, account, null, null).getString(AccountManager.KEY_AUTHTOKEN));
		// answer stays null unless onResult was called, so these reads fail the test when the
		// settings never hear back.
		assertEquals("13801000701", answer.getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(Constant.ACCOUNT_TYPE, answer.getString(AccountManager.KEY_ACCOUNT_TYPE));
	}

	@Test
	public void theSettingsHearBackAfterThePictureCodeToo() {
		LoginActivity login = loginAskedBySettings();
		SmsVerifyActivity verify = Ui.askForCode(login, "13801000702");
		String code = Ui.smsCode("13801000702");
		// Types a code sure to differ from the real one: a real "000000" gets "111111", and
		// anything else gets "000000".
		Ui.typeCode(verify, code.equals("000000") ? "111111" : "000000");
		AccountSteps.toast("验证码错误，请重新输入");
		// After the wrong code, asking again goes to the picture-code screen.
		Ui.tap(login, R.id.login_sms_verify_btn);
		IdentityVerifyActivity identity = Ui.next(login, IdentityVerifyActivity.class);
		ImageView shown = identity.findViewById(R.id.picture_identify_code);
		// The picture has to be loaded before its code can be typed.
		Ui.waitFor("the picture code", () -> shown.getDrawable() != null);
		AccountSteps.typePictureCode(identity, R.id.verify_code_et);
		Ui.tap(identity, R.id.identity_verify_btn);
		verify = Ui.next(identity, SmsVerifyActivity.class);
		Ui.typeCode(verify, Ui.smsCode("13801000702"));
		AccountSteps.next(ActivityMain.class);
		assertEquals("13801000702", answer.getString(AccountManager.KEY_ACCOUNT_NAME));
	}

	/**
	 * This number goes through DirectBindActivity before the main screen.
	 */
	@Test
	public void theSettingsHearBackAfterBindingTheOlderCardAccount() {
		SmsVerifyActivity verify = Ui.askForCode(loginAskedBySettings(), "13801000011");
		Ui.typeCode(verify, Ui.smsCode("13801000011"));
		Ui.tap(AccountSteps.next(DirectBindActivity.class), R.id.bind_meldetro_account_ok_btn);
		AccountSteps.next(ActivityMain.class);
		assertEquals("13801000011", answer.getString(AccountManager.KEY_ACCOUNT_NAME));
	}

	/** The settings ask the app's authenticator to add an account: the login screen opens with their response. */
	private LoginActivity loginAskedBySettings() {
		// The server must be up before the authenticator or login screen uses it.
		Ui.server();
		app = (MCApplication) RuntimeEnvironment.getApplication();
		authenticator = new Authenticator(app);
		// Makes the shadow AccountManager know this account type, so accounts of it can be stored
		// and listed.
		shadowOf(AccountManager.get(app)).addAuthenticator(Constant.ACCOUNT_TYPE);
		// Only onResult is recorded; onRequestContinued and onError are ignored, so an error
		// leaves answer null.
		AccountAuthenticatorResponse settings = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
			public void onResult(Bundle value) {
				answer = value;
			}

			public void onRequestContinued() {
			}

			public void onError(int code, String message) {
			}
		});
		// The intent comes back in the bundle under KEY_INTENT; the remaining arguments are passed
		// as null.
		Intent ask = authenticator.addAccount(settings, Constant.ACCOUNT_TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
		return Robolectric.buildActivity(LoginActivity.class, ask).setup().get();
	}
}
