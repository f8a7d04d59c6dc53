package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.fragment.FragmentAttention;
import cn.meldetro.app.elite.fragment.FragmentHunterDuty;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.Ui;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Hunters from the jobs tab's header: the good hunters, one's profile and jobs, following, and the followed list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HunterTest {

	@Test
	public void aHunterFollowedFromTheProfileShowsAmongTheFollowed() {
		ActivityMain main = signIn("13804000007");
		row(hotJobs(main), 0).findViewById(R.id.hunter_layout).performClick();
		ActivityHunter hunters = open(main, ActivityHunter.class);
		tap(hunters.findViewById(R.id.hunter_list_rv), "林小猎");

		ActivityNewHunterDetail hunter = open(hunters, ActivityNewHunterDetail.class);
		Ui.waitFor("the profile", () -> text(hunter.getWindow().getDecorView(), R.id.hunter_company).contains("寻才顾问公司"));
		tapText(hunter.findViewById(R.id.hunter_tablayout), "在招职位");
		RecyclerView jobs = fragment(hunter, FragmentHunterDuty.class).getView().findViewById(R.id.hunter_duty_recycle_view);
		Ui.waitFor("the hunter's jobs", () -> texts(jobs, R.id.job_market_tv).contains("安卓开发工程师"));
		hunter.findViewById(R.id.hunter_attention_img).performClick();
		Ui.waitFor("followed", () -> set("13804000007").contains("9001"));
		back(hunters, hunter);

		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.collect_layout).performClick();
		ActivityCollectOrAttention mine = open(main, ActivityCollectOrAttention.class);
		tapText(mine.findViewById(R.id.tablayout), "猎头");
		RecyclerView followed = fragment(mine, FragmentAttention.class).getView().findViewById(R.id.pull_hunter);
		Ui.waitFor("the followed hunter", () -> texts(followed, R.id.hunter_name).equals(java.util.List.of("林小猎")));
	}

	@SuppressWarnings("unchecked")
	private static Set<String> set(String mobile) {
		return (Set<String>) account(mobile).data.getOrDefault("jobs.follow", Set.of());
	}
}
