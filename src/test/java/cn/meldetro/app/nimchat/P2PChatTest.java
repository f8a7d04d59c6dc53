/*
 * Drives a one-to-one chat end to end under Robolectric with a paused main looper, so each tap or
 * send is followed by idleMainLooper to run the work it posted. signIn empties the message store
 * and logs in to the NIM SDK before anything else. The test then opens a chat from the main
 * activity, sends one text, checks that the message tab lists that conversation and reopens it,
 * and finally stores two incoming replies locally to see how a registered sensitive word appears
 * in that list.
 */
package cn.meldetro.app.nimchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;
import cn.meldetro.app.nimchat.util.NimHttpUtil;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** One-to-one chat: the signed-in user writes to a hunter, and the message tab then lists that conversation and reopens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class P2PChatTest {

	@Test
	public void aSentTextShowsInTheRecentList() {
		MCApplication app = MCApplication.getInstance();
		// signIn returns true only if the login callback ran before it returned, so a login that
		// answers later fails here.
		assertTrue(signIn(app));
		assertEquals(StatusCode.LOGINED, NIMClient.getStatus());

		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		ShadowLooper.idleMainLooper();
		SessionHelper.startHunterP2PSession(main, "spy_2002");
		// Robolectric records started activities instead of launching them, so the chat screen is
		// built from the intent the session helper fired.
		P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		((EditText) chat.findViewById(R.id.message_fragment_input)).setText("您好，职位还在招吗？");
		chat.findViewById(R.id.message_fragment_send).performClick();
		ShadowLooper.idleMainLooper();
		// The store was emptied in signIn, so the single list item can only be the text just sent.
		assertEquals(1, ((RecyclerView) chat.findViewById(R.id.message_fragment_list)).getAdapter().getItemCount());

		// Tapping the message tab refreshes the recent list; a count of 1 shows the conversation
		// with the hunter is listed once.
		main.findViewById(R.id.message_ly).performClick();
		ShadowLooper.idleMainLooper();
		RecyclerView recent = main.findViewById(R.id.recent_contacts_rv);
		assertEquals(1, recent.getAdapter().getItemCount());
		RecyclerView.ViewHolder row = recent.findViewHolderForAdapterPosition(0);
		assertEquals("spy_2002", ((TextView) row.itemView.findViewById(R.id.recent_name_tv)).getText().toString());
		assertEquals("您好，职位还在招吗？", ((TextView) row.itemView.findViewById(R.id.recent_message_tv)).getText().toString());
		// The row's click is expected to start the chat screen again, with the hunter's account in
		// the "account" extra.
		row.itemView.performClick();
		Intent back = shadowOf(main).getNextStartedActivity();
		assertEquals(P2PMessageActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("spy_2002", back.getStringExtra("account"));

		// With this word registered as sensitive, the reply is expected back with one asterisk per
		// masked character, so the five-character text keeps its length.
		SensitiveWordsUtils.init(Collections.singleton("微信"));
		IMMessage reply = MessageBuilder.createTextMessage("spy_2002", SessionTypeEnum.P2P, "加我微信聊");
		reply.setFromAccount("spy_2002");
		// The reply is only written to the local store, with false as the flag, and the tab is
		// tapped again to make the list re-read it.
		NIMClient.getService(MsgService.class).saveMessageToLocal(reply, false);
		main.findViewById(R.id.message_ly).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("加我**聊", ((TextView) recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recent_message_tv)).getText().toString());
		reply = MessageBuilder.createTextMessage("spy_2002", SessionTypeEnum.P2P, "微信发你了");
		reply.setFromAccount("spy_2002");
		// This second reply is saved with the flag set to true, and its row is then expected to
		// show the app's sensitivity tip string rather than the message text.
		NIMClient.getService(MsgService.class).saveMessageToLocal(reply, true);
		main.findViewById(R.id.message_ly).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.sensitivity_tip_str), ((TextView) recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recent_message_tv)).getText().toString());
	}

	/** Signs in to chat as the job pages do before a chat, on an emptied message store. */
	public static boolean signIn(MCApplication app) {
		// Clearing the message database first keeps earlier runs from adding items to the counts
		// asserted above.
		NIMClient.getService(MsgService.class).clearMsgDatabase(true);
		XmlHolder.getPersonal().neteaseid = "jy_1001";
		XmlHolder.getPersonal().neteasetoken = "token";
		// A one-element array lets the anonymous callback record success, because a local variable
		// it captures cannot be reassigned.
		boolean[] signedIn = new boolean[1];
		app.nimHttpUtil.nimYxLoginStatus(app, new NimHttpUtil.HelperRequestCallback() {
			public void onSuccess(int result) { signedIn[0] = true; }
			public void onFailed(int errorCode) { }
			public void onException(Throwable exception) { }
		});
		return signedIn[0];
	}
}
