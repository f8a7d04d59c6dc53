/*
 * Map helpers: a meters-to-degrees conversion, a conversion from Location to microdegree GeoPoint,
 * and the grid step that CutForTable uses.
 */
package cn.meldetro.ctrl.maptable;

import android.content.res.Resources;
import android.location.Location;

import cn.meldetro.module.logutil.LogUtil;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Projection;

/**
 * Desc     扩大MapView的功能
 */

public class UiMapViewApi
{
	private static final double DEF_PI = 3.14159265359;
	private static final double DEF_R = 6370693.5;
	private static final int STEP_DIP = 96;

	// 距离(米)换算为经纬度角度
	public static double fromDistance(double dv)
	{
		// Uses arc = π·R·deg/180. For example, 1,000,000 m gives about 8.99 degrees.
		return (180.0 * dv) / (DEF_PI*DEF_R);
	}

	public static GeoPoint getGeoPoint(Location location)
	{
		return new GeoPoint((int)(location.getLatitude()*1e6), (int)(location.getLongitude()*1e6));
	}

	// 1. 根据当前地图显示的密度(MapView的宽度)，计算每个切割的size
	// 以经纬度为单位
	public static int getStep(MapView mapView)
	{
		Resources resources = mapView.getResources();
		float density = resources.getDisplayMetrics().density;
		int px = (int)(STEP_DIP * density + 0.5); // 根据ppi
		Projection projection = mapView.getProjection();
		float pixelsInMillionMeters = projection.metersToEquatorPixels(1e6f); // 取整可能有所误差
		// Converts a 96 dp span to meters using the equator scale, then to microdegrees.
		int step = (int)(1e6 * fromDistance((px * 1e6) / pixelsInMillionMeters));

		// 调整 step 为2的幂
		double n = Math.log(step) / Math.log(2);
		// Rounds the step to the nearest power of two in log scale. For example, a step of 3000
		// gives n ≈ 11.55, which rounds to 12, so the step is 4096.
		int n2 = (int)(n + 0.5); // 四舍五入
		int step2 = 1<<(n2); // 计算回阶层
		LogUtil.print("getStep", String.format("%.1f,%d->%f,%f", n, n2, step2/1000.0, step/1000.0));
		return step2;
	}
}
