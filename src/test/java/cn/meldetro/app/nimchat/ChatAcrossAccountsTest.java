/*
 * Has a hunter account send one message to the user's account before that user signs in. The user
 * then signs in, and the unread badge, the recent-contacts row and the chat are checked in the
 * order a user meets them. A reply typed in the chat makes the message count two and hides the
 * badge. The hunter's side then holds the reply as its latest message, with one unread.
 */
package cn.meldetro.app.nimchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;
import cn.meldetro.testsupport.ChatSteps;
import cn.meldetro.testsupport.Ui;

import com.netease.nim.uikit.common.util.NimLanguageHelpUtil;
import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/**
 * A hunter writes to a user who is not signed in; after the user signs in, the messages tab shows
 * the unread count and the conversation, and the user's answer reaches the hunter.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatAcrossAccountsTest {

	@Test
	public void aHuntersMessageWaitsForTheUserWhoAnswersFromTheMessagesTab() {
		Accounts.Account me = ChatSteps.account("13805000001");
		// Sent before sign-in, so the message must be fetched when the account signs in.
		ChatSteps.hunterSends("spy_5001", me.neteaseid, "您好，这个岗位不用刷单，方便聊聊吗", null);
		SensitiveWordsUtils.setInit(false);

		ActivityMain main = Ui.signIn("13805000001");
		TextView badge = main.findViewById(R.id.main_unread_number_tip);
		Ui.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
		// One message waiting, so the badge reads "1".
		assertEquals("1", badge.getText().toString());
		assertTrue(NimLanguageHelpUtil.getSuccess(MCApplication.getInstance()));

		Ui.tap(main, R.id.message_ly);
		RecyclerView recent = main.findViewById(R.id.recent_contacts_rv);
		Ui.waitFor("the conversation", () -> recent.findViewHolderForAdapterPosition(0));
		View row = recent.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("spy_5001", ChatSteps.text(row, R.id.recent_name_tv));
		// Two characters of the sent text come back as "**", so the preview passes through a word
		// filter.
		assertEquals("您好，这个岗位不用**，方便聊聊吗", ChatSteps.text(row, R.id.recent_message_tv));
		// The row keeps its own unread count of one until the chat is opened.
		assertEquals("1", ChatSteps.text(row, R.id.recent_unread_tv));

		row.performClick();
		P2PMessageActivity chat = ChatSteps.next(main, P2PMessageActivity.class);
		// Only the hunter's message is in the chat before the reply.
		ChatSteps.messages(chat, 1);
		Ui.type(chat, R.id.message_fragment_input, "您好，请问是什么岗位？");
		Ui.tap(chat, R.id.message_fragment_send);
		ChatSteps.messages(chat, 2);
		// After the chat has been read and answered, the badge is hidden with GONE, not left
		// showing "0".
		Ui.waitFor("the badge to clear", () -> badge.getVisibility() == View.GONE);

		RecentContact atHunter = ChatSteps.hunterSees("spy_5001", me.neteaseid);
		assertEquals("您好，请问是什么岗位？", atHunter.getContent());
		// The reply counts as one unread at the hunter, who has not opened the chat.
		assertEquals(1, atHunter.getUnreadCount());
	}
}
