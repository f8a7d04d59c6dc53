/*
 * Axis-neutral geometry and motion for the pagers and for ScrollViewEx. View points map onto a
 * main axis m and a side axis s: x and y when horizontal, swapped when vertical. Callers record a
 * touch-down with touchSlopDown and classify the movement with touchSlopMove. Drag offsets and, on
 * release, getFlingInfo's target page, distance and duration build on that state. setPage supplies
 * the page size and count that layout and the fling math divide and clamp by.
 */
package cn.meldetro.module.widget;

public class ModuleAbs
{
	//****************************************************************************
	// setting(s)
	//****************************************************************************
	// layout child
	private PointAbs page; // page size

	private int pageNum; // children

	// last move direction along the main axis: -1, 0 or 1
	private int lastTouchDir;
	private PointAbs lastTouch;
	// recorded on touch down
	private PointAbs touchSlopDown, scrollDown;

	private boolean isVertical; // X for horizontal, or Y for vertical
	/**
	 * mMinTurnVelocity, twenty slops in pixels per second (160 for a slop of 8), is the release
	 * speed above which direction alone turns the page.
	 */
	private int mTouchSlop, mMinTurnVelocity; // touch slop
	private SimpleTime spTime; // page turning speed

	public ModuleAbs(boolean _vertical, int _mTouchSlop)
	{
		isVertical = _vertical;
		mTouchSlop = _mTouchSlop;
		mMinTurnVelocity = _mTouchSlop * 20;
		spTime = new SimpleTime();
	}

	// set page size and page count from the measured size
	public void setPage(int iPageWidth, int iPageHeight, int n, float moveAnimTime)
	{
		// Runs on every measure, so the acceleration tracks the page length: a 1000 px page over
		// 0.2 s gives a = 4 * 1000 / 0.04 = 100000 px/s².
		page = ptView2Abs(iPageWidth, iPageHeight);
		pageNum = n;
		spTime.setAcceleration(page.m, moveAnimTime);
	}

	// layout child
	public PointView getChildLayoutTopLeft(int idx)
	{
		return ptAbs2View(safeAbs(page).m * idx, 0);
	}

	public PointView getChildLayoutRightBottom(int idx)
	{
		PointAbs ptPageAbs = safeAbs(page);
		return ptAbs2View(ptPageAbs.m * idx + ptPageAbs.m, ptPageAbs.s);
	}

	// touch down
	public void touchSlopDown(int x, int y, int scrollX, int scrollY)
	{
		touchSlopDown = ptView2Abs(x, y);
		scrollDown = ptView2Abs(scrollX, scrollY);

		lastTouch = null;
		lastTouchDir = 0;
	}

	public SlopStatus touchSlopMove(int x, int y)
	{
		PointAbs ptDown = safeAbs(touchSlopDown);
		PointAbs ptMove = ptView2Abs(x, y);
		int distance = Math.abs(ptMove.m - ptDown.m);
		int slop = Math.abs(ptMove.s - ptDown.s);
		// Main travel must beat both the side travel and the slop; failing that, side travel past
		// the slop gives STOP. With slop 8, main 12 and side 5 gives MOVE, 5 and 12 gives STOP,
		// and 12 and 12 gives STOP.
		if (distance > slop && distance > mTouchSlop)
		{
			return SlopStatus.MOVE;
		}
		else if (slop > mTouchSlop)
		{
			return SlopStatus.STOP;
		}
		else
		{
			return SlopStatus.UNKNOW;
		}
	}

	public PointView scrollToMove(int x, int y)
	{
		PointAbs ptDown = safeAbs(touchSlopDown);
		PointAbs ptScroll = safeAbs(scrollDown);
		PointAbs ptMove = ptView2Abs(x, y);
		// nHalf = nScrollB + (nDownA - nMoveA)
		return ptAbs2View(ptScroll.m + ptDown.m - ptMove.m, 0);
	}

	// break our velocity through manual direction change
	public boolean breakOurVelocity(int x, int y)
	{
		boolean result = false;
		PointAbs ptTouch = ptView2Abs(x, y);
		if (lastTouch != null)
		{
			// Only the sign of the main-axis step counts; zero steps keep the old direction, and a
			// flip from one nonzero sign to the other returns true.
			int nNewDirVel = ptTouch.m - lastTouch.m;
			nNewDirVel = Math.min(Math.max(-1, nNewDirVel), 1);
			if (nNewDirVel != 0)
			{
				int nOldDirVel = lastTouchDir;
				result = (nOldDirVel != 0 && (nOldDirVel != nNewDirVel));
				lastTouchDir = nNewDirVel;
			}
		}

		lastTouch = ptTouch;
		return result;
	}

