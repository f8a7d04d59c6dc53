/*
 * Drawables for map markers. EmptyDrawable only reports a size converted from dp and draws
 * nothing. SomePeopleDrawable draws a background with a count on it, and OnePeopleDrawable draws
 * the background with a logo bitmap or a resource image. setNum or setLogo sets the anchor point
 * before each draw, so one instance can paint many markers in turn.
 */
package cn.meldetro.ctrl.maptable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Desc     生成Marker的Background
 */

public class UiDrawables
{

	/**
	 * Rounds half up for positive values. For example, 22 dp at density 1.5 gives 33.5, which
	 * truncates to 33 px.
	 */
	private static int dip2px(float density, float dpValue)
	{
		return (int)(density * dpValue + 0.5);
	}

	public static class EmptyDrawable extends Drawable
	{
		private int w, h;

		public EmptyDrawable(float density, int w, int h)
		{
			this.w = dip2px(density, w);
			this.h = dip2px(density, h);
		}

		public int getIntrinsicHeight()
		{
			return h;
		}

		public int getIntrinsicWidth()
		{
			return w;
		}

		@Override
		public void draw(Canvas canvas)
		{
		}

		@Override
		public void setAlpha(int i)
		{
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter)
		{
		}

		@Override
		public int getOpacity()
		{
			return 0;
		}
	}

	public static class SomePeopleDrawable extends Drawable
	{
		private float density;
		private Drawable back;
		private String text;
		private int x;
		private int y;

		public SomePeopleDrawable(float density, Drawable back)
		{
			this.density = density;
			this.back = back;
		}

		public void setNum(int n, int x, int y)
		{
			text = String.valueOf(n);
			this.x = x;
			this.y = y;
		}

		private void drawBack(Canvas canvas)
		{
			int off = dip2px(density, 4);
			Rect rect = new Rect(0, 0, back.getIntrinsicWidth(), back.getIntrinsicHeight());
			// Centers the background on x and sets its bottom edge 4 dp below y, so the marker's
			// tip sits near the anchor.
			rect.offset(-rect.width() / 2, off - rect.height());
			rect.offset(x, y);
			back.setBounds(rect);
			back.draw(canvas);
		}

		private void drawNum(Canvas canvas)
		{
			int yoff = dip2px(density, 22);
			// 计算字体大小，根据文字个数算
			float size0 = 32.0f - 5.33f * Math.min(text.length(), 4);
			int size = dip2px(density, size0);
			// Centered text is drawn from its baseline. Lowering the baseline by a third of the
			// size keeps the digits roughly centered on the point 22 dp above the anchor.
			int yoff2 = size / 3;
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setColor(Color.WHITE);
			paint.setTextSize(size);
			canvas.drawText(text, x, y - yoff + yoff2, paint);
		}

		@Override
		public void draw(Canvas canvas)
		{
			drawBack(canvas);
			drawNum(canvas);
		}

		@Override
		public void setAlpha(int alpha)
		{
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
		}

		@Override
		public int getOpacity()
		{
			return 0;
		}
	}

	public static class OnePeopleDrawable extends Drawable
	{
		Context context;
		private float density;
		private Drawable back;
		private int rid;
		private Bitmap bm;
		private int x;
		private int y;

		public OnePeopleDrawable(Context context, float density, Drawable back, int rid)
		{
			this.context = context;
			this.density = density;
			this.back = back;
			this.rid = rid;
		}

		public void setLogo(Bitmap bm, int x, int y)
		{
			this.bm = bm;
			this.x = x;
			this.y = y;
		}

		private void drawBack(Canvas canvas)
		{
			int off = dip2px(density, 4);
			Rect rect = new Rect(0, 0, back.getIntrinsicWidth(), back.getIntrinsicHeight());
			rect.offset(-rect.width() / 2, off - rect.height());
			rect.offset(x, y);
			back.setBounds(rect);
			back.draw(canvas);
		}

		private void drawLogo(Canvas canvas)
		{
			// The logo is centered 30 dp above the anchor. A bitmap is scaled to a 30 dp square
			// and takes priority over rid. If there is no bitmap and rid is 0 or less, nothing is
			// drawn.
			int yoff = dip2px(density, 30);
			if (bm != null)
			{
				int size = dip2px(density, 30);
				Paint paint = new Paint();
				Rect rect1 = new Rect(0, 0, bm.getWidth(), bm.getHeight());
				Rect rect2 = new Rect(0, 0, size, size);
				rect2.offset(-rect2.width() / 2, -rect2.height() / 2);
				rect2.offset(x, y - yoff);
				canvas.drawBitmap(bm, rect1, rect2, paint);
			}
			else if (rid > 0)
			{
				// The resource is loaded on every draw and shown at its intrinsic size, with no
				// scaling.
				Drawable d = context.getResources().getDrawable(rid);
				Rect rect = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				rect.offset(-rect.width() / 2, -rect.height() / 2);
				rect.offset(x, y - yoff);
				d.setBounds(rect);
				d.draw(canvas);
			}
		}

		@Override
		public void draw(Canvas canvas)
		{
			drawBack(canvas);
			drawLogo(canvas);
		}

		@Override
		public void setAlpha(int alpha)
		{
		}

		@Override
		public void setColorFilter(ColorFilter cf)
		{
		}

		@Override
		public int getOpacity()
		{
			return 0;
		}
	}
}
