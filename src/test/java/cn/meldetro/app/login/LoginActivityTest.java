package cn.meldetro.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import cn.meldetro.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen's phone number, as a user meets it: blank, malformed, then without the terms. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginActivityTest {

	@Test
	public void smsCodeIsAskedOnlyForAValidNumberWithTheTermsAccepted() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		EditText phone = login.findViewById(R.id.login_account_et);

		phone.setText("   ");
		login.findViewById(R.id.login_sms_verify_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertNull("a blank number sends nothing and says nothing", ShadowToast.getLatestToast());

		phone.setText("12345");
		login.findViewById(R.id.login_sms_verify_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.phone_error_text), ShadowToast.getTextOfLatestToast());

		phone.setText("13800000000");
		login.findViewById(R.id.login_sms_verify_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(login.getString(R.string.read_to_agree_text), ShadowToast.getTextOfLatestToast());
	}
}
