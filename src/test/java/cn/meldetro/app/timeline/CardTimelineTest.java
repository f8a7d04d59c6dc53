/*
 * Drives the card timeline screens end to end on a paused main looper. Each test opens a card from
 * the contacts app with SettingsSteps, enters its timeline and adds entries through the add-call
 * and add-meeting screens, coming back each time with SettingsSteps.back. Results are checked in
 * three places: the account data kept under settings.timeline, the local timeline data read
 * through timelineMain, and the rows of the timeline list view. Nothing the app posts runs on its
 * own here, so each check waits with Ui.waitFor or idles the looper first.
 */
package cn.meldetro.app.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.ActivityCardDetail;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.timeline.ModTmliData;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.SettingsSteps;
import cn.meldetro.testsupport.Ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Accounts;

/** Part 6: a card's timeline, opened from the card the system contacts app shows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CardTimelineTest {

	/** The timeline loads from the server; an outgoing call and a meeting 12 days back are added and show in the list (the call with its direction, length and remark, the meeting at its day, the calls in the filter menu); the meeting's remark is edited, then it is deleted. */
	@Test
	public void callAndMeetingAreAddedThenTheMeetingIsEditedAndDeleted() {
		// The card id given here is the key that the timeline data is looked up by later, both in
		// the account data and in the local database.
		ActivityCardDetail detail = SettingsSteps.cardFromContacts("13806000301", "c-6301", "韩梅");
		Ui.tap(detail, R.id.card_detail_note_timeline_click_ll);
		ActivityTimeline timeline = SettingsSteps.next(detail, ActivityTimeline.class);
		Ui.tap(timeline, R.id.timeline_head_addcall_ll);
		ActivityTimelineAddcall call = SettingsSteps.next(timeline, ActivityTimelineAddcall.class);
		// Choosing the outgoing button before adding is what makes the row show the outgoing arrow
		// that is asserted below.
		Ui.tap(call, R.id.timeline_addcall_callout_btn);
		Ui.type(call, R.id.timeline_addcall_note_et, "电话确认样品寄出");
		Ui.tap(call, R.id.timeline_addcall_add_btn);
		SettingsSteps.back(timeline, call);
		Ui.tap(timeline, R.id.timeline_head_addmeet_ll);
		ActivityTimelineAddmeet meet = SettingsSteps.next(timeline, ActivityTimelineAddmeet.class);
		Calendar day = Calendar.getInstance();
		// The date is twelve days back from now: if today is the 20th, the meeting falls on the
		// 8th. The same Calendar later builds the expected date text.
		day.add(Calendar.DATE, -12);
		Ui.tap(meet, R.id.timeline_addmeet_time_ll);
		// The time row opens a DatePickerDialog as the newest dialog; the cast fails if some other
		// dialog was shown last.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, which is what DatePickerDialog.updateDate takes, so the
		// value is passed through unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted to the main thread, so the meeting screen holds the
		// picked date before the remark is typed.
		ShadowLooper.idleMainLooper();
		Ui.type(meet, R.id.timeline_addmeet_remark_et, "谈合作");
		Ui.tap(meet, R.id.timeline_addmeet_add_btn);
		SettingsSteps.back(timeline, meet);
		// Held as a reference: the later checks on the meeting's content and on its deletion read
		// this same object again.
		JSONObject kept = ((Map<String, JSONObject>) Accounts.existing("13806000301").data.get("settings.timeline")).get("c-6301");
		assertEquals("电话确认样品寄出", kept.getJSONArray("call").getJSONObject(0).getString("remark"));
		ModCard card = timeline.mcApp.localDB.uiFindCardById("c-6301");
		// The meeting reaches the local timeline data only after the add screen returns, so the
		// test polls for it instead of reading once.
		Ui.waitFor("the meeting in the timeline", () -> {
			for (ModTmliData.TmLiItem item : timeline.mcApp.timelineMain.getDataFromLocal(card).items)
				if ("谈合作".equals(item.remark))
					return true;
			return false;
		});

		View list = timeline.findViewById(R.id.timeline_list_lv);
		View callRow = ContactsSteps.row(list, "电话确认样品寄出");
		assertEquals("↗", ((TextView) callRow.findViewById(R.id.timeline_item_sub_title_tv)).getText().toString());
		// No length is typed in this test; the length text comes from the add-call screen as it
		// stands.
		assertEquals(",2分钟", ((TextView) callRow.findViewById(R.id.timeline_item_sub_long_tv)).getText().toString());
		// Formats with the default time zone, which is the same one the Calendar used.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
				((TextView) ContactsSteps.row(list, "谈合作").findViewById(R.id.timeline_item_sub_time_tv)).getText().toString());
		ContactsSteps.row(list, "谈合作").findViewById(R.id.timeline_item_click_ll).performClick();
		ActivityTimelineEdit edit = SettingsSteps.next(timeline, ActivityTimelineEdit.class);
		Ui.type(edit, R.id.timeline_edit_remark_et, "谈合作，已签约");
		Ui.tap(edit, R.id.timeline_edit_finish_btn);
		SettingsSteps.back(timeline, edit);
		// Meetings are kept under "meet" with their text in "content", while calls use "call" and
		// "remark".
		JSONObject meeting = kept.getJSONArray("meet").getJSONObject(0);
		assertEquals("谈合作，已签约", meeting.getString("content"));
		ContactsSteps.row(list, "谈合作，已签约").findViewById(R.id.timeline_item_click_ll).performLongClick();
		ContactsSteps.dialogWith("沟通记录");
		// The long-press dialog's first item deletes the entry, as the two waits below show.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Ui.waitFor("the meeting deleted at the server", () -> kept.getJSONArray("meet").isEmpty());
		Ui.waitFor("the meeting gone from the list", () -> ContactsSteps.find(list, "谈合作，已签约") == null);
		Ui.tap(timeline, R.id.timeline_title_cb);
		// After the deletion, the filter menu still counts the one call.
		ContactsSteps.text(ContactsSteps.popup(), "通话(1)");
	}

	/** With a call picked in the filter menu, a call added sets the menu back to all; opened again, the menu stays open. */
	@Test
	public void filterMenuOpensAgainAfterACallIsAdded() {
		ActivityCardDetail detail = SettingsSteps.cardFromContacts("13806000303", "c-6303", "李雷");
		Ui.tap(detail, R.id.card_detail_note_timeline_click_ll);
		ActivityTimeline timeline = SettingsSteps.next(detail, ActivityTimeline.class);
		// Two calls are added. After the first one the call filter is picked, so the second is
		// added while the list is filtered.
		for (int i = 0; i < 2; i++) {
			Ui.tap(timeline, R.id.timeline_head_addcall_ll);
			ActivityTimelineAddcall call = SettingsSteps.next(timeline, ActivityTimelineAddcall.class);
			Ui.tap(call, R.id.timeline_addcall_callout_btn);
			Ui.type(call, R.id.timeline_addcall_note_et, "回电" + i);
			Ui.tap(call, R.id.timeline_addcall_add_btn);
			SettingsSteps.back(timeline, call);
			ContactsSteps.text(timeline.findViewById(R.id.timeline_list_lv), "回电" + i);
			if (i == 0) {
				Ui.tap(timeline, R.id.timeline_title_cb);
				PopupWindow menu = SettingsSteps.popup();
				ContactsSteps.text(menu.getContentView(), "通话(1)").performClick();
				// Picking an entry dismisses the popup; the test waits for that before adding
				// again.
				Ui.waitFor("the menu closed", () -> !menu.isShowing());
			}
		}
		Ui.tap(timeline, R.id.timeline_title_cb);
		// Advances the looper by 500 ms so that work the tap posted with a delay runs before the
		// popup is checked.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
