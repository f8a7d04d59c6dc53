package cn.meldetro.app.simple;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** Part 6: the Me tab and the screens it opens (my profile, records, education, privacy, feedback). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyCenterTest {

	@Test
	public void profileIsFilledInFromTheMeTab() {
		ActivityMain main = SettingsSteps.meTab("13806000001");
		SettingsSteps.fillProfile(main, "林晓", "北辰科技", "lin@beichen.example");
		assertEquals("北辰科技", ((TextView) main.findViewById(R.id.my_coname)).getText().toString());
		assertEquals("产品经理", ((TextView) main.findViewById(R.id.my_duty)).getText().toString());
		assertEquals("lin@beichen.example", Accounts.existing("13806000001").personal.getString("email"));
	}

	/** Log out from settings, land on the login screen, sign in again: the Me tab shows the profile the server keeps. */
	@Test
	public void logoutThenSignInShowsTheProfileFromTheServer() {
		ActivityMain main = SettingsSteps.meTab("13806000002");
		SettingsSteps.fillProfile(main, "周宁", "南湖物流", "");
		ActivitySetting settings = SettingsSteps.settings(main);
		Ui.tap(settings, R.id.exit_register);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		LoginActivity login = SettingsSteps.next(settings, LoginActivity.class);
		assertEquals("", InfoUtil.getMyInfoName(login.mcApp));
		ActivityMain again = SettingsSteps.signInAgain(login, "13806000002");
		Ui.tap(again, R.id.person_layout);
		TextView name = again.findViewById(R.id.my_name);
		Ui.waitFor("the name from the server", () -> "周宁".equals(name.getText().toString()));
		assertEquals("南湖物流", ((TextView) again.findViewById(R.id.my_coname)).getText().toString());
	}
}
