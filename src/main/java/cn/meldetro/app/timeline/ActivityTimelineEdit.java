/*
 * Edits or deletes one timeline entry of a card. The entry is identified by the TYPE, UUID and CID
 * extras, and its current text comes in REMARK. Finish saves the edited text through
 * TimelineUtility.updateItem, delete goes through deleteItem, and both pass this activity as the
 * callback.
 */
package cn.meldetro.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.module.interfaces.ObjectBack;

public class ActivityTimelineEdit extends MCBaseActivity implements View.OnClickListener, ObjectBack<Boolean> {
	// [var]
	public static final String CID = "CID";
	public static final String UUID = "UUID";
	public static final String TYPE = "TYPE";
	public static final String REMARK = "REMARK";

	// 被修改的Timeline条目的类型
	private int mType;

	// 被修改的Timeline条目的UUID
	private String mUuid;

	// 用户编辑的内容
	private String mRemark;

	private EditText remark_et;
	private Button finish_btn;
	private Button delete_btn;

	private ModCard card;

	// [work]
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timeline_edit);
	}
	@Override
	public void initViews() {
		Intent intent = getIntent();
		// A missing TYPE reads as 0; missing UUID and REMARK become empty strings below.
		mType = intent.getIntExtra(TYPE, 0);
		mUuid = intent.getStringExtra(UUID);
		mRemark = intent.getStringExtra(REMARK);

		mUuid = (mUuid == null ? "" : mUuid);
		mRemark = (mRemark == null ? "" : mRemark);

		String cid = intent.getStringExtra(CID);
		card = mcApp.localDB.uiFindCardById(cid);

		remark_et = (EditText) findViewById(R.id.timeline_edit_remark_et);
		finish_btn = (Button) findViewById(R.id.timeline_edit_finish_btn);
		delete_btn = (Button) findViewById(R.id.timeline_edit_delete_btn);
	}

	@Override
	public void initData() {
		finish_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
		remark_et.setText(mRemark);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timeline_edit_finish_btn:
			// The field is read again on click, so mRemark holds what is sent, not the starting
			// text.
			mRemark = remark_et.getText().toString();

			TimelineUtility.updateItem(this, card, mType, mUuid, mRemark, this);
			break;
		case R.id.timeline_edit_delete_btn:
			TimelineUtility.deleteItem(this, card, mType, mUuid, this);
			break;
		}
	}

	@Override
	public void onObjectBack(Boolean flag) {
		setResult(RESULT_OK);
		finish();
	}
}
