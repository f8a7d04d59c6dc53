/*
 * Exercises ActivityCardEdit from two entry points: a new card typed in from ActivityAddMan and a
 * synced card opened from the list. Each save is checked in the local database at once and at the
 * server through CardSteps.atServer or a CardSteps.slow poll. The second test holds back the
 * server's reply to the open-time write with CardSteps.SlowWrite, so that write is still pending
 * while the edit is saved and sent.
 */
package cn.meldetro.app.carddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.addman.ActivityAddMan;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Cards typed in by hand (their front photographed later), edited and deleted in the card editor, with the keyboard up as on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CardSteps.DeviceCamera.class)
public class CardEditTest {

	@Test
	public void aCardTypedInByHandIsKeptAndGetsItsFrontFromTheCamera() {
		ActivityMain main = CardSteps.signIn();
		Ui.tap(main, R.id.add_card);
		ActivityAddMan addMan = Ui.next(main, ActivityAddMan.class);
		Ui.tap(addMan, R.id.edit_card);
		ActivityCardEdit edit = Ui.next(addMan, ActivityCardEdit.class);
		// Saving with the name empty must be refused: a toast with name_not_null_msg, and the
		// editor stays open.
		Ui.tap(edit, R.id.common_right_bottom_layout);
		assertEquals(edit.getString(R.string.name_not_null_msg), Ui.toast());
		assertFalse(edit.isFinishing());

		CardSteps.keyboardFor(edit, R.id.edit_card_contact_edit_name_et);
		Ui.type(edit, R.id.edit_card_contact_edit_name_et, "孙丽");
		Ui.type(edit, R.id.edit_card_contact_edit_job_et, "市场经理");
		Ui.type(edit, R.id.edit_card_contact_edit_company_et, "广州白云贸易有限公司");
		Ui.tap(edit, R.id.common_right_bottom_layout);
		ActivityCardInfo detail = Ui.next(edit, ActivityCardInfo.class);
		// The new card's id comes from the detail screen's intent, and the stored card is read
		// back by it.
		ModCard card = MCApplication.getInstance().localDB.uiFindCardById(detail.getIntent().getStringExtra(ActivityCardInfo.CID));
		assertEquals("广州白云贸易有限公司", card.coname);
		// A card typed in by hand is expected in state 3.
		assertEquals(3, card.getState());
		assertEquals("孙丽", CardSteps.atServer(card.cid, "name").getString("name"));
		assertTrue(edit.isFinishing());

		// Slot 0 still shows card_photo_default_image because no front has been taken yet;
		// clicking it leads to the camera.
		CardSteps.photo(detail, 0, R.id.card_photo_default_image).performClick();
		ActivityCamera camera = CardSteps.camera(detail);
		CardSteps.shoot(camera, CardSteps.card("孙丽", "市场经理"));
		Ui.tap(camera, R.id.camera_finish);
		CardSteps.returnTo(detail, camera);
		// The upload finishes later; the server's pic becomes the card id plus _a.jpg once it
		// arrives.
		CardSteps.slow("the front at the server", () -> (card.cid + "_a.jpg").equals(CardSteps.server(card.cid).getString("pic")));
	}

	@Test
	public void aCardIsEditedThenDeleted() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("周强", "采购主管", "南京长江机械有限公司", "13912340000");
		CardSteps.withFront(card, CardSteps.card("周强", "采购主管"));
		// the card's open time goes up when it opens; the edit is made before the server answers that
		CardSteps.SlowWrite openTime = new CardSteps.SlowWrite(card.cid);
		ActivityCardInfo detail = CardSteps.openFromList("周强");
		openTime.arrived();
		Ui.tap(detail, R.id.top_edit_tv);
		ActivityCardEdit edit = Ui.next(detail, ActivityCardEdit.class);
		CardSteps.keyboardFor(edit, R.id.edit_card_contact_edit_job_et);
		Ui.type(edit, R.id.edit_card_contact_edit_job_et, "采购总监");
		Ui.tap(edit, R.id.common_right_bottom_layout);
		// The edit is stored locally at once, before any server reply.
		ModCard saved = MCApplication.getInstance().localDB.uiFindCardById(card.cid);
		assertEquals("采购总监", saved.duty);
		// Only now is the held open-time reply let through; the server's duty is checked
		// afterwards, so the edit must survive behind the earlier pending write.
		openTime.answer();
		CardSteps.slow("the new duty at the server", () -> "采购总监".equals(CardSteps.server(card.cid).getString("duty")));
		CardSteps.returnTo(detail, edit);

		Ui.tap(detail, R.id.top_edit_tv);
		edit = Ui.next(detail, ActivityCardEdit.class);
		// The left button deletes, after a confirmation dialog.
		Ui.tap(edit, R.id.common_left_bottom_layout);
		CardSteps.answer(R.id.dialog_sure);
		// Deletion marks the card with operation 2; it can still be found locally.
		assertEquals(2, MCApplication.getInstance().localDB.uiFindCardById(card.cid).operation.intValue());
		CardSteps.returnTo(detail, edit);
		// The detail of a deleted card closes itself.
		assertTrue(detail.isFinishing());
	}
}
