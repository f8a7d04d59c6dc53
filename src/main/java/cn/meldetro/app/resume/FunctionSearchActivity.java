/*
 * A search screen for functions. Each text change schedules a query 500 ms later, through the
 * presenter, with a "c" or "e" language code, and a newer change cancels a pending query.
 * onSuccess groups the returned words by fathercode in first-seen order, puts a cloned title row
 * before each group, and hands the flattened list to the adapter. Tapping a result broadcasts
 * "edit_function" with the item and from_page, then closes the screen; the detail picker's
 * receiver closes on that same broadcast.
 */
package cn.meldetro.app.resume;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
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
import cn.meldetro.ctrl.httpnew.model.resume.RtFunction;
import cn.meldetro.ctrl.util.TextUtil;
import cn.meldetro.ctrl.view.CommonTextWatcher;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索界面
 */
public class FunctionSearchActivity extends MCBaseActivity implements View.OnClickListener, ChooseContract.View {

    private RecyclerView          mRecyclerView;
    private TextView              mCancel;
    private ImageView             mClearIV;
    private AutoCompleteTextView mSearchEt;
    private ChooseContract.Search mPresenter;
    /**
     * Input over this size, as measured by TextUtil.getTextSize, is cut down by
     * TextUtil.subString.
     */
    private final int maxLength  = 50;
    /**
     * Set while searchFunction runs. A nested call, caused by setText inside searchFunction, sees
     * it set and takes the else branch.
     */
    private boolean   isThinkSearch = false;
    private Handler   handler       = new Handler();
    /**
     * Pending delayed query; it is kept so a newer keystroke can cancel it.
     */
    private Runnable  runnable;
    private FunctionSearchAdapter mAdapter;
    /**
     * Marks a cloned word as a group header row in the result list.
     */
    private final int            TYPE_TITLE = 1;
    /**
     * LinkedHashMap keeps the groups in the order of their first appearance in the response.
     */
    private Map<String, List<RtFunction.Word>> mDataMap = new LinkedHashMap<>();
    private List<RtFunction.Word> mData    = new ArrayList<>();
    /**
     * Updated in onTextChanged, before afterTextChanged calls searchFunction, and read by the
     * runnable when it runs.
     */
    private String keyword = "";
    private String mFromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_function_search_layout);
    }

    @Override
    public void initViews() {
        mSearchEt = findViewById(R.id.function_search_auto_tv);
        mSearchEt.addTextChangedListener(new SearchListener());
        mRecyclerView = findViewById(R.id.search_function_recyclerView);
        mClearIV = findViewById(R.id.function_search_clear);
        mClearIV.setOnClickListener(this);
        mCancel = findViewById(R.id.function_search_cancel);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new ChoosePresenter(new WeakReference<>(this), this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new FunctionSearchAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setClick(new ItemClick());
        // Forwarded unchanged in the broadcast sent when a result is tapped.
        mFromPage = getIntent().getStringExtra("from_page");

        mSearchEt.setOnEditorActionListener(new DoneListener());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.function_search_cancel:
                goBack();
                break;
            case R.id.function_search_clear:
                // Clearing the text goes through the watcher into searchFunction(""), which hides
                // the results and the clear icon.
                mSearchEt.setText("");
                break;
        }
    }

    /**
     * 显示搜索结果
     */
    @Override
    public void onSuccess(Serializable msg) {
        // A null response leaves the previous results on screen.
        if (msg != null) {
            RtFunction function = (RtFunction) msg;
            List<RtFunction.Word> wordList = function.associationlist;
            mDataMap.clear();
            mData.clear();
            for (RtFunction.Word word : wordList) {
                // Example: words a(f1), b(f2), c(f1) give f1:[title(a), a, c] and f2:[title(b),
                // b], which flatten to [title(a), a, c, title(b), b].
                String key = word.fathercode;
                List<RtFunction.Word> list = mDataMap.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The header is added only when the key is first seen; it is a clone, so the real
                // word keeps its own type.
                if (!mDataMap.containsKey(key)) {
                    RtFunction.Word title = (RtFunction.Word) word.clone();
                    title.type = TYPE_TITLE;
                    list.add(title);
                }
                list.add(word);
                mDataMap.put(key, list);
            }
            Set<String> keys = mDataMap.keySet();
            for (String k : keys) {
                List<RtFunction.Word> list = mDataMap.get(k);
                if (list != null) {
                    mData.addAll(list);
                }
            }
            if (mAdapter != null) {
                mAdapter.makeData(mData, keyword);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onError() {
    }

    private class SearchListener extends CommonTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed text is what gets searched and what the adapter receives as the keyword.
            keyword = s.toString().trim();
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchFunction(s.toString());
        }
    }

    private void searchFunction(String s) {
        // The query is scheduled only for non-empty text, with the network available, and outside
        // a nested call; otherwise the results list is hidden.
        if (s.length() > 0 && UsefulApi.isNetAvailable(this) && !isThinkSearch) {
            isThinkSearch = true;
            if (TextUtil.getTextSize(mSearchEt.getText().toString().trim()) > maxLength) {
                keyword = TextUtil.subString(mSearchEt.getText().toString().trim(), maxLength);
                // setText fires the text watcher again, which calls searchFunction while
                // isThinkSearch is true.
                mSearchEt.setText(keyword);
                mSearchEt.setSelection(keyword.length());
                // Set again because the nested call's last line cleared the flag; without this,
                // the truncated text would never be queried.
                isThinkSearch = true;
            }
            if (runnable != null) {
                // Cancels the earlier pending query, so only the last input within 500 ms is
                // searched.
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    // keyword is read when the runnable runs, not when it was posted.
                    if (!TextUtils.isEmpty(keyword)) {
                        String lang = ResumeLanguageUtil.getInstance().isChinese() ? "c" : "e";
                        mPresenter.onSearch(lang, keyword);
                    }
                }
            };

            if (isThinkSearch) {
                handler.postDelayed(runnable, 500);
            }

        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (s.length() > 0) {
            mClearIV.setVisibility(View.VISIBLE);
        } else {
            mClearIV.setVisibility(View.GONE);
        }
        // 光标永远放在最后
        mSearchEt.setSelection(mSearchEt.getText().toString().length());
        // Reset so the next change of text can schedule a query.
        isThinkSearch = false;
    }

    protected void goBack() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and returns false; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    // 键盘中开始搜索
    private class DoneListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's search action runs the same path as typing, and returning false
            // leaves the default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String s = mSearchEt.getText().toString();
                searchFunction(s);
            }
            return false;
        }
    }

    private class ItemClick implements FunctionSearchAdapter.ItemClick {

        @Override
        public void onClick(ResumeOneDict dict) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("choose_item", dict);
            bundle.putString("from_page", mFromPage);
            // Carries the same extras as a single-select tap in the detail picker, so both screens
            // report a choice the same way.
            sendLocalBroadcast(FunctionSearchActivity.this, "edit_function", bundle);
            finish();
        }
    }
}
