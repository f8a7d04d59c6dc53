/*
 * Holds the tags chosen for a card on the camera screen and writes them to the local database. The
 * list is preloaded from the card's current tag flags when any tags exist. It is refreshed from
 * the database on each click before the selection dialog opens, and replaced by the dialog's
 * result in onPositiveBtn. onUploadCard then stores each selected tag as set for the card and
 * empties the list.
 */
package cn.meldetro.app.camera;

import android.view.View;
import android.widget.Button;

import cn.meldetro.app.carddetail.AddTagListener;
import cn.meldetro.ctrl.db.LocalDB;
import cn.meldetro.ctrl.interfaces.DefineFace;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.logutil.LogUtil;

import java.util.ArrayList;

public class ModuleAdd2tag implements AddTagListener.OnSelectedTag, View.OnClickListener, DefineFace {
	private ArrayList<ModTag> selects;
	private ModCard card;
	private Button add2tagBtn;
	private ActivityCamera activity;

	public ModuleAdd2tag(ActivityCamera activity, ModCard card) {
		this.activity = activity;
		this.card = card;
		selects = new ArrayList<ModTag>();
		if(this.activity.mcApp.localDB.uiGetTags().size()!=0 && card!=null){
			ModuleAdd2tag.updateSelects(selects, activity.mcApp.localDB.uiGetTagsAndBools(card));
		}
	}

	@Override
	public void onClick(View view) {
		AddTagListener addTag;
		if(card!=null){
			// With a card, the selection is reloaded from the database first, so the dialog starts
			// from the stored flags.
			ModuleAdd2tag.updateSelects(selects, activity.mcApp.localDB.uiGetTagsAndBools(card));
			addTag=new AddTagListener(activity, selects, this);//---------------(跳转选择)
		}else{
			addTag = new AddTagListener(activity, selects, this);//---------------(跳转选择)
		}
		addTag.onAddTag();
	}

	public void onUploadCard(final ModCard card) {
		int size=selects.size();
		LogUtil.print("Selected.size="+size);
		// With an empty selection nothing is written; otherwise each selected tag is sent with
		// flag true.
		if(size>0){
			LocalDB.TagsAndBools tagsAndBools=new LocalDB.TagsAndBools();
			tagsAndBools.tags=new ModTag[size];
			tagsAndBools.bools=new boolean[size];
			for(int i=0;i<size;i++){
				tagsAndBools.tags[i]=selects.get(i);
				tagsAndBools.bools[i]=true;
			}
			activity.mcApp.localDB.uiUpdateTagcards(card, tagsAndBools);
			// Cleared after writing so a second upload does not send the same tags again.
			selects.clear();
		}
	}

	public void onPositiveBtn(ArrayList<ModTag> selects, LocalDB.TagsAndBools tagsAndBools) {
		// The dialog's list becomes the working list and is then cut down to the tags whose flag
		// is true.
		this.selects=selects;
		ModuleAdd2tag.updateSelects(selects, tagsAndBools);
	}

	private static void updateSelects(ArrayList<ModTag> selects, LocalDB.TagsAndBools tagsAndBools){
		selects.clear();
		// Assumes tags and bools have matching lengths; bools[i] decides whether tags[i] is kept.
		for(int i=0 ; i<tagsAndBools.tags.length ; i++) {
			if(tagsAndBools.bools[i]) {
				selects.add(tagsAndBools.tags[i]);
			}
		}
	}

	private static void updateButton(ArrayList<ModTag> selects, Button btn) {
		StringBuffer sb = new StringBuffer();
		if(selects.size()>0) {
			for(ModTag one:selects) {
				sb.append(",");
				sb.append(one.tagname);
			}
			// Example: tags a, bc, def build ",a,bc,def", then "a,bc,def" (8 chars > 5), so the
			// button shows "a,bc...".
			sb.deleteCharAt(0);
		}
		if(sb.length()>5) {
			btn.setText(sb.substring(0,4)+"...");
		}else {
			btn.setText(sb);
		}
	}

}
