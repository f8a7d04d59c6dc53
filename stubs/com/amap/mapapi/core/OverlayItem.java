// Stand-in for the old AMap 2D SDK's OverlayItem: one point of an ItemizedOverlay.
package com.amap.mapapi.core;

public class OverlayItem {
    private final GeoPoint point;

    /**
     * Title and snippet are dropped, unlike the SDK, which keeps them.
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
