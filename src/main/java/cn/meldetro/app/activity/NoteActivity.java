/*
 * Edits one note for the card whose id arrives in the CID extra. With no NOTE extra, the screen
 * creates a new note on save and hides the delete button. With a NOTE extra, it shows that note's
 * text and then updates or deletes it. Either button ends the activity.
 */
package cn.meldetro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.models.ModNote;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

	private Button done;
	private Button delete;
	private EditText noteEditText;
	
	private Intent intent;
	private String cid;
	private ModNote noteObject;

    public static final String CID = "CID";
    public static final String NOTE = "NOTE";


	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, as requestWindowFeature requires.
		fullScreen();
		setContentView(R.layout.note);
		init();
		operation();
	}
	
	
	private void fullScreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	
	private void init() {
		intent = getIntent();
		cid = intent.getStringExtra(CID);
		noteObject = (ModNote) intent.getSerializableExtra(NOTE);
		done = (Button) findViewById(R.id.done);
		delete = (Button) findViewById(R.id.delete);
		noteEditText = (EditText) findViewById(R.id.notes);
		if (noteObject == null)
		    delete.setVisibility(View.INVISIBLE);
	}
	
	
	private void operation() {
		done.setOnClickListener(this);
		delete.setOnClickListener(this);
		if (noteObject != null) {
			noteEditText.setText(noteObject.note);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private void saveNote() {
		String strNote = noteEditText.getText().toString();
		// Empty text isn't saved for a new note, while an update of an existing note stores empty
		// text as-is.
		if (!"".equals(strNote)) {
	        mcApp.localDB.uiAddNote(cid, strNote);
			Api.showMessageToast(this, "已保存", false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == done) {
			if (noteObject == null)
			    saveNote();
			else {
		        noteObject.note = noteEditText.getText().toString();
			    mcApp.localDB.uiUpdateNote(noteObject);
			}
			finish();
		} else if (v == delete) {
	        // Event 315 is recorded even when there is no note to delete.
	        mcApp.eventDB.databaseEvent1(315, null, null, null, null);
		    if (noteObject != null)
		        mcApp.localDB.uiDeleteNote(noteObject);
		    finish();
		}
	}
}
