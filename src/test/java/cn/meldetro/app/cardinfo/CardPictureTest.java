package cn.meldetro.app.cardinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.carddetail.ActivityCardPicture;
import cn.meldetro.app.carddetail.EditPhotoActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A card's pictures: full screen, original or cut, turned, deleted; photos added to a card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardPictureTest {

	@Test
	public void theFrontIsShownCutTurnedAndDeleted() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("冯涛", "工程师", "武汉光谷科技有限公司", "13400006666");
		CardSteps.withFront(card, CardSteps.card("冯涛", "工程师"));
		ActivityCardInfo detail = CardSteps.openFromList("冯涛");
		CardSteps.photo(detail, 0, R.id.card_photo_image).performClick();
		ActivityCardPicture picture = Ui.next(detail, ActivityCardPicture.class);
		MCApplication app = MCApplication.getInstance();
		Ui.tap(picture, R.id.right_btn);
		Ui.waitFor("the cut picture kept", () -> app.localDB.uiFindCardById(card.cid).picstatus == 2);
		assertEquals(2, CardSteps.atServer(card.cid, "picstatus").getIntValue("picstatus"));
		for (int turn = 1; turn <= 4; turn++) {
			Ui.waitFor("the turn button", () -> picture.findViewById(R.id.rotate_icon).isEnabled());
			Ui.tap(picture, R.id.rotate_icon);
			assertEquals(turn * 90 % 360, app.localDB.uiFindCardById(card.cid).piccutangle.intValue());
		}
		Ui.waitFor("the cut button", () -> picture.findViewById(R.id.cut_icon).isEnabled());
		Ui.tap(picture, R.id.cut_icon);
		EditPhotoActivity cut = Ui.next(picture, EditPhotoActivity.class);
		Ui.waitFor("the corners from the server", () -> cut.findViewById(R.id.edit_photo_finish).isEnabled());
		Ui.tap(cut, R.id.edit_photo_finish);
		Ui.waitFor("the cut kept", cut::isFinishing);
		assertFalse(app.localDB.uiFindCardById(card.cid).picpos.isEmpty());
		Ui.waitFor("the save button", () -> picture.findViewById(R.id.save_icon).isEnabled());
		Ui.tap(picture, R.id.save_icon);
		assertTrue(Ui.toast().startsWith("图片成功保存路径"));
		Ui.waitFor("the delete button", () -> picture.findViewById(R.id.delete_icon).isEnabled());
		Ui.tap(picture, R.id.delete_icon);
		Ui.waitFor("the front deleted", () -> app.localDB.uiFindCardById(card.cid).pic.isEmpty());
		assertEquals("", CardSteps.atServer(card.cid, "pic").getString("pic"));
	}
}
