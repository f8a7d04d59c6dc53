/*
 * A map overlay that draws nothing itself. On each draw it compares the map center and spans with
 * the last values, and when they change it runs the callback 100 ms later on the Handler of the
 * thread that built it.
 */
package cn.meldetro.ctrl.maptable;

import android.graphics.Canvas;
import android.os.Handler;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/**
 * Desc     用来代替MapView.setOnDrawListener()，MapView界面改变后的事件拦截
 */

public class UiEventOverlay extends Overlay
	implements Runnable
{
	Runnable back;
	Handler handler;
	GeoPoint center;
	int lonSpan;
	int latSpan;

	public UiEventOverlay(Runnable back)
	{
		this.back = back;
		handler = new Handler();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean b)
	{
		super.draw(canvas, mapView, b);
		GeoPoint center2 = mapView.getMapCenter();
		int lonSpan2 = mapView.getLongitudeSpan();
		int latSpan2 = mapView.getLatitudeSpan();
		// center starts null, so the first draw always counts as a change.
		if (center2.equals(center) == false
			|| lonSpan2 != lonSpan
			|| latSpan2 != latSpan)
		{
			center = center2;
			lonSpan = lonSpan2;
			latSpan = latSpan2;
			// Cancelling the pending run before posting again means a burst of redraws during a
			// pan gives one callback, 100 ms after the last change.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 100);
		}
	}

	@Override
	public void run()
	{
		if (back != null) back.run();
	}
}
