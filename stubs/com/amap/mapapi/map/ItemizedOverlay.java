// Stand-in for the old AMap 2D SDK's ItemizedOverlay: draws a marker at each item and reports taps on it.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable marker;
    private final ArrayList<Item> items = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker) {
        marker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int i) {
        return items.get(i);
    }

    protected static Drawable boundCenterBottom(Drawable d) {
        int w = d.getIntrinsicWidth();
        d.setBounds(-w / 2, -d.getIntrinsicHeight(), w - w / 2, 0);
        return d;
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (Item item : items) {
            Point p = mapView.getProjection().toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(point, null);
        for (int i = 0; i < items.size(); i++) {
            Point p = projection.toPixels(items.get(i).getPoint(), null);
            if (marker.getBounds().contains(tap.x - p.x, tap.y - p.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
