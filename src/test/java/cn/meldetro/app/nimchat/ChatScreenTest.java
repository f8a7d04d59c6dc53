/*
 * Exercises the one-to-one chat with a hunter, entered from a job's detail page, the message tab
 * or ChatSteps.chatWithHunter, with the looper paused so Ui.waitFor and ShadowLooper drive posted
 * work. Each test uses its own mobile number, so accounts and hunters don't share state. Results
 * are read from three places: the chat's message rows, the account's data map, and what the hunter
 * side stores, reached through ChatSteps.asHunter. The private helpers open a job's chat, flip the
 * auto-greeting switch, send an unanswered text, and turn the hunter's stored messages into
 * comparable strings.
 */
package cn.meldetro.app.nimchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.elite.ActivityJobDetail;
import cn.meldetro.app.elite.ActivityNewHunterDetail;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.ActivityChatComplain;
import cn.meldetro.app.nimchat.nimui.activity.ActivityChatDetail;
import cn.meldetro.app.nimchat.nimui.activity.ActivityEvaluateHunter;
import cn.meldetro.app.nimchat.nimui.activity.ActivityEvaluateHunterShow;
import cn.meldetro.app.nimchat.nimui.activity.AutoHelloLanguageSetting;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;
import cn.meldetro.app.nimchat.nimui.view.MsgViewHolderTip;
import cn.meldetro.app.nimchat.util.MessageFragmentHelp;
import cn.meldetro.ctrl.modelsxml.XmlHolder;
import cn.meldetro.testsupport.ChatSteps;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.JobSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.business.session.extension.DutyAttachment;
import com.netease.nim.uikit.common.ui.dialog.EditLanguageActivityDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;

