/*
 * Edits a list of short personal tags. The incoming "tag" extra is split on whitespace into mTags
 * and shown as rows with delete buttons; saving joins the tags with single spaces and returns them
 * under the same extra with RESULT_OK. A new tag is trimmed and must be non-empty, not already
 * present, one of at most ten, and within the Chinese-character cap, while the watcher cuts typed
 * input to maxLength text units. Leaving with changes asks for confirmation by comparing mTags
 * with the copy taken at load.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.module.widget.CommonTopView;

import java.util.ArrayList;
import java.util.List;

public class PersonalTagActivity extends MCBaseActivity implements View.OnClickListener {
    /**
     * Limit for the input box in the units of TextUtil.getTextSize; half of it, 12, caps the
     * Chinese characters in a tag when it is added.
     */
    private int maxLength = 24;
    private CommonTopView mTopView;
    private LinearLayout mTagView;
    private EditText mInputTag;
    private TextView mAddTag;
    private TextView mTagCount;
    private List<String> mTags = new ArrayList<>();
    private String content;
    /**
     * Copy of the tags as loaded, compared with mTags on back to detect unsaved changes.
     */
    private List<String> mOldTags = new ArrayList<>();
    private final int TAG_MAX_COUNT = 10;
    /**
     * One layout params object, created in initData before the first makeTag call and shared by
     * every tag row.
     */
    private ViewGroup.MarginLayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_tag_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.personal_tag_top_view);
        mTopView.setTitle(R.string.personal_tag_text);
        mTopView.setGoBackVisible(true);
        mTopView.setRightTitle(R.string.save);
        mTagView = findViewById(R.id.add_tag_view);
        mInputTag = findViewById(R.id.input_tag_text);
        mInputTag.addTextChangedListener(textWatcher);
        mAddTag = findViewById(R.id.add_tag);
        mAddTag.setOnClickListener(this);
        mTagCount = findViewById(R.id.add_tag_count);
    }

    @Override
    public void initData() {
        params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content = getIntent().getStringExtra("tag");
        if (!TextUtils.isEmpty(content)) {
            // Splits on runs of whitespace, so "java  android" gives two tags.
            String[] strArr = content.split("\\s+");
            if (strArr.length > 0) {
                for (String s : strArr) {
                    mTags.add(s);
                }
            } else {
                mTags.add(content);
            }
            mOldTags.addAll(mTags);
            makeTag();
        }
    }

    private void makeTag() {
        // Rebuilds every row from mTags after each change; each delete button carries its tag text
        // as its view tag, which onClick uses, and the count label is updated to match.
        mTagView.removeAllViews();
        for (String tag : mTags) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.item_personal_tag_view, null, false);
            TextView tagText = rootView.findViewById(R.id.tag_name);
            TextView deleteText = rootView.findViewById(R.id.tag_delete);
            tagText.setText(tag);
            deleteText.setOnClickListener(PersonalTagActivity.this);
            deleteText.setTag(tag);
            mTagView.addView(rootView, params);
        }
        mTagCount.setText(String.format(getString(R.string.personal_tag_count), String.valueOf(mTags.size())));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_tag) {
            // Adding checks, in order, for an empty tag, the count limit, a duplicate and the
            // Chinese-character cap; every refusal except the empty case also clears the input.
            String tag = mInputTag.getText().toString().trim();
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            if (mTags.size() >= TAG_MAX_COUNT) {
                showShortToast(R.string.personal_tag_exceed_count);
                mInputTag.setText("");
                return;
            }
            int index = mTags.indexOf(tag);
            if (index != -1) {
                showShortToast(R.string.personal_tag_repeat);
                mInputTag.setText("");
                return;
            }
            // 汉字个数不得超过 maxLength 的一半
            int tagNum = TextUtil.getChineseTextSize(tag);
            // With maxLength 24, the cap is 12 Chinese characters.
            if (tagNum > (maxLength / 2)) {
                showShortToast(R.string.personal_tag_text_count);
                mInputTag.setText("");
                return;
            }
            // New tags go to the front, so the newest is shown first and is also first in the
            // saved string.
            mTags.add(0, tag);
            makeTag();
            mInputTag.setText("");
        } else if (id == R.id.tag_delete) {
            // Deletion goes by the tag text, not by position; tags are kept unique, so
            // remove(Object) drops the right one.
            String deleteTag = v.getTag().toString();
            if (mTags.size() <= 0) {
                return;
            }
            int deleteIndex = mTags.indexOf(deleteTag);
            if (deleteIndex != -1) {
                mTags.remove(deleteTag);
                makeTag();
            }
        }
    }

    @Override
    protected void rightBtnClick() {
        // Joins with single spaces and no trailing space: [a, b] gives "a b", and an empty list
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mTags.size(); i++) {
            String item = mTags.get(i);
            if (i < mTags.size() - 1) {
                sb.append(item + " ");
            } else {
                sb.append(item);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("tag", sb.toString());
        // The edited tags are sent back with RESULT_OK under the "tag" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void goBackButtonClick() {
        // The comparison is order-sensitive; adding a tag and then deleting it again leaves the
        // lists equal, so no prompt appears.
        if (!mOldTags.equals(mTags)) {
            // onPositive only dismisses the dialog; onNegative closes the screen without saving.
            showDialog("", R.string.content_back_tip, R.string.leave_text, R.string.continue_edit, new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog alertDialog) {
                    alertDialog.dismiss();
                }

                @Override
                public void onNegative(CommonAlertDialog alertDialog) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the same unsaved-change check and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // When the text goes over maxLength, the cut text from TextUtil.subString is written
            // back with the cursor at its end; setText runs this watcher again on the cut text.
            int length = TextUtil.getTextSize(str);
            if (length > maxLength) {
                String result = TextUtil.subString(str, maxLength);
                mInputTag.setText(result);
                mInputTag.setSelection(result.length());
                Toast.makeText(PersonalTagActivity.this, getString(R.string.personal_tag_text_count), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
