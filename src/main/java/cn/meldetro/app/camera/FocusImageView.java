/*
 * Focus marker laid over a camera preview. startFocus centres it on a raw screen touch point and
 * shows it, and onFocusFinish hides it 500 ms later. Without an image it sizes itself to 72 dp
 * square and draws a green 3-pixel outline.
 */
package cn.meldetro.app.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 对焦框：点按预览时显示在按下处，对焦结束后隐藏；没有设置图片时画一个方框
 */
public class FocusImageView extends AppCompatImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FocusImageView(Context context) {
		this(context, null);
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		// Hidden until the first tap calls startFocus.
		setVisibility(View.GONE);
	}

	/** 以屏幕坐标(rawX, rawY)为中心显示 */
	public void startFocus(float rawX, float rawY) {
		int[] parent = new int[2];
		((View) getParent()).getLocationOnScreen(parent);
		// Turns screen coordinates into parent-relative ones and subtracts half the size to centre
		// the view; e.g. raw x 500, parent at x 100 and width 216 give x 292.
		setX(rawX - parent[0] - getWidth() / 2f);
		setY(rawY - parent[1] - getHeight() / 2f);
		setVisibility(View.VISIBLE);
	}

	public void onFocusFinish() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
			}
		}, 500);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getDrawable() == null) {
			// 72 dp in pixels, e.g. 216 at density 3; the parent's measure specs are ignored.
			int size = (int) (72 * getResources().getDisplayMetrics().density);
			setMeasuredDimension(size, size);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null) {
			// Inset by 2 so the 3-pixel stroke, which is centred on the rectangle edge, stays
			// inside the view bounds.
			canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
		}
	}
}
