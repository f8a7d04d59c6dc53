/*
 * Handles the long-press dialog for one card. The picked index either opens the card, asks before
 * deleting it, or opens tag selection. Deletion and tag changes are written through localDB and
 * then the main activity is refreshed. The tag picker reports its result back through
 * onPositiveBtn.
 */
package cn.meldetro.app.main;

import android.content.DialogInterface;

import cn.meldetro.activity.R;
import cn.meldetro.app.carddetail.AddTagListener;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;

import java.util.ArrayList;

public class ListenerContactLongClickDialog implements DialogInterface.OnClickListener, DefineFace, AddTagListener.OnSelectedTag {
	
	/**
	 * Indices of the dialog's list entries, in display order.
	 */
	private static final int // dialog 的类型
	SCAN_CONTACT = 0, DELETE_CONTACT = 1,
	MODIFY_GROUP = 2;
	
	private ActivityMain activity;
	/**
	 * The card the dialog was opened for; every action applies to it.
	 */
	private ModCard modCard;
	
	public ListenerContactLongClickDialog(ActivityMain activity, ModCard modCard) {
		super();
		this.activity = activity;
		this.modCard = modCard;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		StringBuilder sb;
		AddTagListener addTagListener;
		switch(which){
		
		// 查看
		case SCAN_CONTACT:
			// The screen opened depends on the state from uidata: 3 shows the detail screen, 5 the
			// processing screen, and any other state does nothing.
			int state = activity.mcApp.uidata.getCardState(modCard);
			switch(state){
			case 3:
				MainUtility.showDetail(activity, modCard);
				break;
			case 5:
				MainUtility.showProcessing(activity, modCard);
				break;
			default:
				break;
			}
			break;
			
		// 删除
		case DELETE_CONTACT:
			sb = new StringBuilder(activity.getString(R.string.delete)).append(modCard.name).append("?");
			// Only the positive button deletes; any other button leaves the card untouched.
			activity.showDialog(R.string.delete_contact, sb.toString(), null, null,
					R.string.delete, null, R.string.cancel,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							
							case DialogInterface.BUTTON_POSITIVE:
								activity.mcApp.localDB.uiDeleteCard(modCard);
								MainUtility.refreshMainActivity(activity, false);
								activity.showShortToast(R.string.delete_success);
								break;
							
							default:
								break;
							
							}
						
						}
					},
					null);
			break;
			
		// 修改分组
		case MODIFY_GROUP:
			GAUtil.sendEvent(activity.mcApp, 210, null, null, null);
			// this is passed as the OnSelectedTag, so onPositiveBtn below receives the chosen
			// tags.
			addTagListener = new AddTagListener(activity, modCard, this);
			addTagListener.onAddTag();
			break;
		
		default:
			break;
		
		}
    }

	@Override
    public void onPositiveBtn(ArrayList<ModTag> selects,
            LocalDB.TagsAndBools tagsAndBools) {
		// Saves the card's new tag membership, then refreshes so the list regroups the card.
		activity.mcApp.localDB.uiUpdateTagcards(modCard, tagsAndBools);
		MainUtility.refreshMainActivity(activity);
		activity.showShortToast(R.string.modify_group_success);
    }

}
