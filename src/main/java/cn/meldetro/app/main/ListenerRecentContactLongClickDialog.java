/*
 * Acts on the item picked from the long-press menu of a recent contact, with item index 0 to view,
 * 1 to delete and 2 to change groups. Viewing opens details only for card states 3 and 5 and
 * ignores every other state. Deleting first asks for confirmation. Only a positive click removes
 * the card, reselects the tag with id " new ", refreshes the data, list and layout, and shows a
 * toast. Changing groups opens AddTagListener with this object as its callback, and onPositiveBtn
 * writes the chosen tag memberships for the card.
 */
package cn.meldetro.app.main;

import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.AddTagListener;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;

public class ListenerRecentContactLongClickDialog
		implements DialogInterface.OnClickListener, DefineFace, AddTagListener.OnSelectedTag{

	private static final int SCAN_CONTACT = 0;
	private static final int DELETE_CONTACT = 1;
	private static final int MODIFY_GROUP = 2;

	private ActivityRecentPhoto activity;
	private ModCard modCard;

	public ListenerRecentContactLongClickDialog(ActivityRecentPhoto activity, ModCard modCard) {
		this.activity = activity;
		this.modCard = modCard;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case SCAN_CONTACT:{
				// State 3 opens the card detail screen and state 5 shows the processing view. Any
				// other state leaves the click without effect.
				switch (activity.mcApp.uidata.getCardState(modCard)) {
					case 3: MainUtility.showDetail(activity, modCard, -1); return;
					case 5: activity.showProcessing(activity, modCard); return;
				}
				return;
			}

			case DELETE_CONTACT:{
				// Builds a prompt such as the delete text followed by the contact name and a
				// question mark.
				StringBuilder sb = new StringBuilder(activity.getString(R.string.delete)).append(modCard.name).append("?");

				activity.showDialog(R.string.delete_contact, sb.toString(),
						null, null, R.string.delete, null, R.string.cancel ,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE: {
										activity.mcApp.localDB.uiDeleteCard(modCard);

										// After the deletion the selection switches to the tag
										// with id " new ", and the shared data is reloaded before
										// the adapter is notified.
										ModTag tag = activity.mcApp.localDB.uiFindTagById(" new ");
										activity.mcApp.uidata.setSelectedTag(tag);
										activity.mcApp.uidata.updateData();
										activity.getContactAdapter().notifyDataSetChanged();
										activity.reshLayout();
										activity.showShortToast(R.string.delete_success);
									} return;
								}
							}
						}, null);
			} break;

			case MODIFY_GROUP:{
				AddTagListener addTagListener = new AddTagListener(activity, modCard, this);
				addTagListener.onAddTag();
			} break;
		}
	}

	@Override
	public void onPositiveBtn(ArrayList<ModTag> selects, LocalDB.TagsAndBools tagsAndBools) {
		// Only the tags-and-flags structure is written to the database, and the selects list is
		// not read.
		activity.mcApp.localDB.uiUpdateTagcards(modCard, tagsAndBools);
		activity.showShortToast(R.string.modify_group_success);
	}

}
