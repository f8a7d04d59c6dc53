/*
 * Drives a card's detail page end to end under Robolectric with a paused main looper. Each test
 * signs in through CardSteps, puts cards in place locally and in the server-side account data with
 * CardSteps.synced and CardSteps.store, and opens the detail page from the card list. It then acts
 * on the page's rows, its edit, note and label screens, or its bottom buttons. Results are read
 * back from the intents the shadow activity records as started, from LocalDB through
 * MCApplication, and from the account data. Because the looper is paused, every asynchronous
 * result is polled with Ui.waitFor or CardSteps.slow rather than asserted at once.
 */
package cn.meldetro.app.cardinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.ActivityCardDetailMap;
import cn.meldetro.app.carddetail.ActivityCardEdit;
import cn.meldetro.app.carddetail.SelectLabelActivity;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.note.ActivityRemarks;
import cn.meldetro.app.simple.ActivitySetting;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.util.UuidUtil;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

/** What a user does on a card's detail page, opened from the card list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDetailTest {

	/**
	 * Checks that the detail page shows a card's fields, pulls down a related card from the
	 * server, and shows the next card in the list after a page change.
	 */
	@Test
	public void aCardShowsItsFieldsAndRelatedCardsAndTheNextCardIsASwipeAway() {
		CardSteps.signIn();
		ModCard li = CardSteps.synced("李娜", "总监", "上海云帆有限公司", "13800001111");
		ModCard wu = CardSteps.synced("吴刚", "经理", "上海云帆有限公司", "13800002222");
		// The relation is placed under the signed-in mobile's account as cards.relations. It is a
		// map from the first card's cid to a JSON object holding the related cids (only the second
		// card) and a time, so the page's sync has something to bring down.
		standin.Accounts.existing(CardSteps.MOBILE).data.put("cards.relations", new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of(li.cid,
				new com.alibaba.fastjson.JSONObject().fluentPut("cids", Arrays.asList(wu.cid)).fluentPut("time", 100))));
		ActivityCardInfo detail = CardSteps.openFromList("李娜");
		// The mobile is shown split as 3-4-4 digits, so 13800001111 reads 138-0000-1111, while the
		// stored value keeps the bare digits.
		assertEquals("138-0000-1111", CardSteps.text(detail, "手机", R.id.card_detail_text_right_tv));
		assertEquals("李娜", CardSteps.text(detail, null, R.id.info_name));
		Ui.png(detail.getWindow().getDecorView(), "card-detail");
		// The relation arrives asynchronously, so the test polls LocalDB until getRelateId for the
		// first card yields exactly one id.
		Ui.waitFor("the related card from the server", () -> MCApplication.getInstance().localDB.getRelateId(li.cid).length == 1);

		ViewPager pager = detail.findViewById(R.id.cardinfo);
		// Picks a page that is sure to exist when there are at least two cards: from item 0 it
		// goes forward to 1, and from any other item it goes back one, so item 3 gives 2.
		int next = pager.getCurrentItem() == 0 ? 1 : pager.getCurrentItem() - 1;
		List<String> cids = ReflectionHelpers.getField(detail, "mCIDs"); // the list's cards in its order: earlier tests' cards come down too
		// The expected name is looked up in LocalDB by the cid at that index, so the check does
		// not assume which card sits there.
		String neighbour = MCApplication.getInstance().localDB.uiFindCardById(cids.get(next)).name;
		// setCurrentItem stands in for the swipe; the name field then changes only after the new
		// page is bound, hence the poll below.
		pager.setCurrentItem(next);
		Ui.waitFor("the next card", () -> CardSteps.text(detail, null, R.id.info_name).equals(neighbour));
	}

	/**
	 * Tapping a row's right text and tapping its icon start different intents. Each is read off
	 * the shadow activity right after its tap, because getNextStartedActivity hands back and
	 * removes the oldest started intent.
	 */
	@Test
	public void callMessageMailBrowseMapAndCopyFromACard() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("黄敏", "设计师", "厦门海景设计有限公司", "13700003333");
		card.email1 = "huangmin@haijing.com";
		card.cowebs = "www.haijing.com";
		card.coaddr = "厦门市思明区环岛路88号";
		card.longitude = 118.1;
		card.latitude = 24.4;
		// The email, site, address and coordinates are set after synced, so they are written back
		// with store before the page is opened and reads them.
		CardSteps.store(card);
		ActivityCardInfo detail = CardSteps.openFromList("黄敏");
		CardSteps.row(detail, "手机", R.id.card_detail_text_right_tv).performClick();
		// The tel: URI carries the digits as stored, not the dashed form the row displays.
		assertEquals("tel:13700003333", shadowOf(detail).getNextStartedActivity().getData().toString());
		CardSteps.row(detail, "手机", R.id.card_detail_text_iv).performClick();
		assertEquals("smsto:13700003333", shadowOf(detail).getNextStartedActivity().getData().toString());
		CardSteps.row(detail, "邮箱", R.id.card_detail_text_right_tv).performClick();
		assertEquals("mailto:huangmin@haijing.com", shadowOf(detail).getNextStartedActivity().getData().toString());
		CardSteps.row(detail, "网址", R.id.card_detail_text_right_tv).performClick();
		// For the website row only the action is checked, not its URI.
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

		// A long press asks whether to copy; confirming the dialog puts the bare number, without
		// dashes, on the system clipboard.
		CardSteps.row(detail, "手机", R.id.card_detail_text_right_tv).performLongClick();
		CardSteps.answer(R.id.dialog_sure);
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("13700003333", clip.getText().toString());

		// With coordinates on the card, tapping the address opens the card's map screen, and its
		// earth button hands a geo: URI to another app.
		CardSteps.row(detail, "地址", R.id.card_detail_text_right_tv).performClick();
		ActivityCardDetailMap map = Ui.next(detail, ActivityCardDetailMap.class);
		Ui.tap(map, R.id.earth);
		assertTrue(shadowOf(map).getNextStartedActivity().getData().toString().startsWith("geo:"));
	}

	/** The mobile taken off a card: the fax row that takes the place of its row dials nothing. */
	@Test
	public void aRowThatTakesAnotherRowsPlaceKeepsNoneOfItsTap() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("卢峰", "经理", "青岛海风贸易有限公司", "13700008888");
		card.fax = "053288886666";
		CardSteps.store(card);
		ActivityCardInfo detail = CardSteps.openFromList("卢峰");
		CardSteps.row(detail, "传真", R.id.card_detail_text_right_tv);
		Ui.tap(detail, R.id.top_edit_tv);
		ActivityCardEdit edit = Ui.next(detail, ActivityCardEdit.class);
		((TextView) edit.findViewById(R.id.card_edit_phone1).findViewById(R.id.card_edit_phone_content_et)).setText("");
		Ui.tap(edit, R.id.common_right_bottom_layout);
		CardSteps.returnTo(detail, edit);
		// Polls until the rebuilt page shows the fax label in the row position the mobile had.
		Ui.waitFor("the card without its mobile", () -> CardSteps.text(detail, null, R.id.card_detail_text_left_tv).equals("传真"));
		CardSteps.row(detail, "传真", R.id.card_detail_text_right_tv).performClick();
		// A null next intent shows the reused row kept none of the mobile row's dialing tap.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** The map service places an address it knows (stubs/standin/places.json); one it can't place gets no map. */
	@Test
	public void aTypedAddressIsPlacedAndOpensOnTheMap() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("严明", "经理", "北京远景咨询有限公司", "13700006666");
		ActivityCardInfo detail = CardSteps.openFromList("严明");
		typeAddress(detail, "火星市环形山路1号");
		// Latitude 100 lies outside the valid -90 to 90 range and is what the stored card holds
		// when its address found no place; tapping the address then starts nothing.
		Ui.waitFor("no place", () -> MCApplication.getInstance().localDB.uiFindCardById(card.cid).latitude == 100);
		CardSteps.row(detail, "地址", R.id.card_detail_text_right_tv).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());

		typeAddress(detail, "北京市海淀区知春路1号");
		// Both coordinates are compared exactly, with a delta of 0 for the longitude, so the
		// stored values must equal the placed ones unchanged.
		Ui.waitFor("the place", () -> MCApplication.getInstance().localDB.uiFindCardById(card.cid).latitude == 39.98);
		assertEquals(116.33, MCApplication.getInstance().localDB.uiFindCardById(card.cid).longitude, 0);
		CardSteps.row(detail, "地址", R.id.card_detail_text_right_tv).performClick();
		Ui.next(detail, ActivityCardDetailMap.class);
	}

	/** An address that found no place more than a week ago is looked up again when the cards are next placed (here after signing in anew), and then opens on the map. */
	@Test
	public void anAddressThatFoundNoPlaceAWeekAgoIsLookedUpAgain() {
		ActivityMain main = CardSteps.signIn();
		ModCard card = CardSteps.synced("葛文", "经理", "北京远景咨询有限公司", "13700005555");
		card.coaddr = "北京市海淀区知春路1号";
		// Latitude 100 with longitude 0 marks an address that found no place. An update time 8 ×
		// 24 × 60 × 60 = 691200 seconds before the network time puts that result eight days back,
		// past the one-week limit.
		card.longitude = 0.0;
		card.latitude = 100.0;
		card.updatetime = MCApplication.getInstance().netTime.getNetTime() - 8 * 24 * 60 * 60;
		CardSteps.store(card);
		// Signing out through settings and back in with the same mobile is what makes the app
		// place the cards again.
		Ui.tap(main, R.id.person_layout);
		ActivitySetting settings = SettingsSteps.settings(main);
		Ui.tap(settings, R.id.exit_register);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		SettingsSteps.signInAgain(SettingsSteps.next(settings, LoginActivity.class), CardSteps.MOBILE);
		// The card may be missing from LocalDB while the account reloads, hence the null check
		// before its latitude is read.
		Ui.waitFor("the place", () -> {
			ModCard now = MCApplication.getInstance().localDB.uiFindCardById(card.cid);
			return now != null && now.latitude == 39.98;
		});
		ActivityCardInfo detail = CardSteps.openFromList("葛文");
		CardSteps.row(detail, "地址", R.id.card_detail_text_right_tv).performClick();
		Ui.next(detail, ActivityCardDetailMap.class);
	}

	/** A card of a company that posts jobs shows how many it posts (the company ids are numbers, as the page reads them). */
	@Test
	public void aCardOfAHiringCompanyShowsItsJobs() {
		CardSteps.signIn();
		CardSteps.synced("何洁", "经理", "星河软件有限公司", "13700007777");
		ActivityCardInfo detail = CardSteps.openFromList("何洁");
		// The job count reaches the page after it opens, so the hot-duty field is polled until it
		// reads 3.
		Ui.waitFor("the company's jobs", () -> "3".equals(CardSteps.text(detail, null, R.id.info_hot_duty)));
	}

	/**
	 * Opens the edit screen from the top edit button, brings up the keyboard for the address
	 * field, types the address, saves with the bottom-right button and comes back to the same
	 * detail page. The address lookup then runs in the background, so callers wait on LocalDB for
	 * its result.
	 */
	private static void typeAddress(ActivityCardInfo detail, String address) {
		Ui.tap(detail, R.id.top_edit_tv);
		ActivityCardEdit edit = Ui.next(detail, ActivityCardEdit.class);
		CardSteps.keyboardFor(edit, R.id.edit_card_contact_edit_address_et);
		Ui.type(edit, R.id.edit_card_contact_edit_address_et, address);
		Ui.tap(edit, R.id.common_right_bottom_layout);
		CardSteps.returnTo(detail, edit);
	}

	/**
	 * The note is checked in two places: in LocalDB as the card's first note, and on the detail
	 * page once the remarks screen has returned.
	 */
	@Test
	public void aNoteIsWrittenOnACard() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("郑浩", "顾问", "天津滨海咨询有限公司", "13600004444");
		ActivityCardInfo detail = CardSteps.openFromList("郑浩");
		CardSteps.row(detail, null, R.id.take_remarks).performClick();
		ActivityRemarks remarks = Ui.next(detail, ActivityRemarks.class);
		Ui.type(remarks, R.id.text_import, "下周二回访");
		Ui.png(remarks.getWindow().getDecorView(), "card-note");
		Ui.tap(remarks, R.id.saveButton);
		CardSteps.returnTo(detail, remarks);
		// The note must be the first one stored for the card, so a card that had notes before
		// would need a different check.
		assertEquals("下周二回访", MCApplication.getInstance().localDB.uiGetNotesOfCard(card).get(0).note);
		assertEquals("下周二回访", CardSteps.text(detail, null, R.id.remarks_detail));
	}

	/**
	 * The label is made directly in LocalDB with safePutOne_without_sync, so it is the only entry
	 * on the label screen and its single child row is that label.
	 */
	@Test
	public void aLabelIsPutOnACard() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("钱芳", "会计", "重庆山城会计师事务所", "13500005555");
		LocalDB db = MCApplication.getInstance().localDB;
		ModTag customers = db.createNewInitLable("客户", UuidUtil.getUUID(), 0);
		db.safePutOne_without_sync(customers);
		ActivityCardInfo detail = CardSteps.openFromList("钱芳");
		CardSteps.row(detail, null, R.id.card_detail_label).performClick();
		SelectLabelActivity labels = Ui.next(detail, SelectLabelActivity.class);
		RecyclerView list = labels.findViewById(R.id.tag_list_view);
		Ui.waitFor("the labels", () -> list.getChildCount() == 1);
		Ui.png(labels.getWindow().getDecorView(), "card-labels");
		list.getChildAt(0).findViewById(R.id.label_check).performClick();
		Ui.tap(labels, R.id.card_add_tag_sure_button);
		// The wait for isFinishing comes before returnTo, so the detail page resumes only after
		// the label screen has closed itself.
		Ui.waitFor("the labels kept", labels::isFinishing);
		CardSteps.returnTo(detail, labels);
		assertTrue(db.getCheckModTags(card).get(0).isSelect);
		// Exactly one card listed under the label with the " all " filter shows only this card was
		// tied to it.
		assertEquals(1, db.uiGetTagCards(customers.tagid, " all ").size());
	}

	/**
	 * The card is stored with fields "1,8". Stopping the wait from the bottom hand-card button,
	 * after confirming the dialog, must leave local state 3 and set the server's fields to "100".
	 */
	@Test
	public void waitingForTheRestOfACardIsStopped() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("朱琳", "", "", "13300001111");
		card.fields = "1,8";
		CardSteps.store(card);
		ActivityCardInfo detail = CardSteps.openFromList("朱琳");
		CardSteps.page(detail).findViewById(R.id.card_detail_bottom_hand_card).performClick();
		CardSteps.answer(R.id.dialog_sure);
		ModCard kept = MCApplication.getInstance().localDB.uiFindCardById(card.cid);
		// The local state is checked at once after the dialog, while the server change is polled
		// separately through CardSteps.slow.
		assertEquals(3, kept.getState());
		CardSteps.slow("the stop at the server", () -> "100".equals(CardSteps.server(card.cid).getString("fields")));
	}

	/**
	 * Exporting is confirmed by the success toast, after which the phone's contacts must hold the
	 * card's number exactly once under its name.
	 */
	@Test
	public void aCardIsSavedToThePhonesContacts() {
		CardSteps.signIn();
		CardSteps.synced("秦岚", "导演", "兰州黄河影视有限公司", "13400001234");
		ActivityCardInfo detail = CardSteps.openFromList("秦岚");
		CardSteps.page(detail).findViewById(R.id.card_detail_bottom_export).performClick();
		CardSteps.toast(detail.getString(R.string.carddetail_activity_rightselect_savecontact_success));
		assertEquals(Arrays.asList("13400001234"), CardSteps.Contacts.phones("秦岚"));
	}

	/** A card with a QQ number and a fax, saved to a new contact: the QQ number is its IM, the fax stays a fax. */
	@Test
	public void aCardsQqIsSavedAsTheContactsIm() {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("韩雪", "编辑", "青岛海湾出版有限公司", "13400004321");
		// The QQ number and fax are added and stored before the page opens, so the export reads
		// both.
		card.qq = "20481632";
		card.fax = "053288886666";
		CardSteps.store(card);
		ActivityCardInfo detail = CardSteps.openFromList("韩雪");
		CardSteps.page(detail).findViewById(R.id.card_detail_bottom_export).performClick();
		CardSteps.toast(detail.getString(R.string.carddetail_activity_rightselect_savecontact_success));
		assertEquals(Arrays.asList("20481632"), CardSteps.Contacts.ims("韩雪"));
	}

	/**
	 * Typing part of a company name into the résumé's school field must suggest the single
	 * matching company taken from the cards kept.
	 */
	@Test
	public void aSchoolTypedInARésuméIsSuggestedFromTheCardsKept() {
		CardSteps.signIn();
		CardSteps.synced("许诺", "讲师", "杭州西湖大学", "13400005678");
		// The education editor is built directly with type 101 and id "1" in its intent instead of
		// being reached by taps.
		cn.meldetro.app.resume.EditEducationActivity education = org.robolectric.Robolectric.buildActivity(cn.meldetro.app.resume.EditEducationActivity.class,
				new Intent().putExtra("type", 101).putExtra("id", "1")).setup().get();
		android.widget.AutoCompleteTextView school = ((cn.meldetro.app.resume.view.ItemGroup) education.findViewById(R.id.id_school)).autoCompleteTextView;
		school.setText("西湖");
		// Suggestions are filtered asynchronously, so the adapter is polled until it holds exactly
		// that one company.
		Ui.waitFor("the suggestion", () -> school.getAdapter().getCount() == 1 && "杭州西湖大学".equals(school.getAdapter().getItem(0)));
	}
}
