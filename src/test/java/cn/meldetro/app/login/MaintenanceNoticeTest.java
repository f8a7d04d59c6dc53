/*
 * Writes a type and a message into `Accounts.NOTICE` before the app reaches the server, then
 * checks how each type shows. Type "2" stops the login screen with a one-button dialog, and the
 * activity finishes once that button is answered. Type "1" lets sign-in go on and puts the message
 * on the jobs tab.
 */
package cn.meldetro.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The server's notice, set in the stand-in's data: under maintenance the login screen says so and closes; maintenance ahead runs along the jobs tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MaintenanceNoticeTest {

	@Test
	public void underMaintenanceTheLoginScreenSaysSoAndCloses() {
		Ui.server();
		// The message carries `<b>` tags, but the dialog text expected below has none, so the
		// markup is rendered rather than shown raw.
		Accounts.NOTICE.fluentPut("type", "2").fluentPut("message", "系统维护中，预计<b>02:00</b>恢复");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("系统维护中，预计02:00恢复", AccountSteps.answerDialog(R.id.one_btn));
		assertTrue(login.isFinishing());
	}

	@Test
	public void maintenanceAheadShowsOnTheJobsTab() {
		Ui.server();
		Accounts.NOTICE.fluentPut("type", "1").fluentPut("message", "今晚22:00起服务器维护两小时");
		ActivityMain main = Ui.signIn("13801000801");
		TextView notice = main.findViewById(R.id.main_right_uploadfail_tv);
		// The view must be both shown and hold exactly the message; a visible view with other text
		// keeps the wait going.
		Ui.waitFor("the notice on the jobs tab", () -> notice.isShown() && "今晚22:00起服务器维护两小时".equals(notice.getText().toString()));
	}
}
