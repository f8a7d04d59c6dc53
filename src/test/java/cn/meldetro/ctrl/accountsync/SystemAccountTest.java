package cn.meldetro.ctrl.accountsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.ContactsContract;

import cn.meldetro.app.MCApplication;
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

	@Test
	public void accountAddedFromTheSystemSettingsSignsInAndSyncsContacts() {
		Ui.server();
		MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
		AccountManager accounts = AccountManager.get(app);
		shadowOf(accounts).addAuthenticator(Constant.ACCOUNT_TYPE);
		Authenticator authenticator = new Authenticator(app);
		Intent ask = authenticator.addAccount(null, Constant.ACCOUNT_TYPE, null, null, null).getParcelable(AccountManager.KEY_INTENT);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, ask).setup().get();
		SmsVerifyActivity verify = Ui.askForCode(login, "13801000701");
		Ui.typeCode(verify, Ui.smsCode("13801000701"));
		AccountSteps.next(ActivityMain.class);
		assertEquals("the chat account", XmlHolder.getPersonal().neteaseid, DemoCache.getAccount());
		Account account = accounts.getAccountsByType(Constant.ACCOUNT_TYPE)[0];
		assertEquals("13801000701", account.name);
		assertTrue(ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY));
		assertEquals(XmlHolder.getUser().user_token,
				authenticator.getAuthToken(null, account, null, null).getString(AccountManager.KEY_AUTHTOKEN));
	}
}
