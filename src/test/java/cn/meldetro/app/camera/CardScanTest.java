/*
 * Signs in through CardSteps, then feeds rendered card images to the app, either shot one by one
 * in ActivityCamera with the camera shadowed by CardSteps.DeviceCamera, or picked from the
 * gallery. After each capture it reads the new card ids from the ActivityNewCardList intent and
 * checks the local database, the rows shown, the files on the phone and the server's copy, polling
 * with CardSteps.slow where the result arrives later.
 */
package cn.meldetro.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.ActivityNewCardList;
import cn.meldetro.app.main.ActivityRecentPhoto;
import cn.meldetro.app.main.addman.ActivityAddMan;
import cn.meldetro.ctrl.api.UploadPictureTool;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Taking cards in with the camera and from the album; the server reads each front it receives and the sync brings what it read to the phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CardSteps.DeviceCamera.class)
public class CardScanTest {

	@Test
	public void cardsScannedInARowAreReadOnThePhoneAndAnUnreadOneSentForAccurateRecognition() {
		ActivityMain main = CardSteps.signIn();
		ActivityCamera camera = CardSteps.openCamera(main, R.id.take_photo);
		Ui.png(camera.getWindow().getDecorView(), "camera");
		CardSteps.shoot(camera, CardSteps.card("张伟", "销售经理", "北京星辰科技有限公司", "手机：13912345678", "邮箱：zhangwei@xingchen.com"));
		Ui.png(camera.getWindow().getDecorView(), "camera-shot");
		// take_verso makes the next shot the back of the 张伟 card rather than a new card, which is
		// why four shots yield three ids.
		Ui.tap(camera, R.id.take_verso);
		CardSteps.shoot(camera, CardSteps.card("Zhang Wei", "Sales Manager"));
		Ui.tap(camera, R.id.camera_next);
		CardSteps.shoot(camera, CardSteps.card("刘洋", "技术总监", "深圳南山软件有限公司", "电话：0755-86001234"));
		Ui.tap(camera, R.id.camera_next);
		// A card with only a blank line, which the test expects to stay unread.
		CardSteps.shoot(camera, CardSteps.card(" "));
		Ui.tap(camera, R.id.camera_finish);

		ActivityNewCardList list = CardSteps.next(camera, ActivityNewCardList.class);
		// Ids follow shooting order, as the asserts below rely on: index 0 is the 张伟 card and
		// index 2 the blank one.
		List<String> cids = list.getIntent().getStringArrayListExtra("NewCardList");
		assertEquals(3, cids.size());
		View rows = list.findViewById(R.id.main_right_contact_glv_recycler);
		assertEquals("北京星辰科技有限公司", company(rows, "张伟"));
		assertEquals("深圳南山软件有限公司", company(rows, "刘洋"));
		MCApplication app = MCApplication.getInstance();
		// The label 手机： is stripped from the stored mobile, leaving only the digits.
		assertEquals("13912345678", app.localDB.uiFindCardById(cids.get(0)).mobile1);
		// The back taken via take_verso is stored at the server as picb, named after the card id
		// with _b.jpg.
		assertEquals(cids.get(0) + "_b.jpg", CardSteps.atServer(cids.get(0), "picb").getString("picb"));
		// Every new card, the unread one included, must have its pic file on the phone.
		for (String cid : cids)
			assertTrue(UploadPictureTool.getPicFile(app, app.localDB.uiFindCardById(cid).pic, false, false).exists());

		// The unread card appears as a row titled 无法识别 rather than a person's name, and only after
		// a delay.
		CardSteps.slow("the unread card's row", () -> ContactsSteps.find(rows, "无法识别"));
		ContactsSteps.row(rows, "无法识别").performClick();
		// The blank card is expected in state 4 once it has been processed.
		assertEquals(4, app.localDB.uiFindCardById(cids.get(2)).getState());
		ActivityCardInfo unread = Ui.next(list, ActivityCardInfo.class);
		CardSteps.page(unread).findViewById(R.id.accurate_recognition).performClick();
		// Confirming the dialog is what sets rework to 1 and opens ActivityRecentPhoto.
		CardSteps.answer(R.id.dialog_sure);
		Ui.next(unread, ActivityRecentPhoto.class);
		assertEquals(1, app.localDB.uiFindCardById(cids.get(2)).rework.intValue());
	}

	/** The company shown in the row of this name, once the server's reading has reached the phone. */
	private static String company(View rows, String name) {
		// Polls until a row with this name exists, then reads that row's company text.
		CardSteps.slow(name + "'s row", () -> ContactsSteps.find(rows, name));
		return ((TextView) ContactsSteps.row(rows, name).findViewById(R.id.home_group_item_company)).getText().toString();
	}

	@Test
	public void albumPhotosBecomeUploadedCards() throws Exception {
		ActivityMain main = CardSteps.signIn();
		// Two images go into the gallery; picks below address them by position, 0 for 陈静 and 1 for
		// 赵磊.
		CardSteps.inGallery(CardSteps.card("陈静", "人事经理", "杭州西湖电子有限公司", "手机：13588886666"),
				CardSteps.card("赵磊", "总经理", "成都天府物流有限公司", "手机：13699990000"));
		Ui.tap(main, R.id.add_card);
		ActivityAddMan addMan = Ui.next(main, ActivityAddMan.class);
		// A single pick from storage opens that card's detail directly, unlike the two-image pick
		// below, which lists new cards.
		CardSteps.pick(addMan, R.id.take_storage, 0);
		ActivityCardInfo detail = CardSteps.next(addMan, ActivityCardInfo.class);
		String cid = detail.getIntent().getStringExtra(ActivityCardInfo.CID);
		assertEquals("13588886666", CardSteps.atServer(cid, "mobile1").getString("mobile1"));

		ActivityCamera camera = CardSteps.openCamera(main, R.id.take_photo);
		// Each of the two picked images becomes its own new card id.
		CardSteps.pick(camera, R.id.camera_album, 0, 1);
		List<String> cids = CardSteps.next(camera, ActivityNewCardList.class).getIntent().getStringArrayListExtra("NewCardList");
		assertEquals(2, cids.size());
		assertEquals("13699990000", CardSteps.atServer(cids.get(1), "mobile1").getString("mobile1"));
		// The first album card is expected to carry source 2.
		assertEquals(2, MCApplication.getInstance().localDB.uiFindCardById(cids.get(0)).source.intValue());
	}
}
