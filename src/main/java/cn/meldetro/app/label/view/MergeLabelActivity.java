/*
 * Exposes mTopView and mAdapter as public fields for other classes to read; nothing here assigns
 * them, the init hooks are empty and initViewModel returns null.
 */
package cn.meldetro.app.label.view;

import android.view.View;

import androidx.lifecycle.ViewModel;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.adapter.MergeLabelAdapter;

/**
 * 合并标签界面：搜索面板（SearchLabelMergeWindow）读取它的顶部栏和标签适配器
 */
public class MergeLabelActivity extends MCBaseActivity {
	public View mTopView;
	public MergeLabelAdapter mAdapter;

	@Override
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}
}
