/*
 * Edits the single text note attached to the card passed in the intent, loading the first stored
 * note for it from the local database and then updating that note or adding a new one on save. A
 * background task fills the autocomplete dropdown with stored note texts. A text watcher caps the
 * length at maxlen, refreshes the remaining-count label, enables save after a real edit, and shows
 * the dropdown only while the cursor is on the first line. Back actions compare the trimmed input
 * with the stored note and ask before leaving unsaved text; initData uses views found by
 * initViews, so initViews must run first.
 */
package cn.meldetro.app.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCApplication;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.carddetail.adapter.NoteCompleteAdapter;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModNote;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;

import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityRemarks extends MCBaseActivity {

    protected CommonTopView mTopView;
    private AutoCompleteTextView mNoteContent;
    private TextView mNoteNumber;
    /**
     * Card read from the "card" intent extra; its notes are queried, and its cid keys a newly
     * added note.
     */
    private ModCard mCard = null;
    /**
     * First stored note of the card, or null when it has none; saving overwrites its text in
     * place.
     */
    private ModNote mNote;
    /**
     * Character cap shared by truncation, the save check and the remaining-count label.
     */
    private int maxlen = 500;
    /**
     * Runs one delayed task that opens the soft keyboard when there is no existing note text.
     */
    Timer timer = new Timer();
    /**
     * Set when an existing note is loaded, so the watcher call triggered by that setText leaves
     * save disabled and then clears the flag.
     */
    private boolean firstIn = false;
    private String isfrom;
    private NoteCompleteAdapter noteCompleteAdapter;
    /**
     * One-based line of the cursor, written by getCurrentCursorLine.
     */
    private int newLine = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initData() {
        mCard = (ModCard) getIntent().getSerializableExtra("card");
        // Only the first returned note is edited; any further notes are ignored.
        List<ModNote> notes = this.mcApp.localDB.uiGetNotesOfCard(mCard);
        if (notes != null && notes.size() > 0) {
            mNote = notes.get(0);
        }
        noteCompleteAdapter = new NoteCompleteAdapter(this, R.layout.note_association_listitem);
        mNoteContent.setAdapter(noteCompleteAdapter);
        mNoteContent.setThreshold(1);// 设置输入一个字符 提示
        // Suggestions load off the UI thread; the adapter is refreshed when the task finishes.
        NoteListTask task = new NoteListTask(this.mcApp, noteCompleteAdapter);
        task.execute();
        isfrom = getIntent().getStringExtra("isfrom");
        if (mNote != null) {
            firstIn = true;
            mNoteContent.setText(mNote.note);
            // The cursor goes to the end of the loaded text, clamped to maxlen to stay in range; a
            // 620-character note gives 500.
            int slen = (mNote.note.length() <= maxlen) ? mNote.note.length() : maxlen;
            mNoteContent.setSelection(slen);
            mNoteNumber.setVisibility(View.GONE);
        }
        // For a new or empty note, show the full count and request the keyboard after 500 ms.
        if (mNote == null || mNote.note.length() == 0) {
            mNoteNumber.setText(String.format(getResources().getString(R.string.remarks_number_hint), String.valueOf(maxlen)));
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) mNoteContent.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mNoteContent, 0);
                }
            }, 500);

        }
        setKeyboardSetting();
    }

    private void setKeyboardSetting() {
        // Keyboard open and close toggle the cursor and counter, so the counter shows only while
        // typing.
        SoftKeyboardStateUtil softKeyboardStateUtil = new SoftKeyboardStateUtil(findViewById(R.id.remarks_layout));
        softKeyboardStateUtil.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                mNoteContent.setCursorVisible(true);
                mNoteNumber.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mNoteContent.setCursorVisible(false);
                mNoteNumber.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void initViews() {
        initTopview();
        mNoteContent = (AutoCompleteTextView) findViewById(R.id.text_import);
        mNoteContent.addTextChangedListener(textWatcher);
        mNoteNumber = (TextView) findViewById(R.id.text_import_number);
        // Lifts the dropdown by 20 dp, converted to pixels for this screen.
        int dp = AppUtil.dip2px(this, -20);
        mNoteContent.setDropDownVerticalOffset(dp);
    }

    public void initTopview() {
        mTopView = (CommonTopView) findViewById(R.id.remarks_topview);
        mTopView.setGoBackVisible(true);
        mTopView.setTitle(R.string.note_title);
        mTopView.setRightTitle(R.string.save);
        mTopView.setRightButtonVisible(true);
        // Save starts greyed and disabled until the text watcher sees an edit.
        mTopView.getRightButton().setTextColor(getResources().getColor(R.color.title_right_btn_unclickable));//initial state
        mTopView.getRightButton().setEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same unsaved-text rule as goBackButtonClick; returning true consumes the key so the
        // default back handling does not close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String input = mNoteContent.getText().toString().trim();
            // With no stored text, any non-blank input counts as unsaved; otherwise any difference
            // between trimmed input and stored text does.
            if (mNote == null || TextUtils.isEmpty(mNote.note)) {
                if (!TextUtils.isEmpty(input)) {
                    showTips();
                } else {
                    finish();
                }
            } else {
                if (!input.equals(mNote.note)) {
                    showTips();
                } else {
                    finish();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void rightBtnClick() {
        saveDate();
    }

    @Override
    protected void goBackButtonClick() {
        String input = mNoteContent.getText().toString().trim();
        if (mNote == null || TextUtils.isEmpty(mNote.note)) {
            if (!TextUtils.isEmpty(input)) {
                showTips();
            } else {
                finish();
            }
        } else {
            if (!input.equals(mNote.note)) {
                showTips();
            } else {
                finish();
            }
        }

    }

    /**
     * Trimmed input is kept only within maxlen: 500 characters save and close, 501 shows a dialog
     * and stays open.
     */
    private void saveDate() {
        String input = mNoteContent.getText().toString().trim();
        if (input.length() <= maxlen) {
            // Re-reads the card's notes, so a note already in the database blocks adding another;
            // if notes exist but mNote is null, nothing is written.
            List<ModNote> note = this.mcApp.localDB.uiGetNotesOfCard(mCard);
            if (mNote != null || note.size() != 0) {
                if (mNote != null) {
                    mNote.note = input;
                    this.mcApp.localDB.uiUpdateNote(mNote);
                }
            } else {
                // A new note is added only for non-blank input, so leaving an empty remark writes
                // nothing.
                if (!TextUtils.isEmpty(input)) {
                    String content = mNoteContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        this.mcApp.localDB.uiAddNote(mCard.cid, content);
                    }
                }
            }
            // The caller gets the trimmed text as "note" with RESULT_OK, even when nothing was
            // written.
            Intent data = new Intent();
            data.putExtra("note", input);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showDialog(null, "已超过" + maxlen + "字，无法保存", R.string.ok, null);
        }
    }

    /**
     * Finds the layout line holding the selection start: line index 0 shows the dropdown, any
     * later line hides it; a cursor on index 1 gives newLine 2 and dismisses it. Nothing happens
     * with no selection (-1) or before layout exists.
     */
    private void getCurrentCursorLine(EditText editText) {
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();
        if (selectionStart != -1 && layout != null) {
            newLine = layout.getLineForOffset(selectionStart) + 1;
            if (newLine >= 2) {
                mNoteContent.dismissDropDown();
            } else {
                mNoteContent.showDropDown();
            }
        }
    }

    private void showTips() {
        // Not saving finishes without writing; saving runs saveDate, which still refuses text over
        // maxlen.
        showDialog(null, R.string.exit_remarks_tips, R.string.not_save, R.string.save, new CommonAlertDialog.OnDoubleButtonClickListener() {
            @Override
            public void onPositive(CommonAlertDialog dialog) {
                saveDate();
            }

            @Override
            public void onNegative(CommonAlertDialog dialog) {
                finish();
            }
        });
    }

    /**
     * Holds the application and adapter weakly, so a pending task does not keep them reachable.
     */
    private static class NoteListTask extends SilentTask {

        private List<String> mNote;
        private final WeakReference<MCApplication> mcApp;
        private final WeakReference<NoteCompleteAdapter> companyAdapter;

        private NoteListTask(MCApplication mcApp, NoteCompleteAdapter noteCompleteAdapter) {
            this.mcApp = new WeakReference<>(mcApp);
            companyAdapter = new WeakReference<>(noteCompleteAdapter);
        }

        @Override
        protected DataItemResult doInBackground(String... strings) {
            MCApplication app = mcApp.get();
            if (app != null) {
                // If the application is gone, mNote stays null and refreshData receives null.
                mNote = app.localDB.getNoteList();
            }
            // The result is unused; the list reaches onTaskFinished through the mNote field.
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            NoteCompleteAdapter adapter = companyAdapter.get();
            if (adapter != null) {
                adapter.refreshData(mNote);
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private String temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            temp = s.toString();
            editStart = mNoteContent.getSelectionStart();
            editEnd = mNoteContent.getSelectionEnd();
            // The listener is detached while text and selection are changed, so those changes do
            // not re-enter this method.
            mNoteContent.removeTextChangedListener(this);
            // Over-long text is cut to its first 500 characters with the caret at maxlen; the new
            // text fits, so the loop runs at most once.
            while (temp.length() > maxlen) {
                temp = s.toString().substring(0, 500);
                editStart = editEnd = maxlen;
                mNoteContent.setText(temp);
            }
            // Restores the caret to its captured start, or to maxlen after truncation.
            mNoteContent.setSelection(editStart);
            mNoteContent.addTextChangedListener(this);

            if (firstIn) {//hava note,haven't modify content, make button haven't click.
                mTopView.getRightButton().setTextColor(getResources().getColor(R.color.title_right_btn_unclickable));
                mTopView.getRightButton().setEnabled(false);
                firstIn = false;
            } else {
                mTopView.getRightButton().setTextColor(getResources().getColor(R.color.black));
                mTopView.getRightButton().setEnabled(true);
            }
            // Exactly maxlen shows the limit message in the warning colour; otherwise the label
            // shows what remains, so 120 typed gives 380.
            int len = s.toString().length();
            if (len == maxlen) {
                mNoteNumber.setText("已达到500个字");
                mNoteNumber.setTextColor(getResources().getColor(R.color.remark_edit_over));
            } else {
                String note = String.format(getResources().getString(R.string.remarks_number_hint), String.valueOf(maxlen - mNoteContent.getText().toString().length()));
                mNoteNumber.setText(note);
                mNoteNumber.setTextColor(getResources().getColor(R.color.remark_edit));
            }
            // Runs after every change, so the dropdown follows the cursor's line.
            getCurrentCursorLine(mNoteContent);
        }
    };

}
