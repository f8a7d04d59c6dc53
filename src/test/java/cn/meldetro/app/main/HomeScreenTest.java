/*
 * Sets up two server cards for one account: one readable, and one whose audit is 2 and whose
 * fields are empty. It then walks the home screen's recent-cards and search routes. On the recent
 * screen, the unreadable card forms a "failed" section with a count of one. Clearing that section
 * removes it from the screen and marks the card deleted at the server. Search then finds the
 * readable card by its company.
 */
package cn.meldetro.app.main;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.app.search.ActivitySearch;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** The home screen's other ways to the cards: recent cards (clearing those not recognised) and search. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScreenTest {

	@Test
	public void cardsNotRecognisedAreClearedAndCardsAreFound() {
		Accounts.Account me = ContactsSteps.profile("13803000061", "施一", "子公司", "031");
		ContactsSteps.card(me, "c-tao", "陶三", "甲公司", "13900000061");
		ContactsSteps.card(me, "c-blur", "", "", "");
		// Audit 2 with empty fields is the state that puts c-blur under the failed section; c-tao
		// keeps its default audit and is not counted there.
		ContactsSteps.held(me, "cards").get("c-blur").fluentPut("audit", 2).fluentPut("fields", "");
		ActivityMain main = ContactsSteps.signIn("13803000061");
		Ui.tap(main, R.id.chart);
		// Seeing 陶三 in the card list shows the server cards have arrived before the recent screen
		// is opened.
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "陶三");

		Ui.tap(main, R.id.recent_photo_layout);
		ActivityRecentPhoto recent = Ui.next(main, ActivityRecentPhoto.class);
		// A second recent screen (as 精准识别 opens one over this) closed after this one started again: its onDestroy unregisters the update listener.
		org.robolectric.Robolectric.buildActivity(ActivityRecentPhoto.class).setup().stop().destroy();
		// The header text carries the count, "(1)", matching the single card with audit 2.
		View failed = ContactsSteps.row(recent.findViewById(R.id.main_right_contact_glv_recycler), "识别失败的名片(1)");
		failed.findViewById(R.id.recent_float_clearn_tv).performClick();
		ContactsSteps.confirm();
		Ui.waitFor("the cleared section gone from the screen", () -> ContactsSteps.find(recent.getWindow().getDecorView(), "识别失败的名片(1)") == null);
		// An operation of 2 on the server record is how the clear shows up there, the same value
		// CardSyncTest checks after deleting a card.
		Ui.waitFor("the deletion at the server", () -> ContactsSteps.held(me, "cards").get("c-blur").getIntValue("operation") == 2);

		Ui.tap(main, R.id.home_search_view);
		ActivitySearch search = Ui.next(main, ActivitySearch.class);
		// The query is a company name, not a person's name, so finding 陶三 shows search matches on
		// the company field.
		Ui.type(search, R.id.search_et, "甲公司");
		((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ContactsSteps.text(search.findViewById(R.id.search_result_list), "陶三");
	}
}
