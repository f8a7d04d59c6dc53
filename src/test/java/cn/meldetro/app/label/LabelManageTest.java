/*
 * Sets up an account with two cards, signs in, and drives the label screens from the contacts tab.
 * The label list screen stays open the whole time while edit and member screens open over it. Each
 * change is checked in the maps the account holds under "contacts.tags" and "contacts.tagcards".
 * The tags map is fetched once and then read again in each wait, so it must show later changes. A
 * deleted label stays in that map with "operation" 2.
 */
package cn.meldetro.app.label;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.view.AddMemberActivity;
import cn.meldetro.app.label.view.EditLabelActivity;
import cn.meldetro.app.label.view.LabelManageActivity;
import cn.meldetro.app.main.ActivityMain;
import cn.meldetro.testsupport.ContactsSteps;
import cn.meldetro.testsupport.Ui;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Accounts;

/** Labels from the home screen: one made with a member, renamed, deleted; each change reaches the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LabelManageTest {

	@Test
	public void aLabelIsMadeWithAMemberRenamedAndDeleted() {
		Accounts.Account me = ContactsSteps.profile("13803000031", "钱一", "丁公司", "022");
		ContactsSteps.card(me, "c-sun", "孙三", "甲公司", "13900000031");
		ContactsSteps.card(me, "c-zhou", "周四", "乙公司", "13900000032");
		ActivityMain main = ContactsSteps.signIn("13803000031");
		Ui.tap(main, R.id.chart);
		// Waits for 孙三 in the contact list, so the cards are loaded before any label is made.
		ContactsSteps.text(main.findViewById(R.id.main_right_contact_glv), "孙三");
		Ui.tap(main, R.id.label_manage_layout);
		LabelManageActivity labels = Ui.next(main, LabelManageActivity.class);

		Ui.tap(labels, R.id.label_manage_add);
		EditLabelActivity edit = Ui.next(labels, EditLabelActivity.class);
		// Saving without a name is refused with a dialog, which is then dismissed.
		Ui.tap(edit, R.id.saveButton);
		ContactsSteps.dialogWith(edit.getString(R.string.label_name_not_null_tip));
		ContactsSteps.confirm();
		name(edit, "客户");
		Ui.png(edit.getWindow().getDecorView(), "label-edit");
		Ui.tap(edit, R.id.add_label_btn);
		AddMemberActivity members = Ui.next(edit, AddMemberActivity.class);
		ContactsSteps.row(members.findViewById(R.id.add_member_list_view), "孙三").findViewById(R.id.add_member_item_view).performClick();
		Ui.png(members.getWindow().getDecorView(), "label-add-members");
		Ui.tap(members, R.id.saveButton);
		// Hands the member picker's result back to the edit screen before saving.
		ContactsSteps.back(members, edit);
		Ui.tap(edit, R.id.saveButton);
		Map<String, JSONObject> tags = ContactsSteps.held(me, "contacts.tags");
		Ui.waitFor("the label at the server", () -> tags.size() == 1);
		// The label id is generated, so it is taken from the map's only key.
		String tagid = tags.keySet().iterator().next();
		assertEquals("客户", tags.get(tagid).getString("tagname"));
		// A card's link to a label is keyed "tagid|cid".
		assertEquals("c-sun", ContactsSteps.held(me, "contacts.tagcards").get(tagid + "|c-sun").getString("cid"));
		// The list row shows the label's name with its member count in brackets, here one.
		View row = ContactsSteps.row(labels.findViewById(R.id.label_manage_list), "客户(1)");

		row.performClick();
		edit = Ui.next(labels, EditLabelActivity.class);
		name(edit, "大客户");
		Ui.tap(edit, R.id.saveButton);
		Ui.waitFor("the new name at the server", () -> "大客户".equals(tags.get(tagid).getString("tagname")));
		row = ContactsSteps.row(labels.findViewById(R.id.label_manage_list), "大客户(1)");

		row.findViewById(R.id.item_delete).performClick();
		ContactsSteps.confirm();
		// Deleting sets "operation" to 2 on the label's entry.
		Ui.waitFor("the deletion at the server", () -> tags.get(tagid).getIntValue("operation") == 2);
		// With no label left, the list screen shows its empty text.
		ContactsSteps.text(labels, labels.getString(R.string.label_manage_empty_text));
	}

	private static void name(EditLabelActivity edit, String name) {
		// The name is set through the popup that the name field opens, then confirmed with its
		// sure button.
		Ui.tap(edit, R.id.label_name_edit);
		View popup = ContactsSteps.popup();
		((EditText) popup.findViewById(R.id.apply_job_pop_et)).setText(name);
		popup.findViewById(R.id.apply_job_pop_sure).performClick();
	}
}
