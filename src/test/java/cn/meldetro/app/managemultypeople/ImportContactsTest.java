/*
 * Drives the address-book import reached from the chart tab's add-card screen. Before sign-in,
 * ContactsSteps seeds the account's profile and the phone's contacts. The first test checks that
 * imported entries reach both the account's cards at the server and the local database; the second
 * checks that a book with nothing importable keeps the import screen open.
 */
package cn.meldetro.app.managemultypeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.addman.ActivityAddMan;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The phone's address book taken in as cards (add card, import, select all): they join the cards on the phone and at the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ImportContactsTest {

	@Test
	public void phoneContactsBecomeCards() {
		Accounts.Account me = ContactsSteps.profile("13803000101", "董一", "戌公司", "038");
		// The second number is given with spaces, yet the server card is matched on 13900000103
		// below, so the import keeps only the digits.
		ContactsSteps.phoneBook("梁二", "13900000102", "杜三", "139 0000 0103");
		ActivityMain main = ContactsSteps.signIn("13803000101");
		Ui.tap(main, R.id.chart);
		Ui.tap(main, R.id.add_card);
		ActivityAddMan add = Ui.next(main, ActivityAddMan.class);
		Ui.tap(add, R.id.import_contacts);
		ActivityImportContacts phone = Ui.next(add, ActivityImportContacts.class);
		ContactsSteps.text(phone.findViewById(R.id.contacts_list), "杜三");
		Ui.tap(phone, R.id.saveButton);
		// The import button's label counts the chosen entries: both book entries give 导入(2).
		ContactsSteps.text(phone, "导入(2)").performClick();
		// The server's cards change after the tap, not during it, so the test polls until the card
		// with the digits-only number carries the expected name.
		Ui.waitFor("the cards at the server", () -> ContactsSteps.held(me, "cards").values().stream()
				.filter(c -> c.getString("mobile1").equals("13900000103")).map(c -> c.getString("name")).findFirst().orElse("").equals("杜三"));
		// The other entry is read back from the local database, so one run checks both places.
		assertEquals("梁二", main.mcApp.localDB.uiGetCardFromNum("13900000102").name);
	}

	@Test
	public void anAddressBookWithoutNumbersLeavesNothingToImport() {
		ContactsSteps.profile("13803000111", "董四", "戌公司", "038");
		// The only book entry has an empty number, which leads to the empty-book text.
		ContactsSteps.phoneBook("梁五", "");
		ActivityMain main = ContactsSteps.signIn("13803000111");
		Ui.tap(main, R.id.chart);
		Ui.tap(main, R.id.add_card);
		ActivityAddMan add = Ui.next(main, ActivityAddMan.class);
		Ui.tap(add, R.id.import_contacts);
		ActivityImportContacts phone = Ui.next(add, ActivityImportContacts.class);
		ContactsSteps.text(phone, "通讯录中没有联系人");
		// Tapping the bottom area with nothing listed must leave the screen open.
		Ui.tap(phone, R.id.bottom_layout);
		assertFalse(phone.isFinishing());
	}
}
