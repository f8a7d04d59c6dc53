/*
 * Tests verifying where the user works, reached from the personal tab through openVerification. A
 * request goes in either by company mail or by a work-card photo sent back from the image picker,
 * after which the result page shows its type, its first notice and the history of past checks.
 * shows polls a TextView until it holds the given text, and photo writes a small JPEG for the
 * picker to return.
 */
package cn.meldetro.app.simple.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.AccountSteps;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** Verifying where I work (my centre's verification row): by company mail, by a photo, and the status page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AuthenticationTest {

	@Test
	public void companyMailIsSentAndTheStatusPageOffersToApplyAgain() {
		AuthenticationActivity auth = openVerification(AccountSteps.signInBound("13801000019"));
		Ui.type(auth, R.id.auth_email_right, "lina@qq.com");
		Ui.tap(auth, R.id.auth_button);
		// The first address is refused with the company-mail-only toast and nothing is sent; a
		// second address is then accepted.
		AccountSteps.toast(auth.getString(R.string.only_company_email));
		Ui.type(auth, R.id.auth_email_right, "lina@yunshan.example");
		Ui.tap(auth, R.id.auth_button);
		AccountSteps.answerDialog(R.id.one_btn);
		AuthenticationResultActivity result = AccountSteps.next(AuthenticationResultActivity.class);
		shows(result, R.id.auth_type_tv, "邮箱 lina@yunshan.example");
		shows(result, R.id.first_notice_tv, result.getString(R.string.auth_email_send_first));
		// Once the mail request is sent, the personal record's certstatus is expected to be "03".
		assertEquals("03", XmlHolder.getPersonal().certstatus);
		Ui.tap(result, R.id.change_auth_info_tv);
		AccountSteps.next(AuthenticationActivity.class);
	}

	@Test
	public void workCardPhotoIsSentForReview() throws Exception {
		ActivityMain main = AccountSteps.signInBound("13801000020");
		// an earlier certification, by the mail of the company he worked for before, passed
		Accounts.existing("13801000020").data.put("cert.list", new ArrayList<>(List.of(new JSONObject().fluentPut("id", "1").fluentPut("type", "1").fluentPut("email", "zhenghao@nanfeng.example")
				.fluentPut("companyname", "南风电器有限公司").fluentPut("duty", "采购专员").fluentPut("certstatusnew", "01").fluentPut("updatetime", 1700000000L))));
		AuthenticationActivity auth = openVerification(main);
		Ui.tap(auth, R.id.apply_labour_tv);
		LabourAuthActivity labour = AccountSteps.next(LabourAuthActivity.class);
		Ui.tap(labour, R.id.work_card_view);
		// The camera permission is granted before the upload tap, so the picker starts without a
		// permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Ui.tap(labour, R.id.dialog_upload_tv);
		Intent camera = AccountSteps.started(PickImageActivity.class);
		// The picker's result is fed back by hand with the photo's path in "file_path", as the
		// camera screen would return it.
		shadowOf(labour).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file_path", photo(labour)));
		AuthenticationResultActivity result = AccountSteps.next(AuthenticationResultActivity.class);
		shows(result, R.id.auth_type_tv, "工牌认证");
		shows(result, R.id.first_notice_tv, result.getString(R.string.auth_info_send_first));
		RecyclerView history = result.findViewById(R.id.auth_result_rv);
		Ui.waitFor("the passed one in the history", () -> { // scrolled down to the history, which may come after the request's state
			// Each poll scrolls a further 2000 pixels, so the history rows are brought into view
			// however far down they start.
			history.scrollBy(0, 2000);
			return ContactsSteps.find(result.getWindow().getDecorView(), "成功认证： 南风电器有限公司，采购专员");
		});
		// The request still under review must not be listed as a passed certification.
		assertNull("the request under review is not listed as passed", ContactsSteps.find(result.getWindow().getDecorView(), "成功认证： 北辰电子有限公司，采购经理"));
		assertNotNull("the server keeps the photo", Accounts.existing("13801000020").data.get("cert.picture.2"));
	}

	@Test
	public void verifyingAsksForNameCompanyAndDutyFirst() {
		AuthenticationActivity auth = openVerification(Ui.signIn("13801000901"));
		Ui.type(auth, R.id.auth_email_right, "me@somewhere.example");
		Ui.tap(auth, R.id.auth_button);
		// An account signed in without name, company and duty is stopped with this dialog, whose
		// cancel button closes it; answerDialog returns the text it showed.
		assertEquals("请先完善认证信息：姓名，公司，职务", AccountSteps.answerDialog(R.id.dialog_cancel));
		Ui.tap(auth, R.id.apply_labour_tv);
		AccountSteps.toast("认证信息未填写");
	}

	/** My centre's tab, then its verification row. */
	private static AuthenticationActivity openVerification(ActivityMain main) {
		Ui.tap(main, R.id.person_layout);
		// waitFor polls until the verification row exists, because the personal tab builds its
		// views after the tap.
		Ui.waitFor("my centre", () -> main.findViewById(R.id.auth_layout));
		Ui.tap(main, R.id.auth_layout);
		return AccountSteps.next(AuthenticationActivity.class);
	}

	/** Waits until the view shows this text. */
	private static void shows(Activity a, int id, String text) {
		Ui.waitFor(text, () -> {
			TextView v = a.findViewById(id);
			// The view is checked for null because the screen may not have inflated it yet.
			return v != null && text.equals(v.getText().toString());
		});
	}

	/** The photo of the work card that the camera took. */
	private static String photo(Activity a) throws Exception {
		// A 320 by 200 bitmap filled with one colour is enough for the upload; it is saved as JPEG
		// at quality 90.
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 90, 160));
		// The file name is fixed, so each call writes over the same file in the cache directory.
		File file = new File(a.getCacheDir(), "work-card.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}
}
