/*
 * Scanner screen that opens the default camera once permission and the preview surface are both
 * ready, decodes preview frames one at a time on a background thread, and acts on the first QR
 * text found. openCamera is tried from onResume, from the permission result and from the surface
 * callback; its guard lets only a call with all conditions met open the camera. closeCamera undoes
 * it on pause, on surface loss and after a result.
 */
package cn.meldetro.app.zxing.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.meldetro.activity.R;
import cn.meldetro.app.MCBaseActivity;
import cn.meldetro.app.zxing.ActivityWebView;

import java.io.IOException;

/**
 * 扫一扫：用后置摄像头预览并识别二维码；网址用内置浏览器打开，其他内容直接显示
 */
public class MipcaActivityCapture extends MCBaseActivity implements TextureView.SurfaceTextureListener, Camera.PreviewCallback, View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private TextureView mPreview;
	private Camera mCamera;
	/**
	 * True while a background decode runs; frames that arrive meanwhile are dropped, so at most
	 * one decode runs at a time.
	 */
	private boolean mDecoding;
	/**
	 * Set once a code is read; after that, further frames and any later decode result are ignored.
	 */
	private boolean mFound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
	}

	@Override
	public void initViews() {
		findViewById(R.id.go_back_btn).setOnClickListener(this);
		mPreview = (TextureView) findViewById(R.id.capture_preview);
		mPreview.setSurfaceTextureListener(this);
	}

	@Override
	public void initData() {
		// Asks only when permission is not yet granted; when it is already granted, onResume or
		// the surface callback opens the camera instead.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant opens the camera. A denial, or an empty result array as when the request is
		// interrupted, shows a message and closes the screen.
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else if (requestCode == REQUEST_CAMERA) {
			showShortToast(R.string.capture_no_camera);
			finish();
		}
	}

	private void openCamera() {
		// Returns early when a camera is already open, the preview surface is not ready, or
		// permission is missing; the next of the three callers tries again.
		if (mCamera != null || !mPreview.isAvailable()
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			// Camera.open() with no id opens the first back-facing camera.
			mCamera = Camera.open();
			Camera.Parameters parameters = mCamera.getParameters();
			// Continuous focus is set only when the device lists it; otherwise the camera's
			// default focus mode stays.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Rotates only the on-screen preview by 90 degrees; the frame bytes passed to
			// onPreviewFrame keep the camera's own orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
			// Frames go to onPreviewFrame from this point until closeCamera clears the callback.
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			// Releases a camera that opened but failed a later step, so mCamera is null again and
			// a later openCamera can retry.
			closeCamera();
			showShortToast(R.string.capture_no_camera);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// released camera; setting the field to null lets openCamera run again.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (mDecoding || mFound) {
			return;
		}
		mDecoding = true;
		// The preview size is read here, on the callback thread, because the camera may already be
		// released by the time the background thread runs.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing mDecoding here, on the main thread, lets the next frame start a
						// decode; a found text is acted on only once.
						mDecoding = false;
						if (text != null && !mFound) {
							mFound = true;
							onResult(text);
						}
					}
				});
			}
		}).start();
	}

	private static String decode(byte[] data, int width, int height) {
		try {
			// Uses the whole frame as the crop area, without mirroring; PlanarYUVLuminanceSource
			// reads the luminance plane at the start of the YUV buffer.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	private void onResult(String text) {
		// The camera is released before leaving or showing the dialog, so no more frames are
		// delivered.
		closeCamera();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			startActivity(new Intent(this, ActivityWebView.class).putExtra("url", text));
			finish();
			return;
		}
		// The dialog cannot be cancelled, so its OK button is the only way out, and pressing it
		// closes the screen.
		new AlertDialog.Builder(this).setTitle(R.string.capture_result).setMessage(text)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause frees the camera while the screen is hidden; onResume reopens it if
		// the surface is still available.
		closeCamera();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		openCamera();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		closeCamera();
		// Returning true tells the TextureView to release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener.
		finish();
	}

	@Override
	protected ViewModel initViewModel() {
		return null;
	}
}
