// Stand-in for the old AMap 2D SDK's MapView: a plain background in Web Mercator pixels that keeps centre, zoom, overlays and geo-placed children.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int MIN_ZOOM = 3, MAX_ZOOM = 19;
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 10;
    private List<GeoPoint> pendingFit;
    private float downX, downY;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            Point p = out != null ? out : new Point();
            p.set((int) Math.round(x(in) - x(center) + getWidth() / 2.0), (int) Math.round(y(in) - y(center) + getHeight() / 2.0));
            return p;
        }

        @Override
        public GeoPoint fromPixels(int px, int py) {
            double mx = (px - getWidth() / 2.0 + x(center)) / world() - 0.5;
            double my = 0.5 - (py - getHeight() / 2.0 + y(center)) / world();
            double lat = Math.toDegrees(Math.atan(Math.sinh(2 * Math.PI * my)));
            return new GeoPoint((int) (lat * 1e6), (int) (mx * 360 * 1e6));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters * world() / 40075016.686);
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEAE6DC);
    }

    public void setVectorMap(boolean vector) {
    }

    /**
     * The flag is ignored here, so no zoom buttons ever appear; in the SDK this shows or hides the
     * map's built-in zoom controls.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getLatitudeSpan() {
        return Math.abs(projection.fromPixels(0, 0).getLatitudeE6() - projection.fromPixels(0, getHeight()).getLatitudeE6());
    }

    public int getLongitudeSpan() {
        return Math.abs(projection.fromPixels(getWidth(), 0).getLongitudeE6() - projection.fromPixels(0, 0).getLongitudeE6());
    }

    int zoomTo(int z) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
        changed();
        return zoom;
    }

    void moveTo(GeoPoint point) {
        center = point;
        changed();
    }

    void fit(List<GeoPoint> points) {
        if (getWidth() == 0 || getHeight() == 0) {
            pendingFit = new ArrayList<>(points);
            return;
        }
        pendingFit = null;
        int latMin = Integer.MAX_VALUE, latMax = Integer.MIN_VALUE, lonMin = Integer.MAX_VALUE, lonMax = Integer.MIN_VALUE;
        for (GeoPoint p : points) {
            latMin = Math.min(latMin, p.getLatitudeE6());
            latMax = Math.max(latMax, p.getLatitudeE6());
            lonMin = Math.min(lonMin, p.getLongitudeE6());
            lonMax = Math.max(lonMax, p.getLongitudeE6());
        }
        GeoPoint min = new GeoPoint(latMin, lonMin), max = new GeoPoint(latMax, lonMax);
        zoom = MAX_ZOOM;
        while (zoom > MIN_ZOOM && (x(max) - x(min) > getWidth() || y(min) - y(max) > getHeight())) {
            zoom--;
        }
        moveTo(new GeoPoint((latMin + latMax) / 2, (lonMin + lonMax) / 2));
    }

    private void changed() {
        requestLayout();
        invalidate();
    }

    private double world() {
        return 256.0 * (1 << zoom);
    }

    private double x(GeoPoint p) {
        return (p.getLongitudeE6() / 1e6 / 360 + 0.5) * world();
    }

    private double y(GeoPoint p) {
        double s = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        measureChildren(widthSpec, heightSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingFit != null) {
            post(() -> fit(pendingFit));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            GeoPoint point = lp instanceof LayoutParams ? ((LayoutParams) lp).point : null;
            int gravity = lp instanceof LayoutParams ? ((LayoutParams) lp).alignment : LayoutParams.BOTTOM_CENTER;
            Point p = point != null ? projection.toPixels(point, null) : new Point(getWidth() / 2, getHeight() / 2);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int hg = gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = hg == Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : hg == Gravity.RIGHT ? p.x - w : p.x;
            int y = vg == Gravity.CENTER_VERTICAL ? p.y - h / 2 : vg == Gravity.BOTTOM ? p.y - h : p.y;
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Only taps are handled here, so a drag or pinch never pans or zooms the map, as it does in
     * the SDK's MapView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            GeoPoint point = projection.fromPixels((int) e.getX(), (int) e.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
