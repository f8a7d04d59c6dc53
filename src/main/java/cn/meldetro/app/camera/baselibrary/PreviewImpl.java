/*
 * Base for the surface a camera preview draws on. It holds the view size and one callback, and
 * subclasses call dispatchSurfaceChanged when the surface becomes usable or changes size.
 * CameraView reacts to that call by starting the preview.
 */
package cn.meldetro.app.camera.baselibrary;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;

/**
 * 相机预览的承载面：记录尺寸，面可用或尺寸变化时通知 CameraView
 */
abstract class PreviewImpl {

	interface Callback {
		void onSurfaceChanged();
	}

	private Callback mCallback;
	private int mWidth;
	private int mHeight;

	void setCallback(Callback callback) {
		mCallback = callback;
	}

	abstract Surface getSurface();

	abstract View getView();

	abstract Class getOutputClass();

	abstract void setDisplayOrientation(int displayOrientation);

	abstract boolean isReady();

	void setBufferSize(int width, int height) {
	}

	SurfaceTexture getSurfaceTexture() {
		// Returns null unless a subclass overrides it; CameraView passes the result straight to
		// setPreviewTexture.
		return null;
	}

	View getFocusView() {
		return null;
	}

	protected void dispatchSurfaceChanged() {
		if (mCallback != null) {
			mCallback.onSurfaceChanged();
		}
	}

	void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	int getWidth() {
		return mWidth;
	}

	int getHeight() {
		return mHeight;
	}
}
