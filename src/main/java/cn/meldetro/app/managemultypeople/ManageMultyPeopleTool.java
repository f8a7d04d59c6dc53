/*
 * Runs the batch action chosen on the multi-select card screen. onClick reads the checked cards
 * and the operation type from the activity; with no cards it shows a toast and stops. SMS and
 * email build one SENDTO intent with every address, while saving to contacts goes through the
 * cards one at a time.
 */
package cn.meldetro.app.managemultypeople;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.meldetro.ctrl.api.ContactApi;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.interfaces.ObjectBack;

import java.util.List;

/**
 * 多选名片界面的功能按钮：按操作类型群发短信、群发邮件或逐张存入通讯录
 */
public class ManageMultyPeopleTool implements View.OnClickListener {
	private ActivityManageMultyPeople activity;

	public ManageMultyPeopleTool(ActivityManageMultyPeople activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The checked list must not be null here.
		final List<ModCard> cards = activity.getCheckedCardList();
		if (cards.size() == 0) {
			Toast.makeText(activity, "名片数量为0", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (activity.getOperationType()) {
			case ActivityManageMultyPeople.GROUP_SMS:
				send("smsto:", cards, false);
				break;
			case ActivityManageMultyPeople.GROUP_EMAIL:
				send("mailto:", cards, true);
				break;
			case ActivityManageMultyPeople.SAVE_TO_CONTACT_BOOK:
				saveToContacts(cards, 0);
				break;
			default:
				break;
		}
	}

	private void send(String scheme, List<ModCard> cards, boolean email) {
		StringBuilder to = new StringBuilder();
		for (ModCard card : cards) {
			String address = email ? card.email1 : card.mobile1;
			if (!TextUtils.isEmpty(address)) {
				// Cards with no address are skipped. Emails are joined with commas and phone
				// numbers with semicolons; for example, three cards whose middle card has no
				// mobile give "a;c".
				to.append(to.length() > 0 ? (email ? "," : ";") : "").append(address);
			}
		}
		// If no card has an address, the URI holds only the scheme.
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + to)));
	}

	/**
	 * Saves one card, and its callback starts the next, so only one save runs at a time and they
	 * finish in list order. The Boolean result is not checked, so the chain goes on after a failed
	 * save, and the toast appears once the index passes the end.
	 */
	private void saveToContacts(final List<ModCard> cards, final int index) {
		if (index >= cards.size()) {
			Toast.makeText(activity, "已存入通讯录", Toast.LENGTH_SHORT).show();
			return;
		}
		ContactApi.save2ContactThread(activity.mcApp, cards.get(index), 0, new ObjectBack<Boolean>() {
			@Override
			public void onObjectBack(Boolean result) {
				saveToContacts(cards, index + 1);
			}
		});
	}
}
