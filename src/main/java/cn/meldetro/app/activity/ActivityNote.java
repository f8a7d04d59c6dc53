/*
 * Edits one text note for a card. If the intent carries a ModNote, its text is loaded for update
 * or delete; without one, the delete button is hidden and a new note is added under the intent's
 * CID. Either button ends the activity with RESULT_OK.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.ga.GAUtil;
import cn.meldetro.ctrl.models.ModNote;

public class ActivityNote extends MCBaseActivity implements View.OnClickListener
{
	public static final String CID = "CID";
	public static final String NOTE = "NOTE";

	private Intent intent;
	private EditText notes_ev;
	private Button done_btn;
	private Button delete_btn;

	private String cid;
	private ModNote note;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);

		// Uses notes_ev and delete_btn, so it can run only after initViews has set them.
		getData();
	}

	@Override
	public void initViews()
	{
		notes_ev = (EditText) findViewById(R.id.notes_ev);
		done_btn = (Button) findViewById(R.id.note_done_btn);
		delete_btn = (Button) findViewById(R.id.note_delete_btn);
	}

	@Override
	public void initData()
	{
		done_btn.setOnClickListener(this);
		delete_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.note_done_btn:
			GAUtil.sendEvent(mcApp, 314, null, null, null);
			// A new note is added only if its text is non-empty, but an existing note is updated
			// even when its text is now empty.
			if (note == null)
			{
				saveNote();
			}
			else
			{
				// 更新
				note.note = notes_ev.getText().toString().trim();
				mcApp.localDB.uiUpdateNote(note);
			}

			// RESULT_OK is set even when nothing was saved.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.note_delete_btn:
			GAUtil.sendEvent(mcApp, 315, null, null, null);
			// Without an existing note, delete just closes the screen.
			if (note != null)
			{
				mcApp.localDB.uiDeleteNote(note);
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	// 获取数据
	private void getData()
	{
		intent = getIntent();
		cid = intent.getStringExtra(CID);
		note = (ModNote) intent.getSerializableExtra(NOTE);

		if (note == null)
		{
			delete_btn.setVisibility(View.INVISIBLE);
		}
		else
		{
			notes_ev.setText(note.note);
		}
	}

	private void saveNote()
	{
		String strNote = notes_ev.getText().toString().trim();
		if (!TextUtils.isEmpty(strNote))
		{
			mcApp.localDB.uiAddNote(cid, strNote);
			showShortToast("已保存");
		}
	}
}
