/*
 * Groups map markers into one cluster anchored on the first marker. The constructor fixes a
 * lat/lng box around that marker's screen point using the projection passed in, and getBounds
 * exposes that box. addMarker appends to the group without checking the box. setpositionAndIcon
 * must run after the last add to build the options that getOptions returns; until then getOptions
 * returns null.
 */
package cn.meldetro.app.main.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的一个聚合点：以第一个标记为中心、边长gridSize像素的方格内的标记合为一点。
 * 单个标记保持原样；多个时标题为人数，snippet 为各名片id（标记标题）以逗号相连，图标为带数字的圆
 */
public class MyMarkerCluster {
	private Activity activity;
	private MarkerOptions options;
	private LatLngBounds bounds;
	private List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	/**
	 * The box reaches gridSize pixels to each side of the first marker's screen point. Screen y
	 * grows downward, so y + gridSize gives the southern edge. The box is fixed here and does not
	 * move as markers are added.
	 */
	public MyMarkerCluster(Activity activity, MarkerOptions first, Projection projection, int gridSize) {
		this.activity = activity;
		markers.add(first);
		Point point = projection.toScreenLocation(first.getPosition());
		LatLng southWest = projection.fromScreenLocation(new Point(point.x - gridSize, point.y + gridSize));
		LatLng northEast = projection.fromScreenLocation(new Point(point.x + gridSize, point.y - gridSize));
		bounds = new LatLngBounds(southWest, northEast);
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
	}

	/**
	 * A lone marker keeps its original options, icon included. Two or more are replaced by one
	 * marker at their average position; for example (30, 120) and (32, 122) give (31, 121).
	 */
	public void setpositionAndIcon() {
		if (markers.size() == 1) {
			options = markers.get(0);
			return;
		}
		double lat = 0, lng = 0;
		StringBuilder ids = new StringBuilder();
		for (MarkerOptions marker : markers) {
			lat += marker.getPosition().latitude;
			lng += marker.getPosition().longitude;
			// Joins the marker titles with commas, with no separator before the first one.
			ids.append(ids.length() > 0 ? "," : "").append(marker.getTitle());
		}
		options = new MarkerOptions()
				.position(new LatLng(lat / markers.size(), lng / markers.size()))
				.title(markers.size() + "位联系人")
				.snippet(ids.toString())
				.icon(BitmapDescriptorFactory.fromBitmap(countIcon(markers.size())));
	}

	public MarkerOptions getOptions() {
		return options;
	}

	private Bitmap countIcon(int count) {
		// The icon is a 36 dp square, and the count is drawn at 45% of its size, centred on the
		// baseline using ascent and descent.
		int size = (int) (36 * activity.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x2d, 0x7e, 0xff));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size * 0.45f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return bitmap;
	}
}
