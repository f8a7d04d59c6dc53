/*
 * Drives the app's launch under Robolectric with a paused main looper: start idles the looper in
 * 200 ms steps, accepts the privacy dialog and skips the guide if either appears, then builds
 * whatever activity the splash screen started and returns it. Each screen along the way is
 * rendered into a PNG by save. The first test checks that a fresh start lands on login; the second
 * signs in and starts again within the same test, so the stored account is still present.
 */
package cn.meldetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import cn.meldetro.activity.R;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.Ui;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as its launcher runs it: MCApplication from the manifest, then the splash screen
 * (privacy dialog, guide pages), then the screen it hands on to. Each screen is saved as a PNG under
 * target/start/ and named on standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStartTest {
	/**
	 * Sequence number in the PNG names; JUnit creates a new instance for each test method, so
	 * numbering restarts at 1 per test but keeps counting across two start calls in one test.
	 */
	private int shot;

	@Test
	public void firstStartGoesFromTheSplashToLogin() throws Exception {
		Activity next = start("first");
		assertEquals(LoginActivity.class, next.getClass());
	}

	@Test
	public void signingInOnTheLoginScreenSavesTheAccountForTheNextStart() throws Exception {
		LoginActivity login = (LoginActivity) start("first");
		SmsVerifyActivity verify = Ui.askForCode(login, "13800000001");
		Ui.typeCode(verify, Ui.smsCode("13800000001"));
		ActivityMain main = Ui.next(verify, ActivityMain.class);
		save("signed-in", main.getWindow().getDecorView(), "ActivityMain");
		// The sign-in must have stored the account before the second start, which is then expected
		// to go straight to ActivityMain.
		assertEquals("13800000001", XmlHolder.getUser().user_account);
		// A second pass through the splash screen in the same test; its files are named saved-N-…,
		// with N continuing from the first run.
		Activity next = start("saved");
		assertEquals(ActivityMain.class, next.getClass());
	}

	/** Starts the stand-in server, launches the splash screen, agrees to the privacy terms, skips the guide; returns the next screen. */
	private Activity start(String run) throws Exception {
		Ui.server();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Asserts that the manifest declares a launcher entry; ActivityFlash receives this intent
		// as it would from a launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		// setup runs create, start, postCreate, resume and visible; with the looper paused, work
		// the splash screen posts still waits for idle.
		Activity flash = Robolectric.buildActivity(ActivityFlash.class, launch).setup().get();
		save(run, flash.getWindow().getDecorView(), "ActivityFlash");

		// Null means no showing dialog appeared within the polling, and the run continues without
		// clicking.
		Dialog privacy = waitForDialog();
		if (privacy != null) {
			save(run, privacy.getWindow().getDecorView(), "privacy");
			((AlertDialog) privacy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		View skip = null;
		// Up to 50 idle steps, about 10 s of looper time, for the guide's skip view to appear; if
		// it never does, the guide is treated as absent.
		for (int i = 0; i < 50 && (skip = flash.findViewById(R.id.launch_ignore)) == null; i++) {
			idle();
		}
		if (skip != null) {
			save(run, flash.getWindow().getDecorView(), "guide");
			skip.performClick();
		}
		// Lets work posted by the click run before the started intent is read.
		idle();
		// Robolectric records started activities without launching them, so the next screen is
		// built by hand below from the intent's component.
		Intent intent = shadowOf(flash).getNextStartedActivity();
		assertNotNull("the splash screen hands on to another screen", intent);
		assertTrue(flash.isFinishing());
		// Loads the target class by name; asSubclass throws ClassCastException if it is not an
		// Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity next = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		save(run, next.getWindow().getDecorView(), cls.getSimpleName());
		return next;
	}

	private Dialog waitForDialog() throws InterruptedException {
		// Each try idles 200 ms of looper time and then sleeps 20 ms of real time for work on
		// other threads, at most 100 tries.
		for (int i = 0; i < 100; i++) {
			idle();
			// The most recently created dialog; it only counts once it is showing.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				return d;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void idle() {
		// In paused mode the main looper runs tasks only when told; this advances its clock 200 ms
		// and runs everything due by then.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private void save(String run, View root, String name) throws Exception {
		// A view that has not been laid out reports a size of 0; 480×800 is used then.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at exactly w×h before draw is needed, since a view that was
		// never laid out draws nothing.
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		// Example: run "first", third shot, name "privacy" gives target/start/first-3-privacy.png.
		File file = new File(dir, run + "-" + (++shot) + "-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 has no effect for the lossless PNG format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + run + " " + name + " -> " + file);
	}
}
