package cn.meldetro.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.app.login.LoginActivity;
import cn.meldetro.app.login.SmsVerifyActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.app.simple.ActivityPrivacy;
import cn.meldetro.app.simple.ActivitySetting;
import cn.meldetro.app.simple.EditMyCenterActivity;
import cn.meldetro.app.simple.mycenter.MyCenterActivity;
import cn.meldetro.app.simple.record.EditRecordActivity;

import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.modelsxml.XmlHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Accounts;

/** Steps of part 6's jobs that several tests take: the Me tab, settings, dialogs and popups, results. */
public final class SettingsSteps {
	/**
	 * The action of the intent that requestPermissions starts; these open no app screen, so the
	 * steps below skip them.
	 */
	private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

	private SettingsSteps() {
	}

	/** Signs in and opens the Me tab. */
	public static ActivityMain meTab(String mobile) {
		ActivityMain main = Ui.signIn(mobile);
		Ui.tap(main, R.id.person_layout);
		return main;
	}

	/** The next screen, past the system's permission prompts that the app asks for on the way. */
	public static <A extends Activity> A next(Activity from, Class<A> expected) {
		// Only peeks before taking, so a screen's intent stays queued for Ui.next; only permission
		// intents are consumed here.
		for (Intent i; (i = shadowOf(from).peekNextStartedActivity()) != null && REQUEST_PERMISSIONS.equals(i.getAction());)
			shadowOf(from).getNextStartedActivity();
		return Ui.next(from, expected);
	}

	/** The picture code that this screen shows, as the user reads it, once the picture has come. */
	public static String pictureCode(Activity a) {
		View picture = a.findViewById(R.id.picture_identify_code) != null ? a.findViewById(R.id.picture_identify_code) : a.findViewById(R.id.login_page_login_identify_picture);
		Ui.waitFor("the picture code", () -> picture.isEnabled() && picture.getVisibility() == View.VISIBLE);
		// The code comes from Accounts by this phone's machine id, not from the picture; the wait
		// only makes sure the screen has asked for it first.
		return Accounts.pictureCode(XmlHolder.getPhoneInfo().m_machine_id);
	}

