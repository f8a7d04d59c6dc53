/*
 * Lets the user pick one dictionary entry from a two-pane list, with groups on the left and the
 * selected group's entries on the right. The "dict_type" extra decides where the groups come from:
 * for "major" they arrive in the "dict" extra and are processed at once, for "cert" and
 * "abilitylanguage" a presenter fetches them and onSuccess hands them on, and other types load
 * nothing. In each loading path, DataTask finds the group holding the code chosen earlier (from
 * the "choose_item" extra) and fills both panes. Tapping an entry returns it as "choose_item" and
 * closes the screen.
 */
package cn.meldetro.app.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.resume.adapter.ChooseRightAdapter;
import cn.meldetro.app.resume.adapter.SingleLeftAdapter;
import cn.meldetro.app.resume.contract.ChooseContract;
import cn.meldetro.app.resume.presenter.ChoosePresenter;
import cn.meldetro.app.resume.util.ResumeLanguageUtil;
import cn.meldetro.ctrl.httpnew.model.resume.ResumeOneDict;
import cn.meldetro.ctrl.httpnew.model.resume.RtDict;
import cn.meldetro.ctrl.util.MoveUtil;
import cn.meldetro.ctrl.view.EmptyView;
import cn.meldetro.framework.task.SilentTask;
import cn.meldetro.framework.utils.DataItemResult;
import cn.meldetro.module.widget.CommonTopView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseSingleActivity extends MCBaseActivity implements ChooseContract.View {
    private CommonTopView mTopView;

    private EmptyView mEmptyView;
    private View mMainView;

    private RecyclerView mLeftRV;
    private SingleLeftAdapter mLeftAdapter;
    private LinearLayoutManager mLeftManager;

    private RecyclerView mRightRV;
    private ChooseRightAdapter mRightAdapter;


    /**
     * Groups shown in the left list; DataTask and the left click handler read it by index, so its
     * order must match the left adapter's data.
     */
    private List<RtDict.Child> mChild = new ArrayList<>();
    /**
     * Group whose entries fill the right list; DataTask replaces it, and so does each left click.
     */
    private RtDict.Child mItem = new RtDict.Child();

    public String mDictType;
    /**
     * Span count of the right grid, so entries are laid out in a single column.
     */
    private final int count = 1;
    /**
     * Current selection; it starts empty unless the caller passes one, and it is what gets
     * returned.
     */
    private ResumeOneDict mChooseItem = new ResumeOneDict();

    /**
     * Passed to setResult as the result code; it is not used to start anything.
     */
    public final int CHOOSE_REQUEST_CODE = 1;


    private ChooseContract.Presenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeLanguageUtil.getInstance().setLanguageEnvironment(this);
        setContentView(R.layout.activity_choose_single_layout);
    }

    @Override
    public void initViews() {
        mTopView = findViewById(R.id.choose_single_topview);
        mMainView = findViewById(R.id.choose_single_view);
        mLeftRV = findViewById(R.id.choose_single_left_rv);
        mRightRV = findViewById(R.id.choose_single_right_rv);
        mEmptyView = findViewById(R.id.choose_single_empty);
    }

    @Override
    public void initData() {
        mDictType = getIntent().getStringExtra("dict_type");
        if ("cert".equals(mDictType) || "abilitylanguage".equals(mDictType)) {
            // The presenter exists only for these two types, so requestDict and the retry in
            // loadingFail can only run for them.
            mPresenter = new ChoosePresenter(new WeakReference<>(this), this);
            requestDict();
        }

        Serializable sChooseItem = getIntent().getSerializableExtra("choose_item");
        if (sChooseItem != null) {
            mChooseItem = (ResumeOneDict)sChooseItem;
        }

        int topTitle;
        if ("major".equals(mDictType)) {
            topTitle = R.string.resume_choose_major_title;
        } else if ("cert".equals(mDictType)) {
            topTitle = R.string.resume_choose_certificate_title;
        } else {
            topTitle = R.string.resume_choose_skill_or_language_title;
        }

        mTopView.setTitle(topTitle);
        mTopView.setGoBackVisible(true);

        initRV();

        // Major data comes with the intent, so no loading state is shown; the cast expects the
        // extra to be an ArrayList of Child.
        if ("major".equals(mDictType)) {
            Serializable sDict = getIntent().getSerializableExtra("dict");
            if (sDict != null) {
                ArrayList<RtDict.Child> listDict = (ArrayList<RtDict.Child>)sDict;
                mChild.addAll(listDict);
            }
            new DataTask().executeOnPool();
        }
    }


    private void initRV() {
        mLeftAdapter = new SingleLeftAdapter();
        mLeftRV.setHasFixedSize(true);
        mLeftManager = new LinearLayoutManager(this);
        mLeftRV.setLayoutManager(mLeftManager);
        mLeftRV.setAdapter(mLeftAdapter);
        mLeftAdapter.setOnClick(new LeftItemClick());

        mRightAdapter = new ChooseRightAdapter();
        mRightRV.setHasFixedSize(true);
        mRightRV.setLayoutManager(new GridLayoutManager(this, count));
        mRightRV.setAdapter(mRightAdapter);
        mRightAdapter.setOnClick(new RightItemClick());
    }

    /**
     * Hides the lists behind the loading view until onSuccess or onError answers.
     */
    private void requestDict() {
        loading(true);
        mPresenter.getDict(mDictType);
    }

    public void loading(boolean show) {
        if (show) {
            mMainView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadingView();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mMainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(Serializable s) {
        // A null result leaves the loading view showing. Only cert and abilitylanguage reach here,
        // so any type other than cert reads the language list.
        if (s != null) {
            loading(false);
            RtDict rtDict = (RtDict)s;
            if (mDictType.equals("cert")) {
                mChild.addAll(rtDict.cert);
            } else {
                mChild.addAll(rtDict.abilitylanguage);
            }

            // With an empty list DataTask never runs, and both panes stay empty.
            if (null != mChild && mChild.size() != 0) {
                new DataTask().executeOnPool();
            }
        }
    }


    /**
     * Works out which group to open: onPreExecute feeds the left list, doInBackground searches off
     * the main thread and writes mItem and checkLetter, and onTaskFinished pushes the result to
     * both adapters and scrolls.
     */
    private class DataTask extends SilentTask {
        /**
         * Indexes of groups to highlight in the left list; at most one is added per group.
         */
        private List<Integer> checkLetter = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            mLeftAdapter.setData(mChild);
        }

        @Override
        protected DataItemResult doInBackground(String... arg0) {
            // Example: with group A holding codes 1 and 2, group B holding 3 and 4, and a chosen
            // code of 4, A has no match, B matches, index 1 is recorded and mItem becomes B. The
            // outer loop stops only once mItem has a non-empty code.
            if (!TextUtils.isEmpty(mChooseItem.code)) {
                for (int i = 0; i < mChild.size(); i++) {
                    RtDict.Child child = mChild.get(i);
                    for (ResumeOneDict dict : child.item) {
                        if (((dict.code)).equals((mChooseItem.code))) {
                            mItem = child;
                            checkLetter.add(i);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(mItem.code)) {
                        break;
                    }
                }
            }
            // With no chosen code or no match, the first group is opened and nothing is
            // highlighted.
            if (TextUtils.isEmpty(mItem.code) && mChild.size() > 0) {
                mItem = mChild.get(0);
            }

            return null;
        }

        @Override
        protected void onTaskFinished(DataItemResult taskResult) {
            mLeftAdapter.updateData(checkLetter);
            mRightAdapter.makeData(mItem, mChooseItem);
            // Scrolls the left list so the matched group is visible when the screen opens.
            if (checkLetter.size() > 0) {
                MoveUtil.MoveToPosition(mLeftManager, checkLetter.get(0));
            }
        }
    }


    private class LeftItemClick implements SingleLeftAdapter.OnClick {
        @Override
        public void onItemClick(int position) {
            mRightRV.scrollBy(0, 0);

            // The position indexes mChild directly, which holds because the left adapter was given
            // this same list.
            RtDict.Child child = mChild.get(position);

            mItem = child;
            mRightAdapter.makeData(mItem, mChooseItem);
        }
    }

    private class RightItemClick implements ChooseRightAdapter.OnClick {
        @Override
        public void onItemClick(ResumeOneDict oneDict) {
            // A copy is kept, so later changes to the adapter's entry do not alter what is
            // returned.
            mChooseItem = (ResumeOneDict)oneDict.clone();
            mRightAdapter.makeData(mChooseItem);

            rightBtnClick();
        }
    }

    @Override
    public void rightBtnClick() {
        Intent intent = new Intent();
        intent.putExtra("choose_item", mChooseItem);
        // The picked entry goes back under "choose_item", the same key the caller uses to pass the
        // current choice in.
        setResult(CHOOSE_REQUEST_CODE, intent);
        finish();
    }

    @Override
    protected void goBackButtonClick() {
        onBackPressed();
    }

    /**
     * Closes without setting a result, so no entry is handed back.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onError() {
        loadingFail();
    }

    public void loadingFail() {
        // Shows the failure state with a retry that repeats the same request.
        mEmptyView.setLoadingFailed(new EmptyView.Refresh() {
            @Override
            public void doRefresh() {
                requestDict();
            }
        });
    }
    @Override
    protected ViewModel initViewModel() {
        return null;
    }

}
