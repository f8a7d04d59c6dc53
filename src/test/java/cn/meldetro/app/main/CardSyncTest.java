package cn.meldetro.app.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.meldetro.activity.R;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The card list follows the server both ways: cards kept there show after signing in, a card deleted on the phone is deleted there, a card renamed or deleted on another phone changes here. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardSyncTest {

	@Test
	public void cardsComeDownAtSignInAndChangesGoBothWays() {
		Accounts.Account me = ContactsSteps.profile("13803000021", "赵一", "丙公司", "021");
		ContactsSteps.card(me, "c-zhang", "张三", "甲公司", "13900000001");
		ContactsSteps.card(me, "c-li", "李四", "乙公司", "13900000002");
		ContactsSteps.card(me, "c-wang", "王五", "丁公司", "13900000003");
		ActivityMain main = ContactsSteps.signIn("13803000021");
		Ui.tap(main, R.id.chart);
		View list = main.findViewById(R.id.main_right_contact_glv);
		// The last of the three cards showing means the list was filled from the server.
		ContactsSteps.text(list, "王五");
		ContactsSteps.row(list, "李四").findViewById(R.id.item_delete).performClick();
		ContactsSteps.confirm();
		// Deleting on the phone keeps the server entry and marks it with operation 2, so the entry
		// can still be read.
		Ui.waitFor("the deletion at the server", () -> ContactsSteps.held(me, "cards").get("c-li").getIntValue("operation") == 2);

		// a second phone of the account renames one card and deletes another; this phone stays signed in
		ContactsSteps.held(me, "cards").get("c-zhang").fluentPut("name", "张三丰").fluentPut("updatetime", System.currentTimeMillis() / 1000);
		// Both edits carry the current time in seconds as updatetime, the unit the other entries
		// use.
		ContactsSteps.held(me, "cards").get("c-wang").fluentPut("operation", 2).fluentPut("updatetime", System.currentTimeMillis() / 1000);
		ContactsSteps.text(list, "张三丰");
		Ui.waitFor("王五 gone from the list", () -> ContactsSteps.find(list, "王五") == null);
		// A card deleted elsewhere stays in the local database marked with operation 2; only the
		// list hides it.
		assertEquals(2, main.mcApp.localDB.uiFindCardById("c-wang").operation.intValue());

		main = ContactsSteps.signInAgain(main, "13803000021");
		Ui.tap(main, R.id.chart);
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "张三丰");
		// One card left after signing in again: one was deleted on this phone, one on the other.
		assertEquals(1, main.mcApp.uidata.getCards().size());
	}
}
