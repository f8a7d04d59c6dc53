/*
 * Lets the user type a note for the card being captured, with a button that opens the keyboard and
 * shows a shortened copy of the text. When an older card is replaced, the first note returned for
 * it fills the field. onUploadCard stores a non-empty note on the new card and clears the field.
 */
package cn.meldetro.app.camera;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;

import gao.arraylist.ArrayListSort;

public class ListenerAddnote implements View.OnClickListener, TextWatcher {
	private ActivityCamera activity;
	private Handler handler;
	private Button addBtn;
	private EditText noteEt;
	
	public ListenerAddnote(ActivityCamera activity, ModCard delCard){
		this.activity	= activity;
		this.handler	= new Handler();
		addBtn = (Button) activity.findViewById(R.id.camera_addnote_btn);
		noteEt = (EditText)activity.findViewById(R.id.camera_addnote_et);
		if (delCard != null) {
			ArrayListSort<ModNote> notes = activity.mcApp.localDB.uiGetNotesOfCard(delCard);
			if (notes.size() > 0) {
				// A clone of the note is read, leaving the list entry as it is.
				ModNote lastNote =(ModNote) notes.get(0).clone();
				noteEt.setText(lastNote.note);
				updateButton(noteEt.getText(), addBtn);
			}
		}
		
		// The watcher is added after the field is filled, which is why the label is set directly
		// above.
		noteEt.addTextChangedListener(this);
		addBtn.setOnClickListener(this);
	}

	// 保存数据
	public void onUploadCard(ModCard card) {
		if (noteEt.length() > 0) {
			String note = noteEt.getText().toString();
			activity.mcApp.localDB.uiAddNote(card.cid, note);
			noteEt.setText("");
			updateButton(noteEt.getText(), addBtn);
		}
		noteEt.setText("");
		updateButton(noteEt.getText(), addBtn);
	}
	
	@Override
	public void onClick(View v) {
		Api.showKeyBoard(handler, activity, noteEt);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	@Override
	public void afterTextChanged(Editable text) {
		updateButton(text, addBtn);
	}
	
	private static void updateButton(Editable edit, Button btn) {
		// Newlines are dropped. Text over eight characters shows its first seven plus an ellipsis,
		// so "Meeting notes" shows as "Meeting...".
		String note = edit.toString().replace("\n","");
		if (note.length() > 8) {
			btn.setText(note.substring(0, 7) + "...");
		}else {
			btn.setText(note);
		}
	}
}
