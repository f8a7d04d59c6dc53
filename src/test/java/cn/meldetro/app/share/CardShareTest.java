/*
 * Covers card sharing under Robolectric with native graphics, so real bitmaps exist and a QR code
 * on screen can be decoded with ZXing. Helpers from the test-support classes sign in, sync cards
 * to the server, open screens, and poll until a condition holds. read turns an ImageView's bitmap
 * into the text a QR reader would get and is shared by the share popup and e-mail signature
 * checks. The link test seeds a friend's card and share record in the server account store before
 * opening the app through a deep link.
 */
package cn.meldetro.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.cardinfo.ActivityCardInfo;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.signature.ActivityEmailSignature;
import cn.meldetro.app.zxing.ActivityWebView;
import cn.meldetro.app.zxing.view.MipcaActivityCapture;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.testsupport.CardSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Accounts;

/** Sharing a card (QR code, message), receiving a card shared by a link, the e-mail signature. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("unchecked")
public class CardShareTest {

	@Test
	public void theCardOnScreenIsSharedByQrCodeAndByMessage() throws Exception {
		CardSteps.signIn();
		ModCard ma = CardSteps.synced("马超", "总经理", "福州闽江电器有限公司", "13000001111");
		ModCard niu = CardSteps.synced("牛莉", "经理", "福州闽江电器有限公司", "13000002222");
		ActivityCardInfo detail = CardSteps.openFromList("马超");
		Ui.tap(detail, R.id.top_share_tv);
		CardSteps.inWindow(R.id.share_qr_code).performClick();
		// The decoded text must carry the displayed card's cid, followed by a uid parameter.
		assertTrue(read((ImageView) CardSteps.inWindow(R.id.card_qrcode_contact_qr_imageview)).startsWith("http://wx.cards.example/cardshare.php?cid=" + ma.cid + "&uid="));
		Ui.png(CardSteps.inWindow(R.id.card_qrcode_contact_qr_imageview), "card-qr-popup");

		Thread.sleep(1100); // the user looks at the code a while (the share buttons ignore taps within a second)
		ViewPager pager = detail.findViewById(R.id.cardinfo);
		// The pager is moved to its other page, and the message checks expect the second card, so
		// sharing follows the card on screen rather than the one the screen was opened with.
		pager.setCurrentItem(pager.getCurrentItem() == 0 ? 1 : 0);
		Ui.tap(detail, R.id.top_share_tv);
		CardSteps.inWindow(R.id.share_sms).performClick();
		// waitFor keeps polling until the SMS intent has been started.
		Intent sms = Ui.waitFor("the message", () -> shadowOf(detail).getNextStartedActivity());
		String text = sms.getStringExtra("sms_body");
		assertTrue(text, text.contains("分享一张牛莉（福州闽江电器有限公司 经理）的最新名片"));
		assertTrue(text, text.contains("cardshare.php?cid=" + niu.cid + "&uid="));
	}

	/** What a phone's QR reader reads from the picture on screen, once it shows a code. */
	static String read(ImageView view) {
		// slow polls this lambda, and returning null means "not yet", so a drawable that is not a
		// bitmap yet or a picture that does not decode makes it try again.
		return CardSteps.slow("a QR code on screen", () -> {
			if (!(view.getDrawable() instanceof BitmapDrawable))
				return null;
			Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
			// getPixels fills this array row after row with the width as stride; a 300 by 300
			// code, for example, needs 90000 ints.
			int[] pixels = new int[code.getWidth() * code.getHeight()];
			code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
			try {
				// The pixels go through a luminance source and a hybrid binarizer into black and
				// white before the QR reader decodes them.
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
			} catch (ReaderException e) {
				return null;
			}
		});
	}

	@Test
	public void aCardSharedByALinkIsShownAndSaved() {
		CardSteps.signInFromLauncher();
		Accounts.Account friend = Accounts.forMobile("13802000009");
		// A random upper-case UUID keeps this card's cid from matching any card stored earlier.
		String cid = java.util.UUID.randomUUID().toString().toUpperCase();
		((Map<String, JSONObject>) friend.data.computeIfAbsent("cards", k -> new ConcurrentHashMap<>())).put(cid, new JSONObject()
				.fluentPut("cid", cid).fluentPut("name", "杨帆").fluentPut("duty", "编辑").fluentPut("coname", "长沙湘江传媒有限公司")
				.fluentPut("mobile1", "13900003333").fluentPut("audit", 1).fluentPut("fields", "100").fluentPut("operation", 0).fluentPut("createtime", 1797000000));
		((Map<String, JSONObject>) friend.data.computeIfAbsent("cards.shares", k -> new ConcurrentHashMap<>())).put("k1", new JSONObject()
				.fluentPut("cid", cid).fluentPut("type", 2).fluentPut("scene", friend.uid + "_k1")); // the friend shared it by a message
		Activity main = CardSteps.openLink("openmaketion://meldetro/cardshare?cid=" + cid + "&uid=" + friend.uid + "&key=k1");
		ActivityCardShare share = Ui.next(main, ActivityCardShare.class);
		// The download button becoming visible is taken as the sign that the shared card has
		// loaded.
		Ui.waitFor("the card shown", () -> share.findViewById(R.id.download).getVisibility() == View.VISIBLE);
		Ui.png(share.getWindow().getDecorView(), "card-share");
		Ui.tap(share, R.id.download);
		ActivityCardInfo detail = Ui.next(share, ActivityCardInfo.class);
		assertEquals(cid, detail.getIntent().getStringExtra(ActivityCardInfo.CID));
		// Saving is checked in two places: the card is now in the local database and its name is
		// stored at the server.
		assertEquals("13900003333", MCApplication.getInstance().localDB.uiFindCardById(cid).mobile1);
		assertEquals("杨帆", CardSteps.atServer(cid, "name").getString("name"));

		// Neither the cid with "X" appended nor key "k2" exists at the server, so the share screen
		// is expected to show the communication failure toast.
		main = CardSteps.openLink("openmaketion://meldetro/cardshare?cid=" + cid + "X&uid=" + friend.uid + "&key=k2");
		Ui.next(main, ActivityCardShare.class);
		CardSteps.toast("通讯失败");
	}

	@Test
	public void myEmailSignatureCarriesTheCodeOfMyCardAndGoesToMail() throws Exception {
		ActivityMain main = CardSteps.signIn();
		Ui.tap(main, R.id.person_layout);
		Ui.tap(main, R.id.email_signature);
		ActivityEmailSignature signature = Ui.next(main, ActivityEmailSignature.class);
		assertTrue(read(signature.findViewById(R.id.signature_pic)).startsWith("http://wx.cards.example/cardshare.php?cid=&uid="));
		Ui.tap(signature, R.id.signature_save_pic);
		Intent mail = shadowOf(signature).getNextStartedActivity();
		// The started intent may be a chooser that wraps the send intent in EXTRA_INTENT; it is
		// unwrapped when present, otherwise the intent itself must be ACTION_SEND.
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail).getAction());
	}

	@Test
	public void aScannedLinkOpensInTheBrowserAndOtherTextShows() throws Exception {
		ActivityMain main = CardSteps.signIn();
		Ui.tap(main, R.id.person_layout);
		Ui.tap(main, R.id.saomiao_icon);
		MipcaActivityCapture scan = Ui.next(main, MipcaActivityCapture.class);
		CardSteps.scanCode(scan, "http://wx.cards.example/cardshare.php?cid=1&uid=2&key=3");
		// A scanned web address is expected to open the in-app web view with that exact text as
		// its "url" extra.
		assertEquals("http://wx.cards.example/cardshare.php?cid=1&uid=2&key=3", Ui.next(scan, ActivityWebView.class).getIntent().getStringExtra("url"));

		Ui.tap(main, R.id.saomiao_icon);
		CardSteps.scanCode(Ui.next(main, MipcaActivityCapture.class), "王明 13800000000");
		// Text that is not a link is expected to appear as the message of the latest alert dialog,
		// polled until it matches.
		Ui.waitFor("the text read", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "王明 13800000000".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}
}
