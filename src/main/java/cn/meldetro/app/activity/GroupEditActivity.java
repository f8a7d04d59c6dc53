/*
 * Manages the user's custom card groups. Tags from mcApp.localDB are listed as buttons, new ones
 * are added through TagInput, and tapping a group opens a rename/delete dialog. A toggle switches
 * the stored show-other preference, and its current label text decides which way the next tap
 * flips it. Event codes go to mcApp.eventDB on entry and for add and delete. After an add, rename
 * or delete, showCustomGroupItems rebuilds the list.
 */
package cn.meldetro.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.camera.TagInput;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.interfaces.ObjectBack;

import gao.arraylist.ArrayListSort;

public class GroupEditActivity extends BaseActivity implements View.OnClickListener{
	
	private Button doneBtn,addGroupBtn,showOrNot;
	/*显示/不显示“其他”“未分组”分组*/
	
	private LinearLayout customGroups;//自添加的分组
	
	private LayoutInflater inflater;
	
	private Handler handler;
	
	/**
	 * The tag whose button was tapped last; the shared edit/delete dialog, its rename and its
	 * delete all act on this field.
	 */
	private ModTag mTag;
	
	private static final int EditANDDELGROUP = 2;
	
	/**
	 * Built once by onCreateDialog and then reused, with only its title changed for each newly
	 * selected tag.
	 */
	private Dialog editDelDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_edit);
		init();
		operation();
		showCustomGroupItems();
	}

	
	void init(){
		handler = new Handler();
		
		inflater = getLayoutInflater();
		
		doneBtn = (Button)findViewById(R.id.done_btn);
		addGroupBtn = (Button)findViewById(R.id.add_group_btn);
		
		showOrNot = (Button)findViewById(R.id.show_or_not);
		// Sets the toggle's starting look from the stored preference and logs event 505 with ON or
		// OFF to match.
		if(mcApp.uidata.getShowOther()){//点击之前的状态为：显示others
		{
			mcApp.eventDB.databaseEvent1(505, null, "ON", null, null);
			/*显示按钮*/
			showOrNot.setBackgroundResource(R.drawable.cardlist_editgroup_switch_show);
			showOrNot.setText("显示");
			showOrNot.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
		}else{//不显示others
		{
			mcApp.eventDB.databaseEvent1(505, null, "OFF", null, null);
			/*不显示按钮*/
			showOrNot.setBackgroundResource(R.drawable.cardlist_editgroup_switch_hide);
			showOrNot.setText("不显示");
			showOrNot.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
		}	
		customGroups = (LinearLayout)findViewById(R.id.customGroups);
	}
	void operation(){
		doneBtn.setOnClickListener(this);
		addGroupBtn.setOnClickListener(this);
		showOrNot.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		if(v == doneBtn){
			{
				finish();
				overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			}
		}else if(v == addGroupBtn){
			mcApp.eventDB.databaseEvent1(601, null, null, null, null);
			dlgAdd();
		}
		else if(v == showOrNot){
			// The label text holds the toggle's state. "不显示" flips to shown and "显示" to hidden,
			// and the new value is saved. Any other text leaves everything unchanged.
			if("不显示".equals(showOrNot.getText().toString().trim()))
			{
				/*变成显示按钮*/
				showOrNot.setBackgroundResource(R.drawable.cardlist_editgroup_switch_show);
				showOrNot.setText("显示");
				showOrNot.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mcApp.uidata.setShowOther(true);
			}else if("显示".equals(showOrNot.getText().toString().trim())){
				/*变成不显示按钮*/
				showOrNot.setBackgroundResource(R.drawable.cardlist_editgroup_switch_hide);
				showOrNot.setText("不显示");
				showOrNot.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				mcApp.uidata.setShowOther(false);
			}		
		}
		else{
			// Any other click comes from a group button made in showCustomGroupItems, whose view
			// tag carries its ModTag.
			mTag = (ModTag) v.getTag();
			
			if(mTag != null){
				// onCreateDialog runs once per id, so later taps retitle the existing dialog
				// instead of going through showDialog again.
				if(editDelDialog != null){
					editDelDialog.setTitle(mTag.tagname);
					editDelDialog.show();
				}else{
					showDialog(EditANDDELGROUP);
				}
			}
		}
	}
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch(id){
		case EditANDDELGROUP:
			// With no tag selected no dialog is built and null is returned.
			if(mTag == null) break;
			editDelDialog = new AlertDialog.Builder(this)
				.setTitle(mTag.tagname).setItems(new String[]{"修改分组名","删除分组"}, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 0:
							dlgEdit();
							break;
						case 1:
							mcApp.eventDB.databaseEvent1(602, null, null, null, null);
							// Deletes the selected tag locally, then rebuilds the list so its
							// button disappears.
							mcApp.localDB.uiDeleteTag(mTag);
							showCustomGroupItems();
							break;
						default:
							break;
                        }
                }}).setNegativeButton("取消", null).create();
			dlg = editDelDialog;
			break;
		}
		return dlg;
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}
	
	private void showCustomGroupItems(){
		// Old rows are cleared first; otherwise each rebuild would append a second copy of every
		// group.
		customGroups.removeAllViews();
		ArrayListSort<ModTag> tagList = mcApp.localDB.uiGetTags();
		for (ModTag tag : tagList) {
			View view = inflater.inflate(R.layout.group_edit_item, null);
			Button groupItemBtn = (Button) view.findViewById(R.id.group_item_btn);
				groupItemBtn.setText(tag.tagname);
			groupItemBtn.setOnClickListener(this);
			groupItemBtn.setTag(tag);
			customGroups.addView(view);
		}
	}
	
	private void dlgAdd(){
		
		// Passing null instead of a tag is what separates adding here from dlgEdit's rename; the
		// callback refreshes the list when TagInput reports back.
		TagInput tagIn = new TagInput(this, null,new ObjectBack<ModTag>() {

			@Override
			public void onObjectBack(ModTag o) {
				showCustomGroupItems();
			}
		});
		Api.showKeyBoard(handler, this, tagIn.getDlg().getEditText());	
	}
	
	private void dlgEdit(){
		TagInput tagIn = new TagInput(this, mTag,new ObjectBack<ModTag>() {

			@Override
			public void onObjectBack(ModTag o) {
				showCustomGroupItems();
			}
		});
		Api.showKeyBoard(handler, this, tagIn.getDlg().getEditText());
	}

}
