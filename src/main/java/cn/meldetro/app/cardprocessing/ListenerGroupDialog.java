/*
 * Keeps the checked states of one card's tags, loaded once at construction, for the tag dialog.
 * Each checkbox toggle writes into that array by item index; only the positive button saves it
 * through uiUpdateTagcards, refreshes app data and redraws the group row, so any other button
 * drops the changes.
 */
package cn.meldetro.app.cardprocessing;

import android.content.DialogInterface;

import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.models.ModCard;

public class ListenerGroupDialog implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener{
    private ActivityCardProcessing activity;
    private ModCard modCard;
    private LocalDB.TagsAndBools tagsAndBools;

    public ListenerGroupDialog(ActivityCardProcessing activity, ModCard modCard) {
        this.activity = activity;
        this.modCard = modCard;
        tagsAndBools = activity.mcApp.localDB.uiGetTagsAndBools(modCard);
    }

    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
        // i must follow the same tag order as the names the dialog shows.
        tagsAndBools.bools[i] = b;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        switch (i){
            case DialogInterface.BUTTON_POSITIVE:{
                activity.mcApp.localDB.uiUpdateTagcards(modCard,tagsAndBools);
                activity.mcApp.uidata.updateData();
                activity.getControlerCenter().refreshGroupView();
            }break;
        }
    }
}
