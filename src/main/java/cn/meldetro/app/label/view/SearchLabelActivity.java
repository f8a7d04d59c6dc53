/*
 * Lets the user filter the locally stored labels by name and hand the matches back to the screen
 * that started it. initViews fills the search box from the EXTRA_KEYWORD_INIT extra and wires the
 * text watcher, search key and buttons. initData sets up the list and starts InitLabelTask, which
 * builds mLabelModelAll from the local database and shows the first results. After that, every
 * edit filters synchronously through labelNameLike, while refreshSearchData and refreshSearchView
 * keep mLabelPreSearch, the adapter and the empty view in step. feedback returns the current
 * matches and keyword with RESULT_OK, but only when at least one label matches.
 */
package cn.meldetro.app.label.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.adapter.SearchLabelAdapter;
import cn.meldetro.app.label.model.LabelBean;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.presenter.ItemClickListener;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelActivity extends MCBaseActivity implements View.OnClickListener, ItemClickListener {
    public static final String EXTRA_KEYWORD_INIT = "EXTRA_KEYWORD_INIT";
    public static final String EXTRA_KEY_WORD = "KEY_WORD";
    public static final String EXTRA_PRE_SEARCH_RESULT = "PRE_SEARCH_RESULT";
    public static final int RESULT_SEARCH = 100;
    private EditText mSearch_et;
    private ImageView mCleanBtn;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    /**
     * Every label with its cards; stays null until InitLabelTask finishes, and labelNameLike reads
     * it without a null check.
     */
    private ArrayList<LabelModel> mLabelModelAll;
    private EmptyView emptyView;
    private SearchLabelAdapter mSearchLabelAdapter;
    private Handler mHandler;
    /**
     * Last keyword filtered; afterTextChanged compares against it so that setting the same text
     * again does not rerun the filter.
     */
    private String mKeyword;
    /**
     * The matches currently shown; onItemClick indexes it by adapter position and feedback returns
     * it.
     */
    private ArrayList<LabelModel> mLabelPreSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_label_layout);
    }

    @Override
    public void initViews() {
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) this.findViewById(R.id.search_result);
        emptyView = (EmptyView) this.findViewById(R.id.no_result);
        // Must be non-null, since its length is read a few lines below to place the cursor.
        mKeyword = getIntent().getStringExtra(EXTRA_KEYWORD_INIT);
        findViewById(R.id.search_cancel).setOnClickListener(this);
        mSearch_et = (EditText) this.findViewById(R.id.search_et);
        mSearch_et.setText(mKeyword);
        mSearch_et.setHint(R.string.search_label_hint);
        mSearch_et.setSelection(mKeyword.length());
        // Typing is blocked until InitLabelTask has loaded the labels; that task re-enables touch
        // focus and opens the keyboard.
        mSearch_et.setFocusable(false);
        mCleanBtn = (ImageView) this.findViewById(R.id.search_clear_btn);
        mCleanBtn.setOnClickListener(this);
        // The initial state trims spaces, while the watcher below shows the button for any
        // non-empty text, spaces included.
        if (mSearch_et.getText().toString().trim().length() > 0) {
            mCleanBtn.setVisibility(View.VISIBLE);
        } else {
            mCleanBtn.setVisibility(View.GONE);
        }
        mSearch_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() <= 0) {
                    mCleanBtn.setVisibility(View.GONE);
                } else {
                    mCleanBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each real change filters on the calling thread through searchTaskSync, which
                // updates mKeyword first.
                if (!String.valueOf(s).equals(mKeyword)) {
                    searchTaskSync(String.valueOf(s));
                }
            }
        });
        mSearch_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key is always consumed, but with an empty box it does nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!"".equals(v.getText().toString())) {
                        feedback(v, v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        keyboardHide(findViewById(android.R.id.content));
    }

    /**
     * With no matches it only hides the keyboard and the screen stays open; otherwise it wraps the
     * matches in a LabelBean and finishes. mLabelPreSearch must already be set, which
     * InitLabelTask does.
     */
    private void feedback(View v, String text) {

        if (mLabelPreSearch.isEmpty()) {
            Api.hideKeyBoard(this);
        } else {
            Intent i = new Intent();
            i.putExtra(EXTRA_PRE_SEARCH_RESULT, new LabelBean(mLabelPreSearch));
            i.putExtra(EXTRA_KEY_WORD, text);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    /**
     * Case-insensitive substring match on tag names, e.g. "work" keeps "Homework". A null or empty
     * keyword returns a shallow copy of all labels, so later clearing of the result never empties
     * mLabelModelAll. The keyword is passed to the adapter before filtering.
     */
    private ArrayList<LabelModel> labelNameLike(String keyword) {

        if (mSearchLabelAdapter != null) {
            mSearchLabelAdapter.setKeyword(keyword);
        }
        ArrayList<LabelModel> ret = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return (ArrayList<LabelModel>) mLabelModelAll.clone();
        }
        for (LabelModel model : mLabelModelAll) {
            if (model.getTag().tagname.toLowerCase().contains(String.valueOf(keyword).toLowerCase())) {
                ret.add(model);
            }
        }
        return ret;
    }

    @Override
    public void initData() {
        mSwipeMenuRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mSwipeMenuRecyclerView.setLayoutManager(layoutManager);
        mHandler = new Handler();
        new InitLabelTask().execute(mKeyword);
    }


    /**
     * Runs labelNameLike in doInBackground and publishes the result in onTaskFinished; it also
     * overwrites the activity's mKeyword.
     */
    private class SearchTask extends SilentTask {

        private ArrayList<LabelModel> mRet;

        @Override
        protected DataItemResult doInBackground(String... params) {

            String keyword = params[0];
            mKeyword = keyword;
            mRet = labelNameLike(keyword);
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {

            refreshSearchData(mRet);
            refreshSearchView();
        }
    }

    /**
     * Builds one LabelModel per stored tag, holding that tag's cards, and then shows either all
     * labels or those matching the start keyword.
     */
    private class InitLabelTask extends SilentTask {

        private ArrayList<LabelModel> mListAll = new ArrayList<>();

        /**
         * Hides the activity's field of the same name and holds only this task's start keyword.
         */
        private String mKeyword;

        @Override
        protected DataItemResult doInBackground(String... params) {

            // With no parameter, the keyword is treated as empty and all labels are shown.
            mKeyword = (params.length == 0 ? "" : params[0]);
            for (ModTag tag : mcApp.localDB.uiGetTags()) {
                List<ModCard> cards = mcApp.localDB.uiGetTagCards(tag.tagid, " all ");
                LabelModel model = new LabelModel(tag, cards);
                mListAll.add(model);
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {

            mLabelModelAll = mListAll;
            // An empty keyword shows a copy of all labels; otherwise the list is reset to empty
            // and then filled with the filtered matches.
            if (TextUtils.isEmpty(mKeyword)) {
                refreshSearchData((ArrayList<LabelModel>) mLabelModelAll.clone());
            } else {
                refreshSearchData(null);
                refreshSearchData(labelNameLike(mKeyword));
            }
            refreshSearchView();
            // Only now can the box take focus; the keyboard is opened through mHandler.
            mSearch_et.setFocusableInTouchMode(true);
            Api.showKeyBoard(mHandler, SearchLabelActivity.this, mSearch_et);
        }
    }

    /**
     * null becomes an empty list. The old list object is cleared before the field is repointed, so
     * a caller must never pass mLabelPreSearch itself. Every caller here passes a fresh list from
     * labelNameLike, clone or null. The first call creates the adapter and registers this activity
     * for item clicks; later calls refresh it.
     */
    private void refreshSearchData(ArrayList<LabelModel> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (mLabelPreSearch == null) {
            mLabelPreSearch = new ArrayList<>();
        } else {
            mLabelPreSearch.clear();
        }
        mLabelPreSearch = list;
        if (mSearchLabelAdapter == null) {
            mSearchLabelAdapter = new SearchLabelAdapter(this, list);
            mSearchLabelAdapter.setOnItemClickListener(this);
            mSwipeMenuRecyclerView.setAdapter(mSearchLabelAdapter);
        } else {
            mSearchLabelAdapter.refresh(list);
            mSearchLabelAdapter.notifyDataSetChanged();
        }
    }

    private void refreshSearchView() {

        if (mLabelPreSearch.size() == 0) {
            emptyView.setVisibility(mSwipeMenuRecyclerView, null, R.string.no_search_result, R.drawable.kong_pic, null, false);
        } else {
            emptyView.setVisibility(View.GONE);
            mSwipeMenuRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Cancel closes without a result when nothing matches or the box has text. With an empty
        // box and labels listed, all labels go back with keyword "".
        switch (v.getId()) {
            case R.id.search_cancel:
                if ((mLabelPreSearch == null || mLabelPreSearch.isEmpty())) {
                    finish();
                } else {
                    if (TextUtils.isEmpty(mSearch_et.getText().toString())) {
                        feedback(v, "");
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.search_clear_btn:
                // Like typing, clearing waits until InitLabelTask has loaded the labels.
                if (mLabelModelAll == null) {
                    break;
                }
                // Setting the text triggers the watcher, which reruns the filter and so lists
                // every label again.
                mSearch_et.setText("");
                v.setVisibility(View.GONE);
                break;
        }
    }



    /**
     * The clicked label's full name is used as a new filter, so any label whose name contains it
     * is also kept. The clicked label always matches itself, so feedback always finishes with
     * RESULT_OK here.
     */
    @Override
    public void onItemClick(View view, int adapterPosition) {

        LabelModel model = mLabelPreSearch.get(adapterPosition);
        String emphase = model.getTag().tagname;
        Log.v("onAddCusClick", emphase);
        refreshSearchData(labelNameLike(emphase));
        refreshSearchView();
        feedback(view, emphase);
    }

    private void searchTaskSync(String keyword) {
        // Stored before filtering so that afterTextChanged can skip an unchanged keyword.
        mKeyword = keyword;
        refreshSearchData(labelNameLike(keyword));
        refreshSearchView();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }
}
