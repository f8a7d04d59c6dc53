/*
 * Subclasses supply doInBackground to fill a DataItemResult and handle it in onTaskFinished. When
 * showTips is true and an activity was given, that activity's shared loading dialog opens in
 * onPreExecute and closes in onPostExecute, before onTaskFinished runs.
 */
package cn.meldetro.framework.task;

import android.os.AsyncTask;

import cn.meldetro.framework.core.BaseActivity;
import cn.meldetro.framework.utils.DataItemResult;

/**
 * 后台任务基类：在后台取得DataItemResult，完成后在主线程交给onTaskFinished；
 * 需要提示时，执行期间在界面上显示加载进度框。
 */
public abstract class BasicTask extends AsyncTask<String, Integer, DataItemResult> {
	/**
	 * Null with the one-argument constructor, which turns the dialog off whatever showTips says.
	 */
	private BaseActivity mActivity;
	private final boolean mShowTips;

	public BasicTask(boolean showTips) {
		this(null, showTips);
	}

	public BasicTask(BaseActivity activity, boolean showTips) {
		this.mActivity = activity;
		this.mShowTips = showTips;
	}

	@Override
	protected void onPreExecute() {
		if (mShowTips && mActivity != null) {
			mActivity.showLoadingProgressDialog();
		}
	}

	@Override
	protected void onPostExecute(DataItemResult result) {
		if (mShowTips && mActivity != null) {
			mActivity.closeLoadingProgress();
		}
		onTaskFinished(result);
	}

	protected abstract void onTaskFinished(DataItemResult result);
}
