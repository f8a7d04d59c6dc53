package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.Ui;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A job's detail opened from the jobs tab: applying with a résumé, then for similar jobs; collecting it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobDetailTest {

	@Test
	public void applyingAsksForAResumeThenSendsThePickedOneAndOffersSimilarJobs() {
		ActivityMain main = signIn("13804000003");
		ActivityJobDetail detail = openJob(main, hotJobs(main), "安卓技术经理");
		View apply = Ui.waitFor("apply", () -> detail.findViewById(R.id.job_detail_apply_bottom_ll).isShown() ? detail.findViewById(R.id.job_detail_apply_bottom_ll) : null);
		apply.performClick();
		assertEquals(detail.getString(R.string.no_personal_info_H5), dialog());

		resume("13804000003", "产品简历");
		String second = resume("13804000003", "技术简历");
		apply.performClick();
		View picker = Ui.waitFor("the résumé picker", () -> popup(R.id.collect_duty_button));
		// the picker's wheel starts on the first résumé; the user turns it to the second
		((com.itheima.wheelpicker.WheelPicker) picker.findViewById(R.id.salary_left)).setSelectedItemPosition(1);
		picker.findViewById(R.id.collect_duty_button).performClick();
		Ui.waitFor("已申请", () -> ((TextView) apply).getText().toString().equals("已申请"));
		Map<String, ?> applied = applied("13804000003");
		assertEquals(second, ((com.alibaba.fastjson.JSONObject) applied.get("5004")).getString("resumeid"));

		View similar = Ui.waitFor("similar jobs", () -> popup(R.id.job_detail_select_item));
		similar.findViewById(R.id.collect_duty_button).performClick();
		Ui.waitFor("six applications", () -> applied("13804000003").size() == 6);
	}

	@Test
	public void collectingAJobListsItAmongTheCollectedJobs() {
		ActivityMain main = signIn("13804000004");
		ActivityJobDetail detail = openJob(main, hotJobs(main), "财务经理");
		detail.findViewById(R.id.job_detail_collect_tv).performClick();
		Ui.waitFor("已收藏", () -> text(detail.getWindow().getDecorView(), R.id.job_detail_collect_tv).equals(detail.getString(R.string.a2_job_collected)));
		back(main, detail);

		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.collect_layout).performClick();
		ActivityCollectOrAttention collected = open(main, ActivityCollectOrAttention.class);
		RecyclerView list = fragment(collected, cn.meldetro.app.elite.fragment.FragmentCollect.class).getView().findViewById(R.id.pull_rv);
		Ui.waitFor("the collected job", () -> texts(list, R.id.job_market_tv).equals(java.util.List.of("财务经理")));
	}

	/** The popup on top, when it holds a view of this id. */
	private static View popup(int id) {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && p.getContentView().findViewById(id) != null ? p.getContentView() : null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ?> applied(String mobile) {
		return (Map<String, ?>) account(mobile).data.getOrDefault("jobs.applied", new java.util.HashMap<>());
	}
}
