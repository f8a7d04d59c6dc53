/*
 * Each test signs in, prepares a card through CardSteps, opens its ActivityCardInfo and works its
 * photo slots: slot 0 holds the front, slot 1 the back, slot 2 adds attachments. Changes are
 * checked both in the local database via uiFindCardById and at the server via CardSteps.server or
 * atServer, with Ui.waitFor and CardSteps.slow polling where the app finishes work on another
 * thread or after a reply. Two tests also cover accurate recognition and retaking for cards left
 * unread, which are shown under the title 无法识别.
 */
package cn.meldetro.app.cardinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.camera.ActivityCamera;
import cn.meldetro.app.carddetail.ActivityCardPicture;
import cn.meldetro.app.carddetail.EditPhotoActivity;
import cn.meldetro.app.carddetail.view.CameraPoint;
import cn.meldetro.app.carddetail.view.EditAnimationView;
import cn.meldetro.app.historycard.HistoryCardActivity;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A card's pictures: full screen, original or cut, turned, deleted; photos added to a card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CardSteps.DeviceCamera.class)
public class CardPictureTest {

	@Test
	public void theFrontIsShownCutTurnedAndDeleted() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("冯涛", "工程师", "武汉光谷科技有限公司", "13400006666");
		CardSteps.withFront(card, CardSteps.card("冯涛", "工程师"));
		ActivityCardInfo detail = CardSteps.openFromList("冯涛");
		Ui.png(detail.getWindow().getDecorView(), "card-detail-scanned");
		// Slot 0 shows card_photo_image, not the default image, because withFront gave the card a
		// front.
		CardSteps.photo(detail, 0, R.id.card_photo_image).performClick();
		ActivityCardPicture picture = Ui.next(detail, ActivityCardPicture.class);
		MCApplication app = MCApplication.getInstance();
		// After right_btn, picstatus must reach 2 on the phone and then at the server; the two
		// waits are separate because the server's copy changes later than the local one.
		Ui.tap(picture, R.id.right_btn);
		Ui.waitFor("the cut picture kept", () -> app.localDB.uiFindCardById(card.cid).picstatus == 2);
		CardSteps.slow("the cut picture kept at the server", () -> CardSteps.server(card.cid).getIntValue("picstatus") == 2);
		Ui.png(picture.getWindow().getDecorView(), "card-picture");
		// Each tap adds 90 degrees and wraps at a full turn: after taps 1 to 4, piccutangle reads
		// 90, 180, 270, 0; before each tap the button is waited on until enabled.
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
		// Finishing the cut stores its corner positions in picpos.
		assertFalse(app.localDB.uiFindCardById(card.cid).picpos.isEmpty());
		Ui.waitFor("the save button", () -> picture.findViewById(R.id.save_icon).isEnabled());
		Ui.tap(picture, R.id.save_icon);
		// The toast text starts with 图片成功保存路径, followed by the saved path.
		assertTrue(Ui.toast().startsWith("图片成功保存路径"));
		Ui.waitFor("the delete button", () -> picture.findViewById(R.id.delete_icon).isEnabled());
		Ui.tap(picture, R.id.delete_icon);
		// Deleting the front empties pic on the phone; the server's pic is checked once, after the
		// local wait, as an empty string.
		Ui.waitFor("the front deleted", () -> app.localDB.uiFindCardById(card.cid).pic.isEmpty());
		assertEquals("", CardSteps.server(card.cid).getString("pic"));
	}

	@Test
	public void aPictureFromTheServerIsShownAndCut() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("杜娟", "设计师", "厦门海岸设计有限公司", "13500005555");
		card.picstatus = 1; // the original kept at the server
		CardSteps.withFront(card, CardSteps.card("杜娟", "设计师"));
		UploadPictureTool.getPicFile(MCApplication.getInstance(), card.pic, false, false).delete(); // taken on another phone
		// With the local file gone, the picture shown must come from the server.
		ActivityCardInfo detail = CardSteps.openFromList("杜娟");
		CardSteps.photo(detail, 0, R.id.card_photo_image).performClick();
		ActivityCardPicture picture = Ui.next(detail, ActivityCardPicture.class);
		// 900 / 260 ≈ 3.46 is the expected width over height of the drawn picture, within 0.05;
		// the value compared is the shape returned by Ui.waitFor.
		assertEquals(900 / 260.0, Ui.waitFor("the picture drawn", () -> shape(picture)), 0.05);
		Ui.png(picture.getWindow().getDecorView(), "card-picture-from-server");
		Ui.tap(picture, R.id.cut_icon);
		EditPhotoActivity cut = Ui.next(picture, EditPhotoActivity.class);
		Ui.waitFor("the corners from the server", () -> cut.findViewById(R.id.edit_photo_finish).isEnabled());
		EditAnimationView corners = cut.findViewById(R.id.editphoto_point_view);
		// Both right-hand corners move to half their x, narrowing the cut toward the left half.
		drag(corners, corners.getmRightTopCameraPoint());
		drag(corners, corners.getmRightBottomCameraPoint());
		Ui.tap(cut, R.id.edit_photo_finish);
		Ui.waitFor("the cut kept", cut::isFinishing);
		// picpos holds four corners as x and y values joined by underscores: x at even indexes, y
		// at odd ones.
		String[] at = MCApplication.getInstance().localDB.uiFindCardById(card.cid).picpos.split("_");
		double left = Double.MAX_VALUE, right = 0, top = Double.MAX_VALUE, bottom = 0;
		for (int i = 0; i < 8; i += 2) {
			left = Math.min(left, Double.parseDouble(at[i]));
			right = Math.max(right, Double.parseDouble(at[i]));
			top = Math.min(top, Double.parseDouble(at[i + 1]));
			bottom = Math.max(bottom, Double.parseDouble(at[i + 1]));
		}
		// Bounding box of the corners counted inclusively, hence the +1 on each side. Example: x
		// from 0 to 449 and y from 0 to 259 give 450 / 260 ≈ 1.73.
		double cutShape = (right - left + 1) / (bottom - top + 1);
		// The limit lies below the full picture's 3.46, so passing shows the drag narrowed the
		// cut.
		assertTrue("a cut of about half the card: " + cutShape, cutShape < 2.5);
		// The drawn picture must change to the cut's own shape within 0.05; shape is null until a
		// bitmap is drawn, which the null check covers.
		Ui.waitFor("the cut picture drawn", () -> shape(picture) != null && Math.abs(shape(picture) - cutShape) < 0.05);
		Ui.png(picture.getWindow().getDecorView(), "card-picture-cut");
	}

	/** The width over the height of the picture drawn on the page, null while none is. */
	private static Double shape(ActivityCardPicture picture) {
		// Anything other than a BitmapDrawable, no drawable included, counts as nothing drawn.
		Drawable drawn = ((ImageView) picture.findViewById(R.id.card_photo_image)).getDrawable();
		Bitmap bitmap = drawn instanceof BitmapDrawable ? ((BitmapDrawable) drawn).getBitmap() : null;
		// Example: a 900×260 bitmap gives about 3.46.
		return bitmap == null ? null : bitmap.getWidth() / (double) bitmap.getHeight();
	}

	/** The user drags this corner of the cut halfway to the picture's left edge. */
	private static void drag(View corners, CameraPoint corner) {
		float x = corner.getX(), y = corner.getY();
		// All three events share downTime t, which makes them one gesture; event times step by 100
		// ms.
		long t = SystemClock.uptimeMillis();
		corners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Only x changes; y stays on the corner throughout.
		corners.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x / 2, y, 0));
		corners.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x / 2, y, 0));
	}

	@Test
	public void aBackIsPhotographedAndAnUnreadCardRetaken() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("蒋文", "律师", "西安古城律师事务所", "13300007777");
		CardSteps.withFront(card, CardSteps.card("蒋文", "律师"));
		ActivityCardInfo detail = CardSteps.openFromList("蒋文");
		// Slot 1 has no picture yet, so its default image is the one clicked.
		CardSteps.photo(detail, 1, R.id.card_photo_default_image).performClick();
		ActivityCamera camera = CardSteps.camera(detail);
		CardSteps.shoot(camera, CardSteps.card("Jiang Wen", "Lawyer"));
		Ui.tap(camera, R.id.camera_finish);
		CardSteps.returnTo(detail, camera);
		MCApplication app = MCApplication.getInstance();
		// Locally picb ends with the card id plus _b; at the server it also carries the .jpg
		// extension.
		assertTrue(app.localDB.uiFindCardById(card.cid).picb.endsWith(card.cid + "_b"));
		assertEquals(card.cid + "_b.jpg", CardSteps.atServer(card.cid, "picb").getString("picb"));

		// A blank card, expected to stay unread and to be listed as 无法识别 among recent photos.
		ModCard unread = CardSteps.unread(CardSteps.card(" "));
		detail = CardSteps.openFromRecent("无法识别");
		Ui.png(detail.getWindow().getDecorView(), "card-detail-unread");
		// retake_card opens the camera; the new shot yields a card id of its own, and the unread
		// card is given operation 2.
		CardSteps.page(detail).findViewById(R.id.retake_card).performClick();
		camera = CardSteps.camera(detail);
		CardSteps.shoot(camera, CardSteps.card("韩雪", "主任", "青岛海湾物流有限公司", "手机：13200008888"));
		Ui.tap(camera, R.id.camera_finish);
		String retaken = CardSteps.next(camera, ActivityCardInfo.class).getIntent().getStringExtra(ActivityCardInfo.CID);
		assertEquals(2, app.localDB.uiFindCardById(unread.cid).operation.intValue());
		assertEquals("13200008888", CardSteps.atServer(retaken, "mobile1").getString("mobile1"));
	}

	@Test
	public void photosTakenOneAfterAnotherAreAttachedToACard() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("魏明", "店长", "苏州园林茶业有限公司", "13100001234");
		CardSteps.withFront(card, CardSteps.card("魏明", "店长"));
		ActivityCardInfo detail = CardSteps.openFromList("魏明");
		// Slot 2 opens a pop-up menu first instead of the camera.
		CardSteps.photo(detail, 2, R.id.card_photo_default_image).performClick();
		ListView menu = (ListView) CardSteps.inWindow(R.id.pop_listview); // 拍摄 (take), 从手机相册选择 (album)
		// Clicks pop_layout in the row the adapter builds for position 0, not in a row taken from
		// the screen.
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.pop_layout).performClick();
		ActivityCamera camera = CardSteps.camera(detail);
		CardSteps.shoot(camera, CardSteps.card("发票 No.1"));
		Ui.tap(camera, R.id.camera_next);
		CardSteps.shoot(camera, CardSteps.card("发票 No.2"));
		Ui.tap(camera, R.id.camera_next);
		// Two shots, each followed by camera_next, then camera_close_btn; both are expected as
		// attachments of this card.
		Ui.tap(camera, R.id.camera_close_btn);
		CardSteps.returnTo(detail, camera);
		MCApplication app = MCApplication.getInstance();
		CardSteps.slow("the attachments kept", () -> app.localDB.uiGetAttachments(card).size() == 2);
		assertEquals("PASS", app.localDB.uiGetAttachments(card).get(0).fields);
	}

	@Test
	public void anUnreadCardIsSentForAccurateRecognition() throws Exception {
		CardSteps.signIn();
		// Although left unread, this card's image carries legible text, which the server's copy
		// holds once rework is requested.
		ModCard unread = CardSteps.unread(CardSteps.card("曹阳", "客户经理", "大连港湾贸易有限公司", "手机：13100009999"));
		ActivityCardInfo detail = CardSteps.openFromRecent("无法识别");
		CardSteps.page(detail).findViewById(R.id.accurate_recognition).performClick();
		CardSteps.answer(R.id.dialog_sure);
		Ui.next(detail, ActivityRecentPhoto.class);
		assertEquals(1, MCApplication.getInstance().localDB.uiFindCardById(unread.cid).rework.intValue());
		assertEquals("13100009999", CardSteps.atServer(unread.cid, "mobile1").getString("mobile1"));

		ModCard gone = CardSteps.unread(CardSteps.card(" "));
		((java.util.Map<?, ?>) standin.Accounts.existing(CardSteps.MOBILE).data.get("cards.pictures")).remove(gone.cid + "_a"); // deleted on another phone
		detail = CardSteps.openFromRecent("无法识别");
		CardSteps.page(detail).findViewById(R.id.accurate_recognition).performClick();
		CardSteps.answer(R.id.dialog_sure);
		// With no image at the server, the request ends in this toast and rework stays 0.
		CardSteps.toast("没有这张名片的图片，请重新拍摄");
		assertEquals(0, MCApplication.getInstance().localDB.uiFindCardById(gone.cid).rework.intValue());
	}

	@Test
	public void aRelatedCardOfTheSamePersonIsPhotographed() throws Exception {
		CardSteps.signIn();
		ModCard card = CardSteps.synced("任杰", "主管", "合肥徽商物流有限公司", "13600007777");
		ActivityCardInfo detail = CardSteps.openFromList("任杰");
		CardSteps.row(detail, null, R.id.card_detail_relate_card_layout).performClick();
		HistoryCardActivity history = Ui.next(detail, HistoryCardActivity.class);
		Ui.tap(history, R.id.take_card_add);
		ActivityCamera camera = CardSteps.camera(history);
		// The shot is taken step by step here, so camera_finish can be checked right after the
		// shutter tap and before CardSteps.saved.
		CardSteps.DeviceCamera.inFront = CardSteps.card("任杰", "副总经理", "南昌物流有限公司", "手机：13600008888");
		CardSteps.ready(camera);
		Ui.tap(camera, R.id.camera_take_ib);
		assertEquals("no prompt for my own card here", View.VISIBLE, camera.findViewById(R.id.camera_finish).getVisibility());
		CardSteps.saved(camera);
		Ui.tap(camera, R.id.camera_finish);
		CardSteps.returnTo(history, camera);
		// The lambda returns null until exactly one related id is stored; the result of slow is
		// then that array.
		String[] related = CardSteps.slow("the relation kept", () -> MCApplication.getInstance().localDB.getRelateId(card.cid).length == 1
				? MCApplication.getInstance().localDB.getRelateId(card.cid) : null);
		assertEquals("13600008888", CardSteps.atServer(related[0], "mobile1").getString("mobile1"));
	}
}
