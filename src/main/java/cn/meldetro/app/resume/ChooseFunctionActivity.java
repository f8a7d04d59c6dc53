/*
 * Lets the user pick job functions from a dictionary that the presenter fetches. Choose type 1
 * picks one entry; choose type 2 keeps a list shown as removable tags with an x/5 counter.
 * initData reads the intent extras, starts the fetch and registers a local receiver that closes
 * the screen on an edit_function broadcast, then onSuccess or onError switch the empty view. After
 * loading, and whenever the selection changes, DataTask finds which groups hold selected codes and
 * passes those positions to the adapter. rightBtnClick returns the selection with result code 0,
 * and back navigation in multi mode first checks for unsaved changes.
 */
package cn.meldetro.app.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.ChooseFunctionAdapter;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.app.resume.presenter.ChoosePresenter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.app.resume.view.NotSaveDialog;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseFunctionActivity extends MCBaseActivity implements View.OnClickListener, ChooseContract.View {

    /**
     * Top-level groups from the dictionary's funtype list; DataTask scans them by index, so these
     * indices are the positions handed to the adapter.
     */
    private List<RtDict.Parent> groupItem = new ArrayList<>();
    private List<List<RtDict.Child>> childItem = new ArrayList<>();
    private ChooseFunctionAdapter mAdapter;
    /**
     * Single selection; starts as a new empty object, so the field is not null before the intent
     * or a returned result replaces it.
     */
    private ResumeOneDict mChooseItem = new ResumeOneDict();
    /**
     * Working multi selection, edited by tag deletion and by returned results; mInitChoose keeps
     * the list passed in so goBackButtonClick can detect unsaved edits.
     */
    private List<ResumeOneDict> mChooseMore = new ArrayList<>();
    private List<ResumeOneDict> mInitChoose = new ArrayList<>();  // 初始选中的数据

    /**
     * 2 means multi-select with tags and 1 means single; the intent default is 0. onSuccess treats
     * every value other than 2 as single, while onActivityResult treats every value other than 1
     * as multi.
     */
    private int mChooseType;

    public String mDictType;  // 字典分类type

    private FunctionReceiver mReceiver;

    private CommonTopView mTopView;
    private RecyclerView mListView;
    private EmptyView mEmptyView;
    private TextView mSearchEt;
    private LinearLayout mSearchView;
    private LinearLayout mCheckView;
    private LinearLayout mCheckFunction;
    private TextView mCheckText;
    /**
     * One layout params object reused for every tag added in makeView.
     */
    private ViewGroup.MarginLayoutParams params;
    private String mFromPage;
    private ChooseContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置语言
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_choose_function_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.choose_topview);
        mListView = findViewById(R.id.choose_function_recyclerView);
        mEmptyView = findViewById(R.id.empty);
        mSearchEt = findViewById(R.id.function_search_auto_tv);
        mSearchEt.setOnClickListener(this);
        mSearchView = findViewById(R.id.choose_function_search_view);
        mCheckView = findViewById(R.id.choose_function_view);
        mCheckFunction = findViewById(R.id.choose_function);
        mCheckText = findViewById(R.id.choose_function_text);
    }

    @Override
    public void initData() {
        loading(true);
        mDictType = getIntent().getStringExtra("dict_type");
        mPresenter = new ChoosePresenter(new WeakReference<>(this), this);
        // The request starts before the adapter and selection below are set up, which is why
        // onSuccess checks mAdapter for null.
        mPresenter.getDict(mDictType);
        Serializable chooseItem = getIntent().getSerializableExtra("choose_item");
        mChooseType = getIntent().getIntExtra("choose_type", 0);
        params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(linearLayoutManager);
        mFromPage = getIntent().getStringExtra("from_page");
        mAdapter = new ChooseFunctionAdapter(mFromPage, mChooseType);
        mListView.setHasFixedSize(true);
        mListView.setAdapter(mAdapter);
        if (chooseItem != null) {
            // In multi mode the extra must be an ArrayList of ResumeOneDict; it goes into two
            // separate lists, so removing from mChooseMore leaves the mInitChoose snapshot intact.
            if (mChooseType == 2) {
                mChooseMore.addAll((ArrayList<ResumeOneDict>) chooseItem);
                mInitChoose.addAll((ArrayList<ResumeOneDict>) chooseItem);
            } else {
                mChooseItem = (ResumeOneDict) chooseItem;
            }
        }
        mTopView.setTitle(R.string.resume_choose_function_title);
        mTopView.setGoBackVisible(true);
        // Another screen can broadcast edit_function locally to close this one; onDestroy
        // unregisters the receiver.
        mReceiver = new FunctionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edit_function");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.function_search_auto_tv:
                Bundle bundle = new Bundle();
                // Only the origin page is passed to the search screen, not the current selection.
                bundle.putString("from_page", mFromPage);
                showActivity(FunctionSearchActivity.class, bundle);
                break;  // 搜索
            // Tag click removes the first selected entry whose code matches the tag's item; the
            // loop breaks right after remove, so iteration never continues over the modified list.
            case R.id.resume_selected_tag_title:   // 删除
                ResumeOneDict resumeOneDict = (ResumeOneDict) view.getTag(R.id.item);
                for (ResumeOneDict item : mChooseMore) {
                    if (resumeOneDict.code.equals(item.code)) {
                        mChooseMore.remove(item);
                        break;
                    }
                }
                // The highlight scan and the tag row are both rebuilt from the shortened list.
                new DataTask().executeOnPool();
                makeView();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. In single mode a returned item is accepted and sent
        // straight back through rightBtnClick. In multi mode the returned list replaces the
        // selection; return_action 1 finishes with it, and any other value only refreshes
        // highlights and tags.
        if (data != null) {
            Serializable item = data.getSerializableExtra("choose_item");
            if (mChooseType == 1) {
                if (item != null) {
                    mChooseItem = (ResumeOneDict) item;
                    rightBtnClick();
                }
            } else {
                if (item != null) {
                    mChooseMore.clear();
                    mChooseMore.addAll((ArrayList<ResumeOneDict>) item);
                    int returnAction = data.getIntExtra("return_action", 0);
                    if (returnAction == 1) {
                        rightBtnClick();
                    } else {
                        new DataTask().executeOnPool();
                        makeView();
                    }
                }
            }
        }
    }

    /**
     * Toggles between the empty view's loading state and the list.
     */
    public void loading(boolean isLoading) {
        if (isLoading) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadingView();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the single selection with result code 1002, unlike rightBtnClick, which uses 0.
     */
    public void goBack() {
        Intent intent = new Intent();
        intent.putExtra("choose_item", mChooseItem);
        setResult(1002, intent);
        finish();
    }

    @Override
    public void onError() {
        loadingFail();
    }

    public void loadingFail() {
        // Retry shows the loading state again and repeats the same request with mDictType.
        mEmptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                loading(true);
                mPresenter.getDict(mDictType);
            }
        });
    }

    @Override
    public void onSuccess(Serializable model) {
        // A null model leaves the loading view in place.
        if (model != null) {
            loading(false);
            if (mChooseType == 2) {
                mTopView.setRightTitle(R.string.save);
                mCheckView.setVisibility(View.VISIBLE);
                if (mChooseMore.size() > 0) {
                    makeView();
                } else {
                    // With nothing preselected, the counter shows 0 of the 5 limit without
                    // building tags.
                    String string = getString(R.string.resume_selected_text) + "(" + 0 + "/5)";
                    mCheckText.setText(string);
                }
            } else {
                mTopView.setRightButtonVisible(false);
                mCheckView.setVisibility(View.GONE);
            }
            mSearchView.setVisibility(View.VISIBLE);
            // The model is expected to be an RtDict; its funtype groups are appended to groupItem
            // before the adapter receives them.
            RtDict result = (RtDict) model;
            List<RtDict.Parent> parents = result.funtype;
            groupItem.addAll(parents);
            if (mAdapter != null) {
                mAdapter.makeData(groupItem, mChooseMore, mChooseItem);
            }
            // Highlight positions are computed only when something is preselected, in either mode.
            if (mChooseMore.size() > 0 || !TextUtils.isEmpty(mChooseItem.code)) {
                new DataTask().executeOnPool();
            }
        }
    }

    /**
     * 展示已选职能标签
     */
    private void makeView() {
        // Rebuilds the tag row from scratch, so calling it after any change to mChooseMore keeps
        // the tags and the counter in step. Each tag stores its ResumeOneDict under R.id.item and
        // sends clicks to onClick for deletion. The label uses value when the app language is
        // Chinese and evalue otherwise.
        mCheckFunction.removeAllViews();
        for (int i = 0; i < mChooseMore.size(); i++) {
            ResumeOneDict resumeOneDict = mChooseMore.get(i);
            if (i < mChooseMore.size() - 1) {
                params.rightMargin = AppUtil.dip2px(this, 12);
            } else {
                params.rightMargin = 0;
            }
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.resume_selected_tag_item, null, false);
            view.setText(ResumeLanguageUtil.getInstance().isChinese() ? resumeOneDict.value : resumeOneDict.evalue);
            mCheckFunction.addView(view, params);
            view.setOnClickListener(this);
            view.setTag(R.id.item, resumeOneDict);
        }
        String string = getString(R.string.resume_selected_text) + "(" + mChooseMore.size() + "/5)";
        mCheckText.setText(string);
    }

    // 计算包含已选项的分组位置
    private class DataTask extends SilentTask {

        /**
         * Group indices to highlight; each task instance starts empty, and multi mode clears it
         * again before scanning.
         */
        private List<Integer> checkPos = new ArrayList<>();

        /**
         * Multi mode copies the selected codes into codeList and removes each one as it is
         * matched. In every group the children are scanned, and the group index is recorded once,
         * on the first match, before moving to the next group. Example: with codes A and B in
         * group 0 and C in group 3, checkPos becomes [0, 3]; since 2 is not 3, every group is
         * still scanned. Single mode matches at the child level or one level below and stops at
         * the first hit.
         */
        @Override
        protected DataItemResult doInBackground(String... params) {
            List<String> codeList = new ArrayList<>();
            if (mChooseType == 2) {
                checkPos.clear();
                for (ResumeOneDict item : mChooseMore) {
                    codeList.add(item.code);
                }
            }
            for (int i = 0; i < groupItem.size(); i++) {
                RtDict.Parent group = groupItem.get(i);
                boolean flagMore = false;
                childItem.add(group.item);
                for (RtDict.Child child : group.item) {
                    if (mChooseType == 1 && child.code.equals(mChooseItem.code)) {
                        checkPos.add(i);
                        break;
                    } else if (mChooseType == 1 && (mChooseItem.value.equals(getString(R.string.other)) || (mChooseItem.evalue.equals("Others")))) {
                        int size = child.item.size();
                        if (child.item.get(size - 1).code.equals(mChooseItem.code)) {
                            checkPos.add(i);
                            break;
                        }
                    } else {
                        for (ResumeOneDict item : child.item) {
                            if (mChooseType == 1) {
                                if (item.code.equals(mChooseItem.code)) {
                                    checkPos.add(i);
                                    break;
                                }
                            } else {
                                if (codeList.indexOf(item.code) >= 0) {
                                    flagMore = true;
                                    codeList.remove(item.code);
                                    if (checkPos.indexOf(i) == -1) {
                                        checkPos.add(i);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Leaves the child loop once single mode has a match or this group matched in
                    // multi mode, so each group is recorded at most once.
                    if ((mChooseType == 1 && checkPos.size() > 0) || (mChooseType == 2 && flagMore)) {
                        break;
                    }
                }
                if (mChooseType == 1 && checkPos.size() > 0) {
                    break;
                }
                // Multi mode stops early once as many groups are recorded as there are selected
                // items, which only happens when every selection sits in a different group.
                if (mChooseType == 2 && (checkPos.size() == mChooseMore.size())) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult result) {
            if (mAdapter != null) {
                if (checkPos.size() > 0) {
                    mAdapter.refresh(checkPos);
                }
            }
        }
    }

    private class FunctionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("edit_function".equals(intent.getAction())) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void goBackButtonClick() {
        if (mChooseType == 2) {
            if (mInitChoose.size() != mChooseMore.size()) {
                NotSaveDialog.showTipDialog(this);
                return;
            } else {
                for (int i = 0; i < mInitChoose.size(); i++) {
                    ResumeOneDict item = mInitChoose.get(i);
                    ResumeOneDict tag = mChooseMore.get(i);
                    if (!item.code.equals(tag.code)) {
                        NotSaveDialog.showTipDialog(this);
                        return;
                    }
                }
            }
        }
        finish();
    }

    @Override
    protected void rightBtnClick() {
        Intent intent = new Intent();
        if (mChooseType == 1) {
            intent.putExtra("choose_item", mChooseItem);
        } else {
            intent.putExtra("choose_item", (Serializable) mChooseMore);

        }
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mReceiver = null;
        // The task is cancelled only when the activity is destroyed without finishing and the task
        // is still running.
        if (!isFinishing() && task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    private DataTask task;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same unsaved-change check as the top bar, and
        // returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

}
