/*
 * Puts two entries in the phone's address book: one whose number belongs to an account, and one
 * with no account. It walks from the contacts tab through add-friends to the address-book screen.
 * The matched person gets my card, and that send is recorded with way "04". The save button leads
 * on to the invite screen, where the other person is invited. The server then keeps the invitation
 * keyed by that person's number.
 */
package cn.meldetro.app.main.contacts;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.contacts.addfriends.AddFriendsActivity;
import cn.meldetro.app.main.contacts.addfriends.AddMobileContactsActivity;
import cn.meldetro.app.main.contacts.addfriends.InviteMobileContactsActivity;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** Add friends from the phone's address book: my card to the one who uses the app, an invitation to the one who does not. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneContactsTest {

	@Test
	public void aPhoneContactGetsMyCardAndTheOthersAnInvitation() {
		Accounts.Account me = ContactsSteps.profile("13803000081", "卫一", "卯公司", "033");
		ContactsSteps.profile("13803000082", "卫二", "辰公司", "034");
		// 卫二's number is stored with hyphens while the account's mobile has none, so the match
		// must ignore the separators for 卫二 to be found.
		ContactsSteps.phoneBook("卫二", "138-0300-0082", "蒋三", "13900000083");
		ActivityMain main = ContactsSteps.signIn("13803000081");
		Ui.tap(main, R.id.contacts_layout);
		View list = main.findViewById(R.id.all_layout);
		ContactsSteps.row(list, main.getString(R.string.add_friends)).findViewById(R.id.contacts_head_layout).performClick();
		AddFriendsActivity hub = Ui.next(main, AddFriendsActivity.class);
		ContactsSteps.row(hub.findViewById(R.id.add_friends_recyclerView), hub.getString(R.string.my_phone_contacts)).performClick();
		AddMobileContactsActivity phone = Ui.next(hub, AddMobileContactsActivity.class);
		View matched = ContactsSteps.row(phone.findViewById(R.id.mobile_contacts_recyclerView), "卫二");
		matched.findViewById(R.id.send_cards_layout).performClick();
		ContactsSteps.confirmPopup();
		ContactsSteps.text(ContactsSteps.row(phone.findViewById(R.id.mobile_contacts_recyclerView), "卫二"), phone.getString(R.string.handed_out));
		// "04" is the way recorded for cards sent from the address book; AddFriendSucceedTest
		// expects "03" from its screen.
		assertEquals("04", ContactsSteps.held(me, "contacts.friends").values().iterator().next().getString("way"));

		// On this screen the save button opens the invite screen rather than only closing.
		Ui.tap(phone, R.id.saveButton);
		InviteMobileContactsActivity invite = Ui.next(phone, InviteMobileContactsActivity.class);
		// 蒋三 has no account, so he is listed for invitation rather than for a card.
		ContactsSteps.text(invite.findViewById(R.id.mobile_contacts_recyclerView), "蒋三");
		Ui.tap(invite, R.id.mobile_contacts_bottom);
		Ui.waitFor("the invitation at the server", () -> ContactsSteps.held(me, "contacts.invited").containsKey("13900000083"));
		// Invitations are keyed by the plain number, with the name taken from the address book.
		assertEquals("蒋三", ContactsSteps.held(me, "contacts.invited").get("13900000083").getString("name"));
	}
}
