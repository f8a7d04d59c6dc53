/*
 * Each test signs in through AccountSteps with its own number and ends on the main screen or on
 * the resend screen. After a sign-in, XmlHolder holds the personal card and the user. The user's
 * type is "1" once an older card account is bound and "2" when the job account is used alone.
 * switchAccount goes from the direct-bind offer to the screen for binding another card account.
 * There, the SMS route and the password route are both driven through their error messages before
 * they succeed.
 */
package cn.meldetro.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityResendPwd;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
/** Binding the older card app's account after a sign-in: at once, by SMS code, by password; the account's details by SMS. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindAccountTest {

	@Test
	public void bindingAfterSignInMakesTheOlderCardMine() {
		AccountSteps.signInBound("13801000011");
		assertEquals("林晓峰", XmlHolder.getPersonal().name);
		assertEquals("远帆贸易有限公司", XmlHolder.getPersonal().coname);
		// Type "1" marks a user with a bound card account.
		assertEquals("1", XmlHolder.getUser().type);
	}

	@Test
	public void leavingTheBindUsesTheJobAccountAlone() {
		DirectBindActivity bind = AccountSteps.signInToBind("13801000012");
		Ui.tap(bind, R.id.go_back_btn);
		// Leaving asks for confirmation; answering with the cancel button goes on without binding,
		// so the personal name stays empty.
		assertEquals(bind.getString(R.string.exit_bing_tips_text), AccountSteps.answerDialog(R.id.dialog_cancel));
		AccountSteps.next(ActivityMain.class);
		assertEquals("2", XmlHolder.getUser().type);
		assertEquals("", XmlHolder.getPersonal().name);
	}

	@Test
	public void anotherCardAccountIsBoundBySmsCode() {
		BindAccountActivity bind = switchAccount("13801000013");
		Ui.type(bind, R.id.register_account_et, "13801000014");
		Ui.tap(bind, R.id.register_resend_captcha_btn);
		// Sending the SMS code is refused until the picture code is filled in.
		AccountSteps.toast("请填写正确的图形验证码！");
		AccountSteps.typePictureCode(bind, R.id.login_identify_et);
		Ui.tap(bind, R.id.register_resend_captcha_btn);
		String code = Ui.smsCode("13801000014");
		// Types a code sure to differ from the real one: ones if the real code is all zeros,
		// otherwise zeros.
		Ui.type(bind, R.id.register_sms_et, code.equals("000000") ? "111111" : "000000");
		Ui.tap(bind, R.id.sms_login_btn);
		AccountSteps.toast("验证码错误，请重新输入");
		Ui.type(bind, R.id.register_sms_et, code);
		Ui.tap(bind, R.id.sms_login_btn);
		AccountSteps.next(ActivityMain.class);
		assertEquals("吴思远", XmlHolder.getPersonal().name);
		assertEquals("1", XmlHolder.getUser().type);
	}

	@Test
	public void anotherCardAccountIsBoundByPassword() {
		BindAccountActivity bind = switchAccount("13801000015");
		Ui.tap(bind, R.id.pwd_login_btn);
		Ui.type(bind, R.id.login_account_et, "13801000016");
		Ui.tap(bind, R.id.login_login_btn);
		// An empty password is stopped by a dialog before anything is sent.
		assertEquals("请输入密码", AccountSteps.answerDialog(R.id.one_btn));
		Ui.type(bind, R.id.login_password_et, "sun2015");
		Ui.tap(bind, R.id.login_login_btn);
		AccountSteps.toast("账号或密码错误");
		Ui.tap(bind, R.id.login_login_btn); // the picture code, shown now, is required
		assertEquals("请输入验证码", AccountSteps.answerDialog(R.id.one_btn));
		Ui.type(bind, R.id.login_account_et, "13801000099");
		Ui.tap(bind, R.id.login_login_btn);
		// A number with no card account is refused with the not-exist message.
		AccountSteps.toast(bind.getString(R.string.account_not_exist_text));
		Ui.type(bind, R.id.login_account_et, "13801000016");
		Ui.type(bind, R.id.login_password_et, "sun2016");
		Ui.tap(bind, R.id.login_login_btn);
		AccountSteps.toast("图形验证码错误"); // the other number hid the picture code; the server still asks for it
		AccountSteps.typePictureCode(bind, R.id.login_identify_pwd_et);
		Ui.tap(bind, R.id.login_login_btn);
		AccountSteps.next(ActivityMain.class);
		assertEquals("孙立伟", XmlHolder.getPersonal().name);
	}

	@Test
	public void forgottenPasswordSendsTheAccountDetails() {
		// The forgotten-password link is tapped on the password route with the number already
		// typed, so the resend screen gets that number.
		BindAccountActivity bind = switchAccount("13801000017");
		Ui.tap(bind, R.id.pwd_login_btn);
		Ui.type(bind, R.id.login_account_et, "13801000018");
		Ui.tap(bind, R.id.forget_psd_btn);
		ActivityResendPwd resend = AccountSteps.next(ActivityResendPwd.class);
		Ui.tap(resend, R.id.resendpwd_resendpwd_btn);
		AccountSteps.toast(resend.getString(R.string.input_identify_code));
		// A wrong picture code fails at the server with its own toast.
		Ui.type(resend, R.id.login_identify_et, "x");
		Ui.tap(resend, R.id.resendpwd_resendpwd_btn);
		AccountSteps.toast("图形验证码错误");
		AccountSteps.typePictureCode(resend, R.id.login_identify_et);
		Ui.tap(resend, R.id.resendpwd_resendpwd_btn);
		AccountSteps.toast("正在将账户信息发送至13801000018");
		// After sending, the resend screen closes itself.
		assertTrue(resend.isFinishing());
	}

	/** Signs in with a number whose older card account is offered, and chooses another card account. */
	private static BindAccountActivity switchAccount(String mobile) {
		DirectBindActivity direct = AccountSteps.signInToBind(mobile);
		// The offer screen's switch button leads away from the offered account to binding a
		// different one.
		Ui.tap(direct, R.id.bind_meldetro_account_switch_btn);
		return AccountSteps.next(BindAccountActivity.class);
	}
}
