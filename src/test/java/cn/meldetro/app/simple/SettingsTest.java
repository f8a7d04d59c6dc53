/*
 * Runs the settings screen and the screens it opens under Robolectric with a paused looper. Each
 * test signs in with its own phone number through the settings steps, so the server accounts it
 * reads and changes belong to that test alone. Results are checked on both sides: on screen
 * through the test-support polling helpers, and at the server through the account data kept by
 * Accounts.
 */
package cn.meldetro.app.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.activity.ActivityWebView;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;
import com.itheima.wheelpicker.WheelPicker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** Part 6: the settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsTest {

	@Test
	public void logoSwitchAndContactsExportAreKept() {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000101"));
		Ui.png(settings.getWindow().getDecorView(), "settings");
		// The logo setting is read first, so the check holds whichever way it started: one slip
		// must invert it.
		boolean logo = settings.mcApp.uidata.getShowLogo();
		SettingsSteps.slip(settings.findViewById(R.id.simple_setting_showlogo_ll).findViewById(R.id.simple_corner_check_box_cb));
		assertEquals(!logo, settings.mcApp.uidata.getShowLogo());
		SettingsSteps.slip(settings.findViewById(R.id.simple_setting_save_contacts_ll).findViewById(R.id.simple_corner_check_box_cb));
		// Turning on contact export asks for a permission, and the setting is only expected to be
		// true after that request is allowed.
		SettingsSteps.allow(settings);
		assertTrue(settings.mcApp.uidata.getExportContacts());
	}

	@Test
	public void loginPhoneIsChangedWithAnSmsCode() {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000102"));
		Ui.tap(settings, R.id.account_setting_layout);
		AccountSettingActivity account = SettingsSteps.next(settings, AccountSettingActivity.class);
		TextView phone = account.findViewById(R.id.login_account_phone);
		assertTrue(phone.getText().toString().endsWith("13806000102"));
		Ui.tap(account, R.id.login_account_modify_phone);
		ModifyPhoneActivity modify = SettingsSteps.next(account, ModifyPhoneActivity.class);
		Ui.type(modify, R.id.register_account_et, "13806000112");
		// The picture code shown on the screen has to be entered before the verify button sends an
		// SMS code.
		Ui.type(modify, R.id.verify_code_et, SettingsSteps.pictureCode(modify));
		Ui.tap(modify, R.id.modify_phone_verify_btn);
		String code = Ui.smsCode("13806000112");
		// A wrong code is chosen so that it always differs from the real one: if the SMS code is
		// 000000 the test types 111111, and otherwise it types 000000.
		Ui.type(modify, R.id.register_sms_et, "000000".equals(code) ? "111111" : "000000");
		Ui.tap(modify, R.id.sms_login_btn);
		SettingsSteps.toast("验证码错误，请重新输入");
		Ui.type(modify, R.id.register_sms_et, code);
		Ui.tap(modify, R.id.sms_login_btn);
		Ui.waitFor("the screen to close", modify::isFinishing);
		// The account now found under the new number must be the signed-in account, which shows
		// the number was changed rather than a second account created.
		assertEquals(Accounts.existing("13806000112"), Accounts.byId(XmlHolder.getUser().accountid));
		// The account screen is expected to refresh its phone label on resume, so onResume is
		// called on it directly before the label is read again.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(account);
		assertTrue(phone.getText().toString().endsWith("13806000112"));
	}

	/** A password set with an SMS code to the login phone, then changed with the old one; each change logs out. */
	@Test
	public void passwordIsSetBySmsThenChangedWithTheOldOne() {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000103"));
		ModifyPasswordActivity modify = passwordScreen(settings);
		Ui.tap(modify, R.id.modify_password_by_phone);
		// waitFor polls until the phone tab's send-code button exists, because the tab's views
		// appear only after the switch.
		Ui.waitFor("the phone tab", () -> modify.findViewById(R.id.send_sms_code));
		Ui.tap(modify, R.id.send_sms_code);
		Ui.type(modify, R.id.verify_code_et, Ui.smsCode("13806000103"));
		Ui.type(modify, R.id.verify_new_pwd_et, "first-pass1");
		Ui.tap(modify, R.id.verify_phone_btn);
		SettingsSteps.toast(modify.getString(R.string.password_modify_success_tips));
		// A successful change logs the user out onto the login screen, so the test must sign in
		// again with the new password.
		ActivityMain main = SettingsSteps.signInAgain(SettingsSteps.next(modify, LoginActivity.class), "13806000103");
		assertEquals("first-pass1", Accounts.existing("13806000103").password);
		ModifyPasswordActivity again = passwordScreen(SettingsSteps.settings(main));
		Ui.type(again, R.id.modify_input_old_password, "wrong-pass");
		Ui.type(again, R.id.modify_input_new_password, "second-pass2");
		// The new-password field still holds the text typed here, so after the wrong old password
		// is corrected only the old one is retyped before confirming.
		Ui.tap(again, R.id.verify_password_confirm_btn);
		SettingsSteps.toast("原密码错误");
		Ui.type(again, R.id.modify_input_old_password, "first-pass1");
		Ui.tap(again, R.id.verify_password_confirm_btn);
		SettingsSteps.next(again, LoginActivity.class);
		assertEquals("second-pass2", Accounts.existing("13806000103").password);
	}

	/**
	 * The password screen is reached through the account settings screen, not from the settings
	 * list directly.
	 */
	private static ModifyPasswordActivity passwordScreen(ActivitySetting settings) {
		Ui.tap(settings, R.id.account_setting_layout);
		AccountSettingActivity account = SettingsSteps.next(settings, AccountSettingActivity.class);
		Ui.tap(account, R.id.login_account_modify_pwd);
		return SettingsSteps.next(account, ModifyPasswordActivity.class);
	}

	/** Each row's state answers its own check; its explanation page is in the app. */
	@Test
	public void permissionRowsShowTheirOwnStateAndPage() throws Exception {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000104"));
		// Four of the permissions are denied and only the camera is granted, so only one row may
		// show the opened state.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_CONTACTS);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		Ui.tap(settings, R.id.account_permission_layout);
		ActivityPermissionSetting rows = SettingsSteps.next(settings, ActivityPermissionSetting.class);
		int[] states = {R.id.permission_state1, R.id.permission_state2, R.id.permission_state3, R.id.permission_state4, R.id.permission_state5};
		// Index 3 is the fourth row, whose title is the camera permission; every other row,
		// including the fifth, must read as not opened.
		for (int i = 0; i < states.length; i++)
			assertEquals(rows.getString(i == 3 ? R.string.setting_permission_opend : R.string.setting_permission_unopend), ((TextView) rows.findViewById(states[i])).getText().toString());
		assertEquals("相机权限", rows.getString(R.string.setting_permission_title4));
		Ui.tap(rows, R.id.permission_detaile4);
		CommonWebActivity page = SettingsSteps.next(rows, CommonWebActivity.class);
		// The explanation page is expected to be a bundled asset named after the row's title, and
		// the asset is opened afterwards to prove it exists and mentions that title.
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/permission/相机权限.html", url);
		assertTrue(new String(page.getAssets().open("permission/相机权限.html").readAllBytes(), "UTF-8").contains("相机权限"));
	}

	/** Do not disturb on, its hours picked; the system's notification settings open from the same screen. */
	@Test
	public void doNotDisturbIsSetWithItsHours() {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000105"));
		Ui.tap(settings, R.id.new_message_notice_layout);
		NewMessageNoticeActivity notice = SettingsSteps.next(settings, NewMessageNoticeActivity.class);
		SettingsSteps.slip(notice.findViewById(R.id.no_dis_box));
		MixPushService push = NIMClient.getService(MixPushService.class);
		// The switch is checked at the push service's no-disturb config, which may be null until
		// the setting has been applied.
		Ui.waitFor("do not disturb at the push service", () -> push.getPushNoDisturbConfig() != null && push.getPushNoDisturbConfig().isOpen());
		Ui.tap(notice, R.id.no_dis_time_select_tv);
		((WheelPicker) SettingsSteps.popup().getContentView().findViewById(R.id.left)).setSelectedItemPosition(2);
		SettingsSteps.popupTap(R.id.tv_select);
		TextView hours = notice.findViewById(R.id.no_dis_time_select_tv);
		Ui.waitFor("the new hours", () -> "22:00-06:00".equals(hours.getText().toString()));
		assertEquals("22:00", push.getPushNoDisturbConfig().getStartTimeString());
		Ui.tap(notice, R.id.go_setting_tv);
		assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, SettingsSteps.started(notice).getAction());
	}

	@Test
	public void smsReminderIsSwitchedOnWithItsFrequency() {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000106"));
		Ui.tap(settings, R.id.new_message_notice_layout);
		NewMessageNoticeActivity notice = SettingsSteps.next(settings, NewMessageNoticeActivity.class);
		TextView phone = notice.findViewById(R.id.bind_phone_number_tv);
		// The bound number appearing in the label is taken as the sign that the reminder settings
		// have loaded.
		Ui.waitFor("the reminder settings", () -> "13806000106".equals(phone.getText().toString()));
		SlipButton on = notice.findViewById(R.id.sms_notice_sp);
		SettingsSteps.slip(on);
		// The switch is waited on until it is enabled again, which the test takes as the server's
		// answer to the slip.
		Ui.waitFor("the answer", on::isEnabled);
		// This JSON object is the server's live settings entry, so the later wait sees its
		// "remindtype" change without fetching it again.
		JSONObject remind = (JSONObject) Accounts.existing("13806000106").data.get("settings.remind");
		assertEquals("1", remind.getString("mpremind"));
		Ui.tap(notice, R.id.notice_times_tv);
		Ui.png(SettingsSteps.popup().getContentView(), "bottom-dialog");
		SettingsSteps.pick(notice.getString(R.string.setting_remind_frequency_every_week));
		Ui.waitFor("weekly at the server", () -> "3".equals(remind.getString("remindtype")));
		assertEquals(notice.getString(R.string.setting_remind_frequency_every_week), ((TextView) notice.findViewById(R.id.notice_times_tv)).getText().toString());
	}

	@Test
	public void agreementAndPolicyOpenTheirPages() {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000107"));
		// Both rows include the same button id, so each lookup goes through its row first to reach
		// the right button.
		settings.findViewById(R.id.privacy_protocol_text).findViewById(R.id.simple_corner_button_text_btn).performClick();
		// -1 is the default read when the extra is missing, so a page started without "LoadMode"
		// fails both checks.
		assertEquals(ActivityWebView.PROTOCOL_MODE, SettingsSteps.next(settings, ActivityWebView.class).getIntent().getIntExtra("LoadMode", -1));
		settings.findViewById(R.id.privacy_policy_text).findViewById(R.id.simple_corner_button_text_btn).performClick();
		assertEquals(ActivityWebView.POLICY_MODE, SettingsSteps.next(settings, ActivityWebView.class).getIntent().getIntExtra("LoadMode", -1));
	}

	/** The installed version is the latest: says so. An older install: the update is offered, downloaded and opened. */
	@Test
	public void versionCheckOffersAndInstallsANewerRelease() throws InterruptedException {
		ActivitySetting settings = SettingsSteps.settings(SettingsSteps.meTab("13806000108"));
		// Storage permissions are granted so that the update can be downloaded to a file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Ui.tap(settings, R.id.version_layout);
		TextView said = SettingsSteps.dialogView(R.id.dialog_content);
		Ui.waitFor("the answer", () -> "当前已是最新版本".equals(said.getText().toString()));
		SettingsSteps.dialogTap(R.id.one_btn);
		// Lowering the installed version by 100 makes the server's release newer, so the second
		// tap offers an update instead of saying the app is up to date.
		XmlHolder.getPhoneInfo().m_version = XmlHolder.getPhoneInfo().m_version - 100;
		Thread.sleep(1100); // the row takes a second tap only a second after the first
		Ui.tap(settings, R.id.version_layout);
		SettingsSteps.dialogTap(R.id.ensure_update);
		Intent install = SettingsSteps.started(settings);
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
		// The downloaded file for the server's version must exist and not be empty.
		assertTrue(settings.mcApp.updateApp.sub_getFile(XmlHolder.getSystem().m_ud_version).length() > 0);
	}
}
