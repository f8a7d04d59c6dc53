/*
 * Walks the résumé wizard opened from the Me tab, four pages for a new user, reading each page's
 * required-field toasts in the order the page checks them. It then reads back what the account's
 * data holds after the last page. The private helpers find the shown wizard page by a field it
 * contains, tap an ItemGroup's layout and run the paused main looper so pickers and dialogs
 * appear, and capture the toast a tap raises.
 */
package cn.meldetro.app.resume;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.testsupport.JobSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The résumé wizard from the Me tab: each page's required fields, then base info, education, work and intention saved at the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreateResumeActivityTest {

	@Test
	public void aNewUserFillsEveryPageAndLandsOnTheSavedResume() {
		ActivityMain main = signIn("13804000002");
		main.findViewById(R.id.person_layout).performClick();
		// The Me tab's content is set up by posted work, so the looper runs before resume_layout
		// is tapped.
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.resume_layout).performClick();
		CreateResumeActivity wizard = open(main, CreateResumeActivity.class);
		View page = page(wizard, R.id.id_name);

		// Each tap of bottom reports the first empty field: name, then residence, birth date, then
		// first work year.
		assertEquals("姓名未填写", tapAndToast(page, R.id.bottom));
		item(page, R.id.id_name).contentEdt.setText("张三");
		assertEquals("居住地未填写", tapAndToast(page, R.id.bottom));
		tapItem(page, R.id.id_address);
		pick(wizard, open(wizard, ChooseAreaActivity.class), R.id.resume_choose_area_right_rv, "广州");
		assertEquals("出生日期未填写", tapAndToast(page, R.id.bottom));
		// A birthday fifteen years back passes the empty-field checks but fails the age rule once
		// the first work year is set.
		Calendar fifteen = Calendar.getInstance();
		fifteen.add(Calendar.YEAR, -15);
		pickBirthday(page, fifteen);
		assertEquals("开始工作年份未填写", tapAndToast(page, R.id.bottom));
		tapItem(page, R.id.id_first_work_date);
		popup(R.id.tv_select);
		assertEquals("年龄不能小于16岁", tapAndToast(page, R.id.bottom));
		// Ten more years back gives an age of 25, which passes, and the wizard moves to the
		// education page.
		fifteen.add(Calendar.YEAR, -10);
		pickBirthday(page, fifteen);
		page = next(wizard, page, R.id.id_school);

		assertEquals("学校未填写", tapAndToast(page, R.id.bottom));
		item(page, R.id.id_school).autoCompleteTextView.setText("华南理工大学");
		tapItem(page, R.id.id_education);
		popup(R.id.wheel_sure);
		tapItem(page, R.id.id_admission_time);
		popup(R.id.tv_select);
		tapItem(page, R.id.id_graduation_time);
		popup(R.id.tv_select);
		assertEquals("专业未填写", tapAndToast(page, R.id.bottom));
		tapItem(page, R.id.id_profession);
		ChooseMajorActivity major = open(wizard, ChooseMajorActivity.class);
		tap((RecyclerView) major.findViewById(R.id.choose_major_recyclerView), "工学");
		pick(major, open(major, ChooseSingleActivity.class), R.id.choose_single_right_rv, "软件工程");
		// The major screen is closed, and the flow returns to the wizard, once the single major is
		// chosen.
		back(wizard, major);
		page = next(wizard, page, R.id.id_company);

		item(page, R.id.id_company).autoCompleteTextView.setText("星河软件有限公司");
		tapItem(page, R.id.id_begin_time);
		popup(R.id.tv_select);
		pickFunction(wizard, page, R.id.id_function, "安卓开发");
		item(page, R.id.id_position).contentEdt.setText("安卓工程师");
		assertEquals("工作描述未填写", tapAndToast(page, R.id.bottom));
		tapItem(page, R.id.id_work_description);
		ContentActivity describe = open(wizard, ContentActivity.class);
		((EditText) describe.findViewById(R.id.content_text)).setText("负责安卓客户端");
		((CommonTopView) describe.findViewById(R.id.content_topview)).getRightButton().performClick();
		// The describe screen's top-right button keeps the text; the wizard is waited on before
		// the page moves on.
		back(wizard, describe);
		page = next(wizard, page, R.id.id_work_address);

		assertEquals("地点未填写", tapAndToast(page, R.id.bottom));
		tapItem(page, R.id.id_work_address);
		pick(wizard, open(wizard, ChooseAreaActivity.class), R.id.resume_choose_area_right_rv, "深圳");
		pickFunction(wizard, page, R.id.id_work_function, "安卓开发");
		tapItem(page, R.id.id_work_salary_want);
		popup(R.id.tv_select);
		// The last page's bottom saves and opens the finished résumé, whose title 我的简历1 is set
		// once the save completes.
		page.findViewById(R.id.bottom).performClick();
		MyResumeActivity resume = open(wizard, MyResumeActivity.class);
		Ui.waitFor("the résumé's title", () -> "我的简历1".equals(((TextView) resume.findViewById(R.id.resume_title_tv)).getText().toString()));

		// A saved résumé keeps its content under c, with baseinfo, education and work inside.
		JSONObject saved = resumes("13804000002").get(0).getJSONObject("c");
		assertEquals("张三", saved.getJSONObject("baseinfo").getString("cname"));
		assertEquals("软件工程", saved.getJSONArray("education").getJSONObject(0).getString("major_str"));
		assertEquals("负责安卓客户端", saved.getJSONArray("work").getJSONObject(0).getString("cworkdescribe"));
		// The intention from the last page is kept apart from the résumé, in jobs.intentions.
		JSONObject intention = ((com.alibaba.fastjson.JSONArray) account("13804000002").data.get("jobs.intentions")).getJSONObject(0);
		assertEquals("深圳", intention.getString("expectarea_str"));
	}

	/** Someone who set a job intention before having a résumé gets the three steps without the intention's. */
	@Test
	public void aUserWithAnIntentionIsAskedForThreeSteps() {
		ActivityMain main = signIn("13804000621");
		// A confirmed intention (confirm 1) already in the account's data drops the intention
		// page, so the wizard counts three steps.
		account("13804000621").data.put("jobs.intentions", com.alibaba.fastjson.JSON.parseArray(
				"[{'intentionid':'31','confirm':'1','expectarea':'0100','expectarea_str':'北京','expectfunc_str':'安卓开发'}]"));
		main.findViewById(R.id.person_layout).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.resume_layout).performClick();
		View page = page(open(main, CreateResumeActivity.class), R.id.id_name);
		assertEquals("第1步，共3步", ((TextView) page.findViewById(R.id.step_number)).getText().toString());
	}

	/** Next on this page; the wizard's next page, once the stand-in has kept this one. */
	private static View next(CreateResumeActivity wizard, View page, int fieldOfNextPage) {
		page.findViewById(R.id.bottom).performClick();
		return page(wizard, fieldOfNextPage);
	}

	/** The wizard's page that holds this field, once it is the page shown. */
	private static View page(CreateResumeActivity wizard, int field) {
		return Ui.waitFor("the page with " + field, () -> {
			// Several wizard pages can exist at once, so only the one holding the field and with
			// its user-visible hint set counts; the poll goes on until it is shown.
			for (androidx.fragment.app.Fragment f : wizard.getSupportFragmentManager().getFragments())
				if (f.getView() != null && f.getView().findViewById(field) != null && f.getUserVisibleHint())
					return f.getView();
			return null;
		});
	}

	private static ItemGroup item(View page, int id) {
		return (ItemGroup) page.findViewById(id);
	}

	private static void pickFunction(Activity wizard, View page, int itemId, String function) {
		tapItem(page, itemId);
		JobSteps.pickFunction(wizard, function);
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> resumes(String mobile) {
		// With no résumés yet this gives an empty list, so get(0) fails on the index rather than
		// on null.
		return (List<JSONObject>) account(mobile).data.getOrDefault("jobs.resumes", new java.util.ArrayList<JSONObject>());
	}

	private static String tapAndToast(View page, int id) {
		// Clearing earlier toasts means the text read after the tap can only come from this tap.
		ShadowToast.reset();
		page.findViewById(id).performClick();
		return Ui.toast();
	}

	private static void tapItem(View page, int id) {
		// An ItemGroup reacts on its mLayout, not on the item view itself; the looper then runs
		// what the tap posted, such as opening a picker.
		item(page, id).mLayout.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void pickBirthday(View page, Calendar day) {
		tapItem(page, R.id.id_birthday);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months count from 0, as updateDate expects, so the month passes over unchanged.
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
