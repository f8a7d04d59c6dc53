/*
 * Fills in the add-intention form field by field and saves it. Each field opens a picker screen or
 * a popup through its ItemGroup's mLayout. The saved intention is checked in the account's
 * "jobs.intentions" array and in the list of FragmentNewJobMarket on the main screen. The manage
 * screen then stores a situation in "jobs.current" and deletes the intention. Last, the test asks
 * the main screen for FragmentJobMarket again.
 */
package cn.meldetro.app.jobattention;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.FragmentJobMarket;
import cn.meldetro.app.elite.FragmentNewJobMarket;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.resume.ChooseAreaActivity;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Job intentions from the jobs tab: one added brings its own tab of recommended jobs; the situation set; the intention deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IntentionTest {

	@Test
	public void anAddedIntentionGetsItsTabOfJobsAndGoesWhenDeleted() {
		ActivityMain main = signIn("13804000006");
		hotJobs(main);
		main.findViewById(R.id.attention_layout).performClick();
		AddOrEditJobAttention add = open(main, AddOrEditJobAttention.class);
		// Saving an empty form is refused with a toast that names the work place as missing.
		add.findViewById(R.id.bottom).performClick();
		assertEquals("工作地点未填写", Ui.toast());
		((ItemGroup) add.findViewById(R.id.id_work_address)).mLayout.performClick();
		pick(add, open(add, ChooseAreaActivity.class), R.id.resume_choose_area_right_rv, "深圳");
		function(add, R.id.id_work_function, "安卓开发");
		((ItemGroup) add.findViewById(R.id.id_work_salary_want)).mLayout.performClick();
		// The salary popup is confirmed as soon as it opens.
		popup(R.id.tv_select);
		((ItemGroup) add.findViewById(R.id.id_work_industry)).mLayout.performClick();
		Activity industries = open(add, cn.meldetro.app.resume.ChooseIndustryActivity.class);
		tap((RecyclerView) industries.findViewById(R.id.industry_right_rv), "互联网");
		((cn.meldetro.module.widget.CommonTopView) industries.findViewById(R.id.choose_industry_title)).getRightButton().performClick();
		back(add, industries);
		// Clears the earlier toasts so that the next read returns the save's toast and not the
		// warning.
		ShadowToast.reset();
		add.findViewById(R.id.bottom).performClick();
		assertEquals("保存成功", Ui.toast());

		// The industry picked as "互联网" is stored by its code, "01".
		assertEquals("01", ((JSONArray) account("13804000006").data.get("jobs.intentions")).getJSONObject(0).getString("expectindustry"));
		RecyclerView list = fragment(main, FragmentNewJobMarket.class).getView().findViewById(R.id.pull_rv);
		// The intention's own tab lists only the job that matches it.
		Ui.waitFor("the intention's jobs", () -> texts(list, R.id.job_market_tv).equals(Arrays.asList("安卓开发工程师（外包）")));

		main.findViewById(R.id.attention_layout).performClick();
		ManagementJobAttention manage = open(main, ManagementJobAttention.class);
		((ItemGroup) manage.findViewById(R.id.type)).mLayout.performClick();
		// Confirming the situation wheel as it opens stores situation "1".
		popup(R.id.wheel_sure);
		Ui.waitFor("the situation kept", () -> "1".equals(((JSONObject) account("13804000006").data.get("jobs.current")).getString("current_situation")));
		tapText(manage.findViewById(R.id.attention_layout), "安卓开发");
		AddOrEditJobAttention edit = open(manage, AddOrEditJobAttention.class);
		Ui.waitFor("the delete button", () -> edit.findViewById(R.id.detail_bottom).isShown());
		edit.findViewById(R.id.detail_bottom).performClick();
		// Only waits for the confirm dialog; its text is not checked, and its sure button is then
		// pressed on the latest dialog.
		dialog();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		Ui.waitFor("no intention", () -> ((JSONArray) account("13804000006").data.get("jobs.intentions")).isEmpty());
		// With no intention left, the main screen is expected to hold FragmentJobMarket again.
		fragment(main, FragmentJobMarket.class);
	}

	/**
	 * Opens the function picker from a form item and picks the named function.
	 */
	private static void function(Activity screen, int item, String name) {
		((ItemGroup) screen.findViewById(item)).mLayout.performClick();
		pickFunction(screen, name);
	}
}
