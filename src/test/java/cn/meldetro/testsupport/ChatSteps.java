package cn.meldetro.testsupport;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;

import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.function.Supplier;

import standin.Accounts;

/** Chat as a user and as the hunter on the other side: the hunter's own app writes through the IM stand-in. */
public final class ChatSteps {
	private ChatSteps() {
	}

	/** The account of this number as the server keeps it, made if it signed up before. */
	public static Accounts.Account account(String mobile) {
		Ui.server();
		return Accounts.forMobile(mobile);
	}

	/** Runs this as the hunter signed in to chat on its own device, then signs the hunter out again. */
	public static <T> T asHunter(String hunter, Supplier<T> what) {
		NIMClient.getService(AuthService.class).login(new LoginInfo(hunter, "hunter-token"));
		try {
			return what.get();
		} finally {
			NIMClient.getService(AuthService.class).logout();
		}
	}

	/** The hunter sends this message (a text when only text is given) to the account. */
	public static void hunterSends(String hunter, String to, String text, IMMessage message) {
		asHunter(hunter, () -> NIMClient.getService(MsgService.class)
				.sendMessage(message != null ? message : MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false));
	}

	/** The hunter's conversation with this account, as the hunter's recent list holds it. */
	public static RecentContact hunterSees(String hunter, String account) {
		return asHunter(hunter, () -> NIMClient.getService(MsgService.class).queryRecentContact(account, SessionTypeEnum.P2P));
	}

	/**
	 * The hunter greets a new user of this number; the user signs in (the app as a fresh start
	 * loads the word list again), opens the messages tab and the hunter's conversation.
	 */
	public static P2PMessageActivity chatWithHunter(String mobile, String hunter) {
		hunterSends(hunter, account(mobile).neteaseid, "您好，看到您的简历了", null);
		SensitiveWordsUtils.setInit(false);
		ActivityMain main = Ui.signIn(mobile);
		Ui.tap(main, R.id.message_ly);
		RecyclerView recent = main.findViewById(R.id.recent_contacts_rv);
		Ui.waitFor("the hunter's conversation", () -> recent.getAdapter().getItemCount() == 1 && recent.findViewHolderForAdapterPosition(0) != null);
		recent.findViewHolderForAdapterPosition(0).itemView.performClick();
		return Ui.next(main, P2PMessageActivity.class);
	}

	/** The rows of the chat's message list once it has this many. */
	public static RecyclerView messages(P2PMessageActivity chat, int count) {
		RecyclerView list = chat.findViewById(R.id.message_fragment_list);
		Ui.waitFor(count + " messages", () -> list.getAdapter().getItemCount() == count);
		return list;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static List<IMMessage> stored(String session) {
		List<IMMessage>[] found = new List[1];
		NIMClient.getService(MsgService.class).queryMessageList(session, SessionTypeEnum.P2P).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<IMMessage>>() {
			public void onResult(int code, List<IMMessage> result, Throwable e) {
				found[0] = result;
			}
		});
		return found[0];
	}
}
