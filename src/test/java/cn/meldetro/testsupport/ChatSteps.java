package cn.meldetro.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.nimchat.nimui.activity.P2PMessageActivity;

import com.netease.nim.uikit.business.session.extension.CustomAttachParser;
import com.netease.nim.uikit.common.util.SensitiveWordsUtils;
import com.netease.nimlib.Local;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.function.Supplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

	/** Waits until a toast with this text has shown. */
	public static void toasted(String text) {
		Ui.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
	}

	/**
	 * Runs this as the hunter signed in to chat on its own device: the one IM stand-in of the run
	 * serves both sides, so the user's chat sign-in comes back afterwards.
	 */
	public static <T> T asHunter(String hunter, Supplier<T> what) {
		// The user's chat account is kept only while signed in; otherwise nothing is signed in
		// again afterwards.
		String user = NIMClient.getStatus() == StatusCode.LOGINED ? Local.account : null;
		NIMClient.getService(AuthService.class).login(new LoginInfo(hunter, "hunter-token"));
		try {
			return what.get();
		} finally {
			// This runs in finally, so the hunter is signed out even when the step throws, and the
			// user's sign-in comes back in either case.
			NIMClient.getService(AuthService.class).logout();
			if (user != null)
				NIMClient.getService(AuthService.class).login(new LoginInfo(user, "token"));
		}
	}

	/** The hunter sends the account a text, or a card (its attachment's JSON) when text is null. */
	public static void hunterSends(String hunter, String to, String text, String card) {
		// Text wins when both are given. The card is sent as a custom message with empty content,
		// and its JSON goes through the app's own attachment parser.
		asHunter(hunter, () -> NIMClient.getService(MsgService.class).sendMessage(text != null ? MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text)
				: MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, "", new CustomAttachParser().parse(card)), false));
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
		// Clearing the init flag makes this sign-in load the sensitive word list again, as on a
		// fresh start.
		SensitiveWordsUtils.setInit(false);
		ActivityMain main = Ui.signIn(mobile);
		Ui.tap(main, R.id.message_ly);
		RecyclerView recent = main.findViewById(R.id.recent_contacts_rv);
		// This waits for exactly one conversation with a bound holder. A second conversation keeps
		// the wait going, and clicking before the holder exists would fail.
		Ui.waitFor("the hunter's conversation", () -> recent.getAdapter().getItemCount() == 1 && recent.findViewHolderForAdapterPosition(0) != null);
		recent.findViewHolderForAdapterPosition(0).itemView.performClick();
		return next(main, P2PMessageActivity.class);
	}

	/** The screen that this one starts next (Ui.next), past the system's permission requests. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		Intent intent = Ui.waitFor(expected.getSimpleName(), () -> {
			Intent i;
			// Intents without a component (the permission requests) are taken off the queue and
			// dropped. An empty queue gives null, so the wait polls again.
			while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null)
				;
			return i;
		});
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Ui.show(expected, intent);
	}

	/** The rows of the chat's message list once it has this many. */
	public static RecyclerView messages(P2PMessageActivity chat, int count) {
		RecyclerView list = chat.findViewById(R.id.message_fragment_list);
		// The count must match exactly: a list holding more messages than count never satisfies
		// the wait.
		Ui.waitFor(count + " messages", () -> list.getAdapter().getItemCount() == count);
		return list;
	}

	/** The dialog that shows, once one does. */
	public static Dialog dialog() {
		// Only the latest dialog is looked at. A dismissed one counts as no dialog yet.
		return Ui.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
	}

	/** A finger's tap near the left edge of a view that follows touches (a slide switch flips). */
	public static void touch(View v) {
		// Down and up share one time. (2, 2) puts the finger at the view's top left corner.
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, 2, 0));
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The messages of this one-to-one session that the signed-in account keeps. */
	@SuppressWarnings("unchecked")
	public static List<IMMessage> stored(String session) {
		// This is a one-element array so the callback can write to it. Whatever the callback has
		// set by the return is given back, and that is null if it has not run by then. The result
		// code is ignored.
		List<IMMessage>[] found = new List[1];
		NIMClient.getService(MsgService.class).queryMessageList(session, SessionTypeEnum.P2P).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
			public void onResult(int code, List<IMMessage> result, Throwable e) {
				found[0] = result;
			}
		});
		return found[0];
	}
}
