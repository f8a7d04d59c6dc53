/*
 * Robolectric tests with a paused looper drive the Me tab and the screens it opens: profile
 * editing, certification, sign-out, records, education, privacy switches, blocked companies,
 * feedback and the hiring page. Each test uses its own mobile, so account data never overlaps
 * between tests. Accounts are seeded with Accounts.forMobile or ContactsSteps.profile before
 * signing in. Screens are driven through the SettingsSteps, ContactsSteps and Ui helpers. Results
 * are checked on two sides: on the phone, through views, XmlHolder's personal record and localDB,
 * and in the account's kept personal map and data entries. Asynchronous work advances only inside
 * the waiting helpers, so asserts made right after a step rely on that step having waited.
 */
package cn.meldetro.app.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.main.contacts.addfriends.AddFriendsActivity;
import cn.meldetro.app.main.contacts.myfriends.MyFriendsActivity;
import cn.meldetro.app.managemultypeople.SlipButton;
import cn.meldetro.app.simple.education.EditEducationActivity;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.app.simple.record.CheckPhotoActivity;
import cn.meldetro.app.simple.record.EditRecordActivity;
import cn.meldetro.ctrl.models.ModCardAttachment;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.JobSteps;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.itheima.wheelpicker.WheelPicker;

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

/** Part 6: the Me tab and the screens it opens (my profile, records, education, privacy, feedback). */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyCenterTest {

	@Test
	public void profileIsFilledInFromTheMeTab() {
		// fillProfile passes a name, a company and an email. The duty checked below is not passed
		// here, so it comes from fillProfile itself.
		ActivityMain main = SettingsSteps.meTab("13806000001");
		SettingsSteps.fillProfile(main, "林晓", "北辰科技", "lin@beichen.example");
		assertEquals("北辰科技", ((TextView) main.findViewById(R.id.my_coname)).getText().toString());
		assertEquals("产品经理", ((TextView) main.findViewById(R.id.my_duty)).getText().toString());
		assertEquals("lin@beichen.example", Accounts.existing("13806000001").personal.getString("email"));
	}

	/** A certified profile (the server's review passed): a new name warns first; confirmed, certification is cancelled. */
	@Test
	public void renamingACertifiedProfileCancelsItsCertification() {
		ActivityMain main = SettingsSteps.meTab("13806000213");
		SettingsSteps.fillProfile(main, "顾言", "北岸证券", "");
		// "01" is written only to the account, so the phone learns it only by asking the server
		// again.
		Accounts.existing("13806000213").personal.put("certstatus", "01");
		// the tab asks the server each time it opens, but not while its last question is on its way: the user looks again
		long[] looked = {0};
		Ui.waitFor("the certification", () -> {
			// Taps are at most once per 500 ms. The first poll always taps, because looked starts
			// at 0. Polls at 0, 200 and 600 ms would tap at 0 and 600, giving each question time
			// to come back.
			if (System.currentTimeMillis() - looked[0] > 500) {
				looked[0] = System.currentTimeMillis();
				Ui.tap(main, R.id.person_layout);
			}
			return "01".equals(XmlHolder.getPersonal().certstatus);
		});
		Ui.tap(main, R.id.my_logo);
		EditMyCenterActivity edit = SettingsSteps.next(main, EditMyCenterActivity.class);
		Ui.type(edit, R.id.edit_center_name_et, "顾言之");
		Ui.tap(edit, R.id.saveButton);
		// Confirming the warning dialog lets the rename go through.
		SettingsSteps.dialogTap(R.id.dialog_sure);
		Ui.waitFor("the profile saved", edit::isFinishing);
		// Certification must drop to "00" both in XmlHolder's record and in the account.
		assertEquals("00", XmlHolder.getPersonal().certstatus);
		assertEquals("00", Accounts.existing("13806000213").personal.getString("certstatus"));
	}

	/** Log out from settings, land on the login screen, sign in again: the Me tab shows the profile the server keeps. */
	@Test
	public void logoutThenSignInShowsTheProfileFromTheServer() {
		ActivityMain main = SettingsSteps.meTab("13806000002");
		SettingsSteps.fillProfile(main, "周宁", "南湖物流", "");
		ActivitySetting settings = SettingsSteps.settings(main);
		// exit_register followed by the dialog's confirm signs out and lands on LoginActivity.
		Ui.tap(settings, R.id.exit_register);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		LoginActivity login = SettingsSteps.next(settings, LoginActivity.class);
		// An empty name right after sign-out shows the phone no longer holds the profile, so the
		// name seen after signing in again must have come from the server.
		assertEquals("", InfoUtil.getMyInfoName(login.mcApp));
		ActivityMain again = SettingsSteps.signInAgain(login, "13806000002");
		Ui.tap(again, R.id.person_layout);
		TextView name = again.findViewById(R.id.my_name);
		Ui.waitFor("the name from the server", () -> "周宁".equals(name.getText().toString()));
		assertEquals("南湖物流", ((TextView) again.findViewById(R.id.my_coname)).getText().toString());
	}

	/** An unread interview invitation (the employer's side, which the app does not have) lights the dot. */
	@Test
	public void jobNewsLightTheRedDot() {
		// One unread invitation is seeded before sign-in, so the dot's state comes from the first
		// load of the Me tab.
		Accounts.forMobile("13806000203").data.put("jobs.invitations", new JSONArray(List.of(new JSONObject().fluentPut("read", false))));
		ActivityMain main = SettingsSteps.meTab("13806000203");
		View dot = main.findViewById(R.id.apply_red_iv);
		Ui.waitFor("the red dot", () -> dot.getVisibility() == View.VISIBLE);
	}

	/** A résumé made on the job site: the first Me tab offers it, and the profile, work and education come from it. */
	@Test
	public void profileIsImportedFromAResume() {
		// The sections mirror a résumé's "c" object: base info with the name, one work entry and
		// one education entry.
		JSONObject sections = new JSONObject().fluentPut("baseinfo", new JSONObject().fluentPut("cname", "许诺"))
				.fluentPut("work", List.of(new JSONObject().fluentPut("ccompname", "西岭传媒").fluentPut("cposition", "编辑").fluentPut("timefrom", "2019/03").fluentPut("timeto", "1")))
				.fluentPut("education", List.of(new JSONObject().fluentPut("degree", "本科").fluentPut("cschoolname", "江城大学").fluentPut("major", "新闻").fluentPut("timefrom", "2015/09").fluentPut("timeto", "2019/07")));
		// The résumé is put into a mutable ArrayList under "jobs.resumes", the key the résumé
		// tests read.
		Accounts.forMobile("13806000204").data.put("jobs.resumes", new ArrayList<>(List.of(new JSONObject().fluentPut("resumeid", "r1").fluentPut("rsmname", "我的简历")
				.fluentPut("lastupdate", "2026-12-01").fluentPut("isqpost", "1").fluentPut("c", sections))));
		ActivityMain main = SettingsSteps.meTab("13806000204");
		// Confirming the résumé-select popup accepts the import that the first Me tab offers.
		SettingsSteps.popupTap(R.id.job_detail_resume_select_sure);
		TextView name = main.findViewById(R.id.my_name);
		Ui.waitFor("the name from the résumé", () -> "许诺".equals(name.getText().toString()));
		// The company line shows the work entry's ccompname, checked once the name has arrived.
		assertEquals("西岭传媒", ((TextView) main.findViewById(R.id.my_coname)).getText().toString());
		// The education must also be stored in localDB under the signed-in user's id, as exactly
		// one entry.
		Ui.waitFor("the education kept on the phone", () -> main.mcApp.localDB.getEducations(XmlHolder.getUser().user_id.toString()).size() == 1);
	}

	@Test
	public void avatarIsUploaded() throws Exception {
		ActivityMain main = SettingsSteps.meTab("13806000205");
		SettingsSteps.fillProfile(main, "唐果", "青禾农业", "");
		// Storage permissions are granted before the photo is picked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Ui.tap(main, R.id.my_logo);
		EditMyCenterActivity edit = SettingsSteps.next(main, EditMyCenterActivity.class);
		Ui.tap(edit, R.id.edit_head_iv);
		SettingsSteps.pick(edit.getString(R.string.check_from_photo));
		// started returns the intent the editor launched for the gallery. receiveResult answers it
		// with a file_path extra, as a picker would.
		Intent pick = SettingsSteps.started(edit);
		File photo = new File(edit.getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40×40 JPEG is written to the cache directory, so the upload has a real file to
			// read.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
		// waitFor returns the polled value, so logo holds the address the account stored once the
		// upload finished. The phone must then keep that same address.
		String logo = Ui.waitFor("the avatar's address", () -> Accounts.existing("13806000205").personal.getString("logopic"));
		Ui.waitFor("the avatar kept", () -> logo.equals(XmlHolder.getPersonal().logopic));
	}

	/** An avatar picked while the phone is offline is not uploaded; the profile saved afterwards keeps the avatar it had, not the phone's file. */
	@Test
	public void avatarPickedOfflineIsNotSavedWithTheProfile() throws Exception {
		ActivityMain main = SettingsSteps.meTab("13806000814");
		SettingsSteps.fillProfile(main, "陆遥", "远山设计", "");
		// The avatar before the pick is kept, to compare after the save.
		String before = XmlHolder.getPersonal().logopic;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Ui.tap(main, R.id.my_logo);
		EditMyCenterActivity edit = SettingsSteps.next(main, EditMyCenterActivity.class);
		Ui.tap(edit, R.id.edit_head_iv);
		SettingsSteps.pick(edit.getString(R.string.check_from_photo));
		Intent pick = SettingsSteps.started(edit);
		File photo = new File(edit.getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ConnectivityManager network = edit.getSystemService(ConnectivityManager.class);
		NetworkInfo online = network.getActiveNetworkInfo();
		// The network is set offline only while the picked photo is delivered, then restored, so
		// the later profile save still reaches the server.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
		shadowOf(network).setActiveNetworkInfo(online);
		Ui.type(edit, R.id.edit_center_qq_et, "800807");
		Ui.tap(edit, R.id.saveButton);
		SettingsSteps.toast(edit.getString(R.string.saved));
		// After the save, logopic must be unchanged, so the offline pick left neither the phone's
		// file nor a new address in the profile.
		assertEquals(before, XmlHolder.getPersonal().logopic);
	}

	/** The card's phone: a wrong picture code is refused; with the right one, the SMS code to the new number changes it. */
	@Test
	public void contactPhoneIsChangedWithPictureAndSmsCodes() {
		ActivityMain main = SettingsSteps.meTab("13806000206");
		SettingsSteps.fillProfile(main, "孟川", "远帆航运", "");
		Ui.tap(main, R.id.my_logo);
		EditMyCenterActivity edit = SettingsSteps.next(main, EditMyCenterActivity.class);
		Ui.tap(edit, R.id.edit_center_phone_et);
		ChangeContactInfoActivity change = SettingsSteps.next(edit, ChangeContactInfoActivity.class);
		// The picture code is read before the number is typed. It is typed only in the second
		// step, after the number is accepted.
		String code = SettingsSteps.pictureCode(change);
		Ui.type(change, R.id.phone_number_et, "13806000216");
		Ui.tap(change, R.id.change_contact_save_button);
		Ui.waitFor("the second step", () -> change.findViewById(R.id.second_layout).getVisibility() == View.VISIBLE);
		// If the code is "0000", "1111" is typed, otherwise "0000", so the first SMS request
		// always fails with the wrong-code toast.
		Ui.type(change, R.id.identify_et, "0000".equals(code) ? "1111" : "0000");
		Ui.tap(change, R.id.get_sms_verify_tv);
		SettingsSteps.toast("图形验证码错误");
		// The code is read from the screen again, in case it changed after the failure.
		Ui.type(change, R.id.identify_et, SettingsSteps.pictureCode(change));
		Ui.tap(change, R.id.get_sms_verify_tv);
		// Ui.smsCode gives the code sent to the new number, so the final save changes the phone
		// number.
		Ui.type(change, R.id.sms_et, Ui.smsCode("13806000216"));
		Ui.tap(change, R.id.change_contact_save_button);
		SettingsSteps.back(edit, change);
		assertEquals("13806000216", Accounts.existing("13806000206").personal.getString("mobile"));
		// endsWith allows for text shown before the number in this view.
		assertTrue(((TextView) edit.findViewById(R.id.edit_center_phone_et)).getText().toString().endsWith("13806000216"));
	}

	/** My page lists my work records from the server; a second one is added and deleted; the last one stays. */
	@Test
	public void workRecordIsAddedThenDeletedOnMyPage() {
		ActivityMain main = SettingsSteps.meTab("13806000207");
		SettingsSteps.fillProfile(main, "白露", "云杉软件", "");
		MyCenterActivity page = SettingsSteps.myPage(main);
		RecyclerView rows = page.findViewById(R.id.my_center_list);
		// On my page, row 1 carries the add-record button and row 2 the first record's company.
		assertEquals("云杉软件", ((TextView) SettingsSteps.row(rows, 2, R.id.company_name_tv)).getText().toString());
		SettingsSteps.row(rows, 1, R.id.add_record_tv).performClick();
		EditRecordActivity add = SettingsSteps.next(page, EditRecordActivity.class);
		SettingsSteps.writeRecord(add, "松石咨询", "顾问");
		SettingsSteps.back(page, add);
		// The list is read once and checked again after the delete, so the test expects the
		// account to change this same list in place.
		List<JSONObject> records = (List<JSONObject>) Accounts.existing("13806000207").data.get("settings.records");
		assertEquals(2, records.size());
		// Each record is one row on the page: two records give 5 items, one record gives 4.
		Ui.waitFor("two records on my page", () -> rows.getAdapter().getItemCount() == 5);
		SettingsSteps.row(rows, 2, 0).performClick();
		EditRecordActivity one = SettingsSteps.next(page, EditRecordActivity.class);
		Ui.tap(one, R.id.common_left_bottom_layout);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		SettingsSteps.back(page, one);
		assertEquals(1, records.size());
		Ui.waitFor("one record on my page", () -> rows.getAdapter().getItemCount() == 4);
		SettingsSteps.row(rows, 2, 0).performClick();
		EditRecordActivity last = SettingsSteps.next(page, EditRecordActivity.class);
		Ui.tap(last, R.id.common_left_bottom_layout);
		// Deleting the only remaining record is refused with the record_not_delete_text toast.
		SettingsSteps.toast(last.getString(R.string.record_not_delete_text));
	}

	/** My work record, kept at the server and not yet on this phone, opened from my QR card's "add a card" link: a new duty typed there is saved. */
	@Test
	public void workRecordNotOnThePhoneIsEditedFromMyQrCard() {
		Accounts.Account me = ContactsSteps.profile("13806000813", "沈舟", "北岸证券", "010");
		// The personal recordcardid and the record's recordcardid are both 806, which ties the
		// profile to that record.
		me.personal.put("recordcardid", 806);
		// JSONObject(true) keeps insertion order. The record exists only at the server; the phone
		// signs in without it.
		me.data.put("settings.records", new ArrayList<>(List.of(new JSONObject(true).fluentPut("recordcardid", 806).fluentPut("coname", "北岸证券").fluentPut("duty", "经理")
				.fluentPut("starttime", "2020/01").fluentPut("endtime", "1").fluentPut("cardurl", "").fluentPut("certstatus", "0").fluentPut("userid", String.valueOf(me.uid)))));
		ActivityMain main = ContactsSteps.signIn("13806000813");
		Ui.tap(main, R.id.contacts_layout);
		ContactsSteps.row(main.findViewById(R.id.all_layout), main.getString(R.string.add_friends)).findViewById(R.id.contacts_head_layout).performClick();
		AddFriendsActivity hub = Ui.next(main, AddFriendsActivity.class);
		Ui.tap(hub, R.id.add_friends_my_weixin_card_layout);
		// In the QR-card popup, add_myCenter_image opens the record editor.
		ContactsSteps.popup().findViewById(R.id.add_myCenter_image).performClick();
		EditRecordActivity record = SettingsSteps.next(hub, EditRecordActivity.class);
		RecyclerView list = record.findViewById(R.id.record_list_view);
		TextView company = (TextView) SettingsSteps.row(list, 0, R.id.record_company_text);
		// The company arriving in row 0 shows the editor fetched the record from the server.
		Ui.waitFor("the record from the server", () -> "北岸证券".equals(company.getText().toString()));
		((TextView) SettingsSteps.row(list, 1, R.id.record_content_text)).setText("总监");
		Ui.tap(record, R.id.common_right_bottom_layout);
		Ui.waitFor("the record saved", record::isFinishing);
		// After the save, localDB must hold the record under id 806 with the new duty, so the
		// record now exists on the phone.
		assertEquals("总监", record.mcApp.localDB.uiGetRecordById(806).duty);
	}

	/** An education entry: the school is required; saved, it shows on my page; then deleted. */
	@Test
	public void educationIsAddedThenDeleted() {
		ActivityMain main = SettingsSteps.meTab("13806000208");
		SettingsSteps.fillProfile(main, "程远", "长风建筑", "");
		MyCenterActivity page = SettingsSteps.myPage(main);
		RecyclerView rows = page.findViewById(R.id.my_center_list);
		SettingsSteps.row(rows, 3, R.id.add_education_tv).performClick();
		EditEducationActivity edu = SettingsSteps.next(page, EditEducationActivity.class);
		Ui.tap(edu, R.id.education_content_text);
		((WheelPicker) SettingsSteps.popup().getContentView().findViewById(R.id.one_wheel)).setSelectedItemPosition(4);
		SettingsSteps.popupTap(R.id.wheel_sure);
		Ui.tap(edu, R.id.common_right_bottom_layout);
		// Saving with only the degree set is refused until a school is given.
		SettingsSteps.toast("学校未填写");
		Ui.type(edu, R.id.school_content_text, "江城大学");
		Ui.type(edu, R.id.profession_content_text, "土木工程");
		Ui.tap(edu, R.id.starting_time_content_text);
		// tv_select accepts the time pickers' starting values for both start and end.
		SettingsSteps.popupTap(R.id.tv_select);
		Ui.tap(edu, R.id.ending_time_content_text);
		SettingsSteps.popupTap(R.id.tv_select);
		Ui.tap(edu, R.id.common_right_bottom_layout);
		SettingsSteps.back(page, edu);
		// The saved entry is read back from "settings.education" in the account.
		List<JSONObject> kept = (List<JSONObject>) Accounts.existing("13806000208").data.get("settings.education");
		assertEquals("江城大学", kept.get(0).getString("school"));
		// Row 4 holds the school on my page, after the profile, record and add-education rows.
		TextView school = (TextView) SettingsSteps.row(rows, 4, R.id.school_name_tv);
		Ui.waitFor("the school on my page", () -> "江城大学".equals(school.getText().toString()));
		SettingsSteps.row(rows, 4, 0).performClick();
		EditEducationActivity again = SettingsSteps.next(page, EditEducationActivity.class);
		Ui.tap(again, R.id.common_left_bottom_layout);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		// After the delete is confirmed and the toast shows, the account's education list must be
		// empty.
		SettingsSteps.toast("删除成功");
		assertTrue(kept.isEmpty());
	}

	/** A friend's page, of one who gave a school and no work record: the school shows in its row. */
	@Test
	public void friendsSchoolShowsWithoutWorkRecords() {
		Accounts.Account he = ContactsSteps.profile("13806000811", "闻舟", "西岭传媒", "010");
		// The friend gets an education entry and no "settings.records" entry, so his page has no
		// record rows.
		he.data.put("settings.education", new ArrayList<>(List.of(new JSONObject(true).fluentPut("educationid", 1).fluentPut("userid", he.uid)
				.fluentPut("school", "江城大学").fluentPut("major", "新闻").fluentPut("educationname", "本科").fluentPut("starttime", "2015/09").fluentPut("endtime", "2019/07"))));
		// The two profiles are made friends before the viewer signs in.
		ContactsSteps.friends(ContactsSteps.profile("13806000812", "叶青", "北辰科技", "010"), he);
		ActivityMain main = ContactsSteps.signIn("13806000812");
		Ui.tap(main, R.id.contacts_layout);
		ContactsSteps.row(main.findViewById(R.id.all_layout), main.getString(R.string.my_friends)).findViewById(R.id.contacts_head_layout).performClick();
		MyFriendsActivity friends = Ui.next(main, MyFriendsActivity.class);
		ContactsSteps.row(friends.findViewById(R.id.friends_item), "闻舟").performClick();
		MyCenterActivity page = SettingsSteps.next(friends, MyCenterActivity.class);
		// With no record rows, the school sits in row 2 of his page, where a record's company sits
		// on a page with records.
		TextView school = (TextView) SettingsSteps.row(page.findViewById(R.id.my_center_list), 2, R.id.school_name_tv);
		Ui.waitFor("the school on his page", () -> "江城大学".equals(school.getText().toString()));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() {
		ActivityMain main = SettingsSteps.meTab("13806000209");
		Ui.tap(main, R.id.simple_setting_feedback_ll);
		ActivityFeedback feedback = SettingsSteps.next(main, ActivityFeedback.class);
		// Submitting an empty feedback must show feedback_empty and send nothing.
		Ui.tap(feedback, R.id.feedback_submit);
		SettingsSteps.toast(feedback.getString(R.string.feedback_empty));
		Ui.type(feedback, R.id.feedback_content, "名片识别很准");
		Ui.tap(feedback, R.id.feedback_submit);
		SettingsSteps.toast(feedback.getString(R.string.feedback_success));
		// The sent text must be the first entry of "settings.feedback".
		List<JSONObject> sent = (List<JSONObject>) Accounts.existing("13806000209").data.get("settings.feedback");
		assertEquals("名片识别很准", sent.get(0).getString("content"));
	}

	/** Sharing closed after the warning; opening it again within 48 hours is refused and the switch goes back. */
	@Test
	public void sharingIsClosedAndOpensOnlyAfter48Hours() {
		ActivityPrivacy privacy = SettingsSteps.privacy(SettingsSteps.meTab("13806000210"));
		SlipButton share = privacy.findViewById(R.id.privacy_check_box);
		// Sharing starts switched on. The first slip asks for confirmation before it closes.
		Ui.waitFor("the sharing state", () -> share.isChecked());
		SettingsSteps.slip(share);
		SettingsSteps.dialogTap(R.id.dialog_sure);
		// The account's sharestatus must become Integer 1 once closing is confirmed.
		Ui.waitFor("sharing closed at the server", () -> Integer.valueOf(1).equals(Accounts.existing("13806000210").data.get("settings.sharestatus")));
		// Opening again right away is refused with the 48-hour toast, and the switch must fall
		// back to off.
		SettingsSteps.slip(share);
		SettingsSteps.toast(privacy.getString(R.string.privacy_open_need_48hour));
		assertFalse(share.isChecked());
	}

	/** Personal recommendation switched off stays off after signing out and in again: the job area's sign-in gives what the account keeps. */
	@Test
	public void personalRecommendationSwitchedOffStaysOffOverSigningInAgain() {
		ActivityMain main = SettingsSteps.meTab("13806000211");
		ActivityPrivacy privacy = SettingsSteps.privacy(main);
		SlipButton recommend = privacy.findViewById(R.id.duty_recommend_box);
		Ui.png(privacy.getWindow().getDecorView(), "privacy");
		// Recommendation starts on, and one slip turns it off with no dialog. The account's
		// sysrecommend must become Integer 0.
		assertTrue(recommend.isChecked());
		SettingsSteps.slip(recommend);
		Ui.waitFor("recommendation off at the server", () -> Integer.valueOf(0).equals(Accounts.existing("13806000211").data.get("privacy.sysrecommend")));
		assertFalse(recommend.isChecked());

		main = ContactsSteps.signInAgain(main, "13806000211");
		// Waiting for the phone's jytoken to equal the account's shows the job area's sign-in has
		// completed, so the privacy screen reads the state it returned.
		Ui.waitFor("the job area's sign-in", () -> Accounts.existing("13806000211").jytoken.equals(XmlHolder.getUser().jytoken));
		Ui.tap(main, R.id.person_layout);
		assertFalse(((SlipButton) SettingsSteps.privacy(main).findViewById(R.id.duty_recommend_box)).isChecked());
	}

	/** A company found by name is blocked, shows in the list, and is unblocked there. */
	@Test
	public void companyIsBlockedThenUnblocked() {
		ActivityMain main = SettingsSteps.meTab("13806000212");
		SettingsSteps.fillProfile(main, "江帆", "东港船舶", "");
		ActivityPrivacy privacy = SettingsSteps.privacy(main);
		Ui.tap(privacy, R.id.already_shield_company_num);
		ShieldCompanyActivity list = SettingsSteps.next(privacy, ShieldCompanyActivity.class);
		// The add button only becomes visible after the list has loaded.
		Ui.waitFor("the add button", () -> list.findViewById(R.id.add_shield_company).getVisibility() == View.VISIBLE);
		Ui.tap(list, R.id.add_shield_company);
		AddShieldCompanyActivity add = SettingsSteps.next(list, AddShieldCompanyActivity.class);
		EditText search = add.findViewById(R.id.search_shield_company_edt);
		search.setText("东港");
		// IME_ACTION_SEARCH runs the search as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The first search result's row is tapped to select it, then add_shield_company_text
		// blocks it.
		SettingsSteps.row(add.findViewById(R.id.shield_company_search_view), 0, 0).performClick();
		Ui.tap(add, R.id.add_shield_company_text);
		SettingsSteps.back(list, add);
		RecyclerView blocked = list.findViewById(R.id.shield_company_list_view);
		TextView name = (TextView) SettingsSteps.row(blocked, 0, R.id.shield_company_name);
		Ui.waitFor("the blocked company", () -> "东港船舶".equals(name.getText().toString()));
		SettingsSteps.row(blocked, 0, R.id.deleted_shield_company).performClick();
		// Tapping the delete in row 0 must empty both the shown list and the account's
		// "privacy.shieldcompanies".
		Ui.waitFor("the list empty", () -> blocked.getAdapter().getItemCount() == 0);
		assertTrue(((List<?>) Accounts.existing("13806000212").data.get("privacy.shieldcompanies")).isEmpty());
	}

	/** "换工作" in the current-job picker adds a second current job; picked there, it is saved as my job. */
	@Test
	public void currentJobIsPickedFromMyRecords() {
		ActivityMain main = SettingsSteps.meTab("13806000801");
		SettingsSteps.fillProfile(main, "夏至", "晴川电子", "");
		Ui.tap(main, R.id.my_logo);
		EditMyCenterActivity edit = SettingsSteps.next(main, EditMyCenterActivity.class);
		Ui.tap(edit, R.id.edit_center_profession_tv);
		View picker = SettingsSteps.popup().getContentView();
		// The change-job button opens the record editor, while the picker popup stays open.
		picker.findViewById(R.id.profession_change_job_btn).performClick();
		EditRecordActivity record = SettingsSteps.next(edit, EditRecordActivity.class);
		SettingsSteps.writeRecord(record, "远洋物流", "调度");
		SettingsSteps.back(edit, record); // the picker still shows, with the jobs of now
		RecyclerView jobs = picker.findViewById(R.id.profession_recycle_view);
		Ui.waitFor("two current jobs", () -> jobs.getAdapter().getItemCount() == 2);
		// Both rows are scanned for the new company, so the test does not depend on the order of
		// the two jobs.
		for (int i = 0; i < 2; i++)
			if ("远洋物流".equals(((TextView) SettingsSteps.row(jobs, i, R.id.profession_company_text)).getText().toString()))
				SettingsSteps.row(jobs, i, 0).performClick();
		// Confirming the picker must put the chosen company in the profession field. Saving must
		// then write it to the account's coname.
		picker.findViewById(R.id.profession_confirm_btn).performClick();
		assertEquals("远洋物流", ((TextView) edit.findViewById(R.id.edit_center_profession_tv)).getText().toString());
		Ui.tap(edit, R.id.saveButton);
		SettingsSteps.toast(edit.getString(R.string.saved));
		assertEquals("远洋物流", Accounts.existing("13806000801").personal.getString("coname"));
	}

	/** A work record's card photo, taken in the record editor, opens full size from my page. */
	@Test
	public void workCardPhotoOpensFullSize() throws Exception {
		ActivityMain main = SettingsSteps.meTab("13806000802");
		SettingsSteps.fillProfile(main, "秦岚", "岭南制药", "");
		MyCenterActivity page = SettingsSteps.myPage(main);
		RecyclerView rows = page.findViewById(R.id.my_center_list);
		// Row 2 on my page is the first record; its editor shows the take-photo button in row 4.
		SettingsSteps.row(rows, 2, 0).performClick();
		EditRecordActivity record = SettingsSteps.next(page, EditRecordActivity.class);
		SettingsSteps.row(record.findViewById(R.id.record_list_view), 4, R.id.record_take_photo).performClick();
		Intent camera = SettingsSteps.started(record);
		File photo = new File(record.getCacheDir(), "workcard.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The camera result is a one-item ArrayList of ModCardAttachment in the LIST extra,
		// pointing at the 60×40 JPEG written above.
		ModCardAttachment shot = new ModCardAttachment();
		shot.picpath = photo.getPath();
		shadowOf(record).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("LIST", new ArrayList<>(List.of(shot))));
		Ui.tap(record, R.id.common_right_bottom_layout);
		SettingsSteps.back(page, record);
		// The card photo must show in the record's row on my page once the save has finished.
		View card = SettingsSteps.row(rows, 2, R.id.card_logo_iv);
		Ui.waitFor("the card photo on my page", () -> card.getVisibility() == View.VISIBLE);
		card.performClick();
		CheckPhotoActivity big = SettingsSteps.next(page, CheckPhotoActivity.class);
		// The full-size screen gets an http address, not the local file path, so the photo was
		// uploaded.
		assertTrue(big.getIntent().getStringExtra("url").startsWith("http"));
		ImageView shown = Ui.waitFor("the photo", () -> big.<ImageView>findViewById(R.id.photo_view));
		// The photo is wider than tall (60×40), so a bitmap taller than wide shows it was turned
		// before being displayed.
		Ui.waitFor("the photo, turned upright", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() > ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	/** The hiring entry opens its page, which says how to post jobs; back closes it. */
	@Test
	public void hiringPageOpensFromTheMeTab() {
		ActivityMain main = SettingsSteps.meTab("13806000803");
		// The hiring entry is looked up in the Me tab fragment's own view.
		JobSteps.fragment(main, FragmentMyCenter.class).getView().findViewById(R.id.hunter_layout).performClick();
		HunterAppletCodeActivity hire = SettingsSteps.next(main, HunterAppletCodeActivity.class);
		ContactsSteps.text(hire, hire.getString(R.string.hunter_applet_hint));
		// go_back_btn must finish the hiring page.
		Ui.tap(hire, R.id.go_back_btn);
		assertTrue(hire.isFinishing());
	}
}
