/*
 * Robolectric tests start the splash activity, ActivityFlash, the way the launcher, links and
 * shortcuts start it, and check which screen it hands on to. start opens the splash and clicks
 * through its privacy dialog and guide, and handOn then waits for the first started activity that
 * names a component. One test fetches a start advert on a first launch and opens the advert's page
 * from the second launch. Another follows links and a shortcut, signed out and then signed in. The
 * last sends links that lack parameters.
 */
package cn.meldetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.share.ActivityCardShare;
import cn.meldetro.app.shortcut.ActivityShortCutCamera;
import cn.meldetro.app.simple.CommonWebActivity;
import cn.meldetro.ctrl.cache.FileApi;
import cn.meldetro.ctrl.http.MD5;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.ctrl.service.CoopenService;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The start: its advert, the openmaketion:// links, and the orders that shortcuts hand on through it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartLinksTest {

	@Test
	public void advertFetchedOnOneStartShowsOnTheNextAndOpensItsPage() {
		Ui.server();
		ActivityFlash first = start(new Intent(Intent.ACTION_MAIN));
		// The first start must hand on before the test looks for the advert download.
		Ui.waitFor("the splash to hand on", () -> shadowOf(first).getNextStartedActivity());
		Intent download = Ui.waitFor("the advert download", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Runs the download service by hand with the intent the splash started it with, since
		// Robolectric does not run started services by itself.
		Robolectric.buildService(CoopenService.class, download).create().startCommand(0, 1);
		// The stored picture's file name is the MD5 of the picture URL followed by the page URL;
		// the test derives it the same way to find the file.
		String name = MD5.encode("https://api.example/ad/start-1.png" + "https://api.example/ad/start-1.html");
		Ui.waitFor("the advert's picture", () -> FileApi.getFile(first, "coopen", name).length() > 0);

		// The second start finds the saved picture and shows it as the advert.
		ActivityFlash second = start(new Intent(Intent.ACTION_MAIN));
		View advert = Ui.waitFor("the advert", () -> second.findViewById(R.id.coopen_image));
		Ui.waitFor("the advert shown", () -> advert.getVisibility() == View.VISIBLE);
		advert.performClick();
		Intent page = AccountSteps.started(CommonWebActivity.class);
		assertEquals("https://api.example/ad/start-1.html", page.getStringExtra("url"));
	}

	@Test
	public void linksAndShortcutsOpenTheirScreensOnceSignedIn() {
		Ui.server();
		// While signed out, even a complete card link ends at LoginActivity.
		assertEquals("signed out, a link goes to the login screen", LoginActivity.class.getName(), handOn(link("cardshare?cid=C-601&uid=100601&key=K601")).getComponent().getClassName());
		Ui.signIn("13801000601");

		// The splash hands the link on to ActivityMain, which opens the card share page with the
		// cid as "sharecid".
		Robolectric.buildActivity(ActivityMain.class, handOn(link("cardshare?cid=C-601&uid=100601&key=K601"))).setup();
		assertEquals("C-601", AccountSteps.started(ActivityCardShare.class).getStringExtra("sharecid"));

		ActivityMain mine = Robolectric.buildActivity(ActivityMain.class, handOn(link("mycard?"))).setup().get();
		assertTrue("the messages tab", mine.findViewById(R.id.message).isSelected());

		Intent job = handOn(link("casedetail?caseid=7001"));
		assertEquals(ActivityJobDetail.class.getName(), job.getComponent().getClassName());
		// The case id arrives as the first item of a string list, not as a single string.
		assertEquals("7001", job.getStringArrayListExtra("caseid").get(0));

		Robolectric.buildActivity(ActivityShortCutCamera.class).setup();
		// The shortcut goes through the splash, and that splash intent carries the camera order on
		// to ActivityMain.
		Intent viaStart = AccountSteps.started(ActivityFlash.class);
		Robolectric.buildActivity(ActivityMain.class, handOn(viaStart)).setup();
		assertEquals("the card camera", 0, AccountSteps.started(ActivityCamera.class).getIntExtra("CameraType", -1));

		AccountSteps.returnToApp();
		// After returning to the app, the start-up count is tagged with "sms" plus the signed-in
		// user's id.
		Ui.waitFor("the start-up count", () -> ("sms" + XmlHolder.getUser().user_id).equals(XmlHolder.getSystem().m_count_appid));
	}

	/** A link that lacks some of its parts opens the main screen: the start neither stops nor starts itself again. */
	@Test
	public void incompleteLinksOpenTheMainScreen() {
		Ui.server();
		// A first start before sign-in; only the screen it hands on to is consumed.
		handOn(new Intent(Intent.ACTION_MAIN));
		Ui.signIn("13801000602");
		// Without uid and key, the card link opens the main screen.
		assertEquals(ActivityMain.class.getName(), handOn(link("cardshare?cid=C-602")).getComponent().getClassName());
		// A case link that uses "id" instead of "caseid" also ends at the main screen.
		assertEquals(ActivityMain.class.getName(), handOn(link("casedetail?id=7002")).getComponent().getClassName());
	}

	private static Intent link(String path) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("openmaketion://app/" + path));
	}

	/** The splash screen started with this intent, as the launcher or a link starts it: the privacy terms agreed, the guide skipped. */
	private static ActivityFlash start(Intent intent) {
		// Phone and storage permissions are granted up front, so the splash has none to ask for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Drains activities started earlier, so later reads see only what this start opens.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		ActivityFlash flash = Robolectric.buildActivity(ActivityFlash.class, intent).setup().get();
		Ui.waitFor("the start to go on", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Accepts the privacy terms whenever their dialog is showing.
			if (d instanceof AlertDialog && d.isShowing())
				((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			View guide = flash.findViewById(R.id.launch_viewpager);
			if (guide != null && guide.getVisibility() == View.VISIBLE)
				flash.findViewById(R.id.launch_ignore).performClick();
			// Waiting ends once the splash is finishing or its launch view is on screen.
			return flash.isFinishing() || flash.findViewById(R.id.launch_view) != null;
		});
		return flash;
	}

	/** The screen that the splash screen hands on to, started with this intent. */
	private static Intent handOn(Intent intent) {
		ActivityFlash flash = start(intent);
		return Ui.waitFor("the next screen", () -> {
			Intent next = shadowOf(flash).getNextStartedActivity();
			// Starts that name no component are consumed and skipped, and waiting continues.
			return next == null || next.getComponent() == null ? null : next;
		});
	}
}
