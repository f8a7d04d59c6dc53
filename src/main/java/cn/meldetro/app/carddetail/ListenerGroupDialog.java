/*
 * Holds a card's tag selection while the group multi-choice dialog is open. Each checkbox toggle
 * updates the held bools by index. OK writes them to the local database, updates the app data and
 * refreshes the group row, while Cancel discards them.
 */
package cn.meldetro.app.carddetail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.models.ModCard;

public class ListenerGroupDialog implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    private ActivityCardDetail activity;
    private ModCard modCard;
    private LocalDB.TagsAndBools tagsAndBools;
    public ListenerGroupDialog(ActivityCardDetail activity_, ModCard modcard_) {
        activity = activity_;
        modCard = modcard_;
        tagsAndBools = activity.mcApp.localDB.uiGetTagsAndBools(modcard_);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        tagsAndBools.bools[which] = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                activity.mcApp.localDB.uiUpdateTagcards(modCard, tagsAndBools);
                activity.mcApp.uidata.updateData();
                activity.getControlerOther().refreshGroupView();
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                break;
        }
    }
}
