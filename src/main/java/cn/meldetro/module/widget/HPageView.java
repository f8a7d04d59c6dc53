/*
 * Pager container that lays its children out as equal pages along one axis, lets the finger drag
 * them, and on release snaps to a page with an eased Scroller animation. ModuleAbs maps view
 * coordinates onto a main and a side axis, so the same code serves horizontal and vertical paging;
 * it also holds the page size, the page count and the touch-down state. Measuring feeds the page
 * size and count into ModuleAbs, and layout and every fling use them. Each touch passes through
 * dispatch (velocity tracking), interception (slop decision) and onTouchEvent (drag and fling),
 * and each new target page is reported once to an optional listener.
 */
package cn.meldetro.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import cn.meldetro.module.logutil.LogUtil;

public class HPageView extends ViewGroup
{
	/**
	 * In seconds: ModuleAbs derives a constant acceleration from it, so a full page moved from
	 * rest takes exactly this long and shorter moves take less.
	 */
	private static final float MOVE_ANIM_TIME = 0.2f; // page-flip animation time

	private ModuleAbs modAbs;
	private ModuleAbs.SlopStatus slopStatus = ModuleAbs.SlopStatus.UNKNOW; // touch slop status
	private Scroller mScroller;
	private int mTouchSlop, mMaximumVelocity;
	private ModuleVelocity modVelocity; // fling speed

	public HPageView(Context context)
	{
		super(context);
		init(context, false);
	}

