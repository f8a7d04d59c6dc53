/*
 * Lets the user type a custom job function name, showing grouped search suggestions while they
 * type and returning the result to the caller through a local broadcast named "edit_function".
 * Each text change stores the trimmed keyword and then runs searchFunction. That method updates
 * the length counter and schedules a search 500 ms later. The presenter answers in onSuccess,
 * which groups the suggestions under title rows for the adapter. The result is sent either by the
 * save button, which sends the typed text, or by tapping a suggestion, which sends that item; both
 * paths then finish the activity.
 */
package cn.meldetro.app.resume;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.FunctionSearchAdapter;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.app.resume.presenter.ChoosePresenter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.api.UsefulApi;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtFunction;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.CommonTextWatcher;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:自定义职能
 */
public class CustomFunctionActivity extends MCBaseActivity implements View.OnClickListener, ChooseContract.View {


    private CommonTopView mTopView;
    private EditText mSearchEt;
    private ImageView mClearIV;
    private RecyclerView mRecyclerView;
    /**
     * Limit in the units returned by TextUtil.getTextSize; because the counter shows half that
     * size rounded up, 50 maps to the "25" shown in the counter text.
     */
    private final int maxLength = 50;
    private Runnable runnable;
    /**
     * Re-entry guard: while set, a nested searchFunction call (for example, one fired by setText
     * on the field) skips the search branch.
     */
    private boolean isThinkSearch = false;
    private Handler handler = new Handler();
    private final int TYPE_TITLE = 1;
    private List<String> code = new ArrayList<>();

