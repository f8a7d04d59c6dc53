// Stand-in for the old AMap 2D SDK's MapController: moves and zooms its MapView.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

public class MapController {
    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public int setZoom(int zoom) {
        return map.zoomTo(zoom);
    }

    public void setCenter(GeoPoint point) {
        map.moveTo(point);
    }

    /**
     * Moves the centre straight to the point and redraws; the SDK's animateTo scrolls the map
     * there over time.
     */
    public void animateTo(GeoPoint point) {
        map.moveTo(point);
    }

    public void setFitView(List<GeoPoint> points) {
        map.fit(points);
    }

    public static double calculateDistance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6), lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