	/** The next intent that the app starts, past the system's permission prompts. */
	public static Intent started(Activity from) {
		// Unlike next, this takes the intent off the queue and builds no screen; intents that are
		// only permission prompts are dropped while waiting.
		return Ui.waitFor("a started screen", () -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			while (i != null && REQUEST_PERMISSIONS.equals(i.getAction()))
				i = shadowOf(from).getNextStartedActivity();
			return i;
		});
	}

	/** Signs in on this login screen by SMS code, as Ui.signIn does on a new one. */
	public static ActivityMain signInAgain(LoginActivity login, String mobile) {
		// The same steps as Ui.askForCode, but through next here, so permission prompts started
		// between screens are skipped.
		Ui.type(login, R.id.login_account_et, mobile);
		Ui.tap(login, R.id.sms_login_checkbox);
		Ui.tap(login, R.id.login_sms_verify_btn);
		SmsVerifyActivity verify = next(login, SmsVerifyActivity.class);
		Ui.typeCode(verify, Ui.smsCode(mobile));
		return next(verify, ActivityMain.class);
	}

	/** A card on the phone, opened as the system contacts app does: VIEW on its contacts row (DATA4 = card id). */
	public static ActivityCardDetail cardFromContacts(String mobile, String cid, String name) {
		ActivityMain main = meTab(mobile);
		ModCard card = new ModCard();
		card.cid = cid;
		card.name = name;
		card.audit = 1;
		// Stored locally without sync, so the card screen can find the card without asking the
		// server.
		main.mcApp.localDB.safePutOne_without_sync(card);
		// A contacts provider that answers one query only: row 7's DATA4 gives the card id. Any
		// other selection or row id gives an empty cursor.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Data.DATA4});
				// The "7" must match the row id appended to the VIEW uri below.
				if ((ContactsContract.Data._ID + "=?").equals(s) && "7".equals(a[0]))
					c.addRow(new Object[] {cid});
				return c;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		// The type must be one that the app's manifest routes to the card screen; resolveActivity
		// below checks that before the screen is built.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, 7),
				"vnd.android.cursor.item/vnd.com.meldetro.account.detail");
		ResolveInfo target = main.getPackageManager().resolveActivity(view, 0);
		assertEquals(ActivityCardDetail.class.getName(), target.activityInfo.name);
		return Robolectric.buildActivity(ActivityCardDetail.class, view).setup().get();
	}

	public static ActivityPrivacy privacy(ActivityMain main) {
		Ui.tap(main, R.id.simple_privacy);
		return next(main, ActivityPrivacy.class);
	}

	/** My own page, from the Me tab's account row. */
	public static MyCenterActivity myPage(ActivityMain main) {
		Ui.tap(main, R.id.accounts_layout_center);
		return next(main, MyCenterActivity.class);
	}

	public static ActivitySetting settings(ActivityMain main) {
		Ui.tap(main, R.id.simple_setting);
		return next(main, ActivitySetting.class);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	public static void back(Activity parent, Activity child) {
		// The result is read only once the child finishes, after it has set it; the child's own
		// intent tells which request this answers.
		Ui.waitFor(child.getClass().getSimpleName() + " to finish", child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The view of the showing dialog that has it (the main screen's loading dialogs come and go meanwhile). */
	public static <V extends View> V dialogView(int id) {
		// Searches from the newest shown dialog back, passing over dismissed ones and those
		// without the id, such as loading dialogs; null keeps the wait going.
		return Ui.waitFor("a dialog", () -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--)
				if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null)
					return shown.get(i).<V>findViewById(id);
			return null;
		});
	}

	public static void dialogTap(int id) {
		dialogView(id).performClick();
	}

	/** The latest toast, once it says this. */
	public static void toast(String text) {
		// A toast with this text that is still the latest from earlier passes at once.
		Ui.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static PopupWindow popup() {
		return Ui.waitFor("a popup", () -> {
			// Only the latest popup counts; while it is dismissed, the wait goes on for a new one.
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing() ? p : null;
		});
	}

	public static void popupTap(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	/** A tap on a slide switch (SlipButton), at its left end, as a finger does: down, then up. */
	public static void slip(View button) {
		// Down and up both at (1, 1), 10 ms apart, so the switch reads a tap, not a slide.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The user allows what the screen's last permission prompt asked for. */
	public static void allow(Activity a) {
		ShadowActivity.PermissionsRequest asked = Ui.waitFor("a permission prompt", () -> shadowOf(a).getLastRequestedPermission());
		// Granted on the app too, so later permission checks agree with the callback; the all-zero
		// array is PERMISSION_GRANTED for each.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		int[] granted = new int[asked.requestedPermissions.length];
		a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
	}

	/** Picks the line with this text in the bottom list popup (BottomDialog). */
	public static void pick(String text) {
		// Rows are made fresh from the adapter, so lines not yet laid out are found too; no match
		// throws.
		ListView list = popup().getContentView().findViewById(R.id.pop_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) item.findViewById(R.id.dialog_title)).getText().toString())) {
				item.findViewById(R.id.pop_layout).performClick();
				return;
			}
		}
		throw new AssertionError("no line " + text);
	}

	/** The view of a row of a list (the row itself for id 0), scrolled to as a user does, once laid out. */
	public static View row(RecyclerView list, int position, int id) {
		// Scrolled first so the row gets a holder; until it is laid out, or when the id is not in
		// the row, the wait goes on.
		list.scrollToPosition(position);
		return Ui.waitFor("row " + position, () -> {
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
			return h == null ? null : id == 0 ? h.itemView : h.itemView.findViewById(id);
		});
	}

	/** From the Me tab's fill-in row: the name, the first work record, the email; saved, back on the Me tab. */
	public static void fillProfile(ActivityMain main, String name, String company, String email) {
		View fillIn = main.findViewById(R.id.no_info_ll);
		Ui.waitFor("the fill-in row", () -> fillIn.getVisibility() == View.VISIBLE);
		fillIn.performClick();
		EditMyCenterActivity edit = next(main, EditMyCenterActivity.class);
		Ui.type(edit, R.id.edit_center_name_et, name);
		Ui.tap(edit, R.id.edit_center_profession_tv); // no company yet: the work-record editor opens
		EditRecordActivity record = next(edit, EditRecordActivity.class);
		// The duty is always this text here.
		writeRecord(record, company, "产品经理");
		// The record's result must reach the editor before the email is typed and the profile
		// saved.
		back(edit, record);
		Ui.type(edit, R.id.edit_center_email_et, email);
		Ui.tap(edit, R.id.saveButton);
		// Waits for the server's saved toast before going back.
		toast(edit.getString(R.string.saved));
		back(main, edit);
		Ui.tap(main, R.id.person_layout);
		TextView shown = main.findViewById(R.id.my_name);
		Ui.waitFor("the name on the Me tab", () -> name.equals(shown.getText().toString()));
	}

	/** In the work-record editor: types the company and duty, picks the start month (still there now), saves. */
	public static void writeRecord(EditRecordActivity record, String company, String duty) {
		RecyclerView list = record.findViewById(R.id.record_list_view);
		((TextView) row(list, 0, R.id.record_company_text)).setText(company);
		((TextView) row(list, 1, R.id.record_content_text)).setText(duty);
		// The start month row opens a picker popup; tv_select takes the month it shows.
		row(list, 2, R.id.record_content_text).performClick();
		popupTap(R.id.tv_select);
		Ui.tap(record, R.id.common_right_bottom_layout);
	}
}
