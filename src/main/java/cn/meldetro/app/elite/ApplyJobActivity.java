/*
 * Lets the user choose job-seeking tags in a three-column grid and publish them. The adapter
 * starts with only the add-custom entry. A click on an item re-checks whether publishing is
 * allowed, and a click on the add entry opens a bottom edit window whose input is rejected if it
 * repeats an existing tag. Publishing sends the adapter's selected tags. Only on a successful
 * result are those tags returned as "tags" with RESULT_OK.
 */
package cn.meldetro.app.elite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.elite.adapter.ApplyJobAddAdapter;
import cn.meldetro.app.elite.model.ApplyTagModel;
import cn.meldetro.app.elite.view.CommonEditBottomPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职标签：最多选5个，可添加自定义标签；发布时把选中的标签放在"tags"中返回。
 */
public class ApplyJobActivity extends MCBaseActivity {
    private TextView mTitleTV, mPublishTV;
    private RecyclerView mTagRV;
    private ApplyJobAddAdapter mAdapter;
    private CommonEditBottomPopupWindow mEditPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_job);
    }

    @Override
    protected ViewModel initViewModel() {
        return null;
    }

    @Override
    public void initViews() {
        mTitleTV = (TextView) findViewById(R.id.apply_job_title_tv);
        mPublishTV = (TextView) findViewById(R.id.apply_job_publish_tv);
        mTagRV = (RecyclerView) findViewById(R.id.apply_job_rv);
        mTagRV.setLayoutManager(new GridLayoutManager(this, 3));
        // The lambda reads mAdapter only when clicked, so the adapter does not need to exist yet
        // when initViews runs.
        mPublishTV.setOnClickListener(v -> mcApp.httpUtil.publishCase("", mAdapter.getSelectTags(), "", 1, (rt, code, info) -> runOnUiThread(() -> {
            // A null or non-zero result shows the server's error text if there is any, or a
            // generic error otherwise, and the page stays open.
            if (rt == null || rt.result != 0) {
                showShortToast(rt != null && !TextUtils.isEmpty(rt.errinfo) ? rt.errinfo : getString(R.string.common_error));
                return;
            }
            Intent data = new Intent();
            // The tags are copied into an ArrayList, because putStringArrayListExtra needs one.
            data.putStringArrayListExtra("tags", new ArrayList<>(mAdapter.getSelectTags()));
            setResult(RESULT_OK, data);
            finish();
        })));
    }

    @Override
    public void initData() {
        mAdapter = new ApplyJobAddAdapter(this);
        mAdapter.setOnClick(new ApplyJobAddAdapter.onClick() {
            @Override
            public void onItemClick() {
                setPublishButtonEnable();
            }

            @Override
            public void onAddCusClick() {
                showAddWindow();
            }
        });
        mTagRV.setAdapter(mAdapter);
        List<ApplyTagModel> tags = new ArrayList<>();
        // The list starts with just the add-custom entry; typed tags are added later through the
        // edit window.
        tags.add(new ApplyTagModel(ApplyTagModel.TYPE_ADD_CUSTOM, false, true, getString(R.string.apply_add_custom)));
        mAdapter.setRefreshData(tags);
        // Sets the initial enabled state of the publish button from the adapter.
        setPublishButtonEnable();
    }

    private void showAddWindow() {
        // The window is created once and reused, and its listener stays bound to this adapter.
        if (mEditPopupWindow == null) {
            mEditPopupWindow = new CommonEditBottomPopupWindow(this);
            mEditPopupWindow.setClickListener(model -> {
                // A duplicate title shows a toast and leaves the window open so the input can be
                // changed.
                if (mAdapter.hasRepeat(model.title)) {
                    showShortToast(R.string.apply_tag_repeat);
                    return;
                }
                mAdapter.addTag(model);
                mEditPopupWindow.dismiss();
            });
        }
        mEditPopupWindow.showWindow(mTagRV, CommonEditBottomPopupWindow.PAGE_APPLY);
    }

    public void setAddTitle(int count) {
        mTitleTV.setText(getString(R.string.apply_job_title, count));
    }

    public void setPublishButtonEnable() {
        // Whether publishing is enabled is decided entirely by the adapter's canPublish.
        mPublishTV.setEnabled(mAdapter.canPublish());
    }
}
