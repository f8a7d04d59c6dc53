/*
 * Builds LoginActivity under Robolectric with a paused main looper, so work the screen posts only
 * runs when the test idles the looper; each click is followed by `idleMainLooper` before the
 * latest toast is read. The first test needs no server and checks the three outcomes of asking for
 * a code. The other two tests end the same way: ActivityMain is opened, and `XmlHolder`'s user
 * account equals the number that signed in.
 */
package cn.meldetro.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

/**
 * The login screen as a user meets it: the phone number's rules, then signing in through the
 * stand-in server by SMS code and by password, with a wrong code or password first.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

	@Test
	public void smsCodeIsAskedOnlyForAValidNumberWithTheTermsAccepted() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Setup posts tasks that only run in paused mode once the looper idles, so they run here
		// before the phone field is used.
		ShadowLooper.idleMainLooper();
		EditText phone = login.findViewById(R.id.login_account_et);

		// A whitespace-only number must produce no toast at all, so the blank case is turned away
		// before the format check that gives phone_error_text.
		phone.setText("   ");
		login.findViewById(R.id.login_sms_verify_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertNull("a blank number sends nothing and says nothing", ShadowToast.getLatestToast());

		phone.setText("12345");
		login.findViewById(R.id.login_sms_verify_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.phone_error_text), ShadowToast.getTextOfLatestToast());

		// An eleven-digit number passes the format check but is still refused, because this test
		// never ticks the terms checkbox.
		phone.setText("13800000000");
		login.findViewById(R.id.login_sms_verify_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.read_to_agree_text), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndTheRightOneSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.server();
		SmsVerifyActivity verify = Ui.askForCode(login, "13800000102");
		String code = Ui.smsCode("13800000102");
		// Picks a code that cannot be the real one: if the sent code is "000000" it types
		// "111111", otherwise "000000".
		Ui.typeCode(verify, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误，请重新输入", Ui.toast());
		Ui.typeCode(verify, code);
		Ui.next(verify, ActivityMain.class);
		assertEquals("13800000102", XmlHolder.getUser().user_account);
	}

	@Test
	public void aWrongPasswordAsksForAPictureCodeThenThePasswordSignsIn() {
		Ui.server();
		// The password is set on the server-side account before the activity is built, so the
		// first sign-in attempt already meets it.
		Accounts.forMobile("13800000103").password = "secret-103";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.tap(login, R.id.account_pwd_login_text);
		Ui.waitFor("the password form", () -> login.findViewById(R.id.login_phone_et));
		Ui.type(login, R.id.login_phone_et, "13800000103");
		Ui.type(login, R.id.login_pwd_et, "wrong");
		Ui.tap(login, R.id.pwd_login_checkbox);
		Ui.tap(login, R.id.account_pwd_login_btn);
		assertEquals("手机号或密码错误", Ui.toast());
		// One wrong password is enough to reveal the picture-code view.
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_verify_view).getVisibility());

		ImageView shown = login.findViewById(R.id.picture_identify_code);
		Ui.waitFor("the picture code", () -> shown.getDrawable() != null);
		// The expected picture code is looked up by this phone's machine id. Waiting for the image
		// first means the code read here belongs to the picture on screen.
		String picture = Accounts.pictureCode(XmlHolder.getPhoneInfo().m_machine_id);
		Ui.type(login, R.id.login_pwd_et, "secret-103");
		Ui.type(login, R.id.verify_code_et, picture);
		Ui.tap(login, R.id.account_pwd_login_btn);

		Ui.next(login, ActivityMain.class);
		assertEquals("13800000103", XmlHolder.getUser().user_account);
	}
}
