/*
 * Robolectric tests drive a card's detail screen through the real activities it opens. Each test
 * signs in, stores a card in the local database under an id built from the mobile number, and
 * starts the detail activity with that id. Notes are added or deleted through the note activity;
 * the detail controller is then cycled through pause, stop, restart and resume so the screen can
 * show the change. Other tests follow a news row into the web page, and a company web page's right
 * button into a mail chooser.
 */
package cn.meldetro.app.carddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.ActivityCommonWeb;
import cn.meldetro.app.activity.ActivityNote;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A card's detail screen, as the phone's contacts open it for a card saved there: its notes, and
 * the news pages it links to.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardDetailTest {

	@Test
	public void notesAddUpAndOneIsDeleted() {
		ActivityController<ActivityCardDetail> detail = openCard("13801000501");
		addNote(detail, "周三拜访，带样品");
		// A text of only spaces; the count below expects it to be dropped.
		addNote(detail, "   ");
		addNote(detail, "报价已发");
		ViewGroup notes = detail.get().findViewById(R.id.card_detail_note_layout_ll);
		// The counts, 4 with two notes and 3 after one deletion, assume one child per note plus
		// two other children.
		assertEquals("two notes, the blank one not kept", 4, notes.getChildCount());
		// Index 1 is clicked as a note row, which opens that note in the note activity for
		// deletion.
		notes.getChildAt(1).performClick();
		ActivityNote note = AccountSteps.next(ActivityNote.class);
		Ui.tap(note, R.id.note_delete_btn);
		// The same activity instance is resumed, so the held notes view is the live one when it is
		// counted again.
		detail.pause().stop().restart().resume();
		assertEquals(3, notes.getChildCount());
	}

	@Test
	public void newsRowOpensItsPageUnderThePageTitle() {
		ActivityCardDetail detail = openCard("13801000502").get();
		ViewGroup news = detail.findViewById(R.id.card_detail_rssex_ll);
		// News arrives asynchronously and the looper is paused, so this polls until a row exists.
		Ui.waitFor("the card's news", () -> news.getChildCount() > 0);
		assertEquals("电子名片交换量同比增长", ((TextView) news.findViewById(R.id.common_other_addition_title1_tv)).getText().toString());
		Ui.tap(detail, R.id.common_other_addition_item1_ll);
		ActivityCommonWeb web = AccountSteps.next(ActivityCommonWeb.class);
		WebView page = web.findViewById(R.id.common_webview);
		assertEquals("https://api.example/news/1.html", shadowOf(page).getLastLoadedUrl());
		// Reporting 100 percent progress stands for a finished load; the title copy and dialog
		// assertions below depend on it.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals(page.getTitle(), ((TextView) web.findViewById(R.id.top_white_title)).getText().toString());
		assertFalse("the wait is over", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void companyPageCorrectionButtonWritesAMail() {
		ActivityCardDetail detail = openCard("13801000503").get();
		// The company page is opened directly with the extras it reads: company type, name, card
		// id and the right button's label.
		Intent company = new Intent(detail, ActivityCommonWeb.class).putExtra(ActivityCommonWeb.URL, "http://company.example/index.php")
				.putExtra(ActivityCommonWeb.COMPANYNAME, "远帆贸易有限公司").putExtra(ActivityCommonWeb.CID, "CARD-13801000503")
				.putExtra(ActivityCommonWeb.RIGHT_BTN, detail.getString(R.string.modify_or_error)).putExtra(ActivityCommonWeb.TITLETYPE, ActivityCommonWeb.COMPANY);
		ActivityCommonWeb web = Robolectric.buildActivity(ActivityCommonWeb.class, company).setup().get();
		Button correction = web.findViewById(R.id.top_white_right_btn);
		assertEquals(View.VISIBLE, correction.getVisibility());
		assertEquals("修改/纠错", correction.getText().toString());
		correction.performClick();
		// The started intent is a chooser whose EXTRA_INTENT holds the mail intent.
		Intent mail = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:report@mail.example", mail.getDataString());
		assertEquals(detail.getString(R.string.more_company_info), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Signs in with a card saved on the phone, and opens its detail screen. */
	private static ActivityController<ActivityCardDetail> openCard(String mobile) {
		ActivityMain main = Ui.signIn(mobile);
		ModCard card = new ModCard();
		card.cid = "CARD-" + mobile;
		card.audit = 1;
		card.fields = "100";
		// The creation time comes from the app's network clock.
		card.createtime = main.mcApp.netTime.getNetTime();
		card.name = "周明";
		card.coname = "远帆贸易有限公司";
		// The card is written locally, so the detail screen finds it by its id without a server
		// call.
		main.mcApp.localDB.safePutOne(card);
		return Robolectric.buildActivity(ActivityCardDetail.class, new Intent().putExtra(ActivityCardDetail.CID, card.cid)).setup();
	}

	/** The note row's add button, the text, done; back on the card. */
	private static void addNote(ActivityController<ActivityCardDetail> detail, String text) {
		Ui.tap(detail.get(), R.id.card_detail_note_add_btn);
		ActivityNote note = AccountSteps.next(ActivityNote.class);
		Ui.type(note, R.id.notes_ev, text);
		Ui.tap(note, R.id.note_done_btn);
		// Cycling the controller brings the detail screen back to the front, ready for the next
		// add.
		detail.pause().stop().restart().resume();
	}
}
