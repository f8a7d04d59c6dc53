/*
 * Draws an ImageView's content rotated to match how the device is held, so the image stays upright
 * as the phone turns. Each constructor starts an OrientationEventListener. That listener snaps the
 * sensor angle to 0, 90, 180 or 270, stores it in zrotation and calls invalidate. onDraw then
 * rotates and shifts the canvas before the ImageView draws. The listener is switched on and off as
 * the view is attached to and detached from its window.
 */
package cn.meldetro.app.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.widget.ImageView;

public class RotateTextView extends ImageView {

	/**
	 * Snapped device angle, only ever 0, 90, 180 or 270; the sensor callback writes it and onDraw
	 * reads it.
	 */
	private int zrotation = 0;

	private OrientationEventListener mOrEventListener;

	public RotateTextView(Context context) {
		super(context);

		startOrientationChangeListener();
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startOrientationChangeListener();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Canvas.rotate pivots on the top-left corner, so each rotation is followed by a translate
		// that moves the drawing back over the view; at 0 the canvas is left untouched.
		if (zrotation == 90) {
			canvas.rotate(270);
			canvas.translate(-getWidth(), 0);
		} else if (zrotation == 270) {
			canvas.rotate(90);
			canvas.translate(0, -getWidth());
		}else if (zrotation == 180) {
			canvas.rotate(180);
			canvas.translate(-getWidth(),-getHeight());
		}

		super.onDraw(canvas);

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// At landscape
		}
		else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// At portrait
			}
		}
	}

	private void startOrientationChangeListener() {
		mOrEventListener = new OrientationEventListener(getContext()) {
			@Override
			public void onOrientationChanged(int rotation) {

				// The angle is put into 90-degree buckets centred on each quarter turn: 100 falls
				// in (45, 135] and gives 90, 300 gives 270. The final else catches -1, which
				// OrientationEventListener reports when the device is close to flat, and treats it
				// as upright.
				if (((rotation >= 0) && (rotation <= 45)) || (rotation > 315)) {
					zrotation = 0;

				} else if ((rotation > 45) && (rotation <= 135)) {
					zrotation = 90;
				} else if ((rotation > 135) && (rotation <= 225)) {
					zrotation = 180;
				} else if ((rotation > 225) && (rotation <= 315)) {
					zrotation = 270;
				} else {
					zrotation = 0;
				}
				invalidate();
			}
		};

		// The listener is disabled while the view is detached from its window and enabled again on attach.
		mOrEventListener.enable();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mOrEventListener != null) {
			mOrEventListener.enable();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mOrEventListener != null) {
			mOrEventListener.disable();
		}
		super.onDetachedFromWindow();
	}

}
