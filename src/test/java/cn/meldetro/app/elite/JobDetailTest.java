/*
 * Drives a job's detail page, reached from the hot-jobs list on the jobs tab, through the JobSteps
 * helpers for signing in, résumés, popups and account data. Applications are read back from the
 * account's jobs.applied map, which is keyed by job id with each entry holding the chosen résumé
 * id. The steps run in order: no résumé gives a dialog, two résumés give a picker, and after
 * applying a popup offers similar jobs.
 */
package cn.meldetro.app.elite;

import static cn.meldetro.testsupport.JobSteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.fragment.FragmentCollect;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;
import com.itheima.wheelpicker.WheelPicker;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A job's detail opened from the jobs tab: applying with a résumé, then for similar jobs; collecting it; chatting with its hunter. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobDetailTest {

	@Test
	public void applyingAsksForAResumeThenSendsThePickedOneAndOffersSimilarJobs() {
		ActivityMain main = signIn("13804000003");
		ActivityJobDetail detail = openJob(main, hotJobs(main), "安卓技术经理");
		TextView apply = detail.findViewById(R.id.job_detail_apply_bottom_ll);
		Ui.waitFor("apply", apply::isShown);
		// With no résumé yet, applying only shows a dialog, and its text must be the
		// no-personal-info string.
		apply.performClick();
		assertEquals(detail.getString(R.string.no_personal_info_H5), dialog());

		resume("13804000003", "产品简历");
		// resume returns the new résumé's id; the second one is the one later turned to in the
		// picker.
		String second = resume("13804000003", "技术简历");
		apply.performClick();
		// the picker's wheel starts on the first résumé; the user turns it to the second
		((WheelPicker) inPopup(R.id.salary_left)).setSelectedItemPosition(1);
		popup(R.id.collect_duty_button);
		Ui.waitFor("已申请", () -> apply.getText().toString().equals("已申请"));
		// Job 5004 is the job opened, so its entry must name the second résumé.
		assertEquals(second, ((JSONObject) applied("13804000003").get("5004")).getString("resumeid"));

		// After applying, a popup of similar jobs appears; confirming it applies to them too, and
		// the map grows to six entries, the first application plus five.
		inPopup(R.id.job_detail_select_item);
		popup(R.id.collect_duty_button);
		Ui.waitFor("six applications", () -> applied("13804000003").size() == 6);
	}

	@Test
	public void collectingAJobListsItAmongTheCollectedJobs() {
		ActivityMain main = signIn("13804000004");
		ActivityJobDetail detail = openJob(main, hotJobs(main), "财务经理");
		detail.findViewById(R.id.job_detail_collect_tv).performClick();
		Ui.waitFor("已收藏", () -> text(detail.getWindow().getDecorView(), R.id.job_detail_collect_tv).equals(detail.getString(R.string.job_collected)));
		back(main, detail);

		main.findViewById(R.id.person_layout).performClick();
		main.findViewById(R.id.collect_layout).performClick();
		ActivityCollectOrAttention collected = open(main, ActivityCollectOrAttention.class);
		RecyclerView list = fragment(collected, FragmentCollect.class).getView().findViewById(R.id.pull_rv);
		Ui.waitFor("the collected job", () -> texts(list, R.id.job_market_tv).equals(List.of("财务经理")));
	}

	@Test
	public void aResumeImportedIntoTheOwnCardLetsTheUserChatWithTheJobsHunter() {
		ActivityMain main = signIn("13804000014");
		resume("13804000014", "我的简历");
		main.findViewById(R.id.person_layout).performClick();
		// Opening the Me tab brings up the résumé-import popup. Confirming it fills the user's own
		// card, which shows as the account's personal coname changing.
		popup(R.id.job_detail_resume_select_sure);
		Ui.waitFor("the card", () -> "远山金融服务公司".equals(account("13804000014").personal.getString("coname")));
		main.findViewById(R.id.jobs).performClick();
		ActivityJobDetail detail = openJob(main, hotJobs(main), "高级Java工程师");
		Ui.waitFor("chat", () -> detail.findViewById(R.id.job_detail_chat_bottom).isShown());
		detail.findViewById(R.id.job_detail_chat_bottom).performClick();
		// The chat screen receives the hunter's account as its account extra.
		assertEquals("spy_9002", open(detail, P2PMessageActivity.class).getIntent().getStringExtra("account"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, ?> applied(String mobile) {
		return (Map<String, ?>) account(mobile).data.getOrDefault("jobs.applied", Map.of());
	}
}
