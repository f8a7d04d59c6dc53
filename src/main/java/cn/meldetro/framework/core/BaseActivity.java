/*
 * Base for the app's screens: onCreate calls initViewModel, and each setContentView overload then
 * runs initViews, initData and the title-bar wiring in that order. It owns one lazily created
 * loading dialog that the show and close methods share and onDestroy dismisses. The remaining
 * methods build intents with optional extras, show dialogs whose text may be a string or a string
 * resource id, and send local broadcasts.
 */
package cn.meldetro.framework.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.meldetro.activity.R;
import cn.meldetro.ctrl.view.CommonAlertDialog;

/**
 * 所有界面的基类：创建时先取得ViewModel，设置布局后初始化控件和数据，并提供页面跳转、
 * 加载进度框和本地广播等常用操作。
 */
public abstract class BaseActivity extends FragmentActivity implements OperationInit {
	/**
	 * Created on the first show and reused after that; null until then.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * 创建界面时在设置布局之前调用，子类在此创建自己的ViewModel
	 */
	protected ViewModel initViewModel() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The returned ViewModel is not kept here, so subclasses hold their own.
		initViewModel();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// initViews and initData run before initTopViewClick, so a click listener they set on a
		// title-bar button is kept.
		initViews();
		initData();
		initTopViewClick();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initViews();
		initData();
		initTopViewClick();
	}

	/**
	 * 标题栏CommonTopView的返回、右侧文字和右侧图片按钮，界面没有自己设置点击事件时交给下面三个方法
	 */
	private void initTopViewClick() {
		View.OnClickListener listener = v -> {
			// Any id other than goback and saveButton goes to rightImgBtnClick; only the three ids
			// below get this listener.
			if (v.getId() == R.id.goback) goBackButtonClick();
			else if (v.getId() == R.id.saveButton) rightBtnClick();
			else rightImgBtnClick();
		};
		for (int id : new int[]{R.id.goback, R.id.saveButton, R.id.rightImageButton}) {
			View button = findViewById(id);
			// Layouts that lack one of these buttons are skipped, and a button that already has a
			// listener keeps it.
			if (button != null && !button.hasOnClickListeners()) {
				button.setOnClickListener(listener);
			}
		}
	}

	/**
	 * 标题栏返回按钮
	 */
	protected void goBackButtonClick() {
		finish();
	}

	/**
	 * 标题栏右侧文字按钮
	 */
	protected void rightBtnClick() {
	}

	/**
	 * 标题栏右侧图片按钮
	 */
	protected void rightImgBtnClick() {
	}

	public void showActivity(Class<?> cls) {
		showActivity(cls, null);
	}

	public void showActivity(Class<?> cls, Bundle bundle) {
		// Without a bundle the intent carries no extras; the requestCode variants use
		// startActivityForResult, so the result comes back through onActivityResult.
		startActivity(newIntent(cls, bundle));
	}

	public void showActivity(Class<?> cls, int requestCode) {
		showActivity(cls, null, requestCode);
	}

	public void showActivity(Class<?> cls, Bundle bundle, int requestCode) {
		startActivityForResult(newIntent(cls, bundle), requestCode);
	}

	private Intent newIntent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	public void showLoadingProgressDialog() {
		showLoadingProgress(null, true);
	}

	public void showLoadingProgressDialog(String message) {
		showLoadingProgress(message, true);
	}

	public void showLoadingProgress(String message) {
		showLoadingProgress(message, true);
	}

	/**
	 * 显示加载进度框
	 * @param cancelable 能否按返回键取消
	 */
	public void showLoadingProgress(String message, boolean cancelable) {
		// Nothing is created or shown while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		// Message and cancelable are set again on every call, so calling this while the dialog
		// shows updates it in place instead of opening another.
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(cancelable);
		// Only the back key can cancel, and only when cancelable is true.
		mProgressDialog.setCanceledOnTouchOutside(false);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void closeLoadingProgress() {
		closeLoadingProgress(false);
	}

	/**
	 * 关闭加载进度框
	 * @param isFinish 同时关闭界面
	 */
	public void closeLoadingProgress(boolean isFinish) {
		// Does nothing when no dialog was created or it is already hidden; finish still runs when
		// isFinish is true.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (isFinish) {
			finish();
		}
	}

	/**
	 * 显示单按钮提示框，文字可以是字符串或字符串资源id
	 */
	public CommonAlertDialog showDialog(Object title, Object content, Object oneText,
			CommonAlertDialog.OnSingleButtonClickListener listener) {
		return showDialog(new CommonAlertDialog(this, title, content, oneText, listener));
	}

	/**
	 * 显示双按钮提示框，文字可以是字符串或字符串资源id
	 */
	public CommonAlertDialog showDialog(Object title, Object content, Object negative, Object positive,
			CommonAlertDialog.OnDoubleButtonClickListener listener) {
		return showDialog(new CommonAlertDialog(this, title, content, negative, positive, listener));
	}

	/**
	 * 显示三按钮提示框，文字可以是字符串或字符串资源id
	 */
	public CommonAlertDialog showDialog(Object title, Object content, Object negative, Object neutral, Object positive,
			CommonAlertDialog.OnMoreButtonClickListener listener) {
		return showDialog(new CommonAlertDialog(this, title, content, negative, neutral, positive, listener));
	}

	private CommonAlertDialog showDialog(CommonAlertDialog dialog) {
		if (!isFinishing()) {
			// The dialog is returned even when it was not shown because the activity is finishing.
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 显示系统样式的提示框，文字可以是字符串或字符串资源id，为null的部分不显示；
	 * 有选项时列出选项，有勾选状态时为多选列表
	 */
	public AlertDialog showDialog(Object title, Object message, String[] items, boolean[] checkedItems,
			Object positive, Object negative, Object neutral, DialogInterface.OnClickListener listener,
			DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(text(title)).setMessage(text(message));
		// Checked states make a multi-choice list; without them the items form a plain list whose
		// clicks reach listener with the item index.
		if (items != null && checkedItems != null) {
			builder.setMultiChoiceItems(items, checkedItems, multiChoiceListener);
		} else if (items != null) {
			builder.setItems(items, listener);
		}
		if (positive != null) {
			// One listener serves all three buttons, which it tells apart by its which argument.
			builder.setPositiveButton(text(positive), listener);
		}
		if (negative != null) {
			builder.setNegativeButton(text(negative), listener);
		}
		if (neutral != null) {
			builder.setNeutralButton(text(neutral), listener);
		}
		return builder.show();
	}

	/**
	 * 显示系统样式的进度框，文字可以是字符串或字符串资源id
	 */
	public ProgressDialog showProgressDialog(Object title, Object message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(this, text(title), text(message), indeterminate, cancelable, cancelListener);
	}

	private CharSequence text(Object o) {
		// An Integer is read as a resource id; anything else must be a CharSequence or null, or
		// the cast throws.
		return o instanceof Integer ? getString((Integer) o) : (CharSequence) o;
	}

	public void sendLocalBroadcast(Context context, String action) {
		sendLocalBroadcast(context, action, null);
	}

	public void sendLocalBroadcast(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Goes through LocalBroadcastManager for the given context, so only receivers registered
		// with it in this process get the intent.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the loading dialog before the activity is destroyed, so its window does not
		// outlive the activity.
		closeLoadingProgress();
		super.onDestroy();
	}
}
