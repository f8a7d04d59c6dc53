/*
 * Group editing screen: one row button per tag read from the local database, a toggle for showing
 * other groups, and a button that creates a new group. Tapping a row stores its ModTag in modTag
 * and opens a rename/delete menu. Rename and create go through a TagInput dialog with the keyboard
 * raised. Every change that succeeds rebuilds the row list from the database. The toggle keeps its
 * state in mcApp.uidata and sends analytics event 505 whenever it is drawn.
 */
package cn.meldetro.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.TagInput;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.module.interfaces.ObjectBack;

import gao.arraylist.ArrayListSort;

public class ActivityGroupEdit extends MCBaseActivity implements View.OnClickListener {
	private Button showOrNot_btn;// 显示或不显示按钮
	private Button done_btn;// 完成
	private Button add_group_btn;// 新增分组
	private LinearLayout customGroups_ll;// 包括多个自定分组

	private Handler handler = new Handler();
	/**
	 * Tag of the last tapped row, set in onClick before showAlertDialog runs; the menu callback
	 * reads it later, so it has to stay set until the user picks an item.
	 */
	private ModTag modTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_edit);
		showCustomGroupItems();
	}

	@Override
	public void initViews() {
		showOrNot_btn = (Button) findViewById(R.id.group_edit_show_or_not);
		done_btn = (Button) findViewById(R.id.group_edit_done_btn);
		add_group_btn = (Button) findViewById(R.id.group_edit_add_group_btn);
		customGroups_ll = (LinearLayout) findViewById(R.id.group_edit_customGroups_ll);
	}

	@Override
	public void initData() {
		showOrNot_btn.setOnClickListener(this);
		done_btn.setOnClickListener(this);
		add_group_btn.setOnClickListener(this);
		initShowOrNot();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_edit_show_or_not:
			setShowOrNot();
			break;
		case R.id.group_edit_add_group_btn:
			dlgAddOrEdit(null);
			break;
		case R.id.group_edit_done_btn:
			finish();
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		// Every row from showCustomGroupItems shares this id and carries its ModTag as the view
		// tag, so one case serves all rows.
		case R.id.group_item_btn:
			modTag = (ModTag) v.getTag();
			showAlertDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	/** 初始化是否显示或不显示 */
	private void initShowOrNot() {
		// Draws the button from the stored flag only, without changing it; this also sends a 505
		// event each time initData runs.
		if (mcApp.uidata.getShowOther()) {
			setShowGroup();
		} else {
			setNotShowGroup();
		}
	}

	/** 配置显示或不显示 */
	private void setShowOrNot() {
		// Flips the stored flag and redraws the button. Example: stored false draws "显示"
		// right-aligned, then stores true; the next tap goes the other way.
		if (!mcApp.uidata.getShowOther()) {
			setShowGroup();
			mcApp.uidata.setShowOther(true);
		} else {
			setNotShowGroup();
			mcApp.uidata.setShowOther(false);
		}
	}

	private void setNotShowGroup() {
		GAUtil.sendEvent(mcApp, 505, 0L, "OFF", null);
		// The text gravity flips with the state, left for hidden and right for shown, to match the
		// switch image.
		showOrNot_btn.setBackgroundResource(R.drawable.cardlist_editgroup_switch_hide);
		showOrNot_btn.setText("不显示");
		showOrNot_btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	private void setShowGroup() {
		GAUtil.sendEvent(mcApp, 505, 1L, "ON", null);
		showOrNot_btn.setBackgroundResource(R.drawable.cardlist_editgroup_switch_show);
		showOrNot_btn.setText("显示");
		showOrNot_btn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	/** 展现自定义的项目 */
	private void showCustomGroupItems() {
		// Clearing first keeps rows from doubling, since this runs again after each add, rename or
		// delete.
		customGroups_ll.removeAllViews();// 移除所有子view

		ArrayListSort<ModTag> tagList = mcApp.localDB.uiGetTags();

		View view;
		// An empty tag list leaves the container empty, with only the add button left to use.
		for (ModTag tag : tagList) {
			view = getLayoutInflater().inflate(R.layout.group_edit_item, null);
			Button groupItemBtn = (Button) view.findViewById(R.id.group_item_btn);
			groupItemBtn.setText(tag.tagname);
			groupItemBtn.setOnClickListener(this);
			groupItemBtn.setTag(tag);
			customGroups_ll.addView(view);

		}
	}

	/** 弹窗 包括编辑或删除操作 */
	private void showAlertDialog() {
		// Returns early when no row has been tapped yet.
		if (modTag == null) {
			return;
		}
		String[] items = new String[] { "修改分组名", "删除分组" };
		showDialog(modTag.tagname, null, items, null, null, null, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items: 0 opens the rename dialog for modTag; 1 logs
				// event 602, deletes the tag and rebuilds the rows at once, with no confirmation
				// step.
				switch (which) {
				case 0:// 编辑
					dlgAddOrEdit(modTag);
					break;
				case 1:// 删除
					GAUtil.sendEvent(mcApp, 602, null, modTag.tagname, null);
					mcApp.localDB.uiDeleteTag(modTag);
					showCustomGroupItems();
					break;

				default:
					break;
				}

			}
		}, null);

	}

	/** 新建或编辑 */
	private void dlgAddOrEdit(ModTag modTag) {
		// The old name is captured before the dialog opens. Null means a new group (event 601 with
		// the new name); otherwise the rename logs event 603 with the old and new names.
		final String before = modTag == null ? null : modTag.tagname;
		TagInput tagIn = new TagInput(this, modTag, new ObjectBack<ModTag>() {
			@Override
			public void onObjectBack(ModTag tag) {
				// A null result skips both the event and the rebuild.
				if (tag != null) {
					if (before == null) {
						GAUtil.sendEvent(mcApp, 601, null, tag.tagname, null);
					} else {
						GAUtil.sendEvent(mcApp, 603, null, before, tag.tagname);
					}

					showCustomGroupItems();
				}
			}
		});
		// Raises the soft keyboard on the dialog's own edit field through the screen's handler.
		Api.showKeyBoard(handler, this, tagIn.getDlg().getEditText());
	}
}
