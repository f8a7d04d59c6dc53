/*
 * Runs the search mode of AddMemberActivity. search(true) hides the member list and top view,
 * shows the search layout and builds a single SearchWindow whose full card list loads in a
 * background task. Text changes, reported through the TextWatcher callbacks, toggle the clear
 * button and, once the window exists, run a background name match whose result refreshes the
 * window. search(false) restores the normal layout, and the keyword, window and mode flag are
 * shared by these callbacks.
 */
package cn.meldetro.app.label.presenter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.view.AddMemberActivity;
import cn.meldetro.app.label.view.SearchLabelMergeWindow;
import cn.meldetro.app.label.view.SearchWindow;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenterImpl implements TextWatcher, TextView.OnEditorActionListener,SearchPresenter {
    private AddMemberActivity activity;
    private SwipeMenuRecyclerView searchView;
    private ImageView cleanBtn;
    /**
     * Last mode passed to search(), stored even when that call returns early, so isSearchMode
     * reports the request rather than the layout's visibility.
     */
    private boolean mSearchMode;
    private LinearLayout searchLayout;
    private RelativeLayout addMemberView;
    private EmptyView emptyView;
    private RelativeLayout listLayout;
    private EditText mSearch_et;
    private TextView cancelBtn;
    private TextView sureBtn;
    /**
     * Null until the first search(true); afterTextChanged skips searching while it is null, so
     * text typed before search mode starts queries nothing.
     */
    protected SearchWindow subWindow;
    /**
     * Last text handed to a search; null at first, so the first change always counts as different.
     */
    private String mKeyword;


    public SearchPresenterImpl(AddMemberActivity activity,SwipeMenuRecyclerView searchView,ImageView cleanBtn,
                               TextView cancelBtn,TextView sureBtn){
        this.activity = activity;
        this.searchView = searchView;
        this.cleanBtn = cleanBtn;
        this.cancelBtn = cancelBtn;
        this.sureBtn = sureBtn;
        mSearchMode = false;
        initView();
    }

    /**
     * Called from the constructor, so the activity's content view must already be set or these
     * lookups find nothing.
     */
    private void initView() {
        searchLayout = (LinearLayout) activity.findViewById(R.id.search_layout);
        addMemberView = (RelativeLayout) activity.findViewById(R.id.add_member_list_container);
        emptyView = (EmptyView) activity.findViewById(R.id.no_result);
        listLayout = (RelativeLayout) activity.findViewById(R.id.add_member_list_container);
        mSearch_et = (EditText) activity.findViewById(R.id.search_et);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the clear button only while there is text; deleting the last character hides it.
        if (s != null && s.length() > 0) {
            cleanBtn.setVisibility(View.VISIBLE);
        } else {
            cleanBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Compares the whole text with the last keyword so an unchanged value, such as the same
        // text set again, does not start another search.
        if (!String.valueOf(s).equals(mKeyword)) {
            mKeyword = String.valueOf(s);
            sureBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            if (subWindow != null) {
                new SearchTask(mKeyword).executeOnPool();
            }
        }
    }

    /**
     * Each text change starts its own task: the name match runs in the background and
     * onTaskFinished hands the matches to the window.
     */
    private class SearchTask extends SilentTask {
        String keyword;
        List<ModCard> mRet;

        public SearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected DataItemResult doInBackground(String... args) {
            mRet = subWindow.memberNameLike(keyword);
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret){
            subWindow.refresh(mRet);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any search action is consumed by returning true, even with empty text; the keyboard is
        // hidden only when there is text, and other actions return false so default handling goes
        // on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!"".equals(v.getText().toString())) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void search(boolean searchMode) {
        mSearchMode = searchMode;
        // Nothing to do when the layout already matches the request; for example search(true)
        // while search_layout is visible returns here, after mSearchMode is updated.
        if ((searchLayout.getVisibility() == View.VISIBLE) == searchMode) {
            return;
        }
        if (searchMode) {
            addMemberView.setVisibility(View.GONE);
            activity.mTopView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            // The window and its full card load are made once; later entries into search mode
            // reuse them.
            if (subWindow == null) {
                subWindow = new SearchWindow(activity,searchView, emptyView);
                final InitMemberTask initMemberTask = new InitMemberTask();
                initMemberTask.executeOnPool();
            }
            // The adapter's default list is shown at once, while the full card list may still be
            // loading.
            List<ModCard> defaultList = activity.mAdapter.getDefaultList();
            subWindow.setDefaultList(defaultList);
            subWindow.refresh();
            mSearch_et.setLongClickable(true);
        } else {
            searchLayout.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            sureBtn.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            activity.mTopView.setVisibility(View.VISIBLE);
            mSearch_et.setLongClickable(false);
        }
    }

    /**
     * Loads every card in the background; initData gets the loaded list and refresh gets a
     * separate copy.
     */
    private class InitMemberTask extends SilentTask {
        private List<ModCard> mList;
        private List<ModCard> initCards = new ArrayList<>();

        @Override
        protected DataItemResult doInBackground(String... params) {
            mList = activity.mcApp.uidata.getCards();
            initCards.addAll(mList);
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret) {
            subWindow.initData(mList);
            subWindow.refresh(initCards);
        }
    }

    @Override
    public boolean isSearchMode() {
        return mSearchMode;
    }

    @Override
    public SearchWindow getWindow(){
        return subWindow;
    }

    @Override
    public SearchLabelMergeWindow getLabelMergeWindow() {
        // This implementation has no label-merge window and always returns null.
        return null;
    }
}
