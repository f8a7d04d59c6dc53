package cn.meldetro.app.newcompany;

import static cn.meldetro.testsupport.JobSteps.*;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.newcompany.fragemnt.DutyFragment;
import cn.meldetro.testsupport.Ui;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A company's page from a job's detail: its name and its open jobs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanyTest {

	@Test
	public void theCompanyOfAJobShowsItsOpenJobs() {
		ActivityMain main = signIn("13804000012");
		ActivityJobDetail detail = openJob(main, hotJobs(main), "Java后端工程师");
		tapText(detail.findViewById(R.id.job_detail_recylerview), "星河软件有限公司");
		NewCompanyActivity company = open(detail, NewCompanyActivity.class);
		Ui.waitFor("the company", () -> text(company.getWindow().getDecorView(), R.id.company_name).equals("星河软件有限公司"));
		tapText(company.findViewById(R.id.company_tablayout), "职位");
		RecyclerView jobs = fragment(company, DutyFragment.class).getView().findViewById(R.id.company_duty_recycle_view);
		Ui.waitFor("its jobs", () -> new HashSet<>(texts(jobs, R.id.job_market_tv)).equals(Set.of("安卓开发工程师", "Java后端工程师", "测试工程师")));
	}
}
