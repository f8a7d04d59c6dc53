/*
 * Static helpers used across activities: a storage check, toasts, screen metrics, showing and
 * hiding the soft keyboard, a network check that can prompt the user, and an install intent for a
 * file. The methods share no state and each works through the Activity, Context or View it is
 * given. openFile relies on getMIMEType to pick the intent's data type from the file extension.
 */
package cn.meldetro.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.meldetro.app.activity.BaseActivity;
import cn.meldetro.ctrl.view.CommonAlertDialog;

import java.io.File;

public class Api {


	/* 检测SD卡是否安装规范 */
	public static boolean checkSDCard() {
		// True only when the state is exactly MEDIA_MOUNTED; a read-only mount and every other
		// state give false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 展示提示信息
	 *
	 * @param isLongTime 是否需要长时间展示信息
	 */
	public static void showMessageToast(Context context, String message, boolean isLongTime) {
		if (isLongTime) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/* 获得屏幕尺寸 */
	public static DisplayMetrics getResolution(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric;
	}


	/* 隐藏软键盘 */
	public static void hideKeyBoard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() can be null when no view has focus, so it is checked here,
		// as hideSoftInputFromWindow(Activity) below also does.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/* 显示软键盘 */
	public static void showKeyBoard(Handler handler, final Activity activity, final View view) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(view, 0);
			}
		};
		// Focus and showSoftInput run 500 ms later on the handler's thread, not at call time, and
		// the runnable holds the activity and view until then.
		handler.postDelayed(runnable, 500);
	}

	/* 显示软键盘 */
	public static void showKeyBoard(Activity activity, View view) {
		InputMethodManager inputManager = null;
		inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != inputManager) {
			// toggleSoftInput flips the keyboard's current state, so if the keyboard is already
			// showing, this call hides it.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		view.setFocusable(true);
		view.requestFocus();
	}

	/* 显示软键盘 */
	public static void displaySoftKeyboard(EditText inputEditText) {
		inputEditText.setFocusable(true);
		// Both focus flags are set before requestFocus because a view that is not focusable in
		// touch mode will not take focus while in touch mode.
		inputEditText.setFocusableInTouchMode(true);
		inputEditText.requestFocus();
		InputMethodManager inputManager = null;
		inputManager = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		if (null != inputManager) {
			inputManager.showSoftInput(inputEditText, 0);
		}
	}


	/* 自动关闭键盘 */
	public static void hideSoftInputFromWindow(Activity activity) {
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != inputManager) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}


	/**
	 * 检查网络是否连接
	 *
	 * @return 是否有网络连接
	 */
	public static boolean checkNetworkInfo(BaseActivity context) {
		boolean isWiFi = false;// 是否是WiFi
		boolean isDataConnect = false;// 是否网络连接
		ConnectivityManager connMgr = null;
		try {
			// If getSystemService throws or returns null, the toast below appears but the method
			// continues. The two lookups that follow then throw and are caught, both flags end
			// false, and the dialog is still shown.
			connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		} finally {
			if (connMgr == null) {
				showMessageToast(context, "无网络连接!", false);
			}
		}
		try {
			// A null NetworkInfo throws in getState, and that is caught and treated as not
			// connected.
			NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			isWiFi = networkInfo.getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			isWiFi = false;
		}
		if (!isWiFi) {
			try {
				NetworkInfo mobileInfo = (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
				isDataConnect = mobileInfo.getState() == NetworkInfo.State.CONNECTED;
			} catch (Exception e) {
			}
		} else {
			// When Wi-Fi is connected, the mobile network is not queried, so either connected
			// network counts as online.
			isDataConnect = isWiFi;
		}
		if (!isDataConnect) {
			// The dialog's positive button opens wireless settings and ignores a missing settings
			// screen; the negative button closes the dialog. The method returns false at once and
			// does not wait for the user.
			context.showDialog("网络连接提示",
					"建议连接到2G,3G或wifi网络",
					"知道了",
					"设置网络",
					new CommonAlertDialog.OnDoubleButtonClickListener() {
						@Override
						public void onPositive(CommonAlertDialog dialog) {
							try {
								context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							} catch (ActivityNotFoundException e) {

							}
						}

						@Override
						public void onNegative(CommonAlertDialog dialog) {
							dialog.dismiss();
						}
					}
			);//抛一个网络连接的Dialog框
		}
		return isDataConnect;
	}


	public static void openFile(Activity activity,File file) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
		// 获取文件file的MIME类型
		String type = getMIMEType(file);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(activity,
					"cn.meldetro.activity.fileProvider", file);

		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, type);
		activity.startActivity(intent);
	}


	private static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		// 取得扩展名
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		// 按扩展名的类型决定MIME
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		// 非apk文件使用通配子类型
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}

}
