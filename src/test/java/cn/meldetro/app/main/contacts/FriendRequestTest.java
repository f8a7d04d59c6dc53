/*
 * Switches accounts on one phone with `ContactsSteps.signIn` and `signInAgain`. State carries
 * across the switches only through the server's data, which the tests read with
 * `ContactsSteps.held`. The first test follows a card from sender to receiver: a count of pending
 * requests, acceptance, status "05" at the sender, then the friend list. The second test shows an
 * account without a profile being stopped both when opening add-friends and when sending a card.
 * The third test refuses a request and reads "已拒绝" on the sender's handed-out tab. `head` opens a
 * section of the contacts tab by its title.
 */
package cn.meldetro.app.main.contacts;

import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.contacts.myfriends.MyFriendsActivity;
import cn.meldetro.app.main.contacts.newfriends.NewFriendsActivity;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** A card sent from the contacts tab reaches the other account, which accepts it under new friends; both are friends then. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FriendRequestTest {

	@Test
	public void aRecommendedColleagueGetsMyCardAndAcceptsIt() {
		Accounts.Account wang = ContactsSteps.profile("13803000011", "王一", "甲公司", "010");
		ContactsSteps.profile("13803000012", "李二", "甲公司", "010");
		// Signs in as 李二 first, then switches to 王一, so 王一 is the one signed in for sending. The
		// two share company and code.
		ActivityMain main = ContactsSteps.signInAgain(ContactsSteps.signIn("13803000012"), "13803000011");
		Ui.tap(main, R.id.contacts_layout);
		View list = main.findViewById(R.id.all_layout);
		ContactsSteps.row(list, "李二").findViewById(R.id.send_cards).performClick();
		ContactsSteps.confirmPopup();
		// The row stays in the list, and its label turns to handed_out once the card is sent.
		ContactsSteps.text(ContactsSteps.row(list, "李二"), main.getString(R.string.handed_out));

		main = ContactsSteps.signInAgain(main, "13803000012");
		Ui.tap(main, R.id.contacts_layout);
		list = main.findViewById(R.id.all_layout);
		// The new-friends row shows "1" for the single pending request.
		ContactsSteps.text(ContactsSteps.row(list, main.getString(R.string.new_friends)), "1");
		head(list, R.string.new_friends);
		NewFriendsActivity friends = Ui.next(main, NewFriendsActivity.class);
		View requests = friends.findViewById(R.id.exchanged_cards_list);
		ContactsSteps.row(requests, "王一").findViewById(R.id.accept_cards).performClick();
		Ui.waitFor("王一 to leave the requests", () -> ContactsSteps.find(requests, "王一") == null);
		// The sender's record reads "05" only after acceptance; HotPeopleTest sees "01" just after
		// a card is sent.
		Ui.waitFor("the exchange at the server", () -> "05".equals(ContactsSteps.held(wang, "contacts.friends").values().iterator().next().getString("status")));

		head(list, R.string.my_friends);
		ContactsSteps.text(Ui.next(main, MyFriendsActivity.class), "王一");
	}

	@Test
	public void withoutAProfileNoCardGoesOut() {
		ContactsSteps.profile("13803000013", "陈三", "壬公司", "027");
		// `Accounts.forMobile` alone, unlike `ContactsSteps.profile`, leaves this account without
		// a personal profile. It gets only a card for 陈三.
		Accounts.Account me = Accounts.forMobile("13803000014");
		ContactsSteps.card(me, "c-chen", "陈三", "壬公司", "13803000013");
		ActivityMain main = ContactsSteps.signIn("13803000014");
		Ui.tap(main, R.id.contacts_layout);
		View list = main.findViewById(R.id.all_layout);
		head(list, R.string.add_friends);
		// Without a profile, opening add-friends gives the no_personal_info dialog instead of a
		// new screen.
		ContactsSteps.dialogWith(main.getString(R.string.no_personal_info));
		ContactsSteps.confirm();

		ContactsSteps.row(list, "陈三").findViewById(R.id.send_cards).performClick();
		ContactsSteps.confirmPopup();
		// Sending a card is refused too, with a literal message rather than the no_personal_info
		// string.
		ContactsSteps.dialogWith("请先完善个人信息");
	}

	@Test
	public void aRequestRefusedOnNewFriendsShowsRefusedToTheSender() {
		ContactsSteps.profile("13803000015", "孙五", "乙公司", "020");
		ContactsSteps.profile("13803000016", "周六", "乙公司", "020");
		ActivityMain main = ContactsSteps.signInAgain(ContactsSteps.signIn("13803000016"), "13803000015");
		Ui.tap(main, R.id.contacts_layout);
		View list = main.findViewById(R.id.all_layout);
		ContactsSteps.row(list, "周六").findViewById(R.id.send_cards).performClick();
		ContactsSteps.confirmPopup();
		ContactsSteps.text(ContactsSteps.row(list, "周六"), main.getString(R.string.handed_out));

		main = ContactsSteps.signInAgain(main, "13803000016");
		Ui.tap(main, R.id.contacts_layout);
		list = main.findViewById(R.id.all_layout);
		head(list, R.string.new_friends);
		NewFriendsActivity friends = Ui.next(main, NewFriendsActivity.class);
		View requests = friends.findViewById(R.id.exchanged_cards_list);
		// item_delete on a request refuses it, and the row leaves the requests list.
		ContactsSteps.row(requests, "孙五").findViewById(R.id.item_delete).performClick();
		Ui.waitFor("孙五 to leave the requests", () -> ContactsSteps.find(requests, "孙五") == null);

		main = ContactsSteps.signInAgain(main, "13803000015");
		Ui.tap(main, R.id.contacts_layout);
		list = main.findViewById(R.id.all_layout);
		head(list, R.string.new_friends);
		friends = Ui.next(main, NewFriendsActivity.class);
		Ui.tap(friends, R.id.new_friends_handed_out_tab);
		View handedOut = friends.findViewById(R.id.handed_out_cards_list);
		ContactsSteps.text(ContactsSteps.row(handedOut, "周六"), "已拒绝");
	}

	/**
	 * Finds the row whose text is the given title, read from resources, and clicks its head
	 * layout. This opens that section, or the no-profile dialog for add_friends.
	 */
	private static void head(View list, int title) {
		ContactsSteps.row(list, list.getResources().getString(title)).findViewById(R.id.contacts_head_layout).performClick();
	}
}
