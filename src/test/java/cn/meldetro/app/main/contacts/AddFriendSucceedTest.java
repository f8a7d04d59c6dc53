/*
 * Creates three profiles, two of which share a company, and signs in as the first. It then starts
 * AddFriendSucceedActivity directly with a "mobile" extra naming the person my card just went to.
 * The recommendation list must offer the other person of that company and leave out the one named
 * in the extra. Sending a card from a row adds a friend record whose way is "03". The save button
 * closes the screen.
 */
package cn.meldetro.app.main.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** After my card went to someone (the card detail opens this), people like them are offered; one gets my card too. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddFriendSucceedTest {

	@Test
	public void aColleagueOfTheOneIJustSentToGetsMyCard() {
		Accounts.Account me = ContactsSteps.profile("13803000121", "钟一", "甲乙公司", "041");
		ContactsSteps.profile("13803000122", "钟二", "丙丁公司", "042");
		ContactsSteps.profile("13803000123", "钟三", "丙丁公司", "043");
		ActivityMain main = ContactsSteps.signIn("13803000121");
		// The "mobile" extra names the person already sent to, and the recommendations are drawn
		// from that person.
		AddFriendSucceedActivity more = Robolectric.buildActivity(AddFriendSucceedActivity.class,
				new Intent(main, AddFriendSucceedActivity.class).putExtra("mobile", "13803000122")).setup().get();
		View list = more.findViewById(R.id.add_friend_recommend_contacts_lv);
		View colleague = ContactsSteps.row(list, "钟三");
		// The person named in the extra is not recommended back.
		assertTrue(ContactsSteps.find(list, "钟二") == null);
		colleague.findViewById(R.id.send_cards_layout).performClick();
		ContactsSteps.confirmPopup();
		Ui.waitFor("my card at 钟三", () -> !ContactsSteps.held(me, "contacts.friends").isEmpty());
		// "03" is the way recorded for a card sent from this screen; PhoneContactsTest expects
		// "04" for a card sent from the address book.
		assertEquals("03", ContactsSteps.held(me, "contacts.friends").values().iterator().next().getString("way"));
		Ui.tap(more, R.id.saveButton);
		assertTrue(more.isFinishing());
	}
}
