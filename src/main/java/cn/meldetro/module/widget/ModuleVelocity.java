/*
 * Holds one VelocityTracker per gesture: obtained lazily on the first event, cleared to restart
 * measuring when asked, and released by recycle so that the next event obtains a fresh one.
 */
package cn.meldetro.module.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;

// fling speed
public class ModuleVelocity
{
	private VelocityTracker mVelocityTracker;

	// save touch event, dropping history when asked to clear
	public void addEvent(MotionEvent event, boolean clear)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		if (clear)
		{
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(event);
	}

	// pixels per "units" milliseconds
	public VelocityVector getVelocityVector(int units, float maxVelocity)
	{
		// Without a tracker, as after recycle, the vector stays (0, 0).
		VelocityVector ret = new VelocityVector();
		if (mVelocityTracker != null)
		{
			mVelocityTracker.computeCurrentVelocity(units, maxVelocity);
			ret.vx = mVelocityTracker.getXVelocity();
			ret.vy = mVelocityTracker.getYVelocity();
		}

		return ret;
	}

	public void recycle()
	{
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public static class VelocityVector
	{
		float vx, vy;
	}
}
