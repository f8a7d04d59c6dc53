/*
 * Backs a multi-choice tag dialog for one card. The card's tags and flags are loaded once at
 * construction, and each check toggles a flag in place. The positive button writes the whole set
 * back and refreshes the main activity.
 */
package cn.meldetro.app.main;

import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.models.ModCard;

public class ListenerContactModifyGroupDialog implements
		DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
	
	private ActivityMain activity;
	private ModCard modCard;
	private LocalDB.TagsAndBools tagsAndBools;
	
	public ListenerContactModifyGroupDialog(ActivityMain activity,
			ModCard modCard) {
		super();
		this.activity = activity;
		this.modCard = modCard;
		// Loaded once, so the dialog edits this snapshot until it is saved.
		this.tagsAndBools = activity.mcApp.localDB.uiGetTagsAndBools(modCard);
	}

	@Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which must be a valid index into bools, in the same order as the dialog's items.
		tagsAndBools.bools[which] = isChecked;
    }

	@Override
    public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			// Nothing reaches the database unless the positive button is pressed; other buttons
			// drop the edits.
			activity.mcApp.localDB.uiUpdateTagcards(modCard, tagsAndBools);
			MainUtility.refreshMainActivity(activity);
			activity.showShortToast(R.string.modify_group_success);
			break;
		default:
			break;
		}
    }

}
