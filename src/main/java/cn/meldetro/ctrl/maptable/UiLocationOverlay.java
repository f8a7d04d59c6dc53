/*
 * A location overlay that also forwards each location update to the listener given at
 * construction.
 */
package cn.meldetro.ctrl.maptable;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;

/**
 * Desc     具备监听 LocationListener 的 MyLocationOverlay
 */

public class UiLocationOverlay extends MyLocationOverlay
{
	LocationListener listener;

	public UiLocationOverlay(Context context, MapView mapView, LocationListener locationListener)
	{
		super(context, mapView);
		this.listener = locationListener;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		super.onLocationChanged(location);
		// The base overlay handles the update first. A null listener throws here.
		listener.onLocationChanged(location);
	}
}
