/*
 * Checks the jobs tab as the app opens on it. Hot jobs list with a banner header in row 0, and
 * paging on by scrolling past the end must add new jobs, not repeats. The banner's first page
 * opens the job-seeking tags screen, a later page opens an advert in the web screen, and the
 * banner turns by itself. The good-hunters list must end with its no-more row.
 */
package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.Ui;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The jobs tab as the app opens on it: hot jobs without an intention, a job's detail, the next page; the banner, turning by itself; the good hunters to their end. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobMarketTest {

	@Test
	public void hotJobsPageOnFromTheListTheServerGaveAfterAJobWasOpened() {
		ActivityMain main = signIn("13804000001");
		RecyclerView list = hotJobs(main);
		// Row 0 holds the banner header, so the first job sits in row 1.
		assertEquals("高级Java工程师", text(row(list, 1), R.id.job_market_tv));
		back(main, openJob(main, list, "高级Java工程师"));

		// Scrolling far past the end loads the next page; the test expects 12 adapter items, 10
		// distinct job names among them, and a job found only on the second page.
		list.scrollBy(0, 100000);
		Ui.waitFor("page 2", () -> list.getAdapter().getItemCount() == 12);
		List<String> names = texts(list, R.id.job_market_tv);
		assertEquals(names.toString(), 10, new HashSet<>(names).size());
		assertTrue(names.toString(), names.contains("安卓开发工程师"));
	}

	@Test
	public void theBannerOpensTheJobSeekingTagsToPublishAndAnAdvert() {
		ActivityMain main = signIn("13804000013");
		ViewPager banner = row(hotJobs(main), 0).findViewById(R.id.job_market_view_pager);
		Ui.waitFor("the adverts", () -> banner.getAdapter().getCount() > 1);
		// Banner pages are found by their tag, which is their position; page 0 opens the
		// job-seeking tags screen.
		banner.findViewWithTag(0).performClick();
		ApplyJobActivity tags = open(main, ApplyJobActivity.class);
		tapText(tags.findViewById(R.id.apply_job_rv), tags.getString(R.string.apply_add_custom));
		popupText(R.id.apply_job_pop_et, "远程办公");
		popup(R.id.apply_job_pop_sure);
		tags.findViewById(R.id.apply_job_publish_tv).performClick();
		// Publishing stores the tags on the account as a list whose string form is a JSON array.
		Ui.waitFor("published", () -> String.valueOf(account("13804000013").data.get("jobs.tags")).equals("[\"远程办公\"]"));

		// Page 1 is an advert and opens the common web screen with a URL carrying the account id.
		banner.setCurrentItem(1);
		banner.findViewWithTag(1).performClick();
		assertTrue(open(main, cn.meldetro.app.simple.CommonWebActivity.class).getIntent().getStringExtra("url").startsWith("https://www.jobs-ads.example/campus?accountid="));
	}

	@Test
	public void theBannerOpensOnTheJobSeekingTagsPlaceholderAndTurnsByItselfAndTheHuntersEndWithTheEndOfTheList() {
		ActivityMain main = signIn("13804000015");
		RecyclerView list = fragment(main, FragmentJobMarket.class).getView().findViewById(R.id.pull_rv);
		Ui.waitFor("the jobs", () -> list.getAdapter().getItemCount() > 6);
		View header = Ui.waitFor("the banner", () -> list.findViewHolderForAdapterPosition(0)).itemView;
		ViewPager banner = header.findViewById(R.id.job_market_view_pager);
		Ui.waitFor("the adverts", () -> banner.getAdapter().getCount() > 1);
		// Back on the first page (the timer may have turned it already), laid out to be drawn.
		banner.setCurrentItem(0, false);
		// Measuring and laying out at the banner's own size binds the page just jumped to, so
		// findViewWithTag finds it and the screenshot draws it.
		banner.measure(View.MeasureSpec.makeMeasureSpec(banner.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(banner.getHeight(), View.MeasureSpec.EXACTLY));
		banner.layout(banner.getLeft(), banner.getTop(), banner.getRight(), banner.getBottom());
		View first = banner.findViewWithTag(0);
		assertEquals("求职标签", text(first, R.id.banner_header_text));
		// The placeholder page shows a GradientDrawable rather than a loaded picture.
		assertTrue(((ImageView) first.findViewById(R.id.banner_image_view)).getDrawable() instanceof GradientDrawable);
		Ui.png(main.getWindow().getDecorView(), "jobs-tab-banner");
		// The current item passing 0 with no tap shows the banner's own timer turned it.
		Ui.waitFor("the banner to turn by itself", () -> banner.getCurrentItem() > 0);

		header.findViewById(R.id.hunter_layout).performClick();
		RecyclerView hunters = open(main, ActivityHunter.class).findViewById(R.id.hunter_list_rv);
		Ui.waitFor("the end of the hunters", () -> { // the last row is a hunter's until the list's end row is added
			// The last adapter position is rebound on every poll, because the end row is appended
			// after the hunters load.
			View last = row(hunters, hunters.getAdapter().getItemCount() - 1);
			return last.findViewById(R.id.refresh_more_tv) != null && text(last, R.id.refresh_more_tv).equals("没有更多了");
		});
	}
}
