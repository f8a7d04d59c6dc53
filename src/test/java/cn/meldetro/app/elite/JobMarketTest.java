package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The jobs tab as the app opens on it: hot jobs without an intention, a job's detail, the next page; the banner. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobMarketTest {

	@Test
	public void hotJobsPageOnFromTheListTheServerGaveAfterAJobWasOpened() {
		ActivityMain main = signIn("13804000001");
		RecyclerView list = hotJobs(main);
		assertEquals("高级Java工程师", text(row(list, 1), R.id.job_market_tv));
		back(main, openJob(main, list, "高级Java工程师"));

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
		banner.findViewWithTag(0).performClick();
		ApplyJobActivity tags = open(main, ApplyJobActivity.class);
		tapText(tags.findViewById(R.id.apply_job_rv), tags.getString(R.string.a2_apply_add_custom));
		popupText(R.id.apply_job_pop_et, "远程办公");
		popup(R.id.apply_job_pop_sure);
		tags.findViewById(R.id.apply_job_publish_tv).performClick();
		Ui.waitFor("published", () -> String.valueOf(account("13804000013").data.get("jobs.tags")).equals("[\"远程办公\"]"));

		banner.setCurrentItem(1);
		banner.findViewWithTag(1).performClick();
		assertTrue(open(main, cn.meldetro.app.simple.CommonWebActivity.class).getIntent().getStringExtra("url").startsWith("https://www.jobs-ads.example/campus?accountid="));
	}
}
