/*
 * Activity shown as a pop-up for adding one phrase to, or editing one phrase in, a list passed in
 * as a serialized LanguageModel. toAddLanguage and toEditLanguage start it with the list, the mode
 * and, for editing, the index. Saving builds a changed copy of the list and sends it out as a
 * local broadcast. The outcome comes back as a "save_language_back" broadcast that either closes
 * the pop-up or shows an error toast. A text watcher caps the input at 200 characters, keeps the
 * counter current and enables the save buttons only while the box holds text.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.percentlayout.widget.PercentLayoutHelper;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.language.LanguageModel;
import com.netease.nim.uikit.common.util.keyboard.KeyBoardUtil;
import com.netease.nim.uikit.common.util.keyboard.SoftKeyboardStateUtil;
import com.netease.nim.uikit.common.util.sys.BroadcastUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class EditLanguageActivityDialog extends Activity implements View.OnClickListener {

    private EditText mLanguageET;
    private TextView mMaxSizeTV;
    private ImageView mCloseIV;
    private View mPopLayout;
    private TextView mSaveTV;
    private TextView mSaveSendTV;

    private String mContent;
    /**
     * Maximum number of characters kept in the input box.
     */
    private int maxlen = 200;
    /**
     * Phrases copied from the incoming model; saving builds a new list from this one and leaves it
     * unchanged.
     */
    private List<String> mLanguages = new ArrayList<>();
    /**
     * Page modes carried in the TYPE extra; compared with equals because the fields are Integer
     * objects.
     */
    public static final Integer ADD = 110;
    public static final Integer EDIT = 111;
    private Integer mPageType = ADD;
    public CustomDialog progress;

    public static final String CONTENT = "content";
    public static final String POS = "pos";
    public static final String TYPE = "type";
    /**
     * Index of the phrase being edited, read from the POS extra with 0 as the default.
     */
    private int mPos;

    /**
     * Opens the pop-up in edit mode for the phrase at position in languageModel's list.
     */
    public static void toEditLanguage(Context context, LanguageModel languageModel, int position) {
        Intent intent = new Intent();
        intent.setClass(context, EditLanguageActivityDialog.class);
        intent.putExtra(CONTENT, languageModel);
        intent.putExtra(POS, position);
        intent.putExtra(TYPE, EDIT);
        context.startActivity(intent);
    }

    /**
     * Opens the pop-up in add mode; no position is passed, so mPos falls back to 0.
     */
    public static void toAddLanguage(Context context, LanguageModel languageModel) {
        Intent intent = new Intent();
        intent.setClass(context, EditLanguageActivityDialog.class);
        intent.putExtra(CONTENT, languageModel);
        intent.putExtra(TYPE, ADD);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_language_pop);

        mLanguageET = (EditText) findViewById(R.id.language_pop_et);
        mMaxSizeTV = (TextView) findViewById(R.id.language_text_size_tv);
        mCloseIV = (ImageView) findViewById(R.id.language_pop_close);
        mSaveTV = (TextView) findViewById(R.id.language_pop_save_tv);
        mSaveSendTV = (TextView) findViewById(R.id.language_pop_save_send_tv);
        mPopLayout = findViewById(R.id.pop_layout);

        mCloseIV.setOnClickListener(this);
        mSaveTV.setOnClickListener(this);
        mSaveSendTV.setOnClickListener(this);
        mLanguageET.addTextChangedListener(textWatcher);

        initData();

        // While the soft keyboard is open the box is moved up to a 20% top and 48% bottom margin
        // of its parent; when the keyboard closes the margins return to 26% and 42%.
        SoftKeyboardStateUtil helper = new SoftKeyboardStateUtil(findViewById(R.id.edit_language_pop_layout));
        helper.addSoftKeyboardStateListener(new SoftKeyboardStateUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                PercentLayoutHelper.PercentLayoutParams layoutParams = (PercentLayoutHelper.PercentLayoutParams) mPopLayout.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                info.topMarginPercent = 0.2f;
                info.bottomMarginPercent = 0.48f;
                mPopLayout.requestLayout();
            }

            @Override
            public void onSoftKeyboardClosed() {
                PercentLayoutHelper.PercentLayoutParams layoutParams = (PercentLayoutHelper.PercentLayoutParams) mPopLayout.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
                info.topMarginPercent = 0.26f;
                info.bottomMarginPercent = 0.42f;
                mPopLayout.requestLayout();
            }
        });
    }

    private void initData() {
        // Registered in onCreate, before any save can be sent, so the reply broadcast has a
        // receiver; onDestroy unregisters it.
        if (languageReceiver == null) {
            languageReceiver = new LanguageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("save_language_back");
            LocalBroadcastManager.getInstance(this).registerReceiver(languageReceiver, intentFilter);
        }
        LanguageModel languageModel = (LanguageModel) getIntent().getSerializableExtra(CONTENT);
        if (languageModel != null && languageModel.getData() != null) {
            mLanguages.addAll(languageModel.getData());
        }
        // A missing TYPE extra falls back to add mode.
        mPageType = getIntent().getIntExtra(TYPE, ADD);
        mPos = getIntent().getIntExtra(POS, 0);

        // Add mode starts empty; edit mode prefills the phrase at mPos when the index is inside
        // the list, e.g. mPos 2 with three phrases shows the third one.
        if (mPageType.equals(ADD)) {
            mContent = "";
        } else {
            if (mLanguages.size() > mPos) {
                mContent = mLanguages.get(mPos);
            }
        }
        mLanguageET.setText(mContent);
        // Places the cursor after the prefilled text.
        mLanguageET.setSelection(mContent.length());
    }

    /**
     * Any count above zero enables and colours both save buttons; zero greys and disables them.
     * Spaces count, because the length is taken before trimming.
     */
    private void setButtonTextColor(int count) {
        if (count > 0) {
            mSaveTV.setTextColor(getResources().getColor(R.color.color_black_333333));
            mSaveSendTV.setTextColor(getResources().getColor(R.color.color_2d7eff));
            mSaveTV.setEnabled(true);
            mSaveSendTV.setEnabled(true);
        } else {
            mSaveTV.setTextColor(getResources().getColor(R.color.color_grey_999999));
            mSaveSendTV.setTextColor(getResources().getColor(R.color.color_grey_999999));
            mSaveTV.setEnabled(false);
            mSaveSendTV.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.language_pop_close) {
            close();
        }

        if (v.getId() == R.id.language_pop_save_tv) {
            saveLanguage("save_language");
        }

        // Save-and-send goes ahead only when NetworkUtil reports a connection.
        if (v.getId() == R.id.language_pop_save_send_tv) {
            if (NetworkUtil.checkNetworkState(this)) {
                saveLanguage("save_send_language");
            }
        }
    }

    /**
     * Does nothing without a network connection. Otherwise it shows a progress dialog and edits a
     * copy of the list: add mode inserts the trimmed text at index 0, and edit mode replaces the
     * item at mPos, or inserts at index 0 if mPos is outside the list. With [a, b, c], editing
     * index 1 to " x " gives [a, x, c]; adding gives [x, a, b, c].
     */
    private void saveLanguage(String action) {
        if (NetworkUtil.checkNetworkState(this)) {
            DialogMaker.showProgressDialog(this, getResources().getString(R.string.language_loading), false);
            List<String> nowDataList = new ArrayList<>(mLanguages);
            if (mPageType.equals(ADD)) {
                nowDataList.add(0, mLanguageET.getText().toString().trim());
            } else {
                if (nowDataList.size() > mPos) {
                    nowDataList.set(mPos, mLanguageET.getText().toString().trim());
                } else {
                    nowDataList.add(0, mLanguageET.getText().toString().trim());
                }
            }
            LanguageModel languageModel = new LanguageModel();
            languageModel.setData(nowDataList);
            // The new list goes under "language" and the trimmed text under "current_language",
            // sent with the given action; the reply arrives through LanguageReceiver.
            Bundle bundle = new Bundle();
            bundle.putSerializable("language", languageModel);
            bundle.putSerializable("current_language", mLanguageET.getText().toString().trim());
            BroadcastUtil.sendLocalBroadcast(this, action, bundle);
        }
    }

    /**
     * Hides the soft keyboard before finishing.
     */
    private void close() {
        KeyBoardUtil.hideSoftInputFromWindow(this);
        finish();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Button state uses the length before any cut, which is still above zero when the text
            // is cut.
            temp = s.toString();
            setButtonTextColor(temp.length());
            editStart = mLanguageET.getSelectionStart();
            editEnd = mLanguageET.getSelectionEnd();
            // mark the listen
            mLanguageET.removeTextChangedListener(textWatcher);
            // With the watcher detached, setText here does not call back into this method. Longer
            // text is cut to its first 200 characters with the cursor at the end: pasting 230
            // characters leaves 200, cursor at 200. One pass is enough, since the cut text is
            // exactly maxlen long.
            while (temp.length() > maxlen) {
                temp = s.toString().substring(0, maxlen);
                editStart = editEnd = maxlen;
                mLanguageET.setText(temp);
            }
            // Puts the cursor back where it was, or at the end after a cut.
            mLanguageET.setSelection(editStart);
            // regain listen
            mLanguageET.addTextChangedListener(textWatcher);

            // The counter shows the length after any cut, formatted into the language_number_hint
            // string.
            String countString = String.format(EditLanguageActivityDialog.this.getResources().getString(R.string.language_number_hint),
                    "" + mLanguageET.getText().toString().length());
            mMaxSizeTV.setText(countString);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(languageReceiver);
        languageReceiver = null;
    }

    private LanguageReceiver languageReceiver;

    private class LanguageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "language" extra defaults to true, so a reply without it counts as success and
            // closes the pop-up. On failure the given error, or a fixed failure message when it is
            // empty, is shown as a toast and the pop-up stays open.
            if (action != null && action.equals("save_language_back")) {
                boolean language = intent.getBooleanExtra("language", true);
                String error = intent.getStringExtra("error");
                if (language) {
                    close();
                } else {
                    if (TextUtils.isEmpty(error)) {
                        error = "操作失败";
                    }
                    Toast.makeText(EditLanguageActivityDialog.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
