/*
 * Saves cards straight into the local database the way the add-contact and card-edit screens do,
 * then reads them back. They are read through getCardIdentified and through the search screen's
 * SearchCardsApi.searchResult over ContactApi.getSearchCards. Search is checked by part of a name
 * and by pinyin initials in upper and lower case; storage is checked again after the device
 * language changes while the app runs.
 */
package cn.meldetro.ctrl.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.api.SearchCardsApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.util.UuidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A card saved by hand, as the add-contact and edit screens save it, found again by the search screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardSearchTest {

	@Test
	public void aSavedCardIsFoundByNameAndByPinyinInitials() {
		MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
		ModCard zhang = save(app, "张三丰");
		ModCard li = save(app, "李四");
		List<String> kept = new ArrayList<>();
		// Collects plain ids, so the check below compares cid strings and not card objects.
		for (ModCard card : app.localDB.getCardIdentified()) {
			kept.add(card.cid);
		}
		assertTrue("the card is in the database file", kept.contains(zhang.cid));

		List<ModCard> byName = search(app, "张三");
		assertTrue(byName.contains(zhang));
		assertFalse(byName.contains(li));
		// Upper-case initials match 张三丰; the lower-case "ls" below matches 李四, so both cases of
		// initials are accepted.
		List<ModCard> byInitials = search(app, "ZSF");
		assertTrue(byInitials.contains(zhang));
		assertFalse(byInitials.contains(li));
		assertTrue(search(app, "ls").contains(li));
		assertFalse(search(app, "ls").contains(zhang));
	}

	@Test
	public void aSavedCardIsReadBackAfterThePhoneIsSwitchedToArabic() {
		// The phone's language is switched while the app runs; MCApplication sets Chinese only at
		// its start.
		RuntimeEnvironment.setQualifiers("+ar");
		MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
		ModCard zhang = save(app, "张三丰");
		List<String> kept = new ArrayList<>();
		for (ModCard card : app.localDB.getCardIdentified()) {
			kept.add(card.cid);
		}
		assertTrue("the card is in the database file", kept.contains(zhang.cid));
	}

	/** ActivityAddMan's new card, filled in and saved as ActivityCardEdit saves it. */
	private static ModCard save(MCApplication app, String name) {
		ModCard card = new ModCard();
		// A new UUID on each call, so two saves in one test never share a cid.
		card.cid = UuidUtil.getUUID();
		card.audit = 1;
		card.fields = "100";
		card.cardtype = 500;
		// The creation time comes from the app's netTime and not from the device clock.
		card.createtime = app.netTime.getNetTime();
		card.name = name;
		app.localDB.safePutOne(card);
		return card;
	}

	/** The search screen's path: the cards it loads, searched by typed keywords with no label chosen. */
	private static List<ModCard> search(MCApplication app, String... keys) {
		// Searches with only the typed keywords and an empty label list, over the card list the
		// search screen itself loads.
		return SearchCardsApi.searchResult(Arrays.asList(keys), new ArrayList<>(), ContactApi.getSearchCards(app), false, app);
	}
}
