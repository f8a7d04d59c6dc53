/*
 * Buckets items into a grid of lonStep by latStep cells over a lon/lat range, then gives one
 * result per occupied cell, placed at the average position of that cell's items. The constructor
 * normalizes the caller's CutInfo object in place. execute does the bucketing, and getShowPoints
 * returns null until execute has run.
 */
package cn.meldetro.ctrl.maptable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc     根据经纬度、要抽取的点进行切割，将附近的点归在一起
 */

public class CutForTable<E>
{
	public static class CutInfo
	{
		public int lonMin;
		public int lonMax;
		public int latMin;
		public int latMax;
		public int lonStep;
		public int latStep;
	}

	public static class CutPoint
	{
		public int lon;
		public int lat;
	}

	public static class ResultItem<T>
	{
		public long lon;
		public long lat;
		public ArrayList<T> points;

		public ResultItem()
		{
			lon = 0;
			lat = 0;
			points = new ArrayList<T>();
		}
	}

	public static interface FindPoint<T>
	{
		CutPoint findFromItem(T item);
	}

	private CutInfo mInfo;
	private List<E> mPoints;
	private FindPoint<E> mFind;

	private ArrayList<ResultItem<E>> mResult;

	public CutForTable(CutInfo info, List<E> points, FindPoint<E> find)
	{
		mInfo = info;
		mPoints = points;
		mFind = find;

		mResult = null;
		sub_checkErr();
	}

	public void execute()
	{
		// The max cell index is raised by one so the cell holding lonMax/latMax is counted under
		// the exclusive upper bound. For example, lonMin 250, lonMax 950 and step 100 give indices
		// 2 to 10, which is 8 columns.
		int[] size = new int[2];
		CutPoint index0 = new CutPoint();
		sub_getIndexZero(mInfo.lonMin, mInfo.latMin, index0);
		CutPoint indexMax = new CutPoint();
		sub_getIndexZero(mInfo.lonMax, mInfo.latMax, indexMax);
		indexMax.lon++;
		indexMax.lat++;
		size[0] = indexMax.lon - index0.lon;
		size[1] = indexMax.lat - index0.lat;
		ResultItem<E>[][] rt = null;
		// The array starts all null, and a cell gets an item only when its first point arrives.
		rt = (ResultItem<E>[][])Array.newInstance(ResultItem.class, size);

		CutPoint indexOne = new CutPoint();
		for (E one : mPoints)
		{
			CutPoint info = mFind.findFromItem(one);
			sub_getIndexZero(info.lon, info.lat, indexOne);
			// Points whose cell lies outside the range are dropped.
			if (sub_ptInside(indexOne, index0, indexMax))
			{
				sub_tableIndex(indexOne, index0);
				ResultItem<E> item = rt[indexOne.lon][indexOne.lat];
				if (item == null)
				{
					item = new ResultItem<E>();
					rt[indexOne.lon][indexOne.lat] = item;
				}
				item.points.add(one);
				// Coordinate sums build up in long fields and are divided only after all points
				// are in.
				item.lon += info.lon;
				item.lat += info.lat;
			}
		}

		// Occupied cells are counted first so the list can be sized exactly.
		int okCount = 0;
		for (ResultItem<E>[] one1 : rt)
		{
			for (ResultItem<E> one2 : one1)
			{
				if (one2 != null)
				{
					okCount++;
				}
			}
		}

		mResult = new ArrayList<ResultItem<E>>(okCount);
		for (ResultItem<E>[] one1 : rt)
		{
			for (ResultItem<E> one2 : one1)
			{
				if (one2 != null)
				{
					int count = one2.points.size();
					// The count is at least 1, because a cell exists only once a point has been
					// added. The division truncates, so lon values 100 and 201 average to 150.
					one2.lon /= count;
					one2.lat /= count;
					mResult.add(one2);
				}
			}
		}
	}

	public ArrayList<ResultItem<E>> getShowPoints()
	{
		return mResult;
	}

	private void sub_getIndexZero(int lon, int lat, CutPoint pt)
	{
		pt.lon = lon / mInfo.lonStep;
		pt.lat = lat / mInfo.latStep;
	}

	private boolean sub_ptInside(CutPoint pt, CutPoint min, CutPoint max)
	{
		return (pt.lon >= min.lon
			&& pt.lon < max.lon
			&& pt.lat >= min.lat
			&& pt.lat < max.lat);
	}

	private void sub_tableIndex(CutPoint p, CutPoint index0)
	{
		p.lon -= index0.lon;
		p.lat -= index0.lat;
	}

	/**
	 * Swaps reversed bounds. A step of 0 or less becomes the whole span, which gives one cell, or
	 * 1 if the span is 0. Steps are worked out before the bounds are clamped at 0.
	 */
	private void sub_checkErr()
	{
		if (mInfo.lonMax < mInfo.lonMin)
		{
			int temp = mInfo.lonMax;
			mInfo.lonMax = mInfo.lonMin;
			mInfo.lonMin = temp;
		}
		if (mInfo.latMax < mInfo.latMin)
		{
			int temp = mInfo.latMax;
			mInfo.latMax = mInfo.latMin;
			mInfo.latMin = temp;
		}

		if (mInfo.lonStep <= 0)
		{
			mInfo.lonStep = mInfo.lonMax - mInfo.lonMin;
			if (mInfo.lonStep == 0)
			{
				mInfo.lonStep = 1;
			}
		}
		if (mInfo.latStep <= 0)
		{
			mInfo.latStep = mInfo.latMax - mInfo.latMin;
			if (mInfo.latStep == 0)
			{
				mInfo.latStep = 1;
			}
		}

		mInfo.lonMin = Math.max(mInfo.lonMin, 0);
		mInfo.lonMax = Math.max(mInfo.lonMax, 0);
		mInfo.latMin = Math.max(mInfo.latMin, 0);
		mInfo.latMax = Math.max(mInfo.latMax, 0);
	}
}