	public HPageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, false);
	}

	public HPageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, false);
	}

	/**
	 * Each call builds fresh helpers, so a second call, as VPageView makes, replaces the
	 * horizontal ModuleAbs, ModuleVelocity and Scroller built by the first.
	 */
	protected void init(Context context, boolean isVertical)
	{
		// common, or individual settings
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// individual settings
		modAbs = new ModuleAbs(isVertical, mTouchSlop);
		modVelocity = new ModuleVelocity();
		// create
		Interpolator sInterpolator = AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		mScroller = new Scroller(context, sInterpolator);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Child i spans page.m * i to page.m * (i + 1) on the main axis and the whole page on the
		// side axis; with 1080 by 600 horizontal pages, child 2 runs from left 2160 to right 3240.
		int n = getChildCount();
		for (int i = 0; i < n; i++)
		{
			View view = getChildAt(i);

			ModuleAbs.PointView ptTopLeft = modAbs.getChildLayoutTopLeft(i);
			ModuleAbs.PointView ptRightBottom = modAbs.getChildLayoutRightBottom(i);
			view.layout(ptTopLeft.x, ptTopLeft.y, ptRightBottom.x, ptRightBottom.y);
		}
	}

	@Override
	// stretch parent to include largest child
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// force children to the page size
		int layoutParamsWidth = getLayoutParamsSize(widthMeasureSpec);
		int layoutParamsHeight = getLayoutParamsSize(heightMeasureSpec);
		int n = getChildCount();
		for (int i = 0; i < n; i++)
		{
			View view = getChildAt(i);

			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Every measure overwrites each child's params, whatever the layout file set:
			// WRAP_CONTENT on an axis where this view is AT_MOST, MATCH_PARENT otherwise.
			if (params != null)
			{
				params.width = layoutParamsWidth;
				params.height = layoutParamsHeight;
				view.setLayoutParams(params);
			}
		}
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// if we are measuring an AT_MOST size, we actually try fit our content.
		int measuredWidth = 0, measuredHeight = 0;
		for (int i = 0; i < n; i++)
		{
			View view = getChildAt(i);
			measuredWidth = Math.max(measuredWidth, view.getMeasuredWidth());
			measuredHeight = Math.max(measuredHeight, view.getMeasuredHeight());
		}
		// For example, AT_MOST 1080 with a widest child of 900 gives EXACTLY 900, while EXACTLY
		// 1080 stays 1080 whatever the children measure.
		int newWidthMeasureSpec = getSelfSize(widthMeasureSpec, measuredWidth);
		int newHeightMeasureSpec = getSelfSize(heightMeasureSpec, measuredHeight);

		// tell parent self size
		int iPageWidth = MeasureSpec.getSize(newWidthMeasureSpec);
		int iPageHeight = MeasureSpec.getSize(newHeightMeasureSpec);
		// The resolved size becomes the page size and the child count becomes the page count, so
		// layout and fling targets follow the latest measure.
		modAbs.setPage(iPageWidth, iPageHeight, n, MOVE_ANIM_TIME);
		super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
	}

	// track velocity of every touch event
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX(), y = (int) event.getY();
		// Runs for every event before interception or children see it; when the drag reverses
		// direction the tracker history is cleared, so the fling speed reflects only motion since
		// the last turn.
		boolean changeDirection = modAbs.breakOurVelocity(x, y); // direction change
		modVelocity.addEvent(event, changeDirection);

		boolean result = super.dispatchTouchEvent(event);

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			// Recycled only after super.dispatchTouchEvent returns, because onTouchEvent reads the
			// fling velocity inside that call for the same UP or CANCEL event.
			modVelocity.recycle();
		}

		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		int x = (int) event.getX(), y = (int) event.getY();

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// A touch during the snap animation stops the page at its last drawn position and
			// keeps slopStatus from the previous gesture; after a drag that is MOVE, so the new
			// touch is intercepted at once.
			if (mScroller.isFinished())
			{
				slopStatus = ModuleAbs.SlopStatus.UNKNOW;
			}
			else
			{
				mScroller.abortAnimation();
			}
			int halfScrollX = getScrollX(), halfScrollY = getScrollY();
			modAbs.touchSlopDown(x, y, halfScrollX, halfScrollY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (slopStatus == ModuleAbs.SlopStatus.UNKNOW)
			{
				slopStatus = modAbs.touchSlopMove(x, y);
			}
			break;
		}

		return (slopStatus == ModuleAbs.SlopStatus.MOVE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Marks the gesture as a drag so that a DOWN arriving during the resulting animation is
		// intercepted.
		slopStatus = ModuleAbs.SlopStatus.MOVE;

		int x = (int) event.getX(), y = (int) event.getY();

		if (super.onTouchEvent(event))
		{
			return true;
		}

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
		case MotionEvent.ACTION_MOVE:
			// Scroll = scroll at down + (down - current) on the main axis, side axis pinned to 0;
			// a down at x 500 with scrollX 1080 and the finger now at 300 scrolls to 1280.
			ModuleAbs.PointView ptView = modAbs.scrollToMove(x, y);
			scrollTo(ptView.x, ptView.y);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Velocity comes in pixels per second (units of 1000 ms), capped at mMaximumVelocity;
			// FlingInfo.time is in seconds, hence the scaling to milliseconds.
			int startX = getScrollX(), startY = getScrollY();

			// load vx, vy
			ModuleVelocity.VelocityVector velocityVector = modVelocity.getVelocityVector(1000, mMaximumVelocity);
			// compute and carry start(nX, nY) to end(toX, toY)
			ModuleAbs.FlingInfo flingInfo = modAbs.getFlingInfo((int) velocityVector.vx, (int) velocityVector.vy, startX, startY);
			// scroll page
			mScroller.startScroll(startX, startY, flingInfo.byX, flingInfo.byY, (int) (flingInfo.time * 1000));
			invalidate();
			// The listener hears the target page as the animation starts, not when it ends.
			triggerPageChange(flingInfo.pageId);
			break;
		}
		return true;
	}

	public void computeScroll()
	{
		// the animation is running
		if (mScroller.computeScrollOffset())
		{
			int oldX = getScrollX();
			int oldY = getScrollY();

			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();

			if (oldX != x || oldY != y)
			{
				scrollTo(x, y);
			}

			// Keep on drawing until the animation has finished.
			postInvalidate();
		}
	}

	/**
	 * AT_MOST caps the content size at the limit, UNSPECIFIED takes the content size, and both
	 * become EXACTLY; an EXACTLY spec passes through unchanged.
	 */
	private static int getSelfSize(int measureSpec, int childSizeImage)
	{
		// if we are measure's a AT_MOST size we actually try fit our content.
		int mode = MeasureSpec.getMode(measureSpec);
		int size;
		if (mode == MeasureSpec.AT_MOST)
		{
			int maxSize = MeasureSpec.getSize(measureSpec);
			size = Math.min(childSizeImage, maxSize);
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		else if (mode == MeasureSpec.UNSPECIFIED)
		{
			size = childSizeImage;
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		else // mode == MeasureSpec.EXACTLY
		{
			return measureSpec;
		}
	}

	/**
	 * Used for width and height alike.
	 */
	private static int getLayoutParamsSize(int widthMeasureSpec)
	{
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int newMeasureSepc;
		if (mode == MeasureSpec.AT_MOST)
		{ // WRAP_CONTENT
			newMeasureSepc = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{ // MATCH_PARENT
			newMeasureSepc = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		return newMeasureSepc;
	}

	public interface PageChangeListener
	{
		void onPageChange(int pageId);
	}

	// jump to the page without animation
	public void scrollTo(int nPageId)
	{
		// ModuleAbs clamps the page id to the existing pages and the view lands on toX/toY at
		// once; this single-int overload is separate from View.scrollTo(x, y).
		int startX = getScrollX(), startY = getScrollY();

		ModuleAbs.FlingInfo flingInfo = modAbs.getFlingInfo(nPageId, startX, startY);
		// scroll page
		scrollTo(flingInfo.toX, flingInfo.toY);
		triggerPageChange(flingInfo.pageId);
	}

	/**
	 * Timed from rest, so a full page lasts MOVE_ANIM_TIME.
	 */
	public void smoothTo(int nPageId)
	{
		int startX = getScrollX(), startY = getScrollY();

		ModuleAbs.FlingInfo flingInfo = modAbs.getFlingInfo(nPageId, startX, startY);
		// scroll page
		mScroller.startScroll(startX, startY, flingInfo.byX, flingInfo.byY, (int) (flingInfo.time * 1000));
		invalidate();
		triggerPageChange(flingInfo.pageId);
	}

	/**
	 * Starts at 0, so settling on page 0 before any other page never notifies the listener.
	 */
	private int pageIdLast;
	private PageChangeListener pageChangeListener;

	public void setOnPageChangeListener(PageChangeListener listener)
	{
		pageChangeListener = listener;
	}

	public int getPageId()
	{
		return pageIdLast;
	}

	/**
	 * Repeated settles on the same page notify only once.
	 */
	private void triggerPageChange(int pageIdNext)
	{
		if (pageIdLast != pageIdNext)
		{
			pageIdLast = pageIdNext;
			if (pageChangeListener != null)
			{
				pageChangeListener.onPageChange(pageIdNext);
			}
		}
	}

	/**
	 * Prints prefix(MODE:size), with an empty mode for unknown values.
	 */
	private static void logMeasureSpec(String prefix, int measureSpec)
	{
		String mode;
		int iMode = MeasureSpec.getMode(measureSpec);
		switch (iMode)
		{
		case MeasureSpec.EXACTLY:
			mode = "EXACTLY";
			break;
		case MeasureSpec.AT_MOST:
			mode = "AT_MOST";
			break;
		case MeasureSpec.UNSPECIFIED:
			mode = "UNSPECIFIED";
			break;
		default:
			mode = "";
			break;
		}
		String size = MeasureSpec.getSize(measureSpec) + "";

		LogUtil.print(prefix + "(" + mode + ":" + size + ")");
	}
}
