package cn.meldetro.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.DirectBindActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;

/** Part 1's steps as a user takes them: binding after a sign-in, picture codes, dialogs, coming back to the app. */
public final class AccountSteps {
	private AccountSteps() {
	}

	/** Signs in by SMS code with a number whose older card account the app then offers to bind. */
	public static DirectBindActivity signInToBind(String mobile) {
		Ui.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		SmsVerifyActivity verify = Ui.askForCode(login, mobile);
		Ui.typeCode(verify, Ui.smsCode(mobile));
		return next(DirectBindActivity.class);
	}

	/** Signs in and binds the older card account of the same number; returns the main screen. */
	public static ActivityMain signInBound(String mobile) {
		DirectBindActivity bind = signInToBind(mobile);
		Ui.tap(bind, R.id.bind_meldetro_account_ok_btn);
		return next(ActivityMain.class);
	}

	/** Types the picture code that the screen shows, as the user reads it off the picture. */
	public static void typePictureCode(Activity a, int id) {
		String mid = XmlHolder.getPhoneInfo().m_machine_id;
		// The picture code is looked up at the server by this phone's machine id, once it exists.
		Ui.type(a, id, Ui.waitFor("the picture code", () -> Accounts.pictureCode(mid)));
	}

	/** Waits until the latest toast says this text. */
	public static void toast(String text) {
		Ui.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app's message dialog on screen once one shows (not a wait dialog). */
	public static Dialog dialog() {
		return Ui.waitFor("a dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only dialogs with a dialog_content view count, so wait dialogs are passed over.
			return d != null && d.isShowing() && d.findViewById(R.id.dialog_content) != null ? d : null;
		});
	}

	/** Taps a button of the dialog on screen (R.id.dialog_sure, dialog_cancel, one_btn); returns its text. */
	public static String answerDialog(int button) {
		Dialog d = dialog();
		String text = ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
		d.findViewById(button).performClick();
		return text;
	}

	/** The user turns the screen off and on again: the app comes back to the front. */
	public static void returnToApp() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// This sits between the two broadcasts so screen-off is handled before screen-on is sent.
		Ui.waitFor("the screen off", () -> true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
	}

	/**
	 * The next screen of this class that the app starts, built and shown as the system would.
	 * Screens and system intents started meanwhile elsewhere (the list is the whole app's) pass by.
	 */
	public static <A extends Activity> A next(Class<A> screen) {
		// setup() runs create, start and resume, as when the system shows a screen.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	/** The intent with which the app, from anywhere, starts a screen of this class. */
	public static Intent started(Class<?> screen) {
		return Ui.waitFor(screen.getSimpleName(), () -> {
			// getNextStartedActivity removes each intent it returns, so skipped intents are gone
			// for later calls. Intents without a component are skipped.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
					return i;
			return null;
		});
	}
}
