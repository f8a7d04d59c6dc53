/*
 * Drives the job search screen the way a user would. The search helper types a keyword and sends
 * the keyboard's search action. One ActivityJobSearch carries the keyword search, the salary
 * filter on top of it, and the empty result. Cancelling the screen keeps the last keyword in
 * localDB, and opening search a second time shows it as a history tag. Clearing that tag empties
 * both the view and the store.
 */
package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.Ui;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Searching jobs from the jobs tab: a keyword, a salary filter, a company's name, no match; the search history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobSearchTest {

	@Test
	public void keywordsAndFiltersFindTheJobsAndTheLastSearchIsKeptUntilCleared() {
		ActivityMain main = signIn("13804000005");
		hotJobs(main);
		main.findViewById(R.id.search_job).performClick();
		ActivityJobSearch search = open(main, ActivityJobSearch.class);
		RecyclerView results = search.findViewById(R.id.job_search_pull_rv);
		search(search, "安卓");
		// "安卓" matches three jobs, and the list order is checked as well as the titles.
		Ui.waitFor("three jobs", () -> texts(results, R.id.job_market_tv).equals(Arrays.asList("安卓技术经理", "安卓开发工程师", "安卓开发工程师（外包）")));

		search.findViewById(R.id.salary_layout).performClick();
		// The salary filter narrows the current keyword's results, so one of the three jobs is
		// left.
		tap((RecyclerView) search.findViewById(R.id.search_filter_rv), "20-30万");
		search.findViewById(R.id.filter_sure_button).performClick();
		Ui.waitFor("one job", () -> texts(results, R.id.job_market_tv).equals(Arrays.asList("安卓开发工程师")));

		search(search, "星河");
		// A company name finds jobs through the company column, not the job title.
		Ui.waitFor("the company", () -> texts(results, R.id.job_detail_company_name).contains("星河软件有限公司"));

		search(search, "潜水员");
		// A keyword with no match shows the empty view with the no_search_job text.
		Ui.waitFor("no job", () -> withText(search.findViewById(R.id.search_empty_view), search.getString(R.string.no_search_job)) != null);
		search.findViewById(R.id.job_search_cancel).performClick();
		// Cancelling keeps only the last keyword, so the history holds one entry.
		Ui.waitFor("the search kept", () -> search.mcApp.localDB.getJobSearchHistoryList().size() == 1);

		main.findViewById(R.id.search_job).performClick();
		ActivityJobSearch again = open(main, ActivityJobSearch.class);
		LinearLayout history = again.findViewById(R.id.job_history_tag_view);
		// The tag text starts with the keyword followed by a full-width comma; whatever follows
		// the comma is not checked.
		Ui.waitFor("the kept search", () -> history.getChildCount() == 1 && ((TextView) history.getChildAt(0)).getText().toString().startsWith("潜水员，"));
		again.findViewById(R.id.job_search_history_clear).performClick();
		// Clearing takes effect at once, so no wait is needed before both counts are read.
		assertEquals(0, history.getChildCount());
		assertEquals(0, again.mcApp.localDB.getJobSearchHistoryList().size());
	}

	private static void search(ActivityJobSearch search, String keyword) {
		// Types the keyword and sends the IME search action, as the keyboard's search key does.
		EditText box = search.findViewById(R.id.job_search_auto_tv);
		box.setText(keyword);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}
