/*
 * A two-pane picker: the left list shows the RtDict.Child groups passed in the "dict" extra, and
 * the right grid shows the ResumeOneDict items of the group chosen on the left. With choose_type 2
 * it is multi-select: the chosen items appear as removable tags, and the list is returned through
 * setResult on save or on back. With any other choose_type, tapping an item broadcasts
 * "edit_function" with that item and closes the screen. DataTask finds which groups hold the
 * preselected codes, then highlights them, scrolls to the first one and fills the right grid. A
 * local receiver closes this screen whenever an "edit_function" broadcast arrives.
 */
package cn.meldetro.app.resume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.FunctionLeftAdapter;
import cn.meldetro.app.resume.adapter.FunctionRightAdapter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.util.MoveUtil;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.AppUtil;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能相关
 */
public class FunctionDetailActivity extends MCBaseActivity implements View.OnClickListener {

    private CommonTopView      mTopView;
    private RecyclerView       mFuncLeftRV, mFuncRightRV;
    private FunctionLeftAdapter mFuncLeftAdapter;
    private FunctionRightAdapter mFuncRightAdapter;
    private LinearLayoutManager  mLeftManager;
    private LinearLayout         mCheckView, mCheckFunction;
    private TextView             mCheckText;
    private List<RtDict.Child> mChild = new ArrayList<>();
    /**
     * Group currently shown in the right grid; it is reassigned by left clicks and by DataTask.
     */
    private RtDict.Child       mItem  = new RtDict.Child();
    /**
     * 2 means multi-select; rightBtnClick treats 1 as single-select, and makeView treats every
     * value other than 2 the same way.
     */
    private int mChooseType;
    private final int count = 1;
    private String mFromPage;
    private FunctionReceiver mReceiver;
    /**
     * Single-select result; starts as an empty object, so DataTask can read its code without a
     * null check.
     */
    private ResumeOneDict mChooseItem = new ResumeOneDict();
    /**
     * Current multi-select result, shown as tags and passed to both adapters.
     */
    private List<ResumeOneDict> mChooseMore  = new ArrayList<>();
    /**
     * Snapshot of the multi-select list at entry; onBackPressed compares against it to decide
     * whether to return a result.
     */
    private List<ResumeOneDict> mInitChoose  = new ArrayList<>();
    /**
     * Indices into mChild of the groups that hold a preselected code; the first entry sets the
     * initial scroll position and the group shown on the right.
     */
    private List<Integer>       checkLetter  = new ArrayList<>();
    private final int           customType   = 1;
    /**
     * Single margin object reused for every tag that chooseView adds.
     */
    private ViewGroup.MarginLayoutParams params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the layout is inflated with the language setting
        // already in place.
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_function_detail_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.choose_function_detail_title);
        mFuncLeftRV = findViewById(R.id.function_left_rv);
        mFuncRightRV = findViewById(R.id.function_right_rv);
        mCheckView = findViewById(R.id.choose_function_view);
        mCheckText = findViewById(R.id.choose_function_text);
        mCheckFunction = findViewById(R.id.choose_function);
    }

    @Override
    public void initData() {
        mTopView.setTitle(R.string.resume_choose_function_title);
        mTopView.setGoBackVisible(true);
        Serializable dict = getIntent().getSerializableExtra("dict");
        // Created before makeView, because makeView may call chooseView, which uses params.
        params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Read before initRV, because the right adapter's constructor receives it.
        mFromPage = getIntent().getStringExtra("from_page");
        initRV();
        makeView();
        // Started after makeView, because the task reads mChooseType, mChooseItem and mChooseMore,
        // which makeView fills from the intent.
        new DataTask(dict).executeOnPool();
        mReceiver = new FunctionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("edit_function");
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    private void initRV() {
        mFuncLeftAdapter = new FunctionLeftAdapter();
        mFuncLeftRV.setHasFixedSize(true);
        mLeftManager = new LinearLayoutManager(this);
        mFuncLeftRV.setLayoutManager(mLeftManager);
        mFuncLeftRV.setAdapter(mFuncLeftAdapter);
        mFuncLeftAdapter.setOnClick(new LeftItemClick());

        mFuncRightAdapter = new FunctionRightAdapter(mFromPage);
        mFuncRightRV.setHasFixedSize(true);
        mFuncRightRV.setLayoutManager(new GridLayoutManager(this, 1));
        mFuncRightRV.setAdapter(mFuncRightAdapter);
        mFuncRightAdapter.setOnClick(new RightItemClick());
    }

    /**
     * 初始化界面
     */
    private void makeView() {
        mChooseType = getIntent().getIntExtra("choose_type", 0);
        Serializable sItem = getIntent().getSerializableExtra("choose_item");
        if (sItem != null) {
            // In multi mode the extra is a list; it is copied into both the live list and the
            // entry snapshot, so later edits do not change the snapshot list.
            if (mChooseType == 2) {
                List<ResumeOneDict> mo = (List<ResumeOneDict>) sItem;
                mChooseMore.addAll(mo);
                mInitChoose.addAll(mo);
            } else {
                mChooseItem = (ResumeOneDict) sItem;
            }
        }

        if (mChooseType == 2) {
            mTopView.setRightTitle(R.string.save);
            mCheckView.setVisibility(View.VISIBLE);
            if (mChooseMore.size() > 0) {
                chooseView();
            } else {
                // The counter shows the number selected over 5; for example, two tags give
                // "(2/5)".
                String text = getString(R.string.resume_selected_text) + "(0/5)";
                mCheckText.setText(text);
            }
        } else {
            mTopView.setRightButtonVisible(false);
            mCheckView.setVisibility(View.GONE);
        }

    }

    /**
     * 多选显示结果视图
     */
    private void chooseView() {
        // Rebuilds the whole tag bar on every call, so it always matches mChooseMore.
        mCheckFunction.removeAllViews();
        for (int i = 0; i < mChooseMore.size(); i++) {
            final ResumeOneDict item = mChooseMore.get(i);
            // Before every tag except the last, rightMargin is set to 12dp; before the last tag it
            // is set to 0.
            if (i < mChooseMore.size() - 1) {
                params.rightMargin = AppUtil.dip2px(this, 12);
            } else {
                params.rightMargin = 0;
            }
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.resume_selected_tag_item, null, false);
            // The Chinese label (value) is shown when the language is Chinese, and evalue
            // otherwise.
            textView.setText(ResumeLanguageUtil.getInstance().isChinese() ? item.value : item.evalue);
            mCheckFunction.addView(textView, params);
            textView.setOnClickListener(this);
            // onClick reads the item back from this tag.
            textView.setTag(R.id.item, item);
        }
        String text = getString(R.string.resume_selected_text) + "(" + mChooseMore.size() + "/5)";
        mCheckText.setText(text);
    }

    @Override
    protected void rightBtnClick() {
        Intent intent = new Intent();
        // The save button is shown only in multi mode (makeView), and there mChooseType is 2, so
        // this branch returns the list; return_action 1 marks an explicit save, and 0 marks a save
        // on back.
        if (mChooseType == 1) {
            intent.putExtra("choose_item", mChooseItem);
        } else {
            intent.putExtra("choose_item", (Serializable) mChooseMore);
        }
        intent.putExtra("return_action", 1);
        setResult(0, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping a tag removes the first selected entry with the same code.
        final ResumeOneDict item = (ResumeOneDict) v.getTag(R.id.item);
        for (ResumeOneDict info : mChooseMore) {
            if (item.code.equals(info.code)) {
                mChooseMore.remove(info);
                // Stops iterating right after the removal; going on with the for-each over the
                // changed list would throw ConcurrentModificationException.
                break;
            }
        }
        chooseView();
        // Keeps the left list and the right grid in step with the shortened selection.
        mFuncLeftAdapter.removeBold(item);
        mFuncRightAdapter.notifyDataSetChanged();
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mChooseType == 2) {

            // The lists are compared by position and code, so a change in order also counts as a
            // change. For example, [A,B] at entry and [B,A] now makes save() run at i=0. Single
            // mode sets no result here.
            if (mInitChoose.size() == mChooseMore.size()) {
                for (int i = 0; i < mInitChoose.size(); i++) {
                    ResumeOneDict o1 = mInitChoose.get(i);
                    ResumeOneDict o2 = mChooseMore.get(i);
                    if (!o1.code.equals(o2.code)) {
                        save();
                        break;
                    }
                }
            } else {
                save();
            }
        }
        finish();
    }

    /**
     * Sets only the result; the caller, onBackPressed, then finishes the screen.
     */
    private void save(){
        Intent intent = new Intent();
        intent.putExtra("choose_item", (Serializable) mChooseMore);
        intent.putExtra("return_action", 0);
        setResult(0, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same change check and is consumed; other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        mReceiver = null;
        super.onDestroy();
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    /**
     * Both this screen's single-select path and the search screen send "edit_function", so any
     * open picker closes when a choice is made.
     */
    private class FunctionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("edit_function".equals(action)) {
                finish();
            }
        }
    }

    private class RightItemClick implements FunctionRightAdapter.OnClick {

        @Override
        public void onItemClick(ResumeOneDict dict, int position) {
            // mChooseMore is handed to the right adapter in onTaskFinished; this handler only
            // redraws the tag bar from its current contents and records the position once.
            if (mChooseType == 2) {
                if (mChooseMore.size() > 0) {
                    chooseView();
                    if (checkLetter.indexOf(position) == -1) {
                        checkLetter.add(position);
                    }
                }
            } else {
                // Single-select: the item is broadcast together with from_page, and this screen
                // finishes, with no setResult.
                mChooseItem = dict;
                Bundle bundle = new Bundle();
                bundle.putSerializable("choose_item", mChooseItem);
                bundle.putString("from_page", mFromPage);
                sendLocalBroadcast(FunctionDetailActivity.this, "edit_function", bundle);
                finish();
            }
        }

    }

    private class LeftItemClick implements FunctionLeftAdapter.OnClick {

        @Override
        public void onItemClick(int position) {
            mFuncRightRV.scrollBy(0, 0);
            RtDict.Child one = mChild.get(position);
            mItem = one;
            // The clicked group becomes mItem and is shown in the right grid.
            mFuncRightAdapter.makeData(mItem, position);
        }
    }

    private class DataTask extends SilentTask {

        private Serializable dict;

        public DataTask(Serializable dict) {
            this.dict = dict;
        }

        @Override
        protected void onPreExecute() {
            // A missing or empty dict leaves the left list unfilled.
            if (dict == null) return;
            ArrayList<RtDict.Child> mlist = (ArrayList<RtDict.Child>) dict;
            mChild.addAll(mlist);
            if (mChild.size() == 0) return;
            mFuncLeftAdapter.makeData(mChild, mChooseMore);
        }

        @Override
        protected DataItemResult doInBackground(String... s) {
            List<String> codeList = new ArrayList<>();
            // Collects the codes of the preselected items so they can be matched against the
            // groups.
            if (mChooseMore.size() > 0) {
                for (ResumeOneDict info : mChooseMore) {
                    codeList.add(info.code);
                }
            }
            // Nothing is preselected, so there is nothing to locate; onTaskFinished then falls
            // back to the first group.
            if (TextUtils.isEmpty(mChooseItem.code) && mChooseMore.size() == 0) return null;
            int length = mChild.size();
            for (int i = 0; i < length; i++) {
                RtDict.Child child = mChild.get(i);
                if (mChooseType == 2) {
                    // In multi mode, the last item of each group visited is dropped before
                    // matching.
                    int index = child.item.size() - 1;
                    child.item.remove(index);
                }
                // In single mode, a group whose own code equals the chosen code counts as a match.
                if (mChooseType == 1 && child.code.equals(mChooseItem.code)) {
                    checkLetter.add(i);
                    break;
                }
                for (ResumeOneDict dict : child.item) {
                    if (mChooseType == 1) {
                        if (dict.code.equals(mChooseItem.code)) {
                            mItem = child;
                            checkLetter.add(i);
                            break;
                        }
                    } else {
                        // Multi mode: each match consumes that code from codeList, and the group
                        // index is recorded once. The scan stops when codeList is empty. For
                        // example, codes [X,Y] with X in group 0 and Y in group 2 give checkLetter
                        // [0,2] and end the scan at i=2.
                        if (codeList.indexOf(dict.code) >= 0) {
                            codeList.remove(dict.code);
                            if (checkLetter.indexOf(i) == -1) {
                                checkLetter.add(i);
                            }
                            break;
                        }
                    }
                }

                // Single mode stops at the first match; multi mode stops once every code has been
                // found.
                if ((mChooseType == 1 && checkLetter.size() > 0)
                        || (mChooseType == 2 && codeList.size() <= 0))
                    break;
            }
            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult taskResult) {
            // Passes the matched group indices to the left adapter.
            mFuncLeftAdapter.makeData(checkLetter);
            if (checkLetter.size() > 0) {
                int position = checkLetter.get(0);
                // Bounds check before the index is used to pick mItem.
                if (position < mChild.size()) {
                    mItem = mChild.get(position);
                }
                MoveUtil.MoveToPosition(mLeftManager, position);
            } else {
                // With no groups there is nothing to show, and the right grid is left empty.
                if (mChild.size() == 0) return;
                mItem = mChild.get(0);
                // In multi mode, the first group's last item is dropped here as well, because the
                // scan did not visit it.
                if (mChooseType == 2) {
                    mItem.item.remove((mItem.item.size() - 1));
                }
            }
            // The right grid receives the shown group, both selection holders and the mode.
            mFuncRightAdapter.makeData(mItem, mChooseMore, mChooseItem, mChooseType);
        }
    }
}
