/*
 * Drives the label search screen inside MergeLabelActivity: search(true) swaps the label list for
 * a search panel, and search(false) swaps back. The first switch into search creates a
 * SearchLabelMergeWindow and loads all tags into it with InitTagsTask. Later switches only copy
 * the adapter's check states into that window. Typing in the search field runs SearchTask, which
 * filters tags by name in the background and pushes the matches into the window's adapter.
 * subWindow stays null until the first search(true), and typing before then only records the
 * keyword.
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
import android.widget.TextView;

import cn.meldetro.activity.R;
import cn.meldetro.app.label.view.MergeLabelActivity;
import cn.meldetro.app.label.view.SearchLabelMergeWindow;
import cn.meldetro.app.label.view.SearchWindow;
import cn.meldetro.ctrl.models.ModTag;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 搜索标签
* */
public class SearchLabelMergePresenterImpl implements TextWatcher,TextView.OnEditorActionListener,SearchPresenter {
    private MergeLabelActivity activity;
    private SwipeMenuRecyclerView searchView;
    private LinearLayout searchLayout;
    private EditText mSearch_et;
    private ImageView cleanBtn;
    private TextView cancelBtn;
    private LinearLayout addMemberView;
    /**
     * Mirrors the last value passed to search, even when that call changed no views.
     */
    private boolean mSearchMode;
    private EmptyView emptyView;
    private LinearLayout listLayout;
    /**
     * Last text handled by afterTextChanged; it starts null, so the first edit always counts as
     * new.
     */
    private String mKeyword;
    private TextView sureBtn;
    private LinearLayout mBottomLayout;
    protected SearchLabelMergeWindow subWindow;

    public SearchLabelMergePresenterImpl(MergeLabelActivity activity,SwipeMenuRecyclerView searchView,
                                         ImageView cleanBtn,TextView cancelBtn,TextView sureBtn ){
        this.activity = activity;
        this.searchView = searchView;
        this.cleanBtn = cleanBtn;
        this.cancelBtn = cancelBtn;
        this.sureBtn = sureBtn;
        this.mSearchMode = false;
        initView();
    }

    private void initView(){
        searchLayout = (LinearLayout) activity.findViewById(R.id.search_layout);
        // addMemberView and listLayout look up the same id, so both refer to one container: it is
        // hidden through one field and shown again through the other.
        addMemberView = (LinearLayout) activity.findViewById(R.id.all_label_list_container);
        emptyView = (EmptyView) activity.findViewById(R.id.merge_label_no_result);
        listLayout = (LinearLayout) activity.findViewById(R.id.all_label_list_container);
        mBottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_view);
        mSearch_et = (EditText) activity.findViewById(R.id.search_et);

        mSearch_et.setOnEditorActionListener(this);
        mSearch_et.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The clear button is visible only while the field holds text.
        if(charSequence!=null && charSequence.length()>0){
            cleanBtn.setVisibility(View.VISIBLE);
        }else{
            cleanBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String keyword = String.valueOf(editable);
        // Repeated callbacks with unchanged text are ignored, so one change of text starts at most
        // one search.
        if(keyword.equals(mKeyword)) return;
        mKeyword = String.valueOf(editable);
        sureBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        // Before the window exists the keyword is still stored and the buttons updated, but no
        // search runs.
        if(subWindow==null) return;
        new SearchTask().execute(mKeyword);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the search action is consumed: it hides the soft keyboard when the field is
        // non-empty and returns true, while any other action returns false so default handling
        // proceeds.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String cs = textView.getText().toString();//你要找的内容
            if (!"".equals(cs)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        textView.getWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void search(boolean showSearch) {
        mSearchMode = showSearch;
        // Because == binds tighter than ^, this is (layout visible) XOR showSearch, true only when
        // the requested state differs from the current one; e.g. visible with showSearch true
        // gives false, so repeated calls change no views.
        if (searchLayout.getVisibility() == View.VISIBLE ^ showSearch) {
            if (showSearch) {
                //隐藏列表界面，显示搜索界面

                addMemberView.setVisibility(View.GONE);
                activity.mTopView.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.GONE);

                // Tags and the check map are read from the activity's adapter on every switch into
                // search, so the search panel reflects selections made in the list.
                List<ModTag>  allLabels = activity.mAdapter.getTags();
                HashMap<String, Integer> records = activity.mAdapter.getMap();

                // The first time, the window is built with records and allLabels becomes
                // InitTagsTask's checkTags; on later switches only the check state is copied in
                // and the rows redrawn.
                if(subWindow == null){
                    subWindow = new SearchLabelMergeWindow(activity, searchView, emptyView,records);
                    //初始化参数
                    new InitTagsTask(allLabels).execute();
                }else{
                    subWindow.getAdapter().setCheckState(records);
                    subWindow.getAdapter().notifyDataSetChanged();
                }
                mSearch_et.setLongClickable(true);
            } else {
                //隐藏搜索界面，显示列表界面
                searchLayout.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                sureBtn.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                activity.mTopView.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mSearch_et.setLongClickable(false);
            }
        }
    }

    /**
     * Filters through subWindow.memberNameLike in the background, then swaps in the matches,
     * updates the empty view and resets the adapter's initial state before redrawing.
     */
    private class SearchTask extends SilentTask {
        List<ModTag> mRet;

        @Override
        protected DataItemResult doInBackground(String... keys) {
            String keyword = keys[0];
            mRet = subWindow.memberNameLike(keyword);
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult ret) {
            subWindow.getAdapter().setSearch(mRet);
            subWindow.setEmptyView(mRet);
            subWindow.getAdapter().setInitState();
            subWindow.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Loads all tags from uidata; mList goes to initData, while initTags, a separate list holding
     * the same elements, goes to refresh along with checkTags.
     */
    private class InitTagsTask extends SilentTask{
        private List<ModTag> initTags;
        private List<ModTag> mList;
        private List<ModTag> checkTags;
        public InitTagsTask(List<ModTag> checkTags){
            this.checkTags = checkTags;
        }
        @Override
        protected DataItemResult doInBackground(String... keys) {
            mList = activity.mcApp.uidata.getAllTags();
            initTags = new ArrayList<ModTag>();
            for (ModTag mCard : mList) {
                initTags.add(mCard);
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult dataItemResult) {
            subWindow.initData(mList);
            subWindow.refresh(initTags,checkTags);
        }
    }

    @Override
    public SearchWindow getWindow() {
        return null;
    }

    @Override
    public boolean isSearchMode() {
        return mSearchMode;
    }

    @Override
    public SearchLabelMergeWindow getLabelMergeWindow() {
        // Null until search(true) has been called once.
        return subWindow;
    }

}
