/*
 * LinearLayout that paints a one-pixel border in the underline colour around its own bounds on
 * every draw.
 */
package cn.meldetro.module.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.meldetro.activity.R;

public class LinearLayoutWithLine extends LinearLayout
{
	private final int		CUTTING_LINE_SIZE	= 1;

	public LinearLayoutWithLine(Context context)
	{
		super(context);
		setWillNotDraw(false);
	}

	public LinearLayoutWithLine(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Without this a LinearLayout with no background skips onDraw and no border appears.
		setWillNotDraw(false);
	}

	public LinearLayoutWithLine(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * onDraw runs before the children are dispatched, so the border lies beneath them and any
	 * child reaching an edge covers it.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(getContext().getResources().getColor(R.color.underline));
		paint.setStrokeWidth(CUTTING_LINE_SIZE);

		int width = this.getWidth(), height = this.getHeight();
		// border lines on all four edges
		canvas.drawLine(0, 0, width, 0, paint);
		canvas.drawLine(0, 0, 0, height, paint);
		// The right and bottom lines sit at width - 1 and height - 1 so the one-pixel stroke stays
		// inside the view.
		canvas.drawLine(width - 1, 0, width - 1, height, paint);
		canvas.drawLine(0, height - 1, width, height - 1, paint);
	}

}
