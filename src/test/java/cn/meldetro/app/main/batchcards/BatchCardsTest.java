/*
 * Exercises the main screen's batch menu. Each action opens the batch card screen, picks every
 * card and runs the action. Results are checked in LocalDB, the phone's contacts, or the intent
 * the batch screen started. The duplicate screen groups cards with the same name: one group can be
 * ignored and another merged, and the merge keeps fields such as an office number with its
 * extension. A card whose mobile has spaces must still be offered as a friend.
 */
package cn.meldetro.app.main.batchcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.SelectLabelActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.contacts.addfriends.AddFriendsActivity;
import cn.meldetro.app.main.mergecards.MergeCardsActivity;
import cn.meldetro.app.main.mergecards.RepetitionCardsActivity;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.util.UuidUtil;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The main screen's batch actions on the cards picked, and duplicates merged. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatchCardsTest {

	@Test
	public void batchActionsRunOnAllTheCardsPicked() {
		CardSteps.signIn();
		ModCard gao = CardSteps.synced("高翔", "经理", "海口椰城贸易有限公司", "13011112222");
		ModCard lin = CardSteps.synced("林静", "主管", "海口椰城贸易有限公司", "13033334444");
		gao.email1 = "gao@yecheng.com";
		lin.email1 = "lin@yecheng.com";
		CardSteps.store(gao);
		CardSteps.store(lin);
		LocalDB db = MCApplication.getInstance().localDB;
		ModTag suppliers = db.createNewInitLable("供应商", UuidUtil.getUUID(), 0);
		db.safePutOne_without_sync(suppliers);
		// The main screen is built only after the cards and label exist, so its list loads them.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

		BatchCardsActivity batch = pickAll(main, R.id.batch_add_label);
		SelectLabelActivity labels = Ui.next(batch, SelectLabelActivity.class);
		RecyclerView list = labels.findViewById(R.id.tag_list_view);
		Ui.waitFor("the labels", () -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.label_check).performClick();
		Ui.tap(labels, R.id.card_add_tag_sure_button);
		// Labelling runs in the background, so the label's card count is polled until both cards
		// appear.
		Ui.waitFor("both labelled", () -> db.uiGetTagCards(suppliers.tagid, " all ").size() == 2);

		pickAll(main, R.id.batch_save_book);
		// Saving to the phone book starts no intent; both contacts are awaited in the phone's
		// contacts instead.
		Ui.waitFor("both in the phone's contacts", () -> CardSteps.Contacts.phones("高翔").size() == 1 && CardSteps.Contacts.phones("林静").size() == 1);
		batch = pickAll(main, R.id.batch_message);
		String numbers = shadowOf(batch).getNextStartedActivity().getDataString();
		// Both numbers travel in one smsto: URI rather than in separate intents.
		assertTrue(numbers, numbers.startsWith("smsto:") && numbers.contains("13011112222") && numbers.contains("13033334444"));
		batch = pickAll(main, R.id.batch_email);
		String[] to = shadowOf(batch).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL);
		// Sorting makes the recipient check independent of card order.
		java.util.Arrays.sort(to);
		assertArrayEquals(new String[] {"gao@yecheng.com", "lin@yecheng.com"}, to);
		BatchCardsActivity excel = pickAll(main, R.id.batch_out_excel);
		// The sheet export ends in a chooser intent, which takes long enough to be awaited through
		// CardSteps.slow.
		assertEquals(Intent.ACTION_CHOOSER, CardSteps.slow("the mail with the sheet", () -> shadowOf(excel).getNextStartedActivity()).getAction());

		pickAll(main, R.id.batch_delete);
		CardSteps.answer(R.id.dialog_sure);
		// Deleting keeps the cards in LocalDB and marks each with operation 2.
		Ui.waitFor("both deleted", () -> db.uiFindCardById(gao.cid).operation == 2 && db.uiFindCardById(lin.cid).operation == 2);
	}

	@Test
	public void aGroupMailHasNoEmptyRecipientForACardWithOnlyASecondAddress() {
		CardSteps.signIn();
		ModCard gao = CardSteps.synced("高翔", "经理", "海口椰城贸易有限公司", "13011112222");
		ModCard lin = CardSteps.synced("林静", "主管", "海口椰城贸易有限公司", "13033334444");
		gao.email1 = "gao@yecheng.com";
		// The second card has only email2 set, so the group mail must use it and leave no null in
		// place of its empty email1.
		lin.email2 = "lin@yecheng.com";
		CardSteps.store(gao);
		CardSteps.store(lin);
		BatchCardsActivity batch = pickAll(Robolectric.buildActivity(ActivityMain.class).setup().get(), R.id.batch_email);
		List<String> to = Arrays.asList(shadowOf(batch).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(to.toString(), to.contains("gao@yecheng.com") && !to.contains(null));
	}

	@Test
	public void duplicatesAreIgnoredOrMerged() {
		CardSteps.signIn();
		// Two pairs of same-name cards with different mobiles make two duplicate groups.
		ModCard[] cards = {CardSteps.synced("刘伟", "经理", "太原晋商银行", "13044445555"), CardSteps.synced("刘伟", "经理", "太原晋商银行", "13044446666"),
				CardSteps.synced("陈晨", "", "", "13055556666"), CardSteps.synced("陈晨", "", "", "13055557777")};
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Ui.tap(main, R.id.batch_button);
		CardSteps.inWindow(R.id.merge_cards_ll).performClick();
		RepetitionCardsActivity duplicates = Ui.next(main, RepetitionCardsActivity.class);
		RecyclerView groups = duplicates.findViewById(R.id.repetition_cards_recyclerView);
		// Each group takes three child views here, so 6 means both groups are shown and 3 means
		// one is left.
		Ui.waitFor("two groups", () -> groups.getChildCount() == 6);
		// Child 1 is a card row of the first group; its name is read before that group is ignored,
		// so the loop below can tell which pair was ignored.
		String ignored = ((TextView) groups.getChildAt(1).findViewById(R.id.home_group_item_name)).getText().toString();
		groups.getChildAt(0).findViewById(R.id.ignore_text).performClick();
		CardSteps.answer(R.id.dialog_sure);
		Ui.waitFor("one group left", () -> groups.getChildCount() == 3);
		groups.getChildAt(0).findViewById(R.id.merge_text).performClick();
		MergeCardsActivity merge = Ui.next(duplicates, MergeCardsActivity.class);
		Ui.tap(merge, R.id.merge_cards_btn);
		CardSteps.answer(R.id.dialog_sure);
		Ui.waitFor("merged", merge::isFinishing);
		LocalDB db = MCApplication.getInstance().localDB;
		int left = 0;
		// Cards of the ignored pair must carry ignore 1. Of the merged pair one ends with
		// operation 2 and one survives, so left must be 1.
		for (ModCard c : cards) {
			ModCard now = db.uiFindCardById(c.cid);
			if (c.name.equals(ignored))
				assertEquals(1, now.ignore.intValue());
			else if (now.operation != 2)
				left++;
		}
		assertEquals(1, left);
	}

	@Test
	public void aMergedCardKeepsItsOfficeNumberWithItsExtension() {
		CardSteps.signIn();
		ModCard zhou = CardSteps.synced("周敏", "会计", "大连海星商贸", "13066667777");
		// The office number carries an extension after *, and the merged card must keep the whole
		// string unchanged.
		zhou.tel1 = "041182345678*806";
		CardSteps.store(zhou);
		ModCard again = CardSteps.synced("周敏", "会计", "大连海星商贸", "13066668888");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Ui.tap(main, R.id.batch_button);
		CardSteps.inWindow(R.id.merge_cards_ll).performClick();
		RepetitionCardsActivity duplicates = Ui.next(main, RepetitionCardsActivity.class);
		RecyclerView groups = duplicates.findViewById(R.id.repetition_cards_recyclerView);
		Ui.waitFor("the group", () -> groups.getChildCount() == 3);
		groups.getChildAt(0).findViewById(R.id.merge_text).performClick();
		MergeCardsActivity merge = Ui.next(duplicates, MergeCardsActivity.class);
		Ui.tap(merge, R.id.merge_cards_btn);
		CardSteps.answer(R.id.dialog_sure);
		Ui.waitFor("merged", merge::isFinishing);
		LocalDB db = MCApplication.getInstance().localDB;
		// Which of the two cards the merge deletes is not fixed, so the deleted one is found by
		// operation 2 and the other is checked for tel1.
		ModCard gone = db.uiFindCardById(zhou.cid).operation == 2 ? zhou : again;
		Ui.waitFor("the other card deleted at the server", () -> CardSteps.server(gone.cid).getIntValue("operation") == 2);
		assertEquals("041182345678*806", db.uiFindCardById(gone == zhou ? again.cid : zhou.cid).tel1);
	}

	@Test
	public void aCardWhoseMobileIsWrittenWithSpacesCanBeAddedAsAFriend() {
		// The signed-in user's own server profile is made first.
		ContactsSteps.profile(CardSteps.MOBILE, "钱一", "海口椰城贸易有限公司", "033");
		CardSteps.signIn();
		// The mobile is stored with spaces, and the friends screen must still enable the card's
		// check box.
		CardSteps.synced("孙悦", "经理", "三亚海风酒店", "186 1234 5678");
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		Ui.tap(main, R.id.contacts_layout);
		ContactsSteps.row(main.findViewById(R.id.all_layout), main.getString(R.string.add_friends)).findViewById(R.id.contacts_head_layout).performClick();
		AddFriendsActivity hub = Ui.next(main, AddFriendsActivity.class);
		ContactsSteps.row(hub.findViewById(R.id.add_friends_recyclerView), hub.getString(R.string.my_app_contacts)).performClick();
		BatchCardsActivity batch = Ui.next(hub, BatchCardsActivity.class);
		View row = ContactsSteps.row(batch.findViewById(R.id.batch_cards_rv), "孙悦");
		assertTrue("greyed out", row.findViewById(R.id.content_check).isEnabled());
	}

	/** The batch button, an action of its menu, then "all" on the screen of cards it opens. */
	private static BatchCardsActivity pickAll(ActivityMain main, int action) {
		Ui.tap(main, R.id.batch_button);
		CardSteps.inWindow(action).performClick();
		BatchCardsActivity batch = Ui.next(main, BatchCardsActivity.class);
		CheckBox all = batch.findViewById(R.id.batch_checkbox);
		// The all box is tapped only while unchecked, so a later poll cannot untick it, and
		// polling covers a list that is still loading.
		Ui.waitFor("all the cards picked", () -> {
			if (!all.isChecked())
				Ui.tap(batch, R.id.batch_all_select_layout);
			return all.isChecked();
		});
		// The batch screen's own batch_button runs the chosen action on the picked cards.
		Ui.tap(batch, R.id.batch_button);
		return batch;
	}
}