    private ChooseContract.Search mPresenter;
    private Map<String, List<RtFunction.Word>> mDataMap = new LinkedHashMap<>();
    private List<RtFunction.Word> mData = new ArrayList<>();
    private FunctionSearchAdapter mAdapter;
    private String keyword = "";
    /**
     * Defaulted to empty objects so the save broadcast carries a non-null value even when the
     * caller passed no extras.
     */
    private RtDict.Child chooseChild = new RtDict.Child();
    private ResumeOneDict chooseItem = new ResumeOneDict();
    /**
     * The caller's page tag, echoed unchanged in every result broadcast so the receiver knows
     * where the request came from.
     */
    private String mFromPage;
    private TextView mInputCount;
    /**
     * Value shown before "/25" in the input counter.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_custom_function_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.custom_function_topview);
        mSearchEt = findViewById(R.id.custom_function_edt);
        mSearchEt.addTextChangedListener(new SearchListener());
        mRecyclerView = findViewById(R.id.custom_function_recyclerView);
        mClearIV = findViewById(R.id.custom_function_edt_delete);
        mClearIV.setOnClickListener(this);
        mInputCount = findViewById(R.id.function_input_text);
    }

    @Override
    public void initData() {
        mTopView.setTitle(R.string.resume_custom_function_title);
        mTopView.setGoBackVisible(true);
        mTopView.setRightTitle(R.string.resume_save);
        mTopView.setRightButtonVisible(true);
        // The presenter gets a WeakReference to this activity and delivers results back through
        // onSuccess and onError.
        mPresenter = new ChoosePresenter(new WeakReference<>(this), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new FunctionSearchAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClick(new ItemClick());
        // Both extras are optional; when one is absent, the matching field keeps its empty
        // default.
        Serializable serializableExtra = getIntent().getSerializableExtra("choose_child");
        Serializable chooseItem = getIntent().getSerializableExtra("choose_item");
        mFromPage = getIntent().getStringExtra("from_page");
        mSearchEt.setOnEditorActionListener(new DoneListener());
        if (serializableExtra != null) {
            chooseChild = (RtDict.Child) serializableExtra;
        }
        if (chooseItem != null) {
            this.chooseItem = (ResumeOneDict) chooseItem;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_function_edt_delete:
                // Clearing the text fires the watcher, which runs searchFunction with an empty
                // string; that hides the result list and the clear icon.
                mSearchEt.setText("");
                mInputCount.setText("0/25");
                break;
        }
    }

    @Override
    protected void rightBtnClick() {
        // Only the trimmed text counts, so input made only of spaces gets the toast instead of
        // being saved.
        String content = mSearchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("choose_child", chooseChild);
            bundle.putSerializable("choose_item", chooseItem);
            // The typed text travels with the original child and item, so the receiver can tell a
            // custom entry from a picked suggestion, which sends only choose_item.
            bundle.putSerializable("expect_function", content);
            bundle.putString("from_page", mFromPage);
            sendLocalBroadcast(CustomFunctionActivity.this, "edit_function", bundle);
            finish();
        } else {
            showShortToast(R.string.custom_function_text);
        }
    }

    @Override
    public void onSuccess(Serializable serializable) {
        if (serializable != null) {
            // The list is rebuilt from scratch on each response, so results from an earlier
            // keyword never mix with new ones.
            List<RtFunction.Word> associationlist = ((RtFunction) serializable).associationlist;
            mDataMap.clear();
            mData.clear();
            // 先根据顶级职位分区
            for (RtFunction.Word word : associationlist) {
                // Groups words by fathercode. The LinkedHashMap keeps groups in the order each
                // fathercode first appears, and the first word of each group is cloned as a
                // TYPE_TITLE header row. Example: A(f1), B(f2), C(f1) becomes [title A, A, C,
                // title B, B].
                String fathercode = word.fathercode;
                List<RtFunction.Word> words = mDataMap.get(fathercode);
                if (words == null) {
                    words = new ArrayList<>();
                }
                if (!mDataMap.containsKey(fathercode)) {
                    RtFunction.Word newWord = (RtFunction.Word) word.clone();
                    newWord.type = TYPE_TITLE;
                    words.add(newWord);
                }
                words.add(word);
                mDataMap.put(fathercode, words);
            }

            // Flattens the groups in map order into the single list the adapter displays.
            for (String key : mDataMap.keySet()) {
                List<RtFunction.Word> words = mDataMap.get(key);
                if (words != null) {
                    mData.addAll(words);
                }
            }
            if (mAdapter != null) {
                // The current keyword is passed along with the data, so the adapter receives the
                // search term together with the rows.
                mAdapter.makeData(mData, keyword);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onError() {

    }


    private void searchFunction(String chars) {
        // Searches only when there is text, the network is available, and no search is already in
        // progress; otherwise the result list is hidden.
        if (chars.length() > 0 && UsefulApi.isNetAvailable(this) && !isThinkSearch) {
            isThinkSearch = true;
            int textSize = TextUtil.getTextSize(mSearchEt.getText().toString().trim());
            // Over-long input is cut to maxLength and written back to the field. That setText
            // triggers the watcher again, and the guard flag keeps the nested call out of this
            // branch.
            if (textSize > maxLength) {
                keyword = TextUtil.subString(mSearchEt.getText().toString().trim(), maxLength);
                mSearchEt.setText(keyword);
                isThinkSearch = true;
                mSearchEt.setSelection(keyword.length());
                count = 25;
                showShortToast(R.string.input_function_more_length);
            } else {
                // Converts the size to the counter value by halving and rounding up, e.g. 7 gives
                // 3 + 1 = 4 and 8 gives 4.
                if (textSize % 2 == 0) {
                    count = textSize / 2;
                } else {
                    count = (textSize / 2 + 1);
                }

            }
            mInputCount.setText(count + "/25");

            // Debounce: each keystroke cancels the pending search, so only the last edit within
            // 500 ms sends a request.
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the keyword field when the runnable runs, not when it is created, so
                    // the request uses the latest trimmed text; "c" or "e" selects the language of
                    // the suggestions.
                    if (!TextUtils.isEmpty(keyword)) {
                        String param = ResumeLanguageUtil.getInstance().isChinese() ? "c" : "e";
                        mPresenter.onSearch(param, keyword);
                    }

                }
            };
            if (isThinkSearch) {
                handler.postDelayed(runnable, 500);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (chars.length() > 0) {
            mClearIV.setVisibility(View.VISIBLE);
        } else {
            mClearIV.setVisibility(View.GONE);
        }
        // Keeps the cursor at the end of the text after any rewrite of the field.
        mSearchEt.setSelection(mSearchEt.getText().toString().length());
        // Clears the guard at the end of every call, so the next edit can search again.
        isThinkSearch = false;
    }

    @Override
    protected void goBackButtonClick() {
        // Leaving with unsaved text asks for confirmation first. The positive button only
        // dismisses the dialog and stays on the page, while the negative button finishes the
        // activity.
        if (!TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
            showDialog(null, getString(R.string.resume_save_tip), Integer.valueOf(R.string.leave_text), Integer.valueOf(R.string.continue_edit), new CommonAlertDialog.OnDoubleButtonClickListener() {
                @Override
                public void onPositive(CommonAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegative(CommonAlertDialog dialog) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 监听输入的内容
     */
    private class SearchListener extends CommonTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs before afterTextChanged, so keyword already holds the new trimmed text when
            // searchFunction reads it.
            keyword = s.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchFunction(s.toString());
        }
    }

    private class ItemClick implements FunctionSearchAdapter.ItemClick {

        @Override
        public void onClick(ResumeOneDict word) {
            Bundle bundle = new Bundle();
            // A picked suggestion is sent without expect_function or choose_child; only the item
            // and the page tag go back.
            bundle.putSerializable("choose_item", word);
            bundle.putString("from_page", mFromPage);
            sendLocalBroadcast(CustomFunctionActivity.this, "edit_function", bundle);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same confirmation as the top bar. Returning false without
            // calling super skips the default back handling here, so leaving depends on
            // goBackButtonClick.
            goBackButtonClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 监听软键盘搜索键
     */
    private class DoneListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard search key runs the same search path as typing. Returning false lets
            // the editor go on with its normal handling of the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String inputString = mSearchEt.getText().toString();
                searchFunction(inputString);
            }
            return false;
        }
    }

    @Override
    protected ViewModel initViewModel() {
        // Returns no ViewModel; this screen's data flows through the presenter instead.
        return null;
    }
}
