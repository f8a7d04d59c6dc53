/*
 * Provides an abstract camera activity that opens the legacy camera, runs a preview on a
 * SurfaceView given by the subclass, and takes JPEG pictures, leaving results and UI to subclass
 * hooks. Lifecycle and surface callbacks only change flags in two flag sets. Their onOnOff
 * handlers queue create or destroy work on a single-thread executor, so camera open, release,
 * focus-mode change and capture run one at a time off the UI thread. Hooks that touch the UI are
 * posted back with runOnUiThread. An accelerometer listener asks for a refocus when the device
 * moves while the preview runs.
 */
package cn.meldetro.app.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.camera.CameraBaseTools.MultiCreate;
import cn.meldetro.app.camera.CameraBaseTools.MultiDestroy;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class CameraBase extends MCBaseActivity implements SurfaceHolder.Callback, Camera.PictureCallback, SensorEventListener {
	private Handler handler;
	private Camera mCamera;
	private SurfaceView mSurfaceView;
	private CameraSound camSound;
	private CameraSafeParam csParam;

	private MultiCreateCamera muCreateCamera;
	private MultiDestroyCamera muDestroyCamera;
	/**
	 * A single worker thread runs every Module job in submission order, so autofocus-then-capture
	 * never overlaps a camera open or release.
	 */
	private ExecutorService exec = Executors.newFixedThreadPool(1);
	private ModuleCreateCamera moduleCreateCamera;
	private ModuleDestroyCamera moduleDestroyCamera;
	private ModuleAutoFocus moduleAutoFocus;
	private ModulePictureTaken modulePictureTaken;
	private ModuleStartPreview moduleStartPreview;

	/**
	 * Not assigned in this class, but setCameraParameters calls setSize on it, so a subclass must
	 * assign it before the camera is created.
	 */
	protected ModuleCameraSize mCameraSize;

	private int mOrientation = 90;
	/**
	 * Starts true and becomes false once a preview has started; while it is true, motion-triggered
	 * and post-create autofocus are skipped.
	 */
	protected boolean isPhoto = true;
	protected boolean isFocusSuccess = false;
	private boolean initFirstSensor = true;//传感器第一次变化
	/**
	 * Previous accelerometer reading per axis, compared with each new sample in onSensorChanged.
	 */
	private float mLastX = 0;
	private float mLastY = 0;
	private float mLastZ = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		muCreateCamera = new MultiCreateCamera();
		muDestroyCamera = new MultiDestroyCamera();
		moduleCreateCamera = new ModuleCreateCamera();
		moduleDestroyCamera = new ModuleDestroyCamera();
		moduleAutoFocus = new ModuleAutoFocus();
		modulePictureTaken = new ModulePictureTaken();
		moduleStartPreview = new ModuleStartPreview();
		csParam = new CameraSafeParam();
		camSound = new CameraSound();
		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Registered here and unregistered only in onDestroy, so motion refocus is requested while
		// paused too, and is then gated by isPhoto and mCamera.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Must be called with the preview view; without it no surface callbacks arrive and
	 * subCreateCamera has no holder to attach.
	 */
	protected final void userInit(SurfaceView sv) {
		mSurfaceView = sv;
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	protected final void openCamera() {
		// Only restarts the preview on the worker thread; it neither opens nor configures the
		// camera.
		moduleStartPreview.excute();
	}

	protected final void userTake() {
		// A capture starts only when opening has finished and no earlier capture is still waiting
		// for onPictureTaken; otherwise the call is ignored.
		boolean isCreateEnd = muDestroyCamera.getCreateEnd();
		boolean isWorkingEnd = muDestroyCamera.getWorkingEnd();
		if(isCreateEnd && isWorkingEnd) {
			camSound.checkSilent();
			// Set back to true in onPictureTaken, which blocks further takes until the picture
			// callback arrives.
			muDestroyCamera.setWorkingEnd(false);
			moduleAutoFocus.excute();
		}
	}

	protected final void userBack() {
		subUserBack();
	}

	protected final void userChangeFocus(String mode){
		// Takes effect at the next userTake, when ModuleAutoFocus compares it with the camera's
		// current mode.
		moduleAutoFocus.focusMode = mode;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is = true;
		switch (keyCode) 
		{ 
		// The hardware camera key is swallowed: false is returned without calling the superclass.
		case KeyEvent.KEYCODE_CAMERA:
			is = false;
			break;
		default:
			is = super.onKeyDown(keyCode, event);
			break;
		} 
		return is;
	}

	public void onBackPressed() {
		// Back goes through the same delayed-exit logic as userBack instead of finishing directly.
		subUserBack();
	}

	// -------------------------------------------- //

	protected void onResume() {
		if(mSurfaceView != null) {
			SurfaceHolder holder = mSurfaceView.getHolder();
			holder.addCallback(this);
			// Reads the surface's validity directly, so the flag does not stay as last set by
			// surfaceCreated or surfaceDestroyed.
			muCreateCamera.setSurfaceCreate(holder.getSurface().isValid());
		}
		muCreateCamera.setResume(true);
		super.onResume();
	}

	protected void onPause() {
		muCreateCamera.setResume(false);
		// Marking a stop lets MultiDestroyCamera queue the release when its handler reports true.
		muDestroyCamera.setPauseOrSurefaceDestroyOrBack(true);
		super.onPause();
	}

	protected void onStop()	{
		super.onStop();
	}

	protected void onDestroy() {
		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		super.onDestroy();
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		muCreateCamera.setSurfaceCreate(true);
	}

	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public final void surfaceDestroyed(SurfaceHolder holder) {
		muCreateCamera.setSurfaceCreate(false);
		muDestroyCamera.setPauseOrSurefaceDestroyOrBack(true);
	}

	public final void onPictureTaken(byte[] data, Camera camera) {
		boolean isStoped = muDestroyCamera.getPauseOrSurefaceDestroyOrBack();
		// After a pause, surface loss or back, the picture data is dropped, but the working flag
		// is still restored.
		if(isStoped) {
			muDestroyCamera.setWorkingEnd(true);
		}else {
			base_onPictureTaken(data);
			muDestroyCamera.setWorkingEnd(true);
		}
	}

	// -------------------------------------------- //

	private void subCreateCamera() {
		try {
			// ModuleCreateCamera may already have opened the camera, so open is retried here only
			// if it failed.
			if(mCamera == null) {
				mCamera = Camera.open();
			}
			if(mCamera != null) {
				// Parameters are applied before the holder is attached and the preview starts;
				// base_onSetParam runs last, so the subclass sees the configured camera.
				setCameraParameters();
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				safeStartPreview();
				base_onSetParam(csParam);
			}
		} catch (IOException e) {
			onCatchException(e);
		} catch (Exception e) {
			onCatchException(e);
		}
		// These flags change even when opening failed, so the create and destroy trackers still
		// advance.
		muCreateCamera.setDestroyEnd(false);
		muDestroyCamera.setCreateEnd(true);
		runOnUiThread(new Runnable() {
			public void run() {
				base_onCreate();
				// Autofocus runs here only after a preview actually started and a camera exists.
				if (!isPhoto) {
					if (mCamera != null)
						base_onAutoFocus();
				}
			}
		});
	}

	private void subDestroyCamera() {
		boolean isSucess = false;
		try {
			if(mCamera != null) {
				// Removes surface callbacks before release; onResume adds them again.
				mSurfaceView.getHolder().removeCallback(this);
				mCamera.setPreviewCallback(null);
				safeStopPreview();
				mCamera.release();
				mCamera = null;
			}
			isSucess = true;
		} catch (Exception e) {
			onCatchException(e);
		}
		// Flags move to the closed state only if the release finished without an exception;
		// otherwise onCatchException has handled it.
		if(isSucess) {
			muDestroyCamera.setCreateEnd(false);
			muCreateCamera.setDestroyEnd(true);
			// subUserBack and onCatchException clear staying, so a release caused by leaving the
			// page ends in base_onBack.
			if(!muCreateCamera.getStaying()) {
				runOnUiThread(new Runnable() {
					public void run() {
						base_onBack();
					}
				});
			}
		}
	}

	/**
	 * Time of the first back press; once set, it is rewritten only if the clock reads earlier than
	 * it.
	 */
	private long exitTime=0;
	private void subUserBack() {
		muCreateCamera.setStaying(false);
		muDestroyCamera.setPauseOrSurefaceDestroyOrBack(true);
		long time = System.currentTimeMillis();
		// Example: a first press at 1000 ms stores 1000, a press at 3000 does nothing, and any
		// press after 6000 calls base_onBack. Clearing staying and setting the stop flag also make
		// a camera release end in base_onBack.
		boolean is = exitTime!=0 && time>=exitTime;
		if(is) {
			if((time-exitTime)>5000) {
				base_onBack();
			}
		}else {
			exitTime=time;
		}
	}

	// -------------------------------------------- //

	protected void onCatchException(Exception e) {
		muCreateCamera.setStaying(false);
		if(mCamera != null) {
			try {
				mSurfaceView.getHolder().removeCallback(this);
				mCamera.setPreviewCallback(null);
				safeStopPreview();
				mCamera.release();
			} catch (Exception de) {}
			mCamera = null;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// No dialog is shown once the activity is finishing; pressing OK or cancelling the
				// dialog both finish the activity.
				if(!isFinishing()) {
					new AlertDialog.Builder(CameraBase.this).setTitle("警告")
							.setMessage("相机无法打开，请检查相机使用权限！")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					}).show();
				}
			}
		});
	}

	void safeStartPreview() {
		if (mCamera != null) {
			try {
				mCamera.startPreview();
				// The preview counts as running only if startPreview did not throw.
				isPhoto = false;
			} catch (Exception de) {}
		}
	}

	void safeStopPreview() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (Exception de) {}
		}
	}

	private void setCameraParameters() {
		Camera.Parameters parameters = mCamera.getParameters();
		List<Size> sizeList = parameters.getSupportedPreviewSizes();
		if(sizeList.size() > 0) {
			Size cameraPreviewSize = sizeList.get(0);
			int cameraPreviewWidth = cameraPreviewSize.height;
			if (parameters != null) {
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();
				// Size selection is delegated with the display's current width and height.
				mCameraSize.setSize(parameters, screenWidth, screenHeight);
			}
		}

		parameters.setPictureFormat(PixelFormat.JPEG);//用什么格式保存
		parameters.setJpegQuality(100);//照片质量0-100
		parameters.setJpegThumbnailQuality(100);//缩略图质量

		// Auto focus is the default; ModuleAutoFocus may switch modes per capture after
		// userChangeFocus.
		parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);//设置自动对焦
		// JPEG rotation and preview display orientation are both fixed at 90 degrees, which suits
		// a portrait screen.
		parameters.setRotation(90);//设置方向
		mCamera.setDisplayOrientation(90);
		mCamera.setParameters(parameters);
	}

	protected void onFocus(Point point, AutoFocusCallback callback) {
		// Runs autoFocus on the caller's thread; any error is printed and swallowed, and nothing
		// happens without a camera.
		if(mCamera != null) {
			try {
				mCamera.autoFocus(callback);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ---------- 自动聚焦 ---------- //
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		if (initFirstSensor) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			initFirstSensor = false;
		} else {
			// Threshold example: going from x=0.0 to x=3.0 gives deltaX 3.0 > 2.5 and requests a
			// refocus; accelerometer values are in m/s².
			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);
			if (deltaX > 2.5 || deltaY > 2.5 || deltaZ > 2.5) {
				if (!isPhoto && mCamera != null) {
					base_onAutoFocus();//自动聚焦
				}
			}
			// The stored values change on every sample, so only jumps between consecutive samples
			// count, not slow drift.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
	}

	// 自动聚焦功能
	protected abstract void base_onAutoFocus();

	protected abstract void base_onBack();

	// 拍照回调
	protected abstract void base_onPictureTaken(final byte[] data);

	// 初始化部分参数
	protected abstract void base_onCreate();

	protected abstract void base_onSetParam(CameraSafeParam param);

	//声音控制
	//相机快门声音无法直接控制，根据铃声音量决定是否播放快门回调
	private class CameraSound implements Camera.ShutterCallback {
		/**
		 * Read by ModulePictureTaken; when it is true, takePicture gets a null shutter callback.
		 */
		private boolean isSilent = false;
		public void checkSilent() {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			isSilent = audioManager.getStreamVolume(AudioManager.STREAM_RING)==0;
		}
		@Override
		public void onShutter() {

		}
	}
	//读写相机参数，设置出错时忽略
	public class CameraSafeParam {
		public Camera.Parameters getParameters() {
			// Returns null when no camera is open.
			return mCamera != null ?
					mCamera.getParameters() : null;
		}
		public void setParameters(Parameters parameters) {
			try {
				// Any exception is swallowed, including the one from a missing camera.
				mCamera.setParameters(parameters);
			} catch (Exception e) {}
		}
	}


	private abstract class ModuleBase implements Runnable {
		/**
		 * Wraps run so that any exception on the worker thread ends in onCatchException, which
		 * releases the camera and shows the error dialog.
		 */
		Runnable subRun = new Runnable() {
			public void run() {
				try {
					ModuleBase.this.run();
				} catch (Exception e) {
					onCatchException(e);
				}
			}
		};
		public void excute() {
			exec.execute(subRun);
		}
	}

	private class ModuleCreateCamera extends ModuleBase {
		/**
		 * Retry counter, reset by excute; retries re-enter through super.excute so the count keeps
		 * growing.
		 */
		private int times;
		private Runnable uiRun = new Runnable() {
			public void run() {
				ModuleCreateCamera.super.excute();
			}
		};
		@Override
		public void excute() {
			times = 0;
			super.excute();
		}
		public void run() {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {}
			// times++ < 20 allows 20 retries 200 ms apart, up to 21 attempts over about 4 s; after
			// that subCreateCamera runs anyway and tries once more or reports failure.
			if(mCamera == null && times++ < 20) {
				// The delay runs on the UI-thread handler made in onCreate, which then queues the
				// job back on the worker.
				handler.postDelayed(uiRun, 200);
			}else {
				subCreateCamera();//生成camera线程︼
			}

		}
	}

	private class ModuleDestroyCamera extends ModuleBase{
		public void run() {
			subDestroyCamera();
		}
	}

	private class ModuleStartPreview extends ModuleBase {
		public void run() {
			safeStartPreview();
		}
	}

	private class ModuleAutoFocus extends ModuleBase {
		String focusMode;
		public void run() {
			if(mCamera != null) {
				if(focusMode != null) {
					Camera.Parameters params = mCamera.getParameters();
					String fmName = params.getFocusMode();
					if(!focusMode.equals(fmName)) {
						params.setFocusMode(focusMode);
						mCamera.setParameters(params);
					}
				}
				// Queued from inside this job, so the capture waits behind any work already on the
				// single worker.
				modulePictureTaken.excute();
			}
		}
	}

	private class ModulePictureTaken extends ModuleBase {
		public void run() {
			if(mCamera != null) {
				// This activity receives the JPEG in onPictureTaken; no raw callback is requested.
				mCamera.takePicture(camSound.isSilent ? null : camSound, null, CameraBase.this);//拍照线程︼
			}
		}
	}

	private class MultiCreateCamera extends MultiCreate {
		public void onOnOff(boolean status) {
			// Only a true status starts work: the stop flag is cleared first so a later
			// onPictureTaken delivers data, then the open is queued.
			if(status) {
				muDestroyCamera.setPauseOrSurefaceDestroyOrBack(false);
				moduleCreateCamera.excute();//camera初始化线程︼
			}
		}
	}

	private class MultiDestroyCamera extends MultiDestroy {
		public void onOnOff(boolean status) {
			// Only a true status queues the release; false is ignored.
			if(status) {
				moduleDestroyCamera.excute();
			}
		}
	}

}
