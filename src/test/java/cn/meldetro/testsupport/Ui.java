package cn.meldetro.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.constant.AppSettingStore;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.module.util.TimerAssistantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.StandInServer;

/** What the tests do as a user does: wait for the app, tap, type, follow it to the next screen. */
public final class Ui {
	private Ui() {
	}

	/**
	 * The app of the last server() call; compared by identity, so the reset below runs once per
	 * test's app.
	 */
	private static Application lastApp;

	/**
	 * The stand-in server, started once for the run; the app reaches it through the JVM's proxy
	 * settings. Each test's app is a new process on the device: the app of the test before, which
	 * the host keeps in the same JVM, stops its timers (the card sync among them), and the local
	 * broadcast manager, a static that would still hold the receivers of earlier tests' screens,
	 * starts anew. The phone's shared storage is mounted, as on the phones the app is written for,
	 * at the place the app took for it when it first started in this JVM (AppSettingStore).
	 */
	public static void server() {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppSettingStore.SDCARD_PATH));
		Application app = RuntimeEnvironment.getApplication();
		// Later calls within the same test change nothing here.
		if (lastApp != app) {
			try {
				if (lastApp instanceof MCApplication && ((MCApplication) lastApp).timerAssistant != null) {
					// The field is read by name; if it is missing, the run stops with
					// IllegalStateException.
					Field pool = TimerAssistantUtil.class.getDeclaredField("pool");
					pool.setAccessible(true);
					((ExecutorService) pool.get(((MCApplication) lastApp).timerAssistant)).shutdownNow();
				}
				Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
				instance.setAccessible(true);
				// Cleared so the next getInstance builds a manager without earlier screens'
				// receivers.
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			lastApp = app;
		}
	}

	/** Runs the main looper until the value shows (the app's server calls answer on their own threads). */
	public static <T> T waitFor(String what, Supplier<T> value) {
		// Wall-clock limit of 30 s; each round also moves the looper's clock on by 20 ms, so
		// delayed main-thread tasks come due.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			T v = value.get();
			// Null and false mean not yet; any other value ends the wait and is returned.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			try {
				// Gives the app's server threads real time to answer.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("waited in vain for " + what);
	}

	/** The screen that this one starts next, built and shown as the system would. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		// Takes the intent off the queue; an intent for another class fails at once rather than
		// being skipped.
		Intent intent = waitFor(expected.getSimpleName(), () -> shadowOf(from).getNextStartedActivity());
		assertNotNull(intent.getComponent());
		if (!intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " was started");
		return show(expected, intent);
	}

	/** Builds and shows the screen that the intent starts, with a copy of its extras as the system hands them over (not the caller's objects). */
	public static <A extends Activity> A show(Class<A> expected, Intent intent) {
		// A round trip through a parcel, so the screen gets copies of the extras, and an extra
		// that cannot be parceled fails here as on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent delivered = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(expected, delivered).setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	/** Saves a PNG of the window that holds this view (an activity's decor view, a popup) as target/screens/name.png, to look at. */
	public static void png(View view, String name) {
		View root = view.getRootView();
		// At least 1 by 1, since createBitmap throws on a zero size, as for a view not yet laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless; the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The latest toast's text once one shows. */
	public static String toast() {
		// Null until any toast has shown; after that it may be an older toast's text.
		return waitFor("a toast", ShadowToast::getTextOfLatestToast);
	}

	/**
	 * Signs in on the login screen with the phone number and the SMS code as a user does: types the
	 * number, agrees to the terms, asks for the code, types the code that the phone received.
	 * Returns the screen that the login screen goes on to.
	 */
	public static SmsVerifyActivity askForCode(LoginActivity login, String mobile) {
		type(login, R.id.login_account_et, mobile);
		tap(login, R.id.sms_login_checkbox);
		tap(login, R.id.login_sms_verify_btn);
		return next(login, SmsVerifyActivity.class);
	}

	/**
	 * The stand-in running, a user signs in from the login screen with this phone number and the
	 * SMS code; returns the main screen that the app opens.
	 */
	public static ActivityMain signIn(String mobile) {
		// Runs first, so the new app is reset before the login screen is built.
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SmsVerifyActivity verify = askForCode(login, mobile);
		typeCode(verify, smsCode(mobile));
		return next(verify, ActivityMain.class);
	}

	public static void typeCode(SmsVerifyActivity verify, String code) {
		View codeView = verify.findViewById(R.id.sms_verify_code);
		((EditText) ((android.view.ViewGroup) codeView).getChildAt(0)).setText(code);
	}

	/** The code that the stand-in sent to this number, as the phone shows it. */
	public static String smsCode(String mobile) {
		return waitFor("the SMS code", () -> Accounts.smsCode(mobile));
	}
}
