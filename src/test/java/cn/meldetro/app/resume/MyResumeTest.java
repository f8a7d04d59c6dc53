/*
 * Robolectric tests with a paused main looper drive the résumé screen reached from the Me tab, so
 * background work moves on only while Ui.waitFor polls. Each test gets its screen from myResume,
 * which signs in, seeds a résumé, taps through the tabs and waits for a known school to show. edit
 * and saveLoaded wrap the open-item, save and return-to-list round trip. resumes and part read the
 * kept résumés back, so a test can check what a save wrote on the account side as well as what the
 * views show. Sections are found by their row position in my_resume_rv, so the tests depend on
 * that row order.
 */
package cn.meldetro.app.resume;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.resume.setting.OpenSettingActivity;
import cn.meldetro.app.resume.util.ResumeCommonUtil;
import cn.meldetro.app.simple.BindEmailActivity;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** My résumé from the Me tab: its sections edited and added, refreshed, the appraisal, settings and visibility. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyResumeTest {

	@Test
	public void eachSectionOpensItsItemAndSavesItBack() {
		// The position is checked before it is changed, so the edit starts from the kept work item
		// and not from an empty form that has not loaded yet.
		MyResumeActivity resume = myResume("13804000008");
		AddWorkActivity work = edit(resume, "远山金融服务公司", AddWorkActivity.class);
		Ui.waitFor("the work", () -> ((EditText) work.findViewById(R.id.add_work_position_et)).getText().toString().equals("会计"));
		((EditText) work.findViewById(R.id.add_work_position_et)).setText("财务主管");
		work.findViewById(R.id.add_work_save_tv).performClick();
		Ui.waitFor("saved", work::isFinishing);
		// back returns to the list, which must then show the new position in row 1, the row this
		// test expects for the work section.
		back(resume, work);
		Ui.waitFor("the new position", () -> withText(row(resume.findViewById(R.id.my_resume_rv), 1), "财务主管"));

		// Education is only opened and saved unchanged. The certificate's name field opens a
		// single-choice picker, and the pick must replace the name both on the item screen and in
		// row 4 of the list.
		saveLoaded(resume, edit(resume, "华南理工大学", EditEducationActivity.class), "华南理工大学");
		AddCredActivity cert = edit(resume, "大学英语六级", AddCredActivity.class);
		Ui.waitFor("the certificate", () -> withText(cert.getWindow().getDecorView(), "大学英语六级"));
		cert.findViewById(R.id.cred_name_tv).performClick();
		pick(cert, open(cert, ChooseSingleActivity.class), R.id.choose_single_right_rv, "大学英语四级");
		saveLoaded(resume, cert, "大学英语四级");
		Ui.waitFor("the picked certificate", () -> withText(row(resume.findViewById(R.id.my_resume_rv), 4), "大学英语四级"));

		// The item text is the resume_add string with a "5" appended. edit reads the trailing
		// digit as row 5, strips it and taps the add text inside that row.
		AddLanguageActivity skill = edit(resume, resume.getString(R.string.resume_add) + 5, AddLanguageActivity.class);
		skill.findViewById(R.id.language_name_tv).performClick();
		ChooseSingleActivity languages = open(skill, ChooseSingleActivity.class);
		pick(skill, languages, R.id.choose_single_right_rv, "英语");
		skill.findViewById(R.id.language_ability_tv).performClick();
		// Confirming the wheel popup without scrolling accepts whatever ability the wheel starts
		// on.
		popup(R.id.wheel_sure);
		skill.findViewById(R.id.common_right_bottom_layout).performClick();
		Ui.waitFor("saved", skill::isFinishing);
		// The save is checked on the account side: the first entry of the skill array in the
		// résumé's "c" object must carry the picked language in ittype_str.
		assertEquals("英语", part("13804000008").getJSONArray("skill").getJSONObject(0).getString("ittype_str"));
	}

	/** On a screen tall enough to show the whole résumé, the refreshed date shows where it was. */
	@Test
	@Config(qualifiers = "h4000dp")
	public void refreshAppraisalSettingsAndVisibilityReachTheResume() {
		MyResumeActivity resume = myResume("13804000009");
		// Row 6 holds both the update time and the appraisal button. The date view is looked up
		// once and polled, so the check relies on this row staying bound to the same view.
		RecyclerView sections = resume.findViewById(R.id.my_resume_rv);
		TextView date = row(sections, 6).findViewById(R.id.resume_update_time);
		row(sections, 0).findViewById(R.id.resume_refresh_tv).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// contains, not equals, so any other text in the date view does not matter. The pattern
		// yyyy-MM-dd must match the date format the page uses.
		Ui.waitFor("the refreshed date", () -> date.getText().toString().contains(today));

		row(sections, 6).findViewById(R.id.edit_evaluate_tv).performClick();
		ContentActivity appraisal = open(resume, ContentActivity.class);
		((EditText) appraisal.findViewById(R.id.content_text)).setText("踏实肯干");
		((CommonTopView) appraisal.findViewById(R.id.content_topview)).getRightButton().performClick();
		// The appraisal is written to baseinfo.selfintro inside "c", not to the résumé's top-level
		// fields.
		Ui.waitFor("the appraisal", () -> "踏实肯干".equals(part("13804000009").getJSONObject("baseinfo").getString("selfintro")));

		row(sections, 0).findViewById(R.id.resume_setting_tv).performClick();
		ResumeSettingActivity settings = open(resume, ResumeSettingActivity.class);
		settings.findViewById(R.id.common_left_bottom_layout).performClick();
		// Delete is refused with this dialog text because myResume seeds exactly one résumé for
		// the account.
		assertEquals("只有一份简历时无法删除", dialog());
		settings.findViewById(R.id.resume_name_tv).performClick();
		// The rename goes through a popup text field and its confirm button. The new name is
		// checked on the résumé object's own rsmname, not inside "c".
		popupText(R.id.add_friend_et, "求职简历");
		popup(R.id.dialog_sure);
		Ui.waitFor("the new name", () -> "求职简历".equals(resumes("13804000009").get(0).getString("rsmname")));
		settings.findViewById(R.id.open_status_tv).performClick();
		OpenSettingActivity visibility = open(settings, OpenSettingActivity.class);
		visibility.findViewById(R.id.private_layout).performClick();
		((CommonTopView) visibility.findViewById(R.id.open_setting_title)).getRightButton().performClick();
		// Choosing private and confirming with the title bar's right button must store openstatus
		// "5" on the kept résumé.
		Ui.waitFor("private", () -> "5".equals(resumes("13804000009").get(0).getString("openstatus")));
	}

	/** A visibility changed and then left with Back is not dropped unasked: the not-saved dialog shows and the screen stays. */
	@Test
	public void leavingAChangedVisibilityAsksFirst() {
		MyResumeActivity resume = myResume("13804000622");
		// The test waits for loading to end so the tap on the settings button reaches a loaded
		// page.
		Ui.waitFor("the résumé ready", () -> !resume.getLoading());
		row(resume.findViewById(R.id.my_resume_rv), 0).findViewById(R.id.resume_setting_tv).performClick();
		ResumeSettingActivity settings = open(resume, ResumeSettingActivity.class);
		settings.findViewById(R.id.open_status_tv).performClick();
		OpenSettingActivity visibility = open(settings, OpenSettingActivity.class);
		visibility.findViewById(R.id.private_layout).performClick();
		// Back is pressed right after the change, without saving. The dialog must show the
		// edit_resume_back_tip text, and the activity must not be finishing.
		visibility.onBackPressed();
		assertEquals(visibility.getString(R.string.edit_resume_back_tip), dialog());
		assertFalse(visibility.isFinishing());
	}

	/** The head's Chinese/English switch loads the résumé in English; a second tap brings the Chinese one back (each load builds the page anew, so its views are looked up each time). */
	@Test
	public void languageSwitchLoadsTheResumeInTheOtherLanguage() {
		MyResumeActivity resume = myResume("13804000020");
		// The English base info is put into the kept résumé's "e" object after the page has
		// loaded, so only the reload triggered by the switch can bring it in. The head then joins
		// efirstname and ename with a space, giving "Si Li".
		resumes("13804000020").get(0).getJSONObject("e").put("baseinfo", JSON.parseObject("{'efirstname':'Si','ename':'Li'}"));
		row(resume.findViewById(R.id.my_resume_rv), 0).findViewById(R.id.change_en).performClick();
		// The rows are looked up on every poll because each load rebuilds the page, so a view held
		// from before the tap would be stale.
		Ui.waitFor("the English head", () -> "Si Li".equals(text(row(resume.findViewById(R.id.my_resume_rv), 0), R.id.resume_head_name_tv)));
		// The second tap waits until both the page's loading flag and the pull-to-refresh layout
		// are idle, so it lands on a page that has finished the English reload.
		Ui.waitFor("the refresh to end", () -> !resume.getLoading() && ((SmartRefreshLayout) resume.findViewById(R.id.resume_refresh_layout)).getState() == RefreshState.None);
		row(resume.findViewById(R.id.my_resume_rv), 0).findViewById(R.id.change_en).performClick();
		Ui.waitFor("the Chinese head", () -> "李四".equals(text(row(resume.findViewById(R.id.my_resume_rv), 0), R.id.resume_head_name_tv)));
	}

	/** The e-mail bound from the résumé's base info: the picture code is required and checked; the address reaches the account. */
	@Test
	public void emailIsBoundFromTheBaseInfo() {
		MyResumeActivity resume = myResume("13806000804");
		// Waiting for loading to end before tapping edit_info_tv makes sure the head row is the
		// loaded one.
		Ui.waitFor("the résumé ready", () -> !resume.getLoading());
		row(resume.findViewById(R.id.my_resume_rv), 0).findViewById(R.id.edit_info_tv).performClick();
		EditResumeInfoActivity info = open(resume, EditResumeInfoActivity.class);
		info.findViewById(R.id.edit_center_email_et).performClick();
		BindEmailActivity bind = open(info, BindEmailActivity.class);
		((EditText) bind.findViewById(R.id.bind_email_text)).setText("li@yuanshan.example");
		bind.findViewById(R.id.bind_email_save_btn).performClick();
		// A save with no picture code must be refused with the empty_verify toast.
		SettingsSteps.toast(bind.getString(R.string.empty_verify));
		String code = SettingsSteps.pictureCode(bind);
		((EditText) bind.findViewById(R.id.bind_email_verify_text)).setText("0000".equals(code) ? "1111" : "0000");
		bind.findViewById(R.id.bind_email_save_btn).performClick();
		SettingsSteps.toast("图形验证码错误");
		((EditText) bind.findViewById(R.id.bind_email_verify_text)).setText(SettingsSteps.pictureCode(bind));
		bind.findViewById(R.id.bind_email_save_btn).performClick();
		// The success dialog must name the bound address; one_btn then closes it.
		assertTrue(dialog().contains("li@yuanshan.example"));
		SettingsSteps.dialogTap(R.id.one_btn);
		back(info, bind);
		Ui.waitFor("the e-mail shown", () -> "li@yuanshan.example".equals(text(info.getWindow().getDecorView(), R.id.edit_center_email_et)));
		// The address must show on the base-info screen after back, and also in the account's
		// personal record.
		assertEquals("li@yuanshan.example", account("13806000804").personal.getString("email"));
	}

	/**
	 * Signs in the given mobile, seeds a résumé named "我的简历" for it, and opens the résumé screen
	 * from the Me tab. It returns only once the seeded school appears, which the other helpers and
	 * the row positions depend on.
	 */
	private static MyResumeActivity myResume(String mobile) {
		ActivityMain main = signIn(mobile);
		resume(mobile, "我的简历");
		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.resume_layout).performClick();
		MyResumeActivity resume = open(main, MyResumeActivity.class);
		Ui.waitFor("the résumé", () -> withText(resume.findViewById(R.id.my_resume_rv), "华南理工大学"));
		return resume;
	}

	/** Taps the item once the résumé's page lets taps through (it holds them while it reloads); "添加5" is the add of section 5. */
	private static <A extends Activity> A edit(MyResumeActivity resume, String item, Class<A> screen) {
		// The résumé id comes from the signed-in user's jobmobile, not from a parameter, so edit
		// relies on myResume having signed in the same account.
		String id = resumes(XmlHolder.getUser().jobmobile).get(0).getString("resumeid");
		// The tap waits until loading has ended and ResumeCommonUtil.canClick accepts this résumé
		// id.
		Ui.waitFor("the résumé ready", () -> !resume.getLoading() && ResumeCommonUtil.canClick(id));
		RecyclerView list = resume.findViewById(R.id.my_resume_rv);
		// Any item text ending in "5" takes this branch. For example, "添加5" taps the text "添加"
		// inside row 5, while anything else is tapped by its text anywhere in the list.
		if (item.endsWith("5"))
			tapText(row(list, 5), item.substring(0, item.length() - 1));
		else
			tap(list, item);
		// open returns the screen that the tap started, cast to the requested class.
		return open(resume, screen);
	}

	/** An item's screen shows what the stand-in keeps of it and saves it unchanged. */
	private static void saveLoaded(Activity resume, Activity item, String shown) {
		// The text is searched in the item's whole window, so it may sit in any field. Saving goes
		// through common_right_bottom_layout, and the test waits for the screen to finish before
		// returning to the list.
		Ui.waitFor(shown, () -> withText(item.getWindow().getDecorView(), shown));
		item.findViewById(R.id.common_right_bottom_layout).performClick();
		Ui.waitFor("saved", item::isFinishing);
		back(resume, item);
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> resumes(String mobile) {
		// The account keeps its résumés under "jobs.resumes" as a list of JSONObject. Index 0 is
		// the one myResume seeds.
		return (List<JSONObject>) account(mobile).data.get("jobs.resumes");
	}

	private static JSONObject part(String mobile) {
		// "c" holds the résumé's sections, such as baseinfo and skill. The language test writes
		// English data to "e" instead.
		return resumes(mobile).get(0).getJSONObject("c");
	}
}
