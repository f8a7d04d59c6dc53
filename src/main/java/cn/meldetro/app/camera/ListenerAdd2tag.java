/*
 * Lets the user choose tags for the card being captured through a multi-choice dialog, keeping the
 * chosen tags in a list and showing their names on a button. When a card replaces an older one,
 * that card's tags start out selected. Checks land in a working array that the OK or create button
 * copies into the selection, and a tag created through TagInput comes back through onObjectBack.
 * onUploadCard writes the selection to the new card and then empties it.
 */
package cn.meldetro.app.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.db.LocalDB.TagsAndBools;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.interfaces.ObjectBack;

import gao.arraylist.ArrayListSort;

import java.util.ArrayList;

public class ListenerAdd2tag implements View.OnClickListener, 
	DialogInterface.OnMultiChoiceClickListener, 
	DialogInterface.OnClickListener,
	ObjectBack<ModTag>
{
	private ActivityCamera activity;
	private Button add2tagBtn;
	private ArrayList<ModTag> selects;
	private TagsAndBools tagsBools;
	
	public ListenerAdd2tag(ActivityCamera activity, ModCard delCard){
		this.activity	= activity;
		add2tagBtn 		= (Button) activity.findViewById(R.id.camera_add2tag_btn);
		selects			= new ArrayList<ModTag>();
		tagsBools		= new TagsAndBools();
		
		// With no tags at all, the button is hidden and no click listener is set.
		if (activity.mcApp.localDB.uiGetTags().size() == 0)
		{
			add2tagBtn.setVisibility(View.GONE);
		}
		else
		{
			if (delCard != null)
			{
				updateSelects(selects, activity.mcApp.localDB.uiGetTagsAndBools(delCard));
				updateButton(selects, add2tagBtn);
			}
			add2tagBtn.setOnClickListener(this);
		}
	}
	
	// 保存数据
	public void onUploadCard(ModCard card) {
		TagsAndBools checkedTags = new TagsAndBools();
		int size = selects.size();
		// Every selected tag is stored as checked.
		checkedTags.tags	= new ModTag[size];
		checkedTags.bools	= new boolean[size];
		for (int i=0; i<size; i++) {
			checkedTags.tags[i] 	= selects.get(i);
			checkedTags.bools[i]	= true;
		}
		activity.mcApp.localDB.uiUpdateTagcards(card, checkedTags);
		
		selects.clear();
		updateButton(selects, add2tagBtn);
	}

	@Override
	public void onClick(View v) {
		ArrayListSort<ModTag> tags = activity.mcApp.localDB.uiGetTags();
		int size = tags.size();
		// The arrays are rebuilt from the current tag list on each open, and checks are restored
		// by matching tag ids against the selection.
		tagsBools.tags	= new ModTag[size];
		tagsBools.bools = new boolean[size];
		String [] arrStr = new String[size];
		int i;
		for (i=0; i<size; i++) {
			ModTag one = tags.get(i);
			tagsBools.tags[i] = one;
			arrStr[i] 		  = one.tagname;
		}
		
		for (ModTag one : selects) {
			for (i=0; i<size; i++) {
				if (tags.get(i).tagid.equals(one.tagid)) {
					tagsBools.bools[i] = true;
					break;
				}
			}
		}
		
		new AlertDialog.Builder(activity).setTitle(R.string.group)
		.setMultiChoiceItems(arrStr, tagsBools.bools, this)
		.setPositiveButton(activity.getString(R.string.ok), this)
		.setNeutralButton(activity.getString(R.string.create), this)
		.setNegativeButton(activity.getString(R.string.cancel), null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Only updates the working array; the selection changes when a button is pressed.
		tagsBools.bools[which] = isChecked;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Create opens the tag input and then falls through, so the checks made so far are also
		// applied as the selection.
		case DialogInterface.BUTTON_NEUTRAL:
			TagInput tagIn = new TagInput(activity, null, this); 
			Api.showKeyBoard(activity.mcApp.handler, activity, tagIn.getDlg().getEditText());
		case DialogInterface.BUTTON_POSITIVE:
			updateSelects(selects, tagsBools);
			updateButton(selects, add2tagBtn);
			break;
		default:
			break;
		}
	}

	@Override
	public void onObjectBack(ModTag tag) {
		// The new tag joins the selection directly, without a check in the dialog arrays.
		selects.add(tag);
		
		updateButton(selects, add2tagBtn);
	}
	
	
	private static void updateSelects(ArrayList<ModTag> selects, TagsAndBools tagsAndBools){
		selects.clear();
		for (int i=0; i< tagsAndBools.tags.length; i++) {
			if (tagsAndBools.bools[i]) {
				selects.add(tagsAndBools.tags[i]);
			}
		}
	}
	
	private static void updateButton(ArrayList<ModTag> selects, Button btn) {
		StringBuffer sb = new StringBuffer();
		if (selects.size() > 0) {
			for (ModTag one : selects) {
				sb.append(",");
				sb.append(one.tagname);
			}
			// Drops the leading comma.
			sb.deleteCharAt(0);
		}
		
		// Labels longer than five characters keep their first four plus an ellipsis, so
		// "alpha,beta" shows as "alph...".
		if (sb.length() > 5) {
			btn.setText(sb.substring(0, 4) + "...");
		}else {
			btn.setText(sb);
		}
	}

}
