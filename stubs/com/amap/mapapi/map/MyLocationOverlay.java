// Stand-in for the old AMap 2D SDK's MyLocationOverlay: follows the device's location providers and marks the last fix; a null fix means none could be asked.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.mapapi.core.GeoPoint;

public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager manager;
    private final MapView mapView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Location last;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.mapView = mapView;
        paint.setColor(0xFF2F7CF6);
    }

    public boolean enableMyLocation() {
        boolean asked = false;
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
                asked = true;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (!asked) {
            mapView.post(() -> onLocationChanged((Location) null));
        }
        return asked;
    }

    public void disableMyLocation() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        last = location;
        mapView.invalidate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (last != null) {
            GeoPoint point = new GeoPoint((int) (last.getLatitude() * 1e6), (int) (last.getLongitude() * 1e6));
            Point p = mapView.getProjection().toPixels(point, null);
            canvas.drawCircle(p.x, p.y, 8 * mapView.getResources().getDisplayMetrics().density, paint);
        }
    }
}
