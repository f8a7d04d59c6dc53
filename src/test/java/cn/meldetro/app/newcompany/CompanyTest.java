/*
 * Reaches a company page through `company()`: the jobs tab, the detail of one hot job, then the
 * company's name in that detail. Tabs are picked by their text, and each tab's content is read
 * from its fragment. The first test compares the company's open jobs as a set. The second test
 * expands a department and then an area in ExpandableListViews, sends my card from the department
 * row, and expects the same person to show handed_out in the area tab. `laidOut` forces a layout
 * before rows are read, because `getChildAt` only sees rows the list has laid out.
 */
package cn.meldetro.app.newcompany;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.newcompany.fragemnt.AreaFragment;
import cn.meldetro.app.newcompany.fragemnt.DepartmentFragment;
import cn.meldetro.app.newcompany.fragemnt.DutyFragment;
import cn.meldetro.testsupport.ChatSteps;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** A company's page from a job's detail: its name and its open jobs; its people by department and area, greeted with my card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanyTest {

	@Test
	public void theCompanyOfAJobShowsItsOpenJobs() {
		NewCompanyActivity company = company(signIn("13804000012"));
		tapText(company.findViewById(R.id.company_tablayout), "职位");
		RecyclerView jobs = fragment(company, DutyFragment.class).getView().findViewById(R.id.company_duty_recycle_view);
		// Compared as sets, so the order of the job rows does not matter.
		Ui.waitFor("its jobs", () -> new HashSet<>(texts(jobs, R.id.job_market_tv)).equals(Set.of("安卓开发工程师", "Java后端工程师", "测试工程师")));
	}

	@Test
	public void aColleagueOfADepartmentIsSentMyCardAndShowsItInItsArea() {
		Accounts.Account zhao = ContactsSteps.profile("13804000711", "赵六", "星河软件有限公司", "0102");
		// 赵六 is placed in area 海淀区 and industry 计算机软件; these are the group names the department
		// and area tabs are opened by below.
		zhao.personal.fluentPut("duty", "").fluentPut("areaname", "海淀区").fluentPut("industrycode", "0101").fluentPut("industryname", "计算机软件");
		ContactsSteps.profile("13804000712", "王五", "示例科技", "0101");
		NewCompanyActivity company = company(signIn("13804000712"));
		tapText(company.findViewById(R.id.company_tablayout), "部门");
		ExpandableListView departments = fragment(company, DepartmentFragment.class).mDepartmentListView;
		View colleague = firstPerson(departments, "计算机软件");
		// The person's row shows the company name in home_group_item_position.
		assertEquals("星河软件有限公司", text(colleague, R.id.home_group_item_position));
		colleague.findViewById(R.id.send_cards_layout).performClick();
		ContactsSteps.confirmPopup();
		ChatSteps.toasted(company.getString(R.string.send_success));
		// The greeting sent with the card is "我是" followed by the sender's name, 王五.
		assertEquals("我是王五", ContactsSteps.held(zhao, "contacts.friends").values().iterator().next().getString("message"));
		// The list is laid out again so row 1 reflects the new state; the department row now reads
		// handed_out.
		assertEquals(company.getString(R.string.handed_out), text(laidOut(departments).getChildAt(1), R.id.accept_cards_hint));

		tapText(company.findViewById(R.id.company_tablayout), "地区");
		View inArea = firstPerson(fragment(company, AreaFragment.class).mAreaListView, "海淀区");
		// The area tab shows the same person as handed_out, so the sent state is not kept per tab.
		assertEquals(company.getString(R.string.handed_out), text(inArea, R.id.accept_cards_hint));
	}

	/** The company of the job 星河软件有限公司 posted, from the jobs tab. */
	private static NewCompanyActivity company(ActivityMain main) {
		// Opens the detail of "Java后端工程师" from the hot jobs; its company is the one the tests
		// expect.
		ActivityJobDetail detail = openJob(main, hotJobs(main), "Java后端工程师");
		tapText(detail.findViewById(R.id.job_detail_recylerview), "星河软件有限公司");
		NewCompanyActivity company = open(detail, NewCompanyActivity.class);
		// The page fills in after opening, so the wait is on the name itself.
		Ui.waitFor("the company", () -> text(company.getWindow().getDecorView(), R.id.company_name).equals("星河软件有限公司"));
		return company;
	}

	/** Taps the list's first group, of this name, and returns the row of its first person once loaded. */
	private static View firstPerson(ExpandableListView list, String group) {
		// Group row 0 must exist and carry the group's name before it is clicked.
		Ui.waitFor(group, () -> laidOut(list).getChildCount() > 0 && withText(list.getChildAt(0), group) != null);
		// Clicking flat position 0 expands the first group.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Yields row 1 only when flat position 1 is a child, that is, when the expanded group has
		// at least one person. It yields null while the group is still empty or row 1 is another
		// group.
		return Ui.waitFor("the people of " + group, () -> laidOut(list).getChildCount() > 1
				&& ExpandableListView.getPackedPositionType(list.getExpandableListPosition(1)) == ExpandableListView.PACKED_POSITION_TYPE_CHILD ? list.getChildAt(1) : null);
	}

	private static ExpandableListView laidOut(ExpandableListView list) {
		// Exact measure specs of 1080 by 1920 give the list a fixed size, so it creates rows for
		// its visible positions.
		list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list;
	}
}
