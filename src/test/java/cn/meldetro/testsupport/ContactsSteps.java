package cn.meldetro.testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.simple.ActivitySetting;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

/** Part 3's steps: what the server holds for an account, and finding and tapping rows as a user does. */
public final class ContactsSteps {
	private ContactsSteps() {
	}

	/** The profile this number has on the server (as if filled in earlier), the account made if new. */
	public static Accounts.Account profile(String mobile, String name, String coname, String areacode) {
		Ui.server();
		Accounts.Account a = Accounts.forMobile(mobile);
		// fluentPut overwrites these keys if they were already set. The duty is always the same
		// for every profile.
		a.personal.fluentPut("name", name).fluentPut("coname", coname).fluentPut("areacode", areacode).fluentPut("duty", "经理");
		return a;
	}

	/** Signs in from the login screen (again, on the same phone: the screens started before are left behind). */
	public static ActivityMain signIn(String mobile) {
		// Clearing the queued intents keeps the next screen lookup from picking up screens started
		// by an earlier sign-in.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return Ui.signIn(mobile);
	}

	/** Signs out from my centre's settings (the app stops syncing and forgets the account), then signs in with this number. */
	public static ActivityMain signInAgain(ActivityMain main, String mobile) {
		Ui.tap(main, R.id.person_layout);
		Ui.tap(main, R.id.simple_setting);
		Activity settings = Ui.next(main, ActivitySetting.class);
		Ui.tap(settings, R.id.exit_register);
		confirm();
		return signIn(mobile);
	}

	/** The server's store of this kind for the account (cards, contacts.tags ...), by key. */
	@SuppressWarnings("unchecked")
	public static Map<String, JSONObject> held(Accounts.Account a, String kind) {
		// The first use of a kind makes an empty map, and later calls share it. The cast is
		// unchecked, so a kind that already holds something else fails only where it is used.
		return (Map<String, JSONObject>) a.data.computeIfAbsent(kind, k -> new ConcurrentHashMap<String, JSONObject>());
	}

	/** A card that the account already keeps on the server, as another phone uploaded it. */
	public static void card(Accounts.Account a, String cid, String name, String coname, String mobile) {
		// JSONObject(true) keeps the keys in the order they are put.
		held(a, "cards").put(cid, new JSONObject(true).fluentPut("cid", cid).fluentPut("name", name).fluentPut("coname", coname)
				.fluentPut("mobile1", mobile).fluentPut("fields", "100").fluentPut("audit", 1).fluentPut("operation", 0));
	}

	/** Two accounts that exchanged cards earlier: each holds a relation "05" to the other. */
	public static void friends(Accounts.Account a, Accounts.Account b) {
		// Only the last three digits of each uid count. For example, uid 12345 and 678 give 900000
		// + 345000 + 678 = 1245678. Pairs with equal last digits share a group.
		int group = 900000 + a.uid % 1000 * 1000 + b.uid % 1000;
		// Both sides get the same group. The ids are group*2 for a's row and group*2+1 for b's,
		// and each row is keyed "group.touid".
		for (Accounts.Account[] ab : new Accounts.Account[][] {{a, b}, {b, a}})
			held(ab[0], "contacts.friends").put(group + "." + ab[1].uid, new JSONObject(true).fluentPut("id", group * 2 + (ab[0] == a ? 0 : 1))
					.fluentPut("groupid", group).fluentPut("touid", String.valueOf(ab[1].uid)).fluentPut("tomobile", ab[1].mobile)
					.fluentPut("status", "05").fluentPut("roletype", "01").fluentPut("show", "01").fluentPut("swapstatus", "11"));
	}

	/** The phone's address book: people by name and number, read through the system's contacts provider. */
	public static void phoneBook(String... namesAndNumbers) {
		// People are name, number pairs, and a trailing odd entry is ignored. Each call replaces
		// the book for every later query.
		PhoneBook.people = namesAndNumbers;
		// This is the contacts provider's authority, so the app's contact queries reach PhoneBook.
		// The permissions are granted so the app asks for none.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
	}

	/** Raw contacts 0, 1 ... and their data rows (a name, a phone), as the contacts provider gives them. */
	public static class PhoneBook extends CardSteps.Provider {
		static String[] people = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// addRow needs as many values as the projection has columns: one for raw_contacts, and
			// two (value, mimetype) for data queries.
			MatrixCursor rows = new MatrixCursor(projection);
			for (int i = 0; i < people.length / 2; i++)
				if (uri.getPath().endsWith("raw_contacts"))
					rows.addRow(new Object[] {String.valueOf(i)});
				else if (args != null && args[0].equals(String.valueOf(i))) {
					rows.addRow(new Object[] {people[2 * i], "vnd.android.cursor.item/name"});
					rows.addRow(new Object[] {people[2 * i + 1], "vnd.android.cursor.item/phone_v2"});
				}
			return rows;
		}
	}

	/** The first view under root that shows exactly this text, once it shows. */
	public static View text(View root, String text) {
		return Ui.waitFor("\"" + text + "\"", () -> find(root, text));
	}

	public static View find(View v, String text) {
		// A view that is not visible hides its whole subtree, even children that are themselves
		// visible.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The row of a list (the list's direct child) that shows this text. */
	public static View row(View list, String text) {
		View v = text(list, text);
		// This climbs from the matched text up to the ancestor whose parent is the list itself.
		while (v.getParent() != list)
			v = (View) v.getParent();
		return v;
	}

	public static View text(Activity a, String text) {
		return text(a.getWindow().getDecorView(), text);
	}

	/** The screen that child returns to with its result, as the system hands it back to parent. */
	public static void back(Activity child, Activity parent) {
		// The child's own starting intent is handed over, so Robolectric can match it to the
		// request and its request code.
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
	}

	/** What the dialog that shows now shows. */
	public static View dialog() {
		Ui.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Waits for a showing dialog with this text (an earlier dialog may still be the latest for a while). */
	public static View dialogWith(String text) {
		return Ui.waitFor("a dialog with \"" + text + "\"", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Only the latest dialog is searched. While an older dialog is still latest, the wait
			// keeps polling.
			return d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
		});
	}

	/** Taps the OK of the dialog that shows now (of two buttons the right one). */
	public static void confirm() {
		// A two-button dialog shows dialog_sure. Otherwise the single one_btn is the OK.
		View ok = dialog().findViewById(R.id.dialog_sure);
		(ok.isShown() ? ok : dialog().findViewById(R.id.one_btn)).performClick();
	}

	/** Taps the OK of the popup that shows now (e.g. the message sent with my card). */
	public static void confirmPopup() {
		popup().findViewById(R.id.dialog_sure).performClick();
	}

	/** What the popup that shows now shows. */
	public static View popup() {
		ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		Ui.waitFor("a popup", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		return app.getLatestPopupWindow().getContentView();
	}
}
