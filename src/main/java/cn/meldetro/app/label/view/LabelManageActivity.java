/*
 * initViews and initData build the list, then LabelPresenterImpl is asked for the tags. The
 * presenter answers through showTags or showSmartTags, which fill LabelManageAdapter. Broadcasts
 * arrive on the local action "label.refresh.group" until onDestroy unregisters the receiver.
 */
package cn.meldetro.app.label.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.label.adapter.LabelManageAdapter;
import cn.meldetro.app.label.model.LabelBean;
import cn.meldetro.app.label.model.LabelModel;
import cn.meldetro.app.label.model.SmartLabelModel;
import cn.meldetro.app.label.presenter.LabelPresenter;
import cn.meldetro.app.label.presenter.LabelPresenterImpl;
import cn.meldetro.ctrl.view.CommonAlertDialog;
import cn.meldetro.ctrl.view.swipemenurecyclerview.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签管理：列出全部标签（左滑删除），点按编辑标签，底部新建标签；标签变动的广播到来时重新加载
 */
public class LabelManageActivity extends MCBaseActivity implements LabelUIView, View.OnClickListener {
	public SwipeMenuRecyclerView mListView;
	private LabelManageAdapter mAdapter;
	private LabelPresenter mPresenter;
	/**
	 * onReceive uses mPresenter, which is why the receiver is registered only at the end of
	 * initData, after the presenter exists.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mPresenter.getTags();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_manage);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		findViewById(R.id.label_manage_add).setOnClickListener(this);
		mListView = (SwipeMenuRecyclerView) findViewById(R.id.label_manage_list);
		mListView.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void initData() {
		mAdapter = new LabelManageAdapter(this);
		mAdapter.setOnItemClickListener(new LabelManageAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int viewType) {
				// The tapped label goes to EditLabelActivity wrapped in a one-item list inside a
				// LabelBean, with the action "edit". The add button sends no model and the action
				// "add".
				List<LabelModel> data = new ArrayList<LabelModel>();
				data.add(mAdapter.getData().get(position));
				Intent intent = new Intent(LabelManageActivity.this, EditLabelActivity.class);
				intent.setAction("edit");
				intent.putExtra("model", new LabelBean(data));
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
		// The presenter is made after the adapter is attached, since its callbacks write to
		// mAdapter.
		mPresenter = new LabelPresenterImpl(this, this);
		mPresenter.getTags();
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("label.refresh.group"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back_btn) {
			finish();
		} else if (v.getId() == R.id.label_manage_add) {
			Intent intent = new Intent(this, EditLabelActivity.class);
			intent.setAction("add");
			startActivity(intent);
		}
	}

	@Override
	public void showTags(ArrayList<LabelModel> tags, boolean refresh) {
		// The refresh flag is not read; the empty view shows exactly when the list received is
		// empty.
		mAdapter.refresh(tags);
		mAdapter.notifyDataSetChanged();
		findViewById(R.id.label_manage_empty).setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showSmartTags(List<SmartLabelModel> smartLabels) {
		// Smart labels also close the loading dialog and switch the adapter to its smart-label
		// page.
		closeLoadingProgress();
		mAdapter.refreshSmartLabel(smartLabels);
		mAdapter.setPageStatus(LabelManageAdapter.PAGE_SMART_LABEL);
	}

	/** 删除确认框：确定后删除适配器记下的标签 */
	public void showDialog(int positive, int negative, String message) {
		// The constructor takes the negative text before the positive one, the reverse of this
		// method's order. Cancel closes the open swipe menu; confirm lets the adapter delete the
		// label it has noted.
		new CommonAlertDialog(this, null, message, negative, positive, new CommonAlertDialog.OnDoubleButtonClickListener() {
			@Override
			public void onNegative(CommonAlertDialog dialog) {
				dialog.dismiss();
				mListView.closeMenu();
			}

			@Override
			public void onPositive(CommonAlertDialog dialog) {
				dialog.dismiss();
				mAdapter.delete();
			}
		}).show();
	}

	public void showDialog(String tips) {
		new CommonAlertDialog(this, null, tips, R.string.ok, new CommonAlertDialog.OnSingleButtonClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in initData, so no broadcast reaches the
		// presenter after the screen ends.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
