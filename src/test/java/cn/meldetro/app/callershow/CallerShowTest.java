/*
 * A Robolectric test signs in a profile that holds one card, then simulates a call from that
 * card's phone number. A ringing call must add a view showing the card holder's name to the window
 * manager as an application overlay. Going off-hook must remove that view. call sets the phone
 * state on the shadow TelephonyManager and broadcasts the same state and number.
 */
package cn.meldetro.app.callershow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Accounts;

/** An incoming call from a number on one of my cards shows that card over the call screen, and goes when the call is answered. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallerShowTest {

	@Test
	public void aCallerFromMyCardsIsShown() {
		Accounts.Account me = ContactsSteps.profile("13803000071", "韩一", "丑公司", "032");
		ContactsSteps.card(me, "c-yang", "杨五", "寅公司", "13900000071");
		ActivityMain main = ContactsSteps.signIn("13803000071");
		Ui.tap(main, R.id.chart);
		// Waits for the card to appear in the contact list, so contacts are loaded before the call
		// arrives.
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "杨五");

		Application app = RuntimeEnvironment.getApplication();
		// Granted just before the first call, since reading the phone state and the caller's
		// number needs these permissions.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
		WindowManager windows = app.getSystemService(WindowManager.class);
		call(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		// Searches every view the window manager holds for one that has the name field and shows
		// the card holder's name.
		View shown = Ui.waitFor("the caller's card", () -> ((ShadowWindowManagerImpl) shadowOf(windows)).getViews().stream()
				.filter(v -> v.findViewById(R.id.callershow_name_tv) != null && ContactsSteps.find(v, "杨五") != null).findFirst().orElse(null));
		// The card must be added as an application overlay window.
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) shown.getLayoutParams()).type);
		Ui.png(shown, "caller-show");

		call(app, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Answering must remove the same view that was found while the phone rang.
		Ui.waitFor("the card to go", () -> !((ShadowWindowManagerImpl) shadowOf(windows)).getViews().contains(shown));
	}

	private static void call(Application app, int state, String extra) {
		// The number matches the card's phone number. The state is set on TelephonyManager and
		// also sent in the broadcast, so the receiver sees the same call whichever source it
		// reads.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, "13900000071");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900000071"));
	}
}
