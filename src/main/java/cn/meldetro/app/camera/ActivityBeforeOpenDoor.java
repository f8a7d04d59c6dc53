/*
 * Bridges a photo request from another app to the camera. When the openCameraMark flag is set,
 * initViews plays an animation and asks the server to check the stored request. On success it
 * opens either the system camera or ActivityCameraOpen for a result; on failure a dialog offers OK
 * or retry. Each exit path calls backToOtherApp, which clears the stored request and hands control
 * back to the calling app. isFinish then makes any late server reply do nothing.
 */
package cn.meldetro.app.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.meldetro.activity.R;
import cn.meldetro.api.Api;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.main.MainUtility;
import cn.meldetro.app.open.OpenInData;
import cn.meldetro.app.open.OpenUtility;
import cn.meldetro.ctrl.http.SameExecute;
import cn.meldetro.ctrl.models.ModCard;
import cn.meldetro.ctrl.models.RtBase;

public class ActivityBeforeOpenDoor extends MCBaseActivity implements android.content.DialogInterface.OnClickListener,
		android.content.DialogInterface.OnCancelListener {

	/**
	 * The two request codes tell onActivityResult which camera returned.
	 */
	private static final int REQUEST_SYSCAMERAOPEN = 13;
	private static final int REQUEST_CAMERAOPEN = 14;
	/**
	 * Set once control has gone back to the other app; pending check replies test it and stop.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before_open_door);
	}

	@Override
	public void initViews() {
		if (mcApp.other2.openCameraMark) {
			ImageView flash_iv = (ImageView) findViewById(R.id.camera_before_open_door_flash_iv);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.from_down_to_up);
			new AnimBuilder(false).add(flash_iv, animation).play();
			showCameraOpen(this);
			// The flag is cleared so that later runs of initViews do not start the check again.
			mcApp.other2.openCameraMark = false;
		}
		// Without a stored request there is nothing to serve, so the screen closes.
		if (mcApp.remember.getOpenInData() == null) {
			finish();
		}
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SYSCAMERAOPEN:
			// Reported for every system-camera return, including a cancelled one.
			mcApp.httpUtil.requestCountCamera(null, 0);
			// Only a non-cancelled capture is uploaded, using the card stored for the system
			// camera.
			if (resultCode != RESULT_CANCELED) {
				OpenInData inData = mcApp.remember.getOpenInData();
				ModCard newCard = mcApp.remember.getSysCamNewCard();
				ActivityCameraOpen.uploadPartnerPic(mcApp, inData, newCard, null);
			}
			backToOtherApp();// 结束活动并跳转到调用源应用
			finish();
			break;
		case REQUEST_CAMERAOPEN:
			// The in-app camera handles its own upload and return to the other app, so this screen
			// only closes.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToOtherApp();// 结束活动并跳转到调用源应用
		super.onBackPressed();

	}

	private void showFailDialog(String error) {
		if (error == null) {
			// A null error means no server message was received, so the generic network text is
			// shown.
			error = getString(R.string.error_by_net);
		}
		new AlertDialog.Builder(this).setTitle(R.string.something_wrong).setMessage(error)
				.setPositiveButton(R.string.ok, this).setNegativeButton(R.string.retry, this)
				.setOnCancelListener(this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			backToOtherApp();// 结束活动并跳转到调用源应用
			finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// Retry repeats the server check, not only the camera step.
			showCameraOpen(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		backToOtherApp();// 结束活动并跳转到调用源应用
		finish();
	}

	/** 结束活动并跳转到调用源应用 */
	private void backToOtherApp() {
		// The request is read before it is cleared so that it can still be passed to the return
		// call.
		OpenInData inData = mcApp.remember.getOpenInData();
		mcApp.remember.setOpenInData(null);
		isFinish = true;
		OpenUtility.backToOtherApp(this, inData);
	}

	/** 拍照前检查 */
	private void showCameraOpen(final MCBaseActivity activity) {
		OpenInData inData = mcApp.remember.getOpenInData();

		activity.mcApp.httpUtil.requestPartnerCheck(inData, new SameExecute.HttpBack<RtBase>() {

			@Override
			public void onHttpBack(final RtBase rt, int pic_state, String err_text) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isFinish) {
							return;
						}
						// A missing reply or any nonzero result counts as failure and shows the
						// server's errinfo when there is one.
						if (rt == null || rt.result != 0) {
							String error = null;
							if (rt != null) {
								error = rt.errinfo;
							}
							showFailDialog(error);
						} else {
							showCameraOpenBack(activity);
						}
					}
				});

			}
		});
	}

	/** 拍照后台操作 */
	private static void showCameraOpenBack(MCBaseActivity activity) {
		/** 是否系统照相机 */
		if (activity.mcApp.uidata.getCameraType()) {
			// The system camera path needs an SD card; without one only a toast is shown and no
			// camera opens.
			if (!Api.checkSDCard()) {
				activity.showShortToast(R.string.no_sdcard);
			} else {
				MainUtility.useSystemCamera(activity, null, REQUEST_SYSCAMERAOPEN);
			}

		} else {
			Intent intent = new Intent(activity, ActivityCameraOpen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivityForResult(intent, REQUEST_CAMERAOPEN);
		}
	}

}
