/*
 * Drives pickers that hand their choice back as an activity result. returnTo waits for the picker
 * to finish and passes its result code and intent to the caller's shadow through receiveResult.
 * The row helper polls a picker's list until a row with the wanted title is shown. The first test
 * picks Hong Kong's calling code, signs in with it, and checks that the country is stored on the
 * account and on the local user. The second test goes from province to city and returns through
 * both pickers, innermost first.
 */
package cn.meldetro.app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.City.CityCard;
import cn.meldetro.app.login.City.CityCardTwo;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.meeting.person.PrefectInformation;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtMyInfo;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The pickers: the country calling code on the login screen, the province and city on a card form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AreaPickerTest {

	@Test
	public void signingInWithAHongKongNumberSendsItsCountry() {
		Ui.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Ui.tap(login, R.id.login_phone_area_code);
		ChooseAreaCodeActivity choose = AccountSteps.next(ChooseAreaCodeActivity.class);
		ListView list = choose.findViewById(R.id.area_code_list);
		Ui.waitFor("the countries", () -> list.getCount() > 1);
		// Row 1 of the country list is Hong Kong with its calling code.
		assertEquals("中国香港  +852", list.getItemAtPosition(1));
		// Clicks position 1 with id 1 and no view.
		list.performItemClick(null, 1, 1);
		returnTo(login, choose);
		assertEquals("+852", ((TextView) login.findViewById(R.id.login_phone_area_code)).getText().toString());
		SmsVerifyActivity verify = Ui.askForCode(login, "13801000301");
		Ui.typeCode(verify, Ui.smsCode("13801000301"));
		AccountSteps.next(ActivityMain.class);
		// The picked code reaches the account as nation "HK", and the local user keeps the code
		// without its plus as jobmobcode.
		assertEquals("HK", Accounts.existing("13801000301").nation);
		assertEquals("HK", XmlHolder.getUser().nation);
		assertEquals("852", XmlHolder.getUser().jobmobcode);
	}

	@Test
	public void cityIsPickedFromItsProvince() {
		ActivityMain main = Ui.signIn("13801000302");
		ModCard mine = new ModCard();
		mine.cid = "MY-CARD-302";
		mine.name = "王芳";
		// Stores this card as the user's own in preferences before the form opens.
		RtMyInfo.saveLocalPreferences(main, mine, null);
		PrefectInformation form = Robolectric.buildActivity(PrefectInformation.class,
				new Intent().putExtra("meetid", "1").putExtra("title", "年会").putExtra("createid", "1")).setup().get();
		Ui.tap(form, R.id.prefect_message_address);
		CityCard provinces = AccountSteps.next(CityCard.class);
		row(provinces, R.id.city, "广东").performClick();
		CityCardTwo cities = AccountSteps.next(CityCardTwo.class);
		row(cities, R.id.citytwo, "深圳").performClick();
		// The city picker returns to the province picker first, and only then does that return to
		// the form, undoing the order they opened in.
		returnTo(provinces, cities);
		returnTo(form, provinces);
		assertEquals("深圳", ((TextView) form.findViewById(R.id.prefect_message_address)).getText().toString());
	}

	/** The list row that shows this name, once the list has loaded. */
	private static android.view.View row(Activity a, int list, String name) {
		// Only the list's current children are searched; returning null keeps Ui.waitFor polling.
		return Ui.waitFor(name, () -> {
			RecyclerView rv = a.findViewById(list);
			for (int i = 0; i < rv.getChildCount(); i++)
				if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.txt_title)).getText().toString()))
					return rv.getChildAt(i);
			return null;
		});
	}

	/** The picker closes and its result goes back to the screen that opened it. */
	private static void returnTo(Activity caller, Activity picker) {
		Ui.waitFor("the picker to close", picker::isFinishing);
		// The picker's own intent stands as the request, with the code and data that the picker
		// set before finishing.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
