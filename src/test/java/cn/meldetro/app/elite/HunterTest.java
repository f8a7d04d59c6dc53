/*
 * Drives the app under Robolectric with a paused main looper, so each check polls through
 * Ui.waitFor instead of asserting as soon as a tap is made. The hunter helper takes a signed-in
 * main screen through the jobs tab's header to the good-hunters list and then to one hunter's
 * page, and every test starts from that page. Server-side effects are read back through
 * account(mobile).data under string keys such as "jobs.follow" and "chat.reports". The set helper
 * wraps the follow lookup so that an account with no follows reads as empty.
 */
package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.fragment.FragmentAttention;
import cn.meldetro.app.elite.fragment.FragmentHunterDuty;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.ActivityChatComplain;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Hunters from the jobs tab's header: the good hunters, one's profile and jobs, following, and the followed list; chatting with and reporting a hunter from its page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HunterTest {

	@Test
	public void aHunterFollowedFromTheProfileShowsAmongTheFollowed() {
		ActivityMain main = signIn("13804000007");
		ActivityNewHunterDetail hunter = hunter(main, "林小猎");
		// The profile fills in after the page opens, so the company is waited for before the
		// rating text is read.
		Ui.waitFor("the profile", () -> text(hunter.getWindow().getDecorView(), R.id.hunter_company).contains("寻才顾问公司"));
		Ui.waitFor("the stars of its ratings", () -> text(hunter.getWindow().getDecorView(), R.id.hunter_level).equals("5星猎头"));
		// The jobs list belongs to FragmentHunterDuty, so after the tab is tapped the list is
		// found through that fragment's own view.
		tapText(hunter.findViewById(R.id.hunter_tablayout), "在招职位");
		RecyclerView jobs = fragment(hunter, FragmentHunterDuty.class).getView().findViewById(R.id.hunter_duty_recycle_view);
		Ui.waitFor("the hunter's jobs", () -> texts(jobs, R.id.job_market_tv).contains("安卓开发工程师"));
		// Following is judged by the account's "jobs.follow" set gaining the hunter id "9001", not
		// by the look of the icon.
		hunter.findViewById(R.id.hunter_attention_img).performClick();
		Ui.waitFor("followed", () -> set("13804000007").contains("9001"));
		hunter.finish();

		// The person tab and then its collect entry open the screen that lists what this account
		// follows.
		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.collect_layout).performClick();
		ActivityCollectOrAttention mine = open(main, ActivityCollectOrAttention.class);
		tapText(mine.findViewById(R.id.tablayout), "猎头");
		RecyclerView followed = fragment(mine, FragmentAttention.class).getView().findViewById(R.id.pull_hunter);
		// Comparing against a one-item list also proves that nothing else shows as followed.
		Ui.waitFor("the followed hunter", () -> texts(followed, R.id.hunter_name).equals(java.util.List.of("林小猎")));
	}

	@Test
	public void aChatWithTheHunterStartsFromItsPageOnceTheUserHasAResume() {
		// The account gets a profile but no resume, so the first tap on the chat button must be
		// refused.
		ContactsSteps.profile("13804000701", "王五", "示例科技", "0101");
		ActivityNewHunterDetail hunter = hunter(signIn("13804000701"), "周猎头");
		hunter.findViewById(R.id.chat_with_hunter).performClick();
		// Without a resume the tap shows this dialog instead of opening a chat.
		assertEquals("请先创建一份简历再发消息", dialog());
		resume("13804000701", "我的简历");
		hunter.findViewById(R.id.chat_with_hunter).performClick();
		P2PMessageActivity chat = open(hunter, P2PMessageActivity.class);
		// The chat is opened for the hunter's chat account "spy_9002", and its header carries the
		// hunter's name and company.
		assertEquals("spy_9002", chat.getIntent().getStringExtra("account"));
		assertEquals("周猎头", text(chat.getWindow().getDecorView(), R.id.p2p_title));
		assertEquals("千里马人才", text(chat.getWindow().getDecorView(), R.id.p2p_coname));
		assertTrue(chat.findViewById(R.id.resume).isShown());
	}

	@Test
	public void aHunterIsReportedFromItsPageOnce() {
		ActivityNewHunterDetail hunter = hunter(signIn("13804000702"), "林小猎");
		hunter.findViewById(R.id.hunter_report_img).performClick();
		ActivityChatComplain report = open(hunter, ActivityChatComplain.class);
		Ui.type(report, R.id.text_complain, "索要费用");
		Ui.tap(report, R.id.saveButton);
		Ui.waitFor("the report to go", report::isFinishing);
		// The report is kept under "chat.reports", keyed by the hunter id "9001", with the typed
		// text as "desc".
		assertEquals("索要费用", ((JSONObject) ((Map<?, ?>) account("13804000702").data.get("chat.reports")).get("9001")).getString("desc"));
		// A second report on the same hunter is refused with a dialog instead of opening the
		// report screen.
		hunter.findViewById(R.id.hunter_report_img).performClick();
		assertEquals("您已经举报过Ta了", dialog());
	}

	/** The hunter's page, from the good hunters of the jobs tab's header. */
	private static ActivityNewHunterDetail hunter(ActivityMain main, String name) {
		// Row 0 of the hot jobs list is the header that holds the entry to the good hunters.
		row(hotJobs(main), 0).findViewById(R.id.hunter_layout).performClick();
		ActivityHunter hunters = open(main, ActivityHunter.class);
		tap(hunters.findViewById(R.id.hunter_list_rv), name);
		ActivityNewHunterDetail hunter = open(hunters, ActivityNewHunterDetail.class);
		// The page counts as loaded once the chat button is shown.
		Ui.waitFor("the profile", () -> hunter.findViewById(R.id.chat_with_hunter).isShown());
		return hunter;
	}

	@SuppressWarnings("unchecked")
	private static Set<String> set(String mobile) {
		// The ids of the hunters this account follows.
		return (Set<String>) account(mobile).data.getOrDefault("jobs.follow", Set.of());
	}
}
