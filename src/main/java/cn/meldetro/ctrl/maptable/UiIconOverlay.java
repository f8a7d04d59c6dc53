/*
 * Shows one map marker per grid cell from CutForTable. A cell with one card shows its cached logo
 * cut into a circle, and a cell with several shows the count. Base items hold the positions and
 * hit-testing, while draw paints the shared drawables at each projected point. Taps pass the
 * cell's cards and position to UiOverlayInterface. Call recycle when the overlay is dropped, to
 * free the round logos.
 */
package cn.meldetro.ctrl.maptable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.meldetro.app.MCApplication;
import cn.meldetro.ctrl.cache.CacheCardDetailApi;
import cn.meldetro.ctrl.maptable.CutForTable.ResultItem;
import cn.meldetro.ctrl.maptable.UiDrawables.EmptyDrawable;
import cn.meldetro.ctrl.maptable.UiDrawables.OnePeopleDrawable;
import cn.meldetro.ctrl.maptable.UiDrawables.SomePeopleDrawable;
import cn.meldetro.ctrl.models.ModCard;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc     在地图上绘制名片图标，单张显示圆形Logo，多张显示数量
 */

public class UiIconOverlay extends ItemizedOverlay<UiIconOverlay.UiOverlayItem>
{
	private UiOverlayInterface mOvInterface;

	private UiDrawables.EmptyDrawable mDrawEmpty;
	private UiDrawables.OnePeopleDrawable mDrawOne;
	private UiDrawables.SomePeopleDrawable mDrawSome;
	private List<UiOverlayItem> mGeoList;
	private ArrayList<ModCard> mAllCards;

	public UiIconOverlay(UiOverlayInterface ou,
						 List<ResultItem<ModCard>> cards,
						 EmptyDrawable drawEmpty, OnePeopleDrawable drawOne, SomePeopleDrawable drawSome)
	{
		// The base overlay's default marker is the empty drawable, and the visible markers are
		// painted in draw.
		super(drawEmpty);

		mOvInterface = ou;
		mDrawEmpty = drawEmpty;
		mDrawOne = drawOne;
		mDrawSome = drawSome;

		mGeoList = new ArrayList<UiOverlayItem>(cards.size());
		for (ResultItem<ModCard> item : cards)
		{
			UiOverlayItem oItem = new UiOverlayItem(item);
			// Only single-card cells load a logo. toRound copies it into a new bitmap, so the
			// original can be recycled at once.
			if (item.points.size() == 1)
			{
				Bitmap bm = CacheCardDetailApi.getLogo(ou.getMeldetroCardApplication(), item.points.get(0));
				if (bm != null)
				{
					oItem.mLogo = toRound(bm);
					bm.recycle(); //删除原图片
				}
			}
			mGeoList.add(oItem);
		}

		// populate must come after mGeoList is filled, because createItem reads from it.
		populate();
		boundCenterBottom(mDrawEmpty);
		boundCenterBottom(mDrawOne);
		boundCenterBottom(mDrawSome);
	}

	/**
	 * After this runs, single-card markers fall back to the resource image in OnePeopleDrawable.
	 */
	public void recycle()
	{
		for(UiOverlayItem item : mGeoList)
		{
			if (item.mLogo != null)
			{
				item.mLogo.recycle(); //删除转换后的圆形图片
				item.mLogo = null;
			}
		}
	}

	/**
	 * Built once and cached, since the cells never change after construction.
	 */
	public ArrayList<ModCard> getAllCards()
	{
		if (mAllCards == null)
		{
			int count = 0;
			for(UiOverlayItem item : mGeoList)
			{
				count += item.mPoints.size();
			}
			mAllCards = new ArrayList<ModCard>(count);
			for(UiOverlayItem item : mGeoList)
			{
				mAllCards.addAll(item.mPoints);
			}
		}

		return mAllCards;
	}

	@Override
	protected UiOverlayItem createItem(int i)
	{
		return mGeoList.get(i);
	}

	@Override
	public int size()
	{
		return mGeoList.size();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);

		Projection projection = mapView.getProjection();
		// Items are drawn from last to first, so earlier items end up on top.
		for (int i = size() - 1; i >= 0; i--)
		{
			UiOverlayItem item = getItem(i);
			Point pt = projection.toPixels(item.getPoint(), null);
			int size = item.mPoints.size();
			if (size == 1)
			{
				// One shared drawable is moved to each item's pixel position before it draws.
				mDrawOne.setLogo(item.mLogo, pt.x, pt.y);
				mDrawOne.draw(canvas);
			}
			else
			{
				mDrawSome.setNum(size, pt.x, pt.y);
				mDrawSome.draw(canvas);
			}
		}
	}

	@Override
	protected boolean onTap(int i)
	{
		// Index i matches mGeoList, because createItem serves the items from that list.
		boolean rt = super.onTap(i);
		UiOverlayItem item = mGeoList.get(i);
		mOvInterface.onTap(item.mPoints, item.getPoint());
		return rt;
	}

	/**
	 * Makes a 100x100 bitmap. It paints an opaque circle of radius 50, then SRC_IN keeps the
	 * source pixels only inside the circle. The source is stretched to the square whatever its
	 * aspect ratio.
	 */
	private static Bitmap toRound(Bitmap bitmap)
	{
		Bitmap rt = null;
		if (bitmap != null)
		{
			Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(0, 0, 100, 100);

			rt = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(rt);
			Paint paint = new Paint();

			canvas.drawARGB(0, 0, 0, 0);
			paint.setAntiAlias(true);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, 50, 50, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rectSrc, rectF, paint);
		}
		return rt;
	}

	public static interface UiOverlayInterface
	{
		public void onTap(ArrayList<ModCard> cards, GeoPoint point);
		public MCApplication getMeldetroCardApplication();
	}

	static class UiOverlayItem extends OverlayItem
	{
		private ArrayList<ModCard> mPoints;
		private Bitmap mLogo;

		private UiOverlayItem(ResultItem<ModCard> item)
		{
			// GeoPoint takes latitude first. The cell's averaged coordinates are cast to int.
			super(new GeoPoint((int)item.lat, (int)item.lon), "", "");
			mPoints = item.points;
			mLogo = null;
		}
	}
}
