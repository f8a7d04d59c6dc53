/*
 * Checks the job records reached from the Me tab. An application made from a job's detail must
 * show in the application records and be marked read once opened there. Jobs looked at go into a
 * local history, listed newest first, until the history is cleared.
 */
package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.ctrl.models.ModJob;
import cn.meldetro.module.widget.CommonTopView;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The Me tab's job records: an application read from its record, the jobs looked at and their history cleared. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobRecordsTest {

	@Test
	public void anApplicationShowsInTheRecordsAndOpeningItMarksItRead() {
		ActivityMain main = signIn("13804000010");
		resume("13804000010", "我的简历");
		ActivityJobDetail detail = openJob(main, hotJobs(main), "安卓技术经理");
		Ui.waitFor("apply", () -> detail.findViewById(R.id.job_detail_apply_bottom_ll).isShown());
		detail.findViewById(R.id.job_detail_apply_bottom_ll).performClick();
		// With a single résumé no picker is answered, and the application goes straight into the
		// account's map under job 5004.
		Ui.waitFor("applied", () -> applied().containsKey("5004"));
		back(main, detail);

		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.apply_layout).performClick();
		ActivityApplyRecord records = open(main, ActivityApplyRecord.class);
		RecyclerView all = fragment(records, FragmentApplyRecord.class).getView().findViewById(R.id.pull_rv);
		tap(all, "安卓技术经理");
		open(records, ActivityJobDetail.class);
		// A newflag of "0" on the job's entry marks it read after it was opened from the records.
		Ui.waitFor("read", () -> "0".equals(applied().get("5004").getString("newflag")));
	}

	@Test
	public void jobsLookedAtAreInTheHistoryUntilCleared() {
		ActivityMain main = signIn("13804000011");
		back(main, openJob(main, hotJobs(main), "财务经理"));
		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.history_layout).performClick();
		ActivityJobHistory history = open(main, ActivityJobHistory.class);
		Ui.waitFor("the job", () -> withText(history.findViewById(R.id.history_recycle_view), "财务经理"));
		((CommonTopView) history.findViewById(R.id.history_job_top)).getRightButton().performClick();
		Ui.waitFor("no job", () -> history.mcApp.localDB.getJobHistoryList().isEmpty());
		// An empty history hides the list itself.
		assertEquals(false, history.findViewById(R.id.history_recycle_view).isShown());
	}

	@Test
	public void theJobLookedAtLastIsAboveOneLookedAtAMonthAgo() {
		ActivityMain main = signIn("13804000012");
		ModJob earlier = new ModJob();
		earlier.caseid = "5005";
		earlier.casename = "财务经理";
		// looktime is in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000, which is thirty days
		// and past int's maximum, so the L keeps the product in long.
		earlier.looktime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
		main.mcApp.localDB.saveJobHistoryList(earlier);
		back(main, openJob(main, hotJobs(main), "安卓技术经理"));
		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.history_layout).performClick();
		ActivityJobHistory history = open(main, ActivityJobHistory.class);
		// The history is listed with the most recent look first.
		assertEquals(Arrays.asList("安卓技术经理", "财务经理"), texts(history.findViewById(R.id.history_recycle_view), R.id.job_market_tv));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, JSONObject> applied() {
		return (Map<String, JSONObject>) account(cn.meldetro.ctrl.modelsxml.XmlHolder.getUser().jobmobile).data.get("jobs.applied");
	}
}