	public FlingInfo getFlingInfo(int vx, int vy, int halfX, int halfY)
	{
		PointAbs ptPageAbs = safeAbs(page);
		PointAbs ptVxAbs = ptView2Abs(vx, vy), ptStartAbs = ptView2Abs(halfX, halfY);

		boolean next;
		// A fast release goes to the next page when the finger moves toward lower coordinates; a
		// slow one goes forward when more than half of the current page has been scrolled past.
		if (Math.abs(ptVxAbs.m) > mMinTurnVelocity)
		{
			next = (ptVxAbs.m < 0);
		}
		else
		{
			int turnLimit = ptPageAbs.m / 2;
			next = ((ptStartAbs.m % ptPageAbs.m) > turnLimit);
		}

		// Integer division truncates: with page 1000 and scroll 1600 the page is 1, forward
		// targets 2 and backward returns to 1, and the target is then clamped to 0 .. pageNum - 1.
		int nPageIdCur = ptStartAbs.m / ptPageAbs.m;
		int nPageIdNxt = nPageIdCur + (next ? 1 : 0);
		int nPageIdFix = Math.min(Math.max(0, nPageIdNxt), pageNum - 1);

		int nMoveEnd_Abs = ptPageAbs.m * nPageIdFix, nMoveCur_Abs = ptStartAbs.m;
		int nMove_Abs = nMoveEnd_Abs - nMoveCur_Abs;
		PointView ptEnd2 = ptAbs2View(nMoveEnd_Abs, 0);
		PointView ptMove = ptAbs2View(nMove_Abs, 0);

		// Negated because content scrolls opposite to the finger, giving the scroll's starting
		// speed.
		float time = spTime.getTime(nMove_Abs, -ptVxAbs.m);
		return new FlingInfo(ptEnd2, ptMove, nPageIdFix, time);
	}

	// switch page to nPageId
	public FlingInfo getFlingInfo(int nPageId, int halfX, int halfY)
	{
		PointAbs ptPageAbs = safeAbs(page);
		PointAbs ptStartAbs = ptView2Abs(halfX, halfY);

		int nPageIdFix = Math.min(Math.max(0, nPageId), pageNum - 1);
		int nMoveEnd_Abs = ptPageAbs.m * nPageIdFix, nMoveCur_Abs = ptStartAbs.m;
		int nMove_Abs = nMoveEnd_Abs - nMoveCur_Abs;
		PointView ptEnd2 = ptAbs2View(nMoveEnd_Abs, 0);
		PointView ptMove = ptAbs2View(nMove_Abs, 0);

		float time = spTime.getTime(nMove_Abs, 0);
		return new FlingInfo(ptEnd2, ptMove, nPageIdFix, time);
	}

	/**
	 * Unset points, such as page before setPage or the down point before any touch, read as (0,
	 * 0).
	 */
	private static PointAbs safeAbs(PointAbs ptAbs)
	{
		return (ptAbs == null ? new PointAbs(0, 0) : ptAbs);
	}

	//****************************************************************************
	//     converter
	//****************************************************************************
	public PointAbs ptView2Abs(int x, int y)
	{
		return ptView2Abs(new PointView(x, y));
	}

	public PointView ptAbs2View(int m, int s)
	{
		return ptAbs2View(new PointAbs(m, s));
	}

	public PointAbs ptView2Abs(PointView ptView)
	{
		return (!isVertical ? new PointAbs(ptView.x, ptView.y) : new PointAbs(ptView.y, ptView.x));
	}

	public PointView ptAbs2View(PointAbs ptAbs)
	{
		return (!isVertical ? new PointView(ptAbs.m, ptAbs.s) : new PointView(ptAbs.s, ptAbs.m));
	}

	//****************************************************************************
	// Class(es)
	//****************************************************************************
	public static enum SlopStatus
	{
		UNKNOW, STOP, MOVE,
	}

	public static class PointView
	{
		public int x, y;

		public PointView(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}

	public static class PointAbs
	{
		public int m, s;

		public PointAbs(int m, int s)
		{
			this.m = m;
			this.s = s;
		}
	}

	/**
	 * toX/toY is the final scroll, byX/byY the distance from the start, pageId the clamped target
	 * and time the duration in seconds.
	 */
	public static class FlingInfo
	{
		public int toX, toY, byX, byY;
		public int pageId;
		public float time;

		public FlingInfo(PointView ptEnd2, PointView ptMove, int pageId, float time)
		{
			this.toX = ptEnd2.x;
			this.toY = ptEnd2.y;
			this.byX = ptMove.x;
			this.byY = ptMove.y;
			this.pageId = pageId;
			this.time = time;
		}
	}

	/**
	 * Timing for a move that ends at rest, with the scroll sped up and then slowed by the same
	 * constant acceleration a.
	 */
	public static class SimpleTime
	{
		private float a; // abs(a)

		public SimpleTime()
		{
		}

		public void setAcceleration(float move, float time)
		{
			if (time != 0)
			{
				float absMove = Math.abs(move), absTime = Math.abs(time);
				// Half the move is covered while accelerating over half the time: move / 2 = a
				// (time / 2)² / 2, so a = 4 move / time².
				a = (4 * absMove / (absTime * absTime));
			}
		}

		public float getTime(float move, float v0)
		{
			float result = 0;
			if (a != 0)
			{
				if (move < 0)
				{
					move = -move;
					v0 = -v0;
				}

				float s0 = (v0 * v0 / (2 * a));
				if (v0 < 0)
				{
					// Moving away from the target: time to stop at s0, the stopping distance, then
					// a move from rest over s0 plus the original distance.
					float v1 = 0, _s0 = s0;
					result = -v0 / a + getTime(_s0 + move, v1);
				}
				else
				{
					if (s0 > move)
					{
						// Too fast to stop within the distance at a, so it slows evenly to zero at
						// an average speed of v0 / 2.
						result = 2 * move / v0;
					}
					else
					{
						// Speeds up from v0, then slows to zero; from rest over a full page this
						// gives the configured time, e.g. sqrt(4 * 1000 / 100000) = 0.2 s.
						result = (float) Math.sqrt((4 * move / a) + (2 * v0 * v0) / (a * a)) - v0 / a;
					}
				}
			}
			return result;
		}
	}
}
