/*
 * Portrait back-camera preview and capture with android.hardware.Camera, drawn on a
 * TextureViewPreview. start opens and configures the camera, notifies callbacks and then tries
 * startPreview. The surface callback also tries startPreview, so whichever of camera and surface
 * becomes ready last starts the preview. mPreviewing is the shared state: takePicture and
 * tap-to-focus act only while it is true, and a finished capture clears it. stop ends the preview,
 * releases the camera and tells callbacks.
 */
package cn.meldetro.app.camera.baselibrary;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.meldetro.app.camera.FocusImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 后置摄像头的竖屏预览与拍照（android.hardware.Camera），预览画在 TextureViewPreview 上；点按预览处对焦
 */
public class CameraView extends FrameLayout {

	public interface Callback {
		void onCameraOpened(CameraView cameraView);

		void onCameraClosed(CameraView cameraView);

		void onPictureTaken(CameraView cameraView, byte[] data);

		void onCameraOpenFailed(Exception e);
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	private final List<Callback> mCallbacks = new ArrayList<>();
	private final PreviewImpl mPreview;
	private Camera mCamera;
	private boolean mPreviewing;
	private FocusImageView mFocusView;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Covers a camera opened before its texture exists: startPreview returns early then and
		// runs again once the surface reports ready.
		mPreview = new TextureViewPreview(context, this);
		mPreview.setCallback(new PreviewImpl.Callback() {
			@Override
			public void onSurfaceChanged() {
				startPreview();
			}
		});
	}

	public void addCallback(Callback callback) {
		mCallbacks.add(callback);
	}

	public void setFocusView(FocusImageView focusView) {
		mFocusView = focusView;
	}

	public void start() {
		// Already open, e.g. after a capture stopped the preview: only the preview is resumed, and
		// no open callback fires.
		if (mCamera != null) {
			startPreview();
			return;
		}
		try {
			mCamera = Camera.open();
			// A null camera goes down the same failure path as an exception thrown while opening
			// or configuring.
			if (mCamera == null) {
				throw new RuntimeException("no back camera");
			}
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			// Rotates saved JPEGs and the on-screen preview by 90 degrees for portrait use.
			parameters.setRotation(90);
			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			// Cleared so isCameraReady, stop and the other methods treat the camera as closed
			// after a partial setup.
			mCamera = null;
			for (Callback callback : mCallbacks) {
				callback.onCameraOpenFailed(e);
			}
			return;
		}
		for (Callback callback : mCallbacks) {
			callback.onCameraOpened(this);
		}
		startPreview();
	}

	public void stop() {
		if (mCamera == null) {
			return;
		}
		// The preview is stopped before the camera is released.
		stopPreview();
		mCamera.release();
		mCamera = null;
		for (Callback callback : mCallbacks) {
			callback.onCameraClosed(this);
		}
	}

	/** Open and previewing: a picture can be taken. */
	public boolean isCameraReady() {
		return mCamera != null && mPreviewing;
	}

	/** 预览面和相机都就绪时开始预览 */
	public void startPreview() {
		// Returns silently until the camera is open, the surface is ready and no preview is
		// running; the surface callback calls it again later.
		if (mCamera == null || mPreviewing || !mPreview.isReady()) {
			return;
		}
		try {
			mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
			mCamera.startPreview();
			mPreviewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.stopPreview();
		}
		// Reset even when no camera is open, so the flag is never left true after stop.
		mPreviewing = false;
	}

	public void takePicture() {
		if (mCamera == null || !mPreviewing) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The camera stops previewing after a capture, so the flag is cleared; start or
				// startPreview must be called to resume.
				mPreviewing = false;
				for (Callback callback : mCallbacks) {
					callback.onPictureTaken(CameraView.this, data);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so this view keeps getting the gesture. Focus runs only on
		// finger lift while the preview is running.
		if (event.getAction() != MotionEvent.ACTION_UP || mCamera == null || !mPreviewing) {
			return true;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
			// 对焦区域坐标为-1000..1000，预览顺时针转了90度
			int x = (int) (event.getY() / getHeight() * 2000 - 1000);
			int y = (int) (1000 - event.getX() / getWidth() * 2000);
			// A 200-unit square around the point, clamped at the edges; e.g. x 950 gives right
			// 1000. Weight 1000 is the largest an area may have.
			Rect area = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000), Math.min(x + 100, 1000), Math.min(y + 100, 1000));
			parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
			// Replaces the continuous mode set in start with auto, so autoFocus does a single scan
			// on the chosen area.
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			mCamera.setParameters(parameters);
		}
		if (mFocusView != null) {
			mFocusView.startFocus(event.getRawX(), event.getRawY());
		}
		// The marker hides after the scan whether focusing succeeded or not.
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (mFocusView != null) {
					mFocusView.onFocusFinish();
				}
			}
		});
		return true;
	}
}
