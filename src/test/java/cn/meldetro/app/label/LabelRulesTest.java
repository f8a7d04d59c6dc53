/*
 * Calls LocalDB directly, in the order the label screens use, on cards stored by the card helper.
 * A label is made, linked to one card and stored. It is then checked through the name lookup, the
 * label list, each card's tick list, and the lookups from card to label and from label to card.
 * Unticking the label for the card must empty both lookups. Deleting the label must free its name
 * and drop it from the list.
 */
package cn.meldetro.app.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meldetro.app.MCApplication;
import cn.meldetro.app.search.model.ModelWithSelectTags;
import cn.meldetro.ctrl.db.LocalApi;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.models.ModTagcard;
import cn.meldetro.module.util.UuidUtil;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Labels as the label screens keep them on the device: created, put on a card, read back, taken off, deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LabelRulesTest {

	@Test
	public void aLabelIsCreatedPutOnACardOnceReadBackTakenOffAndDeleted() {
		MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
		LocalDB db = app.localDB;
		ModCard wang = card(app, "王五");
		ModCard zhao = card(app, "赵六");
		// The name is free before any label uses it.
		assertFalse(db.uiCheckTagName("客户"));

		// EditLabelImpl "add": a new label with the card, then what its onSuccess keeps once the server agrees.
		ModTag tag = db.createNewInitLable("客户", UuidUtil.getUUID(), 0);
		// The label is stamped with the network time before it is stored.
		tag.updatetime = app.netTime.getNetTime();
		ArrayListSort<ModTagcard> links = db.uiNewTagcard(Arrays.asList(wang), tag);
		assertEquals(1, links.size());
		LocalApi.tag_pinyin(tag, app.pinyin);
		// Stores the label without sync, then the links made for it.
		db.safePutOne_without_sync(tag);
		db.uiUpdateTagcard(links.toArray(new ModTagcard[0]));

		assertTrue("the name is taken", db.uiCheckTagName("客户"));
		assertTrue(db.uiGetTags().contains(tag));
		// Asking again to link the same card yields an empty list, so a duplicate link is never
		// made.
		assertEquals("a card already labelled gets no second link", 0, db.uiNewTagcard(Arrays.asList(wang), tag).size());
		// getCheckTags lists each label for a card with checked 1 where the card carries it and 0
		// where it does not.
		assertEquals(1, db.getCheckTags(wang).get(db.getCheckTags(wang).indexOf(tag)).checked.intValue());
		assertEquals(0, db.getCheckTags(zhao).get(db.getCheckTags(zhao).indexOf(tag)).checked.intValue());
		assertEquals(Collections.singletonList(tag.tagid), db.uiGetCardTags(wang));
		// The label-to-cards lookup is passed " all " as its second argument, exactly as written.
		assertEquals(Collections.singletonList(wang), db.uiGetTagCards(tag.tagid, " all "));

		// LabelSelectedActivity: the label unticked for the card and saved.
		ArrayList<ModelWithSelectTags> chosen = db.getCheckModTags(wang);
		for (ModelWithSelectTags one : chosen) {
			// Unticks only this label and leaves every other selection as it was.
			one.isSelect = one.isSelect && one.tag != tag;
		}
		db.uiNewUpdateModTagcards(wang, chosen);
		assertTrue(db.uiGetCardTags(wang).isEmpty());
		assertTrue(db.uiGetTagCards(tag.tagid, " all ").isEmpty());

		db.uiDeleteTag(tag);
		assertFalse("a deleted label frees its name", db.uiCheckTagName("客户"));
		assertFalse(db.uiGetTags().contains(tag));
	}

	private static ModCard card(MCApplication app, String name) {
		// Stores a card with a fresh id, audit 1, fields "100", created at network time.
		ModCard card = new ModCard();
		card.cid = UuidUtil.getUUID();
		card.audit = 1;
		card.fields = "100";
		card.createtime = app.netTime.getNetTime();
		card.name = name;
		app.localDB.safePutOne(card);
		return card;
	}
}
