package cn.meldetro.app.resume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.meldetro.activity.R;
import cn.meldetro.app.resume.fragment.CreateResumeFirstFragment;
import cn.meldetro.app.resume.view.ItemGroup;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtManagementCareer;
import cn.meldetro.framework.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The résumé's first page as a user fills it in: each required field in turn, then the 16-year age limit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreateResumeActivityTest {

	@Test
	public void firstPageSavesOnlyWithEveryRequiredFieldAndAnAgeOfSixteen() {
		CreateResumeActivity activity = Robolectric.buildActivity(CreateResumeActivity.class).setup().get();
		activity.getCareerSuccess(new RtManagementCareer());
		ShadowLooper.idleMainLooper();
		CreateResumeFirstFragment first = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			first = f instanceof CreateResumeFirstFragment ? (CreateResumeFirstFragment) f : first;
		}
		View page = first.mLayout;
		View next = page.findViewById(androidx.fragment.R.id.bottom);

		assertEquals("姓名未填写", clickAndToast(next));
		((ItemGroup) page.findViewById(R.id.id_name)).contentEdt.setText("张三");
		assertEquals("居住地未填写", clickAndToast(next));

		((ItemGroup) page.findViewById(R.id.id_address)).mLayout.performClick();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		ResumeOneDict place = new ResumeOneDict();
		place.code = "0101";
		place.value = "北京";
		shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("choose_item", place));
		assertEquals("出生日期未填写", clickAndToast(next));

		Calendar sixteen = Calendar.getInstance();
		sixteen.add(Calendar.YEAR, -16);
		Calendar dayLater = (Calendar) sixteen.clone();
		dayLater.add(Calendar.DATE, 1);
		pickBirthday(page, dayLater);
		assertEquals("开始工作年份未填写", clickAndToast(next));

		((ItemGroup) page.findViewById(R.id.id_first_work_date)).mLayout.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_select).performClick();
		assertEquals("年龄不能小于16岁", clickAndToast(next));

		pickBirthday(page, sixteen);
		next.performClick();
		assertEquals("0101", first.baseInfoModel.area);
		assertEquals(DateUtils.format(sixteen.getTime(), "yyyy/MM/dd"), first.baseInfoModel.birthday);
		assertEquals(DateUtils.format(new Date(), "yyyy"), first.baseInfoModel.workyear);
	}

	private static String clickAndToast(View next) {
		ShadowToast.reset();
		next.performClick();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pickBirthday(View page, Calendar day) {
		((ItemGroup) page.findViewById(R.id.id_birthday)).mLayout.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
