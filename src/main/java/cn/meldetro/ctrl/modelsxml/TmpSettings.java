/*
 * Public-field holder for a tag id, a sort step and the last map zoom and center.
 */
package cn.meldetro.ctrl.modelsxml;

import com.amap.mapapi.core.GeoPoint;

public class TmpSettings {

	public  String tagid=" all ";
	public  int sortStep=0;
	// 地图名片夹上次的缩放级别和中心，null表示还没打开过
	public  int maptable_zoom=0;
	public  GeoPoint maptable_center=null;
}