/** The jobs of the one-to-one chat with a hunter, each from the screen where the user starts it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatScreenTest {

	@Test
	public void aChatStartedFromAJobOpensWithTheJobsCard() {
		ContactsSteps.profile("13805000011", "王五", "示例科技", "0101");
		JobSteps.resume("13805000011", "我的简历");
		ActivityMain main = JobSteps.signIn("13805000011");
		ActivityJobDetail detail = JobSteps.openJob(main, JobSteps.hotJobs(main), "医疗器械销售经理");
		// The chat button shows only once the job has loaded, so the click waits for it.
		Ui.waitFor("chat", () -> detail.findViewById(R.id.job_detail_chat_bottom).isShown());
		detail.findViewById(R.id.job_detail_chat_bottom).performClick();
		P2PMessageActivity chat = JobSteps.open(detail, P2PMessageActivity.class);
		// Waiting for two rows; row 0 is the job card, titled with the job's name.
		assertEquals("医疗器械销售经理", ChatSteps.text(JobSteps.row(ChatSteps.messages(chat, 2), 0), R.id.msg_case_tv));
		assertTrue(chat.findViewById(R.id.resume).isShown());
		// On the hunter's side the first stored message is the card, a DutyAttachment whose caseid
		// is the job's id, 5007 for this job.
		IMMessage atHunter = ChatSteps.asHunter("spy_9003", () -> ChatSteps.stored(Accounts.existing("13805000011").neteaseid).get(0));
		assertEquals("5007", ((DutyAttachment) atHunter.getAttachment()).getDutyInfo().caseid);
	}

	@Test
	public void theJobCardOfAFirstChatSaysTheUserStartedIt() {
		ContactsSteps.profile("13805000012", "王五", "示例科技", "0101");
		JobSteps.resume("13805000012", "我的简历");
		ActivityMain main = JobSteps.signIn("13805000012");
		View card = JobSteps.row(ChatSteps.messages(chatAbout(JobSteps.openJob(main, JobSteps.hotJobs(main), "医疗器械销售经理")), 2), 0);
		assertTrue(card.findViewById(R.id.see_duty_time_tv).isShown());
		assertTrue(ChatSteps.text(card, R.id.see_duty_time_tv).endsWith("由你发起的沟通"));
	}

	@Test
	public void theGreetingChosenFollowsTheJobCardOnAFirstChatFromAJobWhileSwitchedOn() {
		// The greeting texts come from the same resource array the setting screen lists, so
		// greetings[1] below is what the second greeting row shows.
		String[] greetings = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.auto_setting_hello);
		Accounts.Account me = ContactsSteps.profile("13805000091", "王五", "示例科技", "0101");
		JobSteps.resume("13805000091", "我的简历");
		// A message from the hunter puts a conversation in the recent list, which gives a chat to
		// flip the auto-greeting switch from before any job chat exists.
		ChatSteps.hunterSends("spy_5091", me.neteaseid, "您好，看到您的简历了", null);
		ActivityMain main = JobSteps.signIn("13805000091");
		Ui.tap(main, R.id.message_ly);
		RecyclerView recent = main.findViewById(R.id.recent_contacts_rv);
		Ui.waitFor("the hunter's conversation", () -> recent.findViewHolderForAdapterPosition(0)).itemView.performClick();
		Ui.tap(autoHelloFlipped(ChatSteps.next(main, P2PMessageActivity.class)), R.id.goback);

		Ui.tap(main, R.id.jobs);
		// With the switch flipped once, the 财务经理 chat gets only its job card: one row here, and at
		// the hunter just 5005.
		P2PMessageActivity chat = chatAbout(JobSteps.openJob(main, JobSteps.hotJobs(main), "财务经理"));
		ChatSteps.messages(chat, 1);
		assertEquals(List.of("5005"), atHunter("spy_9002", me.neteaseid));
		// The switch is flipped a second time, greetings[1] is chosen, and the next first chat
		// from a job carries that greeting.
		AutoHelloLanguageSetting hello = autoHelloFlipped(chat);
		JobSteps.tap(hello.findViewById(R.id.auto_hello_rv), greetings[1]);
		Ui.tap(hello, R.id.goback);

		ActivityJobDetail detail = JobSteps.openJob(main, JobSteps.hotJobs(main), "医疗器械销售经理");
		chat = chatAbout(detail);
		// Row 1, right after the job card, is the chosen greeting.
		assertEquals(greetings[1], ChatSteps.text(JobSteps.row(ChatSteps.messages(chat, 2), 1), R.id.nim_kit_message_text));
		assertEquals(List.of("5007", greetings[1]), atHunter("spy_9003", me.neteaseid));
		// Reopening the same job's chat sends the card again (third row, 5007) but not the
		// greeting, which belongs only to a first chat.
		chat.finish();
		ChatSteps.messages(chatAbout(detail), 3);
		assertEquals(List.of("5007", greetings[1], "5007"), atHunter("spy_9003", me.neteaseid));
	}

	/** The job's 沟通 tapped: the chat with its hunter. */
	private static P2PMessageActivity chatAbout(ActivityJobDetail detail) {
		// Same wait as in the first test: the chat button appears only after the job's data
		// arrives.
		Ui.waitFor("chat", () -> detail.findViewById(R.id.job_detail_chat_bottom).isShown());
		detail.findViewById(R.id.job_detail_chat_bottom).performClick();
		return JobSteps.open(detail, P2PMessageActivity.class);
	}

	/** The chat's details, 自动打招呼, its switch flipped with a tap. */
	private static AutoHelloLanguageSetting autoHelloFlipped(P2PMessageActivity chat) {
		Ui.tap(chat, R.id.nim_right_icon);
		ActivityChatDetail details = ChatSteps.next(chat, ActivityChatDetail.class);
		Ui.tap(details, R.id.auto_hello_setting_title);
		AutoHelloLanguageSetting hello = ChatSteps.next(details, AutoHelloLanguageSetting.class);
		// Row 0 of the greeting list holds the switch's check box; the greeting rows follow it.
		ChatSteps.touch(JobSteps.row(hello.findViewById(R.id.auto_hello_rv), 0).findViewById(R.id.auto_setting_check_box));
		return hello;
	}

	/** What the hunter's side holds of its chat with the account: a job card as its job's id, a text as its text. */
	private static List<String> atHunter(String hunter, String account) {
		// Cards map to their caseid and texts to their content, so a first chat with a greeting
		// reads as [5007, greeting].
		return ChatSteps.asHunter(hunter, () -> ChatSteps.stored(account).stream()
				.map(m -> m.getAttachment() instanceof DutyAttachment ? ((DutyAttachment) m.getAttachment()).getDutyInfo().caseid : m.getContent()).collect(Collectors.toList()));
	}

	@Test
	public void aResumePickedFromTwoIsSentToTheHunter() {
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000071", "spy_5071");
		// Both résumés are created after the chat is open, so the résumé picker must list what
		// exists when it is tapped.
		JobSteps.resume("13805000071", "产品简历");
		String second = JobSteps.resume("13805000071", "技术简历");
		Ui.tap(chat, R.id.resume_tv);
		JobSteps.tap((RecyclerView) JobSteps.inPopup(R.id.job_detail_resume_select_item), "技术简历");
		JobSteps.popup(R.id.collect_duty_button);
		assertNotNull(JobSteps.withText(JobSteps.row(ChatSteps.messages(chat, 2), 1), chat.getString(R.string.already_send_resume)));
		// The account records each résumé sent as the hunter's id without its spy_ prefix
		// (spy_5071 gives 5071) plus the chosen résumé's id.
		assertEquals("[{\"spyid\":\"5071\",\"resumeid\":\"" + second + "\"}]", String.valueOf(Accounts.existing("13805000071").data.get("chat.resumessent")));
	}

	@Test
	public void aJobInvitationCardIsAnsweredWithTheResumeOrPutOff() {
		Accounts.Account me = ChatSteps.account("13805000072");
		// Two invitation cards (type 1) for jobs 5005 and 5010, each with objectid set to i plus
		// its caseid.
		for (String[] job : new String[][] {{"5005", "财务经理"}, {"5010", "高级Java工程师"}})
			ChatSteps.hunterSends("spy_9002", me.neteaseid, null, "{'type':1,'caseid':'" + job[0] + "','casename':'" + job[1]
					+ "','coname':'远山金融服务公司','salary':'','area':'上海','workyear':'','degree':'','spyid':'9002','objectid':'i" + job[0] + "'}");
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000072", "spy_9002");
		// Three rows: the two cards plus one more, which makes the apply below row four.
		RecyclerView list = ChatSteps.messages(chat, 3);
		JobSteps.row(list, 0).findViewById(R.id.smg_apply).performClick();
		// Applying with no résumé yet is refused with the no_personal_info_H5 text and adds no
		// row.
		assertEquals(chat.getString(R.string.no_personal_info_H5), JobSteps.dialog());
		String resume = JobSteps.resume("13805000072", "我的简历");
		JobSteps.row(list, 0).findViewById(R.id.smg_apply).performClick();
		ChatSteps.messages(chat, 4);
		// jobs.applied is keyed by caseid and holds the id of the résumé sent with the
		// application.
		assertEquals(resume, ((JSONObject) ((Map<?, ?>) me.data.get("jobs.applied")).get("5005")).getString("resumeid"));
		JobSteps.row(list, 1).findViewById(R.id.smg_think_again).performClick();
		ChatSteps.messages(chat, 5);
		// Declining keeps the card's objectid (i5010), not its caseid.
		assertEquals(Set.of("i5010"), me.data.get("jobs.declined"));
		// Once answered, both cards show 已处理 in the put-off button's place.
		assertEquals(List.of("已处理", "已处理"), List.of(ChatSteps.text(JobSteps.row(list, 0), R.id.smg_think_again), ChatSteps.text(JobSteps.row(list, 1), R.id.smg_think_again)));
	}

	@Test
	public void aWeChatIdAskedForInTheChatIsSavedToTheProfileAndSent() {
		Accounts.Account me = ContactsSteps.profile("13805000073", "王五", "示例科技", "0101");
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000073", "spy_5073");
		Ui.tap(chat, R.id.send_vx_tv);
		Dialog ask = ChatSteps.dialog();
		ask.findViewById(R.id.nim_pop_sure).performClick();
		// Confirming with the input empty only toasts; the same dialog takes the ID next.
		ChatSteps.toasted("请输入您的微信号");
		((EditText) ask.findViewById(R.id.nim_input_vx_et)).setText("wangwu_88");
		ask.findViewById(R.id.nim_pop_sure).performClick();
		ChatSteps.messages(chat, 2);
		// The ID is saved to the profile's weixin field and sent as a text with a fixed prefix.
		assertEquals("wangwu_88", me.personal.getString("weixin"));
		assertEquals("我的微信号：wangwu_88", ChatSteps.hunterSees("spy_5073", me.neteaseid).getContent());
	}

	@Test
	public void theAskForTheWeChatIdStaysWhenThePhoneIsTurned() {
		ContactsSteps.profile("13805000074", "王五", "示例科技", "0101");
		P2PMessageActivity opened = ChatSteps.chatWithHunter("13805000074", "spy_5074");
		// The activity is rebuilt through a controller from the same intent, because
		// configurationChange needs an ActivityController.
		opened.finish();
		ActivityController<P2PMessageActivity> chat = Robolectric.buildActivity(P2PMessageActivity.class, opened.getIntent()).setup();
		Ui.tap(chat.get(), R.id.send_vx_tv);
		ChatSteps.dialog();
		// A landscape qualifier plus configurationChange turns the phone; the ask dialog must
		// still show its input afterwards.
		RuntimeEnvironment.setQualifiers("+land");
		chat.configurationChange();
		assertTrue(ChatSteps.dialog().findViewById(R.id.nim_input_vx_et).isShown());
	}

	@Test
	public void commonPhrasesAreKeptAtTheServerAndSentWithATap() {
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000021", "spy_5021");
		Ui.tap(chat, R.id.message_fragment_language_btn);
		Ui.tap(chat, R.id.language_add_layout);
		EditLanguageActivityDialog edit = ChatSteps.next(chat, EditLanguageActivityDialog.class);
		// Save stays disabled while the phrase is empty.
		assertFalse(edit.findViewById(R.id.language_pop_save_tv).isEnabled());
		Ui.type(edit, R.id.language_pop_et, "可以代考吗");
		Ui.tap(edit, R.id.language_pop_save_tv);
		// A phrase holding a sensitive word is refused with a toast that names the word, and the
		// editor stays open.
		ChatSteps.toasted("常用语含有敏感词“代考”");
		assertFalse(edit.isFinishing());
		Ui.type(edit, R.id.language_pop_et, "您好，我对这个职位很感兴趣");
		Ui.tap(edit, R.id.language_pop_save_tv);
		Ui.waitFor("the editor to close", edit::isFinishing);
		// Saved phrases are kept in the account's chat.phrases list.
		assertEquals(Arrays.asList("您好，我对这个职位很感兴趣"), Accounts.existing("13805000021").data.get("chat.phrases"));

		RecyclerView phrases = chat.findViewById(R.id.language_rv);
		Ui.waitFor("the phrase", () -> phrases.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.language_tv).performClick();
		ChatSteps.messages(chat, 2);
		assertEquals("您好，我对这个职位很感兴趣", ChatSteps.hunterSees("spy_5021", Accounts.existing("13805000021").neteaseid).getContent());
	}

	@Test
	public void quickRepliesSendMyPhoneAndANotFitReason() {
		Accounts.Account me = ChatSteps.account("13805000031");
		// Quick replies need a name and company in the profile; the next test shows the refusal
		// without them.
		me.personal.fluentPut("name", "王五").fluentPut("coname", "示例科技");
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000031", "spy_5031");
		Ui.tap(chat, R.id.send_phone_tv);
		ChatSteps.dialog().findViewById(R.id.nim_pop_sure).performClick();
		ChatSteps.messages(chat, 2);
		// The phone reply's text contains the account's own mobile number.
		assertTrue(ChatSteps.hunterSees("spy_5031", me.neteaseid).getContent().contains("13805000031"));

		Ui.tap(chat, R.id.not_fit_tv);
		// The not-fit reasons sit in a PopupWindow, not a dialog, so they are read from the latest
		// popup's content view.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		RecyclerView reasons = pop.findViewById(R.id.nim_not_fit_rv);
		// The popup's list is never laid out here, so it is measured and laid out by hand; without
		// that it creates no view holders.
		reasons.measure(0, 0);
		reasons.layout(0, 0, 1000, 1000);
		reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reason_item_tv).performClick();
		pop.findViewById(R.id.nim_not_fit_button).performClick();
		ChatSteps.messages(chat, 3);
		assertTrue(ChatSteps.hunterSees("spy_5031", me.neteaseid).getContent().contains("职位不匹配"));
	}

	@Test
	public void quickRepliesAskForNameAndCompanyFirst() {
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000032", "spy_5032");
		Ui.tap(chat, R.id.send_vx_tv);
		ContactsSteps.dialogWith("个人中心姓名或公司为空，请完善后再沟通");
		// Still one row: the refused reply sends nothing.
		ChatSteps.messages(chat, 1);
	}

	@Test
	public void chatDetailsClearTheHistoryBlockTheHunterSetItsRemindersAndGreeting() {
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000041", "spy_5041");
		Ui.tap(chat, R.id.nim_right_icon);
		ActivityChatDetail details = ChatSteps.next(chat, ActivityChatDetail.class);
		Ui.tap(details, R.id.clear_chatting_history);
		ChatSteps.dialog().findViewById(R.id.dialog_sure).performClick();
		// Clearing the history empties what is stored for the hunter's session.
		assertEquals(0, ChatSteps.stored("spy_5041").size());

		View block = details.findViewById(R.id.nim_p2p_add_blacklist).findViewById(R.id.simple_corner_check_box_cb);
		ChatSteps.touch(block);
		ChatSteps.dialog().findViewById(R.id.dialog_sure).performClick();
		assertTrue(NIMClient.getService(FriendService.class).isInBlackList("spy_5041"));
		// The black-list log appears in the account's data only after the block has been logged,
		// so the test waits for it.
		List<?> log = (List<?>) Ui.waitFor("the black-list log", () -> Accounts.existing("13805000041").data.get("chat.blacklog"));
		// Unblocking takes effect on the touch alone, with no confirm dialog, and logs a second
		// entry.
		ChatSteps.touch(block);
		assertFalse(NIMClient.getService(FriendService.class).isInBlackList("spy_5041"));
		Ui.waitFor("both entries", () -> log.size() == 2);
		// The first entry is the block itself: the hunter's full id with type 1 and role 1.
		assertEquals("{\"touid\":\"spy_5041\",\"type\":1,\"role\":1}", log.get(0).toString());

		ChatSteps.touch(details.findViewById(R.id.online_box));
		// Online reminders are kept per hunter id without prefix, with 1 when switched on.
		Ui.waitFor("the reminder", () -> "1".equals(((Map<?, ?>) Accounts.existing("13805000041").data.get("chat.onlineremind")).get("5041")));

		Ui.tap(details, R.id.auto_hello_setting_title);
		AutoHelloLanguageSetting hello = ChatSteps.next(details, AutoHelloLanguageSetting.class);
		RecyclerView greetings = hello.findViewById(R.id.auto_hello_rv);
		// Adapter position 2 is the second greeting, greetings[1], since row 0 holds the switch.
		greetings.findViewHolderForAdapterPosition(2).itemView.performClick();
		Ui.tap(hello, R.id.goback);
		assertTrue(XmlHolder.getOther().autoHelloSetting);
		assertEquals(hello.getResources().getStringArray(R.array.auto_setting_hello)[1], XmlHolder.getOther().selectAutoWords);

		Ui.tap(details, R.id.member_info);
		// The hunter's page receives the id without its spy_ prefix.
		assertEquals("5041", ChatSteps.next(details, ActivityNewHunterDetail.class).getIntent().getStringExtra("spyid"));
	}

	@Test
	public void aMessageAnOfflineHunterLeavesUnansweredBringsTheOnlineTipOnceADay() throws Exception {
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000081", "spy_5081");
		sendUnanswered(chat, "您好，职位还在招吗？");
		// Three rows: the chat's opening row, the sent text and the online tip.
		TextView tip = (TextView) ContactsSteps.text(ChatSteps.messages(chat, 3), MsgViewHolderTip.OPEN_ONLINE_NOTICE);
		((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
		// The tip's clickable span opens the chat details for this session.
		assertEquals("spy_5081", ChatSteps.next(chat, ActivityChatDetail.class).getIntent().getStringExtra("sessionId"));

		sendUnanswered(chat, "方便聊聊吗？");
		// A second unanswered text adds only its own row, so the tip does not come again.
		assertEquals(4, ChatSteps.messages(chat, 4).getAdapter().getItemCount());
	}

	/** Sends a text from the chat's input; the time of the online tip passes without an answer. */
	private static void sendUnanswered(P2PMessageActivity chat, String text) throws ReflectiveOperationException {
		Ui.type(chat, R.id.message_fragment_input, text);
		Ui.tap(chat, R.id.message_fragment_send);
		List<IMMessage> sent = ChatSteps.stored("spy_5081");
		// The message time has no public setter, so the private time field is written through
		// reflection on the last stored message.
		Field time = IMMessage.class.getDeclaredField("time");
		time.setAccessible(true);
		// Moving the send time back by ON_LINE_TIME_DELAY makes the message look old enough for
		// the check that decides on the tip.
		time.setLong(sent.get(sent.size() - 1), sent.get(sent.size() - 1).getTime() - MessageFragmentHelp.ON_LINE_TIME_DELAY);
		// Running the paused looper forward by the same delay fires the delayed check that decides
		// whether to show the tip.
		ShadowLooper.idleMainLooper(MessageFragmentHelp.ON_LINE_TIME_DELAY, TimeUnit.MILLISECONDS);
	}

	@Test
	public void aHunterIsReportedOnceWithAReason() {
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000051", "spy_5051");
		Ui.tap(chat, R.id.nim_right_icon);
		ActivityChatDetail details = ChatSteps.next(chat, ActivityChatDetail.class);
		Ui.tap(details, R.id.nim_p2p_add_complain);
		ActivityChatComplain report = ChatSteps.next(details, ActivityChatComplain.class);
		// Saving with no text only toasts and keeps the report screen open.
		Ui.tap(report, R.id.saveButton);
		ChatSteps.toasted("请填写举报说明");
		Ui.type(report, R.id.text_complain, "索要费用");
		Ui.tap(report, R.id.saveButton);
		Ui.waitFor("the report to go", report::isFinishing);
		// Reports are kept per hunter id without prefix, which the second attempt below relies on.
		assertTrue(((Map<?, ?>) Accounts.existing("13805000051").data.get("chat.reports")).containsKey("5051"));

		Ui.tap(details, R.id.nim_p2p_add_complain);
		ContactsSteps.dialogWith("您已经举报过Ta了");
	}

	@Test
	public void aHunterIsRatedFromItsRatingCardOnce() {
		// A type 3 attachment from the hunter is a rating card whose comment is the card's text.
		ChatSteps.hunterSends("spy_5061", ChatSteps.account("13805000061").neteaseid, null, "{\"type\":3,\"comment\":\"请为本次服务打分\"}");
		P2PMessageActivity chat = ChatSteps.chatWithHunter("13805000061", "spy_5061");
		View card = ChatSteps.messages(chat, 2).findViewHolderForAdapterPosition(0).itemView;
		assertEquals("请为本次服务打分", ChatSteps.text(card, R.id.msg_evaluate_tv));
		card.findViewById(R.id.go_evaluate_tv).performClick();
		ActivityEvaluateHunter rate = ChatSteps.next(chat, ActivityEvaluateHunter.class);
		((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
		// Stars alone don't enable submit; a tag is picked below before submitting.
		assertFalse(rate.findViewById(R.id.submit_button).isEnabled());
		RecyclerView tags = rate.findViewById(R.id.evaluate_rv);
		// The tag list fills through posted work, so the looper is run before reading row 0.
		ShadowLooper.idleMainLooper();
		assertEquals("专业靠谱", ChatSteps.text(tags.findViewHolderForAdapterPosition(0).itemView, R.id.content_tv));
		tags.findViewHolderForAdapterPosition(0).itemView.performClick();
		Ui.type(rate, R.id.apply_job_et, "沟通很顺畅");
		Ui.tap(rate, R.id.submit_button);
		Ui.waitFor("the rating to go", rate::isFinishing);

		// Once rated, the same card opens the read-only view showing the text and the five stars
		// given.
		card.findViewById(R.id.go_evaluate_tv).performClick();
		ActivityEvaluateHunterShow shown = ChatSteps.next(chat, ActivityEvaluateHunterShow.class);
		assertEquals("沟通很顺畅", ChatSteps.text(shown.getWindow().getDecorView(), R.id.evaluate_text_tv));
		assertEquals(5, (int) ((RatingBar) shown.findViewById(R.id.rating_bar)).getRating());
	}
}
