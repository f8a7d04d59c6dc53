package cn.meldetro.ctrl.assistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** Coming back to the app: the job token of an earlier day is renewed; a session ended elsewhere signs me out. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StaySignedInTest {

	/** A new process: no token or account check left over from an earlier test's application. */
	@BeforeClass
	public static void newProcess() throws Exception {
		// Both helpers keep a static "instance". Clearing it lets the next use build one for this
		// test's application.
		for (Class<?> c : new Class<?>[] {TokenUtil.class, SwitchUtil.class}) {
			java.lang.reflect.Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void comingBackRenewsTheTokenUntilTheAccountSignsInElsewhere() {
		String mobile = "13801000401";
		Ui.signIn(mobile);
		// tokenTime is in seconds. 2 * 24 * 3600 = 172800 puts it two days back, so the token
		// counts as an earlier day's.
		XmlHolder.getUser().tokenTime = System.currentTimeMillis() / 1000 - 2 * 24 * 3600;
		String old = XmlHolder.getUser().jobtoken;
		AccountSteps.returnToApp();
		Ui.waitFor("a new job token", () -> !old.equals(XmlHolder.getUser().jobtoken));
		// The renewed token must be the one the server now holds.
		assertEquals(Accounts.existing(mobile).jobtoken, XmlHolder.getUser().jobtoken);

		// The server now holds new tokens that differ from the ones on this phone.
		signInElsewhere((MCApplication) RuntimeEnvironment.getApplication(), mobile);
		AccountSteps.returnToApp();
		Intent login = AccountSteps.started(LoginActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logout_account_change_eixt), login.getStringExtra("logout"));
		// After the forced sign-out, the account id is reset to 0.
		assertEquals(0, XmlHolder.getUser().accountid.intValue());
	}

	/** The same number signs in on another phone: the server gives out new tokens. */
	private static void signInElsewhere(MCApplication app, String mobile) {
		String token = Accounts.existing(mobile).jobtoken;
		AtomicBoolean sent = new AtomicBoolean();
		// A code must be sent before login51Job can use it; the callback only marks that it was
		// sent.
		app.httpUtil.getSmsCode("getphonecode", mobile, "", "", (rt, code, info) -> sent.set(true));
		Ui.waitFor("the code", sent::get);
		// The reply is ignored; the change is seen through the server's token.
		app.httpUtil.login51Job("getlogin", mobile, "", Ui.smsCode(mobile), "", "", (rt, code, info) -> {
		});
		Ui.waitFor("the other sign-in", () -> !token.equals(Accounts.existing(mobile).jobtoken));
	}
}
