/*
 * Displays an image that can be pinch-zoomed between 1x and 4x and dragged while zoomed. At zoom 1
 * the view shows the image with its base scale type. The first scale step copies the image matrix
 * that type produced into mMatrix and switches to MATRIX, and every later scale or drag step is
 * posted onto that same matrix. setScaleType records the base type and drops any zoom. setZoom
 * returns to the base type and can then scale about the view centre. onTouchEvent hands every
 * event to the scale detector before it handles one-finger drags.
 */
package cn.meldetro.app.carddetail.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放（1到4倍）、放大后可拖动的图片；缩放为1时按原来的ScaleType显示
 */
public class TouchImageView extends AppCompatImageView {
	private static final float MAX_ZOOM = 4f;
	private ScaleType mBaseType;
	private float mZoom = 1f;
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so that mZoom times the step stays between 1 and MAX_ZOOM; e.g.
				// at mZoom 3 a detector factor of 2 becomes 4/3, which gives exactly 4.
				float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
				// When leaving zoom 1, the matrix the base scale type produced is copied first, so
				// zooming starts from what is already on screen.
				if (mZoom == 1f) {
					mMatrix.set(getImageMatrix());
					TouchImageView.super.setScaleType(ScaleType.MATRIX);
				}
				mZoom *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// The small tolerance snaps back to the base scale type when repeated float
				// products land just above 1.
				if (mZoom <= 1.001f) {
					setZoom(1f);
				} else {
					setImageMatrix(mMatrix);
				}
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// MATRIX is only set internally while zoomed, so only other types become the base, and
		// choosing one resets the zoom.
		if (scaleType != ScaleType.MATRIX) {
			mBaseType = scaleType;
			mZoom = 1f;
		}
		super.setScaleType(scaleType);
	}

	/** 以视图中心缩放到zoom倍，1为还原 */
	public void setZoom(float zoom) {
		mZoom = 1f;
		// Restoring the base type first makes getImageMatrix return that type's matrix, and the
		// centred scale is then built on it.
		super.setScaleType(mBaseType != null ? mBaseType : ScaleType.FIT_CENTER);
		if (zoom > 1f) {
			mMatrix.set(getImageMatrix());
			mZoom = Math.min(zoom, MAX_ZOOM);
			mMatrix.postScale(mZoom, mZoom, getWidth() / 2f, getHeight() / 2f);
			super.setScaleType(ScaleType.MATRIX);
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Drags only with one finger, while zoomed and not mid-pinch. The last position is stored
		// on every such event, including DOWN, so the first MOVE delta starts at the touch point.
		if (mZoom > 1f && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
			// When one of two fingers lifts, the remaining finger's position becomes the drag
			// origin so the image does not jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
		}
		if (getParent() != null) {
			// Keeps the parent from taking over the gesture while zoomed or while more than one
			// finger is down.
			getParent().requestDisallowInterceptTouchEvent(mZoom > 1f || event.getPointerCount() > 1);
		}
		super.onTouchEvent(event);
		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}
}
